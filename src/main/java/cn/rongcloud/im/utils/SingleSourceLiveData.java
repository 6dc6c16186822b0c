package cn.rongcloud.im.utils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * A LiveData that follows one source at a time. Each setSource drops the previous source, so
 * observers keep this one instance while every new request replaces the last.
 */
public class SingleSourceLiveData<T> extends MediatorLiveData<T> {

    private LiveData<T> source;

    private final Observer<T> observer = new Observer<T>() {
        @Override
        public void onChanged(T t) {
            setValue(t);
        }
    };

    public void setSource(LiveData<T> source) {
        if (this.source == source) {
            return;
        }
        if (this.source != null) {
            removeSource(this.source);
        }
        this.source = source;
        if (source != null) {
            addSource(source, observer);
        }
    }
}
