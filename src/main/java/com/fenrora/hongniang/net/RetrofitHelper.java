package com.fenrora.hongniang.net;

import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.util.Preference;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app. The server address is the system property "hongniang.server"; the
 * instance is built again when that value changes. The saved login token goes with every request
 * as the header "token".
 */
public class RetrofitHelper {

    private static final String SERVER_PROPERTY = "hongniang.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8360/";

    private static Retrofit instance;
    private static String baseUrl;

    public static synchronized Retrofit getInstance() {
        String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        // Retrofit needs the base URL to end with "/".
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        if (instance == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new TokenInterceptor())
                    .build();
            instance = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            baseUrl = url;
        }
        return instance;
    }

    /**
     * Adds the token saved at login; before login there is none and no header is sent.
     */
    private static class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String token = Preference.getString(XQApplication.getInstance(), Preference.KEY_TOKEN);
            if (token != null && !token.isEmpty()) {
                request = request.newBuilder().header("token", token).build();
            }
            return chain.proceed(request);
        }
    }
}
