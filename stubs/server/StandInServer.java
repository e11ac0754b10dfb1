// Stand-in for the app's server, on this machine: the encoded config, the WeChat login gate and the pay orders.
package server;

import com.lt.app.AppUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import c6.Codec;

/**
 * GET gate/config/ gives the config encoded with the app key, always a trial (pd below 1). POST gate/wxlogin/ (id, code) gives
 * the login. POST gate/wxpay/, gate/alipay/ and gate/unionpay/ (amount in cents) make an order:
 * {"e":0,"d":order}, or {"e":1,"m":reason} for a bad amount.
 */
public final class StandInServer {
    public final HttpServer server;
    public volatile String config;
    public final String key;
    private final AtomicInteger orders = new AtomicInteger();

    public StandInServer(int port, String config, String key) throws IOException {
        this.config = config;
        this.key = key;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/gate/config/", exchange -> send(exchange, Codec.xor(trial(this.config).getBytes(StandardCharsets.UTF_8), this.key)));
        server.createContext("/gate/wxlogin/", exchange -> {
            Map<String, String> form = form(exchange);
            JSONObject answer = new JSONObject();
            put(answer, "id", form.get("id"));
            put(answer, "openid", "o" + AppUtils.md5(form.get("code")).substring(0, 16));
            send(exchange, answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/gate/wxpay/", exchange -> order(exchange, "wx"));
        server.createContext("/gate/alipay/", exchange -> order(exchange, "ali"));
        server.createContext("/gate/unionpay/", exchange -> order(exchange, "union"));
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void order(HttpExchange exchange, String kind) throws IOException {
        Map<String, String> form = form(exchange);
        JSONObject answer = new JSONObject();
        long amount;
        try {
            amount = Long.parseLong(form.get("amount"));
        } catch (Exception e) {
            amount = 0;
        }
        if (amount <= 0) {
            put(answer, "e", 1);
            put(answer, "m", "invalid amount");
        } else {
            String id = kind + System.currentTimeMillis() + "-" + orders.incrementAndGet();
            put(answer, "e", 0);
            if ("wx".equals(kind)) {
                JSONObject order = new JSONObject();
                put(order, "appid", "wx-stand-in");
                put(order, "partnerid", "1000");
                put(order, "prepayid", id);
                put(order, "noncestr", AppUtils.md5(id).substring(0, 16));
                put(order, "package", "Sign=WXPay");
                put(order, "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                put(order, "sign", AppUtils.md5(id + amount));
                put(answer, "d", order);
            } else if ("ali".equals(kind)) {
                JSONObject order = new JSONObject();
                put(order, "orderString", "out_trade_no=" + id + "&total_amount=" + amount);
                put(answer, "d", order);
            } else {
                put(answer, "d", id);
            }
        }
        send(exchange, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The config as served: a trial (pd below 1) whatever it says.
     */
    private static String trial(String config) {
        try {
            JSONObject json = new JSONObject(config);
            return json.optInt("pd") < 1 ? config : json.put("pd", 0).toString();
        } catch (Exception e) {
            return config;
        }
    }

    private static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (Exception ignored) {
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            for (String pair : out.toString("UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
