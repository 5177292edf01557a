// Stands in for the SDK's back end (test sources): the FC Store part, {STORE} = /store/{tw|cn}
// (accounts, login, bindings, menu bar) and its payment calls under {STORE}/payment. Called by
// BackEnd, under its lock.
package backend;

import backend.BackEnd.Order;
import backend.Call.ApiError;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * FC Store accounts, their tokens and verification codes, and store payment orders.
 */
final class StoreApi {

    /**
     * Thirty days in milliseconds, 30 × 24 × 3600 × 1000 = 2,592,000,000, which is more than an
     * int can hold, hence the long literal; issueTokens adds it to the current time to set the
     * expiry written into each SSO token.
     */
    static final long SSO_MILLIS = 30L * 24 * 3600 * 1000;
    /**
     * A code is accepted by useCode while BackEnd.now() minus its sentAt is at most this value.
     */
    static final long CODE_SECONDS = 600;
    /**
     * Within this gap after a code was sent, sendCode keeps the old code instead of making a new
     * one.
     */
    static final long CODE_INTERVAL_SECONDS = 60;

    private final BackEnd backEnd;
    /**
     * Keyed by openId; insertion order means findByContact's fallback scan goes through accounts
     * oldest first.
     */
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    /** "method:subject" (also "email:", "phone:") to account. */
    private final Map<String, Integer> logins = new HashMap<>();
    /**
     * Access token to openId. One account can hold many tokens, because each login adds a pair;
     * only refreshTokens drops them.
     */
    private final Map<String, Integer> accessTokens = new HashMap<>();
    /**
     * SSO token to openId; each token has the form random.openId.expiryMillis, and the "sso" login
     * checks the third part.
     */
    private final Map<String, Integer> ssoTokens = new HashMap<>();
    /**
     * Address key ("phone:…" or "email:…") to the latest code sent to it; a new code replaces the
     * old one, and a used code is removed.
     */
    private final Map<String, Code> codes = new HashMap<>();
    /**
     * Keyed by transactionId in creation order, so payWays' scan ends on the newest order for a
     * game order id.
     */
    private final Map<String, PayOrder> payOrders = new LinkedHashMap<>();
    /**
     * The first account gets 20000001; newAccount increments this for each new account.
     */
    private int nextOpenId = 20000001;
    /**
     * Formatted into transaction ids as "D" plus ten digits, so the first order is D0000000001 and
     * the third is D0000000003.
     */
    private int nextPayOrder = 1;

