/*
 * Stand-in for the pay server (billing: not rebuilt). It answers the paths the pay SDK calls from
 * the seed orders, users, cards and banks in pay_seed.json beside it: it checks the request
 * signature and the pay token, logs users in, lists the ways to pay an order, hands out channel
 * order data, computes instalment plans, keeps pay passwords, SMS codes (printed to its log),
 * bound cards and the instalment application steps. It never reports a payment as made: balance,
 * card, down-payment and instalment payments are refused unless a test calls approvePayment for
 * that order first; an Alipay payment of an approved order counts as made (as Alipay's notice
 * would tell) once its order string is handed out.
 */
package stubserver.pay;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import stubserver.StubServer;

public class PayServer extends Dispatcher {
    /** The pay hosts of the three environments (api.Constants). */
    public static final String[] HOSTS = {"test-payapi.example", "beta-payapi.example", "payapi.example"};

    static final int ERR_PARAMS = 2003000002, ERR_SIGN = 2003000004, ERR_PAY_TOKEN = 2003000005,
            ERR_THIRD_TOKEN = 2003000006, ERR_NOT_FOUND = 2003000007, ERR_BANK = 2003000009, ERR_REFUSED = 2003000010;

    private final JsonObject seed;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> payPasswords = new HashMap<>();
    private final Map<String, Map<String, String>> pendingCards = new HashMap<>();
    private final Map<Long, long[]> downpayments = new HashMap<>();
    private final Map<String, Set<String>> fenqiSteps = new HashMap<>();
    private final Set<Long> approved = new HashSet<>();
    private final Random random = new Random();
    private final Gson gson = new Gson();

    static class Order {
        long purchaseId;
        String orderNumber, thirdToken, courseName, purchaseName, notice;
        double money;
        long expireAt;
        List<String> channels = new ArrayList<>(), fenqi = new ArrayList<>();
        boolean paid;
    }

