/*
 * Stand-in for the app's own server, which can't be had here: it answers the four calls that the
 * bank-card and pay-password screens make, keeping its state in memory, keyed by access_token.
 * Run: java stubs/BankServer.java <port>   (0 picks a free port; the first line printed gives the address)
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Serves four paths on the loopback address: each request's query string is URL-decoded into a
 * map, passed to its handler, and the handler's JSON text goes back with status 200, failures
 * included as resultCode 0. State lives in static concurrent maps shared by all handlers. A sent
 * code is kept per area code and phone, and adding a card or setting the pay password needs it as
 * randcode. Deleting a card needs a pay password stored for that access_token, a secret equal to
 * the MD5 hex of time, money and that stored value joined, and a card whose recorded owner is the
 * same token.
 */
public class BankServer {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger NEXT_CARD_ID = new AtomicInteger(1);
    /** access_token -> MD5 of the pay password */
    private static final Map<String, String> PAY_PASSWORDS = new ConcurrentHashMap<>();
    /** card id -> access_token of its owner */
    private static final Map<String, String> CARD_OWNERS = new ConcurrentHashMap<>();
    /** "areaCode telephone" -> the last SMS code sent there; it never goes back in a reply */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        route(server, "/basic/sendAuthCode", BankServer::sendAuthCode);
        route(server, "/user/bankCard/add", BankServer::addCard);
        route(server, "/user/payPassword/update", BankServer::updatePayPassword);
        route(server, "/user/bankCard/delete", BankServer::deleteCard);
        server.start();
        System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void route(HttpServer server, String path, Function<Map<String, String>, String> call) {
        server.createContext(path, exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
            byte[] body = call.apply(query).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static String sendAuthCode(Map<String, String> query) {
        String missing = missing(query, "telephone");
        if (missing != null) {
            return missing;
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        CODES.put(query.get("areaCode") + " " + query.get("telephone"), code);
        System.out.println("SMS to +" + query.get("areaCode") + " " + query.get("telephone") + ": code " + code);
        return reply(1, "OK", null);
    }

    private static String addCard(Map<String, String> query) {
        String missing = missing(query, "access_token", "bankNum", "bankName", "userName", "userPhone", "areCode", "randcode");
        if (missing != null) {
            return missing;
        }
        if (!codeMatches(query.get("areCode"), query.get("userPhone"), query.get("randcode"))) {
            return reply(0, "短信验证码不正确", null);
        }
        String id = String.valueOf(NEXT_CARD_ID.getAndIncrement());
        CARD_OWNERS.put(id, query.get("access_token"));
        System.out.println("card " + id + " added: " + query.get("bankName") + " " + query.get("bankNum") + " "
                + query.get("userName") + " +" + query.get("areCode") + " " + query.get("userPhone"));
        return reply(1, "OK", "{\"id\":\"" + id + "\"}");
    }

    private static String updatePayPassword(Map<String, String> query) {
        String missing = missing(query, "access_token", "payPassword", "randcode");
        if (missing != null) {
            return missing;
        }
        if (!codeMatches(query.get("areaCode"), query.get("telephone"), query.get("randcode"))) {
            return reply(0, "短信验证码不正确", null);
        }
        PAY_PASSWORDS.put(query.get("access_token"), query.get("payPassword"));
        System.out.println("pay password set for " + query.get("access_token"));
        return reply(1, "OK", null);
    }

    private static String deleteCard(Map<String, String> query) {
        String token = query.get("access_token");
        String payPassword = token == null ? null : PAY_PASSWORDS.get(token);
        if (payPassword == null) {
            return reply(0, "未设置支付密码", null);
        }
        if (!md5(query.get("time") + query.get("money") + payPassword).equals(query.get("secret"))) {
            return reply(0, "支付密码错误", null);
        }
        String id = query.get("userBankId");
        if (id == null || !token.equals(CARD_OWNERS.get(id))) {
            return reply(0, "银行卡不存在", null);
        }
        CARD_OWNERS.remove(id);
        System.out.println("card " + id + " deleted");
        return reply(1, "OK", null);
    }

    private static String missing(Map<String, String> query, String... keys) {
        for (String key : keys) {
            if (query.get(key) == null || query.get(key).isEmpty()) {
                return reply(0, "缺少参数 " + key, null);
            }
        }
        return null;
    }

    /** Whether code is the last SMS code sent to that number. */
    private static boolean codeMatches(String areaCode, String telephone, String code) {
        return code.equals(CODES.get(areaCode + " " + telephone));
    }

    private static String reply(int resultCode, String resultMsg, String data) {
        return "{\"resultCode\":" + resultCode + ",\"resultMsg\":\"" + resultMsg + "\",\"data\":" + data + "}";
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
