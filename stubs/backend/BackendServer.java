/*
 * Stand-in for the app's own backend (the "/app/..." paths of api/ApiService.kt), which cannot be had.
 * A small HTTP server on the JDK's com.sun.net.httpserver, listening on 127.0.0.1 only. It keeps
 * accounts, devices, virtual numbers, plans and subscriptions, balance, messages, contacts, call
 * records and the blacklist in memory and computes each answer from the request and that state, in
 * the JSON shape the app's models read: {"retcode": 0, "retmsg": "", "rettitle": "", "result": {...}}.
 * A verification code it makes is written to its log (System.out), as an SMS gateway would deliver it.
 * Countries, rates, plans and products come from data.json beside this file (or the classpath).
 *
 * Start by hand:  see README.md, section "Backend stand-in".
 * From a test:    int port = BackendServer.start(0);  // then the app's base URL is
 *                 System.setProperty("normerio.api.baseUrl", "http://127.0.0.1:" + port + "/app/");
 */
package com.normerio.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

public final class BackendServer {

    // Error codes the app handles (BaseActivity.handleApiError, ResponseErrorMapper).
    public static final int OK = 0;
    public static final int ERR_NO_ACCOUNT = 100001;
    public static final int ERR_BAD_PARAM = 100002;
    public static final int ERR_WRONG_CODE = 100006;
    public static final int ERR_WRONG_VERIFY_CODE = 200020; // the code screen clears its boxes on it
    public static final int ERR_CAPTCHA = 100010;
    public static final int ERR_NUMBER_TAKEN = 100023;
    public static final int ERR_BALANCE = 300002;
    public static final int ERR_PURCHASE = 300010;
    public static final int ERR_SPEECH = 200101;

    private static final Gson GSON = new Gson();
    private static HttpServer server;

    /** Everything the server keeps; one lock guards it. */
    static final class State {
        final JsonObject data;
        final Map<String, Account> accounts = new LinkedHashMap<>();       // callpin -> account
        final Map<String, String> deviceAccount = new HashMap<>();         // device id -> callpin
        final Map<String, Verification> verifications = new HashMap<>();   // verify id -> pending code
        final Map<String, Integer> verifyRequests = new HashMap<>();       // device id -> requests since captcha
        final Map<String, String> captchas = new HashMap<>();              // captcha id -> code
        final Map<String, JsonObject> conferences = new LinkedHashMap<>(); // legacy conference id -> state, members
        final Map<String, byte[]> files = new HashMap<>();                  // url -> a voicemail's recording or a picture sent
        final Map<String, String> spoken = new HashMap<>();                 // voicemail url -> the words its caller spoke
        final Random random = new Random();
        long nextId = 1;
        String lastCode;                                                   // the last code sent, as the SMS/e-mail would show it

        State(JsonObject data) {
            this.data = data;
        }

        String id() {
            return String.valueOf(nextId++);
        }
    }

    /** One account as the server keeps it (public for tests that check what the server got). */
    public static final class Account {
        public String callpin;
        public String phone = "";
        public String telCode = "";
        public String email = "";
        public int status = 0;
        public String sipPassword;
        public BigDecimal balance;
        public String inviteCode;
        public String inviter = "";
        public int forward = 0;
        public int voicemail = 0;
        public long lastCheckIn = 0;
        public final JsonObject profile = new JsonObject();
        public final JsonObject kyc = new JsonObject();
        public final Map<String, Device> devices = new LinkedHashMap<>();
        public final List<JsonObject> numbers = new ArrayList<>();
        public final List<JsonObject> subscriptions = new ArrayList<>();
        public final List<JsonObject> payments = new ArrayList<>();
        public final List<JsonObject> messages = new ArrayList<>();
        public final Map<String, JsonObject> contacts = new LinkedHashMap<>();
        /** The device address book the app synced (syncAddressBook); checkAddressBookV2 matches its numbers. */
        public final Map<String, JsonObject> addressBook = new LinkedHashMap<>();
        public final List<JsonObject> calls = new ArrayList<>();
        public final Set<String> blacklist = new LinkedHashSet<>();
        public final Set<String> codeApps = new LinkedHashSet<>();
        public int membership = 0;
        public String callbackUrl = "";
        // start, main screen and account (j9): the notice the server shows at the next handshake
        // (msgId, text, link, linkType), the lowest app version it still serves, crash reports got
        public final JsonObject notice = new JsonObject();
        public String minAppVersion = "";
        public final List<String> crashReports = new ArrayList<>();
        /** j9: the newest release it offers (latestVersion code, date, downloadUrl, tips, size). */
        public final JsonObject release = new JsonObject();
        /** The older program (wetext): the notice its status check shows (msgid, msgtitle, msgtext, msglink, msglinktype). */
        public final JsonObject legacyNotice = new JsonObject();
        /** Calls: ids of incoming calls this device answered (cancelCalling stops their ringing elsewhere). */
        public final List<String> callsTaken = new ArrayList<>();
        // verification numbers: one entry per (app, number) the account locked: app, telCode, phone, subStatus (1 subscribed), date, sms
        public final List<JsonObject> codeNumbers = new ArrayList<>();
    }

    public static final class Device {
        public String deviceId;
        public String model = "";
        public String platform = "";
        public String firebaseToken = "";
        public String pushToken = "";
        public long lastSeen;
        public boolean tokensSent; // j9: the device sent its push tokens (empty where no push service answers)
    }

    static final class Verification {
        String code;
        String phone;
        String telCode;
        String email;
    }

    /** One request: path below /app/, parameters from the query and the form body, headers. */
    static final class Req {
        String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        final List<byte[]> files = new ArrayList<>(); // the files of a multipart request

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String h(String name) {
            String v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null ? "" : v;
        }
    }

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static State state;

