// Stand-in for the app's server (not the real one): the wallet, payment, withdraw and red-packet
// endpoints of WyService. The bank, real-name and WeChat payment providers behind them are plain
// stand-ins: the bank signs and pays on a correct SMS code, the real-name check accepts a well-formed
// name and ID number, and WeChat payment never reports a payment as made.
package wyserver;

import static wyserver.Store.BAD_REQUEST;
import static wyserver.Store.BAD_SMS;
import static wyserver.Store.NEED_IDENTITY;
import static wyserver.Store.checkPassword;
import static wyserver.Store.money;
import static wyserver.Store.need;
import static wyserver.Store.yuan;
import static wyserver.WyServer.map;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import wyserver.Store.Card;
import wyserver.Store.Channel;
import wyserver.Store.Order;
import wyserver.Store.Packet;
import wyserver.Store.PacketLog;
import wyserver.Store.Payment;
import wyserver.Store.Sms;
import wyserver.Store.Tx;
import wyserver.Store.User;
import wyserver.Store.Withdrawal;
import wyserver.WyServer.Call;
import wyserver.WyServer.Reply;

/** Handlers answer the data of {code:0, data}; a Store.Fail becomes {code, message}. */
class Wallet {

    static final int PAGE_SIZE = 10;

    // ---- wallet and records ------------------------------------------------------------------

    Object info(Call c) {
        int pending = 0;
        for (Withdrawal w : c.store.withdrawals.values()) {
            if (w.userId.equals(c.user.id) && w.status == 0) {
                pending++;
            }
        }
        return map("balance", yuan(c.user.balance), "withdraws", String.valueOf(pending),
                "identity", c.user.realName != null);
    }

    Object transactions(Call c) {
        List<Object> items = new ArrayList<>();
        for (Tx t : c.store.txs) {
            if (t.userId.equals(c.user.id)) {
                items.add(map("description", t.description, "created_at", t.createdAt, "value", t.value));
            }
        }
        return page(items, c.q("page"));
    }

    Object withdrawLogs(Call c) {
        List<Object> items = new ArrayList<>();
        for (Withdrawal w : c.store.withdrawals.values()) {
            if (w.userId.equals(c.user.id)) {
                items.add(map("id", w.id, "bank_type", w.bankType,
                        "amount", w.amount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString(),
                        "user_bank_account_id", w.accountId, "bank_name", w.bankName, "bank_account", w.account,
                        "created_at", w.createdAt, "shuang_qian_withdraw_status", w.status));
            }
        }
        return page(items, c.q("page"));
    }

