package com.brivaza.imageeditor.net;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.brivaza.imageeditor.base.BaseApplication;

import f.c0;
import f.d0;
import f.e0;
import f.e_2;
import f.f_2;
import f.s;
import f.w;
import f.x;
import f.y;
import f.z;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
    /**
     * BaseApplication.instance must already be set when getInstance is first called, because this
     * field is built together with the singleton. Cookies are kept in SharedPreferences, so they
     * survive restarts.
     */
    private final PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(BaseApplication.instance));
    /**
     * 定义请求Client
     */
    private z client = new z.b_2()
            .a(cookieJar)
            .a(new w() {
                // Every request from this client passes through here and picks up packageName,
                // versionCode and channelName as they are in BaseApplication at send time.
                @Override
                public e0 a(w.a_2 chain) throws IOException {
                    //为每个请求添加公共信息
                    c0 request = chain.S().f()
                            .a("packageName", BaseApplication.packageName)
                            .a("versionCode", "" + BaseApplication.versionCode)
                            .a("channelName", BaseApplication.channel)
                            .a();
                    e0 response = chain.a(request);
                    return response;
                }
            })
            .b(new w() {
                @Override
                public e0 a(w.a_2 chain) throws IOException {
                    c0 request = chain.S();
                    e0 response = chain.a(request);
                    return response;
                }
            })
            .b(20, TimeUnit.SECONDS)
            .d(20, TimeUnit.SECONDS)
            .e(20, TimeUnit.SECONDS)
            .a();

    public static HttpUtils getInstance() {
        return Singleton.INSTANCE.getHttpUtils();
    }

    /**
     * Empties both the in-memory cookie cache and the persisted store, so later requests go out
     * without the old session.
     */
    public void clearCookies() {
        cookieJar.clear();
        cookieJar.a();
    }

    private HttpUtils() {
    }

    private static String tag;

    /**
     * The tag is kept in a static field, so it stays attached to every later request from
     * postForm, get and postJson until setTag is called again. uploadFile and postFormAsync never
     * attach it, so cancel cannot reach those calls.
     */
    public HttpUtils setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 取消与此标记相关联的所有请求
     */
    public void cancel(String tag) {
        for (e_2 call : client.i().e()) {
            if (tag.equals(call.S().g())) {
                call.cancel();
            }
        }

        for (e_2 call : client.i().g()) {
            if (tag.equals(call.S().g())) {
                call.cancel();
            }
        }
    }


    /**
     * Params are sent as form fields to url, in the map's key order. params must not be null.
     */
    public <T> void postForm(String url, Map<String, String> params, ResponseCallback<T> callback) {
        //拼接参数
        Iterator<String> it = params.keySet().iterator();
        StringBuffer sb = new StringBuffer();
        sb.append(url + "?");
        //Post请求 表单形式
        s.a_2 mFormBodyBuild = new s.a_2();
        while (it.hasNext()) {
            String key = it.next();
            String value = params.get(key);
            sb.append(key + "=" + value + "&");
            mFormBodyBuild.a(key, value);
        }

        //Post 表单形式
        s mFormBody = mFormBodyBuild.a();

        String url1 = sb.toString().substring(0, sb.length() - 1);
        c0.a_2 mRBuilder = new c0.a_2();
        mRBuilder.b(url);
        mRBuilder.a("Accept", "application/json,text/plain,*/*");
        mRBuilder.a((Object) tag);
        mRBuilder.c(mFormBody);

        c0 request = mRBuilder.a();

        client.a(request).a(callback);
    }

    /**
     * The query string is built by plain concatenation with no encoding, and a null value becomes
     * the text "null". For example, url "u" with {a=1, b=2} gives "u?a=1&b=2".
     */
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

        // Dropping the last character removes the trailing "&", or the "?" when params is empty,
        // so url "u" with an empty map gives "u".
        String url1 = sb.toString().substring(0, sb.length() - 1);
        c0.a_2 mRBuilder = new c0.a_2();
        mRBuilder.b(url1);
        mRBuilder.a((Object) tag);
        mRBuilder.a("Accept", "application/json,text/plain,*/*");
        mRBuilder.a("GET", (d0) null);
        c0 request = mRBuilder.a();

        client.a(request).a(callback);
    }

    /**
     * json is sent unchanged as the body, declared as UTF-8 JSON.
     */
    public <T> void postJson(String url, String json, ResponseCallback<T> callback) {
        d0 body = d0.a(x.b("application/json; charset=utf-8"), json);

        String url1 = url + "--";
        String key = json + "--";
        c0.a_2 mRBuilder = new c0.a_2();
        mRBuilder.b(url);
        mRBuilder.a("Accept", "application/json,text/plain,*/*");
        mRBuilder.a((Object) tag);
        mRBuilder.c(body);

        c0 request = mRBuilder.a();
        client.a(request).a(callback);
    }

    /**
     * Params are added before the file part, in the map's order. The file goes under fileKey with
     * its own name and type application/octet-stream. No tag is attached.
     */
    public <T> void uploadFile(String url, Map<String, String> params, String fileKey, File file, ResponseCallback<T> callback) {
        Iterator<String> it = params.keySet().iterator();
        y.a_2 bodyB = new y.a_2();
        bodyB.a(y.j);
        //拼接参数
        while (it.hasNext()) {
            String key = it.next();
            String value = params.get(key);
            bodyB.a(key, value);
        }

        d0 fileBody = d0.a(x.b("application/octet-stream"), file);
        bodyB.a(fileKey, file.getName(), fileBody);

        y mmultiBody = bodyB.a();
        c0.a_2 requestBuilder = new c0.a_2();
        requestBuilder.b(url);
        requestBuilder.a("Accept", "application/json,text/plain,*/*");
        requestBuilder.c(mmultiBody);

        c0 request = requestBuilder.a();

        client.a(request).a(callback);
    }


    /**
     * Differs from postForm in taking the raw callback and in setting no Accept header and no tag.
     */
    public void postFormAsync(String url, Map<String, String> params, f_2 callback) {
        //拼接参数
        Iterator<String> it = params.keySet().iterator();
        StringBuffer sb = new StringBuffer();
        sb.append(url + "?");
        //Post请求 表单形式
        s.a_2 mFormBodyBuild = new s.a_2();
        while (it.hasNext()) {
            String key = it.next();
            String value = params.get(key);
            sb.append(key + "=" + value + "&");
            mFormBodyBuild.a(key, value);
        }

        //Post 表单形式
        s mFormBody = mFormBodyBuild.a();

        String url1 = sb.toString().substring(0, sb.length() - 1);
        c0 request = new c0.a_2()
                .b(url)
                .c(mFormBody)
                .a();

        client.a(request).a(callback);
    }

    /**
     * 单例模式对象
     */
    private enum Singleton {
        INSTANCE;
        //创建helper对象
        private HttpUtils mHttpUtils = null;

        private Singleton() {
            mHttpUtils = new HttpUtils();
        }

        public HttpUtils getHttpUtils() {
            return mHttpUtils;
        }
    }
}
