/*
 * Sends multipart form POSTs through one shared OkHttpClient and returns the response body as
 * text. The client is built once in the constructor with 5-second timeouts. postData runs each
 * call synchronously on the caller's thread.
 */
package com.cyvonor.pay_center.adapter;

import android.text.TextUtils;

import com.syvovan.socialgo.core.adapter.impl.DefaultRequestAdapter;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/*
 * 表单数据请求适配器
 * */
public final class OkHttpRequestAdapter extends DefaultRequestAdapter {

    private final OkHttpClient mOkHttpClient;

    public OkHttpRequestAdapter() {
        this.mOkHttpClient = buildOkHttpClient();
    }

    private OkHttpClient buildOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(5000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(5000L, TimeUnit.MILLISECONDS);
        builder.retryOnConnectionFailure(true);
        return builder.build();
    }

    /**
     * Returns the body text whatever the HTTP status, and null on an IOException or a missing
     * body. It blocks while waiting, so it must run off the Android main thread.
     */
    @Override
    public String postData(String url, Map<String, String> params, String fileKey, String filePath) {
        final MultipartBody.Builder builder = new MultipartBody.Builder();
        if (!TextUtils.isEmpty(filePath)) {
            final File file = new File(filePath);
            final RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
            builder.addFormDataPart(fileKey, file.getName(), body);
        }
        builder.setType(MultipartBody.FORM);

        // params must be non-null and null values are dropped; with no file and no values, build()
        // throws IllegalStateException, which the IOException catch does not handle.
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value != null) {
                builder.addFormDataPart(key, value);
            }
        }

        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(url).post(requestBody).build();

        try {
            Response response = mOkHttpClient.newCall(request).execute();
            ResponseBody responseBody = response.body();
            return responseBody != null ? responseBody.string() : null;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
