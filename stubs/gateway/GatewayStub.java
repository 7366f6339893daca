/*
 * Stand-in for the payment gateway, an outside server that can't be had here. A small HTTP server on
 * 127.0.0.1 for the tests and the example: it serves the endpoints that PayUtil posts to under one
 * path prefix per host (/cashier, /nft-single, /nft-multi) and answers from each request.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GatewayStub {
    private static final String[] HOSTS = {"cashier", "nft-single", "nft-multi"};
    private static final String[] ORDER_KEYS = {"mer_no", "mer_order_no", "order_amt", "product_code", "sign"};

    private final HttpServer server;
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** Each request received, as its path, a space and its body. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    /** Starts the stand-in on the given port, 0 for any free one. */
    public GatewayStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String host : HOSTS) {
            server.createContext("/" + host + "/gateway/", this::handle);
        }
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url(String host) {
        return "http://127.0.0.1:" + port() + "/" + host;
    }

    /** Points PayUtil's three hosts here. PayUtil reads them once, when it is first loaded. */
    public void pointPayUtilHere() {
        System.setProperty("paytypelibrary.host.cashier", url("cashier"));
        System.setProperty("paytypelibrary.host.nftSingle", url("nft-single"));
        System.setProperty("paytypelibrary.host.nftMulti", url("nft-multi"));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(path + " " + body);
        int split = path.indexOf("/gateway/");
        JSONObject answer;
        try {
            answer = answer(path.substring(1, split), path.substring(split), new JSONObject(body));
        } catch (JSONException e) {
            answer = error("000001", "请求不是JSON: " + e.getMessage());
        }
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer to one request, or null for an endpoint that the gateway does not have. */
    private JSONObject answer(String host, String endpoint, JSONObject request) throws JSONException {
        if ("/gateway/api".equals(endpoint) || "/gateway/quick".equals(endpoint)) {
            for (String key : ORDER_KEYS) {
                if (!request.has(key)) {
                    return error("000002", "缺少参数[" + key + "]");
                }
            }
            String token = host + "-" + request.getString("mer_order_no") + "-" + (orders.size() + 1);
            if ("02020004".equals(request.getString("product_code"))) {
                token = "intent://pay/" + token + "#Intent;scheme=gatewaystub;end";
            }
            orders.put(token, request);
            return ok(new JSONObject().put("token_id", token));
        }
        if (!endpoint.startsWith("/gateway/order/")) {
            return null;
        }
        JSONObject order = orders.get(request.optString("token_id"));
        if (order == null) {
            return error("000003", "无效的[token_id]");
        }
        String tradeNo = "TN" + order.getString("mer_order_no");
        switch (endpoint) {
            case "/gateway/order/mixedpay":
                if ("06030001".equals(order.getString("product_code"))) {
                    return ok("<html><body><a href=\"sandh5payres://paid\">" + tradeNo + "</a></body></html>");
                }
                return ok(new JSONObject().put("tradeNo", tradeNo).put("qrCode", "sandpay:" + tradeNo).toString());
            case "/gateway/order/memberWallet":
                return ok(new JSONObject().put("jumpUrl", url(host) + "/wallet?tn=" + tradeNo).toString());
            case "/gateway/order/linkCodePayment":
                return ok(new JSONObject().put("qrCode", url(host) + "/link?tn=" + tradeNo).toString());
            case "/gateway/order/quickPayment":
                return ok(url(host) + "/quickpay?tn=" + tradeNo);
            default:
                return null;
        }
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("ret_code", "000000").put("ret_msg", "成功").put("data", data);
    }

    private static JSONObject error(String code, String message) {
        try {
            return new JSONObject().put("ret_code", code).put("ret_msg", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
