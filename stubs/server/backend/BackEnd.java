// Stands in for the SDK's back end (test sources): a small HTTP server on loopback answering the
// FC API that the SDK calls, from the request and an in-memory store, and the customer-service
// poll and language CDN from the data under stubs/server. The FC Store part lives in StoreApi.
package backend;

import backend.Call.ApiError;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The back end's stand-in. {@code BackEnd server = BackEnd.start(18080); ... server.stop();}
 * Users, sessions, orders and the rest live in memory for the life of the server.
 */
public final class BackEnd {

    /** Where the product's registration (id and key) is read from when none is given. */
    static final Path PRODUCT_CONFIG = Paths.get("src/main/assets/fcsdk_config.json");
    /** Each user's count of unread customer-service replies, by user id. */
    static final Path CS_REPLIES = Paths.get("stubs/server/customer-service.json");
    /** The language CDN's files: language.json and, under resource, a folder per pack it lists. */
    static final Path LANGUAGE_CDN = Paths.get("stubs/server/language-cdn");
    /** The folder whose files are served under /download/ (an update package, for instance). */
    static final Path DOWNLOADS = Paths.get("examples/download");
    /**
     * Lifetimes in seconds, compared with now(): an access token lasts 7,200 (two hours), a
     * sign-in session and a registered transfer credential 2,592,000 each (30 days).
     */
    static final long ACCESS_TOKEN_SECONDS = 2 * 3600;
    static final long SESSION_SECONDS = 30L * 24 * 3600;
    static final long TRANSFER_SECONDS = 30L * 24 * 3600;
    /** How often the SDK sends its heartbeat while a user plays. */
    static final long HEARTBEAT_SECONDS = 180;

    /** The product's catalog: id, title, price (USD), in-game currency, paid and free amounts. */
    static final Object[][] PRODUCTS = {
            {"gem_60", "60 Gems", "0.99", "gem", 60, 0},
            {"gem_330", "330 Gems", "4.99", "gem", 300, 30},
            {"gem_680", "680 Gems", "9.99", "gem", 600, 80},
    };
    /** Subscriptions: id, title, price (USD), period, group, priority. */
    static final Object[][] SUBSCRIPTIONS = {
            {"vip_month", "VIP Pass (1 month)", "4.99", "ONE_MONTH", "vip", 1},
            {"vip_year", "VIP Pass (1 year)", "39.99", "ONE_YEAR", "vip", 2},
    };

    /**
     * The product id prefixes every identity key and names the app in GET /environment; the key,
     * which may be null, is what decrypt opens SDK data with.
     */
    final String productId;
    final String productKey;
    /**
     * One generator for session and access tokens, transfer ids and passwords, and the id-token
     * secret below.
     */
    final SecureRandom random = new SecureRandom();
    /**
     * Filled once in the constructor, so each server instance signs id tokens with its own secret
     * and refuses those a previous instance issued.
     */
    private final byte[] idTokenSecret = new byte[32];
    private final HttpServer server;
    private final ExecutorService executor;
    /**
     * Handles /store/ and /payment/ paths; dispatch calls it while holding this server's lock.
     */
    final StoreApi store = new StoreApi(this);

    /**
     * User records by id; the insertion order is what userIds() reports, and deactivated users
     * stay here.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    /**
     * Identity key (product|store|subject, see identityKey) to user id. Several keys may point to
     * one user, whose User.identities holds the same keys the other way round; signIn, link,
     * executeTransfer and deactivate change both together.
     */
    private final Map<String, String> identities = new HashMap<>();
    /**
     * Sign-in sessions by their token.
     */
    private final Map<String, Session> sessions = new HashMap<>();
    /**
     * Access tokens by their string; each names its session token so sign-out can drop them with
     * the session.
     */
    private final Map<String, AccessToken> accessTokens = new HashMap<>();
    /**
     * Orders by id, in creation order, which orders() and the purchase summary follow.
     */
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /**
     * Registered transfer id to user id; the user's transferId is the reverse link, one id per
     * user.
     */
    private final Map<String, String> transfers = new HashMap<>();
    /**
     * Activation codes already spent; a code in here is refused even though the settings still
     * list it.
     */
    private final Set<String> usedActivationCodes = new HashSet<>();
    /** Per client: the start (epoch seconds) of its request window and its requests in it. */
    private final Map<String, long[]> requestWindows = new HashMap<>();
    /**
     * Analytics events sent without a bearer token.
     */
    private final List<JsonObject> deviceEvents = new ArrayList<>();
    /**
     * The next user id is handed out and then incremented, so the first user is 100000001; order
     * ids count from 1 the same way.
     */
    private long nextUserId = 100000001L;
    private long nextOrderId = 1;
    /**
     * Empty until setSettings replaces it whole; read through setting() under this server's lock.
     */
    private JsonObject settings = new JsonObject();

    /**
     * Binds to the loopback address only, so other hosts cannot reach it; a backlog of 0 leaves
     * the queue length to the system. An IOException from a busy port reaches start, which wraps
     * it.
     */
    private BackEnd(int port, String productId, String productKey) throws IOException {
        this.productId = productId;
        this.productKey = productKey;
        random.nextBytes(idTokenSecret);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Handler threads are daemons, so these threads alone do not keep the JVM running; stop()
        // shuts the pool down.
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        // One context for "/" takes every path and leaves routing to dispatch. An ApiError becomes
        // its own status and body, any other RuntimeException a 500 with INTERNAL_ERROR and the
        // exception text; an IOException is not caught here and leaves the handler after the
        // finally block has closed the exchange.
        server.createContext("/", exchange -> {
            Call call = new Call(exchange);
            try {
                dispatch(call);
            } catch (ApiError e) {
                call.sendJson(e.status, e.body);
            } catch (RuntimeException e) {
                call.sendJson(500, Call.obj("code", "INTERNAL_ERROR", "message", String.valueOf(e)));
            } finally {
                exchange.close();
            }
        });
        // Started only after the executor and the context are set, so every request finds a
        // handler.
        server.start();
    }

    /**
     * Starts on 127.0.0.1 at the port (0 picks a free one, see {@link #port()}), with the product's
     * id and key read from the SDK configuration the app ships, when that file is found, and the
     * product's settings from the file the system property "module" names, when it is set.
     * A port already in use or a settings file that cannot be read throws {@link UncheckedIOException}.
     */
    public static BackEnd start(int port) {
        // Defaults when the config file is missing or unreadable: product id "1" and no key, which
        // makes every request that needs decrypt fail with 400.
        String id = "1";
        String key = null;
        if (Files.isRegularFile(PRODUCT_CONFIG)) {
            try {
                JsonObject config = JsonParser.parseString(Files.readString(PRODUCT_CONFIG)).getAsJsonObject();
                // ProductId replaces the default only when the file gives it; ProductKey is taken
                // as given, null when absent.
                id = Call.str(config, "ProductId") != null ? Call.str(config, "ProductId") : id;
                key = Call.str(config, "ProductKey");
            } catch (IOException | RuntimeException e) {
                System.err.println("[backend] cannot read " + PRODUCT_CONFIG + ": " + e);
            }
        }
        // A port in use throws UncheckedIOException from here, before any settings are read.
        BackEnd server = start(port, id, key);
        String module = System.getProperty("module");
        // The settings file is read after the server is up; when it cannot be read, the server is
        // stopped first so the port is released before the exception leaves.
        if (module != null && !module.isEmpty()) {
            try {
                server.setSettings(Files.readString(Paths.get(module)));
            } catch (IOException e) {
                server.stop();
                throw new UncheckedIOException("cannot read the settings file " + module, e);
            }
        }
        return server;
    }

    /**
     * Starts with the given product registration. The key is the one the SDK encrypts store
     * credentials and real-name data with; without it those requests are refused.
     */
    public static BackEnd start(int port, String productId, String productKey) {
        try {
            return new BackEnd(port, productId, productKey);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on 127.0.0.1:" + port, e);
        }
    }

