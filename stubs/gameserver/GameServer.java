// Stand-in for the game's servers (the account, pay, collect and init services on *.gamesdk.example,
// the web pages on *.gamesdk-web.example) and for Google's translation API: two loopback
// MockWebServers in the same JVM, reached through the JVM's http/https proxy settings so the SDK's
// URLs stay as written. It keeps accounts, one-time tokens, e-mail codes, orders and online
// sessions in memory and answers each call from its input; no mail is sent and nothing is
// translated.
package gameserver;

import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;
import okio.ByteString;

public final class GameServer {

    private static final String SY = "https://sy.gamesdk.example";
    private static final String COLLECT = "https://collect.gamesdk.example";
    private static final String GAMEPAY = "https://gamepay.gamesdk.example";
    private static final String WEB = "https://www.gamesdk-web.example";
    private static final String PAY_WEB = "https://pay.gamesdk-web.example";
    private static final String GOOGLE = "https://translation.googleapis.com/language/translate/v2";

    /** The order `device` id that makes the SDK offer the web pay page (RastarSdkPay.createOrder). */
    private static final String WEB_PAY_ID = "0FGX3kuc";

    private static final String STORE_PASSWORD = "changeit";

    /** A 48x48 blue dot, served for every icon and image the SDK loads. */
    private static final String ICON_PNG = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAAnklEQVR42u3auRGAQAxDUSqi"
            + "TMqkFdMAx86OAUnzA8XoZYvtZd32pTE1mLZvfln6FcxfpdswSuWnEErFpyCq5YcRyuWHEOrlHxEO5W8RLuUvEU7lTxFx"
            + "gDLJKaDMAkAKUKYBIAEo5wAAAAAAAAD2AN5CABoA/JEBaADYj1WYzKkA7Ie7EeP1iAVHxIopYskXsWaNWHTHnBpEHHvI"
            + "nNscui0oMG0AdrMAAAAASUVORK5CYII=";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static GameServer sInstance;

    private interface Handler {
        MockResponse handle(Map<String, String> p) throws Exception;
    }

    private static final class Route {
        final boolean signed;
        final Handler handler;

        Route(boolean signed, Handler handler) {
            this.signed = signed;
            this.handler = handler;
        }
    }

    private static final class Account {
        final String uid;
        String name;
        String vinfo = "";
        String pwd = "";
        /** Bound value per bind type: 2 Google, 3 Facebook, 4 e-mail, 9 channel. */
        final Map<Integer, String> binds = new HashMap<>();

        Account(String uid, String name) {
            this.uid = uid;
            this.name = name;
        }
    }

    /** A refused request, answered with its code and message in the envelope. */
    private static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static void check(boolean ok, int code, String msg) {
        if (!ok) {
            throw new Refused(code, msg);
        }
    }

    private static final class Order {
        String orderNo, uid, appOrderNo, amount, currency, productId, gOrderNo;
        String status = "created";
    }

    private final MockWebServer mHttp = new MockWebServer();
    private final MockWebServer mHttps = new MockWebServer();
    private final Map<String, Route> mRoutes = new HashMap<>();
    private final JSONObject mApiUser = new JSONObject();
    private final JSONObject mApiPay = new JSONObject();
    private final JSONObject mApiLog = new JSONObject();
    private final List<String> mLog = new ArrayList<>();
    private final SecureRandom mRandom = new SecureRandom();
    private volatile String mAppKey = System.getProperty("gameserver.appKey", "YOUR_APP_KEY");
    private final String mTranslateKey = "gs-" + newId();
    private volatile boolean mDown;
    private volatile boolean mWebPay = Boolean.getBoolean("gameserver.webPay");

    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    /** "type:value" of each binding → its account. */
    private final Map<String, Account> mBindings = new HashMap<>();
    /** Device id → the guest account made on it. */
    private final Map<String, Account> mGuests = new HashMap<>();
    private final Map<String, Account> mAccessTokens = new HashMap<>();
    private final Set<String> mTokens = new HashSet<>();
    private final Map<String, String> mCodes = new HashMap<>();
    /** E-mail addresses whose code was checked and that may now change password or binding. */
    private final Set<String> mVerified = new HashSet<>();
    private final Map<String, Order> mOrders = new LinkedHashMap<>();
    /** Online session token → role level. */
    private final Map<String, String> mOnline = new HashMap<>();

