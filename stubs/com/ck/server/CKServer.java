// Stand-in for the CK publisher's backend, the server behind OL_HOST, Event_URL and SdkSwichUrl in
// src/main/assets/developer_config.properties, which can't be had here: one small HTTP server on
// 127.0.0.1 that answers the endpoints the SDK calls from what it receives and what it holds, and keeps
// what arrives (event batches, role data, crash reports) where tests and the start can read it.
// It also keeps the CK accounts (ApiClient's /ck/user/app/ calls): accounts, MD5 passwords, tokens,
// bindings, and the email codes and captcha texts it "sends", which it also prints for a person.
// For Google Play purchases it makes orders for the products it sells, lists their store product codes,
// and checks the store's receipts against the orders it made. It logs in Google and Facebook accounts
// (/netpay/login/{sdk}/) as CK accounts bound to their third-party ids.
package com.ck.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CKServer {

    // what has arrived
    public final List<JSONArray> eventBatches = Collections.synchronizedList(new ArrayList<JSONArray>());
    public final List<JSONObject> roles = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> crashReports = Collections.synchronizedList(new ArrayList<JSONObject>());
    // what it serves: the operations activities, each with its activityId
    public final List<JSONObject> activities = Collections.synchronizedList(new ArrayList<JSONObject>());
    // minutes until the SDK's next event upload
    public volatile int eventInterval = 3;
    // while false, event batches and crash reports are refused
    public volatile boolean accepting = true;

    // the CK accounts, by uid, in the order they were created
    public final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<String, Account>());
    // every login token and access token handed out, with the uid it stands for (remove one to make it invalid)
    public final Map<String, String> loginTokens = Collections.synchronizedMap(new HashMap<String, String>());
    public final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<String, String>());
    // the last code sent to each email address or phone number; a code is gone once it has been used
    public final Map<String, String> emailCodes = Collections.synchronizedMap(new HashMap<String, String>());
    // the last captcha text drawn for each account name
    public final Map<String, String> captchas = Collections.synchronizedMap(new HashMap<String, String>());
    // what /27 answers: whether a guest must bind before switching accounts
    public volatile boolean forcedBind = false;

    // the products it sells: the game's product id -> the store's product code (payCode)
    public final Map<String, String> products = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    // the orders it made, by orderId: the order request
    public final Map<String, JSONObject> orders = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    // the receipts it accepted
    public final List<JSONObject> receipts = Collections.synchronizedList(new ArrayList<JSONObject>());
    // while above 0, a receipt check answers -1 (try again later) and counts down
    public volatile int receiptChecksDeferred = 0;

    public static final int SUCCESS = 2000;
    public static final int WRONG_PASSWORD = 2001;
    public static final int NO_ACCOUNT = 2002;
    public static final int NAME_TAKEN = 2003;
    public static final int WRONG_CODE = 2004;
    public static final int EMAIL_TAKEN = 2006;
    public static final int BAD_TOKEN = 2008;
    public static final int WRONG_CAPTCHA = 2009;
    public static final int THIRD_ID_TAKEN = 2010;
    public static final int EMAIL_MISMATCH = 2016;
    public static final int BAD_REQUEST = 2017;
    public static final int ALREADY_BOUND = 2020;

    // platforms, as ThirdPlatFromType.index; an account's bindState has bit 1 << (platform - 1) for each one bound
    public static final int CK = 1;
    public static final int FACEBOOK = 2;
    public static final int GOOGLE = 3;
    public static final int TWITTER = 4;

    public static class Account {
        public String uid;
        // "" while not bound to a CK account name
        public String name = "";
        public String passwordMd5 = "";
        public String email = "";
        public String phone = "";
        public long bindState;
        // the last ones handed out
        public String loginToken;
        public String token;
        // how many times it has logged in
        public int number;
        // "yyyy-MM-dd HH:mm:ss"
        public String created;
        // platform -> third-party id
        public final Map<Integer, String> thirdIds = new HashMap<Integer, String>();
    }

    private static final String ACCOUNT_PATH = "/ck/user/app/";
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String CAPTCHA_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final HttpServer server;
    private final String base;
    private int nextOrder = 1;
    private final Map<String, Endpoint> accountEndpoints = new HashMap<String, Endpoint>();
    private final Random random = new Random();
    private int nextUid = 100001;

    private interface Endpoint {
        String answer(String body) throws JSONException;
    }

    // an account call: the request's JSON in, the answer's JSON out; a missing or ill-typed field is a 2017
    private interface AccountEndpoint {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    public CKServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + port;
        server.createContext("/app/getActivity", handler(new Endpoint() {
            public String answer(String body) throws JSONException {
                // the activities whose id is asked for, or all of them
                String activityId = new JSONObject(body).optString("activityId");
                JSONArray found = new JSONArray();
                synchronized (activities) {
                    for (JSONObject activity : activities) {
                        if (activityId.isEmpty() || activityId.equals(activity.optString("activityId"))) {
                            found.put(activity);
                        }
                    }
                }
                return found.toString();
            }
        }));
        server.createContext("/netpay/role", handler(new Endpoint() {
            public String answer(String body) throws JSONException {
                JSONObject request = new JSONObject(body);
                roles.add(request.getJSONObject("role"));
                return new JSONObject().put("resultCode", 0).toString();
            }
        }));
        server.createContext("/api/log/affair", handler(new Endpoint() {
            public String answer(String body) throws JSONException {
                if (!accepting) {
                    return new JSONObject().put("resultCode", -1).put("errMsg", "refused").toString();
                }
                JSONArray batch = new JSONArray(body);
                eventBatches.add(batch);
                return new JSONObject().put("resultCode", 0)
                        .put("result", new JSONObject().put("time", eventInterval).put("count", batch.length())).toString();
            }
        }));
        server.createContext("/api/log/error", handler(new Endpoint() {
            public String answer(String body) throws JSONException {
                if (!accepting) {
                    return new JSONObject().put("code", "1").toString();
                }
                crashReports.add(new JSONObject(body));
                return new JSONObject().put("code", "0").toString();
            }
        }));
        // the store product codes of the products it sells (GooglePlaySDK's currency list)
        server.createContext("/ck/online/app/init", handler(new Endpoint() {
            public String answer(String body) throws JSONException {
                JSONArray payCodes = new JSONArray();
                synchronized (products) {
                    for (Map.Entry<String, String> product : products.entrySet()) {
                        payCodes.put(new JSONObject().put("productid", product.getKey()).put("payCode", product.getValue()));
                    }
                }
                return new JSONObject().put("result", new JSONObject().put("code", 0)).put("payCode", payCodes).toString();
            }
        }));
        // an order for a product it sells, made for a CK account
        server.createContext("/netpay/pay/", handler(new Endpoint() {
            public String answer(String body) throws JSONException {
                JSONObject request = new JSONObject(body);
                if (!accounts.containsKey(request.optString("userId"))) {
                    return new JSONObject().put("resultCode", 1).put("errMsg", "unknown user").toString();
                }
                String payCode = products.get(request.optString("productId"));
                if (payCode == null) {
                    return new JSONObject().put("resultCode", 2).put("errMsg", "unknown product").toString();
                }
                String orderId;
                synchronized (orders) {
                    orderId = "CK" + (nextOrder++);
                    orders.put(orderId, request);
                }
                return new JSONObject().put("resultCode", 0).put("errMsg", "").put("result", new JSONObject()
                        .put("orderId", orderId).put("payCode", payCode)
                        .put("callBackUrl", base + "/netpay/check/googleplay/")).toString();
            }
        }));
        // a store receipt: accepted when the payload names an order it made
        server.createContext("/netpay/check/googleplay/", handler(new Endpoint() {
            public String answer(String body) throws JSONException {
                JSONObject receipt = new JSONObject(body);
                if (receiptChecksDeferred > 0) {
                    receiptChecksDeferred--;
                    return new JSONObject().put("resultCode", -1).put("errMsg", "try again").toString();
                }
                String payload = new JSONObject(receipt.getString("validation")).optString("developerPayload");
                if (!orders.containsKey(payload.split(";")[0]) || receipt.optString("sign").isEmpty()) {
                    return new JSONObject().put("resultCode", 3).put("errMsg", "unknown receipt").toString();
                }
                receipts.add(receipt);
                return new JSONObject().put("resultCode", 0).toString();
            }
        }));
        // a Google ("google") or Facebook ("fb") account, logged in as the CK account bound to its id
        server.createContext("/netpay/login/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                final String sdk = exchange.getRequestURI().getPath().substring("/netpay/login/".length()).replace("/", "");
                handler(new Endpoint() {
                    public String answer(String body) throws JSONException {
                        JSONObject request = new JSONObject(body);
                        return thirdPartyLogin(sdk, request.optString("userId"), request.optString("google".equals(sdk) ? "idToken" : "token"));
                    }
                }).handle(exchange);
            }
        });
        accountEndpoints();
        server.createContext(ACCOUNT_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String call = exchange.getRequestURI().getPath().substring(ACCOUNT_PATH.length());
                if (call.equals("vcImage")) {
                    captcha(exchange);
                    return;
                }
                Endpoint endpoint = accountEndpoints.get(call);
                if (endpoint == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                handler(endpoint).handle(exchange);
            }
        });
        server.start();
    }

    private void accountEndpoints() {
        // 20: a new guest account, logged in
        account(20, new AccountEndpoint() {
            public JSONObject answer(JSONObject request) throws JSONException {
                return login(newAccount(), true);
            }
        });
        // 21: login again with the uid and the login token it was given
        account(21, new AccountEndpoint() {
            public JSONObject answer(JSONObject request) throws JSONException {
                JSONObject user = request.getJSONObject("user");
                Account account = accounts.get(user.getString("n"));
                if (account == null) {
                    return result(NO_ACCOUNT);
                }
                if (!account.uid.equals(loginTokens.get(request.getJSONObject("session").getString("d")))) {
                    return result(BAD_TOKEN);
                }
                return login(account, false);
            }
        });
        // 24: login with a CK account name and password, or with a third-party id (a new account for a new id)
        account(24, new AccountEndpoint() {
            public JSONObject answer(JSONObject request) throws JSONException {
                JSONObject user = request.getJSONObject("user");
                int platform = user.getInt("p");
                String id = required(user, "a");
                if (platform == CK) {
                    Account account = byName(id);
                    if (account == null) {
                        return result(NO_ACCOUNT);
                    }
                    if (!account.passwordMd5.equalsIgnoreCase(required(user, "b"))) {
                        return result(WRONG_PASSWORD);
                    }
                    return login(account, false);
                }
                if (platform < FACEBOOK || platform > TWITTER) {
                    return result(BAD_REQUEST);
                }
                Account account = byThirdId(platform, id);
                if (account != null) {
                    return login(account, false);
                }
                account = newAccount();
                account.thirdIds.put(platform, id);
                account.bindState = bit(platform);
                return login(account, true);
            }
        });
        // 22: bind a third-party id to the logged-in account
        account(22, new AccountEndpoint() {
            public JSONObject answer(JSONObject request) throws JSONException {
                JSONObject user = request.getJSONObject("user");
                int platform = user.getInt("p");
                String id = required(user, "a");
                if (platform < FACEBOOK || platform > TWITTER) {
                    return result(BAD_REQUEST);
                }
                Account account = accounts.get(user.getString("n"));
                if (account == null) {
                    return result(NO_ACCOUNT);
                }
                if (!account.uid.equals(loginTokens.get(request.getJSONObject("session").getString("d")))) {
                    return result(BAD_TOKEN);
                }
                Account owner = byThirdId(platform, id);
                if (owner != null && owner != account) {
                    return result(THIRD_ID_TAKEN);
                }
                if (account.thirdIds.containsKey(platform)) {
                    return result(ALREADY_BOUND);
                }
                account.thirdIds.put(platform, id);
                account.bindState |= bit(platform);
                return result(SUCCESS).put("user", user(account));
            }
        });
        // 23: give the logged-in account (a guest or a third-party one) a CK name, password and email
        account(23, new AccountEndpoint() {
            public JSONObject answer(JSONObject request) throws JSONException {
                JSONObject user = request.getJSONObject("user");
                String name = required(user, "a");
                String password = required(user, "b");
                String email = user.getString("d");
                if (!EMAIL.matcher(email).matches()) {
                    return result(BAD_REQUEST);
                }
                Account account = accounts.get(user.getString("n"));
                if (account == null) {
                    return result(NO_ACCOUNT);
                }
                if (!account.uid.equals(loginTokens.get(request.getJSONObject("session").getString("d")))) {
                    return result(BAD_TOKEN);
                }
                if ((account.bindState & bit(CK)) != 0) {
                    return result(ALREADY_BOUND);
                }
                if (byName(name) != null) {
                    return result(NAME_TAKEN);
                }
                if (emailUsedByOther(email, account)) {
                    return result(EMAIL_TAKEN);
                }
                if (!useCode(email, request)) {
                    return result(WRONG_CODE);
                }
                account.name = name;
                account.passwordMd5 = password.toLowerCase();
                account.email = email;
                account.bindState |= bit(CK);
                return result(SUCCESS).put("user", user(account));
            }
        });
        // 26: a new CK account, logged in
        account(26, new AccountEndpoint() {
            public JSONObject answer(JSONObject request) throws JSONException {
                JSONObject user = request.getJSONObject("user");
                String name = required(user, "a");
                String password = required(user, "b");
                String email = user.getString("d");
                if (!EMAIL.matcher(email).matches()) {
                    return result(BAD_REQUEST);
                }
                if (byName(name) != null) {
                    return result(NAME_TAKEN);
                }
                if (emailUsedByOther(email, null)) {
                    return result(EMAIL_TAKEN);
                }
                if (!useCode(email, request)) {
                    return result(WRONG_CODE);
                }
                Account account = newAccount();
                account.name = name;
                account.passwordMd5 = password.toLowerCase();
                account.email = email;
                account.bindState = bit(CK);
                return login(account, true);
            }
        });
        // 4 and 25: send a code to an email address (user.d) or a phone number (user.e)
        AccountEndpoint sendCode = new AccountEndpoint() {
            public JSONObject answer(JSONObject request) throws JSONException {
                JSONObject user = request.getJSONObject("user");
                String to = user.optString("d");
                if (to.isEmpty()) {
                    to = required(user, "e");
                } else if (!EMAIL.matcher(to).matches()) {
                    return result(BAD_REQUEST);
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                emailCodes.put(to, code);
                System.out.println("CKServer: code " + code + " sent to " + to);
                return result(SUCCESS);
            }
        };
        account(4, sendCode);
        account(25, sendCode);
        // 6: change the password of a logged-in CK account
        account(6, new AccountEndpoint() {
            public JSONObject answer(JSONObject request) throws JSONException {
                JSONObject user = request.getJSONObject("user");
                String password = required(user, "b");
                Account account = byName(required(user, "a"));
                if (account == null) {
                    return result(NO_ACCOUNT);
                }
                if (!account.uid.equals(tokens.get(request.getJSONObject("session").getString("a")))) {
                    return result(BAD_TOKEN);
                }
                if (!account.passwordMd5.equalsIgnoreCase(required(user, "g"))) {
                    return result(WRONG_PASSWORD);
                }
                account.passwordMd5 = password.toLowerCase();
                return result(SUCCESS);
            }
        });
        // 7: set a forgotten password with a code sent to the account's email (user.d) or phone (user.e)
        account(7, new AccountEndpoint() {
            public JSONObject answer(JSONObject request) throws JSONException {
                JSONObject user = request.getJSONObject("user");
                String password = required(user, "b");
                String to = user.optString("d");
                if (to.isEmpty()) {
                    to = required(user, "e");
                }
                Account account = byName(required(user, "a"));
                if (account == null) {
                    return result(NO_ACCOUNT);
                }
                // the client may send the email in user.e (ModifyPasswordDialog), so either one matches
                if (!to.equalsIgnoreCase(account.email) && !to.equals(account.phone)) {
                    return result(EMAIL_MISMATCH);
                }
                if (!useCode(to, request)) {
                    return result(WRONG_CODE);
                }
                account.passwordMd5 = password.toLowerCase();
                return result(SUCCESS);
            }
        });
        // 8: bind (or change) the email of a logged-in CK account
        account(8, new AccountEndpoint() {
            public JSONObject answer(JSONObject request) throws JSONException {
                JSONObject user = request.getJSONObject("user");
                String email = user.getString("d");
                if (!EMAIL.matcher(email).matches()) {
                    return result(BAD_REQUEST);
                }
                Account account = byName(required(user, "a"));
                if (account == null) {
                    return result(NO_ACCOUNT);
                }
                if (!account.uid.equals(tokens.get(request.getJSONObject("session").getString("a")))) {
                    return result(BAD_TOKEN);
                }
                if (emailUsedByOther(email, account)) {
                    return result(EMAIL_TAKEN);
                }
                if (!useCode(email, request)) {
                    return result(WRONG_CODE);
                }
                account.email = email;
                return result(SUCCESS).put("user", user(account));
            }
        });
        // 14: is the captcha right; 13: the same, then where a code can be sent
        account(14, new AccountEndpoint() {
            public JSONObject answer(JSONObject request) throws JSONException {
                Account account = byName(required(request.getJSONObject("user"), "a"));
                if (account == null) {
                    return result(NO_ACCOUNT);
                }
                return result(captchaRight(account, request) ? SUCCESS : WRONG_CAPTCHA);
            }
        });
        account(13, new AccountEndpoint() {
            public JSONObject answer(JSONObject request) throws JSONException {
                Account account = byName(required(request.getJSONObject("user"), "a"));
                if (account == null) {
                    return result(NO_ACCOUNT);
                }
                if (!captchaRight(account, request)) {
                    return result(WRONG_CAPTCHA);
                }
                return result(SUCCESS).put("user", new JSONObject()
                        .put("a", account.name).put("d", account.email).put("e", account.phone));
            }
        });
        // 15: the email of a logged-in CK account
        account(15, new AccountEndpoint() {
            public JSONObject answer(JSONObject request) throws JSONException {
                Account account = byName(required(request.getJSONObject("user"), "a"));
                if (account == null) {
                    return result(NO_ACCOUNT);
                }
                if (!account.uid.equals(tokens.get(request.getJSONObject("session").getString("a")))) {
                    return result(BAD_TOKEN);
                }
                return result(SUCCESS).put("user", new JSONObject()
                        .put("a", account.name).put("d", account.email).put("e", account.phone));
            }
        });
        // 27: result.a 0 = no forced bind, 1 = forced
        account(27, new AccountEndpoint() {
            public JSONObject answer(JSONObject request) throws JSONException {
                return new JSONObject().put("result", new JSONObject()
                        .put("a", forcedBind ? 1 : 0).put("b", forcedBind ? "forced bind" : "not forced"));
            }
        });
    }

    private void account(int call, final AccountEndpoint endpoint) {
        accountEndpoints.put(call + "/0/0", new Endpoint() {
            public String answer(String body) {
                try {
                    synchronized (accounts) {
                        return endpoint.answer(new JSONObject(body)).toString();
                    }
                } catch (JSONException e) {
                    return "{\"result\":{\"a\":" + BAD_REQUEST + ",\"b\":\"" + message(BAD_REQUEST) + "\"}}";
                }
            }
        });
    }

    // vcImage: a new 4-letter captcha for the account user.a, answered as a PNG
    private void captcha(HttpExchange exchange) throws IOException {
        String name = "";
        try {
            name = new JSONObject(read(exchange.getRequestBody())).getJSONObject("user").optString("a");
        } catch (JSONException e) {
            // drawn for "" then
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(CAPTCHA_LETTERS.charAt(random.nextInt(CAPTCHA_LETTERS.length())));
        }
        captchas.put(name, text.toString());
        System.out.println("CKServer: captcha " + text + " for account " + name);

        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.LIGHT_GRAY);
        for (int i = 0; i < 6; i++) {
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        g.drawString(text.toString(), 14, 29);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);

        byte[] bytes = png.toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // refused without the id and the sign-in token that vouches for it
    private String thirdPartyLogin(String sdk, String thirdId, String signInToken) throws JSONException {
        int platform = "google".equals(sdk) ? GOOGLE : "fb".equals(sdk) ? FACEBOOK : 0;
        if (platform == 0 || thirdId.isEmpty() || signInToken.isEmpty()) {
            return new JSONObject().put("resultCode", 1).put("errMsg", "sign-in not verified").toString();
        }
        Account account;
        synchronized (accounts) {
            account = byThirdId(platform, thirdId);
            if (account == null) {
                account = newAccount();
                account.thirdIds.put(platform, thirdId);
                account.bindState |= bit(platform);
            }
            JSONObject session = login(account, false).getJSONObject("session");
            return new JSONObject().put("resultCode", 0).put("errMsg", "").put("result", new JSONObject()
                    .put("uid", account.uid).put("token", session.getString("a"))
                    .put("ckAccount", account.name).put("ckPass", "")).toString();
        }
    }

    private Account newAccount() {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        accounts.put(account.uid, account);
        return account;
    }

    // fresh tokens, one more login; s = 1 if this call created the account
    private JSONObject login(Account account, boolean created) throws JSONException {
        account.loginToken = UUID.randomUUID().toString();
        account.token = UUID.randomUUID().toString();
        loginTokens.put(account.loginToken, account.uid);
        tokens.put(account.token, account.uid);
        account.number++;
        return result(SUCCESS)
                .put("user", user(account).put("q", account.number).put("r", account.created).put("s", created ? 1 : 0))
                .put("session", new JSONObject().put("a", account.token).put("d", account.loginToken));
    }

    // a field that must be there and not be empty
    private static String required(JSONObject object, String key) throws JSONException {
        String value = object.getString(key);
        if (value.isEmpty()) {
            throw new JSONException(key + " is empty");
        }
        return value;
    }

    private static JSONObject user(Account account) throws JSONException {
        return new JSONObject().put("a", account.name).put("d", account.email).put("e", account.phone)
                .put("n", account.uid).put("o", account.bindState);
    }

    private static JSONObject result(int code) throws JSONException {
        return new JSONObject().put("result", new JSONObject().put("a", code).put("b", message(code)));
    }

    private static String message(int code) {
        switch (code) {
            case SUCCESS: return "success";
            case WRONG_PASSWORD: return "wrong password";
            case NO_ACCOUNT: return "account does not exist";
            case NAME_TAKEN: return "account name already taken";
            case WRONG_CODE: return "wrong or expired verification code";
            case EMAIL_TAKEN: return "email already used";
            case BAD_TOKEN: return "login expired";
            case WRONG_CAPTCHA: return "wrong picture code";
            case THIRD_ID_TAKEN: return "already bound to another account";
            case EMAIL_MISMATCH: return "email does not match the account";
            case ALREADY_BOUND: return "account already bound";
            default: return "invalid request";
        }
    }

    private static long bit(int platform) {
        return 1L << (platform - 1);
    }

    private Account byName(String name) {
        for (Account account : accounts.values()) {
            if (!name.isEmpty() && account.name.equals(name)) {
                return account;
            }
        }
        return null;
    }

    private Account byThirdId(int platform, String id) {
        for (Account account : accounts.values()) {
            if (id.equals(account.thirdIds.get(platform))) {
                return account;
            }
        }
        return null;
    }

    private boolean emailUsedByOther(String email, Account account) {
        for (Account other : accounts.values()) {
            if (other != account && other.email.equalsIgnoreCase(email)) {
                return true;
            }
        }
        return false;
    }

    // is verify.a the last code sent to that address; if so it is used up
    private boolean useCode(String to, JSONObject request) throws JSONException {
        String code = request.getJSONObject("verify").getString("a");
        if (code.isEmpty() || !code.equals(emailCodes.get(to))) {
            return false;
        }
        emailCodes.remove(to);
        return true;
    }

    private boolean captchaRight(Account account, JSONObject request) throws JSONException {
        String text = request.getJSONObject("verify").getString("a");
        return !text.isEmpty() && text.equalsIgnoreCase(captchas.get(account.name));
    }

    private HttpHandler handler(final Endpoint endpoint) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = 200;
                String answer;
                try {
                    answer = endpoint.answer(read(exchange.getRequestBody()));
                } catch (JSONException e) {
                    status = 400;
                    answer = "{\"resultCode\":-1,\"errMsg\":\"bad request\"}";
                }
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        };
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    public void stop() {
        server.stop(0);
    }
}
