package com.ellarix.weiyouim;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.model.Resource;
import cn.rongcloud.im.model.Status;
import cn.rongcloud.im.sp.UserCache;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import wyserver.WyServer;

/**
 * The tests' world: the server replacement started in-process (once, then reset to its seed for
 * each test), its IM deliveries handed to the IM stand-in, SMS codes read from its log, and a
 * seeded user signed in.
 */
public final class TestEnv {
    private static WyServer server;
    private static final List<String> sms = new CopyOnWriteArrayList<>();

    public static WyServer server() {
        if (server == null) {
            server = new WyServer(0);
            server.setMessageSink((sender, type, target, objectName, json) -> RongIMClient.getInstance()
                    .receiveMessage(Conversation.ConversationType.valueOf(type), target, sender, objectName,
                            json.getBytes(StandardCharsets.UTF_8)));
            server.start();
            Logger.getLogger("wyserver").addHandler(new Handler() {
                @Override
                public void publish(LogRecord record) {
                    if (record.getMessage().startsWith("SMS ")) {
                        sms.add(record.getMessage());
                    }
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
            System.setProperty("wy.server", "http://localhost:" + server.getPort() + "/");
        }
        return server;
    }

    /**
     * A fresh seed, signed in as the given seeded user. What outlives a test in this JVM is
     * dropped: the view-model factory that androidx keeps from the first test's Application (its
     * view models would read that Application's session) and the event bus with the earlier
     * tests' screens still registered.
     */
    public static void start(String userId, String token) {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        ReflectionHelpers.setStaticField(de.greenrobot.event.EventBus.class, "defaultInstance", null);
        server().reset();
        sms.clear();
        signIn(userId, token);
    }

    public static void signIn(String userId, String token) {
        new UserCache(RuntimeEnvironment.getApplication()).saveUser(userId, token);
        IMManager.getInstance().connectIM();
    }

    /** The code of the last SMS the server sent. */
    public static String lastSmsCode() {
        Matcher m = Pattern.compile("code=(\\d+)").matcher(sms.get(sms.size() - 1));
        m.find();
        return m.group(1);
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The reply of a task's call, once it is not LOADING; fails on anything but SUCCESS. */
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
        waitUntil(() -> reply.get() != null);
        if (reply.get().status != Status.SUCCESS) {
            throw new AssertionError(reply.get().message);
        }
        return reply.get().data;
    }
}