    /**
     * Runs the stand-in on its own: {@code java backend.BackEnd [port]} (default 18080), until
     * the process is ended.
     */
    public static void main(String[] args) {
        // Prints port() rather than the argument, so with 0 the port the system chose is shown; a
        // non-numeric argument throws NumberFormatException.
        BackEnd server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("[backend] listening on http://127.0.0.1:" + server.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for exchanges in progress; shutdownNow then
        // interrupts the handler threads.
        server.stop(0);
        executor.shutdownNow();
    }

    /** Ids of the users made so far, in order. */
    public synchronized List<String> userIds() {
        // A copy taken under the lock, so later sign-ins do not change the returned list.
        return new ArrayList<>(users.keySet());
    }

    /**
     * Takes the product's settings, a JSON object (see README): its module-config keys are merged
     * over the stand-in's defaults, objects key by key, and "postAnnouncement" is what
     * GET /announcement/post hands out after sign-in.
     */
    public synchronized void setSettings(String json) {
        // Replaces the previous settings whole rather than merging into them; text that is not a
        // JSON object throws.
        settings = JsonParser.parseString(json).getAsJsonObject();
    }

    /** The object the settings give under that name, or null. */
    private synchronized JsonObject setting(String name) {
        // A setting that is present but not a JSON object throws ClassCastException from
        // getAsJsonObject, which a request handler answers with 500.
        return settings.has(name) ? settings.getAsJsonObject(name) : null;
    }

    // ---- routing ----

    private void dispatch(Call c) throws IOException {
        String p = c.path;
        // Boolean.getBoolean is true only when the system property backend.log is the text true,
        // case ignored.
        if (Boolean.getBoolean("backend.log")) {
            System.err.println("[backend] " + c.method + " " + p);
        }
        // Pages and downloads are exempt from the request limit; every other request, store calls
        // included, counts against it before routing.
        long wait = p.startsWith("/page/") || p.startsWith("/download/") ? 0 : requestLimitWait(c);
        if (wait > 0) {
            // A limited request is answered with status 599 and the wait in its content, and is
            // not routed.
            c.sendJson(599, Call.obj("code", "REQUEST_LIMITED",
                    "content", "Too many requests. Please try again in " + wait + " seconds."));
        } else if (p.startsWith("/store/") || p.startsWith("/payment/")) {
            JsonElement answer;
            // Store calls run under the same lock as route, so StoreApi and the maps here are
            // never changed by two requests at once.
            synchronized (this) {
                answer = store.handle(c);
            }
            c.sendJson(200, answer);
        } else if (p.startsWith("/page/")) {
            c.send(200, "text/html; charset=utf-8", page(c));
        } else if (is(c, "GET", "/cs/ct/notice/poll")) {
            c.sendJson(200, csNotices(c));
        } else if (p.startsWith("/language-cdn/")) {
            languageCdn(c);
        } else if (p.startsWith("/download/")) {
            download(c);
        } else {
            // Everything else is the FC API proper; route throws ApiError 404 for paths it does
            // not know.
            JsonElement answer;
            synchronized (this) {
                answer = route(c);
            }
            c.sendJson(200, answer);
        }
    }

    private JsonElement route(Call c) {
        String m = c.method;
        String p = c.path;
        String[] v;
        // For product id 1 this answers applicationId fc-app-1.
        if (is(c, "GET", "/environment")) {
            return Call.obj("applicationId", "fc-app-" + productId, "isProd", false);
        } else if (is(c, "GET", "/module/init")) {
            // GET carries the verification token in the query string; the POST routes below read
            // it as a parameter.
            checkVerificationToken(c, c.query.get("verificationToken"));
            return moduleConfig(c);
        } else if (is(c, "POST", "/identity/pre-sign-in")) {
            checkVerificationToken(c, c.param("verificationToken"));
            // Creates nothing: it tells the SDK before sign-in whether this identity will need an
            // activation code, answering an empty object when it will not.
            JsonObject activation = activation(identityKey(c, c.param("store"), c.param("storeAccountIdToken")));
            return activation == null ? new JsonObject() : Call.obj("activationCodeAnnouncement",
                    Call.obj("title", activation.get("title"), "content", activation.get("content")));
        } else if (is(c, "POST", "/identity/sign-in")) {
            checkVerificationToken(c, c.param("verificationToken"));
            return signIn(c, c.param("store"), c.param("storeAccountIdToken"));
        } else if (is(c, "POST", "/identity/sign-out")) {
            // A missing token is a 400, but an unknown one still answers an empty object. Only the
            // access tokens issued under this session are dropped; the user's other sessions stay
            // signed in.
            Session s = sessions.remove(nonEmpty(c.param("signInSessionToken"), "signInSessionToken"));
            if (s != null) {
                accessTokens.values().removeIf(t -> t.sessionToken.equals(s.token));
            }
            return new JsonObject();
        } else if (is(c, "POST", "/auth/user-access-token")) {
            checkVerificationToken(c, c.param("verificationToken"));
            // Gives a further access token for the session; earlier ones stay valid until they
            // expire. A session is still good during its expiresAt second, as the test is strictly
            // less than.
            Session s = sessions.get(c.param("signInSessionToken"));
            if (s == null) {
                throw new ApiError(401, "INVALID_SIGN_IN_SESSION_TOKEN", "unknown sign-in session");
            }
            if (s.expiresAt < now()) {
                throw new ApiError(401, "SIGN_IN_SESSION_TOKEN_EXPIRED", "sign-in session expired");
            }
            return Call.obj("accessToken", newAccessToken(s));
        } else if ((v = match(p, "/identity/user-id-token/([^/]+)")) != null && m.equals("GET")) {
            User u = userOf(c, v[0]);
            return Call.obj("fcsdkUserIdToken", idToken(c, u));
        } else if (is(c, "POST", "/identity/link")) {
            return link(c);
        } else if ((v = match(p, "/identity/link-state/([^/]+)")) != null && m.equals("GET")) {
            User u = userOf(c, v[0]);
            // True when any identity key is not a guest one: 1|GUEST|device:r1 alone gives false,
            // and one more key from a store account gives true.
            return Call.obj("hasAnyLink", u.identities.stream().anyMatch(k -> !k.contains("|GUEST|")));
        } else if (is(c, "GET", "/identity/transfer/suggest")) {
            User u = user(c);
            // Only a suggestion: nothing is stored until POST /identity/transfer registers it, and
            // each call makes a fresh 8-digit password even when the user's current id is reused.
            String id = u.transferId != null ? u.transferId : newTransferId();
            return Call.obj("id", id, "password", randomDigits(8));
        } else if (is(c, "POST", "/identity/transfer")) {
            return registerTransfer(c);
        } else if ((v = match(p, "/identity/transfer/([^/]+)/execute")) != null && m.equals("POST")) {
            checkVerificationToken(c, c.param("verificationToken"));
            // Needs no bearer token, since the device doing the transfer is not yet signed in as
            // the user; the verification token and the transfer password take its place.
            return executeTransfer(c, v[0]);
        } else if (is(c, "POST", "/identity/deactivate-user")) {
            User u = user(c);
            deactivate(u);
            return new JsonObject();
        } else if ((v = match(p, "/identity/minority/bind/([^/]+)")) != null && m.equals("POST")) {
            User u = userOf(c, v[0]);
            JsonObject b = c.json();
            // An absent isMinor counts as false, and an absent birthday clears the stored one.
            u.minor = b.has("isMinor") && b.get("isMinor").getAsBoolean();
            u.birthday = Call.str(b, "birthday");
            return Call.obj("userId", u.id, "isMinor", u.minor);
        } else if ((v = match(p, "/alibaba/identity/deactivate/relocate/([^/]+)")) != null && m.equals("GET")) {
            // Withdraws a pending deactivation request by setting its time back to 0; deactivate()
            // itself is never called on these paths.
            userOf(c, v[0]).cancelApplyTime = 0;
            return new JsonObject();
        } else if ((v = match(p, "/alibaba/identity/deactivate/([^/]+)")) != null) {
            User u = userOf(c, v[0]);
            // PUT records the request time; any other method only reads it, 0 meaning none is
            // pending.
            if (m.equals("PUT")) {
                u.cancelApplyTime = now();
            }
            return Call.obj("applyTime", u.cancelApplyTime);
        } else if ((v = match(p, "/push/user-token/([^/]+)")) != null && m.equals("POST")) {
            User u = userOf(c, v[0]);
            // Tokens are kept per provider and store, so a new token for the same pair replaces
            // the old one; a missing store becomes part of the key as null.
            u.pushTokens.put(nonEmpty(c.param("provider"), "provider") + "|" + c.param("store"),
                    nonEmpty(c.param("token"), "token"));
            return new JsonObject();
        } else if (p.equals("/in-game-user-info")) {
            User u = user(c);
            if (m.equals("PUT")) {
                JsonObject info = c.json();
                JsonObject role = info.has("roleInfo") && info.get("roleInfo").isJsonObject()
                        ? info.getAsJsonObject("roleInfo") : null;
                // PUT stores the info under zoneId/roleId when it carries a roleInfo object, else
                // under event/ plus its eventName. A second PUT for the same role replaces the
                // first and keeps its place, so GET lists each role once, in the order first
                // stored.
                String key = role != null ? Call.str(role, "zoneId") + "/" + Call.str(role, "roleId")
                        : "event/" + Call.str(info, "eventName");
                u.inGameInfo.put(key, info);
                return new JsonObject();
            }
            JsonArray list = new JsonArray();
            u.inGameInfo.values().forEach(list::add);
            return list;
        } else if (p.equals("/analytics/permission")) {
            User u = user(c);
            if (m.equals("PUT")) {
                JsonObject b = c.json();
                // PUT without the flag is refused rather than read as false; other methods just
                // report the current value, false for a new user.
                if (!b.has("personalAnalyticsOptedOut")) {
                    throw new ApiError(400, "BAD_REQUEST", "personalAnalyticsOptedOut is missing");
                }
                u.optedOut = b.get("personalAnalyticsOptedOut").getAsBoolean();
            }
            return Call.obj("personalAnalyticsOptedOut", u.optedOut);
        } else if (is(c, "POST", "/analytics/event")) {
            // With a bearer token the events are the user's, and a token that is not valid is a
            // 401 rather than falling back to the device list. An opted-out user's events are
            // dropped and reported as 0 accepted; events without a user are always kept.
            JsonArray events = c.json().has("events") ? c.json().getAsJsonArray("events") : new JsonArray();
            User u = c.bearer() != null ? user(c) : null;
            for (JsonElement e : events) {
                if (u != null) {
                    if (!u.optedOut) {
                        u.events.add(e.getAsJsonObject());
                    }
                } else {
                    deviceEvents.add(e.getAsJsonObject());
                }
            }
            return Call.obj("accepted", u != null && u.optedOut ? 0 : events.size());
        } else if (is(c, "GET", "/announcement/post")) {
            // Called only to require a signed-in user. Without a postAnnouncement setting the SDK
            // is told there is nothing to show and it may skip.
            user(c);
            JsonObject announcement = setting("postAnnouncement");
            return announcement == null ? Call.obj("canSkip", true)
                    : Call.obj("announcement", Call.obj("title", announcement.get("title"),
                    "content", announcement.get("content")), "canSkip", announcement.get("canSkip"));
        } else if (p.startsWith("/iap/") || p.startsWith("/subs/") || p.startsWith("/currency-exchange/")) {
            // commerce and gov both begin by resolving the bearer user, so every path under these
            // prefixes needs sign-in.
            return commerce(c);
        } else if (p.startsWith("/gov/") || p.equals("/heartbeat")) {
            return gov(c);
        }
        // Reached by any path or method no branch above takes.
        throw new ApiError(404, "NOT_FOUND", m + " " + p);
    }

    /**
     * The settings' request limit ("requestLimit": {"count": N, "seconds": S}): a client (the
     * SDK's per-install request id, else its address) may make N requests in a window of S
     * seconds. Counts this request and gives the seconds until its window ends when it is past
     * the limit, else 0.
     */
    private synchronized long requestLimitWait(Call c) {
        // Without the setting there is no limit. The window is fixed, not sliding: it starts with
        // a client's first request and is replaced once seconds have passed, and the count grows
        // even for refused requests. With count 3 and seconds 10, requests at t=100, 101 and 102
        // pass, one at 105 is the fourth and waits 100+10-105 = 5, and one at 110 opens a new
        // window with count 1.
        JsonObject limit = setting("requestLimit");
        if (limit == null) {
            return 0;
        }
        // Clients without the request-id header share one limit per address.
        String client = c.header("LCX-Request-ID") != null ? c.header("LCX-Request-ID")
                : c.exchange.getRemoteAddress().getAddress().getHostAddress();
        long seconds = limit.get("seconds").getAsLong();
        long t = now();
        long[] window = requestWindows.get(client);
        if (window == null || t - window[0] >= seconds) {
            window = new long[]{t, 0};
            requestWindows.put(client, window);
        }
        return ++window[1] > limit.get("count").getAsLong() ? Math.max(window[0] + seconds - t, 1) : 0;
    }

    private static boolean is(Call c, String method, String path) {
        return c.method.equals(method) && c.path.equals(path);
    }

    /**
     * The whole path must match, as matches() is used, so patterns need no anchors; the groups
     * come back in order, and null means no match. The pattern is compiled again on each call.
     */
    private static String[] match(String path, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(path);
        if (!matcher.matches()) {
            return null;
        }
        String[] groups = new String[matcher.groupCount()];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = matcher.group(i + 1);
        }
        return groups;
    }