    private GameServer() {
        on(mApiUser, "token", SY + "/v1/token/index/", this::token);
        on(mApiUser, "acount_reg", SY + "/v1/reg/index/", this::guestRegister);
        on(mApiUser, "silent_login", SY + "/v1/login/silent/", this::silentLogin);
        on(mApiUser, "login", SY + "/v1/login/bind/", this::login);
        on(mApiUser, "general_reg", SY + "/v1/reg/general/", this::emailRegister);
        on(mApiUser, "channel_login", SY + "/v1/channel/login/", this::channelLogin);
        on(mApiUser, "bind_info", SY + "/v1/bind/index/", this::bind);
        on(mApiUser, "verify_bind_email", SY + "/bind/v1/verify/index/", this::verifyBindEmail);
        on(mApiUser, "send_email", SY + "/v1/email/index/", this::sendCode);
        on(mApiUser, "valid_email", SY + "/v1/email/verify/", this::verifyCode);
        on(mApiUser, "change_bind", SY + "/v1/bind/change/", this::changeBind);
        on(mApiUser, "change_pwd", SY + "/v1/pwd/index/", this::changePwd);
        on(mApiUser, "change_pwd_email", SY + "/v1/pwd/email/", this::changeEmailPwd);
        open(mApiUser, "timestamp", SY + "/v1/platform/mtime/", this::serverTime);
        on(null, null, SY + "/v1/init/index/", this::init);
        on(mApiPay, "create_order", GAMEPAY + "/ch-create-order/", this::createOrder);
        on(null, null, GAMEPAY + "/order-info/", this::orderInfo);
        on(null, null, GAMEPAY + "/notify/google/", this::deliver);
        open(null, null, PAY_WEB + "/pay/index.html", this::payPage);
        open(null, null, PAY_WEB + "/pay/confirm", this::payConfirm);
        on(mApiLog, "device_log", COLLECT + "/v1/device/devicecl/", p -> logged(p, "device_id"));
        on(mApiLog, "sdkrun_log", COLLECT + "/v1/sdkrunlog/runlogcl/", p -> logged(p, "run_id", "action"));
        on(mApiLog, "sdkerror_log", COLLECT + "/v1/sdkrunLog/errorlogcl/", p -> logged(p, "action"));
        on(mApiLog, "role_log", COLLECT + "/v1/game/roleactioncl/", this::roleLog);
        on(mApiLog, "enter_game_log", COLLECT + "/v1/userentergame/enter/", this::enterGameLog);
        on(mApiLog, "twoday_login_data", COLLECT + "/v1/twodaylogindata/cl/", this::enterGameLog);
        on(mApiLog, "online_data", COLLECT + "/v1/onlinedata/index/", this::onlineInit);
        on(mApiLog, "online_hole_data", COLLECT + "/v1/onlinedata/hold/", this::onlineHold);
        open(null, null, GOOGLE, this::translate);
        open(null, null, GOOGLE + "/detect", this::detect);
        open(null, null, GOOGLE + "/languages", this::languages);
    }

    /**
     * Starts both servers once, installs the CA as the JVM's trust store and points the JVM's
     * http/https proxies at them; later calls return the same instance.
     */
    public static synchronized GameServer start() {
        if (sInstance == null) {
            try {
                GameServer server = new GameServer();
                server.boot();
                sInstance = server;
            } catch (Exception e) {
                throw new IllegalStateException("game server stand-in failed to start", e);
            }
        }
        return sInstance;
    }

