/*
 * Sends every HTTP call of the app through one shared OkHttp client and delivers the outcome on
 * the main thread. The static postAsyn overloads build form or multipart bodies, and getAsyn sends
 * none. All of them meet in enqueue, which rewrites the URL with changeUrl and turns the body into
 * a String or a Gson object of the callback's type parameter. downloadAsyn builds its own request
 * because it writes the body to a file. Failures and results pass through deliverError and
 * deliverResult, which post to the main looper and stay silent once the call's tag has been
 * cancelled.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.albeza.albeza_shop.activity.TransparentActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.Map;

import javax.net.ssl.SSLException;

/**
 * @描述 网络请求：表单POST、文件上传、GET、下载。一个OkHttpClient，回调都在主线程。
 * 测试环境（change_key 不为 -1）下，核心地址开头的请求改发到 core_url，见 changeUrl。
 */
public class OkHttpClientManager {

    private static OkHttpClientManager mInstance;

    /**
     * The only client, so cancel(tag) reaches requests started by any method here.
     */
    private final OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper, so every onError and onResponse runs on the UI thread.
     */
    private final Handler mDelivery;
    private final Gson mGson;
    private String[] VERIFY_HOST_NAME_ARRAY;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    /**
     * Synchronized lazy creation, so every static helper shares the same client and handler.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    /**
     * 环境切换：change_key 不为 -1 且 core_url 不为空时，把 url 开头的核心地址换成 core_url，否则原样返回。
     * 所有请求发出前都经过这里，所以 ApiUtil 里已拼好的地址也会发到 core_url。
     */
    public String changeUrl(String url) {
        // For example, with core_url set to X, a URL of API_HOST_URL + "user/login" becomes X +
        // "user/login". URLs on other hosts are left unchanged.
        if (url != null && url.startsWith(ApiUtil.API_HOST_URL)
                && PreferenceUtils.getIntParam("change_key", -1) != -1) {
            String coreUrl = PreferenceUtils.getStringParam("core_url");
            if (!TextUtils.isEmpty(coreUrl)) {
                return coreUrl + url.substring(ApiUtil.API_HOST_URL.length());
            }
        }
        return url;
    }

    /**
     * 登录后由 NetUtil.setHostNameArray 存入 hostCert 里的域名
     */
    public void setVERIFY_HOST_NAME_ARRAY(String[] hosts) {
        VERIFY_HOST_NAME_ARRAY = hosts;
    }

    public static void postAsyn(String url, Map<String, String> params, ResultCallback<?> callback) {
        postAsyn(url, params, callback, null);
    }

