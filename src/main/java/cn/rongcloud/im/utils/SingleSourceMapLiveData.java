package cn.rongcloud.im.utils;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * Like SingleSourceLiveData, but every value of the source goes through the mapper before
 * observers see it.
 *
 * @param <S> the source's value type
 * @param <T> the mapped value type
 */
public class SingleSourceMapLiveData<S, T> extends MediatorLiveData<T> {

    private final Function<S, T> mapper;
    private LiveData<S> source;

    private final Observer<S> observer = new Observer<S>() {
        @Override
        public void onChanged(S s) {
            setValue(mapper.apply(s));
        }
    };

    public SingleSourceMapLiveData(Function<S, T> mapper) {
        this.mapper = mapper;
    }

    public void setSource(LiveData<S> source) {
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
