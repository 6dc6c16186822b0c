/*
 * Wraps one Retrofit instance; HttpClientManager compares getBaseUrl with the current address to
 * decide whether to build a new client.
 */
package cn.rongcloud.im.net;

import retrofit2.Retrofit;

/**
 * Creates the Retrofit services of one server address.
 */
public class RetrofitClient {
    private final Retrofit retrofit;

    RetrofitClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    String getBaseUrl() {
        return retrofit.baseUrl().toString();
    }
}