    // ---- init ----

    private JsonObject moduleConfig(Call c) {
        // The base URL comes from the request, so the page URLs point back at whatever host and
        // port the SDK called.
        String base = c.baseUrl();
        String locale = c.header("LCX-Locale") != null ? c.header("LCX-Locale") : "en";
        JsonArray agreementList = new JsonArray();
        String[] names = {"Privacy Policy", "Terms of Service", "Personal Information Collected",
                "Third-Party Information Sharing"};
        // The loop index is the agreement's type, so Personal Information Collected is type 2 at
        // /page/agreement-2?lang=en for the default locale.
        for (int type = 0; type < names.length; type++) {
            agreementList.add(Call.obj("title", names[type], "type", type, "language", locale,
                    "url", base + "/page/agreement-" + type + "?lang=" + locale));
        }
        // By default the agreements are published but no consent prompt is required at start.
        JsonObject agreements = Call.obj("disable", true, "isNative", false, "version", "1",
                "language", locale, "title", "Agreements", "mainUrl", base + "/page/agreements?lang=" + locale,
                "agreement", agreementList);
        // The system share sheet is the one share channel here.
        JsonArray share = new JsonArray();
        share.add(Call.obj("type", "SYSTEM"));
        // Firebase is the one attribution platform here.
        JsonArray ad = new JsonArray();
        ad.add(Call.obj("type", "Firebase", "params", Call.obj("analyticsCollectionEnabled", true)));
        JsonObject config = Call.obj(
                "walletEnabled", false,
                "customizedUI", true,
                "agreements", agreements,
                "ageLimit", Call.obj("level", 0),
                "disableRealNameVerify", false,
                "googleCollection", false,
                "cs", Call.obj("csUrl", base + "/page/customer-service",
                        "accountCancellationUrl", base + "/page/account-cancellation"),
                // No auth module: sign-in goes through the published store's provider.
                "auth", new JsonArray(),
                "payment", new JsonArray(),
                "ad", ad,
                "share", share,
                "minorityText", new JsonArray(),
                "h5Urls", Call.obj("userInfoCollectionUrl", base + "/page/user-info-collection"));
        // Every settings key goes in, including ones the server reads itself such as requestLimit
        // and activation; only postAnnouncement is taken out again. merge copies the values, so
        // filling in the md5 below changes the answer and not the stored settings.
        merge(config, settings);
        config.remove("postAnnouncement");
        // Where the settings leave an update's md5 empty, it is that of the file served at its URL.
        JsonObject update = config.has("update") ? config.getAsJsonObject("update") : null;
        String url = update == null ? null : Call.str(update, "downloadUrl");
        // Only a downloadUrl whose path is under /download/ and names an existing file of
        // DOWNLOADS gets an md5 computed; a URL that URI.create cannot parse throws and is
        // answered with 500.
        Path served = url == null ? null : servedFile(URI.create(url).getPath());
        if (served != null && (Call.str(update, "md5") == null || Call.str(update, "md5").isEmpty())) {
            try {
                update.addProperty("md5", hex("MD5", Files.readAllBytes(served)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    /**
     * Puts the values of {@code from} into {@code to}: objects key by key, anything else replaced.
     */
    private static void merge(JsonObject to, JsonObject from) {
        // Recurses only where both sides hold objects; arrays and plain values are replaced whole.
        // A cs setting with only csUrl replaces csUrl and keeps the default
        // accountCancellationUrl, while a share array replaces the default list entirely.
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = to.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else {
                to.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    /**
     * Checks the SDK's verification JWT: HS256 over header.claim, keyed by the time-based code
     * the SDK derives from the issuer (package:bundleSeedId, 30-minute steps; the current and the
     * previous step are accepted), for this server as audience.
     */
    void checkVerificationToken(Call c, String token) {
        if (token == null || token.isEmpty()) {
            throw new ApiError(401, "TOTP_FAILED", "verificationToken is missing");
        }
        // A token without three dot-separated parts fails on an index below and is reported as
        // unreadable.
        String[] parts = token.split("\\.");
        try {
            JsonObject claim = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            // The issuer is standard Base64, unlike the URL-safe JWT parts, and decodes to
            // package:bundleSeedId; it keys the time code.
            String issuer = new String(Base64.getDecoder().decode(Call.str(claim, "iss")), StandardCharsets.UTF_8);
            String aud = Call.str(claim, "aud");
            // The audience must be this server's base URL, one trailing slash allowed.
            if (aud == null || !aud.replaceAll("/$", "").equals(c.baseUrl())) {
                throw new ApiError(401, "TOTP_FAILED", "verificationToken is for " + aud);
            }
            String pkg = c.header("LCX-Package-Name");
            // Checked only when the request names its package.
            if (pkg != null && !pkg.isEmpty() && !issuer.startsWith(pkg + ":")) {
                throw new ApiError(401, "TOTP_FAILED", "verificationToken issued for another app");
            }
            // iat may be up to an hour before or after the server clock.
            if (Math.abs(now() - claim.get("iat").getAsLong()) > 3600) {
                throw new ApiError(401, "TOTP_FAILED", "verificationToken is stale");
            }
            // 30-minute steps counted from the epoch, so they turn on the hour and half hour UTC.
            // A token keyed at step s passes while the step is s or s+1: one signed at 10:29 is
            // accepted until 11:00, one signed at 10:31 until 11:30.
            long step = System.currentTimeMillis() / 1000 / 1800;
            // Padding is removed so a signature sent with = still matches the unpadded encoding
            // computed below.
            String signature = parts[2].replace("=", "");
            for (long t = step; t >= step - 1; t--) {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(timeCode(issuer, t).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                byte[] expected = mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
                if (Base64.getUrlEncoder().withoutPadding().encodeToString(expected).equals(signature)) {
                    return;
                }
            }
        } catch (ApiError e) {
            // A specific rejection from above passes through unchanged; only unexpected failures
            // become cannot be read.
            throw e;
        } catch (RuntimeException | GeneralSecurityException e) {
            throw new ApiError(401, "TOTP_FAILED", "verificationToken cannot be read");
        }
        // Neither step's key produced the signature.
        throw new ApiError(401, "TOTP_FAILED", "verificationToken signature does not match");
    }

    /**
     * An HOTP-style code: HMAC-SHA1 keyed by the issuer over the step as 8 big-endian bytes,
     * dynamic truncation to 31 bits, the last 8 decimal digits, then left-padded with zeros to 32
     * characters, the length used as the HMAC-SHA256 key.
     */
    private static String timeCode(String issuer, long step) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(issuer.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        // The low 4 bits of the last of the 20 hash bytes pick where the 4 bytes are read, 0 to
        // 15, so o+3 stays inside the hash.
        int o = hash[19] & 0xf;
        // The top bit is masked so the value is non-negative.
        int binary = ((hash[o] & 0x7f) << 24) | ((hash[o + 1] & 0xff) << 16) | ((hash[o + 2] & 0xff) << 8)
                | (hash[o + 3] & 0xff);
        String code = String.valueOf(binary);
        // binary 1234567890 keeps 34567890 and becomes 24 zeros then those 8 digits; a value of
        // 12345 keeps all 5 digits and gets 27 zeros, as shorter codes are not first padded to 8.
        code = code.substring(Math.max(code.length() - 8, 0));
        return "0".repeat(32 - code.length()) + code;
    }

    // ---- identity ----

    /**
     * What the request signs in as: a guest is its device (the SDK's per-install request id), a
     * store account is the subject of its token. FC Store credentials are resolved through the
     * store's own access token.
     */
    private String identityKey(Call c, String store, String storeToken) {
        // The store name is required in every branch and becomes the key's middle part.
        nonEmpty(store, "store");
        String subject;
        if ("GUEST".equals(store)) {
            // A guest is its install: without the LCX-Request-ID header the request is a 400.
            subject = "device:" + nonEmpty(c.header("LCX-Request-ID"), "LCX-Request-ID");
        } else {
            nonEmpty(storeToken, "storeAccountIdToken");
            subject = null;
            // A JSON object with a dToken is an FC Store credential; StoreApi maps that store
            // access token to the account's open id, and an unknown one is a 401.
            JsonObject fcStore = parseObject(storeToken);
            if (fcStore != null && fcStore.has("dToken")) {
                Integer openId = this.store.accountOfAccessToken(Call.str(fcStore, "dToken"));
                if (openId == null) {
                    throw new ApiError(401, "INVALID_STORE_ACCOUNT_ID_TOKEN", "unknown store session");
                }
                subject = "fcstore:" + openId;
            } else {
                // Otherwise a JWT with a sub claim is named by issuer and subject, so a new token
                // for the same account gives the same key; a missing iss appears as null.
                JsonObject claims = jwtClaims(storeToken);
                if (claims != null && Call.str(claims, "sub") != null) {
                    subject = "sub:" + Call.str(claims, "iss") + ":" + Call.str(claims, "sub");
                }
            }
            if (subject == null) {
                // Any other token is named by its SHA-256, so only the identical string signs in
                // as the same identity again.
                subject = "token:" + sha256(storeToken);
            }
        }
        // For a guest on product 1 with request id r1 this gives 1|GUEST|device:r1.
        return productId + "|" + store + "|" + subject;
    }

    /**
     * The settings' activation ("activation": {"title", "content", "codes": [...]}) when the
     * identity's account is not activated yet, else null.
     */
    private JsonObject activation(String identity) {
        JsonObject activation = setting("activation");
        String userId = identities.get(identity);
        // Read as activation == null || (userId != null && activated): an identity with no user
        // yet always needs a code while the setting exists, and an activated account never does
        // again.
        return activation == null || userId != null && users.get(userId).activated ? null : activation;
    }

    private JsonObject signIn(Call c, String store, String storeToken) {
        String key = identityKey(c, store, storeToken);
        // An account that needs activation signs in with one of the codes, each good for one account.
        JsonObject activation = activation(key);
        String code = c.param("activationCode");
        // Codes are checked before any user is made, so a refused code leaves nothing behind. They
        // are compared as JSON strings, so the settings must list them as strings; a number there
        // never matches.
        if (activation != null && (code == null || code.isEmpty())) {
            throw new ApiError(400, "ACTIVATION_CODE_REQUIRED", "an activation code is required");
        } else if (activation != null && (usedActivationCodes.contains(code)
                || !activation.getAsJsonArray("codes").contains(new JsonPrimitive(code)))) {
            throw new ApiError(400, "INVALID_ACTIVATION_CODE", "the activation code is not valid");
        }
        // A known identity signs in as its user; a new one makes a user, reported back as
        // userRegister true.
        String userId = identities.get(key);
        boolean created = userId == null;
        User u;
        if (created) {
            u = new User(String.valueOf(nextUserId++), now());
            users.put(u.id, u);
            u.identities.add(key);
            identities.put(key, u.id);
        } else {
            u = users.get(userId);
        }
        if (activation != null) {
            // The code is spent only once sign-in succeeds, and the user is marked activated so
            // later sign-ins need no code.
            usedActivationCodes.add(code);
            u.activated = true;
        }
        // Each sign-in opens a new session; earlier sessions of the user stay valid.
        Session s = new Session(randomToken(), u.id, now() + SESSION_SECONDS);
        sessions.put(s.token, s);
        return Call.obj(
                "user", Call.obj("id", u.id, "registeredAt", u.registeredAt, "userRegister", created),
                "signInSessionId", s.id,
                "signInSessionToken", s.token,
                "accessToken", newAccessToken(s));
    }

    private JsonObject link(Call c) {
        User u = user(c);
        String key = identityKey(c, c.param("store"), c.param("storeAccountIdToken"));
        String owner = identities.get(key);
        // Linking an identity the user already owns changes nothing; one owned by another user is
        // a 409 and stays where it is.
        if (owner != null && !owner.equals(u.id)) {
            throw new ApiError(409, "STORE_ACCOUNT_ALREADY_LINKED", "the store account belongs to another user");
        }
        identities.put(key, u.id);
        u.identities.add(key);
        return new JsonObject();
    }

    private JsonObject registerTransfer(Call c) {
        User u = user(c);
        String id = nonEmpty(c.param("id"), "id");
        String password = nonEmpty(c.param("password"), "password");
        // The id is the client's choice, usually from the suggest call; it is refused only when
        // another user holds it.
        String holder = transfers.get(id);
        if (holder != null && !holder.equals(u.id)) {
            throw new ApiError(409, "TRANSFER_ID_TAKEN", "the transfer id is in use");
        }
        // A user holds one id at a time, so the previous one is released before the new one is
        // recorded.
        if (u.transferId != null) {
            transfers.remove(u.transferId);
        }
        u.transferId = id;
        // The password is kept only as SHA-256 of id:password, so the same password under another
        // id hashes differently.
        u.transferPasswordHash = sha256(id + ":" + password);
        u.transferExpiresAt = now() + TRANSFER_SECONDS;
        transfers.put(id, u.id);
        return Call.obj("id", id, "expiresAt", u.transferExpiresAt);
    }

    private JsonObject executeTransfer(Call c, String transferId) {
        String userId = transfers.get(transferId);
        User u = userId == null ? null : users.get(userId);
        // An unknown id, an expired credential and a wrong password all give the same answer.
        if (u == null || u.transferExpiresAt < now()
                || !sha256(transferId + ":" + c.param("password")).equals(u.transferPasswordHash)) {
            throw new ApiError(400, "INVALID_TRANSFER_CREDENTIAL", "transfer id or password is wrong");
        }
        // The credential is used up; this device's guest identity now signs in as the user.
        transfers.remove(transferId);
        u.transferId = null;
        String device = c.header("LCX-Request-ID");
        if (device != null) {
            // Moves the device's guest identity to this user, taking it off any user that held it;
            // without the header no identity moves, though a session is still issued.
            String key = productId + "|GUEST|device:" + device;
            String old = identities.put(key, u.id);
            if (old != null && users.containsKey(old)) {
                users.get(old).identities.remove(key);
            }
            u.identities.add(key);
        }
        Session s = new Session(randomToken(), u.id, now() + SESSION_SECONDS);
        sessions.put(s.token, s);
        return Call.obj(
                "user", Call.obj("id", u.id, "registeredAt", u.registeredAt, "userRegister", false),
                "signInSessionId", s.id,
                "signInSessionToken", s.token,
                "accessToken", newAccessToken(s));
    }

    /**
     * Frees every identity key, session, access token and transfer id of the user, so signing in
     * with the same identities later makes a new user; the record itself stays in users, flagged.
     */
    private void deactivate(User u) {
        for (String key : u.identities) {
            identities.remove(key);
        }
        u.identities.clear();
        sessions.values().removeIf(s -> s.userId.equals(u.id));
        accessTokens.values().removeIf(t -> t.userId.equals(u.id));
        if (u.transferId != null) {
            transfers.remove(u.transferId);
        }
        u.deactivated = true;
    }

    private String newAccessToken(Session s) {
        // Records the session's token with it so sign-out can find it.
        AccessToken t = new AccessToken(randomToken(), s.userId, s.token, now() + ACCESS_TOKEN_SECONDS);
        accessTokens.put(t.token, t);
        return t.token;
    }

    /**
     * The signed-in user of the request's bearer token.
     */
    User user(Call c) {
        // A missing or unknown token is a 401; a token is still good during its expiresAt second.
        String token = c.bearer();
        AccessToken t = token == null ? null : accessTokens.get(token);
        if (t == null) {
            throw new ApiError(401, "INVALID_ACCESS_TOKEN", "sign in first");
        }
        if (t.expiresAt < now()) {
            throw new ApiError(401, "ACCESS_TOKEN_EXPIRED", "access token expired");
        }
        return users.get(t.userId);
    }

    /**
     * The signed-in user, who must be the one the path names.
     */
    private User userOf(Call c, String userId) {
        User u = user(c);
        // A user naming someone else in the path gets a 403, not a 404.
        if (!u.id.equals(userId)) {
            throw new ApiError(403, "FORBIDDEN", "user " + userId + " is not the signed-in user");
        }
        return u;
    }

    /**
     * A JWT naming the user, signed with this server's secret, for pages and services that ask
     * who the player is.
     */
    private String idToken(Call c, User u) {
        // Valid for an hour (exp = iat + 3600), with this server as issuer and the product id as
        // audience.
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        String header = enc.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String claims = enc.encodeToString(Call.GSON.toJson(Call.obj("iss", c.baseUrl(), "sub", u.id,
                "aud", productId, "iat", now(), "exp", now() + 3600)).getBytes(StandardCharsets.UTF_8));
        return header + "." + claims + "." + idTokenSignature(header + "." + claims);
    }

    private String idTokenSignature(String headerAndClaims) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // HMAC-SHA256 with the per-server secret, URL-safe Base64 without padding, the same
            // form idTokenUser compares against.
            mac.init(new SecretKeySpec(idTokenSecret, "HmacSHA256"));
            byte[] sig = mac.doFinal(headerAndClaims.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(sig);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user an unexpired id token of this server names; any other token is refused.
     */
    private String idTokenUser(String token) {
        JsonObject claims = jwtClaims(nonEmpty(token, "idToken"));
        int dot = token.lastIndexOf('.');
        // claims == null is tested first, so a token without three parts never reaches substring
        // with dot = -1. The signature is recomputed over everything before the last dot and
        // compared as text, and exp must not be in the past.
        if (claims == null || !idTokenSignature(token.substring(0, dot)).equals(token.substring(dot + 1))
                || claims.get("exp").getAsLong() < now()) {
            throw new ApiError(401, "INVALID_ID_TOKEN", "not a valid id token of this server");
        }
        return Call.str(claims, "sub");
    }

    // ---- purchases, subscriptions, balances ----

    private JsonElement commerce(Call c) {
        String m = c.method;
        String p = c.path;
        String[] v;
        User u = user(c);
        if (is(c, "GET", "/iap/product")) {
            // The store is echoed from the query; prices are built from the catalog strings so
            // 0.99 stays exact, and gem_330 reports 300 paid and 30 free.
            String store = nonEmpty(c.query.get("store"), "store");
            JsonArray list = new JsonArray();
            for (Object[] row : PRODUCTS) {
                list.add(Call.obj("storeProduct", Call.obj("store", store, "id", row[0]), "title", row[1],
                        "tierPrice", new BigDecimal((String) row[2]), "currencyCode", "USD",
                        "productPayload", row[0], "exchanged", exchanged(row)));
            }
            return list;
        } else if (is(c, "POST", "/iap/purchase")) {
            return createOrder(c, u);
        } else if (is(c, "POST", "/iap/purchase/retry-incomplete-purchases")) {
            // Receipts cannot be confirmed with any store here: every one is answered unpaid.
            JsonArray errors = new JsonArray();
            // This branch must stay ahead of the /iap/purchase/([^/]+) pattern below, which would
            // also take retry-incomplete-purchases as an order id.
            JsonObject b = c.json();
            if (b.has("storeOrderIds")) {
                for (JsonElement id : b.getAsJsonArray("storeOrderIds")) {
                    errors.add(Call.obj("storeOrderId", id.getAsString(), "reason", "PURCHASE_RECEIPT_INVALID"));
                }
            }
            return Call.obj("success", new JsonArray(), "error", errors);
        } else if ((v = match(p, "/iap/purchase/verify/([^/]+)")) != null && m.equals("POST")) {
            // orderOf reports another user's order as not found, the same as an unknown one.
            Order o = orderOf(u, v[0]);
            return Call.obj("status", o.paid ? "PURCHASE_SUCCESS" : "PURCHASE_RECEIPT_INVALID");
        } else if ((v = match(p, "/iap/purchase/([^/]+)")) != null && m.equals("POST")) {
            Order o = orderOf(u, v[0]);
            JsonObject b = c.json();
            // The store's order id and receipt are recorded before the paid check, so they are
            // kept even when the answer is a 400.
            o.storeOrderId = Call.str(b, "storeOrderId");
            o.receipt = Call.str(b, "receipt");
            if (!o.paid) {
                throw new ApiError(400, "PURCHASE_RECEIPT_INVALID", "no payment was made for order " + o.id);
            }
            return Call.obj("status", "PURCHASE_SUCCESS");
        } else if ((v = match(p, "/iap/purchase-summary/([^/]+)")) != null && m.equals("GET")) {
            if (!u.id.equals(v[0])) {
                throw new ApiError(403, "FORBIDDEN", "user " + v[0] + " is not the signed-in user");
            }
            // from and to may be seconds or milliseconds; absent, the range is unbounded, and a
            // non-number is a 400.
            return purchaseSummary(u, seconds(parseLong(c.query.get("from"), 0)),
                    seconds(parseLong(c.query.get("to"), Long.MAX_VALUE)));
        } else if (is(c, "GET", "/currency-exchange/wallet/user-balance")) {
            JsonArray list = new JsonArray();
            // Index 0 of each wallet entry is the paid amount and index 1 the free one, sent as
            // plain decimal strings.
            u.wallet.forEach((code, amounts) -> list.add(Call.obj("currencyCode", code,
                    "paidAmount", amounts[0].toPlainString(), "freeAmount", amounts[1].toPlainString())));
            return Call.obj("balances", list);
        } else if (p.equals("/currency-exchange/user-balance")
                || (v = match(p, "/currency-exchange/user-balance/ts/(-?\\d+)")) != null) {
            // The /ts/ form gives a cutoff in epoch seconds, compared directly with each order's
            // createdAt; without it every order counts.
            long asOf = v != null ? Long.parseLong(v[0]) : Long.MAX_VALUE;
            return balances(u, c.query.get("zoneId"), asOf);
        } else if (p.startsWith("/subs/")) {
            return subscriptions(c, u);
        }
        throw new ApiError(404, "NOT_FOUND", m + " " + p);
    }

    private static JsonObject exchanged(Object[] row) {
        return Call.obj("inGameCurrencyName", row[3],
                "amountDetail", Call.obj("paidAmount", row[4], "freeAmount", row[5]));
    }

    private JsonObject createOrder(Call c, User u) {
        JsonObject b = c.json();
        JsonObject storeProduct = b.has("storeProduct") ? b.getAsJsonObject("storeProduct") : new JsonObject();
        // Only the product id is taken from the client; price and currency come from the catalog.
        String productIdInStore = nonEmpty(Call.str(storeProduct, "id"), "storeProduct.id");
        Object[] row = null;
        for (Object[] r : PRODUCTS) {
            if (r[0].equals(productIdInStore)) {
                row = r;
            }
        }
        if (row == null) {
            throw new ApiError(400, "PRODUCT_NOT_FOUND", "no product " + productIdInStore);
        }
        // Order ids are FC plus the counter padded to 10 digits, so the first is FC0000000001.
        Order o = new Order("FC" + String.format("%010d", nextOrderId++), u.id, now());
        o.store = Call.str(storeProduct, "store");
        o.productId = productIdInStore;
        o.price = new BigDecimal((String) row[2]);
        o.currencyCode = "USD";
        o.product = row;
        o.payload = Call.str(b, "purchasePayload");
        o.zoneId = Call.str(b, "zoneId");
        orders.put(o.id, o);
        // purchaseInfo is a JSON string, not an object, holding for example orderId FC0000000001,
        // productId gem_60, price 0.99 and currencyCode USD. The order starts unpaid.
        return Call.obj("id", o.id,
                // No wallet is ever funded here, so the store always takes payment.
                "skipStoreSdkPurchase", false,
                "purchaseInfo", Call.GSON.toJson(Call.obj("orderId", o.id, "productId", o.productId,
                        "price", o.price.toPlainString(), "currencyCode", o.currencyCode)));
    }

    private Order orderOf(User u, String orderId) {
        Order o = orders.get(orderId);
        if (o == null || !o.userId.equals(u.id)) {
            throw new ApiError(404, "ORDER_NOT_FOUND", "no order " + orderId);
        }
        return o;
    }

    synchronized Order order(String orderId) {
        // Unlike orderOf, no owner check; null for an unknown id.
        return orders.get(orderId);
    }

    /** The orders made so far, in order: product id, payload, zone, and paid or unpaid. */
    public synchronized List<String> orders() {
        List<String> list = new ArrayList<>();
        for (Order o : orders.values()) {
            // An order with no payload or zone reads gem_60 null null unpaid.
            list.add(o.productId + " " + o.payload + " " + o.zoneId + (o.paid ? " paid" : " unpaid"));
        }
        return list;
    }

    private JsonArray purchaseSummary(User u, long from, long to) {
        Map<String, JsonObject> byProduct = new LinkedHashMap<>();
        for (Order o : orders.values()) {
            // Only the user's paid orders count, with createdAt inside from and to, both ends
            // included.
            if (!o.paid || !o.userId.equals(u.id) || o.createdAt < from || o.createdAt > to) {
                continue;
            }
            // Grouped by store, product and currency in first-seen order; two paid gem_60 orders
            // give count 2 and amount 1.98.
            JsonObject row = byProduct.computeIfAbsent(o.store + "/" + o.productId + "/" + o.currencyCode,
                    k -> Call.obj("storeProduct", Call.obj("store", o.store, "id", o.productId),
                            "count", 0, "amount", BigDecimal.ZERO, "currencyCode", o.currencyCode));
            row.addProperty("count", row.get("count").getAsInt() + 1);
            row.addProperty("amount", row.get("amount").getAsBigDecimal().add(o.price));
        }
        JsonArray list = new JsonArray();
        byProduct.values().forEach(list::add);
        return list;
    }

    /**
     * What the user's paid orders (of the zone, when given, and up to the time, when given)
     * brought in, per in-game currency of the catalog.
     */
    private JsonObject balances(User u, String zoneId, long asOf) {
        Map<String, int[]> totals = new LinkedHashMap<>();
        for (Object[] row : PRODUCTS) {
            // Every catalog currency is listed, at zero when nothing was bought; with this catalog
            // that is gem alone.
            totals.putIfAbsent((String) row[3], new int[2]);
        }
        for (Order o : orders.values()) {
            // An empty zoneId counts as none given.
            if (o.paid && o.userId.equals(u.id) && o.createdAt <= asOf
                    && (zoneId == null || zoneId.isEmpty() || zoneId.equals(o.zoneId))) {
                // Amounts come from the order's catalog row: a paid gem_330 and a paid gem_60 give
                // 360 paid and 30 free.
                int[] t = totals.get((String) o.product[3]);
                t[0] += (Integer) o.product[4];
                t[1] += (Integer) o.product[5];
            }
        }
        JsonArray list = new JsonArray();
        totals.forEach((name, t) -> list.add(Call.obj("inGameCurrencyName", name,
                "amountDetail", Call.obj("paidAmount", t[0], "freeAmount", t[1]))));
        return Call.obj("balances", list);
    }

    private JsonElement subscriptions(Call c, User u) {
        String[] v;
        if (is(c, "GET", "/subs/product")) {
            String store = nonEmpty(c.query.get("store"), "store");
            JsonArray list = new JsonArray();
            for (Object[] row : SUBSCRIPTIONS) {
                list.add(Call.obj("storeProduct", Call.obj("store", store, "id", row[0]), "title", row[1],
                        "tierPrice", new BigDecimal((String) row[2]), "productPayload", row[0],
                        "period", row[3], "groupId", row[4], "priority", row[5]));
            }
            return list;
        } else if (is(c, "POST", "/subs/subscribe")) {
            // The receipt must be present, yet no subscription is recorded here: the answer is
            // always a 400.
            nonEmpty(c.param("receipt"), "receipt");
            throw new ApiError(400, "PURCHASE_RECEIPT_INVALID", "no payment was made for this subscription");
        } else if ((v = match(c.path, "/subs/([^/]+)/record")) != null && c.method.equals("GET")) {
            if (!u.id.equals(v[0])) {
                throw new ApiError(403, "FORBIDDEN", "user " + v[0] + " is not the signed-in user");
            }
            JsonArray list = new JsonArray();
            u.subscriptions.forEach(list::add);
            return list;
        } else if (is(c, "POST", "/subs/retry-incomplete-subscribes")) {
            JsonArray errors = new JsonArray();
            JsonObject b = c.json();
            if (b.has("originalOrderIds")) {
                for (JsonElement id : b.getAsJsonArray("originalOrderIds")) {
                    errors.add(Call.obj("originalOrderId", id.getAsString(), "reason", "PURCHASE_RECEIPT_INVALID"));
                }
            }
            return Call.obj("success", new JsonArray(), "error", errors);
        } else if (is(c, "POST", "/subs/recover")) {
            // Nothing can be recovered from a receipt no store confirms.
            return Call.obj("success", new JsonArray());
        }
        throw new ApiError(404, "NOT_FOUND", c.method + " " + c.path);
    }

    // ---- government rules (CN) ----

    private JsonElement gov(Call c) {
        User u = user(c);
        String p = c.path;
        if (is(c, "POST", "/heartbeat")) {
            long t = now();
            // The day is the server's local date; a new day starts the count again from 0.
            if (!LocalDate.now().toString().equals(u.onlineDay)) {
                u.onlineDay = LocalDate.now().toString();
                u.onlineSeconds = 0;
            }
            // Only a gap under 600 seconds counts as play: heartbeats at 1000, 1180 and 2000 add
            // 180 and then nothing, as 820 is too long. The first heartbeat adds nothing.
            if (u.lastHeartbeat > 0 && t - u.lastHeartbeat < 600) {
                u.onlineSeconds += t - u.lastHeartbeat;
            }
            // Time is recorded before the rule check, so a refused heartbeat still counts.
            u.lastHeartbeat = t;
            checkPlayTime(u);
            return new JsonObject();
        } else if (is(c, "GET", "/gov/policy")) {
            // The popup stays on until the user passes real-name verification.
            return Call.obj("popupUrl", c.baseUrl() + "/page/real-name", "enablePopup", !u.realNameVerified,
                    "popupSkippable", true);
        } else if (is(c, "GET", "/gov/age-limit/info")) {
            JsonObject ageLimit = setting("ageLimit");
            // The level defaults to 0 and is sent as a string.
            int level = ageLimit != null && ageLimit.has("level") ? ageLimit.get("level").getAsInt() : 0;
            return Call.obj("title", "Age rating", "content", level > 0
                    ? "This game is suitable for players aged " + level + " and over." : "This game has no age rating.",
                    "level", String.valueOf(level));
        } else if (is(c, "GET", "/gov/real-name/info")) {
            return Call.obj("title", "Real-name registration",
                    "content", "Please enter your name and resident identity card number.");
        } else if (is(c, "POST", "/gov/age-limit/verify")) {
            // Checks the card and name only; unlike real-name verification it stores no birthday
            // or minor flag, though a failure still counts.
            checkIdentity(u, decodeField(c.json(), "realName"), decodeField(c.json(), "certificate"));
            return new JsonObject();
        } else if (is(c, "POST", "/gov/real-name/verify") || is(c, "POST", "/gov/real-name/encryption")) {
            JsonObject b = c.json();
            if (p.endsWith("/encryption")) {
                // The encryption form sends one value, the product-key ciphertext of an object
                // with the same Base64 fields.
                b = parseObject(decrypt(nonEmpty(Call.str(b, "value"), "value")));
                if (b == null) {
                    throw new ApiError(400, "BAD_REQUEST", "value is not an encrypted object");
                }
            }
            LocalDate birthday = checkIdentity(u, decodeField(b, "realName"), decodeField(b, "certificate"));
            u.realNameVerified = true;
            u.birthday = birthday.toString();
            // A minor is anyone short of 18 full years today.
            u.minor = Period.between(birthday, LocalDate.now()).getYears() < 18;
            return Call.obj("isMinor", u.minor);
        }
        throw new ApiError(404, "NOT_FOUND", c.method + " " + p);
    }

    /**
     * The settings' play-time rules for a minor ("minorPlayTime": {"dailyMinutes": M, "hours":
     * [from, to]}), broken with the codes the SDK reads: 9992000 outside the hours, 9992001 past
     * the day's minutes, 9992002 with less than a heartbeat's time of them left.
     */
    private void checkPlayTime(User u) {
        JsonObject rules = setting("minorPlayTime");
        if (rules == null || !u.minor) {
            return;
        }
        JsonArray hours = rules.has("hours") ? rules.getAsJsonArray("hours") : null;
        int hour = LocalTime.now().getHour();
        // The window runs from the first hour up to but not including the second, by the server's
        // clock: hours [8, 22] allows 8:00 through 21:59.
        if (hours != null && (hour < hours.get(0).getAsInt() || hour >= hours.get(1).getAsInt())) {
            throw playTimeError("9992000", "Players under 18 can play only from " + hours.get(0) + ":00 to "
                    + hours.get(1) + ":00.");
        }
        // Without dailyMinutes there is no daily limit. With 90 minutes (5400 s) and 5250 played,
        // 150 are left, not more than one heartbeat, so the warning reads ends in (150+59)/60 = 3
        // minutes.
        long left = rules.has("dailyMinutes") ? rules.get("dailyMinutes").getAsLong() * 60 - u.onlineSeconds : Long.MAX_VALUE;
        if (left <= 0) {
            throw playTimeError("9992001", "You have played as long as players under 18 may play today.");
        } else if (left <= HEARTBEAT_SECONDS) {
            throw playTimeError("9992002", "Your play time for today ends in " + (left + 59) / 60 + " minute(s).");
        }
    }

    private static ApiError playTimeError(String code, String content) {
        // The message is itself a JSON string with title and content, inside the error's body.
        return new ApiError(403, code, Call.GSON.toJson(Call.obj("title", "Play time", "content", content)));
    }

    private static String decodeField(JsonObject b, String name) {
        try {
            // Fields arrive as Base64 of UTF-8 text; a missing one is a 400 from nonEmpty and bad
            // Base64 another 400.
            return new String(Base64.getDecoder().decode(nonEmpty(Call.str(b, name), name)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "BAD_REQUEST", name + " is not Base64");
        }
    }

    /**
     * Checks a resident identity card number (18 characters, check digit, birth date) and a
     * name; a failure counts against the user and is answered with the SDK's auth error code.
     */
    private static LocalDate checkIdentity(User u, String name, String number) {
        LocalDate birthday = null;
        // Needs 17 digits and a digit or X (either case) last, and a name that is not blank.
        if (number.matches("\\d{17}[0-9Xx]") && !name.trim().isEmpty()) {
            int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (number.charAt(i) - '0') * weights[i];
            }
            // The weighted sum of the first 17 digits mod 11 picks the check character: a
            // remainder of 0 needs 1, one of 2 needs X.
            char check = "10X98765432".charAt(sum % 11);
            if (Character.toUpperCase(number.charAt(17)) == check) {
                try {
                    // Characters 7 to 14 are the birth date as yyyyMMdd; an impossible one such as
                    // month 13 fails to parse and counts as a failure.
                    birthday = LocalDate.parse(number.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                } catch (RuntimeException e) {
                    birthday = null;
                }
            }
        }
        // Each failure raises the user's count, which the error reports; a birth date after today
        // fails too.
        if (birthday == null || birthday.isAfter(LocalDate.now())) {
            u.realNameFailures++;
            throw new ApiError(400, "9991000", Call.GSON.toJson(Call.obj(
                    "content", "The name or identity card number is not valid.", "count", u.realNameFailures)));
        }
        return birthday;
    }

    // ---- pages (agreements, customer service) ----

    private static String page(Call c) {
        // Only letters, digits, _ and - of the name are kept, so it goes into the HTML unescaped;
        // every page name answers 200.
        String name = c.path.substring("/page/".length()).replaceAll("[^A-Za-z0-9_-]", "");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(name).append("</title></head><body><h1>").append(name).append("</h1><dl>");
        // Query parameters are shown escaped, key then value.
        c.query.forEach((k, val) -> html.append("<dt>").append(escape(k)).append("</dt><dd>")
                .append(escape(val)).append("</dd>"));
        return html.append("</dl></body></html>").toString();
    }

    // ---- customer service and language CDN (hosts of their own, here under /cs and /language-cdn) ----

    /**
     * The ticket badge poll: the token header is the SDK's customer-service parameters, encrypted
     * with the product key; the user is the one their id token names, answered with the count of
     * unread replies that CS_REPLIES gives that user (none when it names none).
     */
    private JsonObject csNotices(Call c) throws IOException {
        String userId = null;
        // The header is URL-decoded, opened with the product key and split into &-separated pairs;
        // only an idToken pair is read, and it must be a valid id token of this server.
        for (String pair : decrypt(URLDecoder.decode(nonEmpty(c.header("token"), "token"), StandardCharsets.UTF_8)).split("&")) {
            if (pair.startsWith("idToken=")) {
                userId = idTokenUser(pair.substring("idToken=".length()));
            }
        }
        // The file is read on every poll, so edits to it apply without a restart.
        JsonObject unread = parseObject(Files.readString(CS_REPLIES)).getAsJsonObject("unreadReplies");
        // No idToken, or a user the file does not list, gives 0.
        int count = userId != null && unread.has(userId) ? unread.get(userId).getAsInt() : 0;
        return Call.obj("code", 200, "data", Call.obj("newSum", count));
    }

    /**
     * language.json as shipped, and each pack it lists (resource/NAME.zip) zipped on request from
     * the files of the folder resource/NAME.
     */
    private static void languageCdn(Call c) throws IOException {
        String name = c.path.substring("/language-cdn/".length());
        // The pack name begins with a word character and holds no slash, so it names one folder
        // directly under resource.
        Matcher pack = Pattern.compile("resource/(\\w[\\w.-]*)\\.zip").matcher(name);
        if (name.equals("language.json")) {
            c.send(200, "application/json; charset=utf-8", Files.readAllBytes(LANGUAGE_CDN.resolve(name)));
        } else if (pack.matches() && Files.isDirectory(LANGUAGE_CDN.resolve("resource").resolve(pack.group(1)))) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip);
                 Stream<Path> files = Files.list(LANGUAGE_CDN.resolve("resource").resolve(pack.group(1)))) {
                // Files.list is not recursive: each file of the folder becomes a top-level zip
                // entry.
                for (Path file : (Iterable<Path>) files::iterator) {
                    out.putNextEntry(new ZipEntry(file.getFileName().toString()));
                    out.write(Files.readAllBytes(file));
                }
            }
            // Taken after the try block has closed the zip stream, which writes the zip's central
            // directory; before that the bytes would not be a complete zip.
            c.send(200, "application/zip", zip.toByteArray());
        } else {
            throw new ApiError(404, "NOT_FOUND", c.method + " " + c.path);
        }
    }

    private static String escape(String s) {
        // & is replaced first so the entities added after it are not escaped again; quotes are
        // left, which suffices for element text.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- downloads ----

    /**
     * The file of {@link #DOWNLOADS} that a path under /download/ names, or null.
     */
    private static Path servedFile(String path) {
        if (path == null || !path.startsWith("/download/")) {
            return null;
        }
        // Normalizing before the prefix test keeps dot segments inside the folder: /download/../x
        // becomes examples/x, which does not start with DOWNLOADS, so null.
        Path file = DOWNLOADS.resolve(path.substring("/download/".length())).normalize();
        return file.startsWith(DOWNLOADS) && Files.isRegularFile(file) ? file : null;
    }

    /**
     * Sends a served file with its length; a Range request ("bytes=start-[end]", an end past the
     * file meaning its last byte) gets that part of it (206).
     */
    private static void download(Call c) throws IOException {
        Path file = servedFile(c.path);
        if (file == null) {
            throw new ApiError(404, "NOT_FOUND", c.method + " " + c.path);
        }
        byte[] bytes = Files.readAllBytes(file);
        int start = 0;
        int end = bytes.length - 1;
        int status = 200;
        // String.valueOf turns a missing header into the text null, which matches nothing, so the
        // whole file is sent with 200. Suffix ranges such as bytes=-500 and lists of ranges do not
        // match either.
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(c.header("Range")));
        if (range.matches()) {
            // For a 1000-byte file bytes=100- gives 100 to 999 and bytes=0-5000 gives 0 to 999,
            // both 206; bytes=1000- starts past the end and is a 416. An empty file answers any
            // range with 416.
            start = (int) Math.min(Long.parseLong(range.group(1)), bytes.length);
            end = range.group(2).isEmpty() ? end : (int) Math.min(Long.parseLong(range.group(2)), end);
            if (start > end) {
                c.exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                c.send(416, "application/octet-stream", new byte[0]);
                return;
            }
            status = 206;
            c.exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
        }
        c.exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        // copyOfRange takes end + 1 because end is inclusive; an empty file without a range gives
        // 0 bytes with 200.
        c.send(status, "application/octet-stream", Arrays.copyOfRange(bytes, start, end + 1));
    }

    // ---- small helpers ----

    static long now() {
        // Epoch seconds, truncated; every expiry and order time here uses this.
        return System.currentTimeMillis() / 1000;
    }

    static String nonEmpty(String value, String name) {
        // Returns the value so calls can be chained; the name goes into the 400 message.
        if (value == null || value.isEmpty()) {
            throw new ApiError(400, "BAD_REQUEST", name + " is missing");
        }
        return value;
    }

    /**
     * Epoch seconds from a time the caller gave in seconds or in milliseconds.
     */
    private static long seconds(long time) {
        // Values above 100,000,000,000 are taken as milliseconds: 1234567890123 becomes
        // 1234567890, while 1234567890 stays. Long.MAX_VALUE, the unbounded default, is left as it
        // is.
        return time > 100_000_000_000L && time != Long.MAX_VALUE ? time / 1000 : time;
    }

    private static long parseLong(String value, long fallback) {
        try {
            // Absent gives the fallback; anything not a whole number is a 400.
            return value == null ? fallback : Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "BAD_REQUEST", "not a number: " + value);
        }
    }

    String randomToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        // 24 random bytes give 32 URL-safe characters with no padding.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Each digit is uniform over 0 to 9, and a string keeps leading zeros.
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private String newTransferId() {
        String id;
        do {
            // Drawn again until it is not a registered transfer id; suggested but unregistered ids
            // are not reserved.
            id = randomDigits(10);
        } while (transfers.containsKey(id));
        return id;
    }

    static String sha256(String text) {
        // 64 lower-case hex characters.
        return hex("SHA-256", text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The digest of the data by the algorithm, in lower-case hex.
     */
    static String hex(String algorithm, byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two hex digits per byte, so MD5 gives 32 characters; an unknown algorithm
                // becomes an IllegalStateException.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject parseObject(String text) {
        try {
            // Null for null text, text that is not JSON, or JSON that is not an object such as [1]
            // or 42.
            JsonElement e = text == null ? null : JsonParser.parseString(text);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The claims of a JWT-shaped token, or null.
     */
    static JsonObject jwtClaims(String token) {
        // split drops trailing empty parts, so a.b. has two parts and gives null like any other
        // wrong shape; the middle part is URL-safe Base64.
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            return parseObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Opens data the SDK encrypted with the product key (AES/CBC/PKCS5, the key as IV, Base64).
     */
    String decrypt(String base64) {
        if (productKey == null) {
            throw new ApiError(400, "BAD_REQUEST", "no product key registered for product " + productId);
        }
        try {
            // The same bytes are key and IV. CBC needs a 16-byte IV, so only a 16-byte key opens
            // anything; any other length fails and is answered with the 400 below.
            byte[] key = productKey.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            // The MIME decoder skips line breaks in the Base64.
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new ApiError(400, "BAD_REQUEST", "encrypted data cannot be opened: " + e.getMessage());
        }
    }

    // ---- records ----

    static final class User {
        final String id;
        final long registeredAt;
        /**
         * The keys of the identities map that point to this user.
         */
        final Set<String> identities = new LinkedHashSet<>();
        /**
         * By zoneId/roleId or event/eventName, see PUT /in-game-user-info.
         */
        final Map<String, JsonObject> inGameInfo = new LinkedHashMap<>();
        final List<JsonObject> events = new ArrayList<>();
        /**
         * By provider|store.
         */
        final Map<String, String> pushTokens = new LinkedHashMap<>();
        /**
         * Currency code to its paid and free amounts, index 0 and 1.
         */
        final Map<String, BigDecimal[]> wallet = new LinkedHashMap<>();
        final List<JsonObject> subscriptions = new ArrayList<>();
        String transferId;
        /**
         * SHA-256 of id:password.
         */
        String transferPasswordHash;
        long transferExpiresAt;
        boolean optedOut;
        boolean minor;
        String birthday;
        boolean realNameVerified;
        int realNameFailures;
        /**
         * Epoch seconds of a pending deactivation request, 0 when none.
         */
        long cancelApplyTime;
        boolean deactivated;
        /**
         * Epoch seconds of the last heartbeat, 0 before the first.
         */
        long lastHeartbeat;
        /** Seconds played on the day onlineDay (ISO date). */
        long onlineSeconds;
        String onlineDay;
        boolean activated;

        User(String id, long registeredAt) {
            this.id = id;
            this.registeredAt = registeredAt;
        }
    }

    static final class Session {
        final String id;
        final String token;
        final String userId;
        final long expiresAt;

        Session(String token, String userId, long expiresAt) {
            // The session id sent to the SDK is the first 16 hex characters of the token's
            // SHA-256, so it follows from the token rather than being drawn separately.
            this.id = sha256(token).substring(0, 16);
            this.token = token;
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    static final class AccessToken {
        final String token;
        final String userId;
        final String sessionToken;
        final long expiresAt;

        AccessToken(String token, String userId, String sessionToken, long expiresAt) {
            this.token = token;
            this.userId = userId;
            // Links the token to its session for sign-out.
            this.sessionToken = sessionToken;
            this.expiresAt = expiresAt;
        }
    }

    static final class Order {
        final String id;
        final String userId;
        final long createdAt;
        String store;
        String productId;
        BigDecimal price;
        String currencyCode;
        /**
         * The catalog row, which balances reads for the currency and amounts.
         */
        Object[] product;
        String payload;
        String zoneId;
        String storeOrderId;
        String receipt;
        /** Set only when a payment is confirmed; no store confirms one here. */
        boolean paid;

        Order(String id, String userId, long createdAt) {
            this.id = id;
            this.userId = userId;
            this.createdAt = createdAt;
        }
    }
}
