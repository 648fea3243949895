/*
 * Stand-in for the shop's server, which is not part of this project: a JDK HttpServer on
 * 127.0.0.1 that keeps its state in memory, seeded from shop-data.json beside this file. It takes
 * the form-encoded POSTs that Volley sends, picks the call by the URL's "ctrl" parameter and
 * answers {"status": 1, "msg": ..., "data": ...}; a refusal has status 0 and says why in msg.
 */
package shop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class ShopServer {
    /** Tabs of a promotion list, by where now stands against a promotion's start and end. */
    private static final String ONGOING = "1", NOT_STARTED = "2", ENDED = "3";
    private final HttpServer server;
    private final JSONObject data;
    public final JSONArray promotions;
    /** How many requests have come in. */
    public int requests;
    private int nextId;

    public ShopServer(int port) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/shop/shop-data.json")), StandardCharsets.UTF_8));
        promotions = data.getJSONArray("promotions");
        for (int i = 0; i < promotions.size(); i++) {
            nextId = Math.max(nextId, promotions.getJSONObject(i).getIntValue("id"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static class Refusal extends Exception {
        Refusal(String msg) {
            super(msg);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        requests++;
        JSONObject answer = new JSONObject();
        try {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer.put("data", answer(query.get("ctrl"), params, answer));
            answer.put("status", 1);
        } catch (Refusal refusal) {
            answer.put("status", 0);
            answer.put("msg", refusal.getMessage());
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String ctrl, Map<String, String> params, JSONObject answer) throws Refusal {
        answer.put("msg", "成功");
        switch (String.valueOf(ctrl)) {
            case "red_packet_list_type":
                return data.getJSONArray("tabs");
            case "red_packet_list": {
                require(params, "head_type", "type");
                JSONArray page = new JSONArray();
                for (int i = 0; i < promotions.size(); i++) {
                    JSONObject item = promotions.getJSONObject(i);
                    if (item.getString("kind").equals(params.get("head_type")) && tabOf(item).equals(params.get("type"))) {
                        JSONObject shown = (JSONObject) item.clone();
                        shown.put("name", nameOf(item));
                        page.add(shown);
                    }
                }
                return page;
            }
            case "red_packet_info":
                return redPacket(params.get("id"));
            case "red_packet_modify": {
                JSONObject item = redPacket(params.get("id"));
                require(params, "now_price", "now_counts", "start_time", "end_time");
                item.putAll(params);
                answer.put("msg", "修改成功");
                return item;
            }
            case "red_packet_add": {
                require(params, "type", "now_price", "now_counts", "start_time", "end_time");
                JSONObject item = add(params);
                item.put("kind", params.get("type").equals("hongbao") ? "red_packet" : "yhq");
                answer.put("msg", "发布成功");
                return item;
            }
            case "goods_list":
                return data.getJSONArray("goods");
            case "add_full_reduction": {
                require(params, "condition1", "price1", "strat_time", "end_time");
                if (!"1".equals(params.get("on_line")) && !"1".equals(params.get("on_shop"))) {
                    throw new Refusal("请选择支持买单方式");
                }
                JSONArray tiers = new JSONArray();
                for (int n = 1; params.containsKey("condition" + n); n++) {
                    require(params, "condition" + n, "price" + n);
                    JSONObject tier = new JSONObject();
                    tier.put("condition", params.remove("condition" + n));
                    tier.put("price", params.remove("price" + n));
                    tiers.add(tier);
                }
                params.put("start_time", params.remove("strat_time"));
                JSONObject item = add(params);
                item.put("kind", "full_reduction");
                item.put("tiers", tiers);
                answer.put("msg", "创建成功");
                return item;
            }
            default:
                throw new Refusal("未知的请求：" + ctrl);
        }
    }

    private JSONObject add(Map<String, String> params) {
        JSONObject item = new JSONObject();
        item.putAll(params);
        item.put("id", String.valueOf(++nextId));
        promotions.add(item);
        return item;
    }

    private JSONObject redPacket(String id) throws Refusal {
        for (int i = 0; i < promotions.size(); i++) {
            JSONObject item = promotions.getJSONObject(i);
            if (item.getString("id").equals(id) && item.containsKey("now_price")) return item;
        }
        throw new Refusal("该红包不存在");
    }

    private static void require(Map<String, String> params, String... names) throws Refusal {
        for (String name : names) {
            if (params.get(name) == null || params.get(name).isEmpty()) throw new Refusal("缺少参数：" + name);
        }
    }

    private static String tabOf(JSONObject item) throws Refusal {
        long now = System.currentTimeMillis();
        if (now < time(item.getString("start_time"))) return NOT_STARTED;
        return now > time(item.getString("end_time")) ? ENDED : ONGOING;
    }

    /** Times are "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd" for the start of that day. */
    private static long time(String text) throws Refusal {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text.length() == 10 ? text + " 00:00:00" : text).getTime();
        } catch (ParseException e) {
            throw new Refusal("时间格式不对：" + text);
        }
    }

    private static String nameOf(JSONObject item) {
        if (item.containsKey("now_price")) return "¥" + item.getString("now_price") + " × " + item.getString("now_counts");
        if (!item.containsKey("tiers")) return item.getString("name");
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < item.getJSONArray("tiers").size(); i++) {
            JSONObject tier = item.getJSONArray("tiers").getJSONObject(i);
            name.append(i == 0 ? "" : "，").append("满").append(tier.getString("condition")).append("减").append(tier.getString("price"));
        }
        return name.toString();
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return map;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }
}
