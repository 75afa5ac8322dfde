/*
 * Records this process's logcat output into a dated file in a run folder under the app's external
 * files directory. getInstance builds one shared recorder that fixes the folder and the process
 * id. start hands both to a background LogcatReader thread, which runs logcat, keeps the lines
 * that hold the pid and writes each with a timestamp. stop only raises a flag that the thread
 * checks between lines, then drops the reader.
 */
package com.valdano.library.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogcatRecorder {

    private int pid;

    /**
     * Static, so the folder set by the first context is used for every later reader; setupLogDir
     * overwrites it.
     */
    private static String logDir;

    private static LogcatRecorder instance;

    private LogcatReader reader = null;

    private LogcatRecorder(Context context) {
        setupLogDir(context);
        pid = android.os.Process.myPid();
    }

    /**
     * Lazily builds the single instance; the context matters only on the first call, and later
     * calls return the existing recorder unchanged.
     */
    public static LogcatRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatRecorder(context);
        }
        return instance;
    }

    public void setupLogDir(Context context) {
        logDir = context.getExternalFilesDir("") + File.separator + "run";
        File file = new File(logDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public void stop() {
        if (reader != null) {
            reader.requestStop();
            // A Thread can be started only once, so dropping it here makes the next start create a
            // fresh reader and file stream.
            reader = null;
        }
    }

    public void start(){
        if(reader == null){
            reader = new LogcatReader(pid+"",logDir);
        }
        reader.start();
    }

    private class LogcatReader extends Thread {
        private Process process;
        private String filter;
        private BufferedReader processReader = null;
        /**
         * Written by the caller's thread in requestStop and read by the reader thread, hence
         * volatile.
         */
        private volatile boolean running = true;
        String[] command = null;// 日志收集命令

        private FileOutputStream outputStream = null;

        public LogcatReader(String filter, String logDir) {
            super();
            this.filter = filter;
            try {
                // Append mode with a per-day name, so every run on the same day adds to one file;
                // if opening fails the stream stays null, and run reads lines but writes none.
                outputStream = new FileOutputStream(new File(logDir,"Logcat-"+DateFormats.formatDate()+".log"), true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // No shell runs it, so there is no pipe: the lines are kept by the pid in run().
            command = new String[]{"logcat", "*:D"};
        }

        public void requestStop() {
            running = false;
        }

        @Override
        public void run() {

            try {
                process = Runtime.getRuntime().exec(command);
                processReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                String line = null;
                while (running && (line = processReader.readLine()) != null) {
                    // readLine can block long after a stop request, so the flag is checked again
                    // before the line it returned is written.
                    if (!running) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    // The filter is the pid as text, matched anywhere in the line, e.g. pid 4021
                    // keeps any line containing 4021.
                    if (outputStream != null && line.contains(this.filter)) {
                        outputStream.write((DateFormats.formatDateTime()+"  "+line+"\n").getBytes());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    process.destroy();
                    process = null;
                }
                if (processReader != null) {
                    try {
                        processReader.close();
                        processReader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    outputStream = null;
                }
            }
        }
    }

    public static class DateFormats {
        /**
         * A new formatter on each call, since SimpleDateFormat is not thread-safe and this runs on
         * the reader thread; it uses the default time zone.
         */
        public static String formatDateTime() {
            SimpleDateFormat st = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return st.format(new Date(System.currentTimeMillis()));
        }
        public static String formatDate() {
            SimpleDateFormat st = new SimpleDateFormat("yyyy-MM-dd");
            return st.format(new Date(System.currentTimeMillis()));
        }
    }

}
