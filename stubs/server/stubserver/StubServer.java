/*
 * Stand-in for the app's server, which can't be had: a small HTTP server on 127.0.0.1 holding its
 * data in memory from a small seed and answering every OPT code the app sends (GET root_url?OPT=..).
 * It also stands in for the fund-custody payment gateway (a page with a confirm link; the operation
 * is applied only when that link is requested) and for the SMS gateway (codes are kept for tests,
 * see lastSmsCode, and printed as "[SMS] mobile code").
 * Seed users (password "123456"): 13800138000 investor (id 1), 13900139000 borrower (id 2, holds the
 * borrower profile of OPT 322), 13700137000 new user without account or card (id 3).
 * Bids: bidId "1".."8", bidIdSign "S1".."S8".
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
    static final String BID_KEYS = "bidId,bidIdSign,bidNo,title,amount,hasInvestedAmount,apr,loanSchedule,period,periodUnit,"
            + "repaymentType,buyType,minInvestAmount,preRelease,status";
    static final String INVEST_BILL_KEYS = "billInvestId,billInvestNo,bidId,period,totalPeriod,receiveCorpus,receiveInterest,"
            + "loanFee,receiveTime,realReceiveTime,status,statusStr";
    static final String LOAN_BILL_KEYS = "billIdSign,bidId,billNo,period,totalPeriod,repaymentCorpus,repaymentInterest,"
            + "repaymentTime,realRepaymentTime,status";
    static final String USER_OPTS = ",114,211,212,213,214,215,216,221,222,223,231,232,233,234,235,238,242,251,252,253,263,321,";

    /** A user and what he owns. */
    static class User {
        String id;
        String mobile;
        String password;
        String name;
        String email = "";
        String photo = "";
        boolean account;
        double balance;
        /** What a borrower told the platform about himself, shown with his bids (OPT 322). */
        JSONObject profile = new JSONObject();
        List<JSONObject> cards = new ArrayList<JSONObject>();
        List<JSONObject> messages = new ArrayList<JSONObject>();
        List<JSONObject> transactions = new ArrayList<JSONObject>();
        List<JSONObject> recharges = new ArrayList<JSONObject>();
        List<JSONObject> withdrawals = new ArrayList<JSONObject>();
    }

    /** A gateway operation: returns null when applied, else why not. */
    interface Operation {
        String apply();
    }

    private HttpServer http;
    private ExecutorService pool;
    private String rootUrl;
    private String appVersion = "1.0";
    private int sequence;
    private final Random random = new Random();
    private final List<User> users = new ArrayList<User>();
    private final List<JSONObject> bids = new ArrayList<JSONObject>();
    private final List<JSONObject> investments = new ArrayList<JSONObject>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, String> smsScenes = new HashMap<String, String>();
    private final List<String> verifiedForReset = new ArrayList<String>();
    private final Map<String, Operation> operations = new HashMap<String, Operation>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    public static StubServer start(int port) {
        StubServer server = new StubServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.rootUrl = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/";
        server.seed();
        server.http.createContext("/", server);
        server.pool = Executors.newFixedThreadPool(4);
        server.http.setExecutor(server.pool);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized void setAppVersion(String version) {
        appVersion = version;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        System.out.println("StubServer on " + start(port).rootUrl);
    }

    private void seed() {
        long now = System.currentTimeMillis();
        User investor = addUser("13800138000", "李明", true);
        User borrower = addUser("13900139000", "赵大伟", true);
        addUser("13700137000", "用户7000", false);
        borrower.profile = json("creditLevelId", "A", "sex", "男", "age", "35", "education", "本科", "marital", "已婚",
                "workExperience", "5-10年", "house", "有", "car", "有", "annualIncome", "20-30万", "netAsset", "100万以上",
                "preauditSuggest", "资料齐全，审核通过");
        addCard(investor);
        addCard(borrower);
        investor.photo = "upload/1_0.jpg";
        files.put(investor.photo, jpeg());
        addMessage(investor, "系统通知", "欢迎加入，资金由第三方托管，请放心投资。", now - 5 * DAY, false);
        addMessage(investor, "回款通知", "您投资的标的已回款，请注意查收。", now - DAY, false);
        addMessage(borrower, "还款提醒", "您的借款账单即将到期，请按时还款。", now - 2 * DAY, true);
        addBid("新手专享", 100000, 35000, 12, 12, "个月", "等额本息", 1, 100, false);
        addBid("短期周转", 50000, 10000, 10, 30, "天", "到期还本付息", 1, 100, false);
        addBid("车贷宝", 200000, 60000, 11.5, 6, "个月", "按月付息到期还本", 2, 1000, false);
        addBid("稳健理财", 80000, 0, 13, 3, "个月", "等额本息", 1, 100, true);
        JSONObject bid5 = addBid("企业经营贷", 60000, 55000, 12, 12, "个月", "等额本息", 1, 100, false);
        JSONObject bid6 = addBid("消费贷", 30000, 28000, 9, 60, "天", "到期还本付息", 1, 100, false);
        JSONObject bid7 = addBid("助学贷", 100000, 100000, 10.5, 6, "个月", "按月付息到期还本", 1, 100, false);
        addBid("周末特惠", 20000, 5000, 8, 15, "天", "到期还本付息", 2, 100, false);
        recharge(investor, 18000, now - 120 * DAY);
        long release5 = addMonths(now, -3) - 2 * DAY;
        long release6 = now - 20 * DAY;
        long release7 = addMonths(now, -7);
        invest(investor, bid5, 5000, release5 - DAY);
        invest(investor, bid6, 2000, release6 - DAY);
        withdraw(investor, 1000, now - 10 * DAY);
        release(bid5, release5);
        release(bid6, release6);
        release(bid7, release7);
        for (JSONObject bid : bids) {
            for (Object item : bid.getJSONArray("_bills")) {
                JSONObject loanBill = (JSONObject) item;
                if (loanBill.getLongValue("repaymentTime") < now) {
                    repay(loanBill, loanBill.getLongValue("repaymentTime"));
                }
            }
        }
    }

    private User addUser(String mobile, String name, boolean account) {
        User user = new User();
        user.id = "" + (users.size() + 1);
        user.mobile = mobile;
        user.name = name;
        user.password = Encrypt.encrypt3DES("123456", KEY);
        user.account = account;
        users.add(user);
        return user;
    }

    private JSONObject addBid(String title, int amount, int others, double apr, int period, String unit, String type,
                              int buyType, int min, boolean preRelease) {
        int id = bids.size() + 1;
        JSONObject bid = json("bidId", "" + id, "bidIdSign", "S" + id, "bidNo", String.format("HHD%03d", id), "title", title,
                "amount", amount, "apr", apr, "period", period, "periodUnit", unit, "repaymentType", type, "buyType", buyType,
                "minInvestAmount", min, "preRelease", preRelease, "hasInvestedAmount", 0, "loanSchedule", 0, "status", 1,
                "releaseTime", 0L, "_owner", "2", "_records", new JSONArray(), "_bills", new JSONArray(),
                "_supervisors", new JSONArray().fluentAdd(json("name", "华信融资担保")).fluentAdd(json("name", "中正会计师事务所")));
        bids.add(bid);
        long time = System.currentTimeMillis() - 240 * DAY;
        if (others / 2 > 0) {
            addInvested(bid, others / 2, "王**", "PC", time);
        }
        if (others > 0) {
            addInvested(bid, others - others / 2, "陈**", "iOS", time + DAY);
        }
        return bid;
    }

    private void addCard(User user) {
        String[] banks = {"招商银行", "建设银行", "工商银行", "农业银行"};
        boolean first = user.cards.isEmpty();
        user.cards.add(json("id", "" + (++sequence), "bankName", banks[sequence % 4], "account", "6222 **** **** " + (1000 + sequence),
                "status", first ? 1 : 2, "statusStr", first ? "默认" : "正常"));
    }

    private void addMessage(User user, String title, String content, long time, boolean read) {
        addByTime(user.messages, json("title", title, "content", content, "time", time, "_read", read));
    }

    private static byte[] jpeg() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64; i++) {
                image.setRGB(i % 8, i / 8, 0x3399ff);
            }
            ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    private void addInvested(JSONObject bid, int amount, String name, String client, long time) {
        int invested = bid.getIntValue("hasInvestedAmount") + amount;
        int total = bid.getIntValue("amount");
        bid.fluentPut("hasInvestedAmount", invested).put("loanSchedule", invested * 100 / total);
        if (invested >= total) {
            bid.put("status", 2);
        }
        addByTime(bid.getJSONArray("_records"), (Object) json("name", name, "time", time, "amount", amount, "client", client));
    }

    private String checkBuy(User user, JSONObject bid, int amount) {
        int open = bid.getIntValue("amount") - bid.getIntValue("hasInvestedAmount");
        if (bid.getIntValue("status") != 1 || bid.getBooleanValue("preRelease")) {
            return "该标的当前不可购买";
        }
        if (amount <= 0 || amount < Math.min(bid.getIntValue("minInvestAmount"), open)) {
            return "最低投资" + bid.getIntValue("minInvestAmount") + "元";
        }
        if (amount > open) {
            return "超过可投金额" + open + "元";
        }
        if (amount > user.balance) {
            return "可用余额不足，请先充值";
        }
        return null;
    }

    private void invest(User user, JSONObject bid, int amount, long time) {
        addInvested(bid, amount, mask(user.mobile), "Android", time);
        user.balance -= amount;
        JSONObject investment = json("investId", "" + (++sequence), "bidId", bid.getString("bidId"), "amount", amount,
                "time", time, "_user", user.id);
        investments.add(0, investment.fluentPut("_bills", investBills(investment, bid, time)));
        addTransaction(user, "投资", "TZ", amount, time);
    }

    private JSONArray investBills(JSONObject investment, JSONObject bid, long start) {
        JSONArray array = new JSONArray();
        List<double[]> plan = plan(investment.getIntValue("amount"), bid, start);
        for (int k = 0; k < plan.size(); k++) {
            double[] period = plan.get(k);
            array.add(json("billInvestId", "" + (++sequence), "billInvestNo", "SK" + (100000 + sequence), "bidId", bid.getString("bidId"),
                    "period", k + 1, "totalPeriod", plan.size(), "receiveCorpus", period[0], "receiveInterest", period[1],
                    "loanFee", round(period[1] * 0.1), "receiveTime", (long) period[2], "realReceiveTime", 0L, "status", 1,
                    "statusStr", "待收"));
        }
        return array;
    }

    /** Lends a full bid out: the borrower gets the money, bills start from time. */
    private void release(JSONObject bid, long time) {
        bid.fluentPut("status", 4).put("releaseTime", time);
        User owner = userById(bid.getString("_owner"));
        owner.balance += bid.getIntValue("amount");
        addTransaction(owner, "借款", "JK", bid.getIntValue("amount"), time);
        List<double[]> plan = plan(bid.getIntValue("amount"), bid, time);
        for (int k = 0; k < plan.size(); k++) {
            double[] period = plan.get(k);
            bid.getJSONArray("_bills").add(json("billIdSign", "L" + (++sequence), "bidId", bid.getString("bidId"),
                    "billNo", "HK" + (100000 + sequence), "period", k + 1, "totalPeriod", plan.size(), "repaymentCorpus", period[0],
                    "repaymentInterest", period[1], "repaymentTime", (long) period[2], "realRepaymentTime", 0L, "status", 1));
        }
        for (JSONObject investment : investments) {
            if (investment.getString("bidId").equals(bid.getString("bidId"))) {
                investment.put("_bills", investBills(investment, bid, time));
            }
        }
    }

    /** Pays a loan bill: the borrower pays, the bid's investors receive their bill of that period. */
    private void repay(JSONObject loanBill, long time) {
        JSONObject bid = bidBy("bidId", loanBill.getString("bidId"));
        User owner = userById(bid.getString("_owner"));
        double sum = round(loanBill.getDoubleValue("repaymentCorpus") + loanBill.getDoubleValue("repaymentInterest"));
        loanBill.fluentPut("status", 2).put("realRepaymentTime", time);
        owner.balance = round(owner.balance - sum);
        addTransaction(owner, "还款", "HK", sum, time);
        for (JSONObject investment : investments) {
            if (!investment.getString("bidId").equals(bid.getString("bidId"))) {
                continue;
            }
            for (Object item : investment.getJSONArray("_bills")) {
                JSONObject bill = (JSONObject) item;
                if (bill.getIntValue("period") != loanBill.getIntValue("period") || bill.getIntValue("status") != 1) {
                    continue;
                }
                bill.fluentPut("status", 2).fluentPut("statusStr", "已收").put("realReceiveTime", time);
                User user = userById(investment.getString("_user"));
                double received = round(bill.getDoubleValue("receiveCorpus") + bill.getDoubleValue("receiveInterest")
                        - bill.getDoubleValue("loanFee"));
                user.balance = round(user.balance + received);
                addTransaction(user, "回款", "HS", received, time);
            }
        }
        boolean allPaid = true;
        for (Object item : bid.getJSONArray("_bills")) {
            allPaid &= ((JSONObject) item).getIntValue("status") == 2;
        }
        if (allPaid) {
            bid.put("status", 5);
        }
    }

    private void recharge(User user, double amount, long time) {
        user.balance = round(user.balance + amount);
        addByTime(user.recharges, addTransaction(user, "充值", "CZ", amount, time));
    }

    private void withdraw(User user, double amount, long time) {
        user.balance = round(user.balance - amount);
        addByTime(user.withdrawals, addTransaction(user, "提现", "TX", amount, time));
    }

    /** Adds a transaction; returns its recharge / withdraw record (same order number). */
    private JSONObject addTransaction(User user, String type, String prefix, double amount, long time) {
        String orderNo = prefix + (100000 + (++sequence));
        addByTime(user.transactions, json("orderNo", orderNo, "time", time, "amount", amount, "dealType", type));
        return json("orderNo", orderNo, "time", time, "amount", amount, "status", "成功");
    }

    /** Inserts item into list, kept newest first by "time". */
    private static <T> void addByTime(List<T> list, T item) {
        int i = 0;
        while (i < list.size() && ((JSONObject) list.get(i)).getLongValue("time") >= ((JSONObject) item).getLongValue("time")) {
            i++;
        }
        list.add(i, item);
    }

    /** Repayment plan of principal: {corpus, interest, time} per period. */
    static List<double[]> plan(double principal, JSONObject bid, long start) {
        List<double[]> list = new ArrayList<double[]>();
        int periods = bid.getIntValue("period");
        double apr = bid.getDoubleValue("apr") / 100;
        double monthRate = apr / 12;
        double left = principal;
        String type = bid.getString("repaymentType");
        if (!"个月".equals(bid.getString("periodUnit"))) {
            list.add(new double[]{principal, round(principal * apr / 360 * periods), start + periods * DAY});
            return list;
        }
        if ("到期还本付息".equals(type)) {
            list.add(new double[]{principal, round(principal * monthRate * periods), addMonths(start, periods)});
            return list;
        }
        double monthly = principal * monthRate * Math.pow(1 + monthRate, periods) / (Math.pow(1 + monthRate, periods) - 1);
        for (int i = 1; i <= periods; i++) {
            boolean equal = "等额本息".equals(type);
            double interest = round(equal ? left * monthRate : principal * monthRate);
            double corpus = i == periods ? round(left) : equal ? round(monthly - interest) : 0;
            left -= corpus;
            list.add(new double[]{corpus, interest, addMonths(start, i)});
        }
        return list;
    }

    static long addMonths(long time, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTimeInMillis();
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static String mask(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = read(exchange.getRequestBody());
            if (path.equals("/gateway/confirm")) {
                String error = confirm(params.get("token"));
                if (error == null) {
                    exchange.getResponseHeaders().set("Location", rootUrl + "gateway/return?token=" + params.get("token"));
                    send(exchange, 302, "text/html; charset=utf-8", new byte[0]);
                } else {
                    send(exchange, 200, "text/html; charset=utf-8", html("资金托管", "操作失败：" + error).getBytes("UTF-8"));
                }
            } else if (path.equals("/gateway/return")) {
                send(exchange, 200, "text/html; charset=utf-8", html("资金托管", "操作成功").getBytes("UTF-8"));
            } else if (path.startsWith("/upload/")) {
                byte[] image = file(path.substring(1));
                send(exchange, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
            } else {
                JSONObject result = reply(params, body);
                send(exchange, 200, "application/json; charset=utf-8", result.toJSONString().getBytes("UTF-8"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    private synchronized byte[] file(String path) {
        return files.get(path);
    }

    private synchronized String confirm(String token) {
        Operation operation = token == null ? null : operations.remove(token);
        return operation == null ? "无效的请求" : operation.apply();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** Stores operation under a new token and answers the gateway page holding its confirm link. */
    private JSONObject gateway(String what, Operation operation) {
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        operations.put(token, operation);
        return ok().fluentPut("html", html("资金托管", what + "</p><a id=\"confirm\" href=\"" + rootUrl
                + "gateway/confirm?token=" + token + "\">确认</a><p>"));
    }

    static JSONObject ok() {
        return json("code", 1, "msg", "成功");
    }

    static JSONObject error(int code, String msg) {
        return json("code", code, "msg", msg);
    }

    /** A JSON object from key, value pairs. */
    static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    private synchronized JSONObject reply(Map<String, String> params, byte[] body) {
        String opt = String.valueOf(params.get("OPT"));
        final User user = userById(params.get("userId"));
        final long now = System.currentTimeMillis();
        JSONObject result = common(opt, params, now);
        if (result != null) {
            return result;
        }
        if (user == null) {
            return error(0, "请先登录");
        }
        if ("251".equals(opt)) {
            double income = 0;
            double pending = 0;
            for (JSONObject bill : userBills(user)) {
                if (bill.getIntValue("status") == 2) {
                    income += bill.getDoubleValue("receiveInterest") - bill.getDoubleValue("loanFee");
                } else {
                    pending += bill.getDoubleValue("receiveCorpus");
                }
            }
            boolean unread = false;
            for (JSONObject message : user.messages) {
                unread |= !message.getBooleanValue("_read");
            }
            return json("code", 1, "msg", "成功", "name", user.name, "mobile", user.mobile, "email", user.email,
                    "totalIncome", round(income), "totalAssets", round(user.balance + pending), "balance", user.balance,
                    "photo", user.photo, "hasUserUnreadMsg", unread);
        } else if ("252".equals(opt)) {
            result = page(user.messages, params, "title,content,time");
            int from = (intParam(params, "currPage", 1) - 1) * intParam(params, "pageSize", 10);
            for (int i = Math.max(0, from); i < from + result.getJSONArray("records").size(); i++) {
                user.messages.get(i).put("_read", true);
            }
            return result;
        } else if ("213".equals(opt)) {
            return page(user.transactions, params, "dealType,time,orderNo,amount");
        } else if ("212".equals(opt) || "215".equals(opt)) {
            return page("212".equals(opt) ? user.recharges : user.withdrawals, params, "status,orderNo,time,amount");
        } else if ("253".equals(opt)) {
            if (body.length == 0) {
                return error(0, "图片为空");
            }
            user.photo = "upload/" + user.id + "_" + (++sequence) + ".jpg";
            files.put(user.photo, body);
            return ok().fluentPut("photo", user.photo);
        } else if ("263".equals(opt)) {
            String email = params.get("email");
            if (email == null || !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
                return error(0, "邮箱格式不正确");
            }
            user.email = email;
            return ok().fluentPut("msg", "绑定成功");
        } else if ("231".equals(opt)) {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject investment : investments) {
                if (!investment.getString("_user").equals(user.id)) {
                    continue;
                }
                JSONObject bid = bidBy("bidId", investment.getString("bidId"));
                JSONObject row = pick(investment, null);
                row.putAll(pick(bid, "bidNo,title,apr,period,periodUnit,repaymentType,status"));
                list.add(withStatus(row));
            }
            return page(list, params, null);
        } else if ("232".equals(opt)) {
            JSONObject investment = find(investments, "investId", params.get("investId"));
            if (investment == null || !investment.getString("_user").equals(user.id)) {
                return error(0, "投资不存在");
            }
            return ok().fluentPut("billList", pickAll(investment.getJSONArray("_bills"), INVEST_BILL_KEYS));
        } else if ("242".equals(opt)) {
            List<JSONObject> list = userBills(user);
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Long.compare(a.getLongValue("receiveTime"), b.getLongValue("receiveTime"));
                }
            });
            return page(list, params, INVEST_BILL_KEYS);
        } else if ("233".equals(opt)) {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject bid : bids) {
                if (bid.getString("_owner").equals(user.id)) {
                    list.add(withStatus(pick(bid, BID_KEYS + ",releaseTime")));
                }
            }
            return page(list, params, null);
        } else if ("234".equals(opt)) {
            JSONObject bid = bidBy("bidId", params.get("bidId"));
            if (bid == null || !bid.getString("_owner").equals(user.id)) {
                return error(0, "借款不存在");
            }
            return ok().fluentPut("records", pickAll(bid.getJSONArray("_bills"), LOAN_BILL_KEYS));
        } else if ("238".equals(opt) || "235".equals(opt)) {
            final JSONObject loanBill = loanBill(params.get("billIdSign"));
            if (loanBill == null || !bidBy("bidId", loanBill.getString("bidId")).getString("_owner").equals(user.id)) {
                return error(0, "账单不存在");
            }
            if ("238".equals(opt)) {
                return ok().fluentPut("billInfo", pick(loanBill, LOAN_BILL_KEYS)).fluentPut("totalPeriod", loanBill.get("totalPeriod"));
            }
            final double sum = round(loanBill.getDoubleValue("repaymentCorpus") + loanBill.getDoubleValue("repaymentInterest"));
            if (loanBill.getIntValue("status") == 2) {
                return error(0, "该账单已还款");
            }
            if (!user.account) {
                return error(-2, "请先开通资金托管账户");
            }
            if (sum > user.balance) {
                return error(0, "可用余额不足，请先充值");
            }
            return gateway("还款 " + sum + " 元（账单 " + loanBill.getString("billNo") + "）", new Operation() {
                public String apply() {
                    if (loanBill.getIntValue("status") == 2) {
                        return "该账单已还款";
                    }
                    if (sum > user.balance) {
                        return "可用余额不足";
                    }
                    repay(loanBill, System.currentTimeMillis());
                    return null;
                }
            });
        } else if ("114".equals(opt)) {
            if (user.account) {
                return error(0, "您已开通资金托管账户");
            }
            return gateway("开通资金托管账户", new Operation() {
                public String apply() {
                    user.account = true;
                    return null;
                }
            });
        }
        if (!user.account) {
            return error(-2, "请先开通资金托管账户");
        }
        if ("221".equals(opt)) {
            return ok().fluentPut("records", pickAll(user.cards, "id,bankName,account,status,statusStr"));
        } else if ("222".equals(opt)) {
            return gateway("绑定银行卡", new Operation() {
                public String apply() {
                    addCard(user);
                    return null;
                }
            });
        } else if ("223".equals(opt)) {
            JSONObject card = find(user.cards, "id", params.get("bankCardId"));
            if (card == null) {
                return error(0, "银行卡不存在");
            }
            for (JSONObject other : user.cards) {
                other.fluentPut("status", 2).put("statusStr", "正常");
            }
            card.fluentPut("status", 1).put("statusStr", "默认");
            return ok();
        } else if ("321".equals(opt)) {
            final JSONObject bid = bidBy("bidIdSign", params.get("bidIdSign"));
            if (bid == null) {
                return error(0, "标的不存在");
            }
            int count = intParam(params, "investAmt", 0);
            final int amount = bid.getIntValue("buyType") == 2 ? count * bid.getIntValue("minInvestAmount") : count;
            String refusal = checkBuy(user, bid, amount);
            if (refusal != null) {
                return error(0, refusal);
            }
            return gateway("投资 " + bid.getString("title") + " " + amount + " 元", new Operation() {
                public String apply() {
                    String refusal = checkBuy(user, bid, amount);
                    if (refusal == null) {
                        invest(user, bid, amount, System.currentTimeMillis());
                    }
                    return refusal;
                }
            });
        }
        if (user.cards.isEmpty()) {
            return error(-3, "请先绑定银行卡");
        }
        if ("216".equals(opt)) {
            return ok().fluentPut("rechargeLowest", 100);
        }
        final double amount = toDouble(params.get("amount"));
        if ("211".equals(opt)) {
            if (amount < 100) {
                return error(0, "最低充值金额100元");
            }
            return gateway("充值 " + amount + " 元", new Operation() {
                public String apply() {
                    recharge(user, amount, System.currentTimeMillis());
                    return null;
                }
            });
        } else if ("214".equals(opt)) {
            if (amount <= 0) {
                return error(0, "请输入正确的金额");
            }
            if (amount > user.balance) {
                return error(0, "可提现余额不足");
            }
            return gateway("提现 " + amount + " 元到 " + params.get("bankAccount"), new Operation() {
                public String apply() {
                    if (amount > user.balance) {
                        return "可提现余额不足";
                    }
                    withdraw(user, amount, System.currentTimeMillis());
                    return null;
                }
            });
        }
        return error(0, "未知的OPT");
    }

    /** OPTs that need no logged-in user; null for the others. */
    private JSONObject common(String opt, Map<String, String> params, long now) {
        String mobile = params.get("mobile");
        User known = findUser(mobile, null);
        JSONObject bid = bidBy("bidIdSign", params.get("bidIdSign"));
        if ("111".equals(opt)) {
            if (known == null || !known.password.equals(params.get("password"))) {
                return error(0, "手机号或密码错误");
            }
            return ok().fluentPut("userId", known.id).fluentPut("msg", "登录成功");
        } else if ("120".equals(opt)) {
            String scene = params.get("scene");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return error(0, "手机号格式不正确");
            }
            if ("register".equals(scene) && known != null) {
                return error(0, "该手机号已注册");
            }
            if (!"register".equals(scene) && known == null) {
                return error(0, "该手机号未注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(mobile, code);
            smsScenes.put(mobile, scene);
            System.out.println("[SMS] " + mobile + " " + code);
            return ok().fluentPut("msg", "验证码已发送");
        } else if ("121".equals(opt) || "113".equals(opt)) {
            boolean register = "113".equals(opt);
            String code = smsCodes.get(mobile);
            if (code == null || !code.equals(params.get("verificationCode"))
                    || !(register ? "register" : "forgetPwd").equals(smsScenes.get(mobile))) {
                return error(0, "验证码错误");
            }
            if (!register) {
                if (known == null) {
                    return error(0, "该手机号未注册");
                }
                verifiedForReset.add(mobile);
                return ok();
            }
            if (known != null) {
                return error(0, "该手机号已注册");
            }
            if (params.get("password") == null || params.get("password").isEmpty()) {
                return error(0, "请输入密码");
            }
            smsCodes.remove(mobile);
            final User user = addUser(mobile, "用户" + mobile.substring(mobile.length() - 4), false);
            user.password = params.get("password");
            return gateway("开通资金托管账户", new Operation() {
                public String apply() {
                    user.account = true;
                    return null;
                }
            }).fluentPut("userId", user.id).fluentPut("msg", "注册成功");
        } else if ("122".equals(opt)) {
            if (known == null || !verifiedForReset.remove(mobile)) {
                return error(0, "请先验证手机号");
            }
            if (params.get("newPassword") == null || params.get("newPassword").isEmpty()) {
                return error(0, "请输入新密码");
            }
            known.password = params.get("newPassword");
            smsCodes.remove(mobile);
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
            JSONObject contract = bidBy("bidId", params.get("bidId"));
            if (contract == null) {
                return error(0, "合同不存在");
            }
            return ok().fluentPut("htmlTitle", "借款协议").fluentPut("html", html("借款协议 " + contract.getString("bidNo"),
                    contract.getString("title") + "：借款金额" + contract.getIntValue("amount") + "元，年化利率"
                            + contract.getDoubleValue("apr") + "%，期限" + contract.getIntValue("period")
                            + contract.getString("periodUnit") + "，还款方式" + contract.getString("repaymentType") + "。"));
        } else if ("311".equals(opt)) {
            return page(bids, params, BID_KEYS);
        } else if ("312".equals(opt) || "322".equals(opt) || "323".equals(opt) || "324".equals(opt)) {
            if (bid == null) {
                return error(0, "标的不存在");
            }
            if ("312".equals(opt)) {
                return ok().fluentPut("bidInfo", pick(bid, BID_KEYS));
            }
            if ("324".equals(opt)) {
                return page(list(bid.getJSONArray("_records")), params, null);
            }
            if ("322".equals(opt)) {
                User owner = userById(bid.getString("_owner"));
                JSONObject info = pick(owner.profile, null);
                info.put("realityName", owner.name.substring(0, 1) + "**");
                info.put("description", bid.getString("title") + "，资金用于经营周转。");
                return ok().fluentPut("bidInfo", info).fluentPut("bidItemSupervisor", pickAll(bid.getJSONArray("_supervisors"), null));
            }
            long start = bid.getLongValue("releaseTime") > 0 ? bid.getLongValue("releaseTime") : now;
            List<double[]> plan = plan(bid.getIntValue("amount"), bid, start);
            JSONArray array = new JSONArray();
            for (int k = 0; k < plan.size(); k++) {
                array.add(json("period", k + 1, "totalPeriod", plan.size(), "principalInterest", round(plan.get(k)[0] + plan.get(k)[1]),
                        "repaymentTime", (long) plan.get(k)[2]));
            }
            return ok().fluentPut("records", array);
        } else if ("237".equals(opt)) {
            for (JSONObject investment : investments) {
                JSONObject bill = find(list(investment.getJSONArray("_bills")), "billInvestId", params.get("billInvestId"));
                if (bill != null) {
                    return ok().fluentPut("billInvestInfo", pick(bill, INVEST_BILL_KEYS)).fluentPut("totalPeriod", bill.get("totalPeriod"));
                }
            }
            return error(0, "账单不存在");
        }
        return USER_OPTS.contains("," + opt + ",") ? null : error(0, "未知的OPT");
    }

    private static String html(String title, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text
                + "</p></body></html>";
    }

    private User userById(String id) {
        return findUser(null, id);
    }

    private User findUser(String mobile, String id) {
        for (User user : users) {
            if (user.mobile.equals(mobile) || user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject bidBy(String key, String value) {
        return find(bids, key, value);
    }

    private JSONObject loanBill(String sign) {
        for (JSONObject bid : bids) {
            JSONObject loanBill = find(list(bid.getJSONArray("_bills")), "billIdSign", sign);
            if (loanBill != null) {
                return loanBill;
            }
        }
        return null;
    }

    private List<JSONObject> userBills(User user) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject investment : investments) {
            if (investment.getString("_user").equals(user.id)) {
                list.addAll(list(investment.getJSONArray("_bills")));
            }
        }
        return list;
    }

    private static JSONObject withStatus(JSONObject row) {
        String[] names = {"", "招标中", "已满标", "", "还款中", "已还清"};
        return row.fluentPut("statusStr", names[row.getIntValue("status")]);
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject object : list) {
            if (object.getString(key).equals(value)) {
                return object;
            }
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object item : array) {
            list.add((JSONObject) item);
        }
        return list;
    }

    /** Copies the named keys (all public ones when keys is null). */
    private static JSONObject pick(JSONObject source, String keys) {
        JSONObject object = new JSONObject();
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            if (!entry.getKey().startsWith("_") && (keys == null || ("," + keys + ",").contains("," + entry.getKey() + ","))) {
                object.put(entry.getKey(), entry.getValue());
            }
        }
        return object;
    }

    private static JSONArray pickAll(List<?> list, String keys) {
        JSONArray array = new JSONArray();
        for (Object item : list) {
            array.add(pick((JSONObject) item, keys));
        }
        return array;
    }

    /** One page (currPage 1-based, pageSize) of list as records, with totalPage. */
    private static JSONObject page(List<JSONObject> list, Map<String, String> params, String keys) {
        int currPage = Math.max(1, intParam(params, "currPage", 1));
        int pageSize = Math.max(1, intParam(params, "pageSize", 10));
        int from = (currPage - 1) * pageSize;
        List<JSONObject> sub = from >= list.size() ? new ArrayList<JSONObject>()
                : list.subList(from, Math.min(list.size(), from + pageSize));
        return ok().fluentPut("records", pickAll(sub, keys)).fluentPut("currPage", currPage).fluentPut("pageSize", pageSize)
                .fluentPut("totalPage", (list.size() + pageSize - 1) / pageSize);
    }

    private static int intParam(Map<String, String> params, String key, int def) {
        double d = toDouble(params.get(key));
        return d == (int) d && d != 0 ? (int) d : def;
    }

    private static double toDouble(String s) {
        try {
            return round(Double.parseDouble(s.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
