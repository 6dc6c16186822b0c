package cn.rongcloud.im.event;

import com.ellarix.weiyouim.rylib.rp.WyRpMessage;

import io.rong.imkit.model.UIMessage;

/**
 * A red-packet message was tapped; carries the packet and the message it came in.
 */
public class RpEvent {
    private WyRpMessage content;
    private UIMessage message;

    public RpEvent(WyRpMessage content, UIMessage message) {
        this.content = content;
        this.message = message;
    }

    public WyRpMessage getContent() {
        return content;
    }

    public UIMessage getMessage() {
        return message;
    }
}
