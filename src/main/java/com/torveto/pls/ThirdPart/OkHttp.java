/*
 * Shares one lazily built OkHttpClient whose persistent cookie jar is stored through the
 * application context, so requests carry the same session. init records the application context
 * and drops the client when that context changes; getLogin drops it outright. Async GET and form
 * POST run on OkHttp's threads and report to DataCallBack on the main thread. getSync blocks its
 * caller, so getImageAsync runs it on a thread of its own.
 */
package com.torveto.pls.ThirdPart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One shared OkHttpClient whose cookie jar keeps the login session. Callbacks run on the main thread.
 */
public class OkHttp {

    private static final String TAG = "OkHttp";
    /**
     * Every DataCallBack call and every image result is posted through this main-looper handler.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * app and client are read and written only inside synchronized static methods.
     */
    private static Context app;
    private static OkHttpClient client;

    public interface DataCallBack {
        /**
         * request is null when the URL could not be turned into a request.
         */
        void requestFailure(Request request, IOException e);

        /**
         * Anything this throws is caught and logged; it is not turned into a requestFailure call.
         */
        void requestSuccess(String result) throws Exception;
    }

    /** Keeps the application context; the client is built on first use. A new application (each test's) gets a new client. */
    public static synchronized void init(Context context) {
        Context c = context.getApplicationContext();
        // The same application context keeps the current client and its cookies; a different one
        // resets them.
        if (c != null && c != app) {
            app = c;
            client = null;
        }
    }

    private static synchronized OkHttpClient client(Context context) {
        // getSync passes null here and relies on an earlier init having recorded app.
        if (context != null) init(context);
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(app)))
                    .build();
        }
        return client;
    }

    /** After logout: drops the client and its cookie cache, so the old session is no longer sent. */
    public static synchronized void getLogin(Context context) {
        init(context);
        // The next request builds a new client through client().
        client = null;
    }

    public static void getAsync(Context context, String url, DataCallBack callBack) {
        enqueue(context, url, null, callBack);
    }

    /** Posts params as form fields; a null value is left out. */
    public static void postAsync(Context context, String url, Map<String, String> params, DataCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Entries with a null key or null value are skipped; for example, {a=1, b=null}
                // posts only a=1.
                if (e.getKey() != null && e.getValue() != null) form.add(e.getKey(), e.getValue());
            }
        }
        enqueue(context, url, form.build(), callBack);
    }

    /** Blocking GET on the same client and session; null when the request fails. */
    public static Response getSync(String url) {
        try {
            // A malformed URL makes Request.Builder.url throw IllegalArgumentException, which is
            // caught along with I/O errors. The caller must close the response it gets back.
            return client(null).newCall(new Request.Builder().url(url).build()).execute();
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "getSync " + url, e);
            return null;
        }
    }

    /** GETs an image (a captcha) on a background thread and sets it on the view on the main thread; a failed fetch sets none. */
    public static void getImageAsync(final String url, final ImageView into) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = getSync(url);
                // Starts empty, so a failed fetch decodes zero bytes, and the view is then given
                // whatever decodeByteArray returns for them.
                byte[] bytes = new byte[0];
                try {
                    if (response != null) bytes = response.body().bytes();
                } catch (IOException e) {
                    Log.e(TAG, "getImageAsync " + url, e);
                }
                final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        into.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    private static void enqueue(Context context, String url, FormBody body, final DataCallBack callBack) {
        final Request request;
        try {
            // url() throws IllegalArgumentException for a malformed or non-http URL. That is
            // reported as a failure with a null request, still on the main thread.
            Request.Builder builder = new Request.Builder().url(url);
            // Without a body the request is a GET; a form body makes it a POST.
            if (body != null) builder.post(body);
            request = builder.build();
        } catch (IllegalArgumentException e) {
            failure(null, new IOException(e), callBack);
            return;
        }
        client(context).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(request, e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A status outside 2xx goes to requestFailure with its code, for example "HTTP
                    // 404", and the body is not read.
                    if (!response.isSuccessful()) {
                        failure(request, new IOException("HTTP " + response.code()), callBack);
                        return;
                    }
                    // The whole body is read on OkHttp's thread, before the callback is posted to
                    // the main thread.
                    final String result = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callBack.requestSuccess(result);
                            } catch (Exception e) {
                                Log.e(TAG, "requestSuccess " + request.url(), e);
                            }
                        }
                    });
                } catch (IOException e) {
                    failure(request, e, callBack);
                } finally {
                    // The response is closed on every path, after any reading of the body.
                    response.close();
                }
            }
        });
    }

    private static void failure(final Request request, final IOException e, final DataCallBack callBack) {
        // A null request logs an empty URL.
        Log.e(TAG, "request failed " + (request == null ? "" : request.url()), e);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.requestFailure(request, e);
            }
        });
    }
}