    /**
     * A null params map sends an empty form; null values are sent as empty strings through
     * value().
     */
    public static void postAsyn(String url, Map<String, String> params, ResultCallback<?> callback, Object tag) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), value(entry.getValue()));
            }
        }
        getInstance().enqueue(url, builder.build(), callback, tag);
    }

    public static void postAsyn(String url, File[] files, String[] fileKeys, Map<String, String> params,
                                ResultCallback<?> callback) throws IOException {
        postAsyn(url, files, fileKeys, params, callback, null);
    }

    public static void postAsyn(String url, File[] files, String[] fileKeys, Map<String, String> params,
                                ResultCallback<?> callback, Object tag) throws IOException {
        postAsyn(url, files, fileKeys, null, params, callback, tag);
    }

    public static void postAsyn(String url, File file, String fileKey, ResultCallback<?> callback, Object tag)
            throws IOException {
        postAsyn(url, new File[]{file}, new String[]{fileKey}, null, null, callback, tag);
    }

    public static void postAsyn(String url, File file, String fileKey, Map<String, String> params,
                                ResultCallback<?> callback, Object tag) throws IOException {
        postAsyn(url, new File[]{file}, new String[]{fileKey}, null, params, callback, tag);
    }

    /**
     * multipart 上传：params 为表单字段，files[i] 以 fileKeys[i] 为字段名，data 不为空时以 "file" 为字段名
     */
    public static void postAsyn(String url, File[] files, String[] fileKeys, byte[] data, Map<String, String> params,
                                ResultCallback<?> callback, Object tag) throws IOException {
        // Each form field, file and raw byte array becomes its own part in the order given.
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), value(entry.getValue()));
            }
        }
        if (files != null) {
            // fileKeys must have at least as many entries as files; a shorter array throws
            // ArrayIndexOutOfBoundsException here, on the caller's thread.
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                // The part's content type comes from the file name's extension.
                builder.addFormDataPart(fileKeys[i], name, RequestBody.create(mediaType(name), files[i]));
            }
        }
        if (data != null) {
            // Raw bytes have no name to guess from, so they go out as application/octet-stream.
            builder.addFormDataPart("file", "file", RequestBody.create(mediaType("file"), data));
        }
        getInstance().enqueue(url, builder.build(), callback, tag);
    }

    /**
     * A null body makes enqueue send a GET.
     */
    public static void getAsyn(String url, ResultCallback<?> callback, Object tag) {
        getInstance().enqueue(url, null, callback, tag);
    }

    /**
     * 下载到 destFileDir/fileName，成功时 onResponse 收到文件的绝对路径
     */
    public static void downloadAsyn(String url, final String destFileDir, final String fileName,
                                    final ResultCallback<String> callback, Object tag) {
        final OkHttpClientManager manager = getInstance();
        // Uses changeUrl like enqueue, and the tag lets cancel(tag) stop the download too.
        final Request request = new Request.Builder().url(manager.changeUrl(url)).tag(tag).build();
        final Call call = manager.mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                manager.deliverError(call, callback, request, e);
            }

            @Override
            public void onResponse(Response response) {
                File dir = new File(destFileDir);
                File file = new File(dir, fileName);
                // Try-with-resources closes the body on every path, including the HTTP-status
                // error below.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException, so it reaches onError like a
                        // network failure.
                        throw new IOException("HTTP " + response.code());
                    }
                    // The mkdirs result is ignored; if the folder cannot be created,
                    // FileOutputStream throws and the caller gets onError.
                    dir.mkdirs();
                    // The body is copied in 4 KB chunks, so large files are never held in memory
                    // at once.
                    byte[] buf = new byte[4096];
                    try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                    }
                } catch (IOException e) {
                    // A partly written file may remain at the target path when the copy fails.
                    manager.deliverError(call, callback, request, e);
                    return;
                }
                // Reached only after both streams have closed, so the file is complete when the
                // path is delivered.
                manager.deliverResult(call, callback, file.getAbsolutePath());
            }
        });
    }

    public static void cancel(Object tag) {
        // Cancels queued and running calls with this tag, and the delivery methods then drop their
        // callbacks.
        getInstance().mOkHttpClient.cancel(tag);
    }

    /**
     * body 为 null 时发 GET
     */
    private void enqueue(String url, RequestBody body, final ResultCallback<?> callback, Object tag) {
        // Every request passes through changeUrl here, so the environment switch also covers URLs
        // built elsewhere.
        Request.Builder builder = new Request.Builder().url(changeUrl(url)).tag(tag);
        if (body != null) {
            builder.post(body);
        }
        final Request request = builder.build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                deliverError(call, callback, request, e);
            }

            @Override
            public void onResponse(Response response) {
                Object result;
                try {
                    // The body is read before the status check, so error responses are also
                    // consumed; string() closes the body.
                    String string = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // String callbacks receive the raw text without any JSON parsing.
                    if (callback.mType == String.class) {
                        result = string;
                    } else {
                        // An empty body makes Gson return null, and that null is delivered to
                        // onResponse as a result.
                        result = mGson.fromJson(string, callback.mType);
                    }
                } catch (IOException | JsonParseException e) {
                    deliverError(call, callback, request, e);
                    return;
                }
                deliverResult(call, callback, result);
            }
        });
    }

    /**
     * 已被 cancel(tag) 取消的请求不再回调
     */
    private void deliverError(final Call call, final ResultCallback<?> callback, final Request request, final Exception e) {
        // Posting to the main looper moves delivery off OkHttp's worker thread.
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                // This happens even for cancelled calls, because only the callback below checks
                // isCanceled.
                if (e instanceof SSLException) {
                    // HTTPS证书错误：透明界面提示后清除用户信息并重新登录
                    Context app = MyApplication.getInstance();
                    // NEW_TASK is required because the activity is started from the application
                    // context and not from an activity.
                    app.startActivity(new Intent(app, TransparentActivity.class)
                            .putExtra("tag", "https_cert_error").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                // A cancelled call gets no callback, so screens that cancel their tag are never
                // called back after they close.
                if (!call.isCanceled()) {
                    callback.onError(request, e);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliverResult(final Call call, final ResultCallback<?> callback, final Object result) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    ((ResultCallback<Object>) callback).onResponse(result);
                }
            }
        });
    }

    /**
     * 空值按空串发送：ApiUtil.getParams() 对不用的字段也是放 ""，服务端按字段在、值为空来读
     */
    private static String value(String value) {
        // Turns a null value into an empty string, so the form field is still sent with an empty
        // value.
        return value == null ? "" : value;
    }

    private static MediaType mediaType(String fileName) {
        // The type is guessed from the name's extension, e.g. "a.jpg" gives image/jpeg; an unknown
        // or missing extension falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(fileName);
        return MediaType.parse(type == null ? "application/octet-stream" : type);
    }

    /**
     * Must be created as an anonymous or direct subclass with a concrete type argument, such as
     * new ResultCallback<String>() {}, because the type is read from the generic superclass.
     */
    public static abstract class ResultCallback<T> {

        final Type mType;

        public ResultCallback() {
            // For new ResultCallback<UserData>() {} this gives UserData.class, which enqueue hands
            // to Gson. A subclass whose direct superclass is not parameterized throws
            // ClassCastException here.
            mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
