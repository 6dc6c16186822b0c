// Stand-in for the app's server (not the real one): the in-memory state behind WyServer, seeded
// from wyserver/seed.json. The bank, real-name, SMS gateway and WeChat providers behind it are
// plain stand-ins: the SMS gateway writes each code to the log, the bank knows a small prefix table.
package wyserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** All server state. Not thread-safe on its own: WyServer runs every request under one lock. */
class Store {

    /** A business error: answered as {code, message} (HTTP 200 for wallet calls, http for others). */
    static class Fail extends RuntimeException {
        final int code;
        final int http;

        Fail(int code, String message) {
            this(code, message, 400);
        }

        Fail(int code, String message, int http) {
            super(message);
            this.code = code;
            this.http = http;
        }
    }

    // Business codes (the app tests 0 = success, 101 = real-name check missing; 1000 on wx_register).
    static final int BAD_REQUEST = 1, WRONG_PASSWORD = 2, NO_MONEY = 3, BAD_SMS = 4, NEED_IDENTITY = 101;

    static class User {
        String id, name, portrait, phone, token, openid;
        Map<String, String> aliases = new HashMap<>();
        BigDecimal balance = BigDecimal.ZERO;
        String payPassword, realName, idNo;
        List<Card> cards = new ArrayList<>();
        WxAccount wx;
    }

    static class Group {
        String id, name, portrait;
        List<String> members = new ArrayList<>();
        Map<String, String> nicknames = new HashMap<>();
    }

    static class Card {
        String id, number, phone, bankName;
        boolean signed;
    }

    static class WxAccount {
        String id, openid, nickname;
    }

    static class Channel {
        String id, identity, name, payMax, max;
    }

    static class Order {
        String id, title;
        BigDecimal amount;
        boolean paid;
    }

    static class Payment {
        String id, userId, cardId, orderId;
        BigDecimal amount;
        boolean paid;
    }

    static class Withdrawal {
        String id, userId, accountId, bankName, account, createdAt;
        int bankType, status; // bankType 1 = bank card, 2 = WeChat; status 0 = waits for SMS, 1 = done
        BigDecimal amount, fee;
    }

    static class Packet {
        String id, senderId, scene, targetId, desc;
        int entityType; // 1 = normal / private, 2 = lucky
        BigDecimal amount;
        List<BigDecimal> parts = new ArrayList<>();
        List<PacketLog> logs = new ArrayList<>(); // receive order
        long sentAt, finishedAt;
        boolean returned;
    }

    static class PacketLog {
        String userId, at;
        BigDecimal amount;
    }

    static class Tx {
        String userId, description, value, createdAt;
    }

    static class Sms {
        String code, seq;
        Map<String, String> data = new HashMap<>();
        long expires;
    }

    /** seed.json, read with snake_case keys. */
    static class Seed {
        List<SeedUser> users;
        List<Group> groups;
        Map<String, String> bankPrefixes;
        List<String> rechargeOptions;
        List<Channel> paymentChannels, withdrawChannels;
        List<Order> shopOrders;
        String customerService, wechatAppId;
        Map<String, String> app;
        long luckyMoneyLifetime; // seconds; a packet not fully claimed by then goes back to its sender
    }

    static class SeedUser extends User {
        List<Card> bankCards;
    }

    final Seed seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, Order> orders = new HashMap<>();
    final Map<String, Payment> payments = new HashMap<>();
    final Map<String, Withdrawal> withdrawals = new LinkedHashMap<>();
    final Map<String, Packet> packets = new HashMap<>();
    final List<Tx> txs = new ArrayList<>();
    final Map<String, Sms> sms = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000, nextSeq = 880000;

    Store() {
        InputStream in = Store.class.getResourceAsStream("/wyserver/seed.json");
        if (in == null) {
            throw new IllegalStateException("wyserver/seed.json is not on the class path");
        }
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        for (SeedUser u : seed.users) {
            if (u.bankCards != null) {
                for (Card c : u.bankCards) {
                    c.id = id("c");
                    c.bankName = bankName(c.number);
                    u.cards.add(c);
                }
                u.bankCards = null;
            }
            u.balance = u.balance.setScale(2, RoundingMode.HALF_UP);
            users.put(u.id, u);
        }
        for (Group g : seed.groups) {
            groups.put(g.id, g);
        }
        for (Order o : seed.shopOrders) {
            orders.put(o.id, o);
        }
    }

    // ---- lookups -----------------------------------------------------------------------------

