package cn.rongcloud.im.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Result;

/**
 * A request that always goes to the network. asLiveData() emits LOADING, then the reply of the
 * call from createCall(): Resource.success(data) when its code is 0, otherwise
 * Resource.error(code, message, null).
 *
 * @param <ResultType>  the payload the screens receive
 * @param <RequestType> what the call emits, a Result wrapping the payload
 */
public abstract class NetworkOnlyResource<ResultType, RequestType> {

    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();
    private boolean started;

    /**
     * The first call starts the request; later calls return the same LiveData without sending it
     * again.
     */
    public LiveData<Resource<ResultType>> asLiveData() {
        if (!started) {
            started = true;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                fetchFromNetwork();
            } else {
                // LiveData may only be changed and observed on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fetchFromNetwork();
                    }
                });
            }
        }
        return result;
    }

    @MainThread
    private void fetchFromNetwork() {
        result.setValue(Resource.<ResultType>loading(null));
        final LiveData<RequestType> apiResponse = createCall();
        // The call adapter starts the request once this source has an active observer, that is,
        // once a screen observes the LiveData returned by asLiveData().
        result.addSource(apiResponse, new Observer<RequestType>() {
            @Override
            public void onChanged(RequestType response) {
                result.removeSource(apiResponse);
                result.setValue(toResource(response));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Resource<ResultType> toResource(RequestType response) {
        if (response instanceof Result) {
            Result<ResultType> reply = (Result<ResultType>) response;
            if (reply.getCode() == 0) {
                return Resource.success(reply.getData());
            }
            return Resource.error(reply.getCode(), reply.getMessage(), null);
        }
        if (response == null) {
            return Resource.error(-1, "no response", null);
        }
        // A call that emits the payload itself, without a Result around it.
        return Resource.success((ResultType) response);
    }

    /**
     * The request to send; called once, on the main thread, when the request starts.
     */
    @NonNull
    protected abstract LiveData<RequestType> createCall();
}