    /** Records are kept oldest first; a page lists them newest first. */
    static Map<String, Object> page(List<Object> oldestFirst, String pageParam) {
        List<Object> all = new ArrayList<>(oldestFirst);
        Collections.reverse(all);
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(pageParam));
        } catch (NumberFormatException ignored) {
        }
        int last = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        List<Object> item = all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
        return map("current_page", page, "last_page", last, "item", new ArrayList<>(item));
    }

    // ---- pay password ------------------------------------------------------------------------

    Object checkPayPwd(Call c) {
        return map("type", c.user.payPassword == null ? 2 : 1);
    }

    Object verifyPayPwd(Call c) {
        checkPassword(c.user, c.s("password"));
        return null;
    }

    Object setPayPwd(Call c) {
        if (c.user.payPassword != null) {
            need(c.user.payPassword.equals(c.s("old_password")), Store.WRONG_PASSWORD, "原支付密码错误");
        }
        c.user.payPassword = sixDigits(c.s("password"));
        return null;
    }

    Object resetPayPwdSms(Call c) {
        c.store.sendSms(c.user.id, "paypwd", c.user.phone);
        return map("mobile", Store.maskPhone(c.user.phone));
    }

    Object resetPayPwd(Call c) {
        String password = sixDigits(c.s("password"));
        c.store.checkSms(c.user.id, "paypwd", null, c.s("sms_code"), BAD_SMS, 200);
        c.user.payPassword = password;
        return null;
    }

    private static String sixDigits(String password) {
        need(password != null && password.matches("\\d{6}"), BAD_REQUEST, "支付密码须为6位数字");
        return password;
    }

    // ---- real-name check (the real-name provider is a stand-in: it accepts well-formed data) ----

    Object authSms(Call c) {
        need(c.user.realName == null, BAD_REQUEST, "已完成实名认证");
        String name = c.s("real_name"), idNo = c.s("id_no");
        need(name != null && !name.trim().isEmpty(), BAD_REQUEST, "请输入真实姓名");
        need(idNo != null && idNo.matches("\\d{17}[\\dXx]"), BAD_REQUEST, "身份证号格式错误");
        Sms s = c.store.sendSms(c.user.id, "auth", c.user.phone, "real_name", name.trim(), "id_no", idNo);
        return map("serialNo", s.seq);
    }

    Object authCreate(Call c) {
        need(c.user.realName == null, BAD_REQUEST, "已完成实名认证");
        Sms s = c.store.checkSms(c.user.id, "auth", c.s("sms_sn"), c.s("sms_code"), BAD_SMS, 200);
        need(s.data.get("id_no").equals(c.s("id_no")) && s.data.get("real_name").equals(trim(c.s("real_name"))),
                BAD_REQUEST, "实名信息与验证码不符");
        c.user.realName = s.data.get("real_name");
        c.user.idNo = s.data.get("id_no");
        return null;
    }

    // ---- bank cards --------------------------------------------------------------------------

    Object bankList(Call c) {
        List<Object> list = new ArrayList<>();
        for (Card card : c.user.cards) {
            list.add(cardJson(card));
        }
        return list;
    }

    Object bankCheck(Call c) {
        String number = c.q("bank_account");
        String bank = c.store.bankName(number);
        boolean bound = false;
        for (Card card : c.user.cards) {
            bound |= card.number.equals(number);
        }
        return map("bank_name", bank == null ? "" : bank, "can_bind", bank != null && Store.luhn(number) && !bound);
    }

    Object bankSms(Call c) {
        String number = c.s("bank_account");
        need(Store.luhn(number) && c.store.bankName(number) != null, BAD_REQUEST, "无法绑定此银行卡");
        Sms s = c.store.sendSms(c.user.id, "bank", c.s("telephone"), "bank_account", number, "telephone", c.s("telephone"));
        return map("seqNo", s.seq);
    }

    Object bankBind(Call c) {
        checkPassword(c.user, c.s("password"));
        Sms s = c.store.checkSms(c.user.id, "bank", c.s("sms_sn"), c.s("sms_code"), BAD_SMS, 200);
        need(s.data.get("bank_account").equals(c.s("bank_account")) && s.data.get("telephone").equals(c.s("telephone")),
                BAD_REQUEST, "银行卡信息与验证码不符");
        for (Card card : c.user.cards) {
            need(!card.number.equals(s.data.get("bank_account")), BAD_REQUEST, "该银行卡已绑定");
        }
        Card card = new Card();
        card.id = c.store.id("c");
        card.number = s.data.get("bank_account");
        card.phone = s.data.get("telephone");
        card.bankName = c.store.bankName(card.number);
        c.user.cards.add(card);
        return cardJson(card);
    }

    Object bankUnbind(Call c) {
        c.user.cards.remove(c.store.card(c.user, c.s("bank_account_id")));
        return null;
    }

    private static Map<String, Object> cardJson(Card card) {
        return map("id", card.id, "bank_name", card.bankName, "bank_account", card.number);
    }

    // ---- recharge and payments ---------------------------------------------------------------

    Object rechargeOptions(Call c) {
        return c.store.seed.rechargeOptions;
    }

    /** Bank card and WeChat; for a shop order (order_id given) also the balance, "cash". */
    Object paymentChannels(Call c) {
        String orderId = c.q("order_id");
        if (orderId != null) {
            shopOrder(c, orderId);
        }
        List<Object> list = new ArrayList<>();
        for (Channel ch : c.store.seed.paymentChannels) {
            if ("cash".equals(ch.identity)) {
                if (orderId != null) {
                    list.add(map("id", ch.id, "identity", ch.identity, "name", ch.name + "（￥" + yuan(c.user.balance) + "）",
                            "pay_max", yuan(c.user.balance)));
                }
            } else {
                list.add(map("id", ch.id, "identity", ch.identity, "name", ch.name, "pay_max", ch.payMax));
            }
        }
        return list;
    }

    /** A recharge (amount) or a shop order (order_id); "cash" pays the order at once. */
    Object paymentOrder(Call c) {
        Channel ch = c.store.channel(c.store.seed.paymentChannels, c.s("channel_id"));
        String orderId = c.s("order_id");
        Order order = orderId == null ? null : shopOrder(c, orderId);
        BigDecimal amount = order != null ? order.amount : money(c.s("amount"));
        need(order != null || !"cash".equals(ch.identity), BAD_REQUEST, "充值不支持余额支付");
        need("cash".equals(ch.identity) || amount.compareTo(new BigDecimal(ch.payMax)) <= 0, BAD_REQUEST,
                "超过该渠道单笔限额" + ch.payMax + "元");
        Card card = null;
        if ("cash".equals(ch.identity)) {
            checkPassword(c.user, c.s("password"));
            c.store.debit(c.user, amount, "商城订单-" + order.title);
            order.paid = true;
        } else if (!"wxapp".equals(ch.identity)) {
            card = c.store.card(c.user, c.s("bank_account_id"));
        }
        Payment p = new Payment();
        p.id = c.store.id("P");
        p.userId = c.user.id;
        p.orderId = orderId;
        p.amount = amount;
        p.cardId = card == null ? null : card.id;
        p.paid = "cash".equals(ch.identity);
        c.store.payments.put(p.id, p);
        return "wxapp".equals(ch.identity) ? weChatPrepay(c, p) : map("auth", card != null && card.signed, "payment_id", p.id);
    }

    /** WeChat payment stand-in: answers the fields of a WeChat PayReq; it never confirms a payment. */
    private Object weChatPrepay(Call c, Payment p) {
        String appId = c.store.seed.wechatAppId, partnerId = "1900000109", prepayId = "wx" + p.id + c.store.randomHex(8);
        String nonce = c.store.randomHex(16), timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign hashes only the six sorted fields, unlike WeChat Pay's signing rule, which
        // appends the merchant's API key before taking the MD5.
        String sign = md5("appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partnerId
                + "&prepayid=" + prepayId + "&timestamp=" + timestamp);
        return map("auth", false, "payment_id", p.id, "appid", appId, "partnerid", partnerId, "prepayid", prepayId,
                "package_value", "Sign=WXPay", "noncestr", nonce, "timestamp", timestamp, "sign", sign);
    }

    /** type "auth" sends the signing SMS to the card's phone; type "sign" signs the card with the code. */
    Object authRecharge(Call c) {
        Card card = c.store.card(c.user, c.s("bank_account_id"));
        bankPayment(c, c.s("payment_id"));
        if ("auth".equals(c.s("type"))) {
            need(!card.signed, BAD_REQUEST, "该银行卡已签约");
            c.store.sendSms(c.user.id, "sign", card.phone, "card", card.id);
        } else {
            Sms s = c.store.checkSms(c.user.id, "sign", null, c.s("sms_code"), BAD_SMS, 200);
            need(card.id.equals(s.data.get("card")), BAD_REQUEST, "银行卡与验证码不符");
            card.signed = true;
        }
        return null;
    }

    Object rechargeSms(Call c) {
        Card card = c.store.card(c.user, c.s("bank_account_id"));
        Payment p = bankPayment(c, c.s("payment_id"));
        need(card.signed, BAD_REQUEST, "该银行卡还没有进行支付签约");
        Sms s = c.store.sendSms(c.user.id, "recharge", card.phone, "payment", p.id, "card", card.id);
        return map("recharge_id", p.id, "bank_account_id", card.id, "sms_seq_no", s.seq);
    }

    /** The bank pays on a correct code: a recharge credits the balance, a shop order is marked paid. */
    Object rechargePay(Call c) {
        Card card = c.store.card(c.user, c.s("bank_account_id"));
        Payment p = bankPayment(c, c.s("payment_id"));
        Sms s = c.store.checkSms(c.user.id, "recharge", c.s("sms_seq_no"), c.s("sms_code"), BAD_SMS, 200);
        need(p.id.equals(s.data.get("payment")) && card.id.equals(s.data.get("card")), BAD_REQUEST, "支付单与验证码不符");
        p.cardId = card.id;
        p.paid = true;
        if (p.orderId != null) {
            Order order = shopOrder(c, p.orderId);
            order.paid = true;
        } else {
            c.store.credit(c.user, p.amount, "充值-" + card.bankName + "(" + tail(card.number) + ")");
            notice(c, c.user, "wy:recharge", "sn", p.id, "amount", yuan(p.amount), "datetime", Store.now());
        }
        return null;
    }

    private Order shopOrder(Call c, String orderId) {
        Order o = c.store.orders.get(orderId);
        need(o != null, BAD_REQUEST, "订单不存在");
        need(!o.paid, BAD_REQUEST, "订单已支付");
        return o;
    }

    private Payment bankPayment(Call c, String paymentId) {
        Payment p = paymentId == null ? null : c.store.payments.get(paymentId);
        need(p != null && p.userId.equals(c.user.id) && p.cardId != null, BAD_REQUEST, "支付单不存在");
        need(!p.paid, BAD_REQUEST, "该支付单已完成");
        return p;
    }

    // ---- withdraw ----------------------------------------------------------------------------

    Object withdrawChannels(Call c) {
        money(c.q("amount"));
        List<Object> list = new ArrayList<>();
        for (Channel ch : c.store.seed.withdrawChannels) {
            list.add(map("id", ch.id, "identity", ch.identity, "name", ch.name, "max", ch.max));
        }
        return list;
    }

    /** Bound: code 0; unbound: a non-zero code, and data still carries the real name. */
    Object wxAccount(Call c) {
        User u = c.user;
        String realName = u.realName == null ? "" : u.realName;
        if (u.wx == null) {
            return new Reply(200, map("code", BAD_REQUEST, "message", "未绑定微信提现账户",
                    "data", map("description", "", "real_name", realName, "bank_account_id", "")));
        }
        return map("description", u.wx.nickname, "real_name", realName, "bank_account_id", u.wx.id);
    }

    /** The WeChat authorisation stand-in turns the code into that WeChat account's open id. */
    Object wxAccountBind(Call c) {
        need(c.user.wx == null, BAD_REQUEST, "已绑定微信提现账户");
        Store.WxAccount wx = new Store.WxAccount();
        wx.id = c.store.id("wx");
        wx.openid = WyServer.openIdOf(c.s("code"));
        wx.nickname = "微信用户 " + c.user.name;
        c.user.wx = wx;
        return null;
    }

    Object wxAccountUnbind(Call c) {
        need(c.user.wx != null, BAD_REQUEST, "未绑定微信提现账户");
        c.user.wx = null;
        return null;
    }

    /** Makes a pending withdrawal (status 0); the SMS step completes it. */
    Object withdrawApply(Call c) {
        Channel ch = c.store.channel(c.store.seed.withdrawChannels, c.s("provider_id"));
        BigDecimal amount = money(c.s("amount"));
        checkPassword(c.user, c.s("password"));
        need(amount.compareTo(new BigDecimal(ch.max)) <= 0, BAD_REQUEST, "超过单笔提现限额" + ch.max + "元");
        BigDecimal fee = Store.withdrawFee(amount);
        need(amount.compareTo(fee) > 0, BAD_REQUEST, "提现金额不足以支付手续费" + yuan(fee) + "元");
        need(c.user.balance.compareTo(amount) >= 0, Store.NO_MONEY, "余额不足");
        Withdrawal w = new Withdrawal();
        w.bankType = "wechat".equals(ch.identity) ? 2 : 1;
        account(c, w, c.s("bank_account_id"));
        w.id = c.store.id("W");
        w.userId = c.user.id;
        w.amount = amount;
        w.fee = fee;
        w.createdAt = Store.now();
        c.store.withdrawals.put(w.id, w);
        notice(c, c.user, "wy:applywithdraw", "amount", yuan(w.amount), "bank_name", w.bankName,
                "bank_card", tail(w.account), "applied_at", w.createdAt);
        return map("id", w.id);
    }

    Object withdrawSms(Call c) {
        Withdrawal w = pendingWithdrawal(c, c.s("withdraw_id"));
        account(c, w, c.s("bank_account_id"));
        Sms s = c.store.sendSms(c.user.id, "withdraw", c.user.phone, "withdraw", w.id);
        return map("sms_seq_no", s.seq);
    }

    /** Debits the amount (the fee is inside it: the user receives amount - fee) and records both. */
    Object withdraw(Call c) {
        Withdrawal w = pendingWithdrawal(c, c.s("withdraw_id"));
        Sms s = c.store.checkSms(c.user.id, "withdraw", c.s("sms_seq_no"), c.s("sms_code"), BAD_SMS, 200);
        need(w.id.equals(s.data.get("withdraw")), BAD_REQUEST, "提现单与验证码不符");
        account(c, w, c.s("bank_account_id"));
        need(c.user.balance.compareTo(w.amount) >= 0, Store.NO_MONEY, "余额不足");
        c.store.debit(c.user, w.amount.subtract(w.fee), "提现-" + w.bankName + "(" + tail(w.account) + ")");
        c.store.debit(c.user, w.fee, "提现手续费");
        w.status = 1;
        notice(c, c.user, "wy:withdraw", "amount", yuan(w.amount.subtract(w.fee)), "bank_name", w.bankName,
                "bank_card", tail(w.account), "applied_at", w.createdAt, "received_at", Store.now());
        return null;
    }

    private Withdrawal pendingWithdrawal(Call c, String id) {
        Withdrawal w = id == null ? null : c.store.withdrawals.get(id);
        need(w != null && w.userId.equals(c.user.id), BAD_REQUEST, "提现单不存在");
        need(w.status == 0, BAD_REQUEST, "该提现已完成");
        return w;
    }

    /** Sets the withdrawal's account: a bank card of the user (bank_type 1), or the bound WeChat account (2). */
    private void account(Call c, Withdrawal w, String accountId) {
        if (w.bankType == 2) {
            need(c.user.wx != null && c.user.wx.id.equals(accountId), BAD_REQUEST, "请先绑定微信提现账户");
            w.bankName = "微信";
            w.account = c.user.wx.openid;
        } else {
            Card card = c.store.card(c.user, accountId);
            w.bankName = card.bankName;
            w.account = card.number;
        }
        w.accountId = accountId;
    }

    /** A wallet notice: a private message from the customer-service user to the user concerned. */
    private static void notice(Call c, User to, String objectName, Object... fields) {
        c.deliver(c.store.seed.customerService, "PRIVATE", to.id, objectName, map(fields));
    }

    private static String tail(String number) {
        return number.length() <= 4 ? number : number.substring(number.length() - 4);
    }

    // ---- red packets -------------------------------------------------------------------------

    /**
     * scene "1": private, account = the user, one packet; scene "2": group, account = the group,
     * quantity parts, lucky (random, each at least 0.01): the app does not tell the server the
     * packet's type. amount is always the total.
     */
    Object luckySend(Call c) {
        User u = c.user;
        need(u.realName != null, NEED_IDENTITY, "根据国家法规对支付服务实名制的要求，你需要进行实名认证，才能继续使用钱包功能");
        Packet p = new Packet();
        p.scene = c.s("scene");
        p.targetId = c.s("account");
        int quantity;
        if ("1".equals(p.scene)) {
            need(!c.store.user(p.targetId, 200).id.equals(u.id), BAD_REQUEST, "不能给自己发红包");
            quantity = 1;
            p.entityType = 1;
        } else {
            need("2".equals(p.scene), BAD_REQUEST, "红包类型错误");
            need(c.store.group(p.targetId, 200).members.contains(u.id), BAD_REQUEST, "你不在该群中");
            try {
                quantity = Integer.parseInt(c.s("quantity"));
            } catch (NumberFormatException e) {
                quantity = 0;
            }
            need(quantity >= 1 && quantity <= 100, BAD_REQUEST, "红包个数须为1-100个");
            p.entityType = 2;
        }
        p.amount = money(c.s("amount"));
        int cents = p.amount.movePointRight(2).intValueExact();
        need(cents >= quantity, BAD_REQUEST, "单个红包金额不可低于0.01元");
        checkPassword(u, c.s("password"));
        c.store.debit(u, p.amount, "发红包");
        for (int left = cents, n = quantity; n > 0; n--) {
            // lucky: each part 0.01 .. twice the mean of what is left
            int part = n == 1 ? left : 1 + c.store.randomInt(Math.min(left - (n - 1), Math.max(1, 2 * left / n)));
            p.parts.add(BigDecimal.valueOf(part, 2));
            left -= part;
        }
        p.id = c.store.id("LM");
        p.senderId = u.id;
        String desc = c.s("desc");
        p.desc = desc == null || desc.trim().isEmpty() ? "恭喜发财，大吉大利" : desc.trim();
        p.sentAt = System.currentTimeMillis();
        c.store.packets.put(p.id, p);
        c.deliver(u.id, conversationType(p), p.targetId, "wy:luckymoney", map("desc", p.desc, "lm_id", p.id));
        return map("lm_id", p.id);
    }

    Object luckyDetail(Call c) {
        return detail(visiblePacket(c, c.q("lm_id")));
    }

    /** Once per user; the last part closes the packet; a late receiver gets money null. */
    Object luckyReceive(Call c) {
        Packet p = visiblePacket(c, c.s("lm_id"));
        need("2".equals(p.scene) || !p.senderId.equals(c.user.id), BAD_REQUEST, "红包已发给对方，等待对方领取");
        for (PacketLog l : p.logs) {
            if (l.userId.equals(c.user.id)) {
                return receiveReply("你已领取过该红包", yuan(l.amount), false, p);
            }
        }
        if (p.logs.size() >= p.parts.size()) {
            return receiveReply("手慢了，红包派完了", null, false, p);
        }
        need(!p.returned, BAD_REQUEST, "该红包已过期，剩余金额已退回");
        PacketLog log = new PacketLog();
        log.userId = c.user.id;
        log.amount = p.parts.get(p.logs.size());
        log.at = Store.now();
        p.logs.add(log);
        c.store.credit(c.user, log.amount, "领取红包");
        String type = conversationType(p), target = "1".equals(p.scene) ? p.senderId : p.targetId;
        c.deliver(c.user.id, type, target, "wy:luckymoneyreceipt", map("lm_id", p.id, "desc", p.desc,
                "amount", yuan(log.amount), "from", p.senderId, "msg_sender_id", c.user.id));
        if (p.logs.size() == p.parts.size()) {
            p.finishedAt = System.currentTimeMillis();
            if (p.entityType == 2) {
                PacketLog best = best(p);
                c.deliver(p.senderId, type, target, "wy:luckymoneybest", map("lm_id", p.id, "desc", p.desc,
                        "amount", yuan(best.amount), "from", p.senderId, "best", best.userId,
                        "duration", String.valueOf((p.finishedAt - p.sentAt) / 1000)));
            }
        }
        return receiveReply("领取成功", yuan(log.amount), true, p);
    }

    private Reply receiveReply(String message, String money, boolean isNew, Packet p) {
        return new Reply(200, map("code", 0, "message", message, "data",
                map("money", money, "is_new", isNew, "detail", detail(p))));
    }

    /** The last of the largest parts received: the first in the detail's newest-first list, as RpDetailActivity marks it. */
    private static PacketLog best(Packet p) {
        PacketLog best = p.logs.get(0);
        for (PacketLog l : p.logs) {
            best = l.amount.compareTo(best.amount) >= 0 ? l : best;
        }
        return best;
    }

    /** Packets not fully claimed within the seed's lifetime: the rest goes back to the sender, with a notice. */
    void returnExpired(Call c) {
        long lifetime = c.store.seed.luckyMoneyLifetime;
        for (Packet p : c.store.packets.values()) {
            if (p.returned || p.logs.size() >= p.parts.size() || System.currentTimeMillis() - p.sentAt < lifetime * 1000) {
                continue;
            }
            BigDecimal rest = p.amount;
            for (PacketLog l : p.logs) {
                rest = rest.subtract(l.amount);
            }
            p.returned = true;
            User sender = c.store.users.get(p.senderId);
            c.store.credit(sender, rest, "红包退回");
            notice(c, sender, "wy:luckmoneybackout", "amount", yuan(rest), "note", p.desc, "returned_at", Store.now(),
                    "reason", "红包超过" + (lifetime % 3600 == 0 ? lifetime / 3600 + "小时" : lifetime + "秒") + "未被领取");
        }
    }

    private Packet visiblePacket(Call c, String id) {
        Packet p = id == null ? null : c.store.packets.get(id);
        need(p != null, BAD_REQUEST, "红包不存在");
        boolean visible = "1".equals(p.scene) ? p.senderId.equals(c.user.id) || p.targetId.equals(c.user.id)
                : c.store.group(p.targetId, 200).members.contains(c.user.id) || p.senderId.equals(c.user.id);
        need(visible, BAD_REQUEST, "无权查看该红包");
        return p;
    }

    private static Map<String, Object> detail(Packet p) {
        BigDecimal consume = BigDecimal.ZERO;
        List<Object> logs = new ArrayList<>();
        for (PacketLog l : p.logs) {
            consume = consume.add(l.amount);
            logs.add(0, map("im_account", l.userId, "amount", yuan(l.amount), "updated_at", l.at));
        }
        return map("id", p.id, "description", p.desc, "amount", yuan(p.amount), "quantity", p.parts.size(),
                "consume_quantity", p.logs.size(), "consume", consume.doubleValue(), "entity_type", p.entityType,
                "status", p.logs.size() < p.parts.size() ? 0 : 1, "logs", logs);
    }

    private static String conversationType(Packet p) {
        return "1".equals(p.scene) ? "PRIVATE" : "GROUP";
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
