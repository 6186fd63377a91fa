/*
 * STAND-IN for the SDK's backend (the game's sign-in, account, server, pay, invite, gift ... server),
 * with the outside services the SDK calls (DNS-over-HTTPS, Microsoft Graph /me, crash and
 * attachment upload, hot-update files, the common JSON). It is not the real server: it speaks the
 * protocol the SDK's own code speaks, keeps its state in memory and reads its fixed data from
 * backend-data.json and its test RSA key from backend-key.pem beside it.
 * Tests call Backend.start(port) / stop() and read state back through the accessors at the end.
 */
package neo.backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static neo.backend.BackendCrypto.json;

public class Backend {
    /** Codes of the "code" field. 0, 101, 104, 113, 118, 128, 139 and 147 have their own branches in the SDK. */
    public static final int OK = 0, BAD_SIGN = 101, BAD_GAME = 102, BAD_TIME = 104, BAD_LOGIN = 105, EXISTS = 106,
            BAD_PARAM = 107, BAD_CODE = 108, BOUND = 109, NOT_ALLOWED = 110, BLOCKED = 113, BAD_TOKEN = 118,
            NO_SERVER = 120, DONE_ALREADY = 128, NO_ORDER = 130, NO_PRODUCT = 131, CLAIMED = 139, NO_GIFT = 140,
            GIFT_USED = 142, RECHARGE_OFF = 147, BAD_INVITE = 150, INVITED = 151, NOTHING = 152, BAD_DISCORD = 160;
    private static final long TIME_WINDOW = 600;

    private final ServerSocket socket;
    private final ExecutorService pool;
    private final String base;
    private final PrivateKey key;
    private final Map<String, Object> data, game;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, Object>> roles = new ArrayList<>();
    private final Map<String, String> emailCodes = new LinkedHashMap<>(), smsCodes = new LinkedHashMap<>(),
            captchas = new LinkedHashMap<>(), discordCodes = new LinkedHashMap<>(), discordTokens = new LinkedHashMap<>();
    private final Map<String, Integer> failures = new LinkedHashMap<>(), giftUses = new LinkedHashMap<>();
    private final List<Map<String, String>> mails = new ArrayList<>();
    private final List<byte[]> crashes = new ArrayList<>();
    private final Map<String, byte[]> attachments = new LinkedHashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> multipart = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, String> langs = new LinkedHashMap<>();
    private final Map<String, byte[]> hotFiles = new LinkedHashMap<>();
    private final Map<String, byte[]> hotStale = new LinkedHashMap<>();
    private boolean noticeActive, rechargeOpen;
    private int status, hotVersion, gameInfoRefusal;
    private boolean hotServed = true;
    private long maintainTime, nextAccount = 10000001, nextOrder = 1;

    static final class Account {
        String id, type, username = "", password = "", nickName = "", token = "", email = "", mobile = "", provider = "";
        String invitedBy, inviteServer = "", inviteRole = "";
        boolean upgraded, emailReward, mobileReward, inviteeClaimed;
        final Set<String> rewardedInvitees = new HashSet<>(), gifts = new HashSet<>();
    }

    static final class Order {
        String id, account, productId, customData, serverId, roleId, status = "created", purchaseToken = "";
        int quantity;
        double price;
    }

    static final class Req {
        String method, path, iv, secret, remote;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body;
        final Map<String, String> p = new LinkedHashMap<>();
        Map<String, Object> d = new LinkedHashMap<>();

        String d(String k) {
            Object v = d.containsKey(k) ? d.get(k) : p.get(k);
            return v == null ? "" : String.valueOf(v);
        }
    }

