package cn.rongcloud.im.net;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;

import cn.rongcloud.im.R;
import cn.rongcloud.im.sp.UserCache;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one HTTP client of the app. The server address is the System property "wy.server" when it
 * is set, else the string resource server_url. Every request carries the signed-in user's token as
 * "Authorization: Bearer <token>".
 */
public class HttpClientManager {
    public static final String SERVER_PROPERTY = "wy.server";

    private static HttpClientManager instance;

    private volatile Context context;
    private final OkHttpClient okHttpClient;
    private RetrofitClient client;

    private HttpClientManager(Context context) {
        this.context = context;
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @NonNull
                    @Override
                    public Response intercept(@NonNull Chain chain) throws IOException {
                        // Read on every request, so signing in or out takes effect at once.
                        String token = new UserCache(HttpClientManager.this.context).getToken();
                        Request request = chain.request();
                        if (!TextUtils.isEmpty(token)) {
                            request = request.newBuilder()
                                    .header("Authorization", "Bearer " + token)
                                    .build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    /**
     * The one instance. It keeps the application context of the latest caller, so a new
     * Application (as each Robolectric test has) reads its own session and resources.
     */
    public static synchronized HttpClientManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        if (instance == null) {
            instance = new HttpClientManager(appContext);
        } else {
            instance.context = appContext;
        }
        return instance;
    }

    /**
     * The client for the current server address. It is built again when the address has changed,
     * for example when a test points "wy.server" at a newly started server.
     */
    public synchronized RetrofitClient getClient() {
        String baseUrl = getBaseUrl();
        if (client == null || !client.getBaseUrl().equals(baseUrl)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
                    .build();
            client = new RetrofitClient(retrofit);
        }
        return client;
    }

    private String getBaseUrl() {
        String url = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            url = context.getString(R.string.server_url);
        }
        // Relative paths such as "user/info" are resolved against the last "/" of the base URL.
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return url;
    }
}
