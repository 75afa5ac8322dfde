/*
 * Keeps one OkHttp client, with a persisted cookie jar, behind an enum-held singleton, and offers
 * asynchronous form, query-string GET, JSON and multipart requests on it. Each helper builds a
 * Request and enqueues it, so its callback runs on an OkHttp dispatcher thread. The application
 * interceptor points requests at the server chosen by toServer and adds app-identity headers.
 * setTag stores a tag that postForm, get and postJson attach to later requests, and cancel stops
 * queued or running calls that carry a given tag. Cookies are stored in SharedPreferences on
 * BaseApplication.instance, which must exist before getInstance is first called.
 */
package com.brivaza.imageeditor.net;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.brivaza.imageeditor.base.BaseApplication;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
    /**
     * SetCookieCache holds cookies in memory and SharedPrefsCookiePersistor keeps them across
     * restarts; clearCookies empties both.
     */
    private final PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(BaseApplication.instance));
    /**
     * 定义请求Client
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .cookieJar(cookieJar)
            .addInterceptor(new Interceptor() {
                // Every request from this client passes through here, goes to the server that
                // toServer gives, and picks up packageName, versionCode and channelName as they
                // are in BaseApplication at send time.
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    //为每个请求添加公共信息
                    Request request = chain.request().newBuilder()
                            .url(toServer(chain.request().url()))
                            .addHeader("packageName", BaseApplication.packageName)
                            .addHeader("versionCode", "" + BaseApplication.versionCode)
                            .addHeader("channelName", BaseApplication.channel)
                            .build();
                    return chain.proceed(request);
                }
            })
            .addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    return chain.proceed(chain.request());
                }
            })
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * The app's server is written as https://api.example/... and https://appserver.example/....
     * When the system property "imageeditor.server" names a base URL (e.g. http://127.0.0.1:8080),
     * their scheme, host and port are replaced by its own; without it the URLs stay as written.
     */
    static HttpUrl toServer(HttpUrl url) {
        String server = System.getProperty("imageeditor.server");
        if (server == null || !(url.host().equals("api.example") || url.host().equals("appserver.example"))) {
            return url;
        }
        HttpUrl base = HttpUrl.get(server);
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    /**
     * Every call returns the same instance, so all helpers share one client, one cookie jar and
     * one tag.
     */
    public static HttpUtils getInstance() {
        return Singleton.INSTANCE.getHttpUtils();
    }

    public void clearCookies() {
        // Afterwards the next request goes out with no stored cookies.
        cookieJar.clear();
        cookieJar.clearSession();
    }

    private HttpUtils() {
    }

    /**
     * Static and never reset, so the tag stays on every later tagged request until setTag is
     * called again. setTag returns this for chaining, as in getInstance().setTag("x").get(...).
     */
    private static String tag;

    public HttpUtils setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 取消与此标记相关联的所有请求
     */
    public void cancel(String tag) {
        // Queued calls are checked as well as running ones, so a call that hasn't started yet is
        // also cancelled. Tags are compared with equals on the argument, so tag must not be null.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }


    /**
     * Each map entry becomes one form field, in the map's iteration order.
     */
    public <T> void postForm(String url, Map<String, String> params, ResponseCallback<T> callback) {
        //拼接参数
        Iterator<String> it = params.keySet().iterator();
        //Post请求 表单形式
        FormBody.Builder mFormBodyBuild = new FormBody.Builder();
        while (it.hasNext()) {
            String key = it.next();
            String value = params.get(key);
            mFormBodyBuild.add(key, value);
        }

        //Post 表单形式
        FormBody mFormBody = mFormBodyBuild.build();

        Request.Builder mRBuilder = new Request.Builder();
        mRBuilder.url(url);
        mRBuilder.addHeader("Accept", "application/json,text/plain,*/*");
        mRBuilder.tag(tag);
        mRBuilder.post(mFormBody);

        Request request = mRBuilder.build();

        client.newCall(request).enqueue(callback);
    }

    public <T> void get(String url, Map<String, String> params, ResponseCallback<T> callback) {
        //拼接参数  get请求用
        Iterator<String> it = params.keySet().iterator();
        StringBuffer sb = new StringBuffer();
        sb.append(url + "?");
        while (it.hasNext()) {
            String key = it.next();
            String value = params.get(key);
            sb.append(key + "=" + value + "&");
        }

        String url1 = sb.toString().substring(0, sb.length() - 1);
        Request.Builder mRBuilder = new Request.Builder();
        mRBuilder.url(url1);
        mRBuilder.tag(tag);
        mRBuilder.addHeader("Accept", "application/json,text/plain,*/*");
        // A null body is required for GET.
        mRBuilder.method("GET", null);
        Request request = mRBuilder.build();

        client.newCall(request).enqueue(callback);
    }

    public <T> void postJson(String url, String json, ResponseCallback<T> callback) {
        // The JSON string is sent unchanged as a UTF-8 body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        Request.Builder mRBuilder = new Request.Builder();
        mRBuilder.url(url);
        mRBuilder.addHeader("Accept", "application/json,text/plain,*/*");
        mRBuilder.tag(tag);
        mRBuilder.post(body);

        Request request = mRBuilder.build();
        client.newCall(request).enqueue(callback);
    }

    public <T> void uploadFile(String url, Map<String, String> params, String fileKey, File file, ResponseCallback<T> callback) {
        Iterator<String> it = params.keySet().iterator();
        MultipartBody.Builder bodyB = new MultipartBody.Builder();
        bodyB.setType(MultipartBody.FORM);
        //拼接参数
        while (it.hasNext()) {
            String key = it.next();
            String value = params.get(key);
            bodyB.addFormDataPart(key, value);
        }

        // The file goes in as an octet-stream part named fileKey, after the text fields. No tag is
        // attached, so cancel(tag) does not reach uploads.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        bodyB.addFormDataPart(fileKey, file.getName(), fileBody);

        MultipartBody mmultiBody = bodyB.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader("Accept", "application/json,text/plain,*/*");
        requestBuilder.post(mmultiBody);

        Request request = requestBuilder.build();

        client.newCall(request).enqueue(callback);
    }


    /**
     * Takes a plain OkHttp Callback and sends neither the Accept header nor the tag.
     */
    public void postFormAsync(String url, Map<String, String> params, Callback callback) {
        //拼接参数
        Iterator<String> it = params.keySet().iterator();
        //Post请求 表单形式
        FormBody.Builder mFormBodyBuild = new FormBody.Builder();
        while (it.hasNext()) {
            String key = it.next();
            String value = params.get(key);
            mFormBodyBuild.add(key, value);
        }

        //Post 表单形式
        FormBody mFormBody = mFormBodyBuild.build();

        Request request = new Request.Builder()
                .url(url)
                .post(mFormBody)
                .build();

        client.newCall(request).enqueue(callback);
    }

    /**
     * 单例模式对象
     */
    private enum Singleton {
        INSTANCE;
        //创建helper对象
        private HttpUtils mHttpUtils = null;

        private Singleton() {
            // Runs once, the first time the enum is used; JVM class initialization keeps this to
            // one run even when threads call getInstance at the same time.
            mHttpUtils = new HttpUtils();
        }

        public HttpUtils getHttpUtils() {
            return mHttpUtils;
        }
    }
}
