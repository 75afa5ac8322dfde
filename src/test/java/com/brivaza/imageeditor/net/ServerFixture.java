package com.brivaza.imageeditor.net;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/**
 * Starts the app's server stand-in on a free port of 127.0.0.1 over a data folder, and points
 * HttpUtils at it.
 */
public class ServerFixture {

    public static AppServer start(File dir, int versionCode, int sincevsCode) throws IOException {
        Files.write(new File(dir, "app.properties").toPath(), ("versionCode=" + versionCode + "\nversionName=1.1.0\nsincevsCode="
                + sincevsCode + "\ncontent=fixes\nservePhone=400-800-1234\napk=app.apk\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "app.apk").toPath(), "the new APK".getBytes(StandardCharsets.UTF_8));
        AppServer server = new AppServer(0, dir);
        System.setProperty("imageeditor.server", "http://127.0.0.1:" + server.port());
        return server;
    }

    /** Runs the main looper until done holds (replies arrive from OkHttp's threads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