    static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    @SuppressWarnings("unchecked")
    private Backend(int port) throws Exception {
        Path dir = Paths.get(System.getProperty("neo.backend.dir", "stubs/backend/neo/backend"));
        data = asMap(BackendCrypto.parseJson(new String(Files.readAllBytes(dir.resolve("backend-data.json")), StandardCharsets.UTF_8)));
        key = BackendCrypto.loadPrivateKey(dir.resolve("backend-key.pem"));
        game = obj(data, "game");
        Map<String, Object> hot = obj(data, "hotUpdate");
        hotVersion = (int) num(hot.get("version"));
        for (Map.Entry<String, Object> e : obj(hot, "files").entrySet()) hotFiles.put(e.getKey(), bytes(String.valueOf(e.getValue())));
        noticeActive = Boolean.TRUE.equals(obj(data, "notice").get("active"));
        rechargeOpen = Boolean.TRUE.equals(game.get("rechargeOpen"));
        status = (int) num(game.get("status"));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "neo-backend");
            t.setDaemon(true);
            return t;
        });
        // A plain socket loop, not com.sun.net.httpserver: that one answers 400 to the raw '|' the
        // SDK's GET query strings carry (columns=server_id|server_name...).
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
        base = "http://127.0.0.1:" + socket.getLocalPort();
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start on port " + port, e);
        }
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        pool.shutdownNow();
    }

    // ------------------------------------------------------------------ test accessors

    public String url() {
        return base;
    }

    public synchronized String lastEmailCode(String email) {
        return emailCodes.get(email.toLowerCase());
    }

    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The captcha digits last issued to a device (header/field deviceId), or null. */
    public synchronized String captcha(String deviceId) {
        return captchas.get(deviceId);
    }

    /** Mails and SMS sent: maps with to, subject, body. */
    public synchronized List<Map<String, String>> mails() {
        return new ArrayList<>(mails);
    }

    public synchronized List<byte[]> crashUploads() {
        return new ArrayList<>(crashes);
    }

    public synchronized Map<String, byte[]> attachments() {
        return new LinkedHashMap<>(attachments);
    }

    /** "METHOD /path" of every request, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The LANG header of the last request to path (null if none). */
    public synchronized String lang(String path) {
        return langs.get(path);
    }

    public synchronized List<Map<String, Object>> orders() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Order o : orders.values()) {
            l.add(map("orderId", o.id, "account", o.account, "productId", o.productId, "quantity", o.quantity,
                    "serverId", o.serverId, "roleId", o.roleId, "status", o.status, "purchaseToken", o.purchaseToken));
        }
        return l;
    }

    public synchronized List<Map<String, Object>> roles(String account) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> r : roles) if (account.equals(r.get("account"))) l.add(new LinkedHashMap<>(r));
        return l;
    }

    /** An account by id or username, as the login reply shows it plus password, email and mobile; or null. */
    public synchronized Map<String, Object> account(String idOrUsername) {
        Account a = accounts.containsKey(idOrUsername) ? accounts.get(idOrUsername) : byUsername(idOrUsername);
        if (a == null) return null;
        Map<String, Object> m = userMap(a);
        m.put("password", a.password);
        m.put("mobile", a.mobile);
        return m;
    }

    /** Registers an email/password account as sign-up would; returns its account id. */
    public synchronized String addAccount(String username, String password) {
        Account a = newAccount("0");
        a.username = username;
        a.password = password;
        a.nickName = username.split("@")[0];
        return a.id;
    }

    /** Signs an account in as /v3/sdk/sign-in would (a new access token); returns the user the reply carries. */
    public synchronized Map<String, Object> signIn(String idOrUsername) {
        Account a = accounts.containsKey(idOrUsername) ? accounts.get(idOrUsername) : byUsername(idOrUsername);
        a.token = token();
        return userMap(a);
    }

    /** Issues a Discord authorisation code for a Discord user name, as the Discord page would. */
    public synchronized String issueDiscordCode(String username) {
        String code = token().substring(0, 20);
        discordCodes.put(code, username);
        return code;
    }

    public synchronized void setMaintenance(boolean on) {
        status = on ? 0 : 1;
        maintainTime = on ? now() + 3600 : 0;
    }

    public synchronized void setRechargeOpen(boolean open) {
        rechargeOpen = open;
    }

    /** The pay switches the init and common replies carry ("1" on, "0" off) and the payment wall's bonus percent. */
    public synchronized void setPaySwitches(String paymentwall, String defaultPay, String paymentwallBuff) {
        game.put("paymentwall", paymentwall);
        game.put("defaultPay", defaultPay);
        game.put("paymentwallBuff", paymentwallBuff);
    }

    public synchronized void setNoticeActive(boolean active) {
        noticeActive = active;
    }

    /** Offers hot-update resource version {@code version} (0 = none); files (path -> bytes) replace the data file's when given. */
    public synchronized void setHotUpdate(int version, Map<String, byte[]> files) {
        hotVersion = version;
        if (files != null) {
            hotFiles.clear();
            hotFiles.putAll(files);
        }
    }

    /** Whether the hot-update files are served; when not, every download of them fails (503). */
    public synchronized void setHotUpdateServed(boolean served) {
        hotServed = served;
    }

    /** Serves these bytes for one hot-update file instead of the ones its manifest lists, as a stale CDN copy would. */
    public synchronized void setHotUpdateStale(String path, byte[] bytes) {
        hotStale.put(path, bytes);
    }

    /** Refuses get-game-info with this code (0 = answers), in a reply that has no data field. */
    public synchronized void setGameInfoRefusal(int code) {
        gameInfoRefusal = code;
    }

    // ------------------------------------------------------------------ HTTP plumbing

    /** One HTTP/1.1 exchange per connection (Connection: close). */
    private void serve(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(20000);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            String[] line = readLine(in).split(" ");
            if (line.length < 2) return;
            Req r = new Req();
            r.method = line[0];
            r.remote = sock.getInetAddress().getHostAddress();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) r.headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(r.headers.get("Expect"))) out.write(bytes("HTTP/1.1 100 Continue\r\n\r\n"));
            if ("chunked".equalsIgnoreCase(r.headers.get("Transfer-Encoding"))) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0; n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                    body.writeBytes(in.readNBytes(n));
                    readLine(in);
                }
                r.body = body.toByteArray();
            } else {
                r.body = in.readNBytes(Integer.parseInt(r.headers.getOrDefault("Content-Length", "0")));
            }
            int q = line[1].indexOf('?');
            r.path = pct(q < 0 ? line[1] : line[1].substring(0, q));
            if (q >= 0) form(line[1].substring(q + 1), r.p);
            String ct = r.headers.get("Content-Type");
            if (ct != null && ct.contains("x-www-form-urlencoded")) form(new String(r.body, StandardCharsets.UTF_8), r.p);
            Resp resp;
            try {
                synchronized (this) {
                    requests.add(r.method + " " + r.path);
                    langs.put(r.path, r.headers.get("LANG"));
                    resp = route(r);
                }
            } catch (Exception e) {
                e.printStackTrace();
                resp = new Resp(500, "text/plain", bytes("stand-in error: " + e));
            }
            StringBuilder head = new StringBuilder("HTTP/1.1 " + resp.status + (resp.status < 300 ? " OK" : resp.status < 400 ? " Found" : " Error")
                    + "\r\nContent-Type: " + resp.type + "\r\nContent-Length: " + resp.body.length + "\r\nConnection: close\r\n");
            for (Map.Entry<String, String> h : resp.headers.entrySet()) head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            out.write(bytes(head.append("\r\n").toString()));
            if (!r.method.equals("HEAD")) out.write(resp.body);
            out.flush();
        } catch (Exception e) {
            // a client that went away; nothing to answer
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) if (c != '\r') b.write(c);
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    /** key=value pairs; only %XX is decoded, since the SDK's hand-built bodies send Base64 '+' raw. */
    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) into.put(pct(pair), "");
            else into.put(pct(pair.substring(0, eq)), pct(pair.substring(eq + 1)));
        }
    }

    private static String pct(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            if (s.charAt(i) == '%' && i + 3 <= s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                int next = s.indexOf('%', i + 1);
                if (next < 0) next = s.length();
                b.writeBytes(bytes(s.substring(i, next)));
                i = next;
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private Resp route(Req r) throws Exception {
        String path = r.path;
        switch (path) {
            case "/client/check-update": return checkUpdate(r);
            case "/client/check-status": return checkStatus(r);
            case "/v3/servers/list": return serverList(r);
            case "/v3/sdk/get-timestamp": return new Resp(200, "text/plain", bytes("" + now()));
            case "/v3/sdk/get-client-ip":
                return jsonResp(map("code", OK, "msg", "success", "type", 0,
                        "data", map("client_ip", r.remote, "type", r.remote.contains(":") ? 6 : 4)));
            case "/v3/sdk/get-refreshcode":
                return jsonResp(map("code", OK, "msg", "success", "type", 0, "data", map("codeUrl", newCaptcha(deviceId(r)))));
            case "/payment/gateway/index": return paymentGateway(r);
            case "/payment/gateway/page": return paymentPage(r);
            case "/dns-query": return doh(r);
            case "/v1.0/me": return graphMe(r);
            case "/rqd/pb/async":
                crashes.add(r.body);
                return new Resp(200, "application/octet-stream", new byte[0]);
            case "/notice":
                if (!game.get("gameId").equals(r.p.get("gameId"))) return notFound();
                return jsonResp(notice());
            case "/discord/authorize": return discordAuthorize(r);
            case "/discord/callback": return html("Discord", "Signed in with Discord. Code: " + esc(r.d("code")));
            case "/home": return signedPage(r, "home");
            case "/questionnaire": return signedPage(r, "questionnaire");
            case "/privacy": case "/terms": case "/success.html": case "/bind-mobile-tips": case "/bind-email-tips":
                return html(path.substring(1), str(obj(data, "pages").get(path.substring(1))));
            default:
        }
        if (path.startsWith("/hotupdate/")) return hotUpdate(path.substring("/hotupdate/".length()));
        if (path.startsWith("/files/slan/")) return sensitiveFile(path.substring("/files/slan/".length()));
        if (path.startsWith("/attach/")) return attach(r, path.substring("/attach/".length()));
        if (path.startsWith("/static/accounts/games/")) {
            String g = str(game.get("gameId"));
            return path.equals("/static/accounts/games/" + g + "/" + g + ".json") ? jsonResp(obj(data, "commonJson")) : notFound();
        }
        if (path.startsWith("/download/") || path.startsWith("/cdn/")) return html("Download", "Stand-in download of " + esc(path));
        return api(r);
    }

    // ------------------------------------------------------------------ the encrypted API

    private Resp api(Req r) throws Exception {
        if (!r.path.startsWith("/v3/") && !r.path.equals("/translator/v3")) return notFound();
        String sign = r.headers.get("SIGN"), enc = r.p.get("data");
        if (sign == null || sign.isEmpty() || enc == null) return fail(r, BAD_SIGN, "missing signature");
        try {
            String[] ivKey = BackendCrypto.openSign(sign, key);
            r.d = asMap(BackendCrypto.parseJson(BackendCrypto.aesDecrypt(enc, ivKey[1], ivKey[0])));
            r.iv = ivKey[0];
            r.secret = ivKey[1];
        } catch (Exception e) {
            return fail(r, BAD_SIGN, "signature check failed");
        }
        if (!gameOk(r.d("opId"), r.d("gameId")) || (r.p.containsKey("opId") && !gameOk(r.p.get("opId"), r.p.get("gameId")))) {
            return fail(r, BAD_GAME, "unknown game");
        }
        if (r.d.containsKey("timestamp")) {
            long ts;
            try {
                ts = Long.parseLong(r.d("timestamp"));
            } catch (NumberFormatException e) {
                ts = 0;
            }
            if (Math.abs(now() - ts) > TIME_WINDOW) return fail(r, BAD_TIME, "timestamp expired");
        }
        switch (r.path) {
            case "/v3/sdk/init": return ok(r, initData());
            case "/v3/sdk/sign-in": return signIn(r, false);
            case "/v3/sdk/sign-up": return signIn(r, true);
            case "/v3/sdk/fast-login": {
                Account a = authed(r);
                return a == null ? fail(r, BAD_TOKEN, "login expired, please sign in again") : ok(r, userMap(a));
            }
            case "/v3/sdk/forgot-password": return forgot(r);
            case "/v3/sdk/upgrade": return upgrade(r);
            case "/v3/sdk/send-code": case "/v3/sdk/bind-email": return email(r, r.path.endsWith("send-code"));
            case "/v3/sdk/send-message": case "/v3/sdk/bind-mobile": return mobile(r, r.path.endsWith("send-message"));
            case "/v3/sdk/get-bind-info": {
                Account a = authed(r);
                if (a == null) return fail(r, BAD_TOKEN, "login expired, please sign in again");
                return ok(r, map("bindEmail", a.email, "bindMobile", a.mobile, "isBind", bound(a) ? 1 : 0,
                        "isFetch", a.emailReward || a.mobileReward ? 1 : 0, "isEmailReward", a.emailReward ? 1 : 0,
                        "isMobileReward", a.mobileReward ? 1 : 0, "isOpen", num(game.get("bindRewardOpen"))));
            }
            case "/v3/sdk/get-mobile-list": return ok(r, obj(data, "countries"));
            case "/v3/sdk/bind-exchange": case "/v3/sdk/bind-mobile-exchange": return exchange(r, r.path.endsWith("bind-exchange"));
            case "/v3/sdk/get-game-info":
                if (gameInfoRefusal != 0) return refusal(gameInfoRefusal, "game info is unavailable");
                return ok(r, map("status", status, "maintain_time", maintainTime));
            case "/v3/sdk/get-discord-user": case "/v3/sdk/get-discord-user-refresh-token": return discord(r);
            case "/v3/sdk/user-level": {
                Account a = accounts.get(r.d("account"));
                if (a == null) return fail(r, BAD_TOKEN, "unknown account");
                int level = vipLevel(a);
                return ok(r, map("isVip", level > 0 ? 1 : 0, "level", level, "total", paidTotal(a),
                        "isContactWay", 0, "isQuestionnaire", num(game.get("questionnaire"))));
            }
            case "/v3/sdk/get-contact": {
                Account a = accounts.get(r.d("account"));
                if (a == null) return fail(r, BAD_TOKEN, "unknown account");
                if (vipLevel(a) == 0) return fail(r, NOT_ALLOWED, "contact is open to VIP players only");
                return ok(r, map("message", game.get("contactUrl")));
            }
            case "/v3/sdk/get-sensitive-info":
                return ok(r, map("md5Key", BackendCrypto.md5(sensitive("language")), "cdnUrl", base + "/files/slan/language.txt",
                        "commonMd5Key", BackendCrypto.md5(sensitive("common")), "commonCdnUrl", base + "/files/slan/common.txt"));
            case "/v3/sdk/common": {
                if (!r.d("account").isEmpty() && authed(r) == null) return fail(r, BAD_TOKEN, "login expired, please sign in again");
                return ok(r, map("paymentwall", game.get("paymentwall"), "default_pay", game.get("defaultPay"),
                        "paymentwall_buff", game.get("paymentwallBuff"), "is_recharge_open", rechargeOpen ? 1 : 0));
            }
            case "/v3/sdk/index":
                return ok(r, map());
            case "/v3/gift": return gift(r);
            case "/translator/v3": return translate(r);
            case "/v3/inviter/add-data": case "/v3/inviter/charge": case "/v3/inviter/list": case "/v3/inviter/download":
                return invite(r, r.path.substring("/v3/inviter/".length()));
            case "/v3/servers/my-servers": case "/v3/servers/add-my-servers": case "/v3/servers/del-my-server":
                return myServers(r, r.path.substring("/v3/servers/".length()));
            case "/v3/order/create-order": case "/v3/order/google-notify": case "/v3/order/cancel-order":
                return order(r, r.path.substring("/v3/order/".length()));
            case "/v3/product/get-products": case "/v3/product/product-list": {
                if (!rechargeOpen) return fail(r, RECHARGE_OFF, "Top up is off");
                List<Object> list = new ArrayList<>();
                for (Object p : list(data, "products")) list.add(r.path.endsWith("get-products") ? ((Map<?, ?>) p).get("product_id") : p);
                return r.path.endsWith("get-products") ? ok(r, list) : reply(r, OK, "success", 0, list, true);
            }
            default: return notFound();
        }
    }

    private Map<String, Object> initData() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("open_hotupdate", hotVersion > 0 ? 1 : 0);
        m.put("sdkHotUpdateCdn", base + "/hotupdate/");
        m.put("sdkHotUpdateResourceVersion", hotVersion);
        m.put("ext", json(noticeActive ? map("neo_notice", json(notice())) : map()));
        m.put("notice_url", base + "/notice?gameId=" + game.get("gameId"));
        m.put("is_recharge_open", rechargeOpen ? "1" : "0");
        m.put("client_log", game.get("clientLog"));
        m.put("add_my_server_rule", game.get("addMyServerRule"));
        m.put("paymentwall", game.get("paymentwall"));
        m.put("default_pay", game.get("defaultPay"));
        m.put("paymentwall_buff", game.get("paymentwallBuff"));
        m.put("is_reg_open", game.get("regOpen"));
        m.put("is_translator_open", game.get("translatorOpen"));
        m.put("status", status);
        m.put("maintain_time", maintainTime);
        m.put("cdn", base + game.get("cdn"));
        m.put("gameResourceVersion", game.get("gameResourceVersion"));
        m.putAll(obj(game, "login"));
        return m;
    }

    private Map<String, Object> notice() {
        Map<String, Object> n = obj(data, "notice");
        long now = now();
        return map("title", n.get("title"), "content", n.get("content"), "begin_time", noticeActive ? now - 3600 : now - 7200,
                "end_time", noticeActive ? now + 30 * 86400L : now - 3600, "intervalTime", n.get("intervalTime"), "is_read", false);
    }

    private Resp signIn(Req r, boolean signUp) {
        String user = r.d("username"), pwd = r.d("password"), type = r.d("userType"), device = deviceId(r);
        Account a;
        if (signUp) {
            if (!"1".equals(game.get("regOpen"))) return fail(r, NOT_ALLOWED, "sign-up is closed");
            if (captchas.containsKey(device) && !captchas.get(device).equalsIgnoreCase(r.d("code"))) {
                return reply(r, BAD_CODE, "wrong verification code", 1, map("codeUrl", newCaptcha(device)), true);
            }
            if (!isEmail(user)) return fail(r, BAD_PARAM, "the account must be an email address");
            if (pwd.length() < 6) return fail(r, BAD_PARAM, "the password needs at least 6 characters");
            if (byUsername(user) != null) return fail(r, EXISTS, "this account already exists");
            a = newAccount("0");
            a.username = user;
            a.password = pwd;
            a.nickName = user.split("@")[0];
        } else {
            switch (type) {
                case "0":
                    if (failures.getOrDefault(device, 0) >= 3
                            && (!captchas.containsKey(device) || !captchas.get(device).equalsIgnoreCase(r.d("code")))) {
                        return reply(r, BAD_CODE, "wrong verification code", 1, map("codeUrl", newCaptcha(device)), true);
                    }
                    a = byUsername(user);
                    if (a == null || !a.password.equals(pwd)) {
                        int f = failures.merge(device, 1, Integer::sum);
                        return reply(r, BAD_LOGIN, "wrong account or password", 1, f >= 3 ? map("codeUrl", newCaptcha(device)) : "", true);
                    }
                    break;
                case "5": case "1": case "2": case "10": case "11":
                    if (user.isEmpty()) return fail(r, BAD_PARAM, "missing user id");
                    if (type.equals("10") && !pwd.equals(discordTokens.get(user))) return fail(r, BAD_DISCORD, "Discord session expired");
                    a = null;
                    for (Account x : accounts.values()) if (x.provider.equals(type + ":" + user)) a = x;
                    if (a == null) {
                        a = newAccount(type);
                        a.provider = type + ":" + user;
                        a.nickName = type.equals("5") ? "Guest" + a.id : user;
                        if (isEmail(r.d("email"))) a.email = r.d("email");
                    }
                    break;
                default:
                    return fail(r, BAD_PARAM, "unknown user type");
            }
        }
        failures.remove(device);
        captchas.remove(device);
        a.token = token();
        return ok(r, userMap(a));
    }

    private Resp forgot(Req r) {
        Account a = byUsername(r.d("username"));
        if (a == null) return fail(r, BAD_LOGIN, "this account does not exist");
        String to = !a.email.isEmpty() ? a.email : isEmail(a.username) ? a.username : null;
        if (to == null) return fail(r, NOT_ALLOWED, "no email is bound to this account");
        a.password = token().substring(0, 8);
        a.token = "";
        mail(to, "Password reset", "Your new password is " + a.password);
        // type 1: the client shows where the new password went
        return reply(r, OK, "success", 1, to, false);
    }

    private Resp upgrade(Req r) {
        Account a = authed(r);
        if (a == null) return fail(r, BAD_TOKEN, "login expired, please sign in again");
        if (!a.type.equals("5") || a.upgraded) return fail(r, NOT_ALLOWED, "only a guest account can be upgraded");
        String user = r.d("username"), pwd = r.d("password");
        if (!isEmail(user)) return fail(r, BAD_PARAM, "the account must be an email address");
        if (pwd.length() < 6) return fail(r, BAD_PARAM, "the password needs at least 6 characters");
        if (byUsername(user) != null) return fail(r, EXISTS, "this account already exists");
        a.username = user;
        a.password = pwd;
        a.type = "6";
        a.upgraded = true;
        a.provider = "";
        return reply(r, OK, "upgrade complete", 0, userMap(a), false);
    }

    private Resp email(Req r, boolean send) {
        Account a = authed(r);
        if (a == null) return fail(r, BAD_TOKEN, "login expired, please sign in again");
        String email = r.d("secureEmail").toLowerCase();
        if (!isEmail(email)) return fail(r, BAD_PARAM, "invalid email address");
        for (Account x : accounts.values()) if (x != a && x.email.equalsIgnoreCase(email)) return fail(r, BOUND, "this email is bound to another account");
        if (send) {
            String code = digits(6);
            emailCodes.put(email, code);
            mail(email, "Verification code", code);
            return reply(r, OK, "verification code sent", 0, map("secureEmail", email), false);
        }
        if (!r.d("code").equals(emailCodes.get(email))) return fail(r, BAD_CODE, "wrong verification code");
        emailCodes.remove(email);
        a.email = email;
        return reply(r, OK, "email bound", 0, map("bind_email", email), false);
    }

    private Resp mobile(Req r, boolean send) {
        Account a = authed(r);
        if (a == null) return fail(r, BAD_TOKEN, "login expired, please sign in again");
        String mobile = r.d("mobile"), cc = r.d("phoneCode").replace("+", "").trim();
        if (!mobile.matches("\\d{5,15}") || !cc.matches("\\d{1,4}")) return fail(r, BAD_PARAM, "invalid mobile number");
        String full = "+" + cc + " " + mobile;
        for (Account x : accounts.values()) if (x != a && x.mobile.equals(full)) return fail(r, BOUND, "this number is bound to another account");
        if (send) {
            String code = digits(6);
            smsCodes.put(mobile, code);
            mail(full, "SMS", code);
            return reply(r, OK, "verification code sent", 0, map("mobile", full), false);
        }
        if (!r.d("code").equals(smsCodes.get(mobile))) return fail(r, BAD_CODE, "wrong verification code");
        smsCodes.remove(mobile);
        a.mobile = full;
        return reply(r, OK, "mobile bound", 0, map("bind_mobile", full), false);
    }

    private Resp exchange(Req r, boolean email) {
        Account a = authed(r);
        if (a == null) return fail(r, BAD_TOKEN, "login expired, please sign in again");
        if ((email ? a.email : a.mobile).isEmpty()) return fail(r, NOT_ALLOWED, email ? "bind an email first" : "bind a mobile number first");
        if (email ? a.emailReward : a.mobileReward) return fail(r, CLAIMED, "the reward has already been claimed");
        if (email) a.emailReward = true;
        else a.mobileReward = true;
        return reply(r, OK, "reward sent to role " + r.d("roleId"), 0, map("serverId", r.d("serverId"), "roleId", r.d("roleId")), false);
    }

    private Resp discord(Req r) {
        String user;
        if (r.path.endsWith("refresh-token")) {
            user = null;
            for (Map.Entry<String, String> e : discordTokens.entrySet()) if (e.getValue().equals(r.d("refreshToken"))) user = e.getKey();
        } else {
            user = discordCodes.remove(r.d("code"));
        }
        if (user == null) return reply(r, BAD_DISCORD, "Discord authorisation is invalid", 1, "", true);
        String t = token();
        discordTokens.put(user, t);
        return reply(r, OK, "success", 0, map("username", user, "refreshToken", t), true);
    }

    private Resp gift(Req r) {
        Account a = accounts.get(r.d("account"));
        if (a == null) return fail(r, BAD_TOKEN, "unknown account");
        String code = r.d("code").trim().toUpperCase();
        Map<String, Object> g = obj(obj(data, "giftCodes"), code);
        if (g.isEmpty()) return fail(r, NO_GIFT, "this gift code does not exist");
        if (a.gifts.contains(code)) return fail(r, GIFT_USED, "you have already used this gift code");
        long limit = num(g.get("limit"));
        if (limit > 0 && giftUses.getOrDefault(code, 0) >= limit) return fail(r, GIFT_USED, "this gift code has been used up");
        if (r.d("serverId").isEmpty() || r.d("roleId").isEmpty()) return fail(r, BAD_PARAM, "choose a role first");
        a.gifts.add(code);
        giftUses.merge(code, 1, Integer::sum);
        return reply(r, OK, "gift sent: " + g.get("reward"), 0, map("code", code, "reward", g.get("reward")), false);
    }

    private Resp translate(Req r) {
        Map<String, Object> table = obj(obj(data, "translations"), r.p.getOrDefault("to", ""));
        if (table.isEmpty()) return refusal(BAD_PARAM, "unsupported language: " + r.p.get("to"));
        String text;
        try {
            text = new String(Base64.getUrlDecoder().decode(r.p.getOrDefault("text", "").replaceAll("\\s", "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return refusal(BAD_PARAM, "text is not Base64");
        }
        List<String> words = new ArrayList<>(table.keySet());
        words.sort((x, y) -> y.length() - x.length());
        StringBuilder out = new StringBuilder();
        int i = 0;
        next:
        while (i < text.length()) {
            for (String w : words) {
                boolean latin = Character.isLetter(w.charAt(0)) && w.charAt(0) < 0x2E80;
                if (text.regionMatches(true, i, w, 0, w.length()) && (!latin || (!letterAt(text, i - 1) && !letterAt(text, i + w.length())))) {
                    out.append(table.get(w));
                    i += w.length();
                    continue next;
                }
            }
            out.append(text.charAt(i++));
        }
        return ok(r, map("text", out.toString(), "to", r.p.get("to"), "source", text));
    }

    private Resp invite(Req r, String op) {
        if (op.equals("download")) return ok(r, base + game.get("inviteDownloadUrl") + "?gameId=" + game.get("gameId"));
        Account a = accounts.get(r.d("account"));
        if (a == null) return fail(r, BAD_TOKEN, "unknown account");
        List<Account> invitees = new ArrayList<>();
        for (Account x : accounts.values()) if (a.id.equals(x.invitedBy)) invitees.add(x);
        switch (op) {
            case "add-data": {
                String code = r.d("inviteCode").trim();
                Account inviter = code.length() > 1 ? accounts.get(code.substring(1)) : null;
                if (!code.startsWith("I") || inviter == null || inviter == a) return fail(r, BAD_INVITE, "invalid invite code");
                if (a.invitedBy != null) return fail(r, INVITED, "you have already been invited");
                a.invitedBy = inviter.id;
                a.inviteServer = r.d("serverId");
                a.inviteRole = r.d("roleId");
                return ok(r, map("inviter", inviter.id));
            }
            case "charge":
                if (r.d("type").equals("2")) {
                    if (a.invitedBy == null) return fail(r, NOTHING, "you have not been invited");
                    if (a.inviteeClaimed) return fail(r, CLAIMED, "the reward has already been claimed");
                    a.inviteeClaimed = true;
                    return ok(r, map("count", 1));
                }
                int n = 0;
                for (Account x : invitees) if (a.rewardedInvitees.add(x.id)) n++;
                return n == 0 ? fail(r, NOTHING, "no invite reward to claim") : ok(r, map("count", n));
            default: {
                List<Object> list = new ArrayList<>();
                for (Account x : invitees) {
                    list.add(map("account", x.id, "nickName", x.nickName, "serverId", x.inviteServer, "roleId", x.inviteRole,
                            "rewarded", a.rewardedInvitees.contains(x.id) ? 1 : 0));
                }
                return ok(r, map("inviteCode", "I" + a.id, "count", list.size(), "list", list));
            }
        }
    }

    private Resp myServers(Req r, String op) {
        Account a = accounts.get(r.d("account"));
        if (a == null) return fail(r, BAD_TOKEN, "unknown account");
        if (op.equals("my-servers")) {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> role : roles) {
                if (!a.id.equals(role.get("account")) || "2".equals(role.get("role_status"))) continue;
                Map<String, Object> row = project(server(str(role.get("server_id"))), r.d("columns"));
                row.putAll(role);
                row.remove("account");
                rows.add(row);
            }
            return ok(r, rows);
        }
        String sid = r.d("serverId"), rid = r.d("roleId");
        Map<String, Object> found = null;
        for (Map<String, Object> role : roles) {
            if (a.id.equals(role.get("account")) && sid.equals(role.get("server_id")) && rid.equals(role.get("role_id"))) found = role;
        }
        if (op.equals("del-my-server")) {
            if (found == null) return fail(r, NO_SERVER, "role not found");
            // status 2 deletes (hides) the role, 1 restores it, as the demo's role screen toggles
            found.put("role_status", r.d("status"));
            return ok(r, map("server_id", sid, "role_id", rid));
        }
        if (server(sid).isEmpty()) return fail(r, NO_SERVER, "server not found");
        if (rid.isEmpty()) return fail(r, BAD_PARAM, "missing role id");
        Map<String, Object> ext;
        try {
            ext = asMap(BackendCrypto.parseJson(new String(Base64.getMimeDecoder().decode(r.d("ext")), StandardCharsets.UTF_8)));
        } catch (RuntimeException e) {
            ext = map();
        }
        if (found == null) {
            found = map("account", a.id, "server_id", sid, "role_id", rid);
            roles.add(found);
        }
        found.put("role_name", r.d("roleName"));
        found.put("server_name", server(sid).get("server_name"));
        for (String k : new String[]{"job", "level", "img"}) found.put(k, ext.containsKey(k) ? str(ext.get(k)) : str(found.getOrDefault(k, "")));
        return ok(r, map("server_id", sid, "role_id", rid));
    }

    private Resp order(Req r, String op) {
        Account a = authed(r);
        if (a == null) return fail(r, BAD_TOKEN, "login expired, please sign in again");
        if (op.equals("create-order")) {
            if (!rechargeOpen) return fail(r, RECHARGE_OFF, "Top up is off");
            Map<String, Object> product = null;
            for (Object p : list(data, "products")) if (r.d("productId").equals(((Map<?, ?>) p).get("product_id"))) product = asMap(p);
            if (product == null) return fail(r, NO_PRODUCT, "unknown product");
            if (r.d("serverId").isEmpty() || r.d("roleId").isEmpty()) return fail(r, BAD_PARAM, "choose a role first");
            Order o = new Order();
            o.id = "NO" + now() + String.format("%04d", nextOrder++);
            o.account = a.id;
            o.productId = r.d("productId");
            o.customData = r.d("customData");
            o.serverId = r.d("serverId");
            o.roleId = r.d("roleId");
            o.quantity = r.d("quantity").matches("\\d+") ? Math.max(1, Integer.parseInt(r.d("quantity"))) : 1;
            o.price = ((Number) product.get("price")).doubleValue();
            orders.put(o.id, o);
            return ok(r, map("orderId", o.id, "productId", o.productId, "amount", o.price * o.quantity));
        }
        Order o = orders.get(r.d("orderId"));
        if (o == null || !o.account.equals(a.id)) return fail(r, NO_ORDER, "order not found");
        if (op.equals("cancel-order")) {
            if (o.status.equals("paid")) return fail(r, NOT_ALLOWED, "the order is already paid");
            o.status = "cancelled";
            return ok(r, map("orderId", o.id));
        }
        Map<String, Object> purchase;
        try {
            purchase = asMap(BackendCrypto.parseJson(r.d("purchaseData")));
        } catch (RuntimeException e) {
            purchase = map();
        }
        if (!o.productId.equals(purchase.get("productId")) || str(purchase.get("purchaseToken")).isEmpty()) {
            return fail(r, NO_ORDER, "the purchase does not match the order");
        }
        if (r.d("dataSignnture").isEmpty()) return fail(r, BAD_PARAM, "missing purchase signature");
        if (o.status.equals("paid")) return fail(r, DONE_ALREADY, "the order has already been processed");
        if (o.status.equals("cancelled")) return fail(r, NO_ORDER, "the order was cancelled");
        o.status = "paid";
        o.purchaseToken = str(purchase.get("purchaseToken"));
        return ok(r, map("orderId", o.id, "productId", o.productId));
    }

    // ------------------------------------------------------------------ plain endpoints

    private Resp checkUpdate(Req r) {
        if (!gameOk(r.p.get("op_id"), r.p.get("game_id"))) {
            return jsonResp(map("code", BAD_GAME, "msg", "unknown game", "type", 1, "data", map("status", 0, "url", "")));
        }
        long v = r.p.getOrDefault("version", "").matches("\\d+") ? Long.parseLong(r.p.get("version")) : 0;
        int st = v < num(game.get("forceVersion")) ? 1 : v < num(game.get("latestVersion")) ? 2 : 0;
        return jsonResp(map("code", OK, "msg", "success", "type", 0,
                "data", map("status", st, "url", base + game.get("updateUrl"), "latestVersion", game.get("latestVersion"))));
    }

    private Resp checkStatus(Req r) {
        if (!gameOk(r.p.get("op_id"), r.p.get("game_id"))) return jsonResp(map("code", BAD_GAME, "msg", "unknown game", "type", 1, "data", ""));
        String v = r.p.getOrDefault("version", "");
        if (list(game, "blockedVersions").contains(v)) return jsonResp(map("code", BLOCKED, "msg", "this version is no longer supported", "type", 1, "data", ""));
        return jsonResp(map("code", OK, "msg", "success", "type", 0, "data", map("status", list(game, "reviewVersions").contains(v) ? 0 : 1)));
    }

    private Resp serverList(Req r) {
        if (!gameOk(r.p.get("opId"), r.p.get("gameId"))) return jsonResp(map("code", BAD_GAME, "msg", "unknown game", "type", 1, "data", ""));
        String sid = r.p.getOrDefault("serverId", ""), utc = r.p.getOrDefault("utcIdentifier", "");
        boolean review = "2".equals(r.p.get("type"));
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Object o : list(data, "servers")) {
            Map<String, Object> s = asMap(o);
            if (review != Boolean.TRUE.equals(s.get("review"))) continue;
            if (!sid.isEmpty() && !sid.equals(s.get("server_id"))) continue;
            if (sid.isEmpty() && !utc.isEmpty() && !utc.equals("0") && !utc.equals(s.get("utc_identifier"))) continue;
            if (Boolean.TRUE.equals(s.get("recommend"))) hits.add(0, s);
            else hits.add(s);
        }
        int page = r.p.getOrDefault("pageNum", "").matches("\\d+") ? Math.max(1, Integer.parseInt(r.p.get("pageNum"))) : 1;
        int limit = r.p.getOrDefault("limit", "").matches("\\d+") ? Integer.parseInt(r.p.get("limit")) : 10;
        if (limit <= 0) limit = Math.max(1, hits.size());
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * limit; i < Math.min(hits.size(), page * limit); i++) rows.add(project(hits.get(i), r.p.get("columns")));
        long v = r.p.getOrDefault("version", "").matches("\\d+") ? Long.parseLong(r.p.get("version")) : 0;
        return jsonResp(map("code", OK, "msg", "success", "type", 0, "game_status", status,
                "is_update", v < num(game.get("forceVersion")) ? 1 : 0, "url", base + game.get("updateUrl"),
                "count", hits.size(), "page_num", page, "page_size", limit, "data", rows));
    }

    private Resp paymentGateway(Req r) {
        Order o = orders.get(r.p.getOrDefault("order_id", ""));
        if (!gameOk(r.p.get("op_id"), r.p.get("game_id")) || o == null || !o.status.equals("created")) {
            return new Resp(404, "text/plain", bytes("order not found"));
        }
        return new Resp(200, "text/plain", bytes(base + "/payment/gateway/page?order_id=" + o.id));
    }

    private Resp paymentPage(Req r) {
        Order o = orders.get(r.p.getOrDefault("order_id", ""));
        if (o == null) return notFound();
        return html("Payment", str(obj(data, "pages").get("payment")) + ": order " + esc(o.id) + ", product " + esc(o.productId)
                + ", quantity " + o.quantity + ", status " + o.status);
    }

    private Resp doh(Req r) {
        String name = r.p.getOrDefault("name", "").replaceAll(":\\d+$", "").toLowerCase();
        boolean v6 = "AAAA".equalsIgnoreCase(r.p.get("type"));
        String ip = str(obj(data, "dns").get(name));
        if (name.matches("\\d{1,3}(\\.\\d{1,3}){3}")) ip = name;
        if (v6) ip = name.equals("localhost") || name.contains(":") ? (name.contains(":") ? name : "::1") : "";
        Map<String, Object> q = map("name", name, "type", v6 ? 28 : 1);
        Map<String, Object> m = map("Status", ip.isEmpty() ? 3 : 0, "TC", false, "RD", true, "RA", true, "Question", List.of(q));
        if (!ip.isEmpty()) m.put("Answer", List.of(map("name", name, "type", v6 ? 28 : 1, "TTL", 300, "data", ip)));
        return new Resp(200, "application/dns-json", bytes(json(m)));
    }

    private Resp graphMe(Req r) {
        String auth = r.headers.get("Authorization");
        try {
            String[] jwt = auth.substring("Bearer ".length()).trim().split("\\.");
            Map<String, Object> c = asMap(BackendCrypto.parseJson(new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8)));
            String id = str(c.getOrDefault("oid", c.get("sub")));
            String upn = str(c.getOrDefault("upn", c.getOrDefault("preferred_username", c.get("email"))));
            if (!id.isEmpty() && !upn.isEmpty()) {
                return jsonResp(map("id", id, "displayName", c.getOrDefault("name", upn), "userPrincipalName", upn, "mail", upn));
            }
        } catch (RuntimeException ignored) {
            // falls through to 401, as Graph answers a token it cannot read
        }
        Resp resp = new Resp(401, "application/json", bytes(json(map("error",
                map("code", "InvalidAuthenticationToken", "message", "Access token is empty or invalid.")))));
        resp.headers.put("WWW-Authenticate", "Bearer");
        return resp;
    }

    /** Attachment store in the S3/COS style: PUT key; POST ?uploads; PUT ?partNumber&uploadId; POST ?uploadId. */
    private Resp attach(Req r, String name) {
        String upload = r.p.get("uploadId");
        if (r.method.equals("POST") && r.p.containsKey("uploads")) {
            String id = token();
            multipart.put(id, new TreeMap<>());
            return new Resp(200, "application/xml", bytes("<InitiateMultipartUploadResult><Key>" + esc(name)
                    + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>"));
        }
        if (upload != null && !multipart.containsKey(upload)) return new Resp(404, "application/xml", bytes("<Error><Code>NoSuchUpload</Code></Error>"));
        if (r.method.equals("PUT") && upload != null) {
            int part = Integer.parseInt(r.p.getOrDefault("partNumber", "1"));
            multipart.get(upload).put(part, r.body);
            Resp resp = new Resp(200, "application/xml", new byte[0]);
            resp.headers.put("ETag", "\"" + BackendCrypto.md5(r.body) + "\"");
            return resp;
        }
        if (r.method.equals("POST") && upload != null) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (byte[] b : multipart.remove(upload).values()) all.writeBytes(b);
            attachments.put(name, all.toByteArray());
            return new Resp(200, "application/xml", bytes("<CompleteMultipartUploadResult><Key>" + esc(name)
                    + "</Key><ETag>\"" + BackendCrypto.md5(all.toByteArray()) + "\"</ETag></CompleteMultipartUploadResult>"));
        }
        if (r.method.equals("PUT") || r.method.equals("POST")) {
            attachments.put(name, r.body);
            Resp resp = new Resp(200, "application/xml", new byte[0]);
            resp.headers.put("ETag", "\"" + BackendCrypto.md5(r.body) + "\"");
            return resp;
        }
        byte[] b = attachments.get(name);
        return b == null ? notFound() : new Resp(200, "application/octet-stream", b);
    }

    private Resp hotUpdate(String rest) throws IOException {
        int slash = rest.indexOf('/');
        if (hotVersion <= 0 || slash < 0 || !rest.substring(0, slash).equals("" + hotVersion)) return notFound();
        if (!hotServed) return new Resp(503, "text/plain", bytes("Service Unavailable"));
        String file = rest.substring(slash + 1);
        if (file.equals("fenlevo/NeoMd")) return new Resp(200, "application/octet-stream", bytes(hotManifest()));
        if (file.equals("fenlevo.neo")) {
            Map<String, byte[]> all = new LinkedHashMap<>(hotFiles);
            all.put("fenlevo/NeoMd", bytes(hotManifest()));
            return new Resp(200, "application/zip", BackendCrypto.zip(all));
        }
        byte[] b = hotStale.containsKey(file) ? hotStale.get(file) : hotFiles.get(file);
        return b == null ? notFound() : new Resp(200, "application/octet-stream", b);
    }

    /** The md5 manifest: {"dir|file": md5} (paths with '|' for '/'), as UpdateDownloadManager.compareMd5 reads it. */
    private String hotManifest() {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> e : hotFiles.entrySet()) m.put(e.getKey().replace('/', '|'), BackendCrypto.md5(e.getValue()));
        return json(m);
    }

    private Resp sensitiveFile(String name) {
        // Named apart from the client's slan/ file names: DownloadTask saves under the URL's name in slan/,
        // copies that to the target name and deletes the download.
        if (name.equals("language.txt")) return new Resp(200, "text/plain; charset=utf-8", sensitive("language"));
        if (name.equals("common.txt")) return new Resp(200, "text/plain; charset=utf-8", sensitive("common"));
        return notFound();
    }

    private byte[] sensitive(String part) {
        return bytes(json(obj(obj(data, "sensitive"), part)));
    }

    private Resp discordAuthorize(Req r) {
        String user = r.p.getOrDefault("username", "").isEmpty() ? "discord_user_" + digits(4) : r.p.get("username");
        String code = issueDiscordCode(user);
        String redirect = r.p.getOrDefault("redirect_uri", "");
        if (redirect.isEmpty()) return html("Discord", "Authorised " + esc(user) + ". Code: " + code);
        Resp resp = new Resp(302, "text/plain", new byte[0]);
        resp.headers.put("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
        return resp;
    }

    /** Support and questionnaire pages: the WebView GETs them with sign and data built like an API request. */
    private Resp signedPage(Req r, String page) {
        try {
            String[] ivKey = BackendCrypto.openSign(r.p.get("sign"), key);
            r.d = asMap(BackendCrypto.parseJson(BackendCrypto.aesDecrypt(r.p.get("data"), ivKey[1], ivKey[0])));
        } catch (Exception e) {
            Resp resp = html("Error", "Signature check failed.");
            return new Resp(403, resp.type, resp.body);
        }
        String title = str(obj(data, "pages").get(page));
        if (r.d("account").isEmpty()) return html(title, "Please sign in first.");
        Account a = authed(r);
        if (a == null) return new Resp(403, "text/html; charset=utf-8", html(title, "Session expired, please sign in again.").body);
        return html(title, "Account " + esc(a.id) + " (" + esc(a.nickName) + "), server " + esc(r.d("serverId")) + ", role "
                + esc(r.d("roleName")) + " [" + esc(r.d("roleId")) + "].");
    }

    // ------------------------------------------------------------------ helpers

    private Resp ok(Req r, Object payload) {
        return reply(r, OK, "success", 0, payload, false);
    }

    /** A refusal; data is the encrypted "{}" when the request's key is known (some callers decrypt it regardless), else "". */
    private Resp fail(Req r, int code, String msg) {
        boolean plain = r.secret == null || r.path.endsWith("/sign-in") || r.path.endsWith("/sign-up");
        return reply(r, code, msg, 1, plain ? "" : map(), plain);
    }

    /** A refusal whose reply has no data field. */
    private static Resp refusal(int code, String msg) {
        return jsonResp(map("code", code, "msg", msg, "type", 1));
    }

    private Resp reply(Req r, int code, String msg, int type, Object payload, boolean plain) {
        Object d = payload;
        if (!plain) {
            try {
                d = BackendCrypto.aesEncrypt(payload instanceof String ? (String) payload : json(payload), r.secret, r.iv);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return jsonResp(map("code", code, "msg", msg, "type", type, "data", d));
    }

    private static Resp jsonResp(Object o) {
        return new Resp(200, "application/json; charset=utf-8", bytes(json(o)));
    }

    private static Resp html(String title, String body) {
        return new Resp(200, "text/html; charset=utf-8", bytes("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1><p>" + body + "</p></body></html>"));
    }

    private static Resp notFound() {
        return new Resp(404, "application/json; charset=utf-8", bytes(json(map("code", 404, "msg", "not found", "type", 0, "data", ""))));
    }

    private boolean gameOk(String opId, String gameId) {
        return game.get("opId").equals(opId) && game.get("gameId").equals(gameId);
    }

    private Account authed(Req r) {
        Account a = accounts.get(r.d("account"));
        return a == null || a.token.isEmpty() || !a.token.equals(r.d("token")) ? null : a;
    }

    private Account byUsername(String username) {
        for (Account a : accounts.values()) if (!a.username.isEmpty() && a.username.equalsIgnoreCase(username)) return a;
        return null;
    }

    private Account newAccount(String type) {
        Account a = new Account();
        a.id = "" + nextAccount++;
        a.type = type;
        accounts.put(a.id, a);
        return a;
    }

    private static boolean bound(Account a) {
        return !a.email.isEmpty() || !a.mobile.isEmpty();
    }

    private static Map<String, Object> userMap(Account a) {
        return map("accessToken", a.token, "account", a.id, "type", a.type, "username", a.username, "nickName", a.nickName,
                "isUpgrade", a.upgraded ? "1" : "0", "isBind", bound(a) ? "1" : "0", "email", a.email);
    }

    private double paidTotal(Account a) {
        double t = 0;
        for (Order o : orders.values()) if (o.account.equals(a.id) && o.status.equals("paid")) t += o.price * o.quantity;
        return Math.round(t * 100) / 100.0;
    }

    private int vipLevel(Account a) {
        int level = 0;
        for (Object t : list(game, "vipThresholds")) if (paidTotal(a) >= ((Number) t).doubleValue()) level++;
        return level;
    }

    private Map<String, Object> server(String id) {
        for (Object o : list(data, "servers")) if (id.equals(((Map<?, ?>) o).get("server_id"))) return asMap(o);
        return map();
    }

    /** Only the requested '|'-separated columns that the record has. */
    private static Map<String, Object> project(Map<String, Object> record, String columns) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String c : (columns == null ? "" : columns).split("\\|")) if (record.containsKey(c)) row.put(c, record.get(c));
        return row;
    }

    private String newCaptcha(String device) {
        String code = digits(4);
        captchas.put(device, code);
        return Base64.getEncoder().encodeToString(BackendCrypto.captchaPng(code));
    }

    private static String deviceId(Req r) {
        String d = r.d("deviceId");
        return d.isEmpty() && r.headers.get("deviceId") != null ? r.headers.get("deviceId") : d;
    }

    private void mail(String to, String subject, String body) {
        mails.add(Map.of("to", to, "subject", subject, "body", body));
    }

    private String token() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 32; i++) b.append(Character.forDigit(random.nextInt(16), 16));
        return b.toString();
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    private static boolean isEmail(String s) {
        return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static boolean letterAt(String s, int i) {
        return i >= 0 && i < s.length() && Character.isLetter(s.charAt(i));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : str(o).matches("-?\\d+") ? Long.parseLong(str(o)) : 0;
    }

    private static Map<String, Object> obj(Map<String, ?> m, String k) {
        return asMap(m.get(k));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object v) {
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, ?> m, String k) {
        Object v = m.get(k);
        return v instanceof List ? (List<Object>) v : new ArrayList<>();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
