// Stand-in for the IM SDK's io.rong.imlib.RongIMClient, written from the app's callers and CONTRACTS.md §1:
// works in the app's process: current user and connection status, registered message types and
// an in-memory message store per conversation (what the IM cloud would keep and deliver).
package io.rong.imlib;

import android.util.Log;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongIMClient {

    private static final String TAG = "RongIMClient";
    private static final RongIMClient INSTANCE = new RongIMClient();

    private volatile String currentUserId;
    private volatile ConnectionStatusListener.ConnectionStatus status =
            ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private final Map<String, Class<? extends MessageContent>> messageTypes = new ConcurrentHashMap<>();
    private final Map<String, List<Message>> store = new HashMap<>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /**
     * Unlike the real RongIMClient.connect(token, callback), which reaches the IM server
     * asynchronously and gets the user id back from it, this stub takes the id from the caller and
     * sets CONNECTED at once, with no network and no failure path.
     */
    public void connect(String userId, String token) {
        currentUserId = userId;
        status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onConnect(token);
        }
    }

    public void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        messageTypes.put(tag.value(), type);
    }

    /**
     * Unlike the real SDK, which sends over the network and reports through callbacks, this stub
     * only stamps the sender and direction, files the message in the local store and returns it at
     * once.
     */
    public Message sendMessage(Message message) {
        message.setSenderUserId(currentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        append(message.getConversationType(), message.getTargetId(), message);
        return message;
    }

    /** What the IM cloud delivers: decodes the content with the type registered for objectName. */
    public Message receiveMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                  String objectName, byte[] content) {
        Class<? extends MessageContent> cls = messageTypes.get(objectName);
        if (cls == null) {
            Log.w(TAG, "no message type registered for " + objectName);
            return null;
        }
        MessageContent decoded;
        try {
            decoded = cls.getConstructor(byte[].class).newInstance((Object) content);
        } catch (Exception e) {
            Log.e(TAG, "cannot decode " + objectName, e);
            return null;
        }
        boolean mine = senderUserId != null && senderUserId.equals(currentUserId);
        String storeTarget = type == Conversation.ConversationType.PRIVATE && !mine ? senderUserId : targetId;
        Message message = Message.obtain(storeTarget, type, decoded);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        append(type, storeTarget, message);
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onReceivedMessage(message);
        }
        return message;
    }

    /** The conversation's messages, oldest first (a copy). */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        synchronized (store) {
            List<Message> list = store.get(key(type, targetId));
            return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
        }
    }

    private void append(Conversation.ConversationType type, String targetId, Message message) {
        synchronized (store) {
            String key = key(type, targetId);
            List<Message> list = store.get(key);
            if (list == null) {
                list = new ArrayList<>();
                store.put(key, list);
            }
            list.add(message);
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, CONNECTING, DISCONNECTED }
    }
}
