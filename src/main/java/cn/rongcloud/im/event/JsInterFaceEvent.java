package cn.rongcloud.im.event;

/**
 * A message the shop page posted through its "wy" object, e.g.
 * {"type":"chat","payload":{"type":"private","targetId":"u2"}} or
 * {"type":"pay","payload":{"amount":"12.50","data":{"type":"order","order_id":"1001"}}}.
 */
public class JsInterFaceEvent {
    private WebMessage webMessage;

    public JsInterFaceEvent(WebMessage webMessage) {
        this.webMessage = webMessage;
    }

    public WebMessage getWebMessage() {
        return webMessage;
    }

    public static class WebMessage {
        /**
         * "chat", or anything else for a payment.
         */
        private String type;
        private Payload payload;

        public String getType() {
            return type;
        }

        public Payload getPayload() {
            return payload;
        }
    }

    public static class Payload {
        /**
         * For a chat: "private", or anything else for a group.
         */
        private String type;
        private String targetId;
        private String amount;
        private PayData data;

        public String getType() {
            return type;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getAmount() {
            return amount;
        }

        public PayData getData() {
            return data;
        }
    }

    public static class PayData {
        private String type;
        private String order_id;

        public String getType() {
            return type;
        }

        public String getOrder_id() {
            return order_id;
        }
    }
}
