// Stand-in for the remote lucky-money, IM sign-in and bank-directory servers (tests and example only; not part of the SDK).
package com.easemob.luckymoneystub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the remote lucky-money, IM and bank-directory servers, used only by the tests and the
 * example; not part of the SDK.
 * <p>
 * The shared state behind every path of {@link RemoteStandIn}: users with their tokens, wallets,
 * cards and devices, packets with their shares, pending SMS bills, and the small bank tables. Money
 * is kept in cents. JSON comes from the org.json of android-all, which is on the class path wherever
 * the stand-in runs (Robolectric tests and the example). Its RemoteStandIn locks around every use.
 */
final class StandInState {

    /** A business error, answered as HTTP 200 {"code":code,"message":message,"data":null}. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class User {
        String id, payPwd, phone, device, day = "";
        long balance, dayNoPwd, dayCard, daySent;
        Card card;
        final List<Share> received = new ArrayList<>();
        final List<Packet> sent = new ArrayList<>();
    }

    static final class Card {
        String id, no, bankNo, bankName, phone, province = "", city = "", branchName = "", branchCode = "";
    }

    static final class Packet {
        String id, type, message, senderName, senderAvatar;
        User sender;
        long amount, sentAt;
        long[] shares;
        final List<Share> taken = new ArrayList<>();
    }

    static final class Share {
        Packet packet;
        User user;
        String nickname, avatar;
        long money, at;
    }

    /** An SMS-confirmed step: "bind", "recharge" or "device". */
    static final class Bill {
        String ref, kind, phone, code, device;
        User user;
        Card card;
        long amount;
        boolean done;
    }

    static final long NO_PWD_QUOTA = 20000, CARD_QUOTA = 500000, DAY_QUOTA = 2000000, PACKET_QUOTA = 20000;
    static final String DEFAULT_PHONE = "13800000000";

    /** Card prefix, bank number, bank name, card number length. */
    private static final String[][] BINS = {
            {"622588", "0308", "招商银行", "16"}, {"621700", "0105", "中国建设银行", "19"},
            {"622202", "0102", "中国工商银行", "19"}, {"622848", "0103", "中国农业银行", "19"},
            {"621661", "0104", "中国银行", "19"}};
    private static final String[][] PROVINCES = {{"11", "北京"}, {"31", "上海"}, {"33", "浙江"}, {"44", "广东"}};
    /** Province number, city number, city name, then the districts that have a branch. */
    private static final String[][] CITIES = {
            {"11", "1100", "北京", "海淀", "朝阳"}, {"31", "3100", "上海", "浦东", "徐汇"},
            {"33", "3301", "杭州", "西湖", "滨江"}, {"33", "3302", "宁波", "鄞州"},
            {"44", "4401", "广州", "天河", "越秀"}, {"44", "4403", "深圳", "南山", "福田"}};

    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Set<String> expired = new HashSet<>();
    private final Map<String, User> newIds = new HashMap<>();
    private final Map<String, Packet> packets = new HashMap<>();
    private final Map<String, Bill> bills = new HashMap<>();
    private final Map<String, Bill> trades = new HashMap<>();
    private final Map<String, User> tickets = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final List<String> logs = new ArrayList<>();
    private int seq;

    // ---- users and tokens

    User user(String id) {
        if (!users.containsKey(id)) {
            users.put(id, new User());
            users.get(id).id = id;
        }
        return users.get(id);
    }

