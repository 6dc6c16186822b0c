/*
 * Checks that each of the seven custom message types survives the IM SDK's whole path. Raw JSON
 * bytes received under a type's object name must decode into that type, and encoding must give
 * back the same fields. A Parcel round trip of the whole message must then keep both the type and
 * the fields. The object name is read from each class's MessageTag annotation, so a class whose
 * tag does not match its registration fails the class check.
 */
package com.ellarix.weiyouim.rylib.rp;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.ellarix.weiyouim.TestEnv;
import com.ellarix.weiyouim.rylib.wallet.WyApplyWithdrawMessage;
import com.ellarix.weiyouim.rylib.wallet.WyLuckyBackoutMessage;
import com.ellarix.weiyouim.rylib.wallet.WyRechargeMessage;
import com.ellarix.weiyouim.rylib.wallet.WyWithdrawMessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageTypesTest {

    /**
     * Each type as the IM SDK gets it (decoded by the type registered for its object name), sent
     * on (encode) and handed between screens (Parcel): every field comes through.
     */
    @Test
    public void sevenTypesKeepTheirFieldsThroughJsonAndParcel() throws Exception {
        TestEnv.start("u1001", "tk-u1001-linxiao");
        // Each row pairs a class with the payload a peer would send, written with the server's key
        // names; the packet message also carries a nested user object.
        Object[][] types = {
                {WyRpMessage.class, "{\"desc\":\"周末快乐\",\"lm_id\":\"LM1\",\"user\":{\"id\":\"u1002\",\"name\":\"陈默\",\"portrait\":\"http://p/1.png\"}}"},
                {WyRpNtfMessage.class, "{\"lm_id\":\"LM1\",\"desc\":\"周末快乐\",\"amount\":\"1.23\",\"from\":\"u1002\",\"msg_sender_id\":\"u1001\"}"},
                {WyRpBestMessage.class, "{\"lm_id\":\"LM1\",\"desc\":\"周末快乐\",\"amount\":\"2.34\",\"from\":\"u1002\",\"best\":\"u1003\",\"duration\":\"75\"}"},
                {WyRechargeMessage.class, "{\"sn\":\"RC1\",\"amount\":\"100.00\",\"datetime\":\"2026-08-01 10:00:00\"}"},
                {WyWithdrawMessage.class, "{\"bank_card\":\"2337\",\"amount\":\"50.00\",\"bank_name\":\"中国工商银行\",\"applied_at\":\"2026-08-01 11:00:00\",\"received_at\":\"2026-08-01 12:00:00\"}"},
                {WyApplyWithdrawMessage.class, "{\"bank_card\":\"2337\",\"amount\":\"50.00\",\"bank_name\":\"中国工商银行\",\"applied_at\":\"2026-08-01 11:00:00\"}"},
                {WyLuckyBackoutMessage.class, "{\"note\":\"周末快乐\",\"amount\":\"3.00\",\"reason\":\"红包超过24小时未被领取\",\"returned_at\":\"2026-08-02 10:00:00\"}"},
        };
        for (Object[] t : types) {
            Class<?> type = (Class<?>) t[0];
            JSONObject sent = new JSONObject((String) t[1]);
            // Injects the bytes as a message from u1004 in u1001's private chat; the tag value
            // picks the decoder.
            Message received = RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "u1001", "u1004",
                    type.getAnnotation(MessageTag.class).value(), sent.toString().getBytes(StandardCharsets.UTF_8));
            assertEquals(type, received.getContent().getClass());
            assertSameFields(type.getSimpleName(), sent, received.getContent().encode());

            // Write, rewind, then read: without setDataPosition(0) the read would start past the
            // data that was just written.
            Parcel parcel = Parcel.obtain();
            received.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Message copy = Message.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            assertEquals(type, copy.getContent().getClass());
            assertSameFields(type.getSimpleName() + " parcel", sent, copy.getContent().encode());
        }
    }

    /**
     * Equal key counts reject any key the encoder adds or drops. Each expected value is then
     * compared as text, so "75" and 75 count as equal, and the nested user object is compared by
     * its JSON text.
     */
    private static void assertSameFields(String what, JSONObject expected, byte[] encoded) throws Exception {
        JSONObject actual = new JSONObject(new String(encoded, StandardCharsets.UTF_8));
        assertEquals(what, expected.length(), actual.length());
        for (Iterator<String> keys = expected.keys(); keys.hasNext(); ) {
            String key = keys.next();
            assertEquals(what + " " + key, expected.get(key).toString(), actual.get(key).toString());
        }
    }
}
