// Stand-in for the IM SDK's io.rong.eventbus.EventBus, written from the app's callers:
// hands every call on to de.greenrobot:eventbus 2.4.0, so onEventMainThread handlers run on the main thread.
package io.rong.eventbus;

public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        de.greenrobot.event.EventBus.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        de.greenrobot.event.EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        de.greenrobot.event.EventBus.getDefault().post(event);
    }
}
