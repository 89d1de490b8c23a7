/*
 * Backend stand-in: a small working replacement of the app's REST backend, which can't be had.
 * Plain JDK HTTP server + Gson, state in memory, seeded from stubs/backend/data.json. It answers the
 * routes the app calls of its Retrofit interfaces (data/remote/*RemoteDataSource.java) with HTTP 200
 * and {code, message, result}, the WebView player page, uploaded/placeholder files, and two stub-only
 * routes (GET /stub/sms?phone=..., GET /stub/media/{mediaId}). It holds no purchase or challenge: only
 * a test adds one, through addPurchase and addChallenge. Start it in-process with BackendStandIn.start(),
 * or alone with main.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class BackendStandIn {

    // ---- codes shared with the app's HttpUtils ----
    static final String OK = "200";
    static final String UNAUTHORIZED = "401";
    static final String BAD_REQUEST = "4000";
    static final String NOT_PURCHASED = "4003";
    static final String NOT_FOUND = "4004";
    static final String PLAYING_ELSEWHERE = "5011";
    static final String DEVICE_LIMIT = "5012";

    static final long CODE_TTL_MS = 3 * 60 * 1000L;
    static final long PLAYER_WINDOW_MS = 2 * 60 * 1000L;

    static final Gson GSON = new Gson();

    final Catalog cat;
    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();

    // ---- state, guarded by this ----
    final List<Account> accounts = new ArrayList<>();
    final Map<String, Account> keys = new LinkedHashMap<>();
    final Map<String, Code> codes = new LinkedHashMap<>();
    final List<String[]> outbox = new ArrayList<>();
    final Map<Integer, Session> sessions = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    private int nextId = 1;

    static final class Code { String code; long created; }

    /** Who is playing for one member: the device (udid), the key it uses and when it was last seen. */
    static final class Session { String udid; String key; long lastSeen; }

    private BackendStandIn(int port, Path data) throws IOException {
        cat = Catalog.load(data);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        UserRoutes.register(this);
        ClassRoutes.register(this);
        MediaRoutes.register(this);
        DictionaryRoutes.register(this);
        route("GET", "/stub/sms", c -> smsOutbox(c.query("phone")));
        route("GET", "/stub/media/{mediaId}", this::mediaLength);
    }

    /** Starts on a free port of 127.0.0.1 with stubs/backend/data.json (relative to the working directory). */
    public static BackendStandIn start() {
        return start(0);
    }

    public static BackendStandIn start(int port) {
        return start(port, Paths.get("stubs", "backend", "data.json"));
    }

    public static BackendStandIn start(int port, Path data) {
        try {
            BackendStandIn b = new BackendStandIn(port, data);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** e.g. "http://127.0.0.1:41234/" */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * For tests only: gives the member with this e-mail a purchase of a lecture (teacherLectureId) or
     * of a training season (seasonId) that lasts the given seconds, and puts it on the home screen.
     */
    public synchronized void addPurchase(String email, int teacherLectureIdOrSeasonId, long seconds) {
        Account a = accountByEmail(email);
        if (a == null) throw new IllegalArgumentException("no member " + email);
        Account.Purchase p = new Account.Purchase();
        Catalog.Lecture l = cat.lectureById.get(teacherLectureIdOrSeasonId);
        Catalog.Season s = cat.seasonById.get(teacherLectureIdOrSeasonId);
        if (l != null) { p.lectureId = l.id; p.title = l.title; }
        else if (s != null && s.training) { p.seasonId = s.id; p.title = s.title; }
        else throw new IllegalArgumentException("no lecture or training season " + teacherLectureIdOrSeasonId);
        p.expiresAt = System.currentTimeMillis() + seconds * 1000L;
        a.purchases.add(p);
        ClassRoutes.addCourse(this, a, p.lectureId, p.seasonId);
    }

    /** For tests only: gives the member with this e-mail a challenge, started or not, refund challenge or not. */
    public synchronized void addChallenge(String email, boolean started, boolean refund) {
        Account a = accountByEmail(email);
        if (a == null) throw new IllegalArgumentException("no member " + email);
        a.hasChallenge = true;
        a.startChallenge = started;
        a.hasChallengeV2 = refund;
    }

    /** For tests only: gives the member with this e-mail a coupon that runs for the given seconds. */
    public synchronized void addCoupon(String email, long seconds) {
        Account a = accountByEmail(email);
        if (a == null) throw new IllegalArgumentException("no member " + email);
        a.couponExpiresAt = System.currentTimeMillis() + seconds * 1000L;
    }

    /** The texts sent to this phone number, oldest first (SMS can't be sent: they stay here). */
    public synchronized List<String> smsOutbox(String phone) {
        String p = phone(phone);
        List<String> out = new ArrayList<>();
        for (String[] m : outbox) if (m[0].equals(p)) out.add(m[1]);
        return out;
    }

    /** When this member's app reported the push as received and as opened ({received, opened}, 0 = not yet). */
    public synchronized long[] pushReceipt(String email, int messageId) {
        Account.Receipt r = accountByEmail(email).receipts.get(messageId);
        return r == null ? new long[]{0, 0} : new long[]{r.received, r.opened};
    }

    /** The reason the member with this e-mail gave on leaving ({reasonId, description}); null while a member. */
    public synchronized String[] leaveReason(String email) {
        for (Account a : accounts) {
            if (a.withdrawn && a.email.equalsIgnoreCase(email)) return new String[]{String.valueOf(a.leaveReasonId), a.leaveDescription};
        }
        return null;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs", "backend", "data.json");
        BackendStandIn b = start(port, data);
        System.out.println("backend stand-in on " + b.getBaseUrl());
        Thread.currentThread().join();
    }

    // =====================================================================================
    // routing

    interface Handler { Object handle(Call c); }

    private static final class Route { String method; String[] segs; Handler h; }

    /** Routes are matched in the order they are added: literal paths go before parametrised twins. */
    void route(String method, String pattern, Handler h) {
        Route r = new Route();
        r.method = method;
        r.segs = pattern.substring(1).split("/");
        r.h = h;
        routes.add(r);
    }

    /** A business answer that is not "200" (sent with HTTP 200). */
    static final class Reply extends RuntimeException {
        final String code; final String msg; final Object result;
        Reply(String code, String msg, Object result) { super(code + " " + msg, null, false, false); this.code = code; this.msg = msg; this.result = result; }
    }

    static Reply fail(String code, String message) { return new Reply(code, message, null); }

    static Reply fail(String code, String message, Object result) { return new Reply(code, message, result); }

    /** A non-JSON answer (page or file). */
    static final class Raw { final int status; final String type; final byte[] bytes; Raw(int s, String t, byte[] b) { status = s; type = t; bytes = b; } }

    final class Call {
        String method; String rawPath; Map<String, String> path = new LinkedHashMap<>(); Map<String, String> query = new LinkedHashMap<>();
        byte[] body; HttpExchange ex; Account user; String key;

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        String query(String name) { return query.get(name); }

        int pathInt(String name) {
            try { return Integer.parseInt(path.get(name)); } catch (RuntimeException e) { throw fail(BAD_REQUEST, "잘못된 요청이에요."); }
        }

        String pathText(String name) { return path.get(name); }

        Integer queryInt(String name) {
            String v = query.get(name);
            if (v == null || v.isEmpty()) return null;
            try { return Integer.parseInt(v); } catch (NumberFormatException e) { throw fail(BAD_REQUEST, "잘못된 요청이에요."); }
        }

        Float queryFloat(String name) {
            String v = query.get(name);
            if (v == null || v.isEmpty()) return null;
            try { return Float.parseFloat(v); } catch (NumberFormatException e) { throw fail(BAD_REQUEST, "잘못된 요청이에요."); }
        }

        Boolean queryBool(String name) {
            String v = query.get(name);
            return v == null ? null : Boolean.parseBoolean(v);
        }

        /** The body of a @Body String: raw text, or a JSON string literal (quotes and escapes removed). */
        String text() {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
                try { s = JsonParser.parseString(s).getAsString(); } catch (RuntimeException e) { s = s.substring(1, s.length() - 1); }
            }
            return s.trim();
        }

        JsonElement jsonBody() {
            JsonElement e;
            try { e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)); } catch (RuntimeException x) { e = null; }
            if (e == null || e.isJsonNull()) throw fail(BAD_REQUEST, "잘못된 요청이에요.");
            return e;
        }

        JsonObject json() {
            JsonElement e = jsonBody();
            if (!e.isJsonObject()) throw fail(BAD_REQUEST, "잘못된 요청이에요.");
            return e.getAsJsonObject();
        }

        /** The named part of a multipart body, or null: {fileName, bytes}. */
        Object[] part(String name) {
            String type = header("Content-Type");
            if (type == null || !type.contains("boundary=")) return null;
            String boundary = type.substring(type.indexOf("boundary=") + 9).trim();
            if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int headStart = pos + delim.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                if (headEnd < 0) return null;
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
                if (next < 0) return null;
                if (head.contains("name=\"" + name + "\"")) {
                    String fileName = "file";
                    int f = head.indexOf("filename=\"");
                    if (f >= 0) fileName = head.substring(f + 10, head.indexOf('"', f + 10));
                    byte[] bytes = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
                    return new Object[]{fileName, bytes};
                }
                pos = next + 2;
            }
            return null;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static boolean keyed(String path) {
        return path.startsWith("/api/user/") || path.startsWith("/api/class/") || path.startsWith("/api/media/")
                || path.startsWith("/api/dictionary/") || path.startsWith("/api/playerV2/");
    }

    private void serve(HttpExchange ex) throws IOException {
        Object answer;
        try {
            Call c = new Call();
            c.ex = ex;
            c.method = ex.getRequestMethod();
            c.rawPath = ex.getRequestURI().getRawPath();
            c.body = readAll(ex.getRequestBody());
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    c.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                }
            }
            String[] segs = c.rawPath.substring(1).split("/", -1);
            for (int i = 0; i < segs.length; i++) segs[i] = URLDecoder.decode(segs[i].replace("+", "%2B"), "UTF-8");
            String path = "/" + String.join("/", segs);
            synchronized (this) {
                answer = dispatch(c, segs, path);
            }
        } catch (Reply r) {
            answer = envelope(r.code, r.msg, r.result);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = envelope(BAD_REQUEST, "요청을 처리하지 못했어요.", null);
        }
        byte[] bytes;
        String type;
        int status = 200;
        if (answer instanceof Raw) {
            Raw raw = (Raw) answer;
            bytes = raw.bytes; type = raw.type; status = raw.status;
        } else {
            bytes = GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object dispatch(Call c, String[] segs, String path) {
        if (c.method.equals("GET") && path.startsWith("/files/")) return file(path.substring(1));
        Route found = null;
        boolean pathKnown = false;
        for (Route r : routes) {
            if (r.segs.length != segs.length) continue;
            Map<String, String> params = new LinkedHashMap<>();
            boolean match = true;
            for (int i = 0; i < segs.length && match; i++) {
                String p = r.segs[i];
                if (p.startsWith("{")) params.put(p.substring(1, p.length() - 1), segs[i]);
                else match = p.equals(segs[i]);
            }
            if (!match) continue;
            pathKnown = true;
            if (!r.method.equals(c.method)) continue;
            c.path = params;
            found = r;
            break;
        }
        if (found == null) throw fail(pathKnown ? BAD_REQUEST : NOT_FOUND, "없는 주소예요.");
        if (keyed(path)) {
            String auth = c.header("Authorization");
            String key = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
            Account a = key == null ? null : keys.get(key);
            if (a == null || a.withdrawn) throw fail(UNAUTHORIZED, "다시 로그인해 주세요.");
            c.user = a;
            c.key = key;
            Session s = sessions.get(a.id);
            if (s != null && s.key.equals(key)) s.lastSeen = System.currentTimeMillis();
        }
        Object result = found.h.handle(c);
        if (result instanceof Raw) return result;
        return envelope(OK, "성공", result);
    }

    static JsonObject envelope(String code, String message, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message == null ? "" : message);
        JsonElement r = json(result);
        if (r != null) o.add("result", r);
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // =====================================================================================
    // JSON building

    static JsonElement json(Object v) {
        if (v == null) return null;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) { JsonElement e = json(x); if (e != null) a.add(e); }
            return a;
        }
        return GSON.toJsonTree(v);
    }

    /** A JSON object from key/value pairs; null values are left out (the app reads them as absent). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            JsonElement e = json(kv[i + 1]);
            if (e != null) o.add((String) kv[i], e);
        }
        return o;
    }

    /** Absolute URL of a path of the data file (files/...); other values pass through. */
    String url(String path) {
        if (path == null) return null;
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        return baseUrl + path;
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(millis));
    }

    // =====================================================================================
    // members, keys, codes

    Account accountByEmail(String email) {
        for (Account a : accounts) if (!a.withdrawn && a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    Account accountByPhone(String phone) {
        for (Account a : accounts) if (!a.withdrawn && phone.equals(a.phone)) return a;
        return null;
    }

    Account accountByNickname(String nickname) {
        for (Account a : accounts) if (!a.withdrawn && nickname.equals(a.nickname)) return a;
        return null;
    }

    int nextId() {
        return nextId++;
    }

    String issueKey(Account a) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        keys.put(sb.toString(), a);
        return sb.toString();
    }

    void revokeKeys(Account a) {
        keys.values().removeIf(x -> x == a);
    }

    /** Digits only; "" when there are none. */
    static String phone(String raw) {
        return raw == null ? "" : raw.replaceAll("[^0-9]", "");
    }

    static boolean validPhone(String p) {
        return p.length() >= 9 && p.length() <= 11;
    }

    /** Makes a 4-digit code for the phone and puts it in the outbox. */
    void sendCode(String phone) {
        Code code = new Code();
        code.code = String.format("%04d", random.nextInt(10000));
        code.created = System.currentTimeMillis();
        codes.put(phone, code);
        sendText(phone, "[인증번호] " + code.code + " 를 입력해 주세요.");
    }

    void sendText(String phone, String text) {
        outbox.add(new String[]{phone, text});
    }

    /** "1" matches an unexpired code, "2" wrong code, "4" none asked for or expired. */
    String checkCode(String phone, String code) {
        Code c = codes.get(phone);
        if (c == null || System.currentTimeMillis() - c.created > CODE_TTL_MS) return "4";
        return c.code.equals(code == null ? "" : code.trim()) ? "1" : "2";
    }

    void useCode(String phone) {
        codes.remove(phone);
    }

    String randomText(int n) {
        String letters = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(letters.charAt(random.nextInt(letters.length())));
        return sb.toString();
    }

    // =====================================================================================
    // purchases and access

    static boolean active(Account.Purchase p) {
        return p.expiresAt > System.currentTimeMillis();
    }

    boolean purchasedLecture(Account a, int lectureId) {
        return paidUntil(a, lectureId, null) > System.currentTimeMillis();
    }

    boolean purchasedSeason(Account a, int seasonId) {
        return paidUntil(a, null, seasonId) > System.currentTimeMillis();
    }

    /** Seconds left on the purchase of a lecture or season (0 without one). */
    long leftSeconds(Account a, Integer lectureId, Integer seasonId) {
        return Math.max(0, (paidUntil(a, lectureId, seasonId) - System.currentTimeMillis()) / 1000);
    }

    /** When the member's last-ending purchase of a lecture or season ends (0 without one). */
    private static long paidUntil(Account a, Integer lectureId, Integer seasonId) {
        long until = 0;
        if (a == null) return 0;
        for (Account.Purchase p : a.purchases) {
            boolean same = (lectureId != null && lectureId.equals(p.lectureId)) || (seasonId != null && seasonId.equals(p.seasonId));
            if (same) until = Math.max(until, p.expiresAt);
        }
        return until;
    }

    /** True when the media's season is paid for: the training season itself, or a lecture on it. */
    boolean purchasedMedia(Account a, Catalog.Media m) {
        if (purchasedSeason(a, m.seasonId)) return true;
        for (Catalog.Lecture l : cat.lecturesOnSeason(m.seasonId)) if (purchasedLecture(a, l.id)) return true;
        return false;
    }

    /** Free and orientation media open for everyone; the rest needs a purchase (else "4003"). */
    void requireOpen(Account a, Catalog.Media m) {
        if (m.free || m.ot || purchasedMedia(a, m)) return;
        throw fail(NOT_PURCHASED, "수강권을 구매하면 볼 수 있어요.");
    }

    Catalog.Media media(int id) {
        Catalog.Media m = cat.mediaById.get(id);
        if (m == null) throw fail(NOT_FOUND, "영상을 찾을 수 없어요.");
        return m;
    }

    // =====================================================================================
    // player sessions (checkDuplicate)

    void releasePlayer(Account a, String key) {
        Session s = sessions.get(a.id);
        if (s != null && (key == null || s.key.equals(key))) sessions.remove(a.id);
    }

    // =====================================================================================
    // stub-only routes, player page, files

    /** The lecture sentence a player URL names with ?lcsId= (none for 0 or less), else null. */
    private Catalog.Lcs playerLcs(Call c) {
        Integer lcsId = c.queryInt("lcsId");
        if (lcsId == null || lcsId <= 0) return null;
        Catalog.Lcs l = cat.lcsById.get(lcsId);
        if (l == null) throw fail(NOT_FOUND, "강의를 찾을 수 없어요.");
        return l;
    }

    private Object mediaLength(Call c) {
        Catalog.Media m = media(c.pathInt("mediaId"));
        Catalog.Lcs l = playerLcs(c);
        if (l != null) return o("length", l.length, "mediaBegin", 0, "mediaFinish", l.length);
        return o("length", m.length, "mediaBegin", m.mediaBegin, "mediaFinish", m.mediaFinish);
    }

    /** The WebView player page: a plain HTML5 video that reports to window.PlayerInterface. */
    Object playerPage(Call c) {
        Catalog.Media m = media(c.pathInt("mediaId"));
        requireOpen(c.user, m);
        Catalog.Lcs l = playerLcs(c);
        String src = url(l == null ? m.url : l.video);
        int length = l == null ? m.length : l.length;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>player</title></head>"
                + "<body style=\"margin:0;background:#000\">"
                + "<video id=\"v\" src=\"" + src + "\" data-media=\"" + m.id + "\" data-length=\"" + length
                + "\" autoplay playsinline style=\"width:100%;height:100%\"></video>\n<script>\n"
                + "var v=document.getElementById('v'),first=true;\n"
                + "function call(n,a){var P=window.PlayerInterface;if(P&&P[n]){if(a===undefined)P[n]();else P[n](String(a));}}\n"
                + "function playMedia(){v.play()}\nfunction pauseMedia(){v.pause()}\n"
                + "function stopMedia(){v.pause();v.currentTime=0}\nfunction seekTo(s){v.currentTime=s}\n"
                + "function setPlaybackRate(r){v.playbackRate=r}\nfunction setVolume(n){v.volume=Math.max(0,Math.min(1,n/100))}\n"
                + "function forward10s(){v.currentTime=Math.min(v.duration||0,v.currentTime+10)}\n"
                + "function backward10s(){v.currentTime=Math.max(0,v.currentTime-10)}\n"
                + "function loadMedia(u){v.src=u;v.load();return true}\n"
                + "v.addEventListener('loadedmetadata',function(){call('getDuration',v.duration);call('OnPlaylistReady')});\n"
                + "v.addEventListener('playing',function(){if(first){first=false;call('onFirstFrame')}call('onPlay')});\n"
                + "v.addEventListener('pause',function(){call('onPause')});\n"
                + "v.addEventListener('seeking',function(){call('onSeek',v.currentTime)});\n"
                + "v.addEventListener('seeked',function(){call('onSeeked')});\n"
                + "v.addEventListener('waiting',function(){call('onBuffer')});\n"
                + "v.addEventListener('timeupdate',function(){call('onTime',(v.paused?'paused':'playing')+'_'+v.currentTime)});\n"
                + "v.addEventListener('ended',function(){call('onComplete')});\n"
                + "</script></body></html>";
        return new Raw(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Object file(String path) {
        byte[] stored = files.get(path);
        String lower = path.toLowerCase();
        if (stored != null) {
            String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif"
                    : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
            return new Raw(200, type, stored);
        }
        if (lower.endsWith(".png") || lower.endsWith(".gif") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return new Raw(200, "image/png", placeholderPng(path.hashCode()));
        }
        return new Raw(404, "text/plain; charset=UTF-8", "없는 파일이에요.".getBytes(StandardCharsets.UTF_8));
    }

    /** A 16x16 PNG of one solid colour (missing art is a plain placeholder). */
    static byte[] placeholderPng(int seed) {
        int r = 64 + (seed & 0x7f), g = 64 + ((seed >> 8) & 0x7f), b = 64 + ((seed >> 16) & 0x7f);
        int size = 16;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < size; y++) {
                    z.write(0);
                    for (int x = 0; x < size; x++) { z.write(r); z.write(g); z.write(b); }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13);
            ihdr.putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(png, "IHDR", ihdr.array());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
