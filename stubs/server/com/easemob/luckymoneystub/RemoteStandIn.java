// Stand-in for the remote lucky-money, IM sign-in and bank-directory servers (tests and example only; not part of the SDK).
package com.easemob.luckymoneystub;

import com.easemob.luckymoneystub.StandInState.Fail;
import com.easemob.luckymoneystub.StandInState.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the remote lucky-money, IM and bank-directory servers, used only by the tests and the
 * example; not part of the SDK.
 * <p>
 * One HTTP server on 127.0.0.1 (free port) serves every path the SDK calls on its four *.example
 * hosts, routed by path whatever the host, from one {@link StandInState}. Business errors are HTTP
 * 200 envelopes {"code","message","data"}; no caching headers are ever sent. JSON uses the org.json
 * of android-all, so the stand-in runs where that is on the class path (Robolectric tests, example).
 * <p>
 * {@link #start()} also points the SDK at it: once per JVM it installs a URLStreamHandlerFactory that
 * sends https URLs of hosts ending in ".example" to http://127.0.0.1:&lt;port&gt; with the same path
 * and query, reading the port from the system property {@link #PORT_PROPERTY} on each connection.
 */
public final class RemoteStandIn {

    /** The port of the running stand-in, read by the URL handler on every connection. */
    public static final String PORT_PROPERTY = "luckymoney.standin.port";
    /** Set once the URL handler factory is installed; Robolectric loads this class once per sandbox. */
    private static final String INSTALLED_PROPERTY = "luckymoney.standin.installed";

    private static RemoteStandIn current;

    private final StandInState state = new StandInState();
    private final HttpServer server;

    private RemoteStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /**
     * Starts a fresh stand-in (empty state; one started before in this class loader is stopped),
     * points the *.example hosts at it and returns it.
     */
    public static synchronized RemoteStandIn start() {
        if (current != null) current.stop();
        try {
            final RemoteStandIn standIn = new RemoteStandIn();
            // The server thread inherits the daemon flag of the thread that starts it, so a
            // forgotten stand-in never keeps the JVM alive.
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    standIn.server.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            current = standIn;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stand-in did not start", e);
        }
        System.setProperty(PORT_PROPERTY, String.valueOf(current.port()));
        installUrlHandlerOnce();
        return current;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The last SMS captcha sent to this phone number, or to this user's phone; null if none. */
    public synchronized String smsCode(String phoneOrUserId) {
        return state.sms.get(phoneOrUserId);
    }

    /** Seeds a user's change balance, e.g. "100.00". */
    public synchronized void setBalance(String userId, String amount) {
        state.user(userId).balance = StandInState.cents(amount);
    }

    /** The user's change balance, e.g. "100.00". */
    public synchronized String balance(String userId) {
        return StandInState.money(state.user(userId).balance);
    }

    /** Seeds a user's six-digit pay password (null: none). */
    public synchronized void setPayPassword(String userId, String payPassword) {
        state.user(userId).payPwd = payPassword;
    }

    /** Every token issued so far to the user now answers code -1 (token expired). */
    public synchronized void expireToken(String userId) {
        state.expireTokens(userId);
    }

    /** The bodies posted to /log, oldest first (each a JSON array string). */
    public synchronized List<String> uploadedLogs() {
        return new ArrayList<>(state.logs);
    }

    // ---- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String token = exchange.getRequestHeaders().getFirst("x-auth-token");
        String device = exchange.getRequestHeaders().getFirst("device-id");
        int status = 200;
        String type = "application/json; charset=utf-8";
        String reply;
        synchronized (this) {
            try {
                if (path.startsWith("/app/")) {
                    type = "text/html; charset=utf-8";
                    reply = page(path);
                } else if (path.startsWith("/xy/bank/")) {
                    reply = bankDirectory(path, query);
                } else if (path.matches("/[^/]+/[^/]+/token")) {
                    String name = new JSONObject(body.trim().isEmpty() ? "{}" : body).optString("username");
                    status = name.isEmpty() ? 400 : 200;
                    reply = (name.isEmpty() ? StandInState.obj("error", "invalid_grant")
                            : StandInState.obj("access_token", state.imToken(name), "expires_in", 5184000)).toString();
                } else {
                    reply = api(path, query, body, token, device);
                }
            } catch (Fail f) {
                reply = envelope(f.code, f.getMessage(), null);
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                reply = String.valueOf(e);
            }
        }
        if (reply == null) {
            status = 404;
            reply = "not found: " + path;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The lucky-money API: enveloped replies; null for an unknown path. */
    private String api(String path, Map<String, String> q, String body, String token, String device)
            throws Exception {
        if (path.equals("/log")) {
            state.logs.add(body);
            return envelope("0000", "", null);
        }
        Map<String, String> f = form(body);
        if (path.equals("/token/easemob")) {
            // Never -1/-2 here, or the client would refresh forever.
            String id = StandInState.empty(f.get("imUserId")) ? f.get("userId") : f.get("imUserId");
            if (StandInState.empty(id)) return envelope("1001", "imUserId is required", null);
            return envelope("0000", "", StandInState.obj("token", state.issueToken(id, device)));
        } else if (path.equals("/api/auth-token")) {
            String id = StandInState.empty(f.get("reg_hongbao_user")) ? f.get("user_id") : f.get("reg_hongbao_user");
            if (StandInState.empty(id)) return StandInState.obj("code", "1001", "message", "user is required").toString();
            return StandInState.obj("token", state.issueToken(id, device)).toString();
        } else if (path.equals("/api/hongbao/settings")) {
            return envelope("0000", "", state.settings());
        } else if (path.equals("/api/hongbao/payment/card-bin")) {
            return envelope("0000", "", state.cardBin(q.get("Prefix")));
        } else if (!path.startsWith("/api/hongbao/")) {
            return null;
        }
        User u = state.auth(token, device);
        int offset = StandInState.intOf(q.get("Offset"), 0);
        int length = StandInState.intOf(q.get("Length"), 12);
        JSONObject data = null;
        switch (path.substring("/api/hongbao/".length())) {
            case "wallet": data = state.wallet(u); break;
            case "generate-id": data = state.generateId(u); break;
            case "send": data = state.send(u, f, device); break;
            case "receive": data = state.receive(u, f); break;
            case "detail": data = state.detail(u, q.get("ID"), offset, length); break;
            case "received": data = state.received(u, offset, length); break;
            case "sent": data = state.sent(u, offset, length); break;
            case "payment/money": data = StandInState.obj("Balance", StandInState.money(u.balance)); break;
            case "payment/card": data = state.card(u); break;
            case "payment/bindcard-request": data = state.bindRequest(u, f); break;
            case "payment/bindcard-verify": data = state.bindVerify(u, f); break;
            case "payment/reset-paypwd": state.resetPayPwd(u, f); break;
            case "payment/recharge-request": data = state.rechargeRequest(u, f); break;
            case "payment/recharge-verify": data = state.rechargeVerify(u, f); break;
            case "payment/withdraw": state.withdraw(u, f); break;
            case "payment/update-card-info": state.updateCard(u, f); break;
            case "payment/change-device-request": data = state.deviceRequest(u, device); break;
            case "payment/change-device-verify": state.deviceVerify(u, f); break;
            default: return null;
        }
        return envelope("0000", "", data);
    }

    /** /xy/bank/...: bare JSON arrays (and the card-bin object); null for an unknown path. */
    private String bankDirectory(String path, Map<String, String> q) throws Exception {
        String[] parts = path.split("/");
        if (path.equals("/xy/bank/prov")) return state.provinces().toString();
        if (parts.length == 6 && parts[3].equals("prov") && parts[5].equals("city")) {
            return state.cities(parts[4]).toString();
        }
        if (path.equals("/xy/bank/subbank")) {
            return state.branches(q.get("cno"), q.get("bankno"), q.get("bankname")).toString();
        }
        if (parts.length == 5 && parts[3].equals("card-bin")) {
            String[] bin = StandInState.bin(parts[4]);
            return (bin == null ? StandInState.obj("code", "3008", "message", "暂不支持该银行卡")
                    : StandInState.obj("BkIdName", bin[2])).toString();
        }
        return null;
    }

    /** The four web pages: path, title, text. */
    private static final String[][] PAGES = {
            {"/app/qa", "常见问题", "<h3>怎样领取红包？</h3><p>点开聊天中的红包即可领取，金额存入零钱。</p>"
                    + "<h3>零钱可以提现吗？</h3><p>绑定银行卡并设置支付密码后，可将零钱提现到银行卡。</p>"},
            {"/app/bills", "交易记录", "<p>发出和收到的红包请在“红包记录”中查看。</p>"},
            {"/app/register/agreement", "用户服务协议", "<p>使用红包服务即表示您同意本协议，请妥善保管支付密码。</p>"},
            {"/app/insurance/agreement", "资金安全保障协议", "<p>因账户被盗造成的资金损失，经核实后全额赔付。</p>"}};

    private static String page(String path) {
        for (String[] p : PAGES) {
            if (p[0].equals(path)) {
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p[1]
                        + "</title></head><body><h2>" + p[1] + "</h2>" + p[2] + "</body></html>";
            }
        }
        return null;
    }

    private static String envelope(String code, String message, JSONObject data) {
        return StandInState.obj("code", code, "message", message, "data", data == null ? JSONObject.NULL : data)
                .toString();
    }

    /** Parses "k1=v1&k2=v2&" (form body or raw query), URL-decoded as UTF-8. */
    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (s == null) return map;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    // ---- pointing the SDK's https URLs at the stand-in

    /**
     * URL.setURLStreamHandlerFactory can be called once per JVM, while Robolectric loads this class
     * once per sandbox: the system properties (one per JVM) guard it, and the handler reads the port
     * anew on each connection so a later start() only has to update the property.
     */
    private static void installUrlHandlerOnce() {
        synchronized (System.getProperties()) {
            if (System.getProperty(INSTALLED_PROPERTY) != null) return;
            final URL platformHttps;
            try {
                // Made before the factory is set, so it keeps the JDK's own https handler.
                platformHttps = new URL("https://localhost/");
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    return "https".equals(protocol) ? new ExampleHostHandler(platformHttps) : null;
                }
            });
            System.setProperty(INSTALLED_PROPERTY, "true");
        }
    }

    /** https: *.example goes to the stand-in as plain http; any other host to the JDK handler. */
    private static final class ExampleHostHandler extends URLStreamHandler {
        private final URL platformHttps;

        ExampleHostHandler(URL platformHttps) {
            this.platformHttps = platformHttps;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            if (!u.getHost().endsWith(".example")) {
                return new URL(platformHttps, u.toExternalForm()).openConnection();
            }
            String port = System.getProperty(PORT_PROPERTY);
            if (port == null) throw new IOException("lucky-money stand-in not started");
            // A plain HttpURLConnection, which is what Volley's HurlStack casts to.
            return new URL("http", "127.0.0.1", Integer.parseInt(port), u.getFile()).openConnection(Proxy.NO_PROXY);
        }

        @Override
        protected InetAddress getHostAddress(URL u) {
            // URL.equals/hashCode must not look the *.example names up in DNS.
            return u.getHost().endsWith(".example") ? null : super.getHostAddress(u);
        }
    }
}
