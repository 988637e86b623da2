/*
 * Stand-in for the app's server, which can't be had: a small HTTP server on 127.0.0.1 holding its
 * data in memory from a small seed and answering every OPT code the app sends (GET root_url?OPT=..).
 * It also stands in for the fund-custody payment gateway (a page with a confirm link; the operation
 * is applied only when that link is requested) and for the SMS gateway (codes are kept for tests,
 * see lastSmsCode, and printed as "[SMS] mobile code").
 * Seed users (password "123456"): 13800138000 investor (id 1), 13900139000 borrower (id 2),
 * 13700137000 new user without account or card (id 3). Bids: bidId "1".."8", bidIdSign "S1".."S8".
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.shove.security.Encrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {
    static final long DAY = 86400000L;
    static final String KEY = "YOUR_3DES_KEY";
    static final String BID = "bidId,bidIdSign,bidNo,title,amount,hasInvestedAmount,apr,loanSchedule,period,periodUnit,"
            + "repaymentType,buyType,minInvestAmount,preRelease,status";
    static final String IBILL = "billInvestId,billInvestNo,bidId,period,totalPeriod,receiveCorpus,receiveInterest,loanFee,"
            + "receiveTime,realReceiveTime,status,statusStr";
    static final String LBILL = "billIdSign,bidId,billNo,period,totalPeriod,repaymentCorpus,repaymentInterest,repaymentTime,"
            + "realRepaymentTime,status";
    static final String USER_OPTS = ",114,211,212,213,214,215,216,221,222,223,231,232,233,234,235,238,242,251,252,253,263,321,";

    /** A user and what he owns. */
    static class U {
        String id, mobile, pwd, name, email = "", photo = "";
        boolean account;
        double balance;
        List<JSONObject> cards = new ArrayList<JSONObject>(), msgs = new ArrayList<JSONObject>(),
                tx = new ArrayList<JSONObject>(), rc = new ArrayList<JSONObject>(), wd = new ArrayList<JSONObject>();
    }

    /** A gateway operation: returns null when applied, else why not. */
    interface Op { String apply(); }

    private HttpServer http;
    private ExecutorService pool;
    private String root;
    private String appVersion = "1.0";
    private int seq;
    private final Random rnd = new Random();
    private final List<U> users = new ArrayList<U>();
    private final List<JSONObject> bids = new ArrayList<JSONObject>(), invests = new ArrayList<JSONObject>();
    private final Map<String, String> sms = new HashMap<String, String>(), smsScene = new HashMap<String, String>();
    private final List<String> resetOk = new ArrayList<String>();
    private final Map<String, Op> ops = new HashMap<String, Op>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        s.root = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        s.seed();
        s.http.createContext("/", s);
        s.pool = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized String lastSmsCode(String mobile) { return sms.get(mobile); }

    public synchronized void setAppVersion(String v) { appVersion = v; }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        System.out.println("StubServer on " + start(port).root);
    }

    private void seed() {
        long now = System.currentTimeMillis();
        U inv = user("13800138000", "李明", true), bor = user("13900139000", "赵大伟", true);
        user("13700137000", "用户7000", false);
        card(inv);
        card(bor);
        inv.photo = "upload/1_0.jpg";
        files.put(inv.photo, jpeg());
        msg(inv, "系统通知", "欢迎加入，资金由第三方托管，请放心投资。", now - 5 * DAY, false);
        msg(inv, "回款通知", "您投资的标的已回款，请注意查收。", now - DAY, false);
        msg(bor, "还款提醒", "您的借款账单即将到期，请按时还款。", now - 2 * DAY, true);
        bid("新手专享", 100000, 35000, 12, 12, "个月", "等额本息", 1, 100, false);
        bid("短期周转", 50000, 10000, 10, 30, "天", "到期还本付息", 1, 100, false);
        bid("车贷宝", 200000, 60000, 11.5, 6, "个月", "按月付息到期还本", 2, 1000, false);
        bid("稳健理财", 80000, 0, 13, 3, "个月", "等额本息", 1, 100, true);
        JSONObject b5 = bid("企业经营贷", 60000, 55000, 12, 12, "个月", "等额本息", 1, 100, false);
        JSONObject b6 = bid("消费贷", 30000, 28000, 9, 60, "天", "到期还本付息", 1, 100, false);
        JSONObject b7 = bid("助学贷", 100000, 100000, 10.5, 6, "个月", "按月付息到期还本", 1, 100, false);
        bid("周末特惠", 20000, 5000, 8, 15, "天", "到期还本付息", 2, 100, false);
        recharge(inv, 18000, now - 120 * DAY);
        long r5 = month(now, -3) - 2 * DAY, r6 = now - 20 * DAY, r7 = month(now, -7);
        invest(inv, b5, 5000, r5 - DAY);
        invest(inv, b6, 2000, r6 - DAY);
        withdraw(inv, 1000, now - 10 * DAY);
        release(b5, r5);
        release(b6, r6);
        release(b7, r7);
        for (JSONObject b : bids) {
            for (Object o : b.getJSONArray("_bills")) {
                JSONObject lb = (JSONObject) o;
                if (lb.getLongValue("repaymentTime") < now) repay(lb, lb.getLongValue("repaymentTime"));
            }
        }
    }

    private U user(String mobile, String name, boolean account) {
        U u = new U();
        u.id = "" + (users.size() + 1);
        u.mobile = mobile;
        u.name = name;
        u.pwd = Encrypt.encrypt3DES("123456", KEY);
        u.account = account;
        users.add(u);
        return u;
    }

    private JSONObject bid(String title, int amount, int others, double apr, int period, String unit, String type,
                           int buyType, int min, boolean pre) {
        int id = bids.size() + 1;
        JSONObject b = o("bidId", "" + id, "bidIdSign", "S" + id, "bidNo", String.format("HHD%03d", id), "title", title,
                "amount", amount, "apr", apr, "period", period, "periodUnit", unit, "repaymentType", type, "buyType", buyType,
                "minInvestAmount", min, "preRelease", pre, "hasInvestedAmount", 0, "loanSchedule", 0, "status", 1,
                "releaseTime", 0L, "_owner", "2", "_records", new JSONArray(), "_bills", new JSONArray());
        bids.add(b);
        long t = System.currentTimeMillis() - 240 * DAY;
        if (others / 2 > 0) addInvested(b, others / 2, "王**", "PC", t);
        if (others > 0) addInvested(b, others - others / 2, "陈**", "iOS", t + DAY);
        return b;
    }

    private void card(U u) {
        String[] banks = {"招商银行", "建设银行", "工商银行", "农业银行"};
        boolean first = u.cards.isEmpty();
        u.cards.add(o("id", "" + (++seq), "bankName", banks[seq % 4], "account", "6222 **** **** " + (1000 + seq),
                "status", first ? 1 : 2, "statusStr", first ? "默认" : "正常"));
    }

    private void msg(U u, String title, String content, long t, boolean read) {
        add(u.msgs, o("title", title, "content", content, "time", t, "_read", read));
    }

    private static byte[] jpeg() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64; i++) img.setRGB(i % 8, i / 8, 0x3399ff);
            ImageIO.write(img, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    private void addInvested(JSONObject b, int amt, String name, String client, long t) {
        int has = b.getIntValue("hasInvestedAmount") + amt, total = b.getIntValue("amount");
        b.fluentPut("hasInvestedAmount", has).put("loanSchedule", has * 100 / total);
        if (has >= total) b.put("status", 2);
        add(b.getJSONArray("_records"), (Object) o("name", name, "time", t, "amount", amt, "client", client));
    }

    private String checkBuy(U u, JSONObject b, int amt) {
        int open = b.getIntValue("amount") - b.getIntValue("hasInvestedAmount");
        if (b.getIntValue("status") != 1 || b.getBooleanValue("preRelease")) return "该标的当前不可购买";
        if (amt <= 0 || amt < Math.min(b.getIntValue("minInvestAmount"), open)) return "最低投资" + b.getIntValue("minInvestAmount") + "元";
        if (amt > open) return "超过可投金额" + open + "元";
        if (amt > u.balance) return "可用余额不足，请先充值";
        return null;
    }

    private void invest(U u, JSONObject b, int amt, long t) {
        addInvested(b, amt, mask(u.mobile), "Android", t);
        u.balance -= amt;
        JSONObject i = o("investId", "" + (++seq), "bidId", b.getString("bidId"), "amount", amt, "time", t, "_user", u.id);
        invests.add(0, i.fluentPut("_bills", bills(i, b, t)));
        tx(u, "投资", "TZ", amt, t);
    }

    private JSONArray bills(JSONObject inv, JSONObject b, long start) {
        JSONArray a = new JSONArray();
        List<double[]> pl = plan(inv.getIntValue("amount"), b, start);
        for (int k = 0; k < pl.size(); k++) {
            double[] x = pl.get(k);
            a.add(o("billInvestId", "" + (++seq), "billInvestNo", "SK" + (100000 + seq), "bidId", b.getString("bidId"),
                    "period", k + 1, "totalPeriod", pl.size(), "receiveCorpus", x[0], "receiveInterest", x[1],
                    "loanFee", r2(x[1] * 0.1), "receiveTime", (long) x[2], "realReceiveTime", 0L, "status", 1, "statusStr", "待收"));
        }
        return a;
    }

    /** Lends a full bid out: the borrower gets the money, bills start from t. */
    private void release(JSONObject b, long t) {
        b.fluentPut("status", 4).put("releaseTime", t);
        U o = byId(b.getString("_owner"));
        o.balance += b.getIntValue("amount");
        tx(o, "借款", "JK", b.getIntValue("amount"), t);
        List<double[]> pl = plan(b.getIntValue("amount"), b, t);
        for (int k = 0; k < pl.size(); k++) {
            double[] x = pl.get(k);
            b.getJSONArray("_bills").add(o("billIdSign", "L" + (++seq), "bidId", b.getString("bidId"), "billNo", "HK" + (100000 + seq),
                    "period", k + 1, "totalPeriod", pl.size(), "repaymentCorpus", x[0], "repaymentInterest", x[1],
                    "repaymentTime", (long) x[2], "realRepaymentTime", 0L, "status", 1));
        }
        for (JSONObject i : invests) if (i.getString("bidId").equals(b.getString("bidId"))) i.put("_bills", bills(i, b, t));
    }

    /** Pays a loan bill: the borrower pays, the bid's investors receive their bill of that period. */
    private void repay(JSONObject lb, long t) {
        JSONObject b = bidBy("bidId", lb.getString("bidId"));
        U o = byId(b.getString("_owner"));
        double sum = r2(lb.getDoubleValue("repaymentCorpus") + lb.getDoubleValue("repaymentInterest"));
        lb.fluentPut("status", 2).put("realRepaymentTime", t);
        o.balance = r2(o.balance - sum);
        tx(o, "还款", "HK", sum, t);
        for (JSONObject i : invests) {
            if (!i.getString("bidId").equals(b.getString("bidId"))) continue;
            for (Object x : i.getJSONArray("_bills")) {
                JSONObject bl = (JSONObject) x;
                if (bl.getIntValue("period") != lb.getIntValue("period") || bl.getIntValue("status") != 1) continue;
                bl.fluentPut("status", 2).fluentPut("statusStr", "已收").put("realReceiveTime", t);
                U u = byId(i.getString("_user"));
                double got = r2(bl.getDoubleValue("receiveCorpus") + bl.getDoubleValue("receiveInterest") - bl.getDoubleValue("loanFee"));
                u.balance = r2(u.balance + got);
                tx(u, "回款", "HS", got, t);
            }
        }
        boolean all = true;
        for (Object x : b.getJSONArray("_bills")) all &= ((JSONObject) x).getIntValue("status") == 2;
        if (all) b.put("status", 5);
    }

    private void recharge(U u, double amt, long t) {
        u.balance = r2(u.balance + amt);
        add(u.rc, tx(u, "充值", "CZ", amt, t));
    }

    private void withdraw(U u, double amt, long t) {
        u.balance = r2(u.balance - amt);
        add(u.wd, tx(u, "提现", "TX", amt, t));
    }

    /** Adds a transaction; returns its recharge / withdraw record (same order number). */
    private JSONObject tx(U u, String type, String prefix, double amt, long t) {
        String no = prefix + (100000 + (++seq));
        add(u.tx, o("orderNo", no, "time", t, "amount", amt, "dealType", type));
        return o("orderNo", no, "time", t, "amount", amt, "status", "成功");
    }

    /** Inserts o into l, kept newest first by "time". */
    private static <T> void add(List<T> l, T o) {
        int i = 0;
        while (i < l.size() && ((JSONObject) l.get(i)).getLongValue("time") >= ((JSONObject) o).getLongValue("time")) i++;
        l.add(i, o);
    }

    /** Repayment plan of principal p: {corpus, interest, time} per period. */
    static List<double[]> plan(double p, JSONObject b, long start) {
        List<double[]> l = new ArrayList<double[]>();
        int n = b.getIntValue("period");
        double apr = b.getDoubleValue("apr") / 100, r = apr / 12, left = p;
        String type = b.getString("repaymentType");
        if (!"个月".equals(b.getString("periodUnit"))) {
            l.add(new double[]{p, r2(p * apr / 360 * n), start + n * DAY});
            return l;
        }
        if ("到期还本付息".equals(type)) {
            l.add(new double[]{p, r2(p * r * n), month(start, n)});
            return l;
        }
        double m = p * r * Math.pow(1 + r, n) / (Math.pow(1 + r, n) - 1);
        for (int i = 1; i <= n; i++) {
            boolean equal = "等额本息".equals(type);
            double it = r2(equal ? left * r : p * r), c = i == n ? r2(left) : equal ? r2(m - it) : 0;
            left -= c;
            l.add(new double[]{c, it, month(start, i)});
        }
        return l;
    }

    static long month(long t, int n) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.add(Calendar.MONTH, n);
        return c.getTimeInMillis();
    }

    static double r2(double d) { return Math.round(d * 100) / 100.0; }

    static String mask(String m) { return m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = read(ex.getRequestBody());
            if (path.equals("/gateway/confirm")) {
                String err = confirm(q.get("token"));
                if (err == null) {
                    ex.getResponseHeaders().set("Location", root + "gateway/return?token=" + q.get("token"));
                    send(ex, 302, "text/html; charset=utf-8", new byte[0]);
                } else {
                    send(ex, 200, "text/html; charset=utf-8", html("资金托管", "操作失败：" + err).getBytes("UTF-8"));
                }
            } else if (path.equals("/gateway/return")) {
                send(ex, 200, "text/html; charset=utf-8", html("资金托管", "操作成功").getBytes("UTF-8"));
            } else if (path.startsWith("/upload/")) {
                byte[] b = file(path.substring(1));
                send(ex, b == null ? 404 : 200, "image/jpeg", b == null ? new byte[0] : b);
            } else {
                JSONObject r = reply(q, body);
                send(ex, 200, "application/json; charset=utf-8", r.toJSONString().getBytes("UTF-8"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    private synchronized byte[] file(String p) { return files.get(p); }

    private synchronized String confirm(String token) {
        Op op = token == null ? null : ops.remove(token);
        return op == null ? "无效的请求" : op.apply();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    /** Stores op under a new token and answers the gateway page holding its confirm link. */
    private JSONObject gateway(String what, Op op) {
        String token = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE);
        ops.put(token, op);
        return ok().fluentPut("html", html("资金托管", what + "</p><a id=\"confirm\" href=\"" + root + "gateway/confirm?token=" + token + "\">确认</a><p>"));
    }

    static JSONObject ok() { return o("code", 1, "msg", "成功"); }

    static JSONObject err(int code, String msg) { return o("code", code, "msg", msg); }

    /** A JSON object from key, value pairs. */
    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private synchronized JSONObject reply(Map<String, String> q, byte[] body) {
        String opt = String.valueOf(q.get("OPT"));
        final U u = byId(q.get("userId"));
        final long now = System.currentTimeMillis();
        JSONObject r;
        if ((r = common(opt, q, now)) != null) return r;
        if (u == null) return err(0, "请先登录");
        if ("251".equals(opt)) {
            double income = 0, pending = 0;
            for (JSONObject bl : userBills(u)) {
                if (bl.getIntValue("status") == 2) income += bl.getDoubleValue("receiveInterest") - bl.getDoubleValue("loanFee");
                else pending += bl.getDoubleValue("receiveCorpus");
            }
            boolean unread = false;
            for (JSONObject m : u.msgs) unread |= !m.getBooleanValue("_read");
            return o("code", 1, "msg", "成功", "name", u.name, "mobile", u.mobile, "email", u.email, "totalIncome", r2(income),
                    "totalAssets", r2(u.balance + pending), "balance", u.balance, "photo", u.photo, "hasUserUnreadMsg", unread);
        } else if ("252".equals(opt)) {
            r = page(u.msgs, q, "title,content,time");
            int from = (num(q, "currPage", 1) - 1) * num(q, "pageSize", 10);
            for (int i = Math.max(0, from); i < from + r.getJSONArray("records").size(); i++) u.msgs.get(i).put("_read", true);
            return r;
        } else if ("213".equals(opt)) {
            return page(u.tx, q, "dealType,time,orderNo,amount");
        } else if ("212".equals(opt) || "215".equals(opt)) {
            return page("212".equals(opt) ? u.rc : u.wd, q, "status,orderNo,time,amount");
        } else if ("253".equals(opt)) {
            if (body.length == 0) return err(0, "图片为空");
            u.photo = "upload/" + u.id + "_" + (++seq) + ".jpg";
            files.put(u.photo, body);
            return ok().fluentPut("photo", u.photo);
        } else if ("263".equals(opt)) {
            String email = q.get("email");
            if (email == null || !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) return err(0, "邮箱格式不正确");
            u.email = email;
            return ok().fluentPut("msg", "绑定成功");
        } else if ("231".equals(opt)) {
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject i : invests) {
                if (!i.getString("_user").equals(u.id)) continue;
                JSONObject b = bidBy("bidId", i.getString("bidId"));
                JSONObject v = pick(i, null);
                v.putAll(pick(b, "bidNo,title,apr,period,periodUnit,repaymentType,status"));
                l.add(status(v));
            }
            return page(l, q, null);
        } else if ("232".equals(opt)) {
            JSONObject i = find(invests, "investId", q.get("investId"));
            if (i == null || !i.getString("_user").equals(u.id)) return err(0, "投资不存在");
            return ok().fluentPut("billList", all(i.getJSONArray("_bills"), IBILL));
        } else if ("242".equals(opt)) {
            List<JSONObject> l = userBills(u);
            Collections.sort(l, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) { return Long.compare(a.getLongValue("receiveTime"), b.getLongValue("receiveTime")); }
            });
            return page(l, q, IBILL);
        } else if ("233".equals(opt)) {
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject b : bids) {
                if (b.getString("_owner").equals(u.id)) l.add(status(pick(b, BID + ",releaseTime")));
            }
            return page(l, q, null);
        } else if ("234".equals(opt)) {
            JSONObject b = bidBy("bidId", q.get("bidId"));
            if (b == null || !b.getString("_owner").equals(u.id)) return err(0, "借款不存在");
            return ok().fluentPut("records", all(b.getJSONArray("_bills"), LBILL));
        } else if ("238".equals(opt) || "235".equals(opt)) {
            final JSONObject lb = loanBill(q.get("billIdSign"));
            if (lb == null || !bidBy("bidId", lb.getString("bidId")).getString("_owner").equals(u.id)) return err(0, "账单不存在");
            if ("238".equals(opt)) return ok().fluentPut("billInfo", pick(lb, LBILL)).fluentPut("totalPeriod", lb.get("totalPeriod"));
            final double sum = r2(lb.getDoubleValue("repaymentCorpus") + lb.getDoubleValue("repaymentInterest"));
            if (lb.getIntValue("status") == 2) return err(0, "该账单已还款");
            if (!u.account) return err(-2, "请先开通资金托管账户");
            if (sum > u.balance) return err(0, "可用余额不足，请先充值");
            return gateway("还款 " + sum + " 元（账单 " + lb.getString("billNo") + "）", new Op() {
                public String apply() {
                    if (lb.getIntValue("status") == 2) return "该账单已还款";
                    if (sum > u.balance) return "可用余额不足";
                    repay(lb, System.currentTimeMillis());
                    return null;
                }
            });
        } else if ("114".equals(opt)) {
            if (u.account) return err(0, "您已开通资金托管账户");
            return gateway("开通资金托管账户", new Op() {
                public String apply() { u.account = true; return null; }
            });
        }
        if (!u.account) return err(-2, "请先开通资金托管账户");
        if ("221".equals(opt)) {
            return ok().fluentPut("records", all(u.cards, "id,bankName,account,status,statusStr"));
        } else if ("222".equals(opt)) {
            return gateway("绑定银行卡", new Op() {
                public String apply() { card(u); return null; }
            });
        } else if ("223".equals(opt)) {
            JSONObject c = find(u.cards, "id", q.get("bankCardId"));
            if (c == null) return err(0, "银行卡不存在");
            for (JSONObject x : u.cards) x.fluentPut("status", 2).put("statusStr", "正常");
            c.fluentPut("status", 1).put("statusStr", "默认");
            return ok();
        } else if ("321".equals(opt)) {
            final JSONObject b = bidBy("bidIdSign", q.get("bidIdSign"));
            if (b == null) return err(0, "标的不存在");
            int n = num(q, "investAmt", 0);
            final int amt = b.getIntValue("buyType") == 2 ? n * b.getIntValue("minInvestAmount") : n;
            String e = checkBuy(u, b, amt);
            if (e != null) return err(0, e);
            return gateway("投资 " + b.getString("title") + " " + amt + " 元", new Op() {
                public String apply() {
                    String e = checkBuy(u, b, amt);
                    if (e == null) invest(u, b, amt, System.currentTimeMillis());
                    return e;
                }
            });
        }
        if (u.cards.isEmpty()) return err(-3, "请先绑定银行卡");
        if ("216".equals(opt)) return ok().fluentPut("rechargeLowest", 100);
        final double amt = dbl(q.get("amount"));
        if ("211".equals(opt)) {
            if (amt < 100) return err(0, "最低充值金额100元");
            return gateway("充值 " + amt + " 元", new Op() {
                public String apply() { recharge(u, amt, System.currentTimeMillis()); return null; }
            });
        } else if ("214".equals(opt)) {
            if (amt <= 0) return err(0, "请输入正确的金额");
            if (amt > u.balance) return err(0, "可提现余额不足");
            return gateway("提现 " + amt + " 元到 " + q.get("bankAccount"), new Op() {
                public String apply() {
                    if (amt > u.balance) return "可提现余额不足";
                    withdraw(u, amt, System.currentTimeMillis());
                    return null;
                }
            });
        }
        return err(0, "未知的OPT");
    }

    /** OPTs that need no logged-in user; null for the others. */
    private JSONObject common(String opt, Map<String, String> q, long now) {
        String mobile = q.get("mobile");
        U m = byMobile(mobile, null);
        JSONObject b = bidBy("bidIdSign", q.get("bidIdSign"));
        if ("111".equals(opt)) {
            if (m == null || !m.pwd.equals(q.get("password"))) return err(0, "手机号或密码错误");
            return ok().fluentPut("userId", m.id).fluentPut("msg", "登录成功");
        } else if ("120".equals(opt)) {
            String scene = q.get("scene");
            if (mobile == null || !mobile.matches("1\\d{10}")) return err(0, "手机号格式不正确");
            if ("register".equals(scene) && m != null) return err(0, "该手机号已注册");
            if (!"register".equals(scene) && m == null) return err(0, "该手机号未注册");
            String code = String.format("%06d", rnd.nextInt(1000000));
            sms.put(mobile, code);
            smsScene.put(mobile, scene);
            System.out.println("[SMS] " + mobile + " " + code);
            return ok().fluentPut("msg", "验证码已发送");
        } else if ("121".equals(opt) || "113".equals(opt)) {
            boolean reg = "113".equals(opt);
            String code = sms.get(mobile);
            if (code == null || !code.equals(q.get("verificationCode")) || !(reg ? "register" : "forgetPwd").equals(smsScene.get(mobile))) {
                return err(0, "验证码错误");
            }
            if (!reg) {
                if (m == null) return err(0, "该手机号未注册");
                resetOk.add(mobile);
                return ok();
            }
            if (m != null) return err(0, "该手机号已注册");
            if (q.get("password") == null || q.get("password").isEmpty()) return err(0, "请输入密码");
            sms.remove(mobile);
            final U u = user(mobile, "用户" + mobile.substring(mobile.length() - 4), false);
            u.pwd = q.get("password");
            return gateway("开通资金托管账户", new Op() {
                public String apply() { u.account = true; return null; }
            }).fluentPut("userId", u.id).fluentPut("msg", "注册成功");
        } else if ("122".equals(opt)) {
            if (m == null || !resetOk.remove(mobile)) return err(0, "请先验证手机号");
            if (q.get("newPassword") == null || q.get("newPassword").isEmpty()) return err(0, "请输入新密码");
            m.pwd = q.get("newPassword");
            sms.remove(mobile);
            return ok().fluentPut("msg", "密码已重置");
        } else if ("112".equals(opt)) {
            return ok().fluentPut("htmlTitle", "注册协议").fluentPut("html", html("注册协议", "用户在本平台注册即同意遵守本协议。"));
        } else if ("115".equals(opt)) {
            return ok().fluentPut("title", "《注册协议》");
        } else if ("411".equals(opt)) {
            return ok().fluentPut("html", html("关于我们", "本平台为个人及企业提供安全、透明的借贷撮合服务，资金由第三方托管。"));
        } else if ("421".equals(opt)) {
            return ok().fluentPut("companyTel", "400-800-8888");
        } else if ("423".equals(opt)) {
            return ok().fluentPut("version", appVersion).fluentPut("promotionType", false);
        } else if ("236".equals(opt)) {
            JSONObject c = bidBy("bidId", q.get("bidId"));
            if (c == null) return err(0, "合同不存在");
            return ok().fluentPut("htmlTitle", "借款协议").fluentPut("html", html("借款协议 " + c.getString("bidNo"),
                    c.getString("title") + "：借款金额" + c.getIntValue("amount") + "元，年化利率" + c.getDoubleValue("apr") + "%，期限"
                            + c.getIntValue("period") + c.getString("periodUnit") + "，还款方式" + c.getString("repaymentType") + "。"));
        } else if ("311".equals(opt)) {
            return page(bids, q, BID);
        } else if ("312".equals(opt) || "322".equals(opt) || "323".equals(opt) || "324".equals(opt)) {
            if (b == null) return err(0, "标的不存在");
            if ("312".equals(opt)) return ok().fluentPut("bidInfo", pick(b, BID));
            if ("324".equals(opt)) return page(list(b.getJSONArray("_records")), q, null);
            if ("322".equals(opt)) {
                JSONObject info = o("realityName", "赵**", "creditLevelId", "A", "sex", "男", "age", "35", "education", "本科",
                        "marital", "已婚", "workExperience", "5-10年", "house", "有", "car", "有", "annualIncome", "20-30万",
                        "netAsset", "100万以上", "description", b.getString("title") + "，资金用于经营周转。", "preauditSuggest", "资料齐全，审核通过");
                return ok().fluentPut("bidInfo", info).fluentPut("bidItemSupervisor",
                        new JSONArray().fluentAdd(o("name", "华信融资担保")).fluentAdd(o("name", "中正会计师事务所")));
            }
            long start = b.getLongValue("releaseTime") > 0 ? b.getLongValue("releaseTime") : now;
            List<double[]> pl = plan(b.getIntValue("amount"), b, start);
            JSONArray a = new JSONArray();
            for (int k = 0; k < pl.size(); k++) {
                a.add(o("period", k + 1, "totalPeriod", pl.size(), "principalInterest", r2(pl.get(k)[0] + pl.get(k)[1]),
                        "repaymentTime", (long) pl.get(k)[2]));
            }
            return ok().fluentPut("records", a);
        } else if ("237".equals(opt)) {
            for (JSONObject i : invests) {
                JSONObject bl = find(list(i.getJSONArray("_bills")), "billInvestId", q.get("billInvestId"));
                if (bl != null) return ok().fluentPut("billInvestInfo", pick(bl, IBILL)).fluentPut("totalPeriod", bl.get("totalPeriod"));
            }
            return err(0, "账单不存在");
        }
        return USER_OPTS.contains("," + opt + ",") ? null : err(0, "未知的OPT");
    }

    private static String html(String title, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
    }

    private U byId(String id) { return byMobile(null, id); }

    private U byMobile(String mobile, String id) {
        for (U u : users) if (u.mobile.equals(mobile) || u.id.equals(id)) return u;
        return null;
    }

    private JSONObject bidBy(String key, String v) { return find(bids, key, v); }

    private JSONObject loanBill(String sign) {
        for (JSONObject b : bids) {
            JSONObject lb = find(list(b.getJSONArray("_bills")), "billIdSign", sign);
            if (lb != null) return lb;
        }
        return null;
    }

    private List<JSONObject> userBills(U u) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject i : invests) if (i.getString("_user").equals(u.id)) l.addAll(list(i.getJSONArray("_bills")));
        return l;
    }

    private static JSONObject status(JSONObject o) {
        String[] s = {"", "招标中", "已满标", "", "还款中", "已还清"};
        return o.fluentPut("statusStr", s[o.getIntValue("status")]);
    }

    private static JSONObject find(List<JSONObject> l, String key, String v) {
        for (JSONObject o : l) if (o.getString(key).equals(v)) return o;
        return null;
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (Object o : a) l.add((JSONObject) o);
        return l;
    }

    /** Copies the named keys (all public ones when keys is null). */
    private static JSONObject pick(JSONObject src, String keys) {
        JSONObject o = new JSONObject();
        for (Map.Entry<String, Object> e : src.entrySet()) {
            if (!e.getKey().startsWith("_") && (keys == null || ("," + keys + ",").contains("," + e.getKey() + ","))) o.put(e.getKey(), e.getValue());
        }
        return o;
    }

    private static JSONArray all(List<?> l, String keys) {
        JSONArray a = new JSONArray();
        for (Object o : l) a.add(pick((JSONObject) o, keys));
        return a;
    }

    /** One page (currPage 1-based, pageSize) of l as records, with totalPage. */
    private static JSONObject page(List<JSONObject> l, Map<String, String> q, String keys) {
        int cp = Math.max(1, num(q, "currPage", 1)), ps = Math.max(1, num(q, "pageSize", 10)), from = (cp - 1) * ps;
        List<JSONObject> sub = from >= l.size() ? new ArrayList<JSONObject>() : l.subList(from, Math.min(l.size(), from + ps));
        return ok().fluentPut("records", all(sub, keys)).fluentPut("currPage", cp).fluentPut("pageSize", ps)
                .fluentPut("totalPage", (l.size() + ps - 1) / ps);
    }

    private static int num(Map<String, String> q, String k, int def) {
        double d = dbl(q.get(k));
        return d == (int) d && d != 0 ? (int) d : def;
    }

    private static double dbl(String s) {
        try {
            return r2(Double.parseDouble(s.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
