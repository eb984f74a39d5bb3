/*
 * Stand-in for the SDK's user and pay servers (user.sdk.example / pay.sdk.example), used by the
 * tests and by the start command. It listens on 127.0.0.1 only, keeps accounts, codes, orders and
 * notices in memory and computes every reply from the requests it gets.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SdkServer {

    private static final String SIGN_KEY = "lsjy_game_key";
    private static final Set<String> BASE_KEYS =
            Set.of("imei", "imsi", "device_id", "app_id", "platform", "sdk_version");
    private static final Set<String> USER_ACS = Set.of("getUserInfo", "editPwdByOldPassword",
            "bindPhone", "verifyIdcard", "verifyDynamicPassword", "setUserDeviceId");
    private static final String PHONE_RE = "^1\\d{10}$";
    private static final String EXPIRED = "登录已失效";
    private static final String BAD_CODE = "验证码错误";
    private static final String BAD_SIGN = "签名错误";

    private static final class Account {
        String username, password, userId, token, deviceId, pushDeviceId;
        String phone = "", idcard = "", name = "";
    }

    private static final class Order {
        String sn, userId, money;
        boolean paid;
    }

    private static final class Notice {
        final String title;
        boolean read;
        Notice(String title) { this.title = title; }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final Random rnd = new Random();

    // All state below is guarded by "this".
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();       // type + "|" + phone -> code
    private final Map<String, String> lastCodes = new HashMap<>();   // phone -> newest code
    private final Map<String, String> authTypes = new HashMap<>();   // username -> auth_type
    private final Map<String, String> dynamicCodes = new HashMap<>(); // username -> code
    private final Map<String, List<Notice>> notices = new HashMap<>(); // username -> notices
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private int nextUserId = 10001;
    private int orderSeq;
    private String idcardCheck = "0", idcardNeed = "0", versionNo = "1";
    private String lastOrderSn;

    private SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-standin");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ---- public API ----

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static SdkServer start() {
        try {
            SdkServer s = new SdkServer();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stand-in server", e);
        }
    }

    public String base() { return base; }

    public synchronized String lastCode(String phone) { return lastCodes.get(phone); }

    /** Lowercase hex MD5 of "k=v&k=v" (keys sorted) + "&key=lsjy_game_key". */
    public String gameSign(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        sb.append("&key=").append(SIGN_KEY);
        return md5(sb.toString());
    }

    public synchronized void markPaid(String orderSn) {
        Order o = orders.get(orderSn);
        if (o != null) o.paid = true;
    }

    public synchronized String lastOrderSn() { return lastOrderSn; }

    public synchronized void setIdcardCheck(String check, String need) {
        idcardCheck = check;
        idcardNeed = need;
    }

    public synchronized void setAuthType(String username, String authType) {
        authTypes.put(username, authType);
        dynamicCodes.put(username, digits(6));
    }

    public synchronized String dynamicCode(String username) { return dynamicCodes.get(username); }

    public synchronized void addNotice(String username, String title) {
        notices.computeIfAbsent(username, k -> new ArrayList<>()).add(new Notice(title));
    }

    public synchronized void setVersion(String versionNo) { this.versionNo = versionNo; }

    public synchronized List<String> log() { return new ArrayList<>(log); }

    // ---- transport ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            String trimmed = path.length() > 1 && path.endsWith("/")
                    ? path.substring(0, path.length() - 1) : path;
            StringBuilder line = new StringBuilder(trimmed);
            p.forEach((k, v) -> { if (!BASE_KEYS.contains(k)) line.append(' ').append(k).append('=').append(v); });

            Object reply;
            synchronized (this) {
                log.add(line.toString());
                if (trimmed.equals("/user")) reply = userApi(p);
                else if (trimmed.equals("/pay")) reply = payApi(p);
                else if (trimmed.equals("/pay/query")) reply = payQuery(p);
                else reply = page(path, p);
            }
            if (reply instanceof Map) {
                send(ex, 200, "application/json; charset=utf-8",
                        json(reply).getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof byte[]) {
                send(ex, 200, "application/vnd.android.package-archive", (byte[]) reply);
            } else if (reply instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (in) {
            return in.readAllBytes();
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---- replies ----

    private static Map<String, Object> ok(String msg, Map<String, Object> data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", 1);
        m.put("msg", msg);
        m.put("data", data == null ? new LinkedHashMap<>() : data);
        return m;
    }

    private static Map<String, Object> ok(Map<String, Object> data) { return ok("成功", data); }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", 0);
        m.put("msg", msg);
        return m;
    }

    /** Builds a JSON object from alternating keys and values. */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- user host ----

    private Map<String, Object> userApi(Map<String, String> p) {
        String ct = p.getOrDefault("ct", ""), ac = p.getOrDefault("ac", "");
        switch (ct + "/" + ac) {
            case "sys/getInfo":
                return ok(obj("bucket_url", base + "/h5/", "app_url", base + "/app", "oss_url", base + "/oss/",
                        "tel", "400-000-0000", "idcard_check", obj(
                                "reg_user_idcard_check", idcardCheck, "user_idcard_check", idcardCheck,
                                "pay_user_idcard_check", "0", "reg_user_idcard_check_need", idcardNeed,
                                "user_idcard_check_need", idcardNeed, "pay_user_idcard_check_need", "0")));
            case "sys/getGameInfo":
                return ok(obj("app_logo", base + "/h5/logo.png", "bbs_fid", "1"));
            case "sys/getOnlineKefuUrl":
                return ok(obj("url", base + "/h5/kefu"));
            case "sys/getRegexp":
                return ok(obj("phone", PHONE_RE));
            case "sys/getVersion":
                return ok(obj("version_no", versionNo, "download_android", base + "/download/lsjy.apk"));
            case "index/activate":
            case "notice/checkLoginNotice":
            case "share/getShareInfo":
            case "index/getAccountInfoByDeviceIdAndImei":
                return ok(null);
            case "index/login": return login(p);
            case "index/guestLogin": return guestLogin(p);
            case "index/reg": return reg(p);
            case "index/tokenLogin": return tokenLogin(p);
            case "index/phoneLogin": return phoneLogin(p);
            case "index/checkUsername": {
                String u = p.getOrDefault("username", "");
                return ok(obj("code", byName(u) != null || byPhone(u) != null ? "-2" : "0"));
            }
            case "index/sms": return sms(p);
            case "index/checkEditPwdSms": {
                String code = codes.get("find_pwd|" + p.getOrDefault("phone", ""));
                return code != null && code.equals(p.get("code")) ? ok(null) : fail(BAD_CODE);
            }
            case "index/editPwd": return editPwd(p);
            case "index/roleLevel":
                return roleReport(p, "user_id", "role_id", "level", "time");
            case "index/createRole":
            case "index/roleOnline":
                return roleReport(p, "user_id", "role_id", "time");
            case "index/serverLogin":
                return roleReport(p, "user_id", "server_id", "login_time", "time");
            case "notice/checkUserGameNotice":
                return ok(obj("has_notice", unread(byToken(p.get("token"))) > 0 ? "yes" : "no"));
            case "notice/getHotNewGameNoticeList":
                return ok(obj("number", String.valueOf(unread(byToken(p.get("token"))))));
            default:
                if (ct.equals("user")) return userCt(ac, p);
                return fail("unknown request");
        }
    }

    /** ct=user: every request needs a valid token. */
    private Map<String, Object> userCt(String ac, Map<String, String> p) {
        if (!USER_ACS.contains(ac)) return fail("unknown request");
        Account a = byToken(p.get("token"));
        if (a == null) return fail(EXPIRED);
        switch (ac) {
            case "getUserInfo":
                return ok(obj("username", a.username, "headimg", "", "qq", "", "weixin", "", "email", "",
                        "name", a.name, "idcard", a.idcard, "phone", a.phone, "level", "1"));
            case "editPwdByOldPassword": {
                if (!a.password.equals(p.get("old_password"))) return fail("原密码错误");
                String err = checkNewPassword(p);
                if (err != null) return fail(err);
                a.password = p.get("password");
                return ok("修改成功", null);
            }
            case "bindPhone": {
                String phone = p.getOrDefault("phone", "");
                String code = codes.get("bind_phone|" + phone);
                if (code == null || !code.equals(p.get("code"))) return fail(BAD_CODE);
                Account other = byPhone(phone);
                if (other != null && other != a) return fail("该手机号已绑定其他账号");
                a.phone = phone;
                return ok("验证成功", null);
            }
            case "verifyIdcard": {
                String name = p.getOrDefault("name", "").trim(), idcard = p.getOrDefault("idcard", "");
                if (name.isEmpty()) return fail("姓名不能为空");
                if (!idcard.matches("^\\d{17}[\\dXx]$")) return fail("身份证号码格式错误");
                a.name = name;
                a.idcard = idcard;
                return ok("认证成功", null);
            }
            case "verifyDynamicPassword": {
                String code = dynamicCodes.get(a.username);
                return code != null && code.equals(p.get("code")) ? ok(null) : fail("动态密码错误");
            }
            default: // setUserDeviceId
                a.pushDeviceId = p.getOrDefault("push_device_id", "");
                return ok(null);
        }
    }

    private Map<String, Object> login(Map<String, String> p) {
        String u = p.getOrDefault("username", "");
        Account a = byName(u);
        if (a == null) a = byPhone(u);
        if (a == null) return fail("账号不存在");
        if (!a.password.equals(p.get("password"))) return fail("密码错误");
        return loginReply(a);
    }

    private Map<String, Object> guestLogin(Map<String, String> p) {
        String device = p.getOrDefault("device_id", "");
        for (Account a : accounts) {
            if (a.deviceId != null && a.deviceId.equals(device)) {
                Map<String, Object> r = loginReply(a);
                data(r).put("password", "");
                data(r).put("pic", "");
                return r;
            }
        }
        String name;
        do { name = "guest" + digits(6); } while (byName(name) != null);
        Account a = newAccount(name, randomPassword());
        a.deviceId = device;
        Map<String, Object> r = loginReply(a);
        data(r).put("password", a.password);
        data(r).put("pic", "");
        return r;
    }

    private Map<String, Object> reg(Map<String, String> p) {
        String u = p.getOrDefault("username", "");
        if ("1".equals(p.get("reg_type"))) {
            String code = codes.get("reg|" + u);
            if (code == null || !code.equals(p.get("code"))) return fail(BAD_CODE);
            if (byName(u) != null || byPhone(u) != null) return fail("账号已存在");
            Account a = newAccount(u, randomPassword());
            a.phone = u;
            return ok(obj("username", a.username, "password", a.password));
        }
        String pw = p.getOrDefault("password", "");
        if (!u.matches("^[A-Za-z0-9_]{6,15}$")) return fail("账号须为6-15位字母、数字或下划线");
        if (pw.length() < 6 || pw.length() > 16) return fail("密码须为6-16位");
        if (byName(u) != null || byPhone(u) != null) return fail("账号已存在");
        newAccount(u, pw);
        return ok(obj("username", u));
    }

    private Map<String, Object> tokenLogin(Map<String, String> p) {
        String token = p.getOrDefault("token", "");
        if (token.isEmpty()) return fail("token为空");
        Account a = byName(p.getOrDefault("username", ""));
        if (a == null || !token.equals(a.token)) return fail(EXPIRED);
        return loginReply(a);
    }

    private Map<String, Object> phoneLogin(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        String code = codes.get("phone_login|" + phone);
        if (code == null || !code.equals(p.get("code"))) return fail(BAD_CODE);
        Account a = byPhone(phone);
        return a == null ? fail("账号不存在") : loginReply(a);
    }

    private Map<String, Object> sms(Map<String, String> p) {
        String phone = p.getOrDefault("phone", ""), type = p.getOrDefault("type", "");
        if (!phone.matches(PHONE_RE)) return fail("手机号格式错误");
        Account owner = byPhone(phone);
        Map<String, Object> data = obj();
        switch (type) {
            case "phone_login":
                if (owner == null) return fail("该手机号未注册");
                break;
            case "reg":
                if (owner != null) return fail("该手机号已注册");
                break;
            case "find_pwd":
                if (owner == null) return fail("该手机号未绑定账号");
                data.put("account", owner.username);
                break;
            case "bind_phone": {
                Account me = byToken(p.get("token"));
                if (me == null) return fail(EXPIRED);
                if (owner != null && owner != me) return fail("该手机号已绑定其他账号");
                break;
            }
            default:
                break;
        }
        // The code is only stored, logged and readable through lastCode, and no text message is
        // sent, whereas the user server this imitates delivers the code to the phone by SMS.
        String code = digits(6);
        codes.put(type + "|" + phone, code);
        lastCodes.put(phone, code);
        log.add("sms phone=" + phone + " type=" + type + " code=" + code);
        return ok("发送成功", data);
    }

    private Map<String, Object> editPwd(Map<String, String> p) {
        String code = p.getOrDefault("code", "");
        String phone = null;
        for (Map.Entry<String, String> e : codes.entrySet()) {
            if (e.getKey().startsWith("find_pwd|") && e.getValue().equals(code)) phone = e.getKey().substring(9);
        }
        Account a = phone == null ? null : byPhone(phone);
        if (code.isEmpty() || a == null) return fail(BAD_CODE);
        String err = checkNewPassword(p);
        if (err != null) return fail(err);
        a.password = p.get("password");
        codes.remove("find_pwd|" + phone);
        return ok(obj("account", a.username));
    }

    /** password/repassword rules shared by editPwd and editPwdByOldPassword; null when fine. */
    private static String checkNewPassword(Map<String, String> p) {
        String pw = p.getOrDefault("password", "");
        if (!pw.equals(p.getOrDefault("repassword", ""))) return "两次密码不一致";
        if (pw.length() < 6 || pw.length() > 16) return "密码须为6-16位";
        return null;
    }

    private Map<String, Object> roleReport(Map<String, String> p, String... signed) {
        if (!signOk(p, signed)) return fail(BAD_SIGN);
        return byUserId(p.get("user_id")) == null ? fail("用户不存在") : ok("ok", null);
    }

    private boolean signOk(Map<String, String> p, String... signed) {
        Map<String, String> f = new HashMap<>();
        for (String k : signed) f.put(k, p.getOrDefault(k, ""));
        return gameSign(f).equals(p.get("game_sign"));
    }

    // ---- pay host ----

    private Map<String, Object> payApi(Map<String, String> p) {
        String what = p.getOrDefault("ct", "") + "/" + p.getOrDefault("ac", "");
        if (what.equals("index/checkWebPaySign")) {
            return signOk(p, "user_id", "game_role_id", "cp_trade_sn", "money", "goods_id", "server", "time")
                    ? ok("ok", null) : fail(BAD_SIGN);
        }
        if (!what.equals("index/pay")) return fail("unknown request");
        Account a = byToken(p.get("token"));
        if (a == null) return fail(EXPIRED);
        String money = p.getOrDefault("money", "");
        double m;
        try {
            m = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            m = 0;
        }
        if (!(m > 0) || Double.isInfinite(m)) return fail("金额错误");
        Order o = new Order();
        o.sn = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%04d", ++orderSeq % 10000);
        o.userId = a.userId;
        o.money = money;
        orders.put(o.sn, o);
        lastOrderSn = o.sn;
        return ok(obj("pay_type", "nowpay", "sub_pay_type", "alipay", "order_sn", o.sn, "html", "",
                "url", base + "/pay/page?order_sn=" + o.sn, "params", ""));
    }

    private Map<String, Object> payQuery(Map<String, String> p) {
        if (!"index".equals(p.get("ct"))) return fail("unknown request");
        Order o = orders.get(p.getOrDefault("order_sn", ""));
        if (o == null) return fail("订单不存在");
        return o.paid ? ok("已支付", null) : fail("未支付");
    }

    // ---- pages ----

    /** Returns an HTML string, the apk bytes, or null for 404. */
    private Object page(String path, Map<String, String> p) {
        if (path.equals("/game") || path.equals("/game/")) {
            return html("lsjy game", "<div id=\"err\"></div>\n<script>\n"
                    + "function checkSignError(msg){document.getElementById('err').textContent=msg;}\n</script>");
        }
        if (path.startsWith("/h5/") || path.equals("/h5")) {
            String name = path.length() > 4 ? path.substring(4) : "";
            if (name.isEmpty()) name = "h5";
            if (name.equals("account")) return html(name, ACCOUNT_FORM);
            if (!name.equals("notice")) return html(name, "");
            Account a = byToken(p.get("token"));
            StringBuilder list = new StringBuilder("<ul>\n");
            if (a != null) {
                for (Notice n : notices.getOrDefault(a.username, List.of())) {
                    list.append("<li>").append(esc(n.title)).append("</li>\n");
                    n.read = true;
                }
            }
            return html(name, list.append("</ul>").toString());
        }
        if (path.equals("/app") || path.equals("/app/")) return html("app", "<p>安全令</p>");
        if (path.equals("/pay/page")) {
            Order o = orders.get(p.getOrDefault("order_sn", ""));
            if (o == null) return null;
            return html("订单 " + o.sn, "<p>订单 " + esc(o.sn) + (o.paid ? " 已支付" : " 待支付") + "</p>");
        }
        if (path.equals("/download/lsjy.apk")) {
            byte[] apk = new byte[4096];
            for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
            apk[0] = 'P';
            apk[1] = 'K';
            return apk;
        }
        return null;
    }

    /** The bind-phone form of /h5/account: posts with the page's token, then tells the app. */
    private static final String ACCOUNT_FORM = "<input id=\"phone\" placeholder=\"手机号\">\n"
            + "<input id=\"code\" placeholder=\"验证码\"> <button onclick=\"getCode()\">获取验证码</button>\n"
            + "<button onclick=\"bind()\">绑定</button> <p id=\"msg\"></p>\n<script>\n"
            + "var token = new URLSearchParams(location.search).get('token') || '';\n"
            + "function val(id) { return document.getElementById(id).value; }\n"
            + "function post(q, body, then) {\n"
            + "  var x = new XMLHttpRequest(); x.open('POST', '/user/?' + q);\n"
            + "  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
            + "  x.onload = function () { var r = JSON.parse(x.responseText);\n"
            + "    document.getElementById('msg').textContent = r.msg; if (r.state == 1 && then) then(); };\n"
            + "  x.send(body + '&token=' + encodeURIComponent(token));\n}\n"
            + "function getCode() { post('ct=index&ac=sms', 'type=bind_phone&phone=' + encodeURIComponent(val('phone'))); }\n"
            + "function bind() { var phone = val('phone');\n"
            + "  post('ct=user&ac=bindPhone', 'phone=' + encodeURIComponent(phone) + '&code=' + encodeURIComponent(val('code')),\n"
            + "    function () { bridge.boundPhone(phone); }); }\n</script>";

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>\n"
                + "<body><h1>" + esc(title) + "</h1>\n" + body + "\n</body></html>\n";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- accounts and helpers ----

    private Account newAccount(String username, String password) {
        Account a = new Account();
        a.username = username;
        a.password = password;
        a.userId = String.valueOf(nextUserId++);
        accounts.add(a);
        return a;
    }

    /** Issues a fresh token (replacing the old one) and builds the login reply. */
    private Map<String, Object> loginReply(Account a) {
        a.token = md5(a.userId + ":" + System.nanoTime() + ":" + rnd.nextLong());
        return ok(obj("h5_game_url", base + "/game/?user_id=" + a.userId + "&token=" + a.token,
                "code", "", "token", a.token, "user_id", a.userId, "username", a.username,
                "auth_type", authTypes.getOrDefault(a.username, "0")));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> reply) {
        return (Map<String, Object>) reply.get("data");
    }

    private Account byName(String username) {
        for (Account a : accounts) if (a.username.equals(username)) return a;
        return null;
    }

    /** The account bound to a phone (its phone, or a username that is the phone). */
    private Account byPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (Account a : accounts) if (a.phone.equals(phone) || a.username.equals(phone)) return a;
        return null;
    }

    private Account byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Account a : accounts) if (token.equals(a.token)) return a;
        return null;
    }

    private Account byUserId(String id) {
        for (Account a : accounts) if (a.userId.equals(id)) return a;
        return null;
    }

    private int unread(Account a) {
        if (a == null) return 0;
        int n = 0;
        for (Notice x : notices.getOrDefault(a.username, List.of())) if (!x.read) n++;
        return n;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append((char) ('0' + rnd.nextInt(10)));
        return sb.toString();
    }

    private String randomPassword() {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) sb.append(chars.charAt(rnd.nextInt(chars.length())));
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- tiny JSON writer (maps, strings, numbers, booleans, null) ----

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        writeJson(v, sb);
        return sb.toString();
    }

    private static void writeJson(Object v, StringBuilder sb) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                writeJson(String.valueOf(e.getKey()), sb);
                sb.append(':');
                writeJson(e.getValue(), sb);
            }
            sb.append('}');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            String s = v.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