    private void boot() throws Exception {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        HeldCertificate ca = new HeldCertificate.Builder()
                .certificateAuthority(0)
                .commonName("Game server stand-in CA")
                .build();
        HeldCertificate cert = new HeldCertificate.Builder()
                .commonName("gamesdk.example")
                .addSubjectAlternativeName("*.gamesdk.example")
                .addSubjectAlternativeName("*.gamesdk-web.example")
                .addSubjectAlternativeName("translation.googleapis.com")
                .signedBy(ca)
                .build();
        HandshakeCertificates certs = new HandshakeCertificates.Builder()
                .heldCertificate(cert, ca.certificate())
                .build();

        File store = File.createTempFile("gameserver-ca", ".p12");
        store.deleteOnExit();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("gameserver-ca", ca.certificate());
        try (OutputStream out = new FileOutputStream(store)) {
            keyStore.store(out, STORE_PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);

        mHttp.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return GameServer.this.dispatch(request);
            }
        });
        mHttps.useHttps(certs.sslSocketFactory(), true);
        mHttps.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return GameServer.this.dispatch(request);
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        mHttp.start(loopback, 0);
        mHttps.start(loopback, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mHttp.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(mHttps.getPort()));
    }

    /** When down, every request gets HTTP 503. */
    public void setDown(boolean down) {
        mDown = down;
    }

    /** The app key that the sign check uses (default: system property gameserver.appKey, else YOUR_APP_KEY). */
    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    /** Whether new orders offer the web pay page (default: system property gameserver.webPay). */
    public void setWebPay(boolean webPay) {
        mWebPay = webPay;
    }

    /** One line per request, oldest first: host+path, then its params. */
    public List<String> requests() {
        synchronized (mLog) {
            return new ArrayList<>(mLog);
        }
    }

    /** Forgets the request log (and nothing else). */
    public void reset() {
        synchronized (mLog) {
            mLog.clear();
        }
    }

    /** The last code sent to this address, or null. */
    public synchronized String emailCode(String email) {
        return mCodes.get(email == null ? null : email.trim().toLowerCase(Locale.ROOT));
    }

    /** "created", "paid" (web page) or "delivered" (Google Play), or null for an unknown order. */
    public synchronized String orderStatus(String orderNo) {
        Order order = mOrders.get(orderNo);
        return order == null ? null : order.status;
    }

    // ---------------------------------------------------------------------------------------
    // Dispatch

    private void on(JSONObject section, String key, String url, Handler handler) {
        route(section, key, url, true, handler);
    }

    private void open(JSONObject section, String key, String url, Handler handler) {
        route(section, key, url, false, handler);
    }

    private void route(JSONObject section, String key, String url, boolean signed, Handler handler) {
        if (section != null) {
            put(section, key, url);
        }
        HttpUrl parsed = HttpUrl.get(url);
        mRoutes.put(parsed.host() + parsed.encodedPath(), new Route(signed, handler));
    }

    private MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        // The target as sent: absolute through the plain proxy, a path after the TLS tunnel.
        String path = request.getRequestLine().split(" ")[1];
        HttpUrl url;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            url = HttpUrl.get(path);
        } else {
            String host = request.getHeader("Host");
            if (host == null) {
                host = String.valueOf(request.getHeader(":authority"));
            }
            url = HttpUrl.get("https://" + host.replaceFirst(":\\d+$", "") + path);
        }
        Map<String, String> params = new TreeMap<>();
        addQuery(params, url);
        String contentType = request.getHeader("Content-Type");
        String body = request.getBody().readUtf8();
        if (contentType != null && contentType.contains("x-www-form-urlencoded") && !body.isEmpty()) {
            addQuery(params, HttpUrl.get("http://form/?" + body));
        }
        String routeKey = url.host() + url.encodedPath();
        synchronized (mLog) {
            mLog.add(routeKey + " " + params);
        }
        if (mDown) {
            return new MockResponse().setResponseCode(503).setBody("Service Unavailable");
        }
        Route route = mRoutes.get(routeKey);
        try {
            if (route == null) {
                return page(url);
            }
            synchronized (this) {
                check(!route.signed || signOk(params), 403, "sign error");
                return route.handler.handle(params);
            }
        } catch (Refused refused) {
            return fail(refused.code, refused.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private static void addQuery(Map<String, String> params, HttpUrl url) {
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
    }

    /** The SDK's rule (ApiWrapper.addSignParams): md5 of sorted non-empty "k=v&" + app key. */
    private boolean signOk(Map<String, String> params) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                text.append(e.getKey()).append('=').append(e.getValue().trim()).append('&');
            }
        }
        text.append(mAppKey);
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(UTF_8));
        String sign = String.format("%032x", new BigInteger(1, digest));
        return sign.equals(params.get("sign"));
    }

    // ---------------------------------------------------------------------------------------
    // Init, token, time

    private MockResponse init(Map<String, String> p) {
        String language = p.containsKey("sys_language") ? p.get("sys_language") : "en";
        String protocol = WEB + "/protocol/index.html?app_id=" + p.get("app_id") + "&cch_id=" + p.get("cch_id")
                + "&language=" + language + "&type=";
        JSONObject api = obj("init_api", SY + "/v1/init/index/", "user", mApiUser, "pay", mApiPay, "log", mApiLog);
        JSONObject web = obj("user_agreement", WEB + "/terms/terms.html",
                "user_protocol", protocol + "user",
                "private_protocol", protocol + "private",
                "kf", WEB + "/service/k_service.html",
                "kf_dialog", WEB + "/service/side.html",
                "gift", WEB + "/gift/gift.html");
        JSONObject dialog = obj("logout", obj("dialog_url", WEB + "/img/exit_banner.png",
                "target_url", WEB + "/news/index.html"));
        return ok("init success", obj(
                "translation_key", SDKUtils.encodeSpecial(obj("key", mTranslateKey).toString()),
                "is_test_device", 0,
                "local_timestamp", System.currentTimeMillis(),
                "api", api, "web", web, "dialog", dialog));
    }

    private MockResponse token(Map<String, String> p) {
        String token = newId();
        mTokens.add(token);
        return ok("success", token);
    }

    /** Each token the token endpoint gives out is good for one request. */
    private void useToken(Map<String, String> p) {
        check(mTokens.remove(p.get("token")), 1005, "invalid or used token");
    }

    private MockResponse serverTime(Map<String, String> p) {
        return ok("success", String.valueOf(System.currentTimeMillis()));
    }

    // ---------------------------------------------------------------------------------------
    // Accounts

    /** A guest account per device, until that account gets bound; then the device gets a new one. */
    private MockResponse guestRegister(Map<String, String> p) {
        useToken(p);
        String device = notEmpty(p.get("device_id")) ? p.get("device_id") : p.get("android_id");
        check(notEmpty(device), 1400, "missing device_id");
        Account guest = mGuests.get(device);
        boolean created = guest == null || !guest.binds.isEmpty();
        if (created) {
            guest = newAccount(null);
            guest.name = "Guest " + guest.uid;
            mGuests.put(device, guest);
        }
        return accountAnswer(guest, created);
    }

    private MockResponse silentLogin(Map<String, String> p) {
        useToken(p);
        return accountAnswer(account(uinfo(p)), false);
    }

    /** Google / Facebook sign-in (a new account for an unknown id), or e-mail with password or code. */
    private MockResponse login(Map<String, String> p) {
        useToken(p);
        JSONObject u = uinfo(p);
        int type = u.optInt("bind_type");
        String value = u.optString("bind_v");
        check(notEmpty(value), 1102, "missing bind_v");
        if (type == 2 || type == 3) {
            Account account = mBindings.get(type + ":" + value);
            boolean created = account == null;
            if (created) {
                account = newAccount(null);
                bindTo(account, type, value);
            }
            return accountAnswer(account, created);
        }
        check(type == 4, 1106, "unsupported login type " + p.get("ltype"));
        String email = email(value);
        Account account = mBindings.get("4:" + email);
        check(account != null, 1103, "this e-mail is not registered");
        if (u.has("vcode")) {
            useCode(email, u.optString("vcode"));
        } else {
            check(account.pwd.equals(u.optString("pwd")), 1105, "wrong e-mail or password");
        }
        return accountAnswer(account, false);
    }

    private MockResponse emailRegister(Map<String, String> p) {
        useToken(p);
        JSONObject u = uinfo(p);
        String email = email(u.optString("bind_v"));
        check(email.contains("@"), 1111, "invalid e-mail");
        check(!mBindings.containsKey("4:" + email), 1107, "this e-mail is already registered");
        check(notEmpty(u.optString("pwd")), 1108, "password required");
        useCode(email, u.optString("vcode"));
        Account account = newAccount(email);
        account.pwd = u.optString("pwd");
        bindTo(account, 4, email);
        return accountAnswer(account, true);
    }

    private MockResponse channelLogin(Map<String, String> p) {
        useToken(p);
        String data = p.get("cch_login_data");
        check(notEmpty(data), 1400, "missing cch_login_data");
        Account account = mBindings.get("9:" + data);
        boolean created = account == null;
        if (created) {
            account = newAccount(null);
            bindTo(account, 9, data);
        }
        return accountAnswer(account, created);
    }

    private MockResponse bind(Map<String, String> p) {
        useToken(p);
        JSONObject u = uinfo(p);
        Account account = account(u);
        int type = u.optInt("bind_type");
        check(type == 2 || type == 3 || type == 4, 1106, "unsupported bind type " + p.get("btype"));
        String value = type == 4 ? email(u.optString("bind_v")) : u.optString("bind_v");
        check(notEmpty(value), 1102, "missing bind_v");
        check(!account.binds.containsKey(type), 1109, "this kind of account is already bound");
        check(!mBindings.containsKey(type + ":" + value), 1110, "this account is already bound to another player");
        if (type == 4) {
            check(notEmpty(u.optString("pwd")), 1108, "password required");
            useCode(value, u.optString("vcode"));
            account.pwd = u.optString("pwd");
        }
        bindTo(account, type, value);
        if (notEmpty(p.get("bind_vinfo"))) {
            account.vinfo = p.get("bind_vinfo");
        }
        return accountAnswer(account, false);
    }

    /** Before a code is sent: "forget_pwd" needs a registered address, the other purposes a free one. */
    private MockResponse verifyBindEmail(Map<String, String> p) {
        useToken(p);
        JSONObject u = uinfo(p);
        String email = email(u.optString("bind_v"));
        check(email.contains("@"), 1111, "invalid e-mail");
        boolean bound = mBindings.containsKey("4:" + email);
        if ("forget_pwd".equals(u.optString("type"))) {
            check(bound, 1103, "this e-mail is not registered");
        } else {
            check(!bound, 1107, "this e-mail is already bound");
        }
        return ok("e-mail can be used", "");
    }

    private MockResponse sendCode(Map<String, String> p) {
        useToken(p);
        String email = targetEmail(uinfo(p), "bind_v");
        check(email != null, 1112, "no e-mail to send the code to");
        mCodes.put(email, String.format("%06d", mRandom.nextInt(1000000)));
        return ok("a verification code was sent to " + email, "");
    }

    /** Checks a code; the address may then change its password or binding once. */
    private MockResponse verifyCode(Map<String, String> p) {
        useToken(p);
        String email = targetEmail(uinfo(p), "email");
        check(email != null, 1112, "no e-mail to verify");
        useCode(email, p.get("vcode"));
        mVerified.add(email);
        if ("change_bind".equals(p.get("type"))) {
            return ok("verified", SDKUtils.encodeSpecial(obj("old_bind_v", email).toString()));
        }
        return ok("verified", "");
    }

    private MockResponse changeBind(Map<String, String> p) {
        useToken(p);
        JSONObject u = uinfo(p);
        Account account = account(u);
        String old = account.binds.get(4);
        check(old != null && old.equals(email(u.optString("old_bind_v"))), 1114,
                "the old e-mail is not bound to this account");
        check(mVerified.remove(old), 1113, "verify the bound e-mail first");
        String email = email(u.optString("bind_v"));
        check(email.contains("@"), 1111, "invalid e-mail");
        check(!mBindings.containsKey("4:" + email), 1107, "this e-mail is already bound");
        useCode(email, p.get("vcode"));
        mBindings.remove("4:" + old);
        if (notEmpty(u.optString("pwd"))) {
            account.pwd = u.optString("pwd");
        }
        bindTo(account, 4, email);
        account.vinfo = email;
        return accountAnswer(account, false);
    }

    /** From the float window: the logged-in account's e-mail must have been verified. */
    private MockResponse changePwd(Map<String, String> p) {
        useToken(p);
        JSONObject u = uinfo(p);
        Account account = account(u);
        check(account.binds.get(4) != null, 1112, "no e-mail bound to this account");
        return setPassword(account, u.optString("pwd"));
    }

    /** From the reset-password screens: the account of the given e-mail. */
    private MockResponse changeEmailPwd(Map<String, String> p) {
        useToken(p);
        JSONObject u = uinfo(p);
        Account account = mBindings.get("4:" + email(u.optString("bind_v")));
        check(account != null, 1103, "this e-mail is not registered");
        return setPassword(account, u.optString("pwd"));
    }

    private MockResponse setPassword(Account account, String pwd) {
        check(notEmpty(pwd), 1108, "password required");
        check(mVerified.remove(account.binds.get(4)), 1113, "verify the e-mail first");
        account.pwd = pwd;
        return ok("password changed", "");
    }

    private Account newAccount(String name) {
        String uid = String.valueOf(10000001 + mAccounts.size());
        Account account = new Account(uid, name == null ? "Player " + uid : name);
        account.vinfo = name == null ? "" : name;
        mAccounts.put(uid, account);
        return account;
    }

    private void bindTo(Account account, int type, String value) {
        account.binds.put(type, value);
        mBindings.put(type + ":" + value, account);
    }

    /** A login answer: a new access token, the encoded user detail and the float window items. */
    private MockResponse accountAnswer(Account account, boolean created) {
        String accessToken = newId();
        mAccessTokens.put(accessToken, account);
        JSONObject detail = obj("uid", account.uid, "uname", account.name, "bind_vinfo", account.vinfo,
                "bind_info", obj("google_play", account.binds.containsKey(2),
                        "face_book", account.binds.containsKey(3),
                        "email", account.binds.containsKey(4)));
        return ok("success", obj("access_token", accessToken,
                "uinfo", SDKUtils.encodeSpecial(detail.toString()),
                "user_login_type", created ? 0 : 1,
                "float_icon", floatIcon()));
    }

    /** The float window's menu: gift and service pages, a forum page, and two "More" entries. */
    private JSONObject floatIcon() {
        JSONArray inside = new JSONArray();
        inside.put(item("News", 2, "web", WEB + "/news/index.html"));
        inside.put(item("Gift center", 1, "gift_display", null));
        return obj("outsides", obj(
                "gift_display", item("Gifts", 3, "gift_display", null),
                "kefu_display", item("Service", 2, "kefu_display", null),
                "forum", item("Forum", 1, "web", WEB + "/forum/index.html"),
                "inside", inside));
    }

    private static JSONObject item(String name, int order, String displayType, String url) {
        String icon = WEB + "/icons/" + name.toLowerCase(Locale.ROOT).replace(' ', '_');
        JSONObject item = obj("show_name", name, "order", order, "display_type", displayType,
                "ext_icon", icon + ".png", "ext_a_icon", icon + "_active.png");
        if (url != null) {
            put(item, "url", url);
        }
        return item;
    }

    private JSONObject uinfo(Map<String, String> p) {
        String encoded = p.get("uinfo");
        return parse(notEmpty(encoded) ? SDKUtils.decodeSpecial(encoded) : "");
    }

    /** The account that uinfo's uid names. */
    private Account account(JSONObject u) {
        Account account = mAccounts.get(u.optString("uid"));
        check(account != null, 1101, "account not found");
        return account;
    }

    /** The address given under key in uinfo, else the e-mail bound to uinfo's account. */
    private String targetEmail(JSONObject u, String key) {
        if (notEmpty(u.optString(key))) {
            return email(u.optString(key));
        }
        Account account = mAccounts.get(u.optString("uid"));
        return account == null ? null : account.binds.get(4);
    }

    /** The code last sent to this address is good for one check. */
    private void useCode(String email, String code) {
        check(notEmpty(code) && code.trim().equals(mCodes.get(email)), 1104, "wrong verification code");
        mCodes.remove(email);
    }

    private static String email(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------------------------------
    // Pay

    private MockResponse createOrder(Map<String, String> p) {
        useToken(p);
        Account account = mAccessTokens.get(p.get("access_token"));
        check(account != null, 1201, "please log in again");
        double amount;
        try {
            amount = Double.parseDouble(p.get("order_amt"));
        } catch (RuntimeException e) {
            amount = 0;
        }
        check(amount > 0, 1524, "invalid order amount: " + p.get("order_amt"));
        for (Order other : mOrders.values()) {
            check(!other.appOrderNo.equals(p.get("app_order_no")), 1524, "this game order number was already used");
        }
        Order order = new Order();
        order.orderNo = String.format("RS%08d%04d", mOrders.size() + 1, mRandom.nextInt(10000));
        order.uid = account.uid;
        order.appOrderNo = String.valueOf(p.get("app_order_no"));
        order.amount = p.get("order_amt");
        order.currency = p.get("currency");
        order.productId = "item_" + order.amount.replace('.', '_');
        mOrders.put(order.orderNo, order);

        JSONObject device = obj("id", mWebPay ? WEB_PAY_ID : "google_play",
                "rs_url", mWebPay ? PAY_WEB + "/pay/index.html" : "");
        return ok("order created", obj("r_order_no", order.orderNo,
                "device", SDKUtils.encodeSpecial(device.toString()),
                "trade_data", obj("r_order_no", order.orderNo, "order_amt", order.amount,
                        "currency", order.currency, "uid", order.uid),
                "cch_data", obj("product_id", order.productId,
                        "notify_url", GAMEPAY + "/notify/google/",
                        "check_bills_url", GAMEPAY + "/order-info/")));
    }

    /** Google Play delivery: the SDK posts the purchase receipt to the order's notify_url. */
    private MockResponse deliver(Map<String, String> p) {
        Order order = mOrders.get(p.get("r_order_no"));
        check(order != null, 1301, "order not found");
        JSONObject receipt = parse(p.get("receipt_data"));
        check(order.productId.equals(p.get("product_id")) && order.productId.equals(receipt.optString("productId")),
                1302, "the purchase does not match the order");
        check(receipt.optInt("purchaseState") == 0, 1304, "the purchase is not paid");
        JSONObject data = obj("r_order_no", order.orderNo, "g_order_no", receipt.optString("orderId"),
                "consume_code", 200);
        if ("delivered".equals(order.status)) {
            return answer(201, "order already delivered", data);
        }
        order.status = "delivered";
        order.gOrderNo = receipt.optString("orderId");
        return ok("delivered", data);
    }

    private MockResponse orderInfo(Map<String, String> p) {
        Order order = mOrders.get(p.get("order_no"));
        check(order != null, 400002, "order not found");
        if ("created".equals(order.status)) {
            return answer(400001, "order not paid", order.orderNo);
        }
        return ok("order paid", obj("order_no", order.orderNo, "order_amt", order.amount,
                "currency", order.currency, "status", order.status));
    }

    /** The web pay page that the SDK's PayingDialog loads (rs_url + trade_data). */
    private MockResponse payPage(Map<String, String> p) {
        Order order = mOrders.get(p.get("r_order_no"));
        if (order == null) {
            return html("Payment", "<p>Order not found.</p>"
                    + "<button onclick=\"window.payUtils.payFail()\">Close</button>");
        }
        return html("Payment", "<p>Order " + order.orderNo + ": " + order.amount + " " + order.currency + "</p>"
                + "<a href=\"" + PAY_WEB + "/pay/confirm?r_order_no=" + order.orderNo + "\">Pay</a> "
                + "<button onclick=\"window.payUtils.payClose()\">Cancel</button>");
    }

    /** The page's Pay link: marks the order paid and tells the SDK through its JS object. */
    private MockResponse payConfirm(Map<String, String> p) {
        Order order = mOrders.get(p.get("r_order_no"));
        if (order == null || !"created".equals(order.status)) {
            return html("Payment", "<p>Payment failed.</p><script>window.payUtils.payFail()</script>");
        }
        order.status = "paid";
        return html("Payment", "<p>Paid.</p><script>window.payUtils.paySuccess()</script>");
    }

    // ---------------------------------------------------------------------------------------
    // Collect

    private MockResponse logged(Map<String, String> p, String... required) {
        for (String key : required) {
            check(notEmpty(p.get(key)), 1400, "missing " + key);
        }
        return ok("success", "");
    }

    private MockResponse roleLog(Map<String, String> p) {
        String action = p.get("action");
        check("create".equals(action) || "enter".equals(action) || "up_level".equals(action), 1401,
                "unknown role action " + action);
        check(parse(p.get("role_info")).length() > 0, 1402, "role_info is not a JSON object");
        return ok("success", "");
    }

    private MockResponse enterGameLog(Map<String, String> p) {
        String accessToken = p.get("access_token");
        check(!notEmpty(accessToken) || mAccessTokens.containsKey(accessToken), 1201, "unknown access token");
        return ok("success", "");
    }

    /** Opens an online session for the role; its token keeps it alive through hold. */
    private MockResponse onlineInit(Map<String, String> p) {
        checkTime(p);
        check(notEmpty(p.get("role_id")), 1400, "missing role_id");
        String token = newId();
        mOnline.put(token, p.get("role_level"));
        return ok("success", obj("token", token));
    }

    /** ar = "cch_id|app_id|session token|role level". */
    private MockResponse onlineHold(Map<String, String> p) {
        checkTime(p);
        String[] parts = String.valueOf(p.get("ar")).split("\\|", -1);
        check(parts.length == 4 && mOnline.containsKey(parts[2]), 200001, "online session expired");
        mOnline.put(parts[2], parts[3]);
        return ok("success", "");
    }

    /** The request's tm (seconds) must be within five minutes of the server's clock. */
    private static void checkTime(Map<String, String> p) {
        long tm;
        try {
            tm = Long.parseLong(p.get("tm"));
        } catch (RuntimeException e) {
            tm = 0;
        }
        check(Math.abs(System.currentTimeMillis() / 1000 - tm) <= 300, 1002, "time out of sync");
    }

    // ---------------------------------------------------------------------------------------
    // Google Translate (v2 wire format)

    private static final String[][] LANGUAGES = {
            {"en", "English"}, {"ko", "Korean"}, {"zh", "Chinese"}, {"ja", "Japanese"}, {"ru", "Russian"},
            {"ar", "Arabic"}, {"el", "Greek"}, {"he", "Hebrew"}, {"th", "Thai"}, {"hi", "Hindi"}};

    private static final Map<Character.UnicodeScript, String> SCRIPTS = new HashMap<>();

    static {
        SCRIPTS.put(Character.UnicodeScript.LATIN, "en");
        SCRIPTS.put(Character.UnicodeScript.HANGUL, "ko");
        SCRIPTS.put(Character.UnicodeScript.HAN, "zh");
        SCRIPTS.put(Character.UnicodeScript.HIRAGANA, "ja");
        SCRIPTS.put(Character.UnicodeScript.KATAKANA, "ja");
        SCRIPTS.put(Character.UnicodeScript.CYRILLIC, "ru");
        SCRIPTS.put(Character.UnicodeScript.ARABIC, "ar");
        SCRIPTS.put(Character.UnicodeScript.GREEK, "el");
        SCRIPTS.put(Character.UnicodeScript.HEBREW, "he");
        SCRIPTS.put(Character.UnicodeScript.THAI, "th");
        SCRIPTS.put(Character.UnicodeScript.DEVANAGARI, "hi");
    }

    /**
     * Google's v2 translate returns q rendered in the target language. Here the text comes back
     * untranslated behind a "[target] " tag, so q "Hello" with target ko gives "[ko] Hello".
     * Source, format and model change nothing except whether detectedSourceLanguage is added.
     */
    private MockResponse translate(Map<String, String> p) {
        MockResponse error = googleCheck(p, "q", "target");
        if (error != null) {
            return error;
        }
        JSONObject translation = obj("translatedText", "[" + p.get("target") + "] " + p.get("q"));
        if (!notEmpty(p.get("source"))) {
            put(translation, "detectedSourceLanguage", guessLanguage(p.get("q"))[0]);
        }
        // Gives a single translation. Repeated q parameters collapse to one entry in the params
        // map, while Google answers with one translation per q.
        return json(200, obj("data", obj("translations", new JSONArray().put(translation))));
    }

    /**
     * Reports only the majority Unicode script, where Google identifies the language itself.
     * isReliable is always false, and the confidence is the share of letters in that script.
     */
    private MockResponse detect(Map<String, String> p) {
        MockResponse error = googleCheck(p, "q");
        if (error != null) {
            return error;
        }
        String[] guess = guessLanguage(p.get("q"));
        JSONObject detection = obj("language", guess[0], "isReliable", false,
                "confidence", Double.parseDouble(guess[1]));
        return json(200, obj("data", obj("detections", new JSONArray().put(new JSONArray().put(detection)))));
    }

    /**
     * Always these ten codes, with English names whatever the target. Google's list covers every
     * language it supports and gives the names in the target language.
     */
    private MockResponse languages(Map<String, String> p) {
        MockResponse error = googleCheck(p);
        if (error != null) {
            return error;
        }
        JSONArray list = new JSONArray();
        for (String[] language : LANGUAGES) {
            JSONObject entry = obj("language", language[0]);
            if (notEmpty(p.get("target"))) {
                put(entry, "name", language[1]);
            }
            list.put(entry);
        }
        return json(200, obj("data", obj("languages", list)));
    }

    /** Google's 400 answer for a missing or wrong key or a missing field, else null. */
    private MockResponse googleCheck(Map<String, String> p, String... required) {
        String message = null;
        // Google accepts any valid key of a project with the API enabled. Here only mTranslateKey
        // passes, the value that init hands out encoded as translation_key.
        if (!mTranslateKey.equals(p.get("key"))) {
            message = "API key not valid. Please pass a valid API key.";
        } else {
            for (String key : required) {
                if (!notEmpty(p.get(key))) {
                    message = "Required field missing: " + key;
                    break;
                }
            }
        }
        if (message == null) {
            return null;
        }
        JSONObject reason = obj("message", message, "domain", "global", "reason", "badRequest");
        return json(400, obj("error", obj("code", 400, "message", message,
                "errors", new JSONArray().put(reason), "status", "INVALID_ARGUMENT")));
    }

    /** {language, confidence}: the script most of the text's letters are written in. */
    private static String[] guessLanguage(String text) {
        // Script stands in for language, unlike Google, so French or German text also comes out
        // "en" because Latin maps to en. For example, "Bonjour" has 7 Latin letters out of 7 and
        // gives {"en", "1.0"}, "今日は" gives zh 2 and ja 1 and ends as {"ja", "1.0"}, and text with
        // no letters gives {"und", "0.0"}.
        Map<String, Integer> counts = new HashMap<>();
        int letters = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (!Character.isLetter(cp)) {
                continue;
            }
            letters++;
            String language = SCRIPTS.get(Character.UnicodeScript.of(cp));
            if (language != null) {
                Integer count = counts.get(language);
                counts.put(language, count == null ? 1 : count + 1);
            }
        }
        String best = "und";
        int bestCount = 0;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            if (e.getValue() > bestCount) {
                best = e.getKey();
                bestCount = e.getValue();
            }
        }
        // Japanese mixes kana with Han characters, so any kana decides it.
        if (counts.containsKey("ja") && "zh".equals(best)) {
            best = "ja";
            bestCount += counts.get("ja");
        }
        return new String[]{best, String.valueOf(letters == 0 ? 0.0 : (double) bestCount / letters)};
    }

    // ---------------------------------------------------------------------------------------
    // Web pages and images

    private static MockResponse page(HttpUrl url) {
        String path = url.encodedPath();
        if (path.endsWith(".png")) {
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(ByteString.decodeBase64(ICON_PNG)));
        }
        if (path.endsWith(".html")) {
            String type = url.queryParameter("type");
            String title = path.substring(path.lastIndexOf('/') + 1).replace(".html", "")
                    + (type == null ? "" : " (" + type + ")");
            return html(title, "<p>" + url.host() + path + "</p>");
        }
        return new MockResponse().setResponseCode(404).setBody("Not Found");
    }

    private static MockResponse html(String title, String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                        + "<body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    // ---------------------------------------------------------------------------------------
    // Envelope and JSON helpers

    private static MockResponse ok(String msg, Object data) {
        return answer(200, msg, data);
    }

    private static MockResponse fail(int code, String msg) {
        return answer(code, msg, "");
    }

    private static MockResponse answer(int code, String msg, Object data) {
        return json(200, obj("code", code, "msg", msg, "data", data));
    }

    private static MockResponse json(int status, JSONObject body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(object, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The JSON object in text, or an empty one. */
    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException | RuntimeException e) {
            return new JSONObject();
        }
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.trim().isEmpty();
    }

    private String newId() {
        return new BigInteger(128, mRandom).toString(16);
    }
}
