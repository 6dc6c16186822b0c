/*
 * Plugs into Retrofit: get() is asked about each service method's return type, checks that it is
 * LiveData<Result<T>>, takes T out and builds an adapter for it. adapt() then wraps the method's
 * Call in a LiveData that sends the request once, on first activation, and posts a single Result
 * built by toResult or from the failure.
 */
package cn.rongcloud.im.net;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.rongcloud.im.model.Result;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets service methods return LiveData<Result<T>>. The body is parsed as T; a 2xx reply becomes
 * code 0 with that body, any other reply the code and message of its JSON error body (the code
 * falls back to the HTTP status), and a failed request code -1 with the exception's message.
 * The request is sent when the LiveData first becomes active.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    public static LiveDataCallAdapterFactory create() {
        return new LiveDataCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations,
                                 @NonNull Retrofit retrofit) {
        // null tells Retrofit this factory does not handle the type, so other factories can be
        // tried.
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveData return type must be parameterized as LiveData<Result<T>>");
        }
        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        // LiveData<Result<UserInfo>> passes; a bare LiveData<UserInfo> or a raw Result is rejected
        // when the service is created.
        if (getRawType(observableType) != Result.class || !(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveData return type must be parameterized as LiveData<Result<T>>");
        }
        // For LiveData<Result<List<UserInfo>>> the body type is List<UserInfo>; the upper bound
        // also unwraps a wildcard such as ? extends.
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) observableType);
        return new LiveDataCallAdapter<>(bodyType);
    }

    private static class LiveDataCallAdapter<R> implements CallAdapter<R, LiveData<Result<R>>> {
        private final Type responseType;

        LiveDataCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @NonNull
        @Override
        public Type responseType() {
            // Retrofit hands this type to the Gson converter to parse the body.
            return responseType;
        }

        @NonNull
        @Override
        public LiveData<Result<R>> adapt(@NonNull final Call<R> call) {
            return new LiveData<Result<R>>() {
                // onActive runs each time the observer count goes from zero to one, and a Retrofit
                // Call can be sent only once, so this flag keeps a re-observed LiveData from
                // enqueuing again.
                private final AtomicBoolean started = new AtomicBoolean(false);

                @Override
                protected void onActive() {
                    super.onActive();
                    if (started.compareAndSet(false, true)) {
                        call.enqueue(new Callback<R>() {
                            @Override
                            public void onResponse(@NonNull Call<R> call, @NonNull Response<R> response) {
                                // postValue may be called from any thread.
                                postValue(toResult(response));
                            }

                            @Override
                            public void onFailure(@NonNull Call<R> call, @NonNull Throwable t) {
                                // Some exceptions carry no message; toString at least gives the
                                // exception's class.
                                String message = t.getMessage() != null ? t.getMessage() : t.toString();
                                postValue(new Result<R>(-1, message, null));
                            }
                        });
                    }
                }
            };
        }

        private Result<R> toResult(Response<R> response) {
            if (response.isSuccessful()) {
                // The body can still be null here, for example on an empty reply, giving code 0
                // with null data.
                return new Result<>(0, null, response.body());
            }
            int code = response.code();
            String message = response.message();
            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                try {
                    // string() consumes the body, so it is read only once.
                    String text = errorBody.string();
                    JsonElement element = JsonParser.parseString(text);
                    if (element.isJsonObject()) {
                        JsonObject object = element.getAsJsonObject();
                        if (object.has("code") && object.get("code").isJsonPrimitive()) {
                            // An HTTP 400 with {"code":1000,...} gives code 1000; a non-numeric
                            // code throws and is caught, leaving the HTTP status and the reason
                            // phrase.
                            code = object.get("code").getAsInt();
                        }
                        if (object.has("message") && object.get("message").isJsonPrimitive()) {
                            message = object.get("message").getAsString();
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    // Not a JSON error body: keep the HTTP status and its reason phrase.
                } finally {
                    // Closed whether parsing worked or not.
                    errorBody.close();
                }
            }
            if (message == null || message.isEmpty()) {
                // For example an HTTP 404 with no reason phrase and no JSON message gives "HTTP
                // 404", using the status even when the JSON supplied a code.
                message = "HTTP " + response.code();
            }
            return new Result<>(code, message, null);
        }
    }
}