    /** A new token for the user; the first device seen becomes the one on record. */
    String issueToken(String userId, String device) {
        User u = user(userId);
        if (u.device == null && !empty(device)) u.device = device;
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, u);
        return token;
    }

    /** The IM password grant (a plain stand-in: any password is taken). */
    String imToken(String name) {
        user(name);
        return "im-" + Long.toHexString(random.nextLong());
    }

    void expireTokens(String userId) {
        for (Map.Entry<String, User> e : new ArrayList<>(tokens.entrySet())) {
            if (e.getValue().id.equals(userId)) {
                tokens.remove(e.getKey());
                expired.add(e.getKey());
            }
        }
    }

    User auth(String token, String device) {
        if (token != null && expired.contains(token)) throw new Fail("-1", "token expired");
        User u = token == null ? null : tokens.get(token);
        if (u == null) throw new Fail("-2", "token invalid");
        if (u.device == null && !empty(device)) u.device = device;
        rollDay(u);
        return u;
    }

    // ---- settings and wallet

    JSONObject settings() {
        JSONArray greetings = new JSONArray().put("恭喜发财，大吉大利").put("新年快乐，万事如意").put("一点心意，请笑纳");
        // Empty image URLs: the client then keeps its own backgrounds.
        return obj("Greetings", greetings, "HbImageOpen", obj("1x", ""), "HbImageView", obj("1x", ""),
                "SingleHbQuota", money(PACKET_QUOTA));
    }

    JSONObject wallet(User u) {
        JSONObject card = new JSONObject();
        if (u.card != null) {
            card = obj("BankName", u.card.bankName, "CardSuffix", u.card.no.substring(u.card.no.length() - 4),
                    "Telephone", mask(u.card.phone), "CardId", u.card.id);
        }
        return obj("Balance", money(u.balance), "HasPayPwd", u.payPwd != null,
                "NoPwdQuota", quota(NO_PWD_QUOTA, u.dayNoPwd, "免密支付单日限额"),
                "JdQuota", quota(CARD_QUOTA, u.dayCard, "银行卡支付单日限额"),
                "SingleDayQuota", quota(DAY_QUOTA, u.daySent, "发红包单日限额"), "BankCard", card);
    }

    JSONObject card(User u) {
        Card c = u.card;
        if (c == null) return new JSONObject();
        String masked = c.no.substring(0, 4) + "********" + c.no.substring(c.no.length() - 4);
        return obj("CardId", c.id, "PayPwd", u.payPwd != null ? "1" : "0", "CardNo", masked, "BankNo", c.bankNo,
                "BankName", c.bankName, "Province", c.province, "City", c.city,
                "BankBranchName", c.branchName, "BankBranchCode", c.branchCode);
    }

    // ---- packets

    JSONObject generateId(User u) {
        String id = "hb" + System.currentTimeMillis() + (++seq);
        newIds.put(id, u);
        return obj("ID", id);
    }

    JSONObject send(User u, Map<String, String> f, String device) {
        if (u.device != null && !empty(device) && !u.device.equals(device)) {
            throw new Fail("101", "检测到您更换了设备，请验证手机号");
        }
        String id = f.get("ID");
        if (id == null || newIds.get(id) != u) throw new Fail("3001", "红包ID无效");
        boolean group = f.containsKey("GroupId");
        String type = group ? f.get("Type") : "";
        if (group && !"rand".equals(type) && !"avg".equals(type)) throw new Fail("3002", "红包类型无效");
        int count = group ? intOf(f.get("Count"), 0) : 1;
        if (count < 1 || count > 100) throw new Fail("3002", "红包个数须在1到100之间");
        long amount = cents(f.get("Amount"));
        if (amount < count) throw new Fail("3002", "单个红包金额不能少于0.01元");
        if (amount > PACKET_QUOTA * count) throw new Fail("3004", "单个红包金额不能超过" + money(PACKET_QUOTA) + "元");
        if (u.daySent + amount > DAY_QUOTA) throw new Fail("3004", "超出发红包单日限额");
        String billRef = f.get("BillRef");
        if (!empty(billRef)) {
            Bill paid = trades.get(billRef);
            if (paid == null || paid.user != u || paid.amount != amount) throw new Fail("3007", "支付凭证无效");
            trades.remove(billRef);
        } else {
            if (u.payPwd != null && !u.payPwd.equals(f.get("PayPwd"))) throw new Fail("3003", "支付密码错误，请重试");
            if (u.payPwd == null && u.dayNoPwd + amount > NO_PWD_QUOTA) throw new Fail("3004", "超出免密支付单日限额");
            if (u.balance < amount) throw new Fail("3005", "零钱余额不足");
            u.balance -= amount;
            if (u.payPwd == null) u.dayNoPwd += amount;
        }
        u.daySent += amount;
        Packet p = new Packet();
        p.id = id;
        p.type = type;
        p.message = orEmpty(f.get("Message"));
        p.senderName = orEmpty(f.get("Nickname"));
        p.senderAvatar = empty(f.get("Avatar")) ? "none" : f.get("Avatar");
        p.sender = u;
        p.amount = amount;
        p.sentAt = System.currentTimeMillis();
        p.shares = split(amount, count, "rand".equals(type));
        newIds.remove(id);
        packets.put(id, p);
        u.sent.add(0, p);
        return obj("ID", id);
    }

    /** Equal shares (any odd cents go to the first ones), or random shares of at least one cent. */
    private long[] split(long amount, int count, boolean rand) {
        long[] shares = new long[count];
        long left = amount;
        for (int i = 0; i < count; i++) {
            int n = count - i;
            if (!rand) {
                shares[i] = amount / count + (i < amount % count ? 1 : 0);
            } else if (n == 1) {
                shares[i] = left;
            } else {
                long max = Math.min(2 * left / n, left - (n - 1));
                shares[i] = 1 + (long) (random.nextDouble() * max);
                shares[i] = Math.min(shares[i], max);
            }
            left -= shares[i];
        }
        return shares;
    }

    private Packet packet(String id) {
        Packet p = id == null ? null : packets.get(id);
        if (p == null) throw new Fail("3006", "红包不存在");
        return p;
    }

    JSONObject receive(User u, Map<String, String> f) {
        Packet p = packet(f.get("ID"));
        if (shareOf(p, u) == null) {
            if ("".equals(p.type) && p.sender == u) throw new Fail("3014", "不能领取自己发出的红包");
            if (p.taken.size() == p.shares.length) throw new Fail("3013", "手慢了，红包派完了");
            Share s = new Share();
            s.packet = p;
            s.user = u;
            s.nickname = orEmpty(f.get("Nickname"));
            s.avatar = empty(f.get("Avatar")) ? "none" : f.get("Avatar");
            s.money = p.shares[p.taken.size()];
            s.at = System.currentTimeMillis();
            p.taken.add(s);
            u.balance += s.money;
            u.received.add(0, s);
        }
        return detail(u, p.id, 0, 12);
    }

    JSONObject detail(User u, String id, int offset, int length) {
        Packet p = packet(id);
        boolean done = p.taken.size() == p.shares.length;
        Share mine = shareOf(p, u);
        Share best = best(p);
        long takenAmount = 0;
        for (Share s : p.taken) takenAmount += s.money;
        String timeLength = done ? duration(p.taken.get(p.taken.size() - 1).at - p.sentAt) : "";
        JSONObject stats = obj("Taken", p.taken.size(), "Total", p.shares.length, "Amount", money(p.amount),
                "TakenAmount", money(takenAmount), "MyAmount", mine == null ? "" : money(mine.money),
                "TimeLength", timeLength);
        JSONObject info = obj("ID", p.id, "Message", p.message, "SenderDuid", p.sender.id,
                "SenderNickname", p.senderName, "SenderAvatar", p.senderAvatar, "Type", p.type, "Statistics", stats);
        JSONArray list = new JSONArray();
        for (Share s : page(p.taken, offset, length)) {
            list.put(obj("UserId", s.user.id, "Nickname", s.nickname, "Money", money(s.money), "DateTime", date(s.at),
                    "Avatar", s.avatar, "IsMaxAmount", s == best));
        }
        return obj("Status", done ? 1 : 0, "Info", info,
                "RecipientsGroup", obj("Offset", offset, "Length", length, "List", list));
    }

    JSONObject received(User u, int offset, int length) {
        long total = 0;
        int bestCount = 0;
        for (Share s : u.received) {
            total += s.money;
            if (best(s.packet) == s) bestCount++;
        }
        JSONArray list = new JSONArray();
        for (Share s : page(u.received, offset, length)) {
            Packet p = s.packet;
            list.put(obj("Avatar", p.senderAvatar, "Nickname", p.senderName, "Money", money(s.money),
                    "DateTime", date(s.at), "ProductName", p.message, "Type", p.type));
        }
        return obj("Offset", offset, "Length", length, "RedpacketCount", u.received.size(),
                "TotalAmount", money(total), "MaxRedpacketCount", bestCount, "List", list);
    }

    JSONObject sent(User u, int offset, int length) {
        long total = 0;
        for (Packet p : u.sent) total += p.amount;
        JSONArray list = new JSONArray();
        for (Packet p : page(u.sent, offset, length)) {
            String label = "rand".equals(p.type) ? "拼手气红包" : "avg".equals(p.type) ? "普通红包" : "个人红包";
            list.put(obj("Type", label, "Money", money(p.amount), "DateTime", date(p.sentAt),
                    "TotalCount", p.shares.length, "TakenCount", p.taken.size(), "ProductName", p.message));
        }
        return obj("Offset", offset, "Length", length, "RedpacketCount", u.sent.size(),
                "TotalAmount", money(total), "List", list);
    }

    private static Share shareOf(Packet p, User u) {
        for (Share s : p.taken) if (s.user == u) return s;
        return null;
    }

    /** The luckiest share of a finished random packet (the first of equal ones), else null. */
    private static Share best(Packet p) {
        if (!"rand".equals(p.type) || p.taken.size() < p.shares.length) return null;
        Share best = null;
        for (Share s : p.taken) if (best == null || s.money > best.money) best = s;
        return best;
    }

    /** Items [offset, length): the client asks 0/12, 12/24, ... so Length is the end index. */
    private static <T> List<T> page(List<T> all, int offset, int length) {
        int from = Math.max(0, Math.min(offset, all.size()));
        return all.subList(from, Math.max(from, Math.min(length, all.size())));
    }

    // ---- cards, recharge, withdraw, device

    JSONObject cardBin(String prefix) {
        String[] bin = bin(prefix);
        if (bin == null) throw new Fail("3008", "暂不支持该银行卡");
        return obj("BankName", bin[2], "CardNoLen", Integer.parseInt(bin[3]));
    }

    JSONObject bindRequest(User u, Map<String, String> f) {
        Bill b = bill("bind", u, newCard(f));
        return obj("BillRef", b.ref);
    }

    JSONObject bindVerify(User u, Map<String, String> f) {
        Bill b = verify(u, "bind", f);
        if (u.card == null || !u.card.no.equals(b.card.no)) u.card = b.card;
        u.card.phone = b.phone;
        u.phone = b.phone;
        String ticket = "K" + Long.toHexString(random.nextLong());
        tickets.put(ticket, u);
        return obj("Captcha", ticket);
    }

    void resetPayPwd(User u, Map<String, String> f) {
        if (tickets.get(orEmpty(f.get("Captcha"))) != u) throw new Fail("3008", "验证信息已失效，请重新验证");
        String pwd = orEmpty(f.get("PayPwd"));
        if (!pwd.matches("\\d{6}")) throw new Fail("3008", "支付密码须为6位数字");
        tickets.remove(f.get("Captcha"));
        u.payPwd = pwd;
    }

    JSONObject rechargeRequest(User u, Map<String, String> f) {
        long amount = cents(f.get("Amount"));
        if (amount <= 0) throw new Fail("3002", "金额无效");
        Card card;
        if (!empty(f.get("CardId"))) {
            if (u.card == null || !u.card.id.equals(f.get("CardId"))) throw new Fail("3008", "银行卡不存在");
            card = u.card;
        } else {
            card = newCard(f);
        }
        if (u.dayCard + amount > CARD_QUOTA) throw new Fail("3004", "超出银行卡支付单日限额");
        Bill b = bill("recharge", u, card);
        b.amount = amount;
        return obj("BillRef", b.ref);
    }

    JSONObject rechargeVerify(User u, Map<String, String> f) {
        Bill b = verify(u, "recharge", f);
        u.dayCard += b.amount;
        u.card = b.card;
        u.phone = b.phone;
        String trade = "T" + System.currentTimeMillis() + (++seq);
        trades.put(trade, b);
        return obj("BillRef", trade);
    }

    void withdraw(User u, Map<String, String> f) {
        if (u.card == null || !u.card.id.equals(f.get("CardId"))) throw new Fail("3008", "银行卡不存在");
        if (u.payPwd == null) throw new Fail("3008", "请先设置支付密码");
        if (!u.payPwd.equals(f.get("PayPwd"))) throw new Fail("3003", "支付密码错误，请重试");
        if (empty(u.card.branchCode)) throw new Fail("3008", "请先完善银行卡开户行信息");
        long amount = cents(f.get("Amount"));
        if (amount <= 0) throw new Fail("3002", "金额无效");
        if (amount > u.balance) throw new Fail("3005", "零钱余额不足");
        u.balance -= amount;
    }

    void updateCard(User u, Map<String, String> f) {
        if (u.card == null || !u.card.id.equals(f.get("CardId"))) throw new Fail("3008", "银行卡不存在");
        String[] keys = {"Province", "City", "BankBranchName", "BankBranchCode"};
        for (String k : keys) if (empty(f.get(k))) throw new Fail("3008", "请填写完整的开户行信息");
        u.card.province = f.get("Province");
        u.card.city = f.get("City");
        u.card.branchName = f.get("BankBranchName");
        u.card.branchCode = f.get("BankBranchCode");
    }

    JSONObject deviceRequest(User u, String device) {
        Card phoneOnly = new Card();
        phoneOnly.phone = u.card != null ? u.card.phone : u.phone != null ? u.phone : DEFAULT_PHONE;
        Bill b = bill("device", u, phoneOnly);
        b.device = device;
        return obj("BillRef", b.ref, "TelSuffix", mask(b.phone));
    }

    void deviceVerify(User u, Map<String, String> f) {
        u.device = verify(u, "device", f).device;
    }

    /** A card from the form (CardNo, IDCard, Realname, Telephone), checked against the BIN table. */
    private Card newCard(Map<String, String> f) {
        String no = digits(f.get("CardNo"));
        String[] bin = bin(no);
        if (bin == null || no.length() != Integer.parseInt(bin[3])) throw new Fail("3008", "银行卡号无效");
        if (empty(f.get("Realname"))) throw new Fail("3008", "请填写持卡人姓名");
        if (!orEmpty(f.get("IDCard")).matches("\\d{15}|\\d{17}[\\dXx]")) throw new Fail("3008", "身份证号无效");
        if (!orEmpty(f.get("Telephone")).matches("1\\d{10}")) throw new Fail("3008", "手机号无效");
        Card c = new Card();
        c.id = "c" + (++seq);
        c.no = no;
        c.bankNo = bin[1];
        c.bankName = bin[2];
        c.phone = f.get("Telephone");
        return c;
    }

    /** Opens a bill and "sends" its six-digit code to the phone (readable by phone and by user id). */
    private Bill bill(String kind, User u, Card card) {
        Bill b = new Bill();
        b.kind = kind;
        b.user = u;
        b.card = card;
        b.phone = card.phone;
        b.code = String.format("%06d", random.nextInt(1000000));
        b.ref = "B" + System.currentTimeMillis() + (++seq);
        bills.put(b.ref, b);
        sms.put(b.phone, b.code);
        sms.put(u.id, b.code);
        return b;
    }

    private Bill verify(User u, String kind, Map<String, String> f) {
        Bill b = bills.get(orEmpty(f.get("BillRef")));
        if (b == null || b.done || b.user != u || !kind.equals(b.kind)) throw new Fail("3007", "验证信息已失效，请重新获取验证码");
        if (f.containsKey("Amount") && cents(f.get("Amount")) != b.amount) throw new Fail("3007", "支付金额不符");
        if (!b.code.equals(f.get("Captcha"))) throw new Fail("1005", "验证码错误，请重新输入");
        b.done = true;
        return b;
    }

    // ---- bank directory (no envelope)

    JSONArray provinces() {
        JSONArray a = new JSONArray();
        for (String[] p : PROVINCES) a.put(obj("pname", p[1], "pno", p[0]));
        return a;
    }

    JSONArray cities(String pno) {
        JSONArray a = new JSONArray();
        for (String[] c : CITIES) if (c[0].equals(pno)) a.put(obj("cname", c[2], "cno", c[1]));
        return a;
    }

    /** Branches of the given bank in the city, named the way banks register them. */
    JSONArray branches(String cno, String bankNo, String bankName) {
        JSONArray a = new JSONArray();
        for (String[] c : CITIES) {
            if (!c[1].equals(cno) || empty(bankName) || empty(bankNo)) continue;
            for (int i = 3; i < c.length; i++) {
                a.put(obj("sbname", bankName + "股份有限公司" + c[2] + c[i] + "支行",
                        "sbno", bankNo.replaceFirst("^0", "") + cno + String.format("%05d", i - 2)));
            }
        }
        return a;
    }

    // ---- helpers

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static JSONObject quota(long total, long used, String label) {
        return obj("Total", money(total), "Remain", money(Math.max(0, total - used)),
                "Message", label + money(total) + "元");
    }

    private void rollDay(User u) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!today.equals(u.day)) {
            u.day = today;
            u.dayNoPwd = u.dayCard = u.daySent = 0;
        }
    }

    /** The BINS row (prefix, bank number, bank name, length) for a card number, or null. */
    static String[] bin(String cardNo) {
        for (String[] b : BINS) if (digits(cardNo).startsWith(b[0])) return b;
        return null;
    }

    static String money(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    static long cents(String amount) {
        try {
            return new BigDecimal(amount.trim()).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            throw new Fail("3002", "金额格式不正确");
        }
    }

    static int intOf(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String duration(long millis) {
        long s = Math.max(1, millis / 1000);
        return s < 60 ? s + "秒" : s < 3600 ? s / 60 + "分钟" : s / 3600 + "小时";
    }

    private static String mask(String phone) {
        return phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