    private BackendServer() {
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) with fresh state; returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        state = new State(loadData());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        int bound = server.getAddress().getPort();
        log("listening on http://127.0.0.1:" + bound + "/app/");
        return bound;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
    }

    /** The account a test created, by callpin (for assertions on what the server got). */
    public static synchronized Account account(String callpin) {
        return state == null ? null : state.accounts.get(callpin);
    }

    /** The last verification code it sent (what the user reads in the SMS or e-mail), or null. */
    public static synchronized String lastCode() {
        return state == null ? null : state.lastCode;
    }

    /** Another app's SMS gateway sends a code to a verification number (full number, telCode first); false if no one holds it. */
    public static synchronized boolean smsToCodeNumber(String app, String fullNumber, String text) {
        for (Account a : state.accounts.values()) {
            for (JsonObject n : a.codeNumbers) {
                if (n.get("app").getAsString().equals(app) && fullNumber(n).equals(fullNumber)) {
                    JsonObject sms = new JsonObject();
                    sms.addProperty("smsId", "c" + state.id());
                    sms.addProperty("text", text);
                    sms.addProperty("date", now());
                    n.getAsJsonArray("sms").add(sms);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A caller leaves a voicemail on a number (full numbers, telCode first): the server keeps the recording
     * and the words spoken (it has no speech engine; speechToText gives them back) and files the message
     * for the number's owner. Returns the message (its "media" is the recording's URL), or null if no one holds the number.
     */
    public static synchronized JsonObject leaveVoicemail(String toFull, String fromFull, byte[] audio, String words) {
        Account owner = ownerOfNumber(toFull);
        if (owner == null) {
            return null;
        }
        JsonObject m = message(owner, fromFull, toFull, "", "in", "");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/voicemail/" + m.get("smsId").getAsString();
        m.addProperty("type", "voicemail");
        m.addProperty("media", url);
        state.files.put(url, audio);
        state.spoken.put(url, words);
        owner.messages.add(m);
        return m;
    }

    /** All accounts, in creation order. */
    public static synchronized List<Account> accounts() {
        return state == null ? Collections.emptyList() : new ArrayList<>(state.accounts.values());
    }

    /** A conference of the older program (creator, state, members with their states), or null. */
    public static synchronized JsonObject conference(String confId) {
        return state == null ? null : state.conferences.get(confId);
    }

    static void log(String text) {
        System.out.println("[backend] " + text);
    }

    // ---------------------------------------------------------------- data

    static JsonObject loadData() throws IOException {
        String prop = System.getProperty("normerio.backend.data");
        File file = prop != null ? new File(prop) : new File("stubs/backend/data.json");
        if (file.isFile()) {
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        }
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            if (in == null) {
                throw new IOException("data.json not found (set -Dnormerio.backend.data=<file>)");
            }
            return JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static BigDecimal money(String key) {
        return new BigDecimal(state.data.get(key).getAsString());
    }

    static String fmt(BigDecimal v) {
        return v.setScale(3, RoundingMode.HALF_UP).toPlainString();
    }

    static JsonObject country(String telCode, String shortName) {
        for (JsonElement e : state.data.getAsJsonArray("countries")) {
            JsonObject c = e.getAsJsonObject();
            if (!shortName.isEmpty() && c.get("shortName").getAsString().equalsIgnoreCase(shortName)) {
                return c;
            }
            if (shortName.isEmpty() && c.get("telCode").getAsString().equals(telCode)) {
                return c;
            }
        }
        return null;
    }

    /** The country whose telCode is the longest prefix of the number. */
    static JsonObject countryOfNumber(String number) {
        JsonObject best = null;
        for (JsonElement e : state.data.getAsJsonArray("countries")) {
            JsonObject c = e.getAsJsonObject();
            String tc = c.get("telCode").getAsString();
            if (number.startsWith(tc) && (best == null || tc.length() > best.get("telCode").getAsString().length())) {
                best = c;
            }
        }
        return best;
    }

    static JsonObject plan(String planId) {
        for (JsonElement e : state.data.getAsJsonArray("plans")) {
            if (e.getAsJsonObject().get("planId").getAsString().equals(planId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange ex) throws IOException {
        Req req = new Req();
        String body;
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").trim();
            if (path.startsWith("/app/")) {
                path = path.substring(5);
            } else if (path.startsWith("/")) {
                path = path.substring(1);
            }
            req.path = path;
            ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(Locale.ROOT), v.isEmpty() ? "" : v.get(0)));
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            byte[] raw = readAll(ex.getRequestBody());
            String type = req.h("Content-Type");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(raw, StandardCharsets.UTF_8), req.params);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(raw, type, req);
            }
        } catch (RuntimeException e) {
            send(ex, 400, "{}");
            return;
        }
        if (req.path.equals("genCaptcha")) {
            sendCaptcha(ex, req);
            return;
        }
        if (req.path.startsWith("voicemail/") || req.path.startsWith("media/")) {
            byte[] audio;
            synchronized (BackendServer.class) {
                audio = state.files.get("http://127.0.0.1:" + server.getAddress().getPort() + "/" + req.path);
            }
            ex.getResponseHeaders().set("Content-Type", req.path.startsWith("media/") ? "image/*" : "audio/wav");
            ex.sendResponseHeaders(audio == null ? 404 : 200, audio == null ? -1 : audio.length);
            try (OutputStream os = ex.getResponseBody()) {
                if (audio != null) {
                    os.write(audio);
                }
            }
            return;
        }
        JsonObject answer = new JsonObject();
        synchronized (BackendServer.class) {
            try {
                JsonElement result = route(req);
                if (result == null) {
                    log("no such path: " + req.path);
                    send(ex, 404, "{}");
                    return;
                }
                answer.addProperty("retcode", OK);
                answer.addProperty("retmsg", "");
                answer.addProperty("rettitle", "");
                answer.add("result", result);
            } catch (ApiError e) {
                answer.addProperty("retcode", e.code);
                answer.addProperty("retmsg", e.getMessage());
                answer.addProperty("rettitle", "");
                answer.add("result", new JsonObject());
            }
        }
        log(req.path + " " + req.params + " -> " + answer.get("retcode"));
        send(ex, 200, GSON.toJson(answer));
    }

    static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Keeps the text fields of a multipart body and counts its file parts (param "_files"). */
    static void parseMultipart(byte[] raw, String type, Req req) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int files = 0;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) {
                continue;
            }
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            if (head.contains("filename=")) {
                files++;
                req.files.add(value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                req.params.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        req.params.put("_files", String.valueOf(files));
    }

    /** A captcha picture: a PNG showing the code's digits; the code also goes to the log. */
    static void sendCaptcha(HttpExchange ex, Req req) throws IOException {
        String id = req.p("captchaId");
        String code;
        synchronized (BackendServer.class) {
            code = String.format("%04d", state.random.nextInt(10000));
            state.captchas.put(id, code);
            state.lastCode = code; // j9: what the user reads off the picture
        }
        log("captcha for " + id + ": " + code);
        byte[] png = digits(code);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(png);
        }
    }

    /** Digits of a 5x7 font, one row of five bits a line, top first. */
    static final int[][] FONT = {
        {14, 17, 19, 21, 25, 17, 14}, {4, 12, 4, 4, 4, 4, 14}, {14, 17, 1, 2, 4, 8, 31}, {31, 2, 4, 2, 1, 17, 14},
        {2, 6, 10, 18, 31, 2, 2}, {31, 16, 30, 1, 1, 17, 14}, {6, 8, 16, 30, 17, 17, 14}, {31, 1, 2, 4, 8, 8, 8},
        {14, 17, 17, 14, 17, 17, 14}, {14, 17, 17, 15, 1, 2, 12}};

    /** A PNG of the digits, dark on light, each 5x7 cell drawn 6 px a dot. */
    static byte[] digits(String code) throws IOException {
        int dot = 6;
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage((code.length() * 7 + 3) * dot, 11 * dot,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, 0xF2F2F2);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            int[] rows = FONT[code.charAt(i) - '0'];
            for (int r = 0; r < 7; r++) {
                for (int c = 0; c < 5; c++) {
                    if ((rows[r] >> (4 - c) & 1) == 1) {
                        for (int d = 0; d < dot * dot; d++) {
                            img.setRGB((2 + i * 7 + c) * dot + d % dot, (2 + r) * dot + d / dot, 0x263238);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- accounts

    static Account newAccount(String deviceId) {
        Account a = new Account();
        do {
            a.callpin = String.valueOf(10000000 + state.random.nextInt(90000000));
        } while (state.accounts.containsKey(a.callpin));
        a.sipPassword = Long.toHexString(state.random.nextLong());
        a.balance = money("signupBalance");
        // j9: seven characters, as the invite code screen takes them
        a.inviteCode = Long.toString(2176782336L + (long) (state.random.nextDouble() * 76187381759L), 36).toUpperCase(Locale.ROOT);
        state.accounts.put(a.callpin, a);
        bindDevice(a, deviceId);
        log("created account " + a.callpin + " for device " + deviceId);
        return a;
    }

    static void bindDevice(Account a, String deviceId) {
        if (deviceId.isEmpty()) {
            return;
        }
        String old = state.deviceAccount.put(deviceId, a.callpin);
        if (old != null && !old.equals(a.callpin) && state.accounts.containsKey(old)) {
            state.accounts.get(old).devices.remove(deviceId);
        }
        Device d = a.devices.get(deviceId);
        if (d == null) {
            d = new Device();
            d.deviceId = deviceId;
            a.devices.put(deviceId, d);
        }
        d.lastSeen = System.currentTimeMillis();
    }

    /** The caller's account: by the callpin header, else by the device id header. */
    static Account current(Req req) {
        Account a = state.accounts.get(req.h("callpin"));
        if (a == null) {
            String cp = state.deviceAccount.get(req.h("deviceId"));
            a = cp == null ? null : state.accounts.get(cp);
        }
        if (a == null) {
            throw new ApiError(ERR_NO_ACCOUNT, "Account not found");
        }
        Device d = a.devices.get(req.h("deviceId"));
        if (d != null) {
            d.model = req.h("model");
            d.platform = req.h("platform");
            d.lastSeen = System.currentTimeMillis();
        }
        renewDue(a);
        return a;
    }

    static Account byPhone(String phone) {
        for (Account a : state.accounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    static Account byEmail(String email) {
        for (Account a : state.accounts.values()) {
            if (!email.isEmpty() && email.equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        return null;
    }

    static JsonObject roverAccount(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("callpin", a.callpin);
        o.addProperty("phone", a.phone);
        o.addProperty("telCode", a.telCode);
        o.addProperty("status", a.status);
        o.addProperty("email", a.email);
        return o;
    }

    static void charge(Account a, BigDecimal amount, String what) {
        if (a.balance.compareTo(amount) < 0) {
            throw new ApiError(ERR_BALANCE, "Insufficient balance for " + what + ": " + fmt(amount) + " needed, " + fmt(a.balance) + " left");
        }
        a.balance = a.balance.subtract(amount);
        JsonObject p = new JsonObject();
        p.addProperty("date", now());
        p.addProperty("purchaseMethod", what);
        p.addProperty("amount", "-" + fmt(amount));
        p.addProperty("gifts", "0");
        a.payments.add(0, p);
    }

    static BigDecimal credit(Account a, BigDecimal amount, String what) {
        BigDecimal before = a.balance;
        a.balance = a.balance.add(amount);
        JsonObject p = new JsonObject();
        p.addProperty("date", now());
        p.addProperty("purchaseMethod", what);
        p.addProperty("amount", "0");
        p.addProperty("gifts", fmt(amount));
        a.payments.add(0, p);
        return before;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The account's own number, given with its country code or without; null when it holds none such. */
    static JsonObject number(Account a, String virtualNumber) {
        JsonObject n = null;
        for (JsonObject x : a.numbers) {
            if (fullNumber(x).equals(virtualNumber) || x.get("phone").getAsString().equals(virtualNumber)) {
                n = x;
            }
        }
        return n;
    }

    static String fullNumber(JsonObject n) {
        return n.get("telCode").getAsString() + n.get("phone").getAsString();
    }

    static Account ownerOfNumber(String full) {
        for (Account a : state.accounts.values()) {
            if (full.equals(a.phone)) {
                return a;
            }
            for (JsonObject n : a.numbers) {
                if (fullNumber(n).equals(full)) {
                    return a;
                }
            }
        }
        return null;
    }

    /** The app offering verification numbers (verification numbers area). */
    static JsonObject codeApp(String app) {
        for (JsonElement e : state.data.getAsJsonArray("apps")) {
            if (e.getAsJsonObject().get("app").getAsString().equals(app)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(ERR_BAD_PARAM, "No such app");
    }

    /** The account's verification number for the app, by full number (telCode first), or null. */
    static JsonObject codeNumber(Account a, String app, String full) {
        for (JsonObject n : a.codeNumbers) {
            if (n.get("app").getAsString().equals(app) && (fullNumber(n).equals(full) || n.get("phone").getAsString().equals(full))) {
                return n;
            }
        }
        return null;
    }

    static Account codeHolder(String app, String full) {
        for (Account a : state.accounts.values()) {
            if (codeNumber(a, app, full) != null) {
                return a;
            }
        }
        return null;
    }

    static JsonObject verification() {
        return new JsonObject();
    }

    static JsonObject ok(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static <T extends JsonElement> JsonArray page(List<T> all, int pageSize, int pageNo) {
        JsonArray out = new JsonArray();
        int size = pageSize <= 0 ? 20 : pageSize;
        int from = Math.max(0, (Math.max(pageNo, 1) - 1) * size);
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    static void requireCaptchaIfNeeded(Req req) {
        String device = req.h("deviceId");
        int n = state.verifyRequests.merge(device, 1, Integer::sum);
        if (n > 5) {
            throw new ApiError(ERR_CAPTCHA, "Please complete the captcha");
        }
    }

    static JsonObject makeVerification(String telCode, String phone, String email) {
        Verification v = new Verification();
        v.code = String.format("%04d", state.random.nextInt(10000));
        v.telCode = telCode;
        v.phone = phone;
        v.email = email;
        String id = "v" + state.id();
        state.verifications.put(id, v);
        state.lastCode = v.code;
        log("verification code for " + (email.isEmpty() ? "+" + telCode + " " + phone : email) + ": " + v.code);
        JsonObject o = new JsonObject();
        o.addProperty("verifyid", id);
        o.addProperty("url", "");
        return o;
    }

    static Verification checkCode(Req req) {
        Verification v = state.verifications.get(req.p("verifyid"));
        if (v == null || !v.code.equals(req.p("activationcode").trim())) {
            throw new ApiError(ERR_WRONG_VERIFY_CODE, "The verification code is wrong");
        }
        state.verifications.remove(req.p("verifyid"));
        return v;
    }

    // ---------------------------------------------------------------- routes

    static JsonElement route(Req req) {
        switch (req.path) {
            // --- start, session
            case "createRoverAccount": {
                // The app names itself by the deviceId header in every later request (logout, device
                // list); the original id (a hardware id) only finds the account of an earlier install.
                String original = req.p("originalUniqueDeviceId");
                String device = req.h("deviceId").isEmpty() ? original : req.h("deviceId");
                Account a = state.accounts.get(req.p("originalCallPin"));
                for (String id : new String[]{device, original}) {
                    String cp = a != null || id.isEmpty() ? null : state.deviceAccount.get(id);
                    a = cp == null ? a : state.accounts.get(cp);
                }
                if (a == null) {
                    a = newAccount(device);
                } else {
                    bindDevice(a, device);
                }
                if (!original.isEmpty()) {
                    state.deviceAccount.put(original, a.callpin);
                }
                return roverAccount(a);
            }
            case "handShakingGetConfigV2": {
                Account a = current(req);
                JsonObject o = handshake(a);
                // j9: the account's pending notice, and a forced upgrade below the lowest served version
                if (a.notice.size() > 0) {
                    o.add("newMsg", a.notice.deepCopy());
                }
                if (versionBelow(req.h("appVersion"), a.minAppVersion)) {
                    o.addProperty("needforceupgrade", "yes");
                    o.addProperty("upgradelink", "https://example.invalid/download");
                }
                return o;
            }
            case "updateTokenV2": {
                Account a = current(req);
                Device d = a.devices.get(req.h("deviceId"));
                if (d != null) {
                    d.firebaseToken = req.p("firebaseToken");
                    d.pushToken = req.p("umToken");
                    d.tokensSent = true;
                }
                return verification();
            }
            case "updateBaseInfo":
                current(req);
                return verification();
            case "logout": {
                Account a = current(req);
                a.devices.remove(req.h("deviceId"));
                state.deviceAccount.remove(req.h("deviceId"));
                return verification();
            }
            case "delAccount": {
                Account a = current(req);
                state.accounts.remove(a.callpin);
                state.deviceAccount.values().removeIf(cp -> cp.equals(a.callpin));
                return verification();
            }
            case "getDeviceList": {
                Account a = current(req);
                JsonArray list = new JsonArray();
                for (Device d : a.devices.values()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("deviceId", d.deviceId);
                    o.addProperty("model", d.model);
                    o.addProperty("platform", d.platform);
                    o.addProperty("lastLoginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(d.lastSeen)));
                    o.addProperty("current", d.deviceId.equals(req.h("deviceId")));
                    // j9: the names the device list reads
                    o.addProperty("clientName", d.platform);
                    o.addProperty("phoneModel", d.model);
                    o.addProperty("version", "");
                    o.addProperty("recentIP", "127.0.0.1");
                    o.addProperty("lastUseDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(d.lastSeen)));
                    o.addProperty("isMyDevice", d.deviceId.equals(req.h("deviceId")));
                    list.add(o);
                }
                return ok("deviceList", list);
            }
            case "delDevice": {
                Account a = current(req);
                if (a.devices.remove(req.p("deviceId")) == null) {
                    throw new ApiError(ERR_BAD_PARAM, "No such device");
                }
                state.deviceAccount.remove(req.p("deviceId"));
                return verification();
            }
            case "getConfig": {
                JsonObject o = new JsonObject();
                o.addProperty("aliCaptchaUrl", "");
                o.addProperty("csemail", "support@example.invalid");
                return o;
            }
            case "getAdConfig":
                return new JsonObject();
            case "getAppVersion": {
                // j9: the newest release offered to the account; latestVersion 0 while none is published
                JsonObject o = current(req).release.deepCopy();
                JsonObject none = GSON.fromJson("{latestVersion:0,date:'',downloadUrl:'',tips:[],size:0}", JsonObject.class);
                none.entrySet().forEach(e -> { if (!o.has(e.getKey())) o.add(e.getKey(), e.getValue()); });
                return o;
            }
            case "getNumberBannerRedirectUrl": // the numbers page of the web store
                return ok("url", new com.google.gson.JsonPrimitive("https://store.example/en/numbers?u=" + current(req).callpin));
            case "addCrashReport": {
                log("crash report: " + req.p("content"));
                // j9: kept with the account that sends it
                try {
                    current(req).crashReports.add(req.p("content"));
                } catch (ApiError noAccountYet) {
                    // a report from before the first account is only logged
                }
                return verification();
            }
            case "confirmCaptcha": {
                String code = state.captchas.get(req.p("captchaId"));
                if (code == null || !code.equals(req.p("inputCaptcha"))) {
                    throw new ApiError(ERR_WRONG_CODE, "The captcha is wrong");
                }
                state.captchas.remove(req.p("captchaId"));
                state.verifyRequests.remove(req.h("deviceId"));
                state.verifyRequests.remove(req.p("captchaId"));
                return verification();
            }

            // --- account and identity
            case "getProfile": {
                Account a = current(req);
                JsonObject o = a.profile.deepCopy();
                o.addProperty("balance", a.balance.floatValue());
                o.addProperty("phone", a.phone);
                o.addProperty("email", a.email);
                o.addProperty("vipStatus", a.membership);
                o.addProperty("expireDate", "");
                // j9: the form's choices (what the number is for, use cases), marked as the account chose them
                String feature = a.profile.has("feature") ? a.profile.get("feature").getAsString() : "";
                String cases = a.profile.has("userCase") ? a.profile.get("userCase").getAsString() : "";
                JsonArray features = new JsonArray(), useCases = new JsonArray();
                for (String v : new String[]{"calls", "sms", "verification"}) {
                    JsonObject f = new JsonObject();
                    f.addProperty("value", v);
                    f.addProperty("en", "For " + v);
                    f.addProperty("selected", v.equals(feature));
                    features.add(f);
                }
                for (String v : new String[]{"work", "travel", "other"}) {
                    JsonObject c = new JsonObject();
                    c.addProperty("value", v);
                    c.addProperty("en", "Use for " + v);
                    c.addProperty("selected", cases.contains("\"value\":\"" + v + "\""));
                    useCases.add(c);
                }
                o.add("featureOptions", features);
                o.add("userCaseOptions", useCases);
                return o;
            }
            case "updateProfile": {
                Account a = current(req);
                for (String k : new String[]{"firstName", "lastName", "address", "city", "province", "country", "regionCode", "postalCode", "feature", "userCase"}) {
                    a.profile.addProperty(k, req.p(k));
                }
                a.profile.addProperty("profileStatus", 1);
                a.profile.addProperty("useCaseStatus", 1); // j9: both in review
                JsonObject o = a.profile.deepCopy();
                o.addProperty("balance", a.balance.floatValue());
                return o;
            }
            case "preRequestToVerify": {
                JsonObject o = new JsonObject();
                o.addProperty("sms", true);
                o.addProperty("voiceCall", country(req.p("telCode"), "") != null);
                return o;
            }
            case "requestToVerify":
                requireCaptchaIfNeeded(req);
                if (req.p("phone").isEmpty() && req.p("email").isEmpty()) {
                    throw new ApiError(ERR_BAD_PARAM, "Phone number is empty");
                }
                return makeVerification(req.p("telcode"), req.p("phone"), req.p("email"));
            case "requestToVerifyEmail":
                requireCaptchaIfNeeded(req);
                if (!req.p("email").contains("@")) {
                    throw new ApiError(ERR_BAD_PARAM, "The email address is not valid");
                }
                return makeVerification("", req.p("phone"), req.p("email"));
            case "validateCode":
            case "validateCodeForEmail":
                checkCode(req);
                return verification();
            case "createAccountByPhone": {
                String full = req.p("telCode") + req.p("phone").replaceFirst("^\\+?" + java.util.regex.Pattern.quote(req.p("telCode")), "");
                Account a = byPhone(full);
                if (a == null) {
                    a = accountOrNew(req);
                    a.phone = full;
                    a.telCode = req.p("telCode");
                }
                bindDevice(a, req.h("deviceId"));
                return roverAccount(a);
            }
            case "createAccountByEmail": {
                Account a = byEmail(req.p("email"));
                if (a == null) {
                    a = accountOrNew(req);
                    a.email = req.p("email");
                }
                bindDevice(a, req.h("deviceId"));
                return roverAccount(a);
            }
            case "setPhoneForAccount":
            case "updatePhone": {
                Account a = current(req);
                String full = req.p("telCode") + req.p("phone").replaceFirst("^\\+?" + java.util.regex.Pattern.quote(req.p("telCode")), "");
                Account other = byPhone(full);
                if (other != null && other != a) {
                    throw new ApiError(ERR_BAD_PARAM, "This phone number is used by another account");
                }
                a.phone = full;
                a.telCode = req.p("telCode");
                return roverAccount(a);
            }
            case "setEmailForAccount":
            case "updateEmail": {
                Account a = current(req);
                Account other = byEmail(req.p("email"));
                if (other != null && other != a) {
                    throw new ApiError(ERR_BAD_PARAM, "This email is used by another account");
                }
                a.email = req.p("email");
                return roverAccount(a);
            }
            case "getKYCInfo": {
                Account a = current(req);
                return a.kyc.deepCopy();
            }
            case "updateKYCInfo": {
                Account a = current(req);
                for (String k : new String[]{"idCardUrl1", "idCardUrl2", "idHoldUrl1", "idHoldUrl2"}) {
                    a.kyc.addProperty(k, req.p(k));
                }
                a.kyc.addProperty("uploadedFiles", req.i("_files", 0));
                a.kyc.addProperty("kycStatus", 1);
                a.kyc.addProperty("status", 1); // j9: in review, under the name the app reads
                return a.kyc.deepCopy();
            }
            case "getRiskControlList": {
                // j9: type 1 the profile, type 2 the identity papers; status 0 not given, 1 in review
                Account a = current(req);
                JsonArray list = new JsonArray();
                int profile = a.profile.has("profileStatus") ? a.profile.get("profileStatus").getAsInt() : 0;
                int kyc = a.kyc.has("kycStatus") ? a.kyc.get("kycStatus").getAsInt() : 0;
                for (int[] item : new int[][]{{1, profile}, {2, kyc}}) {
                    JsonObject o = new JsonObject();
                    o.addProperty("type", item[0]);
                    o.addProperty("status", item[1]);
                    o.addProperty("useCaseStatus", item[1]);
                    list.add(o);
                }
                return ok("riskControlList", list);
            }

            // --- money
            case "queryBalance": {
                Account a = current(req);
                JsonObject o = new JsonObject();
                o.addProperty("balance", fmt(a.balance));
                return o;
            }
            case "queryBalanceAndBonus": {
                Account a = current(req);
                JsonObject o = new JsonObject();
                o.addProperty("balance", fmt(a.balance));
                o.addProperty("inviteBonus", state.data.get("inviteBonus").getAsString());
                o.addProperty("setInviterTip", "");
                o.addProperty("canSetInviter", a.inviter.isEmpty());
                o.addProperty("canInvite", true);
                o.addProperty("checkinbonus", state.data.get("checkInBonus").getAsString());
                o.addProperty("videobonus", state.data.get("videoBonus").getAsString());
                o.addProperty("points", 0);
                // Free credit (Me tab): the ad sources in order, and whether today's check-in is still open.
                JsonArray order = JsonParser.parseString("[{\"source\":\"admod\",\"isAllow\":true},{\"source\":\"tapjoy\",\"isAllow\":true}]").getAsJsonArray();
                o.add("checkInOrder", order);
                o.add("watchVideoOrder", order.deepCopy());
                o.addProperty("isallowcheckin", a.lastCheckIn != System.currentTimeMillis() / 86400000L);
                o.addProperty("isallowvideobonus", true);
                return o;
            }
            case "getPaymentMethods":
                return ok("paymentMethods", state.data.getAsJsonArray("paymentMethods").deepCopy());
            case "ifAllowPurchase": {
                Account a = current(req);
                if (product(req.p("productid")) == null) {
                    throw new ApiError(ERR_BAD_PARAM, "No such product");
                }
                JsonObject o = new JsonObject();
                o.addProperty("orderId", a.callpin + "-" + state.id());
                return o;
            }
            case "validatePurchase":
                // No store stands behind this server: a purchase is never confirmed, nothing is credited.
                current(req);
                throw new ApiError(ERR_PURCHASE, "The purchase could not be verified");
            case "getPaymentList": {
                Account a = current(req);
                List<JsonObject> sel = new ArrayList<>();
                for (JsonObject p : a.payments) {
                    if (p.get("date").getAsString().startsWith(req.p("date"))) {
                        JsonObject row = p.deepCopy();
                        row.addProperty("creationDate", p.get("date").getAsString());
                        sel.add(row);
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("totalRows", sel.size());
                o.add("paymentList", page(sel, req.i("pageSize", 20), req.i("pageNo", 1)));
                return o;
            }
            case "checkIn": {
                Account a = current(req);
                long day = System.currentTimeMillis() / 86400000L;
                if (a.lastCheckIn == day) {
                    throw new ApiError(ERR_BAD_PARAM, "Already checked in today");
                }
                a.lastCheckIn = day;
                BigDecimal before = credit(a, money("checkInBonus"), "check-in");
                JsonObject o = new JsonObject();
                o.addProperty("beforecredit", fmt(before));
                o.addProperty("aftercredit", fmt(a.balance));
                return o;
            }
            case "videoBonus": {
                Account a = current(req);
                BigDecimal before = credit(a, money("videoBonus"), "video");
                JsonObject o = new JsonObject();
                o.addProperty("beforecredit", fmt(before));
                o.addProperty("aftercredit", fmt(a.balance));
                o.addProperty("bonusHint", "+" + fmt(money("videoBonus")));
                return o;
            }
            case "getRegisBonus": {
                Account a = current(req);
                credit(a, money("registerBonus"), "register");
                JsonObject o = new JsonObject();
                o.addProperty("bonus", fmt(a.balance));
                return o;
            }
            case "getInviteCode":
            case "getInviter": {
                Account a = current(req);
                JsonObject o = new JsonObject();
                o.addProperty("inviteCode", a.inviteCode);
                o.addProperty("canSetInviter", a.inviter.isEmpty());
                o.addProperty("inviteBonus", state.data.get("inviteBonus").getAsString());
                o.addProperty("setInviterTip", "");
                // j9: the text the user shares: the code and the link that carries it
                o.addProperty("tip", "Join me, invite code " + a.inviteCode + ": https://example.invalid/invite?code=" + a.inviteCode);
                return o;
            }
            case "setInviter": {
                Account a = current(req);
                Account inviter = null;
                for (Account x : state.accounts.values()) {
                    if (x.inviteCode.equalsIgnoreCase(req.p("inviteCode"))) {
                        inviter = x;
                    }
                }
                if (inviter == null || inviter == a) {
                    throw new ApiError(ERR_BAD_PARAM, "The invite code is not valid");
                }
                if (!a.inviter.isEmpty()) {
                    throw new ApiError(ERR_BAD_PARAM, "An inviter is already set");
                }
                a.inviter = inviter.callpin;
                credit(inviter, money("inviteBonus"), "invite");
                credit(a, money("inviteBonus"), "invited"); // j9: the invited friend gets the bonus too
                JsonObject o = new JsonObject();
                o.addProperty("bonus", fmt(money("inviteBonus")));
                o.addProperty("balance", a.balance.floatValue());
                return o;
            }
            case "queryInviteInfo": {
                Account a = current(req);
                int n = 0;
                for (Account x : state.accounts.values()) {
                    if (x.inviter.equals(a.callpin)) {
                        n++;
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("inviteCount", n);
                o.addProperty("inviteHint", n + " friends invited"); // j9: the line the invite screen shows
                o.addProperty("inviteCode", a.inviteCode);
                return o;
            }

            // --- numbers and plans
            case "getAreaCodeV2":
                return areaCodeTree();
            case "getMelteRexByAreaCode":
                return newNumbers(req);
            case "getPlanList":
            case "getManagePlanList": {
                JsonObject o = new JsonObject();
                // the plans are for a number of a country and a type (planOption): a new one's as asked, an own one's as held
                JsonObject n = req.path.equals("getPlanList") ? null : number(current(req), req.p("virtualNumber"));
                JsonObject country = n == null ? country("", req.p("code")) : country(n.get("telCode").getAsString(), n.has("code") ? n.get("code").getAsString() : "");
                JsonArray plans = state.data.getAsJsonArray("plans").deepCopy();
                for (JsonElement e : plans) { // the price as the app shows it: "$4.99", then its period "/month"
                    JsonObject p = e.getAsJsonObject();
                    p.addProperty("planRent", "$" + new BigDecimal(p.get("planRent").getAsString()).setScale(2, RoundingMode.HALF_UP));
                    p.addProperty("planOption", n == null ? req.p("type") : n.get("type").getAsString());
                    p.addProperty("countryName", country == null ? "" : country.get("name").getAsString());
                }
                o.add("planList", plans);
                o.addProperty("needSetPhone", false);
                return o;
            }
            case "getMembershipPlanList":
                return ok("planList", state.data.getAsJsonArray("membershipPlans").deepCopy());
            case "subMembership": {
                Account a = current(req);
                JsonObject m = null;
                for (JsonElement e : state.data.getAsJsonArray("membershipPlans")) {
                    if (e.getAsJsonObject().get("type").getAsInt() == req.i("type", -1)) {
                        m = e.getAsJsonObject();
                    }
                }
                if (m == null) {
                    throw new ApiError(ERR_BAD_PARAM, "No such membership");
                }
                charge(a, new BigDecimal(m.get("price").getAsString()), "membership");
                a.membership = req.i("type", 0);
                return ok("tipList", new JsonArray());
            }
            case "subMelteRex":
                return subscribe(req);
            case "reSubMelteRex": {
                // Subscribes again a number the account released (a history line of type 100), on
                // that line's plan, if no one has taken the number since.
                Account a = current(req);
                JsonObject h = null;
                for (JsonObject s : a.subscriptions) {
                    if (s.get("_id").getAsString().equals(req.p("historyId")) && s.get("type").getAsInt() == 100) {
                        h = s;
                    }
                }
                if (h == null) {
                    throw new ApiError(ERR_BAD_PARAM, "No such subscription");
                }
                JsonObject n = h.getAsJsonObject("released").deepCopy();
                JsonObject o = new JsonObject();
                o.addProperty("subHint", "+" + fullNumber(own(a, n, h.get("planId").getAsString())) + " is yours again");
                return o;
            }
            case "unSubMelteRex": {
                Account a = current(req);
                String full = req.p("telCode") + req.p("phone");
                boolean removed = false;
                for (JsonObject n : new ArrayList<>(a.numbers)) {
                    if (fullNumber(n).equals(full) || n.get("phone").getAsString().equals(req.p("phone"))) {
                        removed = a.numbers.remove(n);
                        released(a, n, n.has("planId") ? n.get("planId").getAsString() : "");
                    }
                }
                if (!removed) {
                    throw new ApiError(ERR_BAD_PARAM, "No such number");
                }
                return verification();
            }
            case "getMelteRexByAccount": {
                Account a = current(req);
                JsonObject o = new JsonObject();
                JsonArray list = new JsonArray();
                a.numbers.forEach(list::add);
                o.add("virtualPhones", list);
                o.addProperty("forwardStatus", a.forward);
                o.addProperty("voicemailStatus", a.voicemail);
                o.addProperty("canForward", true);
                o.addProperty("canVoicemail", true);
                return o;
            }
            case "preChangePlan":
            case "changePlan": {
                Account a = current(req);
                JsonObject n = number(a, req.p("virtualNumber"));
                JsonObject plan = plan(req.p("planId"));
                if (n == null || plan == null) {
                    throw new ApiError(ERR_BAD_PARAM, "No such number or plan");
                }
                String name = plan.get("planName").getAsString();
                String expire = n.has("expireDate") ? n.get("expireDate").getAsString() : "";
                if (req.path.equals("preChangePlan")) {
                    // Two ways to change (numbers, plans): 1 now, paying the new plan's rent; 2 from the number's expiry, free now.
                    JsonArray changes = new JsonArray();
                    for (int type = 1; type <= 2; type++) {
                        JsonObject c = new JsonObject();
                        c.addProperty("planName", name);
                        c.addProperty("planId", req.p("planId"));
                        c.addProperty("payAmount", type == 1 ? Float.parseFloat(plan.get("planRent").getAsString()) : 0f);
                        c.addProperty("rule", type == 1 ? "Starts today" : "Starts on " + expire);
                        c.addProperty("tip", type == 1 ? "Change now" : "Change at renewal");
                        c.addProperty("type", type);
                        changes.add(c);
                    }
                    return ok("changeList", changes);
                }
                JsonObject o = new JsonObject();
                if (req.i("type", 1) == 2) {
                    n.addProperty("nextPlanId", req.p("planId"));
                    o.addProperty("planHint", "<b>" + name + "</b> starts on " + expire);
                } else {
                    charge(a, new BigDecimal(plan.get("planRent").getAsString()), "change plan");
                    history(a, 3, n, req.p("planId"), new BigDecimal(plan.get("planRent").getAsString()));
                    n.addProperty("localPlanId", req.p("planId"));
                    n.addProperty("planId", req.p("planId"));
                    n.addProperty("expireDate", addMonths(day(new Date()), plan.get("chargeType").getAsInt())); // its first period runs from today
                    o.addProperty("planHint", "<b>" + name + "</b> starts today");
                }
                o.addProperty("successHint", "Plan changed");
                return o;
            }
            case "setForward":
                current(req).forward = req.i("forward", 0);
                return verification();
            case "setVoicemail":
                current(req).voicemail = req.i("voicemail", 0);
                return verification();
            case "getSubscriptionList": {
                Account a = current(req);
                JsonObject o = new JsonObject();
                // The lines of the month the date falls in (yyyy-MM or yyyy-MM-dd), newest first.
                String month = req.p("date").length() > 7 ? req.p("date").substring(0, 7) : req.p("date");
                List<JsonObject> sel = new ArrayList<>();
                for (JsonObject s : a.subscriptions) {
                    if (s.get("date").getAsString().startsWith(month)) {
                        sel.add(s);
                    }
                }
                o.addProperty("totalRows", sel.size());
                o.add("list", page(sel, req.i("pageSize", 20), req.i("pageNo", 1)));
                o.addProperty("subHint", "");
                return o;
            }

            // --- messages
            case "sendSms":
                return sendSms(req);
            case "sendCodeSms": {
                Account a = current(req);
                JsonObject m = message(a, req.p("from"), req.p("to"), req.p("text"), "out", "");
                a.messages.add(m);
                return verification();
            }
            case "getSmsList": {
                Account a = current(req);
                String since = req.p("startTime");
                JsonArray list = new JsonArray();
                for (JsonObject m : a.messages) {
                    if (since.isEmpty() || m.get("date").getAsString().compareTo(since) > 0) {
                        list.add(m);
                    }
                }
                return ok("smsList", list);
            }
            case "getNormalSmsList": {
                Account a = current(req);
                List<JsonObject> sel = new ArrayList<>();
                for (JsonObject m : a.messages) {
                    if (m.get("date").getAsString().startsWith(req.p("date"))) {
                        sel.add(m);
                    }
                }
                Collections.reverse(sel);
                JsonObject o = ok("smsList", page(sel, req.i("pageSize", 20), req.i("pageNo", 1)));
                o.addProperty("totalRows", sel.size());
                return o;
            }
            case "getChatList": {
                Account a = current(req);
                Map<String, JsonObject> last = new LinkedHashMap<>();
                for (JsonObject m : a.messages) {
                    String own = m.get("direction").getAsString().equals("in") ? m.get("to").getAsString() : m.get("from").getAsString();
                    String other = m.get("direction").getAsString().equals("in") ? m.get("from").getAsString() : m.get("to").getAsString();
                    last.put(own + "|" + other, m);
                }
                JsonArray list = new JsonArray();
                last.values().forEach(list::add);
                return ok("chatList", list);
            }
            case "getDialogList": {
                Account a = current(req);
                String own = req.p("ownFullNumber");
                String other = req.p("otherFullNumber");
                List<JsonObject> sel = new ArrayList<>();
                for (JsonObject m : a.messages) {
                    String f = m.get("from").getAsString();
                    String t = m.get("to").getAsString();
                    if ((f.equals(own) && t.equals(other)) || (f.equals(other) && t.equals(own))) {
                        if (req.p("startTime").isEmpty() || m.get("date").getAsString().compareTo(req.p("startTime")) < 0) {
                            sel.add(m);
                        }
                    }
                }
                int size = req.i("pageSize", 20);
                List<JsonObject> tail = sel.subList(Math.max(0, sel.size() - size), sel.size());
                JsonArray list = new JsonArray();
                tail.forEach(list::add);
                return ok("dialogList", list);
            }
            case "delSms": {
                Account a = current(req);
                Set<String> ids = new LinkedHashSet<>();
                JsonElement records = req.p("sms").startsWith("[") ? parseJson(req.p("sms")) : null;
                if (records != null && records.isJsonArray()) { // [{"smsId": ..., "date": ...}, ...]
                    for (JsonElement e : records.getAsJsonArray()) {
                        ids.add(e.getAsJsonObject().get("smsId").getAsString());
                    }
                } else {
                    for (String s : req.p("sms").split(",")) {
                        if (!s.trim().isEmpty()) {
                            ids.add(s.trim());
                        }
                    }
                }
                String from = req.p("from");
                String to = req.p("to");
                a.messages.removeIf(m -> ids.contains(m.get("smsId").getAsString())
                        || (ids.isEmpty() && !from.isEmpty() && !to.isEmpty()
                        && ((m.get("from").getAsString().equals(from) && m.get("to").getAsString().equals(to))
                        || (m.get("from").getAsString().equals(to) && m.get("to").getAsString().equals(from)))));
                return verification();
            }
            case "speechToText": {
                Account a = current(req);
                String url = req.p("url");
                boolean own = a.messages.stream().anyMatch(m -> m.has("media") && m.get("media").getAsString().equals(url));
                if (!own || !state.spoken.containsKey(url)) {
                    throw new ApiError(ERR_SPEECH, "No voicemail of yours at " + url);
                }
                JsonObject o = new JsonObject();
                o.addProperty("url", url);
                o.addProperty("text", state.spoken.get(url));
                return o;
            }

            // --- contacts
            case "uploadCloudAddressBook":
            case "syncAddressBook": {
                Account a = current(req);
                JsonElement parsed = parseJson(req.p("addressBooks"));
                if (parsed != null && parsed.isJsonArray()) {
                    for (JsonElement e : parsed.getAsJsonArray()) {
                        if (e.isJsonObject()) {
                            JsonObject c = e.getAsJsonObject().deepCopy();
                            String id = c.has("id") && !c.get("id").isJsonNull() && !c.get("id").getAsString().isEmpty() ? c.get("id").getAsString() : "c" + state.id();
                            c.addProperty("id", id);
                            c.addProperty("_id", id); // the app keys a cloud contact by it
                            c.addProperty("updateTime", now());
                            (req.path.equals("syncAddressBook") ? a.addressBook : a.contacts).put(id, c);
                        }
                    }
                }
                return verification();
            }
            case "createOrUpdateCloudAddressBook": {
                Account a = current(req);
                JsonElement parsed = parseJson(req.p("addressBook"));
                if (parsed == null || !parsed.isJsonObject()) {
                    throw new ApiError(ERR_BAD_PARAM, "The contact is not valid");
                }
                String id = req.p("id").isEmpty() ? "c" + state.id() : req.p("id");
                JsonObject c = parsed.getAsJsonObject().deepCopy();
                c.addProperty("id", id);
                c.addProperty("_id", id);
                c.addProperty("updateTime", now());
                a.contacts.put(id, c);
                return verification();
            }
            case "getCloudAddressBook": {
                Account a = current(req);
                List<JsonObject> sel = new ArrayList<>();
                for (JsonObject c : a.contacts.values()) {
                    String t = c.get("updateTime").getAsString();
                    if ((req.p("since").isEmpty() || t.compareTo(req.p("since")) > 0)
                            && (req.p("startTime").isEmpty() || t.compareTo(req.p("startTime")) > 0)) {
                        sel.add(c);
                    }
                }
                sel.sort((x, y) -> x.get("updateTime").getAsString().compareTo(y.get("updateTime").getAsString()));
                JsonObject o = new JsonObject();
                int pageSize = req.i("pageSize", 50);
                JsonArray list = page(sel, pageSize, 1);
                o.add("list", list);
                o.add("addressBookList", o.get("list"));
                // a full page says that more may follow, from its last contact's time on
                o.addProperty("nextStartTime", list.size() == pageSize
                        ? list.get(list.size() - 1).getAsJsonObject().get("updateTime").getAsString() : "");
                o.addProperty("total", sel.size());
                return o;
            }
            case "delCloudAddressBook": {
                Account a = current(req);
                for (String id : req.p("ids").split(",")) {
                    a.contacts.remove(id.trim());
                }
                return verification();
            }
            case "checkAddressBookV2": {
                Account a = current(req);
                JsonArray phones = new JsonArray();
                for (JsonObject c : a.addressBook.values()) {
                    for (Map.Entry<String, JsonElement> e : c.entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            String digits = e.getValue().getAsString().replaceAll("[^0-9]", "");
                            if (digits.length() > 5 && ownerOfNumber(digits) != null) {
                                phones.add(e.getValue().getAsString()); // as the app sent it: it matches the answer against its own numbers
                            }
                        }
                    }
                }
                return ok("phoneList", phones);
            }

            // --- calls
            case "checkRatesV2":
            case "qRatesApp":
            case "answerRates":
                return rates(req);
            case "getCountryRates": {
                List<JsonObject> sel = new ArrayList<>();
                for (JsonElement e : state.data.getAsJsonArray("countries")) {
                    JsonObject c = e.getAsJsonObject();
                    boolean match = !req.p("telcode").isEmpty() ? c.get("telCode").getAsString().equals(req.p("telcode"))
                            : c.get("name").getAsString().toLowerCase(Locale.ROOT).contains(req.p("countryname").toLowerCase(Locale.ROOT));
                    if (match) {
                        JsonObject r = new JsonObject();
                        r.addProperty("description", c.get("name").getAsString());
                        r.addProperty("countryCode", c.get("telCode").getAsString());
                        r.addProperty("commonLineRate", c.get("commonLineRate").getAsString());
                        r.addProperty("economicLineRate", c.get("economicLineRate").getAsString());
                        sel.add(r);
                    }
                }
                return ok("countryRateList", page(sel, req.i("pageSize", 20), req.i("pageNo", 1)));
            }
            case "sendCallback": {
                Account a = current(req);
                JsonObject c = countryOfNumber(req.p("telcode") + req.p("destnum"));
                BigDecimal rate = new BigDecimal(c == null ? "0.050" : c.get("commonLineRate").getAsString());
                charge(a, rate, "callback");
                JsonObject call = new JsonObject();
                call.addProperty("_id", "k" + state.id());
                call.addProperty("date", now());
                call.addProperty("startTime", call.get("date").getAsString()); // the time the app shows
                // the caller is called back on its caller ID (none chosen: its own number), one minute billed on the standard line
                call.addProperty("srcNum", req.p("callerNumber").isEmpty() ? a.phone : req.p("callerNumber"));
                call.addProperty("destNum", req.p("telcode") + req.p("destnum")); // the full number, as srcNum
                call.addProperty("direction", "out");
                call.addProperty("charge", fmt(rate));
                call.addProperty("billingDuration", 60);
                call.addProperty("tariffId", 116);
                a.calls.add(0, call);
                JsonObject o = new JsonObject();
                o.addProperty("callId", call.get("_id").getAsString());
                o.addProperty("tip", "We will call you back, then connect you to +" + req.p("telcode") + " " + req.p("destnum") + ".");
                return o;
            }
            case "cancelCalling":
                current(req).callsTaken.add(req.p("callId"));
                return verification();
            case "getCallList": {
                Account a = current(req);
                List<JsonObject> sel = new ArrayList<>();
                for (JsonObject c : a.calls) {
                    if (c.get("date").getAsString().startsWith(req.p("date"))) {
                        sel.add(c);
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("totalRows", sel.size());
                o.add("callList", page(sel, req.i("pageSize", 20), req.i("pageNo", 1)));
                return o;
            }
            case "getBillList": {
                // The statement of a month ("ym"): each credit and charge with the balance before and after it, newest first.
                Account a = current(req);
                List<JsonObject> sel = new ArrayList<>();
                BigDecimal after = a.balance;
                for (JsonObject p : a.payments) {
                    BigDecimal amount = new BigDecimal(p.get("amount").getAsString()).add(new BigDecimal(p.get("gifts").getAsString()));
                    String what = p.get("purchaseMethod").getAsString();
                    JsonObject bill = new JsonObject();
                    bill.addProperty("_id", String.valueOf(sel.size() + 1));
                    bill.addProperty("type", what.startsWith("number +") ? 5 : 2);
                    bill.addProperty("createTime", p.get("date").getAsString());
                    bill.addProperty("charge", fmt(amount));
                    bill.addProperty("afterBalance", fmt(after));
                    bill.addProperty("beforeBalance", fmt(after.subtract(amount)));
                    JsonObject opt = new JsonObject();
                    opt.addProperty("adjustBrief", what);
                    opt.addProperty("number", what.startsWith("number +") ? what.substring(8) : "");
                    bill.add("options", opt);
                    after = after.subtract(amount);
                    if (p.get("date").getAsString().startsWith(req.p("ym"))) {
                        sel.add(bill);
                    }
                }
                int size = req.i("pageSize", 20);
                int from = req.i("nextPage", 0);
                JsonObject o = new JsonObject();
                o.add("list", page(sel, size, from / size + 1));
                o.addProperty("nextPage", from + size < sel.size() ? String.valueOf(from + size) : "");
                return o;
            }
            case "delCdr": {
                Account a = current(req);
                Set<String> ids = new LinkedHashSet<>();
                for (JsonElement e : JsonParser.parseString(req.p("cdrs")).getAsJsonArray()) {
                    ids.add(e.getAsJsonObject().get("id").getAsString()); // [{"id":"k2","bilingTime":"..."}]
                }
                a.calls.removeIf(c -> ids.contains(c.get("_id").getAsString()));
                return verification();
            }
            case "getBlacklistList": {
                Account a = current(req);
                JsonArray list = new JsonArray();
                a.blacklist.forEach(list::add);
                return ok("list", list);
            }
            case "addPhoneNumberToBlacklist": {
                Account a = current(req);
                if (req.p("phoneNumber").isEmpty()) {
                    throw new ApiError(ERR_BAD_PARAM, "Phone number is empty");
                }
                a.blacklist.add(req.p("phoneNumber"));
                return verification();
            }
            case "delPhoneNumberFromBlacklist": {
                Account a = current(req);
                a.blacklist.remove(req.p("phoneNumber"));
                return verification();
            }

            // --- verification numbers for other apps
            case "getAppList":
            case "getAppListByAccount": {
                Account a = current(req);
                JsonArray list = new JsonArray();
                for (JsonElement e : state.data.getAsJsonArray("apps")) {
                    if (req.path.equals("getAppList") || a.codeApps.contains(e.getAsJsonObject().get("app").getAsString())) {
                        list.add(e);
                    }
                }
                JsonArray countries = new JsonArray(); // where verification numbers are offered: the countries with numbers
                for (JsonElement e : areaCodeTree().getAsJsonObject("areaCodeTree").getAsJsonArray("countrys")) {
                    JsonObject c = new JsonObject();
                    for (String k : new String[] {"name", "code", "telCode"}) c.add(k, e.getAsJsonObject().get(k));
                    countries.add(c);
                }
                JsonObject o = new JsonObject();
                o.add("appList", list);
                o.add("countrys", countries);
                return o;
            }
            case "getVerificationCodePhoneListV2": {
                // Numbers of the country offered for the app: held by this account (subStatus 1 if subscribed) or free.
                Account a = current(req);
                JsonObject c = country("", req.p("code"));
                String telCode = c == null ? "1" : c.get("telCode").getAsString();
                JsonArray list = new JsonArray();
                for (int i = 0; i < 5; i++) {
                    String phone = "20255501" + String.format("%02d", i);
                    JsonObject held = codeNumber(a, req.p("app"), telCode + phone);
                    boolean free = held != null || codeHolder(req.p("app"), telCode + phone) == null;
                    JsonObject n = new JsonObject();
                    n.addProperty("phone", telCode + phone); // full: the app cuts the telCode off
                    n.addProperty("telCode", telCode);
                    n.addProperty("subStatus", held == null ? 0 : held.get("subStatus").getAsInt());
                    n.addProperty("tip", free ? "" : "In use");
                    n.addProperty("numberType", 1);
                    n.addProperty("canGetNumber", free);
                    list.add(n);
                }
                JsonObject o = new JsonObject();
                o.add("numbers", list);
                o.addProperty("realNumberIndex", 0);
                return o;
            }
            case "lockVerificationCodePhone": {
                // The account takes the number for the app, paying the app's price per code.
                Account a = current(req);
                JsonObject app = codeApp(req.p("app"));
                String full = req.p("number");
                JsonObject n = codeNumber(a, req.p("app"), full);
                if (n == null) {
                    if (codeHolder(req.p("app"), full) != null) { // number: the full number, telCode first
                        throw new ApiError(ERR_NUMBER_TAKEN, "This number is no longer available");
                    }
                    charge(a, new BigDecimal(app.get("price").getAsString()), "code number " + req.p("app"));
                    JsonObject c = country("", req.p("code"));
                    n = new JsonObject();
                    n.addProperty("app", req.p("app"));
                    n.addProperty("telCode", c == null ? "1" : c.get("telCode").getAsString());
                    n.addProperty("phone", full.substring(n.get("telCode").getAsString().length()));
                    n.addProperty("subStatus", 0);
                    n.addProperty("date", now());
                    n.addProperty("code", req.p("code"));
                    n.addProperty("_id", "n" + state.id());
                    n.add("sms", new JsonArray());
                    a.codeNumbers.add(n);
                }
                JsonObject lock = new JsonObject();
                lock.addProperty("app", req.p("app"));
                lock.addProperty("appName", app.get("name").getAsString());
                lock.addProperty("phone", fullNumber(n)); // the app cuts the telCode off
                lock.addProperty("telCode", n.get("telCode").getAsString());
                lock.addProperty("codeRate", app.get("price").getAsString());
                lock.addProperty("subRent", app.get("price").getAsString());
                lock.addProperty("subStatus", n.get("subStatus").getAsInt());
                lock.addProperty("nextPaymentDate", addMonths(n.get("date").getAsString().substring(0, 10), 1)); // the Subscribe popup's
                lock.addProperty("canSub", 1);
                return ok("number", lock);
            }
            case "getVerificationCodeSmsList": {
                JsonObject n = codeNumber(current(req), req.p("app"), req.p("number"));
                return ok("smsList", n == null ? new JsonArray() : n.getAsJsonArray("sms").deepCopy());
            }
            case "getCodeNumberListByAccount": {
                // The account's verification numbers, of one app or (app empty) all.
                Account a = current(req);
                JsonArray list = new JsonArray();
                for (JsonObject n : a.codeNumbers) {
                    if (req.p("app").isEmpty() || n.get("app").getAsString().equals(req.p("app"))) {
                        JsonObject m = new JsonObject();
                        m.addProperty("app", n.get("app").getAsString());
                        m.addProperty("appName", codeApp(n.get("app").getAsString()).get("name").getAsString());
                        m.addProperty("telCode", n.get("telCode").getAsString());
                        m.addProperty("phone", fullNumber(n)); // the app cuts the telCode off
                        m.addProperty("subStatus", n.get("subStatus").getAsInt());
                        m.addProperty("codeRate", codeApp(n.get("app").getAsString()).get("price").getAsString());
                        m.addProperty("name", m.get("appName").getAsString());
                        m.addProperty("subRent", m.get("codeRate").getAsString());
                        m.addProperty("nextPaymentDate", addMonths(n.get("date").getAsString().substring(0, 10), 1));
                        m.addProperty("code", n.has("code") ? n.get("code").getAsString() : "");
                        list.add(m);
                    }
                }
                return ok("numbers", list);
            }
            case "getSubCodeNumberList": {
                // Verification history: the numbers taken in month ym (yyyy-MM, or the month of a yyyy-MM-dd; empty: all), newest first.
                Account a = current(req);
                List<JsonObject> taken = new ArrayList<>();
                for (JsonObject n : a.codeNumbers) {
                    if (n.get("date").getAsString().startsWith(req.p("ym").length() > 7 ? req.p("ym").substring(0, 7) : req.p("ym"))) {
                        JsonObject h = new JsonObject();
                        h.addProperty("_id", n.get("_id").getAsString());
                        h.addProperty("date", n.get("date").getAsString());
                        h.addProperty("telCode", n.get("telCode").getAsString());
                        h.addProperty("phone", n.get("phone").getAsString());
                        // 1 subscribed, 2 paid per code, 100 subscription ended (it can be subscribed again)
                        h.addProperty("type", n.get("subStatus").getAsInt() == 1 ? 1 : n.has("ended") ? 100 : 2);
                        h.addProperty("nextPaymentDate", n.has("ended") ? addMonths(n.get("date").getAsString().substring(0, 10), 1) : "");
                        h.addProperty("name", codeApp(n.get("app").getAsString()).get("name").getAsString());
                        h.addProperty("charge", codeApp(n.get("app").getAsString()).get("price").getAsString());
                        taken.add(0, h);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("list", page(taken, req.i("pageSize", 20), 1));
                o.addProperty("nextPage", "");
                o.addProperty("subHint", "");
                return o;
            }
            case "subVerificationCodePhone": {
                // Subscribes the account's number for the app (number empty: the app alone), paid from the balance.
                Account a = current(req);
                JsonObject app = codeApp(req.p("app"));
                JsonObject n = codeNumber(a, req.p("app"), req.p("number"));
                if (n == null && !req.p("number").isEmpty()) {
                    throw new ApiError(ERR_BAD_PARAM, "No such number");
                }
                charge(a, new BigDecimal(app.get("price").getAsString()), "code number " + req.p("app"));
                a.codeApps.add(req.p("app"));
                if (n != null) {
                    n.addProperty("subStatus", 1);
                }
                return verification();
            }
            case "unSubVerificationCodePhone": {
                Account a = current(req);
                JsonObject n = codeNumber(a, req.p("app"), req.p("number"));
                if (n != null) {
                    n.addProperty("subStatus", 0);
                    n.addProperty("ended", now());
                }
                a.codeApps.remove(req.p("app"));
                return verification();
            }
            case "reSubVerificationCodePhone": {
                // Subscribes again a verification number whose subscription ended (history line by _id), paid from the balance.
                Account a = current(req);
                JsonObject n = null;
                for (JsonObject x : a.codeNumbers) {
                    if (x.get("_id").getAsString().equals(req.p("historyId")) && x.has("ended")) {
                        n = x;
                    }
                }
                if (n == null) {
                    throw new ApiError(ERR_BAD_PARAM, "No such subscription");
                }
                JsonObject app = codeApp(n.get("app").getAsString());
                charge(a, new BigDecimal(app.get("price").getAsString()), "code number " + n.get("app").getAsString());
                n.remove("ended");
                n.addProperty("subStatus", 1);
                a.codeApps.add(n.get("app").getAsString());
                return ok("subHint", new com.google.gson.JsonPrimitive("+" + fullNumber(n) + " receives " + app.get("name").getAsString() + " codes again"));
            }
            case "getVerificationCodeApi": {
                Account a = current(req);
                JsonObject o = new JsonObject();
                o.addProperty("callBackUrl", a.callbackUrl);
                return o;
            }
            case "createOrUpdateVerificationCodeApi": {
                Account a = current(req);
                a.callbackUrl = req.p("callBackUrl");
                JsonObject o = new JsonObject();
                o.addProperty("callBackUrl", a.callbackUrl);
                return o;
            }
            case "applyNewCodePlatform":
                current(req);
                log("new platform request: " + req.p("name") + " " + req.p("url"));
                return verification();

            // --- the older program (wetext): its ApiClient, which reads these JSON answers
            case "legacyLogin": {
                String device = req.h("deviceId");
                Account a = state.accounts.get(req.p("account"));
                if (a == null) {
                    String cp = state.deviceAccount.get(device);
                    a = cp == null ? null : state.accounts.get(cp);
                }
                if (a == null) {
                    a = newAccount(device);
                } else {
                    bindDevice(a, device);
                }
                // the account's country: the one the device signs in from, unless its number is of another
                JsonObject c = country("", req.p("countryCode"));
                if (!a.telCode.isEmpty() && (c == null || !c.get("telCode").getAsString().equals(a.telCode))) {
                    c = country(a.telCode, "");
                }
                JsonObject o = legacyAccount(a);
                o.addProperty("countryCode", c == null ? "" : c.get("shortName").getAsString());
                return o;
            }
            case "legacyStatus": {
                Account a = current(req);
                JsonObject o = roverAccount(a);
                o.addProperty("balance", fmt(a.balance));
                o.addProperty("result", "success");
                o.addProperty("needforceupgrade", "no");
                o.addProperty("upgradelink", "");
                o.addProperty("needforcelogout", a.devices.containsKey(req.h("deviceId")) ? "no" : "yes");
                o.addProperty("msgid", "");
                for (Map.Entry<String, JsonElement> e : a.legacyNotice.entrySet()) {
                    o.add(e.getKey(), e.getValue());
                }
                return o;
            }
            case "legacyVerifyPayment":
                current(req);
                // No payment provider is reachable from here: a payment is never confirmed.
                throw new ApiError(ERR_PURCHASE, "The payment could not be verified");
            case "legacyAdBonus": {
                // Ads never fill, so no ad was watched and nothing is credited.
                Account a = current(req);
                JsonObject o = new JsonObject();
                o.addProperty("result", "success");
                o.addProperty("bonus", "0");
                o.addProperty("aftercredit", fmt(a.balance));
                return o;
            }
            case "legacyAdCheck": {
                // Ads never fill.
                current(req);
                JsonObject o = new JsonObject();
                o.addProperty("result", "noad");
                return o;
            }
            case "legacyFindAccount": {
                String number = req.p("account").split("@")[0];
                Account a = state.accounts.get(number);
                if (a == null) {
                    a = byPhone(number);
                }
                if (a == null) {
                    throw new ApiError(ERR_NO_ACCOUNT, "Account not found");
                }
                JsonObject o = new JsonObject();
                o.addProperty("account", a.callpin);
                o.addProperty("domain", LEGACY_DOMAIN);
                o.addProperty("phone", a.phone);
                o.addProperty("name", a.profile.has("firstName") ? a.profile.get("firstName").getAsString() : "");
                return o;
            }
            case "legacyMatchContacts": {
                current(req);
                JsonArray users = new JsonArray();
                for (String phone : req.p("phones").split(",")) {
                    String digits = phone.replaceAll("[^0-9]", "");
                    Account a = digits.isEmpty() ? null : byPhone(digits);
                    if (a != null) {
                        JsonObject o = new JsonObject();
                        o.addProperty("phone", phone);
                        o.addProperty("account", a.callpin);
                        o.addProperty("domain", LEGACY_DOMAIN);
                        users.add(o);
                    }
                }
                return ok("users", users);
            }
            case "legacyInviteParticipants": {
                Account a = current(req);
                JsonObject conf = legacyConference(req.p("confId"), a);
                JsonArray members = conf.getAsJsonArray("members");
                for (String m : req.p("participants").split(",")) {
                    if (!m.isEmpty()) {
                        JsonObject member = new JsonObject();
                        member.addProperty("account", m);
                        member.addProperty("state", 0);
                        members.add(member);
                    }
                }
                conf.addProperty("server", req.p("server"));
                return conf;
            }
            case "legacyConferenceState": {
                Account a = current(req);
                JsonObject conf = legacyConference(req.p("confId"), a);
                if (!req.p("roomId").isEmpty()) {
                    conf.addProperty("roomId", req.p("roomId"));
                }
                conf.addProperty("state", req.i("state", 0));
                boolean found = false;
                for (JsonElement e : conf.getAsJsonArray("members")) {
                    JsonObject m = e.getAsJsonObject();
                    if (m.get("account").getAsString().equals(a.callpin)) {
                        m.addProperty("state", req.i("state", 0));
                        found = true;
                    }
                }
                if (!found) {
                    JsonObject m = new JsonObject();
                    m.addProperty("account", a.callpin);
                    m.addProperty("state", req.i("state", 0));
                    conf.getAsJsonArray("members").add(m);
                }
                return conf;
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- the older program (wetext)

    /** The SIP/XMPP domain the older program's accounts live on. */
    static final String LEGACY_DOMAIN = "127.0.0.1";

    /** What the older program's login keeps: account, SIP and chat server, balance. */
    static JsonObject legacyAccount(Account a) {
        JsonObject o = roverAccount(a);
        o.addProperty("userId", a.callpin);
        o.addProperty("domain", LEGACY_DOMAIN);
        o.addProperty("sipServer", LEGACY_DOMAIN + ":5060");
        o.addProperty("sipUser", a.callpin);
        o.addProperty("sipPassword", a.sipPassword);
        o.addProperty("sipTransport", "UDP");
        o.addProperty("xmppService", LEGACY_DOMAIN + ":5222");
        o.addProperty("xmppDomain", LEGACY_DOMAIN);
        o.addProperty("balance", fmt(a.balance));
        return o;
    }

    /** A conference of the older program, made on first use with its creator as member. */
    static JsonObject legacyConference(String confId, Account creator) {
        if (confId.isEmpty()) {
            throw new ApiError(ERR_BAD_PARAM, "No conference");
        }
        JsonObject conf = state.conferences.get(confId);
        if (conf == null) {
            conf = new JsonObject();
            conf.addProperty("confId", confId);
            conf.addProperty("creator", creator.callpin);
            conf.addProperty("state", 0);
            JsonArray members = new JsonArray();
            JsonObject m = new JsonObject();
            m.addProperty("account", creator.callpin);
            m.addProperty("state", 0);
            members.add(m);
            conf.add("members", members);
            state.conferences.put(confId, conf);
        }
        return conf;
    }

    static Account accountOrNew(Req req) {
        try {
            return current(req);
        } catch (ApiError e) {
            return newAccount(req.h("deviceId"));
        }
    }

    static JsonObject product(String id) {
        for (JsonElement e : state.data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("productId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonElement parseJson(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** j9: whether app version a (e.g. "3.2.1" or "3.2.1r45") is below b; an empty b is below none. */
    static boolean versionBelow(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; !b.isEmpty() && i < y.length; i++) {
            int m = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0, n = y[i].isEmpty() ? 0 : Integer.parseInt(y[i]);
            if (m != n) {
                return m < n;
            }
        }
        return false;
    }

    static JsonObject handshake(Account a) {
        JsonObject o = roverAccount(a);
        o.addProperty("id", Integer.parseInt(a.callpin) % 100000);
        o.addProperty("sipserver2", "127.0.0.1:5060");
        o.addProperty("sipaccount2", a.callpin);
        o.addProperty("sippasswd2", a.sipPassword);
        o.addProperty("sipTransport2", "UDP");
        o.addProperty("canAnonymous", true);
        o.addProperty("canRecord", true);
        o.addProperty("canVerification", state.data.getAsJsonArray("apps").size() > 0); // Me tab: verification numbers are offered
        o.addProperty("needforceupgrade", "no");
        o.addProperty("upgradelink", "");
        JsonArray numbers = new JsonArray();
        a.numbers.forEach(n -> numbers.add(fullNumber(n)));
        o.add("melteRexList", numbers);
        o.add("smsTelCodeMap", new JsonObject());
        JsonObject msg = new JsonObject();
        msg.addProperty("msgId", 0);
        msg.addProperty("text", "");
        msg.addProperty("link", "");
        msg.addProperty("linkType", 0);
        msg.addProperty("repeatRate", 0);
        o.add("newMsg", msg);
        JsonArray prods = new JsonArray();
        for (JsonElement e : state.data.getAsJsonArray("products")) {
            // The app reads a product as pid and descs {title, subTitle}.
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("pid", p.get("productId").getAsString());
            JsonObject descs = new JsonObject();
            descs.addProperty("title", p.get("title").getAsString());
            descs.addProperty("subTitle", "$" + p.get("price").getAsString());
            p.add("descs", descs);
            prods.add(p);
        }
        o.add("prodlist", prods);
        JsonArray web = new JsonArray();
        for (JsonElement e : state.data.getAsJsonArray("paymentMethods")) {
            // The handshake lists the web payment methods: those with a page to open.
            if (e.getAsJsonObject().has("url")) web.add(e.deepCopy());
        }
        o.add("paymentMethods", web);
        o.addProperty("balance", fmt(a.balance));
        // Me tab and eSIM store: the free-credit entries and the store page.
        o.addProperty("enableCheckIn", true);
        o.addProperty("enableWatchVideo", true);
        o.addProperty("enableTapjoy", true);
        // Contacts: the address book and the cloud contacts are offered.
        o.addProperty("enableContacts", true);
        o.addProperty("enablePhoneContacts", true);
        o.addProperty("esimUrl", "https://store.example/en/?u=" + a.callpin);
        return o;
    }

    static JsonObject areaCodeTree() {
        JsonArray tree = new JsonArray();
        for (JsonElement e : state.data.getAsJsonArray("countries")) {
            JsonObject c = e.getAsJsonObject();
            if (c.getAsJsonArray("types").size() == 0) {
                continue;
            }
            JsonObject country = new JsonObject();
            country.addProperty("name", c.get("name").getAsString());
            country.addProperty("telCode", c.get("telCode").getAsString());
            country.addProperty("code", c.get("code").getAsString());
            country.add("type", c.getAsJsonArray("types").deepCopy());
            tree.add(country);
        }
        JsonObject o = new JsonObject();
        JsonObject countrys = new JsonObject();
        countrys.add("countrys", tree);
        o.add("areaCodeTree", countrys);
        o.addProperty("needSetPhone", false);
        return o;
    }

    /** Free numbers in an area code: made from the area code, skipping numbers someone holds. */
    static JsonObject newNumbers(Req req) {
        String telCode = req.p("telCode");
        String area = req.p("areaCode");
        JsonArray list = new JsonArray();
        Random r = new Random((telCode + area + req.p("type")).hashCode());
        int tries = 0;
        while (list.size() < 10 && tries++ < 100) {
            String local = area + String.format("%07d", r.nextInt(10000000)).substring(0, Math.max(4, 10 - area.length()));
            if (ownerOfNumber(telCode + local) == null) {
                list.add(local);
            }
        }
        JsonObject o = new JsonObject();
        o.add("numbers", list);
        o.addProperty("isEmpty", list.size() == 0);
        return o;
    }

    static JsonObject subscribe(Req req) {
        Account a = current(req);
        String telCode = req.p("telCode");
        String phone = req.p("phone");
        JsonObject plan = plan(req.p("planId"));
        if (plan == null || phone.isEmpty()) {
            throw new ApiError(ERR_BAD_PARAM, "No such plan or number");
        }
        if (ownerOfNumber(telCode + phone) != null) {
            throw new ApiError(ERR_NUMBER_TAKEN, "This number is no longer available");
        }
        JsonObject n = new JsonObject();
        n.addProperty("telCode", telCode);
        n.addProperty("phone", phone);
        n.addProperty("type", req.p("type").isEmpty() ? "Hosting" : req.p("type"));
        n.addProperty("code", req.p("code"));
        own(a, n, req.p("planId"));
        JsonObject o = new JsonObject();
        o.addProperty("subHint", "+" + telCode + " " + phone + " is yours");
        o.addProperty("historyId", a.subscriptions.get(0).get("_id").getAsString());
        return o;
    }

    /** The account takes the number on the plan for one period, paid from the balance (a number someone holds is refused). */
    static JsonObject own(Account a, JsonObject n, String planId) {
        JsonObject plan = plan(planId);
        if (plan == null) {
            throw new ApiError(ERR_BAD_PARAM, "No such plan");
        }
        if (ownerOfNumber(fullNumber(n)) != null) {
            throw new ApiError(ERR_NUMBER_TAKEN, "This number is no longer available");
        }
        BigDecimal rent = new BigDecimal(plan.get("planRent").getAsString());
        charge(a, rent, "number +" + fullNumber(n));
        n.addProperty("localPlanId", planId);
        n.addProperty("planId", planId);
        n.addProperty("expireDate", addMonths(day(new Date()), plan.get("chargeType").getAsInt()));
        a.numbers.add(n);
        history(a, 1, n, planId, rent);
        return n;
    }

    /**
     * Numbers whose expiry date has come renew for one more period on their next plan (one chosen
     * "at renewal", else the same), paid from the balance; with too little balance the number is released.
     */
    static void renewDue(Account a) {
        for (JsonObject n : new ArrayList<>(a.numbers)) {
            String expire = n.has("expireDate") ? n.get("expireDate").getAsString() : "";
            String planId = n.has("nextPlanId") ? n.get("nextPlanId").getAsString() : n.has("planId") ? n.get("planId").getAsString() : "";
            JsonObject plan = plan(planId);
            if (expire.isEmpty() || plan == null || expire.compareTo(day(new Date())) > 0) {
                continue;
            }
            BigDecimal rent = new BigDecimal(plan.get("planRent").getAsString());
            if (a.balance.compareTo(rent) < 0) {
                a.numbers.remove(n);
                released(a, n, planId);
                continue;
            }
            charge(a, rent, "number +" + fullNumber(n));
            n.remove("nextPlanId");
            n.addProperty("localPlanId", planId);
            n.addProperty("planId", planId);
            n.addProperty("expireDate", addMonths(expire, plan.get("chargeType").getAsInt()));
            history(a, 2, n, planId, rent);
        }
    }

    /**
     * A line of the account's subscription history (getSubscriptionList), newest first: type 1
     * subscribed, 2 renewed, 3 plan changed, 100 released (it can be subscribed again).
     */
    static JsonObject history(Account a, int type, JsonObject n, String planId, BigDecimal charge) {
        JsonObject h = new JsonObject();
        h.addProperty("_id", "h" + state.id());
        h.addProperty("date", now());
        h.addProperty("telCode", n.get("telCode").getAsString());
        h.addProperty("phone", n.get("phone").getAsString());
        h.addProperty("type", type);
        h.addProperty("planId", planId);
        h.addProperty("charge", fmt(charge));
        a.subscriptions.add(0, h);
        return h;
    }

    static void released(Account a, JsonObject n, String planId) {
        JsonObject kept = n.deepCopy();
        kept.remove("nextPlanId");
        history(a, 100, n, planId, BigDecimal.ZERO).add("released", kept);
    }

    static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
    }

    static String addMonths(String day, int months) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day));
        } catch (java.text.ParseException e) {
            throw new ApiError(ERR_BAD_PARAM, "Bad date " + day);
        }
        c.add(java.util.Calendar.MONTH, months);
        return day(c.getTime());
    }

    static JsonObject message(Account a, String from, String to, String text, String direction, String smsId) {
        JsonObject m = new JsonObject();
        m.addProperty("smsId", smsId.isEmpty() ? state.id() : smsId); // a number, as the app reads a pushed smsId
        m.addProperty("_id", m.get("smsId").getAsString());
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("text", text);
        m.addProperty("direction", direction);
        m.addProperty("date", now());
        m.addProperty("type", "sms");
        m.addProperty("charge", "0"); // what the account paid for it: sendSms sets it
        split(m, "from", from);
        split(m, "to", to);
        return room(m);
    }

    /** The conversation the message belongs to: its two numbers and its kind (the app groups fetched messages by it). */
    static JsonObject room(JsonObject m) {
        String f = m.get("from").getAsString();
        String t = m.get("to").getAsString();
        m.addProperty("roomId", (f.compareTo(t) < 0 ? f + "_" + t : t + "_" + f) + "_" + m.get("type").getAsString());
        return m;
    }

    /** Adds side+"TelCode" and side+"Phone": the number split at its country's calling code (none known: all phone). */
    static void split(JsonObject m, String side, String full) {
        JsonObject c = countryOfNumber(full);
        String telCode = c == null ? "" : c.get("telCode").getAsString();
        m.addProperty(side + "TelCode", telCode);
        m.addProperty(side + "Phone", full.substring(telCode.length()));
    }

    /** Marks a message free (type push) or not (sms), as the app reads its kind. */
    static JsonObject kind(JsonObject m, boolean free) {
        m.addProperty("type", free ? "push" : "sms");
        m.addProperty("isFree", free);
        return room(m);
    }

    static JsonObject sendSms(Req req) {
        Account a = current(req);
        String from = req.p("from");
        String to = req.p("to");
        if (to.isEmpty()) {
            throw new ApiError(ERR_BAD_PARAM, "No recipient");
        }
        boolean owns = from.equals(a.phone);
        for (JsonObject n : a.numbers) {
            owns |= fullNumber(n).equals(from);
        }
        if (!owns) {
            throw new ApiError(ERR_BAD_PARAM, "The number " + from + " is not yours");
        }
        Account receiver = ownerOfNumber(to);
        if (receiver != null && receiver.blacklist.contains(from)) {
            receiver = null; // blocked: the receiver never sees it
        }
        boolean free = req.p("type").equals("push"); // a free message between app users: not charged, kept as push
        BigDecimal cost = free ? BigDecimal.ZERO : money("smsRate").multiply(BigDecimal.valueOf(Math.max(1, req.i("_files", 0) + 1)));
        if (!free) {
            charge(a, cost, "sms to " + to);
        }
        String text = req.p("text");
        if (req.i("_files", 0) > 0) {
            text = text + "[" + req.i("_files", 0) + " image(s)]";
        }
        JsonObject m = kind(message(a, from, to, text, "out", req.p("smsId")), free);
        m.addProperty("charge", fmt(cost));
        List<String> media = new ArrayList<>();
        for (byte[] f : req.files) {
            media.add("http://127.0.0.1:" + server.getAddress().getPort() + "/media/" + state.id());
            state.files.put(media.get(media.size() - 1), f);
        }
        m.addProperty("media", String.join(",", media));
        a.messages.add(m);
        if (receiver != null) {
            receiver.messages.add(kind(message(receiver, from, to, text, "in", ""), free));
        }
        JsonObject o = new JsonObject();
        o.addProperty("smsId", m.get("smsId").getAsString());
        o.addProperty("time", m.get("date").getAsString());
        o.addProperty("content", "");
        o.addProperty("media", m.get("media").getAsString());
        o.addProperty("link", "");
        return o;
    }

    static JsonObject rates(Req req) {
        Account a = current(req);
        String dest = req.p("destnum").replaceAll("[^0-9]", "");
        String telCode = req.p("destnum").startsWith("+") ? "" : req.p("telcode"); // a number sent with its "+" is a full one
        JsonObject c = country(telCode, ""); // the country the app names decides: a national number may begin with another's code
        if (c == null) {
            c = countryOfNumber(dest);
        } else {
            dest = telCode + dest;
        }
        if (c == null) {
            throw new ApiError(ERR_BAD_PARAM, "No rate for this number");
        }
        BigDecimal rate = new BigDecimal(c.get("commonLineRate").getAsString());
        BigDecimal economic = new BigDecimal(c.get("economicLineRate").getAsString());
        long seconds = a.balance.multiply(BigDecimal.valueOf(60)).divide(rate, 0, RoundingMode.DOWN).longValue();
        JsonObject o = new JsonObject();
        o.addProperty("destNum", dest.substring(c.get("telCode").getAsString().length()));
        o.addProperty("telCode", c.get("telCode").getAsString());
        o.addProperty("trimTelCode", c.get("telCode").getAsString());
        // Lines by the app's tariff ids: standard 116, economic 114.
        o.addProperty("defaultLine", 116);
        JsonArray lines = new JsonArray();
        JsonObject l1 = new JsonObject();
        l1.addProperty("tariffId", 116);
        l1.addProperty("name", "common");
        l1.addProperty("rates", fmt(rate));
        lines.add(l1);
        JsonObject l2 = new JsonObject();
        l2.addProperty("tariffId", 114);
        l2.addProperty("name", "economic");
        l2.addProperty("rates", fmt(economic));
        lines.add(l2);
        JsonObject l3 = new JsonObject(); // calls: a call-back (300) at the standard rate
        l3.addProperty("tariffId", 300);
        l3.addProperty("name", "callback");
        l3.addProperty("rates", fmt(rate));
        lines.add(l3);
        o.add("lines", lines);
        o.addProperty("rates", fmt(rate));
        o.addProperty("seconds", seconds);
        if (seconds < 60) {
            // Too little credit for a minute: the app shows its recharge dialog for this code.
            throw new ApiError(ERR_BALANCE, "Insufficient balance for a call to +" + dest);
        }
        return o;
    }
}