    User userByToken(String token) {
        for (User u : users.values()) {
            if (u.token != null && u.token.equals(token)) {
                return u;
            }
        }
        return null;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    User user(String id, int http) {
        User u = id == null ? null : users.get(id);
        if (u == null) {
            throw new Fail(http == 200 ? BAD_REQUEST : 404, "用户不存在", http);
        }
        return u;
    }

    Group group(String id, int http) {
        Group g = id == null ? null : groups.get(id);
        if (g == null) {
            throw new Fail(http == 200 ? BAD_REQUEST : 404, "群组不存在", http);
        }
        return g;
    }

    Card card(User u, String cardId) {
        for (Card c : u.cards) {
            if (c.id.equals(cardId)) {
                return c;
            }
        }
        throw new Fail(BAD_REQUEST, "银行卡不存在");
    }

    Channel channel(List<Channel> list, String id) {
        for (Channel c : list) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        throw new Fail(BAD_REQUEST, "不支持的渠道");
    }

    /** The bank stand-in: longest matching prefix of the table in seed.json, or null. */
    String bankName(String number) {
        String best = null;
        int len = 0;
        for (Map.Entry<String, String> e : seed.bankPrefixes.entrySet()) {
            if (number != null && number.startsWith(e.getKey()) && e.getKey().length() > len) {
                best = e.getValue();
                len = e.getKey().length();
            }
        }
        return best;
    }

    static boolean luhn(String number) {
        if (number == null || !number.matches("\\d{15,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = number.length() - 1, j = 0; i >= 0; i--, j++) {
            int d = number.charAt(i) - '0';
            if (j % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    // ---- rules shared by the handlers ---------------------------------------------------------

    static void need(boolean ok, int code, String message) {
        if (!ok) {
            throw new Fail(code, message);
        }
    }

    static void checkPassword(User u, String password) {
        need(u.payPassword != null, WRONG_PASSWORD, "请先设置支付密码");
        need(u.payPassword.equals(password), WRONG_PASSWORD, "支付密码错误");
    }

    /** A positive yuan amount with at most two decimals. */
    static BigDecimal money(String s) {
        BigDecimal v;
        try {
            v = new BigDecimal(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(BAD_REQUEST, "金额格式错误");
        }
        need(v.signum() > 0 && v.stripTrailingZeros().scale() <= 2, BAD_REQUEST, "金额格式错误");
        return v.setScale(2, RoundingMode.UNNECESSARY);
    }

    static String yuan(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Withdraw fee, as WithDrawActivity's preview shows it: 0.6% of the amount plus 1.00 yuan. */
    static BigDecimal withdrawFee(BigDecimal amount) {
        return amount.multiply(new BigDecimal("0.006")).add(BigDecimal.ONE).setScale(2, RoundingMode.HALF_UP);
    }

    void debit(User u, BigDecimal amount, String description) {
        need(u.balance.compareTo(amount) >= 0, NO_MONEY, "余额不足");
        u.balance = u.balance.subtract(amount);
        record(u, description, amount.negate());
    }

    void credit(User u, BigDecimal amount, String description) {
        u.balance = u.balance.add(amount);
        record(u, description, amount);
    }

    private void record(User u, String description, BigDecimal value) {
        Tx t = new Tx();
        t.userId = u.id;
        t.description = description;
        t.value = yuan(value);
        t.createdAt = now();
        txs.add(t);
    }

    // ---- SMS gateway stand-in ----------------------------------------------------------------

    /** Makes a new code for (owner, purpose), replacing any earlier one, and logs it. */
    Sms sendSms(String owner, String purpose, String phone, String... data) {
        need(phone != null && phone.matches("1\\d{10}"), BAD_REQUEST, "手机号格式错误");
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1000000));
        s.seq = String.valueOf(++nextSeq);
        s.expires = System.currentTimeMillis() + 10 * 60 * 1000;
        for (int i = 0; i + 1 < data.length; i += 2) {
            s.data.put(data[i], data[i + 1]);
        }
        sms.put(owner + "/" + purpose, s);
        WyServer.LOG.info("SMS " + phone + " " + purpose + " code=" + s.code + " seq=" + s.seq);
        return s;
    }

    /** Checks and uses up the code; seq is checked unless null (calls that carry no number). */
    Sms checkSms(String owner, String purpose, String seq, String code, int failCode, int http) {
        Sms s = sms.get(owner + "/" + purpose);
        if (s == null || s.expires < System.currentTimeMillis()) {
            throw new Fail(failCode, s == null ? "请先获取验证码" : "验证码已过期", http);
        }
        if (seq != null && !seq.equals(s.seq)) {
            throw new Fail(failCode, "短信流水号不匹配", http);
        }
        if (!s.code.equals(code)) {
            throw new Fail(failCode, "验证码错误", http);
        }
        sms.remove(owner + "/" + purpose);
        return s;
    }

    static String maskPhone(String phone) {
        return phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    // ---- ids and time ------------------------------------------------------------------------

    String id(String prefix) {
        return prefix + (++nextId);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    int randomInt(int bound) {
        return random.nextInt(bound);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
