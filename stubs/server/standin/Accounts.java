/*
 * Stand-in for the SDK's account, login, register and pay API, which cannot be reached from here.
 * It is not the real service. Paths are /api/client/<api name> (the names of ApiRequest.getApiType
 * and a few more). Accounts, tokens, RSA hashes, SMS codes, image
 * captchas, real-name records and orders live in memory, and every answer is computed from
 * the request. Passwords arrive RSA-encrypted behind a hash handed out by /api/client/rsa. Orders
 * are never paid. The SMS that a phone would receive stays in an outbox: GET /_standin/sms?tel=<tel>.
 * What a game sets up on the platform is set at /_standin/goods and /_standin/guardian. Tests set
 * up accounts and what the operator decides (a notice, a captcha demanded, a dispatch page)
 * through the other control calls under /_standin/ that register() lists, a guest's minutes to
 * play at /_standin/guestlimit. /_standin/reset forgets these settings; accounts and tokens stay.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Answer;
import standin.StandInServer.Call;
import standin.StandInServer.Handler;
import standin.StandInServer.Refusal;

final class Accounts {
    static final long DAY = 24L * 3600 * 1000;
    /** Access tokens serve calls for a week and may be renewed for 30 days. */
    static final long TOKEN_LIFE = 7 * DAY, RENEW_LIFE = 30 * DAY;
    /** RSA hashes and SMS codes are good for 10 minutes; one phone gets one SMS a minute without a captcha. */
    static final long CODE_LIFE = 10 * 60 * 1000, SMS_GAP = 60 * 1000;

    static final class Account {
        final long uid;
        String name, phone, password, nickname, udid, openId, realName, idCard;
        /** Set on an account that must be activated with this code; limit and remind: its notices. */
        String activation, limit, remind;
        boolean paid;
        int failures;
        final long created = now();
        /** The minutes this account may play as a guest, set through /_standin/guestlimit; -1: no limit. */
        long guestMinutes = -1;

        Account(long uid) {
            this.uid = uid;
        }
    }

    static final class Token {
        final long uid, renewUntil;
        long expires;
        boolean revoked;

        Token(long uid, long now) {
            this.uid = uid;
            this.expires = now + TOKEN_LIFE;
            this.renewUntil = now + RENEW_LIFE;
        }
    }

    static final Map<Long, Account> accounts = new LinkedHashMap<>();
    static final Map<String, Token> tokens = new HashMap<>();
    static final Map<String, Long> hashes = new HashMap<>();
    /** tel -> {code, captcha_key, time sent} */
    static final Map<String, String[]> sms = new HashMap<>();
    static final Map<String, String> captchas = new HashMap<>();
    static final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** app_id/product_id -> price in fen; uid -> the guardian's limit for one payment, in fen. */
    static final Map<String, Integer> goods = new HashMap<>();
    static final Map<Long, Integer> guardianLimits = new HashMap<>();
    static final Set<String> refusedFreeUrls = Collections.synchronizedSet(new HashSet<String>());
    static final SecureRandom random = new SecureRandom();
    static long nextUid = 100000001;
    static String lastCaptcha;
    /**
     * What the operator has set, until the next reset: the notice, the APIs that want a solved
     * captcha before they answer, and the APIs that send the client to a page.
     */
    static final Map<String, String> notice = new HashMap<>(), dispatch = new HashMap<>();
    static final Set<String> guarded = new HashSet<>();
    static KeyPair rsa;

    static void register() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        rsa = generator.generateKeyPair();
        StandInServer.onReset(() -> {
            synchronized (Accounts.class) {
                notice.clear();
                guarded.clear();
                dispatch.clear();
                refusedFreeUrls.clear();
                goods.clear();
                guardianLimits.clear();
            }
        });

        api("initConfig", Accounts::serverConfig);
        api("config", Accounts::serverConfig);
        api("switchConfig", Accounts::switchConfig);
        api("activate", call -> {
            call.need("udid");
            return new JSONObject();
        });
        api("rsa", call -> {
            String hash = hex(8);
            hashes.put(hash, now());
            String key = Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded());
            return new JSONObject().put("rsa_key", "-----BEGIN PUBLIC KEY-----\n" + key + "\n-----END PUBLIC KEY-----")
                    .put("hash", hash).put("timestamp", now() / 1000);
        });
        api("login", Accounts::login);
        api("myinfo", Accounts::myInfo);
        api("getCoupon", call -> {
            session(call);
            return new JSONObject().put("has_coupon", 0).put("coupon_no", "");
        });
        api("verifyCoupon", call -> {
            throw new Refusal(-404, "优惠券不存在");
        });
        api("renewToken", Accounts::renew);
        api("refreshToken", Accounts::renew);
        api("loginCached", call -> {
            guard(call, "loginCached");
            Token token = tokens.get(call.param("access_key"));
            Account account = session(call);
            return signedIn(account, call.param("access_key"), token);
        });
        api("callAuthenticate", call -> {
            session(call);
            return new JSONObject();
        });
        api("touristlogin", Accounts::touristLogin);
        api("reg", Accounts::registerName);
        api("phonecaptcha", Accounts::sendSms);
        api("phoneregister", Accounts::registerPhone);
        api("touristbind", Accounts::bindGuest);
        api("resetPassword", call -> {
            String tel = call.need("tel");
            checkSms(call, tel, null);
            Account account = find(tel);
            if (account == null) {
                throw new Refusal(500003, "不存在此用户");
            }
            account.password = password(call, "password");
            return new JSONObject();
        });
        api("changePassword", call -> {
            Account account = session(call);
            if (!password(call, "old_password").equals(account.password)) {
                throw new Refusal(500002, "原密码错误");
            }
            account.password = newPassword(call);
            return new JSONObject();
        });
        api("realName", Accounts::realName);
        api("captcha", call -> {
            String token = newCaptcha();
            String url = "https://" + call.host + "/x/recaptcha/img?token=" + token;
            String type = call.param("type").isEmpty() ? "img" : "2";
            return new JSONObject().put("captcha_type", type).put("image_token", token).put("ctoken", token)
                    .put("url", url);
        });
        api("countryList", call -> {
            JSONArray list = new JSONArray();
            String[][] countries = {{"中国大陆", "86"}, {"中国香港", "852"}, {"中国澳门", "853"}, {"中国台湾", "886"}};
            for (int i = 0; i < countries.length; i++) {
                list.put(new JSONObject().put("id", i + 1).put("cname", countries[i][0])
                        .put("country_id", Integer.parseInt(countries[i][1])));
            }
            return new JSONObject().put("countryList", new JSONObject().put("list", list).toString());
        });
        api("thirdConfig", call -> new JSONObject()
                .put("apple_web_client_id", "com.obratix.game" + call.need("app_id"))
                .put("redirect_url", "https://" + call.host + "/apple/callback/" + call.need("app_id")));
        api("thirdLogin", call -> {
            String openId = appleId(call.need("id_token"));
            for (Account account : accounts.values()) {
                if (openId.equals(account.openId)) {
                    return signedIn(account, null, null).put("openId", openId);
                }
            }
            throw new Refusal(500065, "该苹果账号尚未绑定").with("openId", openId);
        });
        api("bindThird", call -> {
            Account account = session(call);
            bindOpenId(account, call.need("open_id"));
            return new JSONObject().put("uid", String.valueOf(account.uid)).put("uname", nickname(account));
        });
        api("activateGame", call -> {
            Account account = session(call);
            if (account.activation == null) {
                throw new Refusal(500012, "该游戏不需要激活");
            }
            if (!account.activation.equalsIgnoreCase(call.param("activation").trim())) {
                throw new Refusal(500013, "激活码错误");
            }
            account.activation = null;
            return new JSONObject();
        });
        api("getnotice", call -> new JSONObject().put("has_notice", notice.isEmpty() ? 0 : 1).put("type", 1)
                .put("content", notice.getOrDefault("content", "")).put("open_login",
                        Integer.parseInt(notice.getOrDefault("closable", "1"))));
        api("payCondition", Accounts::payCondition);
        api("order", Accounts::order);
        api("paypalVerify", call -> {
            JSONObject order = orders.get(call.param("order_no"));
            if (order == null) {
                throw new Refusal(-404, "订单不存在");
            }
            order.put("payment_id", call.param("payment_id"));
            // No payment service answers here, so no order gets paid: 1 (not paid) unless the record says paid.
            return new JSONObject().put("paypal_status", order.getInt("pay_status") == 1 ? 2 : 1);
        });
        api("queryorder", call -> {
            Account account = session(call);
            JSONObject order = orders.get(call.param("order_no"));
            for (JSONObject o : orders.values()) {
                if (order == null && o.getString("out_trade_no").equals(call.param("out_trade_no"))) {
                    order = o;
                }
            }
            if (order == null || !order.getString("uid").equals(String.valueOf(account.uid))) {
                throw new Refusal(-404, "订单不存在");
            }
            return new JSONObject().put("pay_status", order.getInt("pay_status")).put("data", order.toString());
        });
        // What a game sets up on the platform: its goods (price in fen) and, for a minor, a guardian's
        // limit for one payment.
        route("/_standin/goods", call -> {
            goods.put(call.need("app_id") + "/" + call.need("product_id"), Integer.parseInt(call.need("price")));
            return new JSONObject();
        });
        route("/_standin/guardian", call -> {
            guardianLimits.put(Long.parseLong(call.need("uid")), Integer.parseInt(call.need("limit")));
            return new JSONObject();
        });
        api("createRole", Accounts::role);
        api("notifyZone", Accounts::role);
        api("uploadLog", call -> new JSONObject().put("size", call.need("log").length()));
        api("SDKAppConfig", call -> new JSONObject().put("data", new JSONObject()
                .put("free_flow_android_https", 1)
                .put("free_flow_http_list", "http://" + call.host)
                .put("free_flow_https_list", "https://" + call.host)));
        // No carrier answers here, so no free-flow address is offered; an address that a test
        // made refused (GET /_standin/freeflow?refuse=<url>) is refused.
        api("getFreeUrl", call -> {
            if (refusedFreeUrls.contains(URLDecoder.decode(call.need("source_url"), StandardCharsets.UTF_8))) {
                throw new Refusal(-412, "该地址不支持免流");
            }
            return new JSONObject().put("data", new JSONObject().put("ip", call.param("ip"))
                    .put("pip", "").put("flag", 0).put("product", 0).put("mCode", "").put("target_url", ""));
        });
        StandInServer.route("/_standin/freeflow", call -> {
            refusedFreeUrls.add(call.param("refuse"));
            return Answer.status(200);
        });

        // GET /_standin/guestlimit?uid=u&minutes=m: guest u may play m minutes from its first sign-in.
        route("/_standin/guestlimit", call -> {
            accounts.get(Long.parseLong(call.need("uid"))).guestMinutes = Long.parseLong(call.need("minutes"));
            return new JSONObject();
        });
        // What a test sets up: an account, the operator's settings, and what a player reads off a captcha.
        route("/_standin/account", call -> {
            Account account = newAccount();
            account.name = call.need("name");
            account.password = call.need("password");
            account.activation = call.params.get("activation");
            account.limit = call.params.get("limit");
            account.remind = call.params.get("remind");
            account.paid = call.params.containsKey("paid");
            account.openId = call.params.containsKey("apple") ? appleId(call.params.get("apple")) : null;
            return new JSONObject().put("uid", String.valueOf(account.uid));
        });
        route("/_standin/expire", call -> {
            tokens.get(call.need("access_key")).expires = now() - 1;
            return new JSONObject();
        });
        route("/_standin/notice", call -> {
            notice.putAll(call.params);
            return new JSONObject();
        });
        route("/_standin/guard", call -> {
            guarded.add(call.need("api"));
            return new JSONObject();
        });
        route("/_standin/dispatch", call -> {
            dispatch.put(call.need("api"), call.need("path"));
            return new JSONObject();
        });
        route("/_standin/captcha", call -> new JSONObject().put("token", String.valueOf(lastCaptcha))
                .put("text", String.valueOf(captchas.get(String.valueOf(lastCaptcha)))));
        StandInServer.route("/x/recaptcha/img", Accounts::captchaImage);
        StandInServer.route("/_standin/sms", call -> {
            synchronized (Accounts.class) {
                String[] sent = sms.get(call.param("tel"));
                return sent == null ? Answer.status(404)
                        : Answer.json(new JSONObject().put("tel", call.param("tel")).put("code", sent[0]));
            }
        });
    }

    static void api(String name, Handler handler) {
        route("/api/client/" + name, handler);
    }

    /** One call at a time; a refusal here carries its text as server_message too. */
    static void route(String path, Handler handler) {
        StandInServer.jsonRoute(path, call -> {
            synchronized (Accounts.class) {
                try {
                    return handler.handle(call);
                } catch (Refusal refusal) {
                    throw refusal.with("server_message", refusal.getMessage());
                }
            }
        });
    }

    /** The server config: its host lists point the SDK at the host that answered. */
    static JSONObject serverConfig(Call call) throws Exception {
        String https = "https://" + call.host, http = "http://" + call.host;
        return GameConfig.of(call.need("app_id"), new JSONObject()).put("timestamp", now()).put("config_https", 1)
                .put("https_list", https).put("http_list", http)
                .put("config_login_https", https).put("config_login_http", http)
                .put("config_pay_https", https).put("config_pay_http", http)
                .put("config_reg_https_list", https).put("config_reg_http_list", http)
                .put("config_gameinfoc", https)
                .put("config_img_url", https + "/x/recaptcha/img")
                .put("config_tourist_register", 1).put("config_namepwd_register", 1)
                .put("game_name", "game " + call.need("app_id"));
    }

    /** The switch config, with the fields set for the game as serverConfig has them. */
    static JSONObject switchConfig(Call call) throws Exception {
        return GameConfig.of(call.need("app_id"), new JSONObject()).put("timestamp", now())
                .put("switch", new JSONObject().put("android_limit_request", new JSONArray())
                        .put("userinfo_switch_count", 1))
                .put("captcha", new JSONObject().put("android_skip_once_enable", 0));
    }

    static JSONObject login(Call call) throws Exception {
        String password = password(call, "password");
        Account account = find(call.need("username"));
        if (account == null || account.password == null) {
            throw new Refusal(500003, "不存在此用户");
        }
        // After three wrong passwords in a row, or while the operator asks for it, the next login
        // needs a solved captcha.
        if ((account.failures >= 3 || guarded.contains("login")) && !captchaSolved(call)) {
            throw captchaWanted(call).with("need_captch", "1");
        }
        if (!account.password.equals(password)) {
            account.failures++;
            throw new Refusal(500002, "用户名或密码错误").with("need_captch", account.failures >= 3 ? "1" : "0");
        }
        account.failures = 0;
        guarded.remove("login");
        if (!call.param("open_id").isEmpty()) {
            bindOpenId(account, call.param("open_id"));
        }
        return activated(account, signedIn(account, null, null));
    }

    /** An account still to be activated signs in with code 500001. */
    static JSONObject activated(Account account, JSONObject answer) throws Exception {
        return account.activation == null ? answer : answer.put("code", 500001);
    }

    /** While the operator asks for it, the API wants a solved captcha (risk check) before it answers. */
    static void guard(Call call, String api) throws Refusal {
        if (guarded.contains(api)) {
            if (!captchaSolved(call)) {
                throw captchaWanted(call).with("need_captch", "1");
            }
            guarded.remove(api);
        }
    }

    /** The page an API sends the client to while the operator says so: 500081 with its path. */
    static void dispatched(String api) throws Refusal {
        if (dispatch.containsKey(api)) {
            throw new Refusal(500081, "请前往指定页面").with("dispatch_path", dispatch.get(api));
        }
    }

    static JSONObject myInfo(Call call) throws Exception {
        Account account = session(call);
        // A paid-download account is marked as such; this server holds no key to sign the mark. A
        // guest past its minutes is told so, with the text the notice shows ('#' marks what it highlights).
        boolean limited = account.udid != null && account.guestMinutes >= 0
                && now() - account.created >= account.guestMinutes * 60 * 1000;
        JSONObject info = new JSONObject().put("uid", String.valueOf(account.uid)).put("uname", nickname(account))
                .put("is_bind", account.activation == null ? 1 : 0).put("tour_limit_status", limited ? 1 : 0)
                .put("tour_limit_message", limited ? "游客账号只能体验#" + account.guestMinutes + "分钟#，请#升级账号#后继续游戏" : "")
                .put("user_limit_status", account.limit == null ? "0" : "1")
                .put("limit_alert_message", account.limit == null ? "" : account.limit)
                .put("realname_verified", account.idCard == null ? 0 : 1)
                .put("remind_status", account.remind == null ? "0" : account.remind)
                .put("auth_name", account.realName == null ? nickname(account) : account.realName)
                .put("timestamp", now()).put("requestId", hex(8));
        return account.paid ? info.put("h5_paid_download", 1) : info;
    }

    /** A token past its expiry but within its renew time is exchanged for a new one, once. */
    static JSONObject renew(Call call) throws Exception {
        Token token = tokens.get(call.param("access_key"));
        if (token == null || token.revoked) {
            throw new Refusal(-101, "未登录");
        }
        dispatched("renewToken");
        guard(call, "renewToken");
        if (now() > token.renewUntil) {
            throw new Refusal(-2, "登录已过期，请重新登录");
        }
        Account account = accounts.get(token.uid);
        if (now() <= token.expires) {
            return activated(account, signedIn(account, call.param("access_key"), token));
        }
        token.revoked = true;
        return activated(account, signedIn(account, null, null));
    }

    static JSONObject touristLogin(Call call) throws Exception {
        String udid = call.need("udid");
        dispatched("touristlogin");
        if ((!call.param("captcha").isEmpty() || guarded.contains("touristlogin")) && !captchaSolved(call)) {
            throw new Refusal(-105, "请输入图形验证码");
        }
        guarded.remove("touristlogin");
        for (Account account : accounts.values()) {
            if (udid.equals(account.udid)) {
                return signedIn(account, null, null);
            }
        }
        Account guest = newAccount();
        guest.udid = udid;
        guest.nickname = "游客" + guest.uid;
        return signedIn(guest, null, null);
    }

    static JSONObject registerName(Call call) throws Exception {
        String name = call.need("username");
        if (name.length() < 4 || name.length() > 24 || name.matches("\\d+")) {
            throw new Refusal(500007, "用户名不合法");
        }
        if (find(name) != null) {
            throw new Refusal(500008, "用户名已存在");
        }
        String password = newPassword(call);
        Account account = newAccount();
        account.name = name;
        account.password = password;
        return new JSONObject().put("uid", String.valueOf(account.uid));
    }

    static JSONObject sendSms(Call call) throws Exception {
        String tel = call.need("tel");
        if (!tel.matches("\\d{5,15}")) {
            throw new Refusal(500015, "手机号不合法");
        }
        boolean answered = !call.param("captcha").isEmpty();
        if (answered ? !captchaSolved(call) : guarded.contains("phonecaptcha")
                || sms.containsKey(tel) && now() - Long.parseLong(sms.get(tel)[2]) < SMS_GAP) {
            throw new Refusal(-105, "请输入图形验证码");
        }
        guarded.remove("phonecaptcha");
        String code = String.format("%06d", random.nextInt(1000000));
        String key = hex(8);
        sms.put(tel, new String[]{code, key, String.valueOf(now())});
        return new JSONObject().put("captcha_key", key);
    }

    static JSONObject registerPhone(Call call) throws Exception {
        String tel = call.need("tel");
        checkSms(call, tel, call.need("captcha_key"));
        if (find(tel) != null) {
            throw new Refusal(500016, "手机号已存在");
        }
        String password = newPassword(call);
        Account account = newAccount();
        account.phone = tel;
        account.password = password;
        account.nickname = call.param("uname").isEmpty() ? null : call.param("uname");
        if (!call.param("open_id").isEmpty()) {
            bindOpenId(account, call.param("open_id"));
        }
        return signedIn(account, null, null);
    }

    static JSONObject bindGuest(Call call) throws Exception {
        Account guest = session(call);
        if (guest.udid == null) {
            throw new Refusal(-400, "该账号不是游客账号");
        }
        String tel = call.need("tel");
        checkSms(call, tel, call.need("captcha_key"));
        if (find(tel) != null) {
            throw new Refusal(500016, "手机号已存在");
        }
        guest.password = newPassword(call);
        guest.phone = tel;
        guest.udid = null;
        return new JSONObject();
    }

    static JSONObject realName(Call call) throws Exception {
        Account account = session(call);
        if (!String.valueOf(account.uid).equals(call.param("uid"))) {
            throw new Refusal(-101, "未登录");
        }
        String name = call.need("real_name").trim(), id = call.need("id_card").trim().toUpperCase();
        if (name.length() < 2 || birthday(id) == null) {
            throw new Refusal(-400, "姓名或身份证号码不正确");
        }
        account.realName = name;
        account.idCard = id;
        return new JSONObject();
    }

    /**
     * Whether the account may pay this sum (fen), as is_adult: 1 adult or not verified, 0 a minor
     * within the limits. A minor's limits for one payment: none under 8, 50 yuan under 16, 100 yuan
     * under 18, and a lower limit that a guardian set.
     */
    static JSONObject payCondition(Call call) throws Exception {
        Account account = session(call);
        int fee = fee(call, "money");
        int age = age(account);
        if (age < 0 || age >= 18) {
            return new JSONObject().put("is_adult", 1);
        }
        Integer guardian = guardianLimits.get(account.uid);
        if (guardian != null && fee > guardian) {
            throw new Refusal(500030, "未成年人受限").with("limit_message", "您的监护人为您设置的单笔充值上限为#"
                    + guardian / 100 + "元#，本次充值无法完成");
        }
        int limit = age < 8 ? 0 : age < 16 ? 5000 : 10000;
        if (fee > limit) {
            throw new Refusal(500027, "未成年人受限").with("limit_message", limit == 0 ? "根据健康系统规则，未满8周岁的用户无法充值"
                    : "根据健康系统规则，您单笔充值不能超过#" + limit / 100 + "元#");
        }
        return new JSONObject().put("is_adult", 0);
    }

    /** The sum of a call in fen: the price of its product_id when it names one, else the sum under key. */
    static int fee(Call call, String key) throws Refusal {
        if (!call.param("product_id").isEmpty()) {
            Integer price = goods.get(call.param("app_id") + "/" + call.param("product_id"));
            if (price == null) {
                throw new Refusal(720002, "游戏商品不存在");
            }
            return price;
        }
        return call.param(key).matches("\\d{1,9}") ? Integer.parseInt(call.param(key)) : 0;
    }

    /**
     * A new unpaid order and its cashier page. Guests cannot pay, accounts need a real name, and
     * from the third order in ten minutes an account solves an image captcha first.
     */
    static JSONObject order(Call call) throws Exception {
        Account account = session(call);
        if (account.udid != null) {
            throw new Refusal(-15, "游客不能充值");
        }
        if (account.idCard == null) {
            throw new Refusal(200003, "请先完成实名认证");
        }
        int fee = fee(call, "total_fee");
        if (fee <= 0) {
            throw new Refusal(-400, "金额不正确");
        }
        int recent = 0;
        for (JSONObject o : orders.values()) {
            if (o.getString("uid").equals(String.valueOf(account.uid)) && now() - o.getLong("created") < CODE_LIFE) {
                recent++;
            }
        }
        if (recent >= 2 && !captchaSolved(call)) {
            throw captchaWanted(call);
        }
        String no = "OT" + (now() % 100000000L) + (orders.size() + 1);
        JSONObject order = new JSONObject().put("order_no", no).put("uid", String.valueOf(account.uid))
                .put("out_trade_no", call.param("out_trade_no")).put("total_fee", String.valueOf(fee))
                .put("product_id", call.param("product_id")).put("pay_status", 0).put("created", now());
        orders.put(no, order);
        return new JSONObject().put("order_no", no).put("wx_appid", "").put("requestId", hex(8))
                .put("cashier_url", "https://" + call.host + "/cashier/?order_no=" + no);
    }

    /** createRole and notifyZone: taken for the uid of the session only. */
    static JSONObject role(Call call) throws Exception {
        Account account = session(call);
        if (!String.valueOf(account.uid).equals(call.param("uid"))) {
            throw new Refusal(-101, "未登录");
        }
        return new JSONObject();
    }

    static Answer captchaImage(Call call) throws Exception {
        synchronized (Accounts.class) {
            // Without a token it shows the captcha handed out last.
            String token = call.params.get("token");
            String text = captchas.get(token == null ? String.valueOf(lastCaptcha) : token);
            if (text == null) {
                return Answer.status(404);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(draw(text), "png", png);
            return new Answer(200, "image/png", png.toByteArray());
        }
    }

    /** The digits of text in a 5x7 dot font, four pixels a dot, dark on light. */
    static BufferedImage draw(String text) {
        String[] glyphs = {"01110100011001110101110011000101110", "00100011000010000100001000010001110",
                "01110100010000100010001000100011111", "11111000100010000010000011000101110",
                "00010001100101010010111110001000010", "11111100001111000001000011000101110",
                "00110010001000011110100011000101110", "11111000010001000100010000100001000",
                "01110100011000101110100011000101110", "01110100011000101111000010001001100"};
        BufferedImage image = new BufferedImage(text.length() * 24 + 8, 36, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xF0F0F0);
            }
        }
        for (int i = 0; i < text.length(); i++) {
            String glyph = glyphs[text.charAt(i) - '0'];
            for (int dot = 0; dot < 35; dot++) {
                if (glyph.charAt(dot) == '1') {
                    for (int px = 0; px < 16; px++) {
                        image.setRGB(8 + i * 24 + (dot % 5) * 4 + px % 4, 4 + (dot / 5) * 4 + px / 4, 0x203040);
                    }
                }
            }
        }
        return image;
    }

    static String newCaptcha() {
        lastCaptcha = hex(8);
        captchas.put(lastCaptcha, String.format("%04d", random.nextInt(10000)));
        return lastCaptcha;
    }

    /** The refusal of a call that must solve an image captcha first: 200000, or 200001 after a wrong answer. */
    static Refusal captchaWanted(Call call) {
        return new Refusal(call.param("captcha_code").isEmpty() ? 200000 : 200001, "请完成验证");
    }

    /** An image captcha answer, as a ctoken with captcha or as an image_token with captcha_code; one try each. */
    static boolean captchaSolved(Call call) {
        String token = call.param("ctoken").isEmpty() ? call.param("image_token") : call.param("ctoken");
        String answer = call.param("captcha").isEmpty() ? call.param("captcha_code") : call.param("captcha");
        String text = captchas.remove(token);
        return text != null && text.equalsIgnoreCase(answer.trim());
    }

    static void checkSms(Call call, String tel, String key) throws Refusal {
        String[] sent = sms.get(tel);
        if (sent == null || !sent[0].equals(call.param("captcha")) || (key != null && !sent[1].equals(key))
                || now() - Long.parseLong(sent[2]) > CODE_LIFE) {
            throw new Refusal(-400, "短信验证码错误");
        }
        sms.remove(tel);
    }

    /** The password behind the RSA hash that this server handed out in the last 10 minutes. */
    static String password(Call call, String key) throws Refusal {
        String plain;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(call.need(key))), StandardCharsets.UTF_8);
        } catch (Refusal refusal) {
            throw refusal;
        } catch (Exception e) {
            throw new Refusal(-400, "密码无法解密");
        }
        Long issued = plain.length() < 16 ? null : hashes.get(plain.substring(0, 16));
        if (issued == null || now() - issued > CODE_LIFE) {
            throw new Refusal(-662, "密码校验已过期，请重试");
        }
        return plain.substring(16);
    }

    static String newPassword(Call call) throws Refusal {
        String password = password(call, "password");
        if (password.length() < 6) {
            throw new Refusal(500006, "密码长度不对");
        }
        return password;
    }

    static void bindOpenId(Account account, String openId) throws Refusal {
        for (Account other : accounts.values()) {
            if (other != account && openId.equals(other.openId)) {
                throw new Refusal(500063, "苹果已被绑定");
            }
        }
        if (account.openId != null && !account.openId.equals(openId)) {
            throw new Refusal(500061, "该账号已绑定苹果账号,请绑定其他账号");
        }
        account.openId = openId;
    }

    static Account session(Call call) throws Refusal {
        Token token = tokens.get(call.param("access_key"));
        if (token == null || token.revoked) {
            throw new Refusal(-101, "未登录");
        }
        if (now() > token.expires) {
            throw new Refusal(-2, "登录已过期");
        }
        return accounts.get(token.uid);
    }

    /** A new token for the account, or the given one when it is still good. */
    static JSONObject signedIn(Account account, String key, Token token) throws Exception {
        long now = now();
        if (token == null) {
            key = hex(16);
            token = new Token(account.uid, now);
            tokens.put(key, token);
        }
        return new JSONObject().put("uid", String.valueOf(account.uid)).put("access_key", key)
                .put("expires", token.expires).put("timestamp", now).put("requestId", hex(8));
    }

    static Account newAccount() {
        Account account = new Account(nextUid++);
        accounts.put(account.uid, account);
        return account;
    }

    /** Whether uid is an account that is still a guest (the data API's tour_mark). */
    static synchronized boolean isGuest(String uid) {
        Account account = uid != null && uid.matches("\\d+") ? accounts.get(Long.parseLong(uid)) : null;
        return account != null && account.udid != null;
    }

    static Account find(String nameOrPhone) {
        for (Account account : accounts.values()) {
            if (nameOrPhone.equals(account.name) || nameOrPhone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    static String nickname(Account account) {
        if (account.nickname != null) {
            return account.nickname;
        }
        return account.name != null ? account.name : String.valueOf(account.uid);
    }

    /** Age in years from the real-name record, -1 without one. */
    static int age(Account account) {
        LocalDate birthday = account.idCard == null ? null : birthday(account.idCard);
        return birthday == null ? -1 : Period.between(birthday, LocalDate.now()).getYears();
    }

    /** The birthday of an 18-character resident id whose check character is right, else null. */
    static LocalDate birthday(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        try {
            return LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder out = new StringBuilder();
        for (byte x : b) {
            out.append(String.format("%02x", x));
        }
        return out.toString();
    }

    /** The open id of the Apple account that signs in with this id token. */
    static String appleId(String idToken) throws Exception {
        return "apple." + sha256(idToken).substring(0, 16);
    }

    static String sha256(String text) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            out.append(String.format("%02x", x));
        }
        return out.toString();
    }

    static long now() {
        return System.currentTimeMillis();
    }
}
