/*
 * Decides which red envelope buttons appear in the chat input panel. It remembers the
 * conversation's target id when attached to an extension and reads it later in getPluginModules.
 * Group chats get the group envelope plugin. Private chats get the single envelope plugin only
 * when a user is signed in and the peer is not that user.
 */
package com.ellarix.weiyouim.rylib.rp;

import com.ellarix.weiyouim.rylib.utils.CurrentUser;
import com.qiniu.android.utils.StringUtils;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class RedPocketExtensionModule implements IExtensionModule {
    private String targetId;
    private String lastAvatar;
    private String lastName;

    @Override
    public void onInit(String appKey) {

    }

    @Override
    public void onConnect(String token) {
        RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIMClient.getInstance().getCurrentConnectionStatus();
        if (!RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.equals(status)) {
            return;
        }
    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onReceivedMessage(Message message) {

    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        targetId = extension.getTargetId();
    }

    @Override
    public void onDetachedFromExtension() {

    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // A null conversation type yields null, not an empty list.
        if (conversationType == null) {
            return null;
        }
        ArrayList<IPluginModule> pluginModules = new ArrayList();
        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            pluginModules.add(new RedGroupEnvelopePlugin());
        } else if (conversationType.equals(Conversation.ConversationType.PRIVATE) && !StringUtils.isNullOrEmpty(CurrentUser.getUserId())) {
            if (!CurrentUser.getUserId().equals(targetId)) {
                pluginModules.add(new RedSingleEnvelopePlugin());
            }
        }
        return pluginModules;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        // Contributes no emoticon tabs.
        return null;
    }
}
