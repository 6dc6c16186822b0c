package com.ellarix.weiyouim;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Status;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.util.ReflectionHelpers;

/** TestEnv.start for a new test's Application, and waiting for a task's reply. */
public final class TestCalls {
    /** TestEnv.start with a fresh view-model factory (see forgetApplication). */
    public static void start(String userId, String token) {
        forgetApplication();
        TestEnv.start(userId, token);
    }

    /**
     * Drops the view-model factory that androidx keeps in a static field: it holds the Application
     * of the test that made it, whose session the requests of later tests' screens would carry.
     * Called at the start and the end of a test.
     */
    public static void forgetApplication() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    public static <T> T await(LiveData<Resource<T>> call) {
        AtomicReference<Resource<T>> reply = new AtomicReference<>();
        call.observeForever(new Observer<Resource<T>>() {
            @Override
            public void onChanged(Resource<T> r) {
                if (r.status != Status.LOADING) {
                    reply.set(r);
                    call.removeObserver(this);
                }
            }
        });
        TestEnv.waitUntil(() -> reply.get() != null);
        if (reply.get().status != Status.SUCCESS) {
            throw new AssertionError(reply.get().message);
        }
        return reply.get().data;
    }
}