    public PayServer() throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/server/stubserver/pay/pay_seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            payPasswords.put(u.get("third_token").getAsString(), u.get("pay_password").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            Order order = newOrder(o.get("third_token").getAsString(), o.get("purchase_id").getAsLong(),
                    o.get("course_name").getAsString(), o.get("money").getAsDouble(), o.get("expire_seconds").getAsLong());
            order.orderNumber = o.get("order_number").getAsString();
            order.purchaseName = o.get("purchase_name").getAsString();
            order.notice = o.get("notice").getAsString();
            order.channels.clear();
            for (JsonElement c : o.getAsJsonArray("channels")) order.channels.add(c.getAsString());
            for (JsonElement c : o.getAsJsonArray("fenqi")) order.fenqi.add(c.getAsString());
        }
    }

    /** Registers this server under every pay host. */
    public PayServer registerOn(StubServer server) {
        for (String host : HOSTS) server.register(host, this);
        return this;
    }

    /** A test's own call: the next payment of this order goes through. */
    public void approvePayment(long purchaseId) {
        approved.add(purchaseId);
    }

    public boolean isPaid(long purchaseId) {
        Order order = orders.get(purchaseId);
        return order != null && order.paid;
    }

    /** The last SMS code sent to this mobile (as a user reads it from the phone). */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private Order newOrder(String thirdToken, long purchaseId, String courseName, double money, long expireSeconds) {
        Order order = new Order();
        order.purchaseId = purchaseId;
        order.orderNumber = String.valueOf(purchaseId);
        order.thirdToken = thirdToken;
        order.courseName = courseName;
        order.purchaseName = "";
        order.notice = "";
        order.money = money;
        order.expireAt = System.currentTimeMillis() + expireSeconds * 1000;
        order.channels.add("weixinpay");
        order.channels.add("alipay");
        order.channels.add("unionpay");
        order.channels.add("bankpay");
        orders.put(purchaseId, order);
        return order;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        if (path.startsWith("/@")) path = path.substring(path.indexOf('/', 2));
        if (path.indexOf('?') >= 0) path = path.substring(0, path.indexOf('?'));
        path = path.substring(1);
        Map<String, String> p = parseForm(request.getBody().readUtf8());
        String payToken = request.getHeader("gsxtoken") == null ? "" : request.getHeader("gsxtoken");
        JsonElement key = seed.getAsJsonObject("app_keys").get(String.valueOf(request.getHeader("gsxapptype")));
        if (key == null || !sign(path, p, payToken, key.getAsString()).equalsIgnoreCase(request.getHeader("gsxsign"))) {
            return reply(ERR_SIGN, "签名验证失败", null);
        }
        if (path.equals("auth/login")) return login(p);
        JsonObject user = sessions.get(payToken);
        if (user == null) return reply(ERR_PAY_TOKEN, "pay_token验证失败", null);
        try {
            return handle(path, p, user);
        } catch (NumberFormatException | NullPointerException e) {
            return reply(ERR_PARAMS, "参数错误", null);
        }
    }

    private MockResponse handle(String path, Map<String, String> p, JsonObject user) {
        String token = user.get("third_token").getAsString();
        String mobile = user.get("mobile").getAsString();
        switch (path) {
            case "auth/sendMobileVerify":
                sendSms(mobile);
                return reply(0, "", "");
            case "auth/mobileVerify":
                return checkSms(mobile, p.get("sms_code")) ? reply(0, "", null) : reply(ERR_PARAMS, "验证码错误", null);
            case "pay/setPayPassword":
                if (!checkSms(mobile, p.get("sms_code"))) return reply(ERR_PARAMS, "验证码错误", null);
                if (!p.get("pay_password").matches("\\d{6}")) return reply(ERR_PARAMS, "支付密码须为6位数字", null);
                payPasswords.put(token, p.get("pay_password"));
                return reply(0, "", null);
            case "order/createVipPurchase": {
                double amount = Double.parseDouble(p.get("amount"));
                if (amount <= 0) return reply(ERR_PARAMS, "金额错误", null);
                long id = 900000 + orders.size() + 1;
                newOrder(token, id, p.get("product_name"), amount, 900).purchaseName = "会员";
                return reply(0, "", map("purchase_id", id));
            }
            case "pay/suggestBank": {
                JsonObject bank = bankOfCard(p.get("bank_num"));
                return bank == null ? reply(ERR_NOT_FOUND, "暂不支持该银行卡", null) : reply(0, "", itemBank(bank));
            }
            case "pay/supportBankList": {
                List<Object> credit = new ArrayList<>(), deposit = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("banks")) {
                    JsonObject bank = e.getAsJsonObject();
                    ("C".equals(bank.get("card_type").getAsString()) ? credit : deposit).add(itemBank(bank));
                }
                return reply(0, "", map("credit", credit, "deposit", deposit));
            }
            case "pay/cardInfo": {
                JsonObject card = card(user, p.get("card_id"));
                if (card == null) return reply(ERR_NOT_FOUND, "银行卡不存在", null);
                JsonObject bank = bank(card.get("bank").getAsString());
                return reply(0, "", map("card_info", map("card_no", card.get("card_no").getAsString(),
                        "card_type", card.get("card_type").getAsString(), "card_name", user.get("name").getAsString(),
                        "card_id_no", user.get("id_number").getAsString(), "card_phone", mobile),
                        "bank_info", map("icon_url", "", "name", bank.get("name").getAsString(), "code", bank.get("code").getAsString())));
            }
            case "fenqi/getUserCert":
                return reply(0, "", map("user_name", user.get("name").getAsString(), "user_id_number", user.get("id_number").getAsString()));
            case "fenqi/getSchoolLikeName": {
                List<String> found = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("schools")) {
                    if (e.getAsString().contains(p.get("name"))) found.add(e.getAsString());
                }
                return reply(0, "", found);
            }
            case "fenqi/getPlatFenqiCardList": {
                List<Object> list = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("banks")) {
                    JsonObject bank = e.getAsJsonObject();
                    if ("D".equals(bank.get("card_type").getAsString())) {
                        list.add(map("icon_url", "", "code", bank.get("code").getAsString(),
                                "name", bank.get("name").getAsString(), "bank_no", bank.get("code").getAsString()));
                    }
                }
                return reply(0, "", list);
            }
            case "fenqi/getUserCardList": {
                List<Object> list = new ArrayList<>();
                for (JsonElement e : user.getAsJsonArray("cards")) {
                    JsonObject card = e.getAsJsonObject();
                    if (!"D".equals(card.get("card_type").getAsString())) continue;
                    JsonObject bank = bank(card.get("bank").getAsString());
                    list.add(map("bank_name", bank.get("name").getAsString(), "bank_uuid", card.get("card_id").getAsString(),
                            "bank_no", bank.get("code").getAsString(), "card_no", last4(card.get("card_no").getAsString()),
                            "card_type_name", "储蓄卡", "card_type", "D", "bank_icon_url", "",
                            "owner_name", user.get("name").getAsString(), "owner_mobile", mobile));
                }
                return reply(0, "", list);
            }
            default:
                return handleOrder(path, p, user, token, mobile);
        }
    }

    /** Paths about one order, named by purchase_id (or, at the cashier, order_number). */
    private MockResponse handleOrder(String path, Map<String, String> p, JsonObject user, String token, String mobile) {
        String id = p.containsKey("order_number") ? p.get("order_number") : p.get("purchase_id");
        Order order = findOrder(id, token);
        if (order == null) return reply(ERR_NOT_FOUND, "订单不存在", null);
        Set<String> steps = fenqiSteps.computeIfAbsent(token + "/" + order.purchaseId, k -> new HashSet<>());
        switch (path) {
            case "order/orderInfo":
                return order.paid ? reply(ERR_PARAMS, "订单已支付", null) : reply(0, "", orderInfo(order, user, token));
            case "zhifu/cashier": {
                List<Object> ways = new ArrayList<>();
                for (String type : p.get("pay_type").split(",")) {
                    if (type.equals("weixinapppay")) ways.add(map("name", "微信支付", "icon", "", "action", "weixinpay"));
                    if (type.equals("aliapppay")) ways.add(map("name", "支付宝", "icon", "", "action", "alipay"));
                }
                long left = Math.max(0, (order.expireAt - System.currentTimeMillis()) / 1000);
                return reply(0, "", map("pay_list", ways, "order_info", map("pay_money", money(order.money),
                        "order_number", order.orderNumber, "title", order.courseName, "purchase_id", String.valueOf(order.purchaseId),
                        "status", order.paid ? "1" : "0", "status_name", order.paid ? "已支付" : "待支付", "expire_time", String.valueOf(left))));
            }
            case "pay/thirdPay":
                return thirdPay(order, p, token);
            case "order/fqOrderInfo": {
                String way = "1".equals(p.get("type")) ? "huabai" : "renmai";
                boolean can = order.fenqi.contains(way) && order.money >= seed.get("fenqi_min_money").getAsDouble();
                List<Map<String, Object>> plans = plans(order.money);
                return reply(0, "", map("purchase_id", order.purchaseId, "course_name", order.courseName, "can_use_fenqi", can,
                        "purchase_money", order.money, "fenqi_message", can ? "" : "该订单暂不支持分期",
                        "chosed_fenqi_type", plans.get(0), "fenqi_detail", plans));
            }
            case "order/getDownpaymentFenqiMoneyList": {
                double down = Double.parseDouble(p.get("downpayment"));
                if (down <= 0 || down >= order.money) return reply(ERR_PARAMS, "首付金额须大于0且小于订单金额", null);
                List<Map<String, Object>> union = new ArrayList<>();
                Map<String, Object> chosen = null;
                for (Map<String, Object> plan : plans(order.money - down)) {
                    Map<String, Object> item = map("downpayment", money(down), "periods", plan.get("periods"),
                            "chosed_fenqi_money", money(order.money - down), "fenqi_total_money", money((Double) plan.get("fenqi_total_money")),
                            "plat_fee", money((Double) plan.get("fenqi_need_all_rate_fee")),
                            "purchase_total_money", money(down + (Double) plan.get("fenqi_total_money")),
                            "every_periods_repayment", money((Double) plan.get("every_periods_repayment")),
                            "every_period_fee", money((Double) plan.get("every_period_fee")));
                    union.add(item);
                    if (chosen == null || String.valueOf(plan.get("periods")).equals(p.get("periods"))) chosen = item;
                }
                return reply(0, "", map("fenqi_money", money(order.money - down), "origin_purchase_money", money(order.money),
                        "union_detail", union, "chosed_union_detail", chosen));
            }
            case "order/createDownpaymentFenqiPurchase": {
                double down = Double.parseDouble(p.get("downpayment"));
                int periods = Integer.parseInt(p.get("periods"));
                if (down <= 0 || down >= order.money) return reply(ERR_PARAMS, "首付金额须大于0且小于订单金额", null);
                Order first = newOrder(token, 900000 + orders.size() + 1, order.courseName + "（首付）", down, 1800);
                Map<String, Object> plan = plan(order.money - down, periods);
                Order rest = newOrder(token, 900000 + orders.size() + 1, order.courseName + "（分期）", (Double) plan.get("fenqi_total_money"), 1800);
                rest.channels.clear();
                rest.fenqi.add("huabai");
                downpayments.put(order.purchaseId, new long[]{first.purchaseId, rest.purchaseId, periods});
                return reply(0, "", downpayment(order));
            }
            case "order/getDownpaymentFenqiPurchaseDetail":
                return downpayments.containsKey(order.purchaseId) ? reply(0, "", downpayment(order)) : reply(ERR_NOT_FOUND, "分期订单不存在", null);
            case "order/cancelDownpaymentFenqiPurchase":
                return reply(0, "", map("cancel_status", downpayments.remove(order.purchaseId) != null));
            case "pay/bankPayVerify": {
                if (bank(p.get("card_name")) == null || p.get("card_num").length() < 14) return reply(ERR_PARAMS, "银行卡信息有误", null);
                String cardToken = "bt" + random.nextInt(1000000);
                pendingCards.put(cardToken, p);
                sendSms(p.get("owner_mobile"));
                return reply(0, "", map("token", cardToken, "third_type", 1));
            }
            case "pay/bankPay": {
                Map<String, String> pending = pendingCards.get(p.get("token"));
                if (pending == null || !checkSms(pending.get("owner_mobile"), p.get("sms_code"))) return reply(ERR_PARAMS, "验证码错误", null);
                if (!approved.remove(order.purchaseId)) return reply(ERR_BANK, "银行未完成扣款", null);
                order.paid = true;
                return reply(0, "", map("pay_flag", 0));
            }
            case "fenqi/checkPlatFenqiStage": {
                if (!order.fenqi.contains("renmai")) return reply(ERR_REFUSED, "该订单暂不支持分期", null);
                int stage = !steps.contains("identify") ? 1 : !steps.contains("card") ? 2
                        : !(steps.contains("yunying") && steps.contains("taobao")) ? 3 : -1;
                if (stage < 0) {
                    if (!approved.remove(order.purchaseId)) return reply(ERR_REFUSED, "分期申请未通过审核", null);
                    order.paid = true;
                    stage = 0;
                }
                String base = "http://" + HOSTS[2] + "/fenqi/protocol?purchase_id=" + order.purchaseId;
                return reply(0, "", map("stage", stage, "purchase_id", String.valueOf(order.purchaseId), "apply_amt", money(order.money),
                        "order_number", order.orderNumber, "ext", map("addition_amt", "0.00", "bank_protocol", base + "&type=bank",
                                "order_detail", order.courseName + " ¥" + money(order.money), "plat_protocol", base + "&type=plat")));
            }
            case "fenqi/sendPlatFenqiRegisterCode":
                return reply(0, "", map("code", sendSms(p.get("mobile"))));
            case "fenqi/applyUserBaseInfo":
                if (!checkSms(p.get("mobile"), p.get("code"))) return reply(ERR_PARAMS, "验证码错误", null);
                if (!p.get("id_number").equalsIgnoreCase(user.get("id_number").getAsString())) return reply(ERR_PARAMS, "身份信息与实名认证不符", null);
                steps.add("identify");
                return reply(0, "", map());
            case "fenqi/sendBindCardSmsByUuid": {
                String uuid = p.get("uuid").isEmpty() ? "bc" + random.nextInt(1000000) : p.get("uuid");
                String cardToken = "rt" + random.nextInt(1000000);
                pendingCards.put(cardToken, p);
                sendSms(p.get("mobile"));
                return reply(0, "", map("id", uuid, "bank_uuid", uuid, "purchase_id", String.valueOf(order.purchaseId),
                        "third_type", 1, "verify", true, "status", "1", "code", "", "token", cardToken));
            }
            case "fenqi/bindBankCardByUuid": {
                Map<String, String> pending = pendingCards.get(p.get("token"));
                if (pending == null || !checkSms(pending.get("mobile"), p.get("sms_code"))) return reply(ERR_PARAMS, "验证码错误", null);
                steps.add("card");
                return reply(0, "", map("bank_uuid", pending.get("uuid")));
            }
            case "fenqi/additionalInfo":
                return reply(0, "", map("need", map("taobao_check", 1, "mobile_check", 1),
                        "check", map("taobao_check", steps.contains("taobao") ? 1 : 0, "mobile_check", steps.contains("yunying") ? 1 : 0),
                        "ext", map("mobile_check_url", "http://" + HOSTS[2] + "/fenqi/carrier?purchase_id=" + order.purchaseId)));
            case "fenqi/setTaobaoCookie":
                if (JsonParser.parseString(p.get("cookies")).getAsJsonArray().size() == 0) return reply(ERR_PARAMS, "未登录淘宝", null);
                steps.add("taobao_cookie");
                return reply(0, "", map());
            case "fenqi/setAdditionalStatus":
                if ("taobao".equals(p.get("type")) && !steps.contains("taobao_cookie")) return reply(ERR_PARAMS, "未登录淘宝", null);
                steps.add(p.get("type"));
                return reply(0, "", map());
            default:
                return reply(ERR_NOT_FOUND, "no such path: " + path, null);
        }
    }

    private MockResponse login(Map<String, String> p) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            String userKey = p.get("user_key");
            if (u.get("third_token").getAsString().equals(p.get("third_token"))
                    && (userKey == null || userKey.isEmpty() || userKey.equals(u.get("user_key").getAsString()))) {
                String payToken = "pt" + Long.toHexString(random.nextLong());
                sessions.put(payToken, u);
                return reply(0, "", map("token", payToken, "mobile", u.get("mobile").getAsString(), "expire_time", 7200));
            }
        }
        return reply(ERR_THIRD_TOKEN, "third_token验证失败", null);
    }

    private Map<String, Object> orderInfo(Order order, JsonObject user, String token) {
        List<Object> master = new ArrayList<>(), other = new ArrayList<>();
        String[][] names = {{"weixinpay", "微信支付"}, {"alipay", "支付宝"}, {"unionpay", "银联支付"}, {"bankpay", "银行卡支付"}};
        for (String[] name : names) {
            if (!order.channels.contains(name[0])) continue;
            (master.size() < 2 ? master : other).add(map("id", name[0], "name", name[1], "icon", "", "action", name[0],
                    "tips", "", "recommend", master.isEmpty()));
        }
        double balance = user.get("balance").getAsDouble();
        List<Object> fenqi = new ArrayList<>();
        for (String way : order.fenqi) {
            fenqi.add(map("name", way.equals("huabai") ? "花呗分期" : "人脉分期", "icon", "", "action", way, "help", "分3/6/12期"));
        }
        List<Object> banks = new ArrayList<>();
        for (JsonElement e : user.getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            JsonObject bank = bank(card.get("bank").getAsString());
            banks.add(map("card_id", card.get("card_id").getAsString(), "title", bank.get("name").getAsString() + " 尾号" + last4(card.get("card_no").getAsString()),
                    "icon_url", "", "pay_day", card.get("pay_day").getAsInt(), "pay_each", card.get("pay_each").getAsInt(),
                    "card_type", card.get("card_type").getAsString(), "card_name", bank.get("code").getAsString(),
                    "card_no", last4(card.get("card_no").getAsString()), "owner_mobile", user.get("mobile").getAsString()));
        }
        String web = "http://" + HOSTS[2] + "/agreement";
        return map("master", map("close", false, "title", "推荐支付方式", "list", master, "help", map("title", "支付说明", "content", "支付完成后订单自动生效")),
                "other", map("close", true, "title", "其他支付方式", "list", other),
                "balance", map("title", "余额支付", "help", "可用余额¥" + money(balance), "icon", "", "action", "balancepay", "can_use_balance", balance >= order.money),
                "order", map("purchase_id", order.purchaseId, "need_pay_money", order.money, "course_name", order.courseName,
                        "notice", order.notice, "purchase_name", order.purchaseName),
                "additional", map("has_pay_password", !payPasswords.get(token).isEmpty(), "pay_key_web_url", web, "agreement_web_url", web,
                        "user_info", map("name", user.get("name").getAsString(), "owner_id", user.get("id_number").getAsString())),
                "fenqi", map("title", "分期付款", "help", "先学习后付款", "list", fenqi, "click_open", !fenqi.isEmpty()),
                "bank_list", banks);
    }

    private MockResponse thirdPay(Order order, Map<String, String> p, String token) {
        String type = p.get("pay_type");
        if (order.paid) return reply(ERR_PARAMS, "订单已支付", null);
        if (!type.equals("huabai") && Math.abs(Double.parseDouble(p.get("money")) - order.money) > 0.005) {
            return reply(ERR_PARAMS, "支付金额与订单不符", null);
        }
        switch (type) {
            case "weixinpay": {
                String nonce = Long.toHexString(random.nextLong()), time = String.valueOf(System.currentTimeMillis() / 1000);
                String prepay = "wx" + order.orderNumber + random.nextInt(1000);
                return reply(0, "", map("query_weixin", map("appid", "wx0000000000stub", "partnerid", "1900000109", "prepayid", prepay,
                        "package", "Sign=WXPay", "noncestr", nonce, "timestamp", time, "sign", md5(prepay + nonce + time).toUpperCase(Locale.US))));
            }
            case "unionpay":
                return reply(0, "", map("query_unionpays", map("tn", order.orderNumber + random.nextInt(10000))));
            case "alipay":
            case "huabai":
                if (type.equals("huabai") && !order.fenqi.contains("huabai")) return reply(ERR_REFUSED, "该订单暂不支持分期", null);
                if (type.equals("alipay") && approved.remove(order.purchaseId)) order.paid = true;
                return reply(0, "", map("query", "out_trade_no=" + order.orderNumber + "&total_amount=" + p.get("money")
                        + "&subject=" + order.courseName + (type.equals("huabai") ? "&hb_fq_num=" + p.get("periods") : "")));
            case "balancepay": {
                String password = payPasswords.get(token);
                if (password.isEmpty()) return reply(ERR_REFUSED, "请先设置支付密码", null);
                if (!password.equals(p.get("pay_password"))) return reply(ERR_PARAMS, "支付密码错误", null);
                if (!approved.remove(order.purchaseId)) return reply(ERR_REFUSED, "余额支付未完成", null);
                order.paid = true;
                return reply(0, "", map());
            }
            default:
                return reply(ERR_PARAMS, "不支持的支付方式", null);
        }
    }

    private Map<String, Object> downpayment(Order order) {
        long[] ids = downpayments.get(order.purchaseId);
        Order first = orders.get(ids[0]), rest = orders.get(ids[1]);
        long left = Math.max(0, (rest.expireAt - System.currentTimeMillis()) / 1000);
        return map("title", order.courseName, "base_purchase_id", String.valueOf(order.purchaseId),
                "step", !first.paid ? 1 : !rest.paid ? 2 : 3, "pay_order_number", order.orderNumber,
                "real_purchase_money", money(first.money + rest.money), "chosed_periods", (int) ids[2],
                "downpayment_purchase_detail", map("pay_status", first.paid ? 1 : 0, "downpayment", money(first.money),
                        "downpayment_purchase_id", String.valueOf(first.purchaseId), "downpayment_expire_time", String.valueOf(first.expireAt / 1000)),
                "fenqi_purchase_detail", map("fenqi_purchase_id", String.valueOf(rest.purchaseId), "fenqi_money", money(rest.money),
                        "deadline_time_remain", (int) left, "pay_status", rest.paid ? "1" : "0"));
    }

    /** Instalment plans: a fee of fenqi_rate_per_period of the amount for each period. */
    private List<Map<String, Object>> plans(double amount) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("fenqi_periods")) list.add(plan(amount, e.getAsInt()));
        return list;
    }

    private Map<String, Object> plan(double amount, int periods) {
        double fee = round(amount * seed.get("fenqi_rate_per_period").getAsDouble() * periods);
        return map("periods", periods, "fenqi_total_money", round(amount + fee), "fenqi_need_all_money", round(amount + fee),
                "fenqi_need_all_rate_fee", fee, "every_periods_repayment", round((amount + fee) / periods),
                "every_period_fee", round(fee / periods));
    }

    private Order findOrder(String id, String token) {
        if (id == null) return null;
        for (Order order : orders.values()) {
            if ((String.valueOf(order.purchaseId).equals(id) || order.orderNumber.equals(id)) && order.thirdToken.equals(token)) return order;
        }
        return null;
    }

    private JsonObject bank(String code) {
        for (JsonElement e : seed.getAsJsonArray("banks")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject bankOfCard(String cardNo) {
        for (JsonElement e : seed.getAsJsonArray("banks")) {
            if (cardNo != null && cardNo.startsWith(e.getAsJsonObject().get("bin").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject card(JsonObject user, String cardId) {
        for (JsonElement e : user.getAsJsonArray("cards")) {
            if (e.getAsJsonObject().get("card_id").getAsString().equals(cardId)) return e.getAsJsonObject();
        }
        return null;
    }

    private Map<String, Object> itemBank(JsonObject bank) {
        return map("code", bank.get("code").getAsString(), "name", bank.get("name").getAsString(), "icon_url", "",
                "pay_day", bank.get("pay_day").getAsInt(), "pay_each", bank.get("pay_each").getAsInt(), "pay_fast", false,
                "pay_info", "每次限额" + bank.get("pay_each").getAsInt() + "，每天限额" + bank.get("pay_day").getAsInt(),
                "card_type", bank.get("card_type").getAsString());
    }

    private String sendSms(String mobile) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[pay server] SMS to " + mobile + ": " + code);
        return code;
    }

    private boolean checkSms(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile));
    }

    /** The SDK's request signature (ApiUtils.encodeSign), computed over the received form. */
    static String sign(String payUrl, Map<String, String> params, String token, String key) {
        Map<String, String> sorted = new TreeMap<>(params);
        sorted.put("pay_url", payUrl);
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                sb.append(',').append(e.getKey()).append('#').append(URLEncoder.encode(e.getValue(), "UTF-8")
                        .replace("+", "%20").replace("*", "%2A").replace("~", "%7E"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return md5(md5("token=" + token + ",values=" + sb.substring(1)) + "," + key);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> map = new HashMap<>();
        try {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String last4(String cardNo) {
        return cardNo.substring(cardNo.length() - 4);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private MockResponse reply(int code, String msg, Object data) {
        Map<String, Object> body = map("code", code, "msg", msg, "data", data);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body));
    }
}
