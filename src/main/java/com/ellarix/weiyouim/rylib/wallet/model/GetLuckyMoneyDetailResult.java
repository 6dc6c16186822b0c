package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 红包详情返回Result
 */
public class GetLuckyMoneyDetailResult extends BaseResp {
    private GetLuckyMoneyDetailResultData data;

    public GetLuckyMoneyDetailResultData getData() {
        return data;
    }

    public void setData(GetLuckyMoneyDetailResultData data) {
        this.data = data;
    }

    /**
     * Travels to RpDetailActivity as a Serializable extra. It is a static nested class so that
     * serializing it does not pull in the enclosing reply, which is not Serializable.
     */
    public static class GetLuckyMoneyDetailResultData implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The red-packet id (lm_id).
         */
        private String id;
        private String description;
        /**
         * Total amount in yuan as a decimal string, e.g. "10.00".
         */
        private String amount;
        private int quantity;
        private int consume_quantity;
        /**
         * Amount already received, formatted with "%.2f", so it has to be a floating type.
         */
        private double consume;
        /**
         * 1 for a single-chat packet, 2 for a group (lucky) packet.
         */
        private int entity_type;
        /**
         * 0 while the packet is still waiting to be received.
         */
        private int status;
        /**
         * One entry per receiver. An ArrayList so that it stays Serializable with the rest.
         */
        private ArrayList<LuckyMoneyLog> logs;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getConsume_quantity() {
            return consume_quantity;
        }

        public void setConsume_quantity(int consume_quantity) {
            this.consume_quantity = consume_quantity;
        }

        public double getConsume() {
            return consume;
        }

        public void setConsume(double consume) {
            this.consume = consume;
        }

        public int getEntity_type() {
            return entity_type;
        }

        public void setEntity_type(int entity_type) {
            this.entity_type = entity_type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public ArrayList<LuckyMoneyLog> getLogs() {
            return logs;
        }

        public void setLogs(ArrayList<LuckyMoneyLog> logs) {
            this.logs = logs;
        }
    }
}
