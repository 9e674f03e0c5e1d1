/*
 * Builds the single Retrofit ILoginService that the pay center uses, on an OkHttp client whose
 * HeaderInterceptor stamps every request and inspects every response. The static initializer runs
 * once, on first use of the class, and reads the base URL from UserController at that moment. For
 * each call, the interceptor adds app identity fields, a timestamp and a random nonce passed
 * through AesUtils.signMapResult, plus the user's token. When a successful reply carries a code
 * that begins with 800, the interceptor clears the stored user, so later requests send an empty
 * token.
 */
package com.cyvonor.pay_center;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cyvonor.pay_center.api.ILoginService;
import com.cyvonor.pay_center.model.ResponseEmpty;
import com.cyvonor.pay_center.model.UserInfo;
import com.cyvonor.pay_center.utils.AesUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ServiceController {
    public static final ServiceController INSTANCE = new ServiceController();
    private static ILoginService loginService;

    public static final class HeaderInterceptor implements Interceptor {

        public Response intercept(Interceptor.Chain chain) throws IOException {
            Intrinsics.checkNotNullParameter(chain, "chain");
            HashMap<String, String> hashMap = new HashMap<>();
            UserController manager = UserController.INSTANCE;
            hashMap.put("versionName", manager.getVersionName());
            hashMap.put("channel", manager.getChannel());
            hashMap.put("versionCode", manager.getVersionCode());
            hashMap.put("packageName", manager.getPackageName());
            hashMap.put("appId", manager.getAppId());
            hashMap.put("timeStamp", String.valueOf(System.currentTimeMillis()));
            // Each request gets a fresh timestamp and random nonce, so the signed values change
            // from call to call.
            hashMap.put("nonceStr", String.valueOf(Math.abs(new SecureRandom().nextLong())));
            final Map<String, String> sign = AesUtils.signMapResult(hashMap);

            Request request = chain.request();
            Request.Builder newBuilder = request.newBuilder().addHeader("Content-Type", "application/json");
            UserInfo userInfo = manager.getUserData();
            String token;
            // With no stored user, or a user without a token, the header is still sent, with an
            // empty value.
            if (userInfo == null || (token = userInfo.getToken()) == null) {
                token = "";
            }
            newBuilder.addHeader("token", token);
            // Whatever keys signMapResult returns become headers as they are.
            for (Map.Entry<String, String> entry : sign.entrySet()) {
                newBuilder.addHeader(entry.getKey(), entry.getValue());
            }
            Response response = chain.proceed(newBuilder.build());
            if (response.isSuccessful() && response.body() != null) {
                ResponseBody body = response.body();
                Intrinsics.checkNotNull(body);
                BufferedSource source = body.source();
                // Loads the whole body into the source's buffer; reading a clone of that buffer
                // leaves the original bytes for Retrofit's converter to consume.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer();
                // An empty body or one that is not JSON carries no code; the response is handed on
                // as it is, and Retrofit's converter reports it to the caller.
                ResponseEmpty responseEmpty = null;
                try {
                    responseEmpty = new Gson().fromJson(buffer.clone().readString(Charset.defaultCharset()), ResponseEmpty.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // A code starting with 800 clears the stored user
                if (responseEmpty != null && StringsKt.startsWith(String.valueOf(responseEmpty.getCode()), "800", false)) {
                    UserController.INSTANCE.setUserData(null);
                }
            }
            return response;
        }
    }

    private ServiceController() {
    }

    static {
        // addInterceptor registers an application interceptor, so it runs once per call before
        // OkHttp's own network handling.
        OkHttpClient client = new OkHttpClient().newBuilder().addInterceptor(new HeaderInterceptor()).build();
        Intrinsics.checkNotNullExpressionValue(client, "build(...)");
        // getUrl is read only here, so a URL change after the class loads does not reach
        // loginService.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(UserController.INSTANCE.getUrl()).client(client).addConverterFactory(GsonConverterFactory.create(GsonConverter.Companion.getGson())).build();
        Intrinsics.checkNotNullExpressionValue(retrofit, "build(...)");
        ILoginService service = retrofit.create(ILoginService.class);
        Intrinsics.checkNotNullExpressionValue(service, "create(...)");
        loginService = service;
    }

    public final ILoginService getLoginService() {
        return loginService;
    }

    /**
     * Replaces the service that every later getLoginService call returns; null is rejected with an
     * exception.
     */
    public final void setLoginService(ILoginService iLoginService) {
        Intrinsics.checkNotNullParameter(iLoginService, "<set-?>");
        loginService = iLoginService;
    }
}