    StoreApi(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    /**
     * The account an access token of this store belongs to, or null.
     */
    Integer accountOfAccessToken(String token) {
        // Both a missing bearer and an unknown token give null, which callers treat as signed out.
        return token == null ? null : accessTokens.get(token);
    }

    /**
     * The store answers errors with a numeric code; the shared checks' codes are turned into the
     * HTTP status.
     */
    JsonElement handle(Call c) {
        try {
            return route(c);
        } catch (ApiError e) {
            // Errors raised in this class already carry numeric codes and pass through unchanged.
            if (e.body.get("code").getAsJsonPrimitive().isNumber()) {
                throw e;
            }
            // A string-coded error keeps its message and gets its HTTP status as its code; for
            // example, Call.json's (400, "BAD_REQUEST", "body is not JSON") becomes (400, 400,
            // "body is not JSON").
            throw new ApiError(e.status, e.status, Call.str(e.body, "message"));
        }
    }

    private JsonElement route(Call c) {
        String region = "tw";
        String p = c.path;
        // "/store/cn/account/bindInfo".split("/", 4) gives ["", "store", "cn",
        // "account/bindInfo"], so the region is "cn" and p is "/account/bindInfo"; "/store/tw"
        // gives three parts and p becomes "/". A path outside /store/ keeps region "tw".
        if (p.startsWith("/store/")) {
            String[] parts = p.split("/", 4);
            region = parts[2];
            p = parts.length > 3 ? "/" + parts[3] : "/";
        }
        // An unknown region is answered 404 before any route is tried.
        if (!region.equals("tw") && !region.equals("cn")) {
            throw new ApiError(404, 404, "no store region " + region);
        }
        String m = c.method;
        switch (p) {
            case "/initV2":
                // The bundle id only has to be present; the answer does not depend on it.
                BackEnd.nonEmpty(c.param("bundleId"), "bundleId");
                return init(region);
            case "/account/login/encryption":
                return login(c);
            case "/account/verifycode":
            case "/account/ali/verifycode":
                // Both paths store the code under "phone:" plus the bare number, which is the key
                // the mobile login and the phone binding look up; areaId appears only in the
                // printed message.
                return sendCode("phone:" + BackEnd.nonEmpty(c.param("phone"), "phone"),
                        "SMS to +" + c.param("areaId") + " " + c.param("phone"));
            case "/account/verifyemail":
                return verifyEmail(c);
            case "/user/info/v2":
                return userInfo(account(c), region);
            case "/account/bindInfo":
                return bindInfo(account(c), region);
            case "/user/bind/email":
                return bindContact(c, "email");
            case "/user/bind/phone":
                return bindContact(c, "phone");
            case "/user/bind/wechat":
            case "/user/bind/facebook":
            case "/user/bind/google":
            case "/user/bind/apple":
                return bindThirdParty(c, p.substring("/user/bind/".length()));
            case "/user/password":
                return setPassword(c);
            case "/user/password/reset":
                return resetPassword(c);
            case "/login-manage/refresh-sso-token":
                return refreshTokens(account(c));
            case "/menubar/info":
                BackEnd.nonEmpty(c.param("bundleId"), "bundleId");
                return menuBar(region);
            case "/account/pgsBind":
                return pgsBind(c);
            case "/payment/order/create":
                return createPayOrder(c, region);
            case "/payment/payway":
                return payWays(c, region);
            case "/payment/order/notify":
                return notifyPayOrder(c);
            case "/payment/purchaseinfo":
                // A missing transactionId reaches payOrder as null and is answered 404.
                return payOrder(c.param("transactionId")).toJson();
            default:
                // The message shows the full request path, including its /store/{region} prefix.
                throw new ApiError(404, 404, m + " " + c.path);
        }
    }

    // ---- login ----

    private JsonObject init(String region) {
        JsonArray list = new JsonArray();
        // Priorities follow the array order starting at 1; for "tw" that is google 1, oneClick 2,
        // pwd 3.
        String[] methods = region.equals("cn") ? new String[]{"oneClick", "mobile", "pwd"}
                : new String[]{"google", "oneClick", "pwd"};
        for (int i = 0; i < methods.length; i++) {
            list.add(Call.obj("loginName", methods[i], "priority", i + 1));
        }
        return Call.obj("loginList", list, "displayMode", 1);
    }

    /**
     * The credential is {loginMethod, credential} encrypted with the product key. "sso" resumes an
     * account, "pwd" and "mobile" need an account password or a code sent before, any other method
     * names its account by what its provider handed over (a new account the first time).
     */
    private JsonObject login(Call c) {
        // backEnd.decrypt opens the credential; the null check below means parseObject gave no
        // object.
        JsonObject params = BackEnd.parseObject(backEnd.decrypt(BackEnd.nonEmpty(c.param("credential"), "credential")));
        if (params == null) {
            throw new ApiError(400, 400, "credential is not an object");
        }
        String method = BackEnd.nonEmpty(Call.str(params, "loginMethod"), "loginMethod");
        String credential = BackEnd.nonEmpty(Call.str(params, "credential"), "credential");
        Integer openId;
        boolean created = false;
        if (method.equals("sso")) {
            openId = ssoTokens.get(credential);
            String[] parts = credential.split("\\.");
            // The conditions short-circuit, so an unknown token fails on the lookup before its
            // expiry part is parsed. For a known token "random.20000001.<expiry>", parts[2] is the
            // expiry in milliseconds that issueTokens wrote. An expired token is refused but stays
            // in ssoTokens.
            if (openId == null || parts.length < 3 || Long.parseLong(parts[2]) < System.currentTimeMillis()) {
                throw new ApiError(403, 403, "sign-in has expired, please sign in again");
            }
        } else if (method.equals("pwd") || method.equals("inherit")) {
            // For these methods the inner credential is itself a JSON object {account, password};
            // the account can be an e-mail address or a phone number, with or without an area code
            // in front.
            JsonObject cred = BackEnd.parseObject(credential);
            String login = cred == null ? null : Call.str(cred, "account");
            openId = login == null ? null : findByContact(login);
            String password = cred == null ? null : Call.str(cred, "password");
            Account a = openId == null ? null : accounts.get(openId);
            if (a == null || a.password == null || password == null
                    || !a.password.equals(URLDecoder.decode(password, StandardCharsets.UTF_8))) {
                throw new ApiError(400, 400, "account or password is wrong");
            }
        } else if (method.equals("mobile")) {
            String decoded;
            try {
                // The credential is Base64 of "phone,code", for example "0912345678,123456";
                // without a comma the code is empty and can never match a six-digit code.
                decoded = new String(Base64.getDecoder().decode(credential), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw new ApiError(400, 400, "mobile credential is not Base64");
            }
            int comma = decoded.indexOf(',');
            String phone = comma < 0 ? decoded : decoded.substring(0, comma);
            // The code is checked before the account lookup, so a wrong code throws before any
            // account is created.
            useCode("phone:" + phone, comma < 0 ? "" : decoded.substring(comma + 1));
            openId = logins.get("phone:" + phone);
            if (openId == null) {
                // The first successful code login for a number creates its account with the phone
                // set and area left at 0.
                openId = newAccount("phone:" + phone);
                accounts.get(openId).phone = phone;
                created = true;
            }
        } else {
            // Any other method keys the account by method and subject, so the same provider
            // identity always returns to the same account, and the first time it is seen a new
            // account is created.
            String key = method + ":" + subject(params.get("credential"));
            openId = logins.get(key);
            if (openId == null) {
                openId = newAccount(key);
                created = true;
            }
        }
        Account a = accounts.get(openId);
        // Each successful login adds a fresh token pair; earlier tokens of the account stay valid.
        String[] tokens = issueTokens(a);
        return Call.obj(
                "userInfo", Call.obj("mid", a.openId, "openId", a.openId),
                "accessToken", tokens[0],
                "ssoToken", tokens[1],
                "newUserFlag", created,
                "canBind", false,
                "hasRealName", 0,
                "realNameType", 0,
                "realNameCanSkip", 1);
    }

    private int newAccount(String loginKey) {
        Account a = new Account(nextOpenId++);
        accounts.put(a.openId, a);
        logins.put(loginKey, a.openId);
        // The kind is the part before the first colon: "phone:0912345678" is recorded as kind
        // "phone". A key without a colon would make substring throw; every caller here passes one.
        a.logins.put(loginKey.substring(0, loginKey.indexOf(':')), loginKey);
        return a.openId;
    }

    /**
     * What a third-party credential names: the subject of an id token, or the credential itself.
     */
    private static String subject(JsonElement credential) {
        String token;
        if (credential.isJsonObject()) {
            JsonObject o = credential.getAsJsonObject();
            if (o.has("google_idToken") || o.has("authCode")) {
                // google_idToken wins over authCode when both are present.
                token = o.has("google_idToken") ? Call.str(o, "google_idToken") : Call.str(o, "authCode");
            } else {
                Map<String, String> sorted = new TreeMap<>();
                // Sorting by key makes the result independent of field order: {"b":"2","a":1}
                // becomes "{a=1, b=\"2\"}", with string values keeping their JSON quotes. An empty
                // object gives null and is rejected below.
                o.entrySet().forEach(e -> sorted.put(e.getKey(), e.getValue().toString()));
                token = o.size() == 0 ? null : sorted.toString();
            }
        } else {
            token = credential.getAsString();
        }
        if (token == null || token.isEmpty()) {
            throw new ApiError(400, 400, "credential is empty");
        }
        JsonObject claims = BackEnd.jwtClaims(token);
        // When the token is a JWT with a sub claim, the subject is that claim, so new id tokens
        // for the same user reach the same account; any other token is keyed by BackEnd.sha256 of
        // the token.
        return claims != null && Call.str(claims, "sub") != null ? Call.str(claims, "sub") : BackEnd.sha256(token);
    }

    private String[] issueTokens(Account a) {
        String access = backEnd.randomToken();
        // The access token has no expiry of its own; only the SSO token carries the openId and an
        // expiry 30 days ahead.
        String sso = backEnd.randomToken() + "." + a.openId + "." + (System.currentTimeMillis() + SSO_MILLIS);
        accessTokens.put(access, a.openId);
        ssoTokens.put(sso, a.openId);
        return new String[]{access, sso};
    }

    private Account account(Call c) {
        Integer openId = accountOfAccessToken(c.bearer());
        if (openId == null) {
            // bearer() also gives null for an empty token or the literal "null", so these cases
            // are answered 401 too.
            throw new ApiError(401, 401, "sign in to the store first");
        }
        return accounts.get(openId);
    }

    private Integer findByContact(String login) {
        // Exact e-mail key first, then exact phone key.
        Integer openId = logins.get("email:" + login);
        if (openId == null) {
            openId = logins.get("phone:" + login);
        }
        if (openId == null) {
            // The password dialogs may put the area code in front of the number.
            for (Account a : accounts.values()) {
                // A match allows up to four extra leading characters: login "886912345678" matches
                // a stored phone "912345678" (three extra). The first matching account in creation
                // order is returned.
                if (a.phone != null && login.endsWith(a.phone) && login.length() - a.phone.length() <= 4) {
                    return a.openId;
                }
            }
        }
        return openId;
    }

    // ---- verification codes ----

    /**
     * Makes a 6-digit code for the address; there is no SMS or mail gateway, so the message is
     * printed.
     */
    private JsonObject sendCode(String address, String delivery) {
        Code old = codes.get(address);
        long now = BackEnd.now();
        // A repeat request inside the interval answers status "2" and leaves the earlier code
        // valid, with its original sentAt.
        if (old != null && now - old.sentAt < CODE_INTERVAL_SECONDS) {
            return Call.obj("status", "2", "message", "a code was sent less than a minute ago");
        }
        // BackEnd.randomDigits(6) makes the code; it is printed to standard output instead of
        // being delivered.
        Code code = new Code(backEnd.randomDigits(6), now);
        codes.put(address, code);
        System.out.println("[backend] " + delivery + ": verification code " + code.value);
        return Call.obj("status", "1", "message", "sent");
    }

    /**
     * Mails a code, answered with the statuses the store's dialogs read: 200 sent; 404 no account
     * has the address (a password reset, signed out); 409 it belongs to another account (binding
     * it to the signed-in one); 500 a code went to it less than a minute ago.
     */
    private JsonObject verifyEmail(Call c) {
        String email = BackEnd.nonEmpty(c.param("email"), "email");
        Integer signedIn = accountOfAccessToken(c.bearer());
        Integer owner = logins.get("email:" + email);
        // A bearer that is not a known token counts as signed out. Signed out with an owned
        // address (a reset) and signed in with a free or own address (a binding) both go on to
        // send a code.
        if (signedIn == null && owner == null) {
            return Call.obj("status", 404, "message", "no account has this e-mail address");
        } else if (signedIn != null && owner != null && !owner.equals(signedIn)) {
            return Call.obj("status", 409, "message", "the e-mail address belongs to another account");
        }
        JsonObject sent = sendCode("email:" + email, "mail to " + email);
        // sendCode's "1" maps to 200, and its "2" (too soon) maps to 500.
        return Call.obj("status", "1".equals(Call.str(sent, "status")) ? 200 : 500, "message", sent.get("message"));
    }

    private void useCode(String address, String value) {
        Code code = codes.get(address);
        // A null or wrong value throws without consuming the code, so it can be retried until it
        // expires.
        if (code == null || BackEnd.now() - code.sentAt > CODE_SECONDS || !code.value.equals(value)) {
            throw new ApiError(400, 400, "verification code is wrong or expired");
        }
        // Removal makes each code single-use.
        codes.remove(address);
    }

    // ---- account ----

    private JsonObject userInfo(Account a, String region) {
        JsonArray items = new JsonArray();
        // A local array that shadows the codes field. The cn list has neither phone nor
        // bindAccount.
        String[] codes = region.equals("cn") ? new String[]{"password", "email", "loginManagement", "logout"}
                : new String[]{"password", "email", "phone", "bindAccount", "loginManagement", "logout"};
        for (String code : codes) {
            // Only password, email and phone can report 1 (set); the other items are always 0.
            int status = code.equals("password") ? (a.password != null ? 1 : 0)
                    : code.equals("email") ? (a.email != null ? 1 : 0)
                    : code.equals("phone") ? (a.phone != null ? 1 : 0) : 0;
            items.add(Call.obj("itemCode", code, "status", status));
        }
        JsonArray thirdParty = new JsonArray();
        for (String type : thirdPartyTypes(region)) {
            // A type counts as bound when the account's login map has that kind; "pgs" links are
            // not listed.
            thirdParty.add(Call.obj("itemCode", type, "status", a.logins.containsKey(type) ? 1 : 0));
        }
        return Call.obj(
                "userInfo", Call.obj("visible", true, "phone", a.phone, "area", a.area, "email", a.email,
                        "userId", String.valueOf(a.openId)),
                "itemList", items,
                "bindAccountItemList", thirdParty);
    }

    private static String[] thirdPartyTypes(String region) {
        return region.equals("cn") ? new String[]{"wechat"} : new String[]{"google", "facebook", "apple"};
    }

    private JsonArray bindInfo(Account a, String region) {
        JsonArray list = new JsonArray();
        // Local kinds come first in a fixed order, followed by the region's third-party types.
        list.add(Call.obj("type", "pwd", "bound", a.password != null));
        list.add(Call.obj("type", "email", "bound", a.email != null));
        list.add(Call.obj("type", "phone", "bound", a.phone != null));
        for (String type : thirdPartyTypes(region)) {
            list.add(Call.obj("type", type, "bound", a.logins.containsKey(type)));
        }
        return list;
    }

    private JsonObject bindContact(Call c, String kind) {
        Account a = account(c);
        String address = BackEnd.nonEmpty(c.param("account"), "account");
        // The code is consumed before the ownership check, so a 409 still uses it up. A phone code
        // is stored under the bare number, so the account param must match the number the code was
        // sent to.
        useCode(kind + ":" + address, c.param("verifyCode"));
        Integer owner = logins.get(kind + ":" + address);
        if (owner != null && owner != a.openId) {
            throw new ApiError(409, 409, "the " + kind + " belongs to another account");
        }
        // Replacing an address of the same kind frees the old one from the login table, so it no
        // longer signs in.
        String old = a.logins.put(kind, kind + ":" + address);
        if (old != null) {
            logins.remove(old);
        }
        logins.put(kind + ":" + address, a.openId);
        if (kind.equals("email")) {
            a.email = address;
        } else {
            a.phone = address;
            // Only an all-digit areaId is kept: "886" gives 886, while "+886" or a missing value
            // gives 0.
            a.area = c.param("areaId") != null && c.param("areaId").matches("\\d+") ? Integer.parseInt(c.param("areaId")) : 0;
        }
        return Call.obj("code", 200, "message", "bound");
    }

    private JsonObject bindThirdParty(Call c, String type) {
        Account a = account(c);
        String key = type + ":" + subject(c.json());
        Integer owner = logins.get(key);
        // The conflict is answered in the body with code 409 rather than thrown as an ApiError.
        if (owner != null && owner != a.openId) {
            return Call.obj("code", 409, "message", "the " + type + " account is bound to another account");
        }
        // If the account was already bound to a different subject of this type, the older key
        // stays in the login table and still leads to this account; a.logins records only the
        // newest.
        logins.put(key, a.openId);
        a.logins.put(type, key);
        // uniId is the subject, meaning the key without its "type:" prefix.
        return Call.obj("code", 200, "message", "bound", "uniId", key.substring(type.length() + 1),
                "userInfo", Call.obj("userId", a.openId, "level", 0, "levelType", 0, "hasRealName", 0,
                        "realNameType", 0));
    }

    private JsonObject setPassword(Call c) {
        Account a = account(c);
        String pwd = BackEnd.nonEmpty(c.param("pwd"), "pwd");
        // Type "1" is a change and needs the current password; any other type sets the password
        // directly. The new password is stored as sent, without the URL-decoding that
        // resetPassword applies.
        if ("1".equals(c.param("type")) && (a.password == null || !a.password.equals(c.param("old_pwd")))) {
            throw new ApiError(400, 400, "the old password is wrong");
        }
        a.password = pwd;
        return Call.obj("code", 200, "message", "password set");
    }

    private JsonObject resetPassword(Call c) {
        String login = BackEnd.nonEmpty(c.param("account"), "account");
        Integer openId = findByContact(login);
        if (openId == null) {
            throw new ApiError(404, 404, "no account " + login);
        }
        Account a = accounts.get(openId);
        // The code must have been sent to the account's stored address, not to the login as typed,
        // so an area-prefixed login still uses the code sent to the bare number. An account
        // without an e-mail address gives "email:null", which no code matches.
        String address = login.contains("@") ? "email:" + a.email : "phone:" + a.phone;
        useCode(address, c.param("verifyCode"));
        a.password = URLDecoder.decode(BackEnd.nonEmpty(c.param("password"), "password"), StandardCharsets.UTF_8);
        return Call.obj("code", 200, "message", "password reset");
    }

    /**
     * Signs the account out everywhere else: every earlier token is dropped, a new pair is issued.
     */
    private JsonObject refreshTokens(Account a) {
        // Removing through the values view deletes the map entries. The caller's own access token
        // is dropped as well and replaced by the new pair.
        accessTokens.values().removeIf(id -> id == a.openId);
        ssoTokens.values().removeIf(id -> id == a.openId);
        String[] tokens = issueTokens(a);
        return Call.obj("accessToken", tokens[0], "ssoToken", tokens[1]);
    }

    private JsonObject pgsBind(Call c) {
        Account a = account(c);
        // The auth code is wrapped as a JSON string, so subject uses its sub claim when it is a
        // JWT and its hash otherwise.
        String key = "pgs:" + subject(new JsonPrimitive(BackEnd.nonEmpty(c.param("authCode"), "authCode")));
        Integer owner = logins.get(key);
        if (owner != null && owner != a.openId) {
            // Unlike bindThirdParty, a conflict here is thrown, as 403.
            throw new ApiError(403, 403, "the game account is linked to another account");
        }
        logins.put(key, a.openId);
        a.logins.put("pgs", key);
        return Call.obj("code", 200, "message", "linked");
    }

    private JsonObject menuBar(String region) {
        JsonArray list = new JsonArray();
        list.add(Call.obj("type", "native", "content", "account", "description", "account", "priority", 1));
        list.add(Call.obj("type", "native", "content", "customer_service", "description", "cs", "priority", 2));
        // Only cn adds the two agreement entries, with priorities 3 and 4.
        if (region.equals("cn")) {
            list.add(Call.obj("type", "native", "content", "privacy_agreement", "priority", 3));
            list.add(Call.obj("type", "native", "content", "user_agreement", "priority", 4));
        }
        return Call.obj("menubar_button_list", list);
    }

    // ---- payment ----

    private JsonObject createPayOrder(Call c, String region) {
        String cpOrderId = BackEnd.nonEmpty(c.param("cp_orderid"), "cp_orderid");
        // An unknown game order still creates a payment order; its productId is then null.
        Order fcOrder = backEnd.order(cpOrderId);
        PayOrder o = new PayOrder("D" + String.format("%010d", nextPayOrder++), cpOrderId, region);
        o.currency = c.param("cp_currency");
        o.amount = c.param("cp_amount");
        o.extra = c.param("cp_extra");
        o.productId = fcOrder != null ? fcOrder.productId : null;
        // Signing in is optional here; a signed-out call leaves account null.
        o.account = accountOfAccessToken(c.bearer());
        payOrders.put(o.transactionId, o);
        return Call.obj("transactionId", o.transactionId, "cp_orderid", cpOrderId);
    }

    /**
     * Pay ways for an order, looked up by the game's order id.
     */
    private JsonObject payWays(Call c, String region) {
        // Despite the parameter name, this value is the game's order id (cp_orderid), not the
        // store's transaction id.
        String cpOrderId = BackEnd.nonEmpty(c.param("transactionId"), "transactionId");
        PayOrder order = null;
        for (PayOrder o : payOrders.values()) {
            if (o.cpOrderId.equals(cpOrderId)) {
                // There is no break, so when a game order id repeats, the newest order is the one
                // used.
                order = o;
            }
        }
        if (order == null) {
            throw new ApiError(404, 404, "no order " + cpOrderId);
        }
        JsonArray list = new JsonArray();
        // The pay ways depend on the region stored with the order, not on the region in the URL.
        if (order.region.equals("cn")) {
            list.add(Call.obj("name", "alipay", "type", 1, "subtype", 0));
            list.add(Call.obj("name", "wechat_pay", "type", 2, "subtype", 0));
        } else {
            list.add(Call.obj("name", "google_pay_new", "type", 1, "subtype", 0));
        }
        return Call.obj("transactionId", order.transactionId, "payway", list);
    }

    /**
     * The client reports its outcome; a payment would be confirmed with the channel, and no channel
     * confirms one here: a cancel stays canceled (1), a failure failed (10), a claimed payment is
     * answered as not confirmed by the channel (20).
     */
    private JsonObject notifyPayOrder(Call c) {
        PayOrder o = payOrder(c.param("transactionId"));
        String clientStatus = BackEnd.nonEmpty(c.param("status"), "status");
        // Client "2" gives 1 (canceled), "1" gives 10 (failed), and any other value gives 20. An
        // order can be reported again; the last report wins.
        o.status = clientStatus.equals("2") ? 1 : clientStatus.equals("1") ? 10 : 20;
        // payInfo is read only from the JSON body, and it is null when the body has none.
        o.payInfo = c.json().get("payInfo");
        return Call.obj("transactionId", o.transactionId, "status", o.status);
    }

    private PayOrder payOrder(String transactionId) {
        PayOrder o = transactionId == null ? null : payOrders.get(transactionId);
        if (o == null) {
            // A null id gives the message "no order null".
            throw new ApiError(404, 404, "no order " + transactionId);
        }
        return o;
    }

    // ---- records ----

    static final class Account {
        final int openId;
        /** Login kind ("google", "email", "phone", ...) to its key in the login table. */
        final Map<String, String> logins = new LinkedHashMap<>();
        String email;
        String phone;
        /**
         * Stays 0 until a phone is bound with an all-digit areaId.
         */
        int area;
        String password;

        Account(int openId) {
            this.openId = openId;
        }
    }

    static final class Code {
        final String value;
        /**
         * Taken from BackEnd.now(); the CODE_SECONDS and CODE_INTERVAL_SECONDS checks compare
         * against it.
         */
        final long sentAt;

        Code(String value, long sentAt) {
            this.value = value;
            this.sentAt = sentAt;
        }
    }

    static final class PayOrder {
        final String transactionId;
        final String cpOrderId;
        final String region;
        String currency;
        String amount;
        String extra;
        String productId;
        /**
         * The openId of the account that was signed in at creation, or null.
         */
        Integer account;
        /** -1 until the client reports; then 1 canceled, 10 failed, 20 not confirmed. */
        int status = -1;
        JsonElement payInfo;

        PayOrder(String transactionId, String cpOrderId, String region) {
            this.transactionId = transactionId;
            this.cpOrderId = cpOrderId;
            this.region = region;
        }

        JsonObject toJson() {
            // paid is always false, since no order is ever confirmed here.
            return Call.obj("transactionId", transactionId, "cp_orderid", cpOrderId, "productId", productId,
                    "currency", currency, "amount", amount, "extra", extra, "status", status, "paid", false);
        }
    }
}
