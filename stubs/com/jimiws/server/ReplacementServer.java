// A small working replacement of the app's backend, which can't be had here. It serves, on a
// loopback port, the coupon part's JSON API (/api/..., answers {"c", "t", "e", "d"}) and the
// mall's act/op API (/mall/mobile/index.php, answers {"code", "error", "data"}), plus picture files
// (/img/...). Users, goods, categories, stores and banners come from data.json beside this file;
// sessions, carts, addresses, favourites, orders, refunds, evaluations and vouchers live in memory
// and change with the calls. Payment is billing and is not rebuilt: an order stays unpaid.
// Run: java com.jimiws.server.ReplacementServer [port] (default 18080, the app's server_base_url).
package com.jimiws.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ReplacementServer {
    public static final int DEFAULT_PORT = 18080;
    private static final int PAGE_SIZE = 10;

    private final JsonObject data;
    private final HttpServer http;
    private final byte[] picture;
    private final Map<String, byte[]> uploads = new HashMap<>();            // picture name -> bytes

    private final Map<String, String> sessions = new HashMap<>();          // token -> user id
    private final Map<String, List<JsonObject>> carts = new HashMap<>();    // user id -> rows
    private final Map<String, List<JsonObject>> addresses = new HashMap<>();
    private final Map<String, List<String>> favourites = new HashMap<>();   // user id -> goods ids
    private final Map<String, List<String>> forwarded = new HashMap<>();    // user id -> goods (common) ids
    private final Map<String, List<JsonObject>> orders = new HashMap<>();
    private final Map<String, List<String>> vouchers = new HashMap<>();     // user id -> template ids
    private final Map<String, List<JsonObject>> withdrawals = new HashMap<>(); // newest first
    private final Map<String, List<String>> reminders = new HashMap<>();    // fans reminded
    private final Map<String, List<String>> serviceMessages = new HashMap<>(); // user id -> sent to customer service
    private final Map<String, List<String>> signIns = new HashMap<>();     // user id -> days signed in
    private int nextId = 1000;

    public ReplacementServer(int port) throws IOException {
        File dir = new File("stubs/com/jimiws/server");
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        picture = Files.readAllBytes(new File(dir, "goods.png").toPath());
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            u.addProperty("password", md5(u.get("password").getAsString()));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        // The data file's past orders, already paid for, sent or received.
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject seed = e.getAsJsonObject();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement g : seed.getAsJsonArray("goods")) rows.add(g.getAsJsonObject());
            // sent to the address of its user in the data file
            JsonObject address = userById(seed.get("user").getAsString()).getAsJsonObject("address");
            JsonObject o = order("P" + newId(), seed.get("store_id").getAsString(), rows, address, "");
            for (String key : new String[]{"order_state", "add_time", "payment_time"}) o.add(key, seed.get(key));
            o.addProperty("shipping_code", "SF" + o.get("order_id").getAsString());
            o.add("buyer_id", seed.get("user"));
            if (seed.has("assemble_hours_ago")) {
                // A group buy's first order starts the group, which goes by that order's id.
                String started = time(System.currentTimeMillis() - seed.get("assemble_hours_ago").getAsLong() * 3600000);
                o.addProperty("add_time", started);
                o.addProperty("payment_time", started);
                o.add("assemble_id", o.get("order_id"));
            }
            of(orders, seed.get("user").getAsString()).add(o);
        }
    }

    /** Starts a server on the port, or returns null when one already answers there. */
    public static ReplacementServer startOn(int port) throws IOException {
        try {
            ReplacementServer server = new ReplacementServer(port);
            server.http.start();
            return server;
        } catch (java.net.BindException alreadyRunning) {
            return null;
        }
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        startOn(port);
        System.out.println("replacement server on http://127.0.0.1:" + port);
    }

    // ---- transport ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        byte[] answer;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/img/")) {
                // Any name that was not uploaded gets the one picture read from goods.png,
                // whichever goods, store, banner or poster the name stands for.
                answer = uploads.getOrDefault(path.substring("/img/".length()), picture);
                type = "image/png";
            } else if (path.equals("/api/share/miniProgramCode")) {
                // The mini program's code is WeChat's (an outside service): the placeholder picture stands for it.
                answer = picture;
                type = "image/png";
            } else if (path.startsWith("/api/") || path.startsWith("/mall/api/")) {
                // The mall's client asks the same JSON API under its own base (api/kefu, api/bean).
                String text = new String(body, StandardCharsets.UTF_8);
                JsonObject request = text.trim().startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("multipart/")) {
                    // An upload: its fields as a request, the token under "t".
                    multipart(body, contentType).forEach(request::addProperty);
                    request.addProperty("token", str(request, "t"));
                }
                answer = json(api(path.substring(path.indexOf("/api/") + "/api/".length()), request));
            } else if (path.equals("/server/question.html")) {
                // The messages page: the server's notices, newest first.
                StringBuilder page = new StringBuilder();
                for (JsonElement e : data.getAsJsonArray("notices")) {
                    JsonObject notice = e.getAsJsonObject();
                    page.append("<div class=\"notice\"><h3>").append(notice.get("title").getAsString()).append("</h3><p>")
                            .append(notice.get("text").getAsString()).append("</p><small>").append(notice.get("time").getAsString()).append("</small></div>");
                }
                answer = htmlPage("消息", page.toString());
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("/article/")) {
                // An article of the coupon home as a page: its title, author and text.
                JsonObject article = null;
                for (JsonElement e : data.getAsJsonArray("articles")) {
                    if (path.equals("/article/" + e.getAsJsonObject().get("articleid").getAsString())) article = e.getAsJsonObject();
                }
                if (article == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                answer = htmlPage(article.get("title").getAsString(), "<h2>" + article.get("title").getAsString() + "</h2><small>"
                        + article.get("author").getAsString() + "</small><p>" + article.get("text").getAsString() + "</p>");
                type = "text/html; charset=utf-8";
            } else if (path.equals("/kefu/chat")) {
                // The customer service chat page: the user's messages and a box to send one, kept here.
                String uid = form(exchange.getRequestURI().getRawQuery()).getOrDefault("user", "");
                String text = form(new String(body, StandardCharsets.UTF_8)).getOrDefault("text", "").trim();
                List<String> messages;
                synchronized (this) {
                    messages = of(serviceMessages, uid);
                    if (!text.isEmpty()) messages.add(text);
                    messages = new ArrayList<>(messages);
                }
                StringBuilder page = new StringBuilder("<ul>");
                for (String message : messages) {
                    page.append("<li class=\"sent\">").append(message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</li>");
                }
                answer = htmlPage("客服", page.append("</ul><form method=\"post\"><input name=\"text\"><button>发送</button></form>").toString());
                type = "text/html; charset=utf-8";
            } else if (path.equals("/Patch/getUrl")) {
                // Where the share posters' QR code leads.
                JsonObject answerObject = new JsonObject();
                answerObject.addProperty("status", 1);
                answerObject.addProperty("info", with("downloadUrl", new JsonPrimitive(local("/download"))).toString());
                answer = json(answerObject);
            } else if (path.equals("/huiyuan")) {
                // The member levels and what sharing a goods item earns at each.
                StringBuilder page = new StringBuilder("<ul>");
                for (int level = 0; level < MEMBER_LEVELS.length; level++) {
                    page.append("<li>").append(MEMBER_LEVELS[level]).append("：分享得商品价的").append(Math.round(MEMBER_RATES[level] * 100)).append("%</li>");
                }
                answer = htmlPage("会员", page.append("</ul>").toString());
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("/vkq/")) {
                // The voucher page (AppConstants2.VKQ_URL): the data file's vouchers, each taken through the app's bridge.
                StringBuilder page = new StringBuilder("<script>function getRes(){document.getElementById('res').innerHTML='领取成功'}</script><ul>");
                for (JsonElement e : data.getAsJsonArray("vouchers")) {
                    JsonObject v = e.getAsJsonObject();
                    page.append("<li>").append(v.get("title").getAsString()).append(" <button onclick=\"JMMALL.voucherexchange('")
                            .append(v.get("voucher_t_id").getAsString()).append("')\">领取</button></li>");
                }
                answer = htmlPage("领券中心", page.append("</ul><p id=\"res\"></p>").toString());
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("/tbk/")) {
                Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
                params.putAll(form(new String(body, StandardCharsets.UTF_8)));
                JsonObject tbk = tbk(path.substring("/tbk/".length()), params);
                // A list that the first API answers bare is kept under "rows".
                answer = tbk.has("rows") ? tbk.get("rows").toString().getBytes(StandardCharsets.UTF_8) : json(tbk);
            } else if (path.startsWith("/mall/")) {
                Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("multipart/")) {
                    params.putAll(multipart(body, contentType));
                } else {
                    params.putAll(form(new String(body, StandardCharsets.UTF_8)));
                }
                answer = json(mall(params.getOrDefault("act", ""), params.getOrDefault("op", ""), params));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (RuntimeException e) {
            answer = json(mallError(500, "服务器错误: " + e));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** A UTF-8 HTML page of the title and body given. */
    private static byte[] htmlPage(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            try {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    /** The fields of a multipart form; a file part's bytes as ISO-8859-1 text. */
    private static Map<String, String> multipart(byte[] body, String contentType) {
        Map<String, String> map = new LinkedHashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4).replaceAll("\r\n$", "");
            boolean file = part.substring(0, head).contains("filename=");
            map.put(key, file ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] json(JsonObject object) {
        return new Gson().toJson(object).getBytes(StandardCharsets.UTF_8);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** This server's address of the path given. */
    private String local(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    private String image(String name) {
        return local("/img/" + name + ".png");
    }

    private synchronized String newId() {
        return String.valueOf(++nextId);
    }

    private static String now() {
        return time(System.currentTimeMillis());
    }

    /** A moment as the answers write their times, "yyyy-MM-dd HH:mm:ss". */
    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    // ---- the coupon part's API ----

    private static JsonObject apiAnswer(int code, String text, JsonElement d) {
        JsonObject answer = new JsonObject();
        answer.addProperty("c", code);
        answer.addProperty("t", text);
        answer.addProperty("e", code == 200 ? "" : text);
        answer.add("d", d == null ? new JsonObject() : d);
        return answer;
    }

    private synchronized JsonObject api(String path, JsonObject request) {
        switch (path) {
            case "user/login": {
                JsonObject user = userByPhone(str(request, "phone"));
                if (user == null || !user.get("password").getAsString().equals(str(request, "password"))) {
                    return apiAnswer(300, "账号或密码错误", null);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, user.get("id").getAsString());
                JsonObject d = new JsonObject();
                d.addProperty("token", token);
                d.addProperty("statue", "0");
                d.addProperty("incomeRatio", 0.5f);
                d.addProperty("name", user.get("name").getAsString());
                d.addProperty("phone", user.get("phone").getAsString());
                return apiAnswer(200, "登录成功", d);
            }
            case "user/forgetPass": {
                JsonObject user = userByPhone(str(request, "phone"));
                if (user == null) {
                    return apiAnswer(300, "账号不存在", null);
                }
                if (str(request, "password").isEmpty() || str(request, "verCode").isEmpty()) {
                    return apiAnswer(300, "请填写新密码和验证码", null);
                }
                user.addProperty("password", str(request, "password"));
                return apiAnswer(200, "密码已修改", null);
            }
            case "share/posters":
            case "share/miniProgramIcon": {
                // The share posters: the server's pictures, each with the place of the QR code on it.
                JsonArray posters = new JsonArray();
                for (int i = 1; i <= 2; i++) {
                    JsonObject poster = new JsonObject();
                    poster.addProperty("url", image("poster" + i));
                    poster.addProperty("x", 12);
                    poster.addProperty("y", 12);
                    poster.addProperty("width", 24);
                    posters.add(poster);
                }
                return apiAnswer(200, "", with("l", posters));
            }
            case "kefu": {
                JsonObject asking = userByToken(str(request, "token"));
                if (asking == null) return apiAnswer(401, "请登录", null);
                JsonObject chat = new JsonObject();
                chat.addProperty("url", local("/kefu/chat?user=" + asking.get("id").getAsString()));
                return apiAnswer(200, "", chat);
            }
            case "goods/superCates": {
                // The categories in three levels: first, second, and the second's tags as tiles.
                JsonArray first = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("classes")) {
                    JsonArray second = new JsonArray();
                    for (JsonElement c : e.getAsJsonObject().getAsJsonArray("children")) {
                        JsonArray third = new JsonArray();
                        for (JsonElement tag : c.getAsJsonObject().getAsJsonArray("tags")) {
                            JsonObject tile = new JsonObject();
                            tile.addProperty("id", tagId(c.getAsJsonObject(), third.size()));
                            tile.add("name", tag);
                            tile.addProperty("cateimg", image("tag" + tile.get("id").getAsString()));
                            third.add(tile);
                        }
                        JsonObject level2 = with("other", third);
                        level2.add("id", c.getAsJsonObject().get("gc_id"));
                        level2.add("name", c.getAsJsonObject().get("gc_name"));
                        second.add(level2);
                    }
                    JsonObject level1 = with("other", second);
                    level1.add("id", e.getAsJsonObject().get("gc_id"));
                    level1.add("name", e.getAsJsonObject().get("gc_name"));
                    first.add(level1);
                }
                return apiAnswer(200, "", with("l", first));
            }
            case "user/config":
                return apiAnswer(200, "", config());
            case "goods/list":
            case "home/list":
                if (request.has("type")) {
                    JsonArray posts = new JsonArray();
                    for (JsonElement e : data.getAsJsonArray("explosive")) {
                        JsonObject post = e.getAsJsonObject();
                        String kind = post.get("t").getAsString();
                        if ("0".equals(str(request, "type")) || kind.equals(str(request, "type"))) posts.add(explosivePost(post, request));
                    }
                    return apiAnswer(200, "", with("l", page(posts, intOf(str(request, "page"), 1), intOf(str(request, "pagesize"), PAGE_SIZE))));
                }
                // fall through: the coupon home's goods
            case "goods/brands": {
                // sort: 0 as listed, 1/2 price after coupon up/down, 3/4 sales up/down.
                // A category's goods come by cateId; a category tile's by its name ("search") in it.
                List<JsonObject> found = filterGoods(request.has("search") ? str(request, "search") : str(request, "keyword"), str(request, "cateId"), "", "");
                Comparator<JsonObject> order = null;
                switch (str(request, "sort")) {
                    case "1": case "2":
                        order = Comparator.comparingDouble(g -> Double.parseDouble(g.get("goods_price").getAsString()));
                        break;
                    case "3": case "4":
                        order = Comparator.comparingInt(g -> intOf(g.get("goods_salenum").getAsString(), 0));
                        break;
                    default:
                        break;
                }
                if (order != null) found.sort("2".equals(str(request, "sort")) || "4".equals(str(request, "sort")) ? order.reversed() : order);
                JsonArray list = new JsonArray();
                for (JsonObject goods : found) list.add(listedGoods(goods, request));
                JsonObject d = with("l", page(list, intOf(str(request, "page"), 1), intOf(str(request, "pagesize"), PAGE_SIZE)));
                if ("home/list".equals(path) && intOf(str(request, "page"), 1) == 1) {
                    // The home's first page opens with its category menu (kind 2: the first-level
                    // categories and "更多", all of them) and its article cards (kind 6).
                    JsonArray withArticles = new JsonArray();
                    JsonArray menu = new JsonArray();
                    for (JsonElement e : data.getAsJsonArray("classes")) {
                        JsonObject entry = new JsonObject();
                        entry.add("id", e.getAsJsonObject().get("gc_id"));
                        entry.add("name", e.getAsJsonObject().get("gc_name"));
                        entry.addProperty("cateimg", image("class" + e.getAsJsonObject().get("gc_id").getAsString()));
                        menu.add(entry);
                    }
                    JsonObject more = new JsonObject();
                    more.addProperty("name", "更多");
                    more.addProperty("cateimg", image("more"));
                    menu.add(more);
                    JsonObject menuRow = with("d", menu);
                    menuRow.addProperty("t", 2);
                    JsonObject columns = new JsonObject();
                    columns.addProperty("itemsPerLine", 4);
                    menuRow.add("s", columns);
                    withArticles.add(menuRow);
                    for (JsonElement e : data.getAsJsonArray("articles")) {
                        JsonObject article = e.getAsJsonObject().deepCopy();
                        article.remove("text");
                        article.addProperty("picUrl", image("article" + article.get("articleid").getAsString()));
                        JsonObject row = with("d", article);
                        row.addProperty("t", 6);
                        JsonObject shape = new JsonObject();
                        shape.addProperty("height", 0.4f);
                        shape.addProperty("itemsPerLine", 1);
                        row.add("s", shape);
                        withArticles.add(row);
                    }
                    withArticles.addAll(d.getAsJsonArray("l"));
                    d.add("l", withArticles);
                }
                d.addProperty("total", list.size());
                return apiAnswer(200, "", d);
            }
            case "goods/detail": {
                JsonObject goods = goods(str(request, "numIid"));
                if (goods == null) return apiAnswer(300, "商品不存在", null);
                JsonArray like = new JsonArray();
                for (JsonObject g : filterGoods("", kind(goods), "", "")) {
                    if (g != goods) like.add(shopDetails(g, request));
                }
                JsonObject d = with("shopDetails", shopDetails(goods, request));
                d.add("likeShop", like);
                return apiAnswer(200, "", d);
            }
            case "goods/coupon": {
                JsonObject goods = goods(str(request, "numIid"));
                return goods == null ? apiAnswer(300, "商品不存在", null) : apiAnswer(200, "", shopDetails(goods, request));
            }
            case "user/contacts": {
                // A guest has no contacts; a user's are the customer service account and the team that joined with the user's code.
                JsonArray groups = new JsonArray();
                JsonObject asking = userByToken(str(request, "token"));
                if (asking != null) {
                    JsonArray service = new JsonArray();
                    service.add(contact("kefu001", "客服"));
                    JsonObject serviceGroup = with("users", service);
                    serviceGroup.addProperty("type", "客服");
                    groups.add(serviceGroup);
                    JsonArray team = new JsonArray();
                    for (JsonElement e : data.getAsJsonArray("users")) {
                        JsonObject member = e.getAsJsonObject();
                        if (member.get("inviter").getAsString().equalsIgnoreCase(asking.get("code").getAsString())) {
                            team.add(contact(member.get("code").getAsString(), member.get("name").getAsString()));
                        }
                    }
                    JsonObject teamGroup = with("users", team);
                    teamGroup.addProperty("type", "团队");
                    groups.add(teamGroup);
                }
                return apiAnswer(200, "", with("l", groups));
            }
            case "app/version": {
                JsonObject d = new JsonObject();
                d.addProperty("hasUpdate", false);
                return apiAnswer(200, "", d);
            }
            default:
                break;
        }
        // Everything else belongs to a logged-in user.
        JsonObject user = userByToken(str(request, "token"));
        if (user == null) {
            return apiAnswer(401, "请先登录", null);
        }
        String uid = user.get("id").getAsString();
        switch (path) {
            case "user/info":
                return apiAnswer(200, "", userInfo(user, str(request, "token")));
            case "user/refreshToken": {
                JsonObject answer = apiAnswer(200, "", userInfo(user, str(request, "token")));
                answer.addProperty("action", "refreshToken");
                return answer;
            }
            case "bean":
                // The beans of a share, taken by the user.
                return apiAnswer(200, "领取成功", null);
            case "task/sign": {
                // Signing in on the day sent ("u", yyyy-MM-dd HH:mm); the count is the run of days
                // signed in that ends on it.
                java.time.LocalDate day = java.time.LocalDate.parse(str(request, "u").substring(0, 10));
                List<String> days = of(signIns, uid);
                if (!days.contains(day.toString())) days.add(day.toString());
                int run = 0;
                while (days.contains(day.minusDays(run).toString())) run++;
                JsonObject answer = apiAnswer(200, "", with("count", new com.google.gson.JsonPrimitive(String.valueOf(run))));
                answer.addProperty("action", "getSignTime");
                return answer;
            }
            case "task/shareTime": {
                // The shares made today: the server is told of none.
                JsonObject answer = apiAnswer(200, "", with("count", new com.google.gson.JsonPrimitive("0")));
                answer.addProperty("action", "getDailyShareTime");
                return answer;
            }
            case "user/save":
                for (String key : new String[]{"name", "nickName", "avatar", "alipay", "signature"}) {
                    if (request.has(key)) user.addProperty(key, str(request, key));
                }
                return apiAnswer(200, "保存成功", null);
            case "user/fans": {
                // The users who joined with this user's code, and the reminders left today.
                JsonArray items = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("users")) {
                    JsonObject fan = e.getAsJsonObject();
                    if (!fan.get("inviter").getAsString().equalsIgnoreCase(user.get("code").getAsString())) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("id", fan.get("id").getAsString());
                    item.addProperty("name", fan.get("name").getAsString());
                    item.addProperty("headerPic", fan.has("avatar") ? fan.get("avatar").getAsString() : image("avatar"));
                    item.addProperty("invited", of(reminders, uid).contains(fan.get("id").getAsString()) ? "1" : "0");
                    item.addProperty("imUsername", "user" + fan.get("id").getAsString());
                    items.add(item);
                }
                JsonArray part = page(items, intOf(str(request, "page"), 1), intOf(str(request, "pagesize"), PAGE_SIZE));
                JsonObject answer = apiAnswer(200, "", null);
                answer.addProperty("success", true);
                JsonObject d = with("items", part);
                d.addProperty("surplusNum", data.get("invite_times").getAsInt() - of(reminders, uid).size());
                answer.add("data", d);
                return answer;
            }
            case "user/inviteBlank": {
                JsonObject fan = null;
                for (JsonElement e : data.getAsJsonArray("users")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(str(request, "userid"))) fan = e.getAsJsonObject();
                }
                if (fan == null) return apiAnswer(300, "用户不存在", null);
                if (of(reminders, uid).size() >= data.get("invite_times").getAsInt()) return apiAnswer(300, "今日次数已用完", null);
                of(reminders, uid).add(fan.get("id").getAsString());
                JsonObject d = new JsonObject();
                d.addProperty("id", fan.get("id").getAsString());
                d.addProperty("name", fan.get("name").getAsString());
                d.addProperty("avatar", fan.has("avatar") ? fan.get("avatar").getAsString() : image("avatar"));
                return apiAnswer(200, "", d);
            }
            case "user/upload": {
                String name = "avatar" + uid + "-" + newId() + ".jpg";
                uploads.put(name, str(request, "file").getBytes(StandardCharsets.ISO_8859_1));
                user.addProperty("avatar", local("/img/" + name));
                JsonObject d = userInfo(user, str(request, "token"));
                d.addProperty("headerPic", user.get("avatar").getAsString());
                return apiAnswer(200, "上传成功", d);
            }
            case "user/bindCode":
            case "user/bindInviter": {
                JsonObject inviter = userByCode(request.has("code") ? str(request, "code") : str(request, "inviter"));
                if (inviter == null || inviter == user) {
                    return apiAnswer(300, "邀请码无效", null);
                }
                user.addProperty("inviter", inviter.get("code").getAsString());
                return apiAnswer(200, "绑定成功", null);
            }
            case "favorite/list": {
                JsonArray list = new JsonArray();
                for (String id : of(favourites, uid)) {
                    if (goods(id) != null) list.add(listedGoods(goods(id), request));
                }
                JsonObject d = with("l", page(list, intOf(str(request, "page"), 1)));
                d.addProperty("total", list.size());
                return apiAnswer(200, "", d);
            }
            case "favorite/add": {
                List<String> ids = numIids(request.get("numIids"), new ArrayList<>());
                for (String id : ids) {
                    if (goods(id) == null) return apiAnswer(300, "商品不存在", null);
                    if (!of(favourites, uid).contains(id)) of(favourites, uid).add(id);
                }
                return ids.isEmpty() ? apiAnswer(300, "请选择商品", null) : apiAnswer(200, "收藏成功", null);
            }
            case "favorite/cancel":
            case "favorite/delete":
                of(favourites, uid).removeAll(numIids(request.get("numIids"), new ArrayList<>()));
                return apiAnswer(200, "已取消", null);
            default:
                return apiAnswer(404, "未知接口", null);
        }
    }

    // ---- the coupon part's first API (UserApi): {"statue", "msg", ...} ----

    /** The coupon part's member levels, and the share of a goods item's price that sharing it earns at each. */
    private static final String[] MEMBER_LEVELS = {"普通会员", "超级会员"};
    private static final double[] MEMBER_RATES = {0.05, 0.08};

    private synchronized JsonObject tbk(String name, Map<String, String> p) {
        JsonObject answer = new JsonObject();
        if (name.equals("register")) {
            String phone = p.getOrDefault("phone", "");
            JsonObject inviter = userByCode(p.getOrDefault("code", ""));
            String refused = !phone.matches("1\\d{10}") ? "手机号格式不正确"
                    : userByPhone(phone) != null ? "该手机号已注册"
                    : p.getOrDefault("password", "").length() < 6 ? "密码必须6-12位"
                    : inviter == null ? "邀请码无效" : null;
            if (refused != null) {
                answer.addProperty("statue", 0);
                answer.addProperty("msg", refused);
                return answer;
            }
            JsonArray users = data.getAsJsonArray("users");
            JsonObject user = new JsonObject();
            user.addProperty("id", String.valueOf(users.size() + 1));
            user.addProperty("phone", phone);
            user.addProperty("password", md5(p.get("password")));
            user.addProperty("name", phone);
            user.addProperty("code", "A" + (1000 + users.size()));
            user.addProperty("inviter", inviter.get("code").getAsString());
            user.addProperty("balance", 0);
            users.add(user);
            JsonObject info = new JsonObject();
            info.addProperty("id", user.get("id").getAsLong());
            info.addProperty("phone", phone);
            info.addProperty("nickname", phone);
            info.addProperty("invitation_code", user.get("code").getAsString());
            info.addProperty("yue", 0);
            answer.addProperty("statue", 1);
            answer.addProperty("msg", "注册成功");
            answer.add("userinfo", info);
            return answer;
        }
        switch (name) {
            case "typesList":
            case "lbt":
            case "search": {
                // A category (its goods and those of the categories under it), a search word, or all goods; one page.
                String category = p.getOrDefault("shoptype_id", p.getOrDefault("cateid", p.getOrDefault("id", "0")));
                String key = p.getOrDefault("key", "");
                JsonArray list = new JsonArray();
                for (JsonObject g : filterGoods(key, category.equals("0") ? "" : category, "", "")) list.add(tbkGoods(g));
                answer.addProperty("statue", 1);
                answer.add("data", with("shopinfo", page(list, intOf(p.get("page"), 1))));
                return answer;
            }
            case "detail":
            case "tbdetail": {
                // A goods item (by its id, or its Taobao number) with its pictures and the goods of its category.
                JsonObject g = goods(p.getOrDefault(name.equals("detail") ? "id" : "numId", ""));
                if (g == null) {
                    answer.addProperty("statue", 0);
                    answer.addProperty("msg", "商品已下架");
                    return answer;
                }
                JsonObject details = tbkGoods(g);
                details.addProperty("price", Double.parseDouble(g.get("goods_marketprice").getAsString()));
                details.addProperty("recommend_reason", g.get("goods_jingle").getAsString());
                JsonArray pictures = new JsonArray();
                pictures.add(image("goods" + g.get("goods_id").getAsString()));
                pictures.add(image("goods" + g.get("goods_id").getAsString() + "-2"));
                details.add("pic_list", pictures);
                JsonArray liked = new JsonArray();
                for (JsonObject other : filterGoods("", g.get("gc_id").getAsString().substring(0, 1), "", "")) {
                    if (other != g) liked.add(tbkGoods(other));
                }
                JsonObject d = with("shopdetails", details);
                d.add("likeshop", liked);
                answer.addProperty("statue", 1);
                answer.add("data", d);
                return answer;
            }
            case "dayQuan": {
                // The hot-sale posts as the daily posts: their text, comment and the goods' pictures.
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("explosive")) {
                    JsonObject post = e.getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.addProperty("title", post.get("recommendReason").getAsString());
                    row.addProperty("add_time", System.currentTimeMillis() / 1000);
                    row.addProperty("qudao_name", "每日爆款");
                    row.addProperty("qudao_pic", image("avatar"));
                    row.addProperty("qudao_shouyi", 5);
                    JsonArray replay = new JsonArray();
                    replay.add(post.get("replay").getAsString());
                    row.add("replay", replay);
                    JsonArray pictures = new JsonArray();
                    for (JsonElement id : post.getAsJsonArray("goods")) pictures.add(image("goods" + id.getAsString()));
                    row.add("pic", pictures);
                    list.add(row);
                }
                return with("rows", page(list, intOf(p.get("page"), 1)));
            }
            case "gcontent":
            case "gcontentInfo": {
                // The articles: a page of them, or one with the goods that its text names.
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("articles")) {
                    JsonObject article = e.getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.addProperty("id", article.get("id").getAsLong());
                    row.addProperty("add_time", System.currentTimeMillis() / 1000);
                    row.addProperty("url", "");
                    row.addProperty("pic_url", image("article" + article.get("id").getAsString()));
                    row.addProperty("author", article.get("author").getAsString());
                    row.addProperty("share", 0);
                    row.addProperty("view", article.get("view").getAsInt());
                    row.addProperty("title", article.get("title").getAsString());
                    if (name.equals("gcontent")) {
                        list.add(row);
                    } else if (article.get("id").getAsString().equals(p.get("id"))) {
                        row.addProperty("text", article.get("text").getAsString());
                        JsonArray items = new JsonArray();
                        for (JsonObject g : filterGoods("", "", "", "")) {
                            String goodsName = g.get("goods_name").getAsString().split(" ")[0];
                            if (row.get("text").getAsString().contains(goodsName.substring(goodsName.length() - 2))) items.add(tbkGoods(g));
                        }
                        answer = with("info", row);
                        answer.add("items", intOf(p.get("p"), 1) == 1 ? items : new JsonArray());
                        return answer;
                    }
                }
                answer = with("list", page(list, intOf(p.get("p"), 1)));
                answer.addProperty("count", answer.getAsJsonArray("list").size());
                return answer;
            }
            case "getPpData":
            case "getPpInfoList": {
                // The brand sale: each store with its goods; the first page adds the stores and a banner.
                JsonArray brands = new JsonArray();
                JsonArray all = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("stores")) {
                    JsonObject store = e.getAsJsonObject();
                    JsonArray items = new JsonArray();
                    for (JsonObject g : filterGoods("", "", store.get("store_id").getAsString(), "")) items.add(tbkGoods(g));
                    JsonObject brand = new JsonObject();
                    brand.addProperty("id", store.get("store_id").getAsLong());
                    brand.addProperty("pic_url", image("store" + store.get("store_id").getAsString()));
                    brand.addProperty("title", store.get("store_name").getAsString());
                    brand.addProperty("short_title", items.size() + "件好货");
                    brand.add("items", items);
                    brands.add(brand);
                    if (name.equals("getPpData") || store.get("store_id").getAsString().equals(p.get("id"))) all.addAll(items);
                }
                JsonArray items = page(all, intOf(p.get("p"), 1));
                if (name.equals("getPpInfoList")) return with("rows", items);
                answer = with("items", items);
                if (intOf(p.get("p"), 1) == 1) {
                    answer.add("brand", brands);
                    JsonObject banner = data.getAsJsonArray("banners").get(0).getAsJsonObject();
                    JsonObject ads = new JsonObject();
                    ads.addProperty("pic", image(banner.get("image").getAsString()));
                    ads.addProperty("title", "品牌特卖");
                    ads.addProperty("url", local("/notices"));
                    answer.add("ads", ads);
                }
                return answer;
            }
        }
        // The rest belongs to the user whose invite code comes as "code".
        JsonObject user = userByCode(p.getOrDefault("code", ""));
        if (user == null) {
            answer.addProperty("statue", 0);
            answer.addProperty("msg", "请先登录");
            return answer;
        }
        String uid = user.get("id").getAsString();
        List<JsonObject> team = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("inviter").getAsString().equalsIgnoreCase(user.get("code").getAsString())) team.add(e.getAsJsonObject());
        }
        answer.addProperty("statue", 1);
        switch (name) {
            case "userCenter": {
                JsonObject info = new JsonObject();
                info.addProperty("id", user.get("id").getAsLong());
                info.addProperty("phone", user.get("phone").getAsString());
                info.addProperty("nickname", user.get("name").getAsString());
                info.addProperty("name", user.has("realName") ? user.get("realName").getAsString() : "");
                info.addProperty("alipay", user.has("alipay") ? user.get("alipay").getAsString() : "");
                info.addProperty("headerpic", user.has("avatar") ? user.get("avatar").getAsString() : image("avatar"));
                info.addProperty("invitation_code", user.get("code").getAsString());
                info.addProperty("yue", user.get("balance").getAsDouble());
                answer.add("userinfo", info);
                answer.addProperty("daili_rate", 0.5);
                answer.addProperty("team_count", team.size());
                return answer;
            }
            case "detailsShare": {
                // A goods item's share words: a title, the text with its prices and link, and the link.
                JsonObject g = goods(p.getOrDefault("numid", ""));
                if (g == null) {
                    answer.addProperty("statue", 0);
                    answer.addProperty("msg", "商品已下架");
                    return answer;
                }
                String link = local("/share?goods=" + g.get("goods_id").getAsString() + "&code=" + user.get("code").getAsString());
                answer.addProperty("text1", g.get("goods_name").getAsString());
                answer.addProperty("text", g.get("goods_name").getAsString() + "\n原价" + g.get("goods_marketprice").getAsString()
                        + "元，券后" + g.get("goods_price").getAsString() + "元\n" + link);
                answer.addProperty("url", link);
                return answer;
            }
            case "setOrder":
            case "setWxOrder": {
                // An order to pay an amount, by its number; payment itself is the cashier's (billing, not rebuilt).
                double amount = Double.parseDouble(p.getOrDefault("total_amount", "0"));
                if (amount <= 0) {
                    answer.addProperty("statue", 0);
                    answer.addProperty("msg", "金额有误");
                    return answer;
                }
                answer.addProperty("out_trade_no", "T" + newId());
                answer.addProperty("total_amount", amount);
                return answer;
            }
            case "getcoupone": {
                // A goods item's coupon link and what sharing it earns at each member level.
                JsonObject coupon = with("ehy", with("coupon_click_url", new JsonPrimitive(local("/coupon/" + p.getOrDefault("numid", "")))));
                coupon.addProperty("daili_rate", MEMBER_RATES[0]);
                JsonArray levels = new JsonArray();
                for (int level = 0; level < MEMBER_LEVELS.length; level++) {
                    JsonObject row = new JsonObject();
                    row.addProperty("level", level);
                    row.addProperty("daili_rate", MEMBER_RATES[level]);
                    row.addProperty("level_str", MEMBER_LEVELS[level]);
                    levels.add(row);
                }
                coupon.add("daili_rate_new", levels);
                answer.add("data", coupon);
                return answer;
            }
            case "getKfInfo":
                // The user's customer service: its WeChat id and QR picture.
                answer.addProperty("code", 1);
                answer.addProperty("msg", config().get("kefuwx").getAsString());
                answer.addProperty("text", "微信");
                answer.addProperty("img_url", image("kefu"));
                return answer;
            case "editInfo":
                user.addProperty("realName", p.getOrDefault("name", ""));
                user.addProperty("alipay", p.getOrDefault("alipay", ""));
                return answer;
            case "uploadimg": {
                String file = "avatar" + uid + "-" + newId() + ".jpg";
                uploads.put(file, java.util.Base64.getDecoder().decode(p.getOrDefault("photo", "")));
                user.addProperty("avatar", image(file.replace(".jpg", "")).replace(".png", ".jpg"));
                answer.addProperty("code", 1);
                answer.addProperty("img_path", "/img/" + file);
                return answer;
            }
            case "tixian": {
                double money = p.getOrDefault("money", "").isEmpty() ? 0 : Double.parseDouble(p.get("money"));
                double balance = user.get("balance").getAsDouble();
                String refused = money <= 0 ? "请填写提现金额" : money > balance ? "余额不足" : null;
                if (refused != null) {
                    answer.addProperty("statue", 0);
                    answer.addProperty("msg", refused);
                    return answer;
                }
                user.addProperty("balance", Math.round((balance - money) * 100) / 100.0);
                JsonObject record = new JsonObject();
                record.addProperty("tx_time", now());
                record.addProperty("tx_statue", "审核中");
                record.addProperty("jine", money);
                of(withdrawals, uid).add(0, record);
                answer.addProperty("msg", "提现申请已提交");
                return answer;
            }
            case "tixianhis": {
                JsonArray list = new JsonArray();
                for (JsonObject record : of(withdrawals, uid)) list.add(record);
                answer.add("data", page(list, intOf(p.get("page"), 1)));
                return answer;
            }
            case "dlreward":
            case "mynext": {
                // The team: those who joined with this user's code (type 1), or with theirs (type 2).
                List<JsonObject> members = team;
                if ("2".equals(p.get("type"))) {
                    members = new ArrayList<>();
                    for (JsonObject member : team) {
                        for (JsonElement e : data.getAsJsonArray("users")) {
                            if (e.getAsJsonObject().get("inviter").getAsString().equalsIgnoreCase(member.get("code").getAsString())) members.add(e.getAsJsonObject());
                        }
                    }
                }
                JsonArray list = new JsonArray();
                for (JsonObject member : members) {
                    JsonObject row = new JsonObject();
                    row.addProperty("name", member.get("name").getAsString());
                    row.addProperty("phone", member.get("phone").getAsString());
                    row.addProperty("money", data.get("invite_reward").getAsDouble());
                    list.add(row);
                }
                answer.add("data", page(list, intOf(p.get("page"), 1)));
                return answer;
            }
            case "dlorder": {
                // The team's mall orders: statue 0 all, 2 paid, 3 received (settled), 4 cancelled (failed); time 2 today's, 3 this month's, 4 last month's.
                JsonArray list = new JsonArray();
                String today = now().substring(0, 10);
                for (JsonObject member : team) {
                    for (JsonObject o : of(orders, member.get("id").getAsString())) {
                        int state = intOf(o.get("order_state").getAsString(), 0);
                        boolean settled = state == 40;
                        String tab = state == 0 ? "4" : state < 20 ? "" : settled ? "3" : "2";
                        if (tab.isEmpty() || !("0".equals(p.getOrDefault("statue", "0")) || tab.equals(p.get("statue")))) continue;
                        String added = o.get("add_time").getAsString();
                        String time = p.getOrDefault("time", "0");
                        String lastMonth = java.time.LocalDate.now().minusMonths(1).toString().substring(0, 7);
                        if (!added.startsWith("2".equals(time) ? today : "3".equals(time) ? today.substring(0, 7) : "4".equals(time) ? lastMonth : "")) continue;
                        JsonObject goods = o.getAsJsonArray("extend_order_goods").get(0).getAsJsonObject();
                        JsonObject row = new JsonObject();
                        row.addProperty("img", goods.get("goods_image_url").getAsString());
                        row.addProperty("title", goods.get("goods_name").getAsString());
                        row.addProperty("creat_time", added);
                        row.addProperty("complete_time", settled ? added : "");
                        row.addProperty("ordernum", o.get("order_sn").getAsString());
                        row.addProperty("pay", o.get("order_amount").getAsDouble());
                        row.addProperty("shouyi", Math.round(o.get("order_amount").getAsDouble() * 10) / 100.0);
                        row.addProperty("orderstatue", state == 0 ? "已失效" : settled ? "已结算" : "已付款");
                        list.add(row);
                    }
                }
                answer.add("data", page(list, intOf(p.get("page"), 1)));
                return answer;
            }
            default:
                answer.addProperty("statue", 0);
                answer.addProperty("msg", "未知接口");
                return answer;
        }
    }

    private JsonObject config() {
        JsonObject d = new JsonObject();
        d.addProperty("incomeRatio", 0.5f);
        d.addProperty("jinE", 10);
        d.addProperty("kefuwx", "kefu001");
        d.addProperty("defaultShareCode", data.getAsJsonArray("users").get(0).getAsJsonObject().get("code").getAsString());
        d.addProperty("downloadUrl", local("/download"));
        d.addProperty("shareUrl", local("/share"));
        return d;
    }

    private JsonObject userInfo(JsonObject user, String token) {
        JsonObject d = new JsonObject();
        d.addProperty("id", user.get("id").getAsString());
        d.addProperty("code", user.get("code").getAsString());
        d.addProperty("name", user.get("name").getAsString());
        d.addProperty("nickName", user.has("nickName") ? user.get("nickName").getAsString() : user.get("name").getAsString());
        d.addProperty("avatar", user.has("avatar") ? user.get("avatar").getAsString() : image("avatar"));
        d.addProperty("phone", user.get("phone").getAsString());
        for (String key : new String[]{"alipay", "signature"}) {
            if (user.has(key)) d.addProperty(key, user.get(key).getAsString());
        }
        d.addProperty("inviter", user.get("inviter").getAsString());
        d.addProperty("token", token);
        JsonObject level = new JsonObject();
        level.addProperty("memberLevel", 1);
        level.addProperty("levelName", "会员");
        d.add("level", level);
        d.addProperty("levelUrl", local("/huiyuan"));
        d.addProperty("showCoupon", user.has("showCoupon") ? user.get("showCoupon").getAsInt() : 0);
        return d;
    }

    /** A goods item as the coupon part shows it (ShopDetailsBean), with the asking user's favourite mark. */
    private JsonObject shopDetails(JsonObject goods, JsonObject request) {
        String id = goods.get("goods_id").getAsString();
        double price = Double.parseDouble(goods.get("goods_marketprice").getAsString());
        double couponPrice = Double.parseDouble(goods.get("goods_price").getAsString());
        JsonObject user = userByToken(str(request, "token"));
        JsonObject d = new JsonObject();
        d.addProperty("goodsId", Integer.parseInt(id));
        d.addProperty("numIid", id);
        d.addProperty("shopType", "B");
        d.addProperty("title", goods.get("goods_name").getAsString());
        d.addProperty("shortTitle", goods.get("goods_name").getAsString());
        d.addProperty("price", goods.get("goods_marketprice").getAsString());
        d.addProperty("couponPrice", goods.get("goods_price").getAsString());
        d.addProperty("coupon", String.valueOf(Math.round(price - couponPrice)));
        d.addProperty("couponUrl", local("/coupon/" + id));
        d.addProperty("commissionRate", "10");
        d.addProperty("volume", goods.get("goods_salenum").getAsString());
        d.addProperty("picUrl", image("goods" + id));
        JsonArray pictures = new JsonArray();
        pictures.add(image("goods" + id));
        d.add("picList", pictures);
        d.addProperty("recommendReason", goods.get("goods_jingle").getAsString());
        if (goods.has("video")) d.addProperty("movieUrl", local("/video/" + goods.get("video").getAsString()));
        d.addProperty("favorite", user != null && of(favourites, user.get("id").getAsString()).contains(id) ? "1" : "0");
        return d;
    }

    /** A hot-sale post (ExplosiveBean): its kind, texts and the goods pictured, as shopDetails gives them. */
    private JsonObject explosivePost(JsonObject post, JsonObject request) {
        JsonObject d = new JsonObject();
        for (String key : new String[]{"id", "replay", "recommendReason", "effectiveTime", "shareCount"}) {
            d.addProperty(key, post.get(key).getAsString());
        }
        JsonArray pictured = new JsonArray();
        for (JsonElement id : post.getAsJsonArray("goods")) {
            JsonObject details = shopDetails(goods(id.getAsString()), request);
            JsonObject item = new JsonObject();
            for (String key : new String[]{"numIid", "picUrl", "price", "coupon", "couponPrice", "commissionRate", "title"}) {
                item.add(key, details.get(key));
            }
            pictured.add(item);
        }
        d.add("l", pictured);
        JsonObject row = with("d", d);
        row.addProperty("t", post.get("t").getAsInt());
        return row;
    }

    /** A chat contact: its chat account, name and picture. */
    private JsonObject contact(String account, String name) {
        JsonObject contact = new JsonObject();
        contact.addProperty("imUsername", account);
        contact.addProperty("nickName", name);
        contact.addProperty("avatar", image("avatar"));
        return contact;
    }

    /** A goods row of the coupon part's first API (UserApi, UserApiV2), under its own field names. */
    private JsonObject tbkGoods(JsonObject goods) {
        String id = goods.get("goods_id").getAsString();
        double price = Double.parseDouble(goods.get("goods_marketprice").getAsString());
        double couponPrice = Double.parseDouble(goods.get("goods_price").getAsString());
        JsonObject row = new JsonObject();
        row.addProperty("id", Long.parseLong(id));
        row.addProperty("num_iid", Long.parseLong(id));
        row.addProperty("volume", goods.get("goods_salenum").getAsString());
        row.addProperty("pic_url", image("goods" + id));
        row.addProperty("coupon_price", couponPrice);
        row.addProperty("youhuiquan_je", Math.round(price - couponPrice));
        row.addProperty("commission_rate", 10);
        row.addProperty("short_title", goods.get("goods_name").getAsString());
        row.addProperty("shop_type", "B");
        row.addProperty("movie_url", goods.has("video") ? local("/video/" + goods.get("video").getAsString()) : "");
        return row;
    }

    /** A goods row of the coupon part's lists: kind 3 (goods) with its details. */
    private JsonObject listedGoods(JsonObject goods, JsonObject request) {
        JsonObject item = with("d", shopDetails(goods, request));
        item.addProperty("t", "3");
        return item;
    }

    /**
     * The goods ids of a numIids field: ids, or objects with "numiid"; the app's org.json values
     * arrive wrapped by Gson as {"values": [...]} and {"nameValuePairs": {...}}.
     */
    private static List<String> numIids(JsonElement e, List<String> into) {
        if (e == null || e.isJsonNull()) return into;
        if (e.isJsonPrimitive()) {
            into.add(e.getAsString());
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) numIids(x, into);
        } else {
            JsonObject o = e.getAsJsonObject();
            numIids(o.has("values") ? o.get("values") : o.has("nameValuePairs") ? o.get("nameValuePairs") : o.get("numiid"), into);
        }
        return into;
    }

    private JsonObject userByPhone(String phone) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject userByCode(String code) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject userByToken(String token) {
        return userById(token == null ? null : sessions.get(token));
    }

    private JsonObject userById(String id) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A user's list in one of the per-user maps, made empty on first use. */
    private static <T> List<T> of(Map<String, List<T>> byUser, String uid) {
        return byUser.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int intOf(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static JsonArray page(JsonArray all, int page) {
        return page(all, page, PAGE_SIZE);
    }

    /** One page of a list, pages counted from 1. */
    private static JsonArray page(JsonArray all, int page, int size) {
        JsonArray part = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * size; i < all.size() && part.size() < size; i++) {
            part.add(all.get(i));
        }
        return part;
    }

    // ---- goods ----

    private JsonObject goods(String id) {
        for (JsonElement e : data.getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("goods_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject store(String id) {
        for (JsonElement e : data.getAsJsonArray("stores")) {
            if (e.getAsJsonObject().get("store_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Goods whose name holds the keyword, in the class (or its sub-classes) and store given; a goods' other specs aren't listed apart. */
    private List<JsonObject> filterGoods(String keyword, String classId, String storeId, String sortType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (!common(g).equals(g.get("goods_id").getAsString())) continue;
            String gc = g.get("gc_id").getAsString();
            if (!keyword.isEmpty() && !g.get("goods_name").getAsString().contains(keyword)) continue;
            if (!classId.isEmpty() && !gc.equals(classId) && !gc.startsWith(classId)) continue;
            if (!storeId.isEmpty() && !g.get("store_id").getAsString().equals(storeId)) continue;
            list.add(g);
        }
        if ("1".equals(sortType)) {
            list.sort(Comparator.comparingInt(g -> -intOf(g.get("goods_salenum").getAsString(), 0)));
        } else if ("2".equals(sortType)) {
            list.sort(Comparator.comparingDouble(g -> Double.parseDouble(g.get("goods_price").getAsString())));
        }
        return list;
    }

    private JsonObject listItem(JsonObject g) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"goods_id", "goods_name", "goods_jingle", "goods_price", "goods_marketprice", "goods_storage", "goods_salenum", "store_id"}) {
            item.add(key, g.get(key));
        }
        item.addProperty("goods_commonid", common(g));
        item.addProperty("promotion_price", g.get("goods_price").getAsString());
        item.addProperty("applause_rate", evaluations(g.get("goods_id").getAsString()).size() == 0 ? "100" : applauseRate(g.get("goods_id").getAsString()));
        item.addProperty("goods_image", image("goods" + g.get("goods_id").getAsString()));
        item.addProperty("goods_image_url", image("goods" + g.get("goods_id").getAsString()));
        item.addProperty("store_name", store(g.get("store_id").getAsString()).get("store_name").getAsString());
        return item;
    }

    /** A category with those under it: the second level under "two_subclass", its tags (the third level) under "three_subclass". */
    private JsonObject classTree(JsonObject c) {
        JsonObject entity = new JsonObject();
        entity.add("gc_id", c.get("gc_id"));
        entity.add("gc_name", c.get("gc_name"));
        entity.addProperty("gc_image", image("class" + c.get("gc_id").getAsString()));
        JsonArray children = new JsonArray();
        if (c.has("children")) {
            for (JsonElement child : c.getAsJsonArray("children")) children.add(classTree(child.getAsJsonObject()));
            entity.add("two_subclass", children);
        } else if (c.has("tags")) {
            for (JsonElement tag : c.getAsJsonArray("tags")) {
                JsonObject third = new JsonObject();
                third.addProperty("gc_id", tagId(c, children.size()));
                third.add("gc_name", tag);
                third.addProperty("gc_image", image("tag" + third.get("gc_id").getAsString()));
                children.add(third);
            }
            entity.add("three_subclass", children);
        }
        return entity;
    }

    /** The id of a second-level category's tag (a third-level category): its own id and the tag's place. */
    private static String tagId(JsonObject category, int index) {
        return category.get("gc_id").getAsString() + index;
    }

    /** A goods item's kind: its second-level category. */
    private static String kind(JsonObject goods) {
        return goods.get("gc_id").getAsString().substring(0, 2);
    }

    private JsonObject goodsDetail(JsonObject g, String uid) {
        JsonObject info = listItem(g);
        info.addProperty("mobile_body", "<p>" + g.get("goods_name").getAsString() + "，" + g.get("goods_jingle").getAsString() + "</p>");
        info.addProperty("evaluation_count", String.valueOf(evaluations(g.get("goods_id").getAsString()).size()));
        info.addProperty("is_assemble", g.has("assemble") ? 1 : 0);
        if (g.has("assemble")) info.add("goods_assemble_price", g.getAsJsonObject("assemble").get("price"));
        JsonObject specName = new JsonObject();
        JsonObject specValue = new JsonObject();
        JsonObject spec = g.getAsJsonObject("spec");
        JsonObject skus = new JsonObject();
        JsonObject stock = new JsonObject();
        // Each spec value is a goods item of its own (its price and stock), all under the same goods.
        for (JsonElement e : data.getAsJsonArray("goods")) {
            JsonObject sku = e.getAsJsonObject();
            if (!common(sku).equals(common(g))) continue;
            for (Map.Entry<String, JsonElement> value : sku.getAsJsonObject("spec").entrySet()) {
                specValue.add(value.getKey(), value.getValue());
                skus.add(value.getKey(), sku.get("goods_id"));
            }
            stock.add(sku.get("goods_id").getAsString(), sku.get("goods_storage"));
        }
        if (specValue.size() > 0) {
            specName.addProperty("1", "规格");
            specValue = with("1", specValue);
        }
        info.add("spec_name", specName);
        info.add("spec_value", specValue);
        info.add("goods_spec", spec);
        JsonObject detail = new JsonObject();
        if (spec.size() > 0) {
            detail.add("spec_list", skus);
            detail.add("goods_storage", stock);
        }
        detail.add("goods_info", info);
        // its pictures, four of them (the share card draws four)
        String id = g.get("goods_id").getAsString();
        detail.addProperty("goods_image", String.join(",", image("goods" + id), image("goods" + id + "-2"), image("goods" + id + "-3"), image("goods" + id + "-4")));
        JsonObject store = store(g.get("store_id").getAsString()).deepCopy();
        store.addProperty("avatar", image("store" + store.get("store_id").getAsString()));
        store.addProperty("goods_count", String.valueOf(filterGoods("", "", store.get("store_id").getAsString(), "").size()));
        detail.add("store_info", store);
        detail.add("goods_evaluate", evaluations(g.get("goods_id").getAsString()));
        JsonArray commend = new JsonArray();
        for (JsonObject other : filterGoods("", kind(g), "", "1")) {
            if (other != g) commend.add(listItem(other));
        }
        detail.add("goods_commend_list", commend);
        detail.addProperty("is_favorate", favourites.getOrDefault(uid, new ArrayList<>()).contains(g.get("goods_id").getAsString()));
        return detail;
    }

    /** The goods that a goods item is a spec of: its own id, or the id of the goods whose other spec it is. */
    private static String common(JsonObject g) {
        return (g.has("goods_commonid") ? g.get("goods_commonid") : g.get("goods_id")).getAsString();
    }

    private final Map<String, JsonArray> evaluationsByGoods = new HashMap<>();

    /** The share of a goods item's evaluations that score 4 or 5, in percent. */
    private String applauseRate(String goodsId) {
        JsonArray list = evaluations(goodsId);
        int good = 0;
        for (JsonElement e : list) {
            if (intOf(e.getAsJsonObject().get("geval_scores").getAsString(), 5) >= 4) good++;
        }
        return String.valueOf(good * 100 / list.size());
    }

    private JsonArray evaluations(String goodsId) {
        return evaluationsByGoods.computeIfAbsent(goodsId, k -> new JsonArray());
    }

    // ---- the mall API ----

    private static JsonObject mallAnswer(JsonObject payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("error", "");
        answer.add("data", payload);
        return answer;
    }

    private static JsonObject mallError(int code, String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("error", error);
        answer.add("data", new JsonObject());
        return answer;
    }

    private static JsonObject with(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private synchronized JsonObject mall(String act, String op, Map<String, String> p) {
        JsonObject user = userByToken(p.containsKey("token") && !p.get("token").isEmpty() ? p.get("token") : p.get("key"));
        String uid = user == null ? null : user.get("id").getAsString();
        switch (act + "/" + op) {
            case "index/index":
            case "index/special": {
                JsonArray sections = new JsonArray();
                JsonArray banners = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("banners")) {
                    JsonObject banner = e.getAsJsonObject().deepCopy();
                    banner.addProperty("image", image(banner.get("image").getAsString()));
                    banners.add(banner);
                }
                JsonObject adv = with("item", banners);
                sections.add(with("adv_list", adv));
                if ("index".equals(op)) {
                    // The home's one-picture section: the hot-sale posts' entry.
                    JsonObject picture = data.getAsJsonObject("home1").deepCopy();
                    picture.addProperty("image", image(picture.get("image").getAsString()));
                    sections.add(with("home1", with("item", picture)));
                    // Its buttons, then the limited-time sales: the one on now with its goods, and all of them by their times.
                    JsonArray buttons = new JsonArray();
                    for (JsonElement e : data.getAsJsonArray("home_buttons")) {
                        JsonObject button = e.getAsJsonObject().deepCopy();
                        button.addProperty("image", image(button.get("image").getAsString()));
                        buttons.add(button);
                    }
                    sections.add(with("special_button", with("item", buttons)));
                    JsonArray sales = new JsonArray();
                    boolean onNowShown = false;
                    for (JsonElement e : data.getAsJsonArray("xianshi")) {
                        JsonObject sale = sale(e.getAsJsonObject()), item = new JsonObject();
                        for (String key : new String[]{"xianshi_id", "start_time", "end_time"}) item.add(key, sale.get(key));
                        item.add("xianshi_name", sale.get("name"));
                        item.addProperty("special_banner_mobile", image("xianshi" + sale.get("xianshi_id").getAsString()));
                        if (Long.parseLong(sale.get("start_time").getAsString()) * 1000 <= System.currentTimeMillis() && !onNowShown) {
                            onNowShown = true;
                            JsonArray goods = new JsonArray();
                            for (Map.Entry<String, JsonElement> price : sale.getAsJsonObject("prices").entrySet()) {
                                JsonObject g = listItem(goods(price.getKey()));
                                g.add("goods_price", price.getValue());
                                g.add("market_price", g.get("goods_marketprice"));
                                goods.add(g);
                            }
                            JsonObject onNow = item.deepCopy();
                            onNow.add("goods", goods);
                            JsonObject staunch = with("item", new JsonArray());
                            staunch.getAsJsonArray("item").add(onNow);
                            staunch.add("title", sale.get("name"));
                            sections.add(with("special_staunch", staunch));
                        }
                        sales.add(item);
                    }
                    sections.add(with("special_begin", with("item", sales)));
                }
                JsonArray items = new JsonArray();
                for (JsonObject g : filterGoods("", "", "", "1")) items.add(listItem(g));
                JsonObject goods = with("item", items);
                goods.addProperty("title", "为你推荐");
                sections.add(with("goods", goods));
                return mallAnswer(with("index_list", sections));
            }
            case "index/channel_list": {
                JsonObject payload = with("channel_list", data.getAsJsonArray("channels"));
                payload.addProperty("special_num", "0");
                return mallAnswer(payload);
            }
            case "index/float_adv":
                return mallAnswer(with("returns", new JsonArray()));
            case "index/adv_list": {
                // The data file's banners as ads: a tap opens what the banner links to.
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("banners")) {
                    JsonObject banner = e.getAsJsonObject(), adv = new JsonObject();
                    adv.addProperty("adv_image", image(banner.get("image").getAsString()));
                    adv.addProperty("adv_operation", banner.get("type").getAsString());
                    adv.addProperty("adv_url", banner.get("data").getAsString());
                    adv.addProperty("adv_type", p.getOrDefault("adv_type", ""));
                    list.add(adv);
                }
                return mallAnswer(with("adv_list", list));
            }
            case "index/coupon_popup":
            case "index/pindou":
                return mallAnswer(new JsonObject());
            case "index/indexRecommendTerms": {
                JsonObject words = new JsonObject();
                words.addProperty("value", data.get("hot_words").getAsString());
                JsonArray list = new JsonArray();
                list.add(words);
                return mallAnswer(with("hot_search", list));
            }
            case "goods_class/tree": {
                JsonArray tree = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("classes")) tree.add(classTree(c.getAsJsonObject()));
                return mallAnswer(with("goods_class_list", tree));
            }
            case "xianshi/goods_list":
            case "xianshi/seckill_list": {
                // A limited-time sale by id; the seckill list's mode 0 is the sale on now, 1 the next one.
                JsonObject sale = null;
                for (JsonElement e : data.getAsJsonArray("xianshi")) {
                    JsonObject x = sale(e.getAsJsonObject());
                    boolean on = Long.parseLong(x.get("start_time").getAsString()) <= System.currentTimeMillis() / 1000;
                    if (op.equals("goods_list") ? x.get("xianshi_id").getAsString().equals(p.get("xianshi_id"))
                            : on == "0".equals(p.getOrDefault("mode", "0"))) {
                        sale = x;
                    }
                }
                if (sale == null) return mallError(400, "活动不存在");
                JsonObject answer = new JsonObject();
                for (String key : new String[]{"xianshi_id", "start_time", "end_time"}) answer.add(key, sale.get(key));
                answer.addProperty("xianshi_name", sale.get("name").getAsString());
                answer.addProperty("xianshi_explain", sale.get("explain").getAsString());
                answer.addProperty("special_banner_mobile", image("xianshi" + sale.get("xianshi_id").getAsString()));
                answer.addProperty("special_content_mobile", "");
                JsonArray items = new JsonArray();
                for (Map.Entry<String, JsonElement> price : sale.getAsJsonObject("prices").entrySet()) {
                    JsonObject item = listItem(goods(price.getKey()));
                    item.add("promotion_price", price.getValue());
                    item.add("market_price", item.get("goods_marketprice"));
                    item.add("xianshi_id", sale.get("xianshi_id"));
                    items.add(item);
                }
                answer.add("xianshi_goods_info", items);
                return mallAnswer(answer);
            }
            case "goods/goods_list":
            case "goods/recommend_list": {
                // keywordType says what "keyword" carries: 1 words of the name, 2 a category, 3 a
                // store, 4 words of the name inside the store sent as storeId.
                String type = p.getOrDefault("keywordType", "1");
                String keyword = p.getOrDefault("keyword", "");
                String classId = "2".equals(type) ? keyword : p.getOrDefault("gc_id", "");
                String storeId = "3".equals(type) ? keyword : p.getOrDefault("storeId", p.getOrDefault("store_id", ""));
                String sortType = p.getOrDefault("sortType", "");
                List<JsonObject> found = filterGoods("1".equals(type) || "4".equals(type) ? keyword : "", classId, storeId, sortType);
                // Sales come most first and prices least first; sortRule 1 asks for the most first, 2 the least.
                boolean mostFirst = "1".equals(sortType);
                if (!sortType.isEmpty() && mostFirst != "1".equals(p.get("sortRule"))) java.util.Collections.reverse(found);
                JsonArray all = new JsonArray();
                for (JsonObject g : found) all.add(listItem(g));
                int page = intOf(p.getOrDefault("page", p.getOrDefault("curpage", "1")), 1);
                JsonArray part = page(all, page);
                if (page > 1 && part.size() == 0) return mallError(400, "没有更多数据了");
                JsonObject payload = with("goods_list", part);
                payload.addProperty("hasmore", page * PAGE_SIZE < all.size());
                payload.addProperty("page_total", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
                return mallAnswer(payload);
            }
            case "goods/goods_detail": {
                JsonObject g = goods(p.getOrDefault("goods_id", ""));
                return g == null ? mallError(404, "商品不存在") : mallAnswer(goodsDetail(g, uid));
            }
            case "goods/goods_evaluate": {
                JsonArray all = evaluations(p.getOrDefault("goods_id", ""));
                int page = intOf(p.getOrDefault("curpage", p.getOrDefault("page", "1")), 1);
                JsonObject payload = with("evaluate_list", page(all, page));
                payload.addProperty("hasmore", page * PAGE_SIZE < all.size());
                payload.addProperty("page_total", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
                return mallAnswer(payload);
            }
            case "goods/goods_params": {
                // A goods item's parameters: each attribute's name and value.
                JsonObject g = goods(p.getOrDefault("goods_id", ""));
                JsonArray list = new JsonArray();
                if (g != null && g.has("attrs")) {
                    for (Map.Entry<String, JsonElement> attr : g.getAsJsonObject("attrs").entrySet()) {
                        JsonObject row = new JsonObject();
                        row.addProperty("attr_name", attr.getKey());
                        row.add("attr_value_name", attr.getValue());
                        list.add(row);
                    }
                }
                return mallAnswer(with("list", list));
            }
            case "goods/search_picture": {
                // Goods by a picture's name or address: the goods whose picture it is, then those of its kind. A photo
                // uploaded would need picture recognition, which is not rebuilt: it finds none.
                JsonArray list = new JsonArray();
                String file = p.getOrDefault("file", "");
                if ("url".equals(p.get("type"))) {
                    String name = file.replaceAll("!.*$", "").replaceAll("^.*/", "").replaceAll("\\.png$", "");
                    JsonObject found = name.startsWith("goods") ? goods(name.substring("goods".length())) : null;
                    if (found != null) {
                        list.add(listItem(found));
                        for (JsonObject other : filterGoods("", kind(found), "", "")) if (other != found) list.add(listItem(other));
                    }
                }
                return mallAnswer(with("list", list));
            }
            case "goods/goods_detail_others":
                // whether the user has collected the goods, which the detail's box shows
                return mallAnswer(with("is_favorites", new JsonPrimitive(favourites.getOrDefault(uid, new ArrayList<>()).contains(p.get("goods_id")) ? "1" : "0")));
            case "goods/assemble_list": {
                // A goods item's open group buys: started (paid for) and still short of people, in time.
                JsonArray list = new JsonArray();
                int joined = 0;
                for (List<JsonObject> mine : orders.values()) {
                    for (JsonObject o : mine) {
                        if (!o.get("order_id").getAsString().equals(str(o, "assemble_id"))) continue;
                        JsonObject group = assemble(o.get("order_id").getAsString());
                        if (!group.get("goods_id").getAsString().equals(p.get("goods_id")) || group.getAsJsonArray("buyer_list").size() == 0
                                || !open(group)) continue;
                        list.add(group);
                        joined += group.getAsJsonArray("buyer_list").size();
                    }
                }
                JsonObject payload = with("list", list);
                payload.addProperty("join_number", joined);
                payload.addProperty("hasmore", false);
                payload.addProperty("page_total", 1);
                return mallAnswer(payload);
            }
            case "goods/assemble_info": {
                // The group buy of an order: its starter, buyers, places left and time left.
                for (List<JsonObject> mine : orders.values()) {
                    for (JsonObject o : mine) {
                        if (o.get("order_id").getAsString().equals(p.get("order_id")) && o.has("assemble_id")) return mallAnswer(assemble(o.get("assemble_id").getAsString()));
                    }
                }
                return mallError(404, "拼团不存在");
            }
            case "goods/statistics":
                // Type 2: a goods item forwarded to WeChat, kept as the user's forward record.
                if (uid != null && "2".equals(p.get("type")) && goods(p.getOrDefault("goods_commonid", "")) != null) {
                    of(forwarded, uid).add(p.get("goods_commonid"));
                }
                return mallAnswer(new JsonObject());
            case "area/area_list": {
                JsonObject areas = data.getAsJsonObject("areas");
                String parent = p.getOrDefault("area_id", "");
                return mallAnswer(with("area_list", areas.has(parent) ? areas.getAsJsonArray(parent) : new JsonArray()));
            }
            case "member_refund/refund_reason":
                return mallAnswer(with("refund", data.getAsJsonArray("refund_reasons")));
            case "area/area_info": {
                // A city's and its district's ids, by their names.
                JsonObject areas = data.getAsJsonObject("areas");
                for (String parent : areas.keySet()) {
                    for (JsonElement city : areas.getAsJsonArray(parent)) {
                        String cityId = city.getAsJsonObject().get("area_id").getAsString();
                        if (!city.getAsJsonObject().get("area_name").getAsString().equals(p.get("city")) || !areas.has(cityId)) continue;
                        for (JsonElement district : areas.getAsJsonArray(cityId)) {
                            if (!district.getAsJsonObject().get("area_name").getAsString().equals(p.get("area"))) continue;
                            JsonObject info = new JsonObject();
                            info.addProperty("city_id", cityId);
                            info.addProperty("area_id", district.getAsJsonObject().get("area_id").getAsString());
                            return mallAnswer(with("area_info", info));
                        }
                    }
                }
                return mallError(404, "不在配送范围内");
            }
            case "member_address/ziti_list": {
                // The pick-up points of a district, a page of them.
                JsonArray all = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("pickup_points")) {
                    if (e.getAsJsonObject().get("area_id").getAsString().equals(p.get("area_id"))) all.add(e);
                }
                int page = intOf(p.getOrDefault("curpage", "1"), 1);
                JsonObject payload = with("delivery_list", page(all, page));
                payload.addProperty("hasmore", page * PAGE_SIZE < all.size());
                payload.addProperty("page_total", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
                return mallAnswer(payload);
            }
            default:
                break;
        }
        if (uid == null) {
            return mallError(401, "请登录");
        }
        switch (act + "/" + op) {
            case "member_index/index": {
                JsonObject info = new JsonObject();
                info.addProperty("m_id", uid);
                info.addProperty("user_name", user.get("name").getAsString());
                info.addProperty("member_avatar", image("avatar"));
                return mallAnswer(with("member_info", info));
            }
            case "member_cart/cart_list":
                return mallAnswer(with("cart_list", cartByStore(uid, null, "data")));
            case "member_cart/cart_add": {
                JsonObject g = goods(p.getOrDefault("goods_id", ""));
                int quantity = intOf(p.getOrDefault("quantity", "1"), 1);
                if (g == null) return mallError(404, "商品不存在");
                if (quantity > intOf(g.get("goods_storage").getAsString(), 0)) return mallError(300, "库存不足");
                List<JsonObject> cart = of(carts, uid);
                for (JsonObject row : cart) {
                    if (row.get("goods_id").getAsString().equals(g.get("goods_id").getAsString())) {
                        row.addProperty("goods_num", String.valueOf(intOf(row.get("goods_num").getAsString(), 0) + quantity));
                        return mallAnswer(with("cart_id", row.get("cart_id")));
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("cart_id", newId());
                row.addProperty("goods_id", g.get("goods_id").getAsString());
                row.addProperty("goods_num", String.valueOf(quantity));
                cart.add(row);
                return mallAnswer(with("cart_id", row.get("cart_id")));
            }
            case "member_cart/cart_edit_quantity": {
                JsonObject row = cartRow(uid, p.getOrDefault("cart_id", ""));
                int quantity = intOf(p.getOrDefault("quantity", ""), 0);
                if (row == null || quantity < 1) return mallError(300, "数量有误");
                if (quantity > intOf(goods(row.get("goods_id").getAsString()).get("goods_storage").getAsString(), 0)) return mallError(300, "库存不足");
                row.addProperty("goods_num", String.valueOf(quantity));
                JsonObject payload = new JsonObject();
                payload.addProperty("quantity", String.valueOf(quantity));
                payload.addProperty("goods_price", goods(row.get("goods_id").getAsString()).get("goods_price").getAsString());
                return mallAnswer(payload);
            }
            case "member_cart/cart_del": {
                List<String> ids = java.util.Arrays.asList(p.getOrDefault("cart_id", "").split(","));
                of(carts, uid).removeIf(row -> ids.contains(row.get("cart_id").getAsString()));
                return mallAnswer(new JsonObject());
            }
            case "member_cart/cart_clear":
                // The cart's time is up: the cart is emptied (the app keeps the goods as its timed-out list).
                of(carts, uid).clear();
                return mallAnswer(new JsonObject());
            case "member_address/address_list": {
                JsonArray list = new JsonArray();
                for (JsonObject a : of(addresses, uid)) list.add(a);
                return mallAnswer(with("address_list", list));
            }
            case "member_address/address_add":
            case "member_address/address_edit": {
                for (String key : new String[]{"true_name", "mob_phone", "area_info", "address"}) {
                    if (p.getOrDefault(key, "").trim().isEmpty()) return mallError(300, "请填写完整的地址信息");
                }
                List<JsonObject> list = of(addresses, uid);
                JsonObject a = op.equals("address_add") ? new JsonObject() : address(uid, p.getOrDefault("address_id", ""));
                if (a == null) return mallError(404, "地址不存在");
                if (op.equals("address_add")) {
                    a.addProperty("address_id", newId());
                    a.addProperty("dlyp_id", "0");
                    list.add(a);
                }
                for (String key : new String[]{"true_name", "mob_phone", "tel_phone", "area_id", "city_id", "area_info", "address", "is_default"}) {
                    if (p.containsKey(key)) a.addProperty(key, p.get(key));
                }
                if ("1".equals(p.get("is_default"))) {
                    for (JsonObject other : list) if (other != a) other.addProperty("is_default", "0");
                }
                return mallAnswer(with("address_id", a.get("address_id")));
            }
            case "member_address/ziti_add": {
                // The user's address at a pick-up point.
                JsonObject point = null;
                for (JsonElement e : data.getAsJsonArray("pickup_points")) {
                    if (e.getAsJsonObject().get("dlyp_id").getAsString().equals(p.get("dlyp_id"))) point = e.getAsJsonObject();
                }
                if (point == null) return mallError(404, "自提点不存在");
                if (p.getOrDefault("true_name", "").trim().isEmpty() || p.getOrDefault("mob_phone", "").trim().isEmpty()) return mallError(300, "请填写收货人");
                JsonObject a = new JsonObject();
                a.addProperty("address_id", newId());
                a.addProperty("dlyp_id", point.get("dlyp_id").getAsString());
                a.addProperty("true_name", p.get("true_name"));
                a.addProperty("mob_phone", p.get("mob_phone"));
                a.addProperty("area_info", point.get("dlyp_area_info").getAsString());
                a.addProperty("address", point.get("dlyp_address").getAsString());
                a.addProperty("is_default", "0");
                of(addresses, uid).add(a);
                return mallAnswer(with("address_id", a.get("address_id")));
            }
            case "member_address/address_del":
                of(addresses, uid).removeIf(a -> a.get("address_id").getAsString().equals(p.getOrDefault("address_id", "")));
                return mallAnswer(new JsonObject());
            case "member_favorites/favorites_add": {
                List<String> list = of(favourites, uid);
                if (goods(p.getOrDefault("goods_id", "")) == null) return mallError(404, "商品不存在");
                if (!list.contains(p.get("goods_id"))) list.add(p.get("goods_id"));
                return mallAnswer(new JsonObject());
            }
            case "member_favorites/favorites_del":
                of(favourites, uid).removeAll(java.util.Arrays.asList(p.getOrDefault(p.containsKey("fav_id") ? "fav_id" : "goods_id", "").split(",")));
                return mallAnswer(new JsonObject());
            case "member_favorites/favorites_list": {
                // The collected goods, or (type 2) the forward record.
                boolean forwards = "2".equals(p.get("type"));
                JsonArray list = new JsonArray();
                for (String id : of(forwards ? forwarded : favourites, uid)) {
                    JsonObject item = listItem(goods(id));
                    item.addProperty("fav_id", id);
                    list.add(item);
                }
                JsonObject payload = with(forwards ? "log_list" : "favorites_list", list);
                payload.addProperty("hasmore", false);
                payload.addProperty("page_total", 1);
                return mallAnswer(payload);
            }
            case "member_buy/buy_step1": {
                JsonArray stores = cartByStore(uid, buyRows(uid, p), "goods_list");
                if (stores.size() == 0) return mallError(300, "没有可购买的商品");
                JsonObject payload = new JsonObject();
                payload.add("store_cart_list", stores);
                payload.addProperty("freight_amount", "0.00");
                payload.addProperty("offpay_hash", "");
                payload.addProperty("offpay_hash_batch", "");
                payload.addProperty("vat_hash", "");
                payload.add("address_info", defaultAddress(uid));
                return mallAnswer(payload);
            }
            case "member_buy/buy_step2": {
                JsonObject address = address(uid, p.getOrDefault("address_id", ""));
                if (address == null) return mallError(300, "请选择收货地址");
                List<JsonObject> rows = buyRows(uid, p);
                if (rows.isEmpty()) return mallError(300, "没有可购买的商品");
                String paySn = "P" + newId();
                Map<String, List<JsonObject>> byStore = new LinkedHashMap<>();
                for (JsonObject row : rows) {
                    if (storage(row) < intOf(row.get("goods_num").getAsString(), 1)) return mallError(300, "库存不足");
                    byStore.computeIfAbsent(goods(row.get("goods_id").getAsString()).get("store_id").getAsString(), k -> new ArrayList<>()).add(row);
                }
                // Vouchers as "template|store|price,...": the user's own, one a store, for orders of at least their limit.
                Map<String, JsonObject> used = new HashMap<>();
                for (String v : p.getOrDefault("voucher", "").split(",")) {
                    if (v.isEmpty()) continue;
                    String[] parts = v.split("\\|");
                    JsonObject owned = null;
                    for (JsonElement e : voucherList(uid, parts.length > 1 ? parts[1] : "")) {
                        if (e.getAsJsonObject().get("voucher_t_id").getAsString().equals(parts[0])) owned = e.getAsJsonObject();
                    }
                    if (owned == null || used.containsKey(parts[1])) return mallError(300, "代金券不可用");
                    used.put(parts[1], owned);
                }
                List<JsonObject> placed = new ArrayList<>();
                for (Map.Entry<String, List<JsonObject>> entry : byStore.entrySet()) {
                    JsonObject o = order(paySn, entry.getKey(), entry.getValue(), address, p.getOrDefault("pay_message", ""));
                    JsonObject voucher = used.get(entry.getKey());
                    if (voucher != null) {
                        double amount = Double.parseDouble(o.get("goods_amount").getAsString());
                        if (amount < voucher.get("voucher_limit").getAsDouble()) return mallError(300, "未满足代金券使用条件");
                        o.addProperty("order_amount", String.format("%.2f", amount - voucher.get("voucher_price").getAsDouble()));
                        o.addProperty("voucher_price", voucher.get("voucher_price").getAsString());
                    }
                    placed.add(o);
                }
                of(orders, uid).addAll(placed);
                for (JsonObject voucher : used.values()) of(vouchers, uid).remove(voucher.get("voucher_t_id").getAsString());
                if ("1".equals(p.get("ifcart"))) {
                    of(carts, uid).removeAll(rows);
                }
                JsonObject payload = new JsonObject();
                payload.addProperty("pay_sn", paySn);
                return mallAnswer(payload);
            }
            case "member_order/order_list": {
                String state = p.getOrDefault("order_state", "");
                JsonArray groups = new JsonArray();
                for (JsonObject o : of(orders, uid)) {
                    if (!matchesState(o, state)) continue;
                    JsonObject group = new JsonObject();
                    JsonArray list = new JsonArray();
                    list.add(o);
                    group.add("order_list", list);
                    groups.add(group);
                }
                int page = intOf(p.getOrDefault("curpage", "1"), 1);
                JsonObject payload = with("order_group_list", page(groups, page));
                payload.addProperty("hasmore", page * PAGE_SIZE < groups.size());
                payload.addProperty("page_total", Math.max(1, (groups.size() + PAGE_SIZE - 1) / PAGE_SIZE));
                return mallAnswer(payload);
            }
            case "member_order/order_info": {
                JsonObject o = order(uid, p.getOrDefault("order_id", ""));
                for (JsonObject each : of(orders, uid)) {
                    if (o == null && each.get("pay_sn").getAsString().equals(p.get("pay_sn"))) o = each;
                }
                if (o == null) return mallError(404, "订单不存在");
                JsonObject detail = o.deepCopy();
                detail.add("goods_list", o.get("extend_order_goods"));
                return mallAnswer(detail);
            }
            case "member_order/order_cancel": {
                boolean any = false;
                for (JsonObject o : of(orders, uid)) {
                    if ((o.get("pay_sn").getAsString().equals(p.get("pay_sn")) || o.get("order_id").getAsString().equals(p.get("order_id")))
                            && o.get("order_state").getAsString().equals("10")) {
                        o.addProperty("order_state", "0");
                        any = true;
                    }
                }
                return any ? mallAnswer(new JsonObject()) : mallError(300, "订单无法取消");
            }
            case "member_order/order_receive": {
                JsonObject o = order(uid, p.getOrDefault("order_id", ""));
                if (o == null || !o.get("order_state").getAsString().equals("30")) return mallError(300, "订单无法确认收货");
                o.addProperty("order_state", "40");
                return mallAnswer(new JsonObject());
            }
            case "member_order/search_deliver": {
                JsonObject o = order(uid, p.getOrDefault("order_id", ""));
                if (o == null) return mallError(404, "订单不存在");
                JsonObject payload = new JsonObject();
                payload.addProperty("express_name", o.get("order_state").getAsString().compareTo("30") >= 0 ? "顺丰速运" : "");
                payload.addProperty("shipping_code", o.has("shipping_code") ? o.get("shipping_code").getAsString() : "");
                payload.add("deliver_info", new JsonArray());
                return mallAnswer(payload);
            }
            case "member_payment/pay":
            case "member_payment/assemble_pay": {
                // Billing isn't rebuilt: the cashier gets an order string, and the payment stand-in
                // answers unpaid, so the order stays in state 10.
                JsonObject payload = new JsonObject();
                String paySn = p.getOrDefault("pay_sn", "");
                if ("WeiXinPay".equals(p.get("payment_code"))) {
                    payload.addProperty("appid", "wx-replacement");
                    payload.addProperty("partnerid", "replacement");
                    payload.addProperty("prepayid", paySn);
                    payload.addProperty("package", "Sign=WXPay");
                    payload.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
                    payload.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    // WeChat Pay signs the sorted payment fields with the merchant's key; here the
                    // sign is only the MD5 of the pay number and the app id is fixed, so these
                    // fields do not make a payable WeChat order.
                    payload.addProperty("sign", md5(paySn));
                } else {
                    payload.addProperty("order_info", "pay_sn=" + paySn);
                }
                return mallAnswer(payload);
            }
            case "member_refund/refund_post": {
                JsonObject o = order(uid, p.getOrDefault("order_id", ""));
                if (o == null || o.get("order_state").getAsString().equals("10") || o.get("order_state").getAsString().equals("0")) {
                    return mallError(300, "该订单不能退款");
                }
                if (o.has("refund_id")) return mallError(300, "已经申请过退款");
                o.addProperty("refund_id", newId());
                o.addProperty("refund_state", "1");
                o.addProperty("lock_state", "1");
                o.addProperty("refund_message", p.getOrDefault("buyer_message", ""));
                o.addProperty("refund_time", now());
                return mallAnswer(with("refund_id", o.get("refund_id")));
            }
            case "member_refund/get_refund_info": {
                // A refund waits for the seller (seller_state 1) until the seller side, which this
                // server doesn't have, answers it.
                for (JsonObject o : of(orders, uid)) {
                    if (!o.has("refund_id") || !o.get("refund_id").getAsString().equals(p.get("refund_id"))) continue;
                    JsonObject refund = new JsonObject();
                    refund.addProperty("refund_sn", "R" + o.get("refund_id").getAsString());
                    refund.add("add_time", o.get("refund_time"));
                    refund.add("buyer_message", o.get("refund_message"));
                    refund.add("order_amount", o.get("order_amount"));
                    refund.add("refund_amount", o.get("order_amount"));
                    refund.addProperty("refund_type", "1");
                    refund.addProperty("seller_state", "1");
                    refund.add("refund_state", o.get("refund_state"));
                    return mallAnswer(refund);
                }
                return mallError(404, "没有退款记录");
            }
            case "member_evaluate/index": {
                JsonObject o = order(uid, p.getOrDefault("order_id", ""));
                if (o == null) return mallError(404, "订单不存在");
                JsonArray goods = new JsonArray();
                for (JsonElement e : o.getAsJsonArray("extend_order_goods")) {
                    JsonObject g = e.getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.add("order_id", o.get("order_id"));
                    row.add("goods_id", g.get("goods_id"));
                    row.add("goods_image", g.get("goods_image_url"));
                    JsonObject mine = g.has("evaluation") ? g.getAsJsonObject("evaluation") : null;
                    row.addProperty("geval_content", mine == null ? "" : mine.get("geval_content").getAsString());
                    row.add("geval_image", mine == null ? new JsonArray() : mine.get("geval_image"));
                    row.addProperty("geval_scores", mine == null ? 5 : intOf(mine.get("geval_scores").getAsString(), 5));
                    row.addProperty("is_goods_evaluate", mine == null ? 0 : 1);
                    goods.add(row);
                }
                return mallAnswer(with("evaluate_info", goods));
            }
            case "member_evaluate/save": {
                JsonObject o = order(uid, p.getOrDefault("order_id", ""));
                if (o == null || !o.get("order_state").getAsString().equals("40")) return mallError(300, "订单还不能评价");
                JsonObject goods = null;
                for (JsonElement e : o.getAsJsonArray("extend_order_goods")) {
                    if (e.getAsJsonObject().get("goods_id").getAsString().equals(p.get("goods_id"))) goods = e.getAsJsonObject();
                }
                if (goods == null) return mallError(404, "订单里没有这件商品");
                if (goods.has("evaluation")) return mallError(300, "已经评价过了");
                JsonObject evaluation = new JsonObject();
                evaluation.addProperty("geval_content", p.getOrDefault("comment", ""));
                evaluation.addProperty("geval_scores", p.getOrDefault("score", "5"));
                evaluation.addProperty("geval_frommembername", user.get("name").getAsString());
                evaluation.addProperty("geval_addtime", String.valueOf(System.currentTimeMillis() / 1000));
                evaluation.addProperty("geval_id", newId());
                evaluation.addProperty("member_avatar", image("avatar"));
                JsonArray pictures = new JsonArray();
                for (String key : p.keySet()) {
                    if (key.startsWith("evaluate_pic")) pictures.add(image("evaluation" + goods.get("goods_id").getAsString() + key));
                }
                evaluation.add("geval_image", pictures);
                goods.add("evaluation", evaluation);
                evaluations(goods.get("goods_id").getAsString()).add(evaluation);
                boolean all = true;
                for (JsonElement e : o.getAsJsonArray("extend_order_goods")) all &= e.getAsJsonObject().has("evaluation");
                if (all) o.addProperty("evaluation_state", "1");
                return mallAnswer(new JsonObject());
            }
            case "member_evaluate/save_store":
                return order(uid, p.getOrDefault("order_id", "")) == null ? mallError(404, "订单不存在") : mallAnswer(new JsonObject());
            case "member_order/assemble_list": {
                // The user's group buy orders.
                JsonArray list = new JsonArray();
                for (JsonObject o : of(orders, uid)) {
                    if (!o.has("assemble_id")) continue;
                    JsonObject g = o.getAsJsonArray("extend_order_goods").get(0).getAsJsonObject(), row = new JsonObject();
                    for (String key : new String[]{"goods_id", "goods_name", "goods_num"}) row.add(key, g.get(key));
                    row.add("goods_assemble_price", g.get("goods_price"));
                    row.add("goods_image", g.get("goods_image_url"));
                    for (String key : new String[]{"order_id", "order_sn", "payment_name"}) row.add(key, o.get(key));
                    row.add("goods_amount", o.get("order_amount"));
                    row.add("pay_message", o.get("order_message"));
                    JsonObject address = o.getAsJsonObject("address"), receiver = new JsonObject();
                    row.addProperty("reciver_name", str(address, "true_name"));
                    receiver.addProperty("mob_phone", str(address, "mob_phone"));
                    receiver.addProperty("phone", str(address, "mob_phone"));
                    receiver.addProperty("address", str(address, "area_info") + " " + str(address, "address"));
                    row.add("reciver_info", receiver);
                    list.add(row);
                }
                JsonObject payload = with("list", list);
                payload.addProperty("hasmore", false);
                payload.addProperty("page_total", 1);
                return mallAnswer(payload);
            }
            case "member_buy/assemble":
            case "member_buy/assemble_confirm": {
                // Buying a group buy's goods at its price: a new group (no order_id) or the one of order_id. The
                // first step answers the goods as the order screen reads it; confirming places the order, unpaid.
                JsonObject g = goods(p.getOrDefault("goods_id", ""));
                if (g == null || !g.has("assemble")) return mallError(404, "该商品没有拼团");
                JsonObject rule = g.getAsJsonObject("assemble");
                String assembleId = p.getOrDefault("order_id", "");
                JsonObject group = assembleId.isEmpty() ? null : assemble(assembleId);
                if (!assembleId.isEmpty() && (group == null || !open(group))) return mallError(300, "该拼团已结束");
                int number = intOf(p.getOrDefault("goods_num", "1"), 1);
                if (number < 1 || number > rule.get("limit").getAsInt()) return mallError(300, "您的购买已超过本次拼团上限");
                if (number > intOf(g.get("goods_storage").getAsString(), 0)) return mallError(300, "库存不足");
                JsonObject row = new JsonObject();
                row.add("goods_id", g.get("goods_id"));
                row.addProperty("goods_num", String.valueOf(number));
                row.add("goods_price", rule.get("price"));
                if (op.equals("assemble")) {
                    JsonObject info = listItem(g);
                    info.add("cart_id", g.get("goods_id"));
                    info.add("goods_num", row.get("goods_num"));
                    info.add("goods_price", rule.get("price"));
                    info.addProperty("goods_freight", "0");
                    info.addProperty("is_assemble", 1);
                    info.add("goods_assemble_mode", rule.get("mode"));
                    info.add("goods_assemble_number", rule.get("number"));
                    info.add("goods_assemble_number_limit", rule.get("limit"));
                    info.addProperty("goods_assemble_surplus_number", group == null ? String.valueOf(rule.get("number").getAsInt() - 1)
                            : group.get("goods_assemble_surplus_number").getAsString());
                    JsonObject payload = with("goods_info", info);
                    payload.addProperty("freight_amount", "0.00");
                    payload.add("address_info", defaultAddress(uid));
                    return mallAnswer(payload);
                }
                JsonObject address = address(uid, p.getOrDefault("address_id", ""));
                if (address == null) return mallError(300, "请选择收货地址");
                List<JsonObject> rows = new ArrayList<>();
                rows.add(row);
                JsonObject o = order("P" + newId(), g.get("store_id").getAsString(), rows, address, p.getOrDefault("pay_message", ""));
                o.addProperty("assemble_id", assembleId.isEmpty() ? o.get("order_id").getAsString() : assembleId);
                o.addProperty("buyer_id", uid);
                of(orders, uid).add(o);
                JsonObject payload = new JsonObject();
                for (String key : new String[]{"pay_sn", "order_id", "order_sn", "order_amount"}) payload.add(key, o.get(key));
                return mallAnswer(payload);
            }
            case "member_voucher/voucher_list":
                // The unused vouchers; a used one is gone, and none expire.
                return mallAnswer(with("voucher_list", "1".equals(p.getOrDefault("voucher_state", "1")) ? voucherList(uid, null) : new JsonArray()));
            case "member_voucher/voucher_obtain": {
                String id = p.getOrDefault("tid", p.getOrDefault("voucher_t_id", ""));
                List<String> mine = of(vouchers, uid);
                if (mine.contains(id)) return mallError(300, "已经领取过了");
                mine.add(id);
                return mallAnswer(new JsonObject());
            }
            default:
                return mallError(404, "未知接口");
        }
    }

    /**
     * A group buy, by the id of the order that started it, as the goods detail and the group's screens read it: its
     * starter, the buyers who paid (each takes a place), the places and seconds left, and order_status 1 once full.
     */
    private JsonObject assemble(String assembleId) {
        List<JsonObject> group = new ArrayList<>();
        for (List<JsonObject> mine : orders.values()) {
            for (JsonObject o : mine) if (assembleId.equals(str(o, "assemble_id"))) group.add(o);
        }
        group.sort(Comparator.comparing(o -> !o.get("order_id").getAsString().equals(assembleId)));
        if (group.isEmpty()) return null;
        JsonObject first = group.get(0);
        JsonObject g = goods(first.getAsJsonArray("extend_order_goods").get(0).getAsJsonObject().get("goods_id").getAsString());
        JsonObject rule = g.getAsJsonObject("assemble");
        JsonArray buyers = new JsonArray();
        for (JsonObject o : group) {
            if (intOf(o.get("order_state").getAsString(), 0) < 20) continue;
            JsonObject buyer = new JsonObject();
            buyer.add("buyer_id", o.get("buyer_id"));
            buyer.add("buyer_name", userById(o.get("buyer_id").getAsString()).get("name"));
            buyer.addProperty("buyer_avatar", image("avatar"));
            buyers.add(buyer);
        }
        long created;
        try {
            created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(first.get("add_time").getAsString()).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        int surplus = Math.max(0, rule.get("number").getAsInt() - buyers.size());
        JsonObject a = new JsonObject();
        a.addProperty("order_id", assembleId);
        a.add("goods_id", g.get("goods_id"));
        a.add("buyer_id", first.get("buyer_id"));
        a.add("buyer_name", buyers.size() > 0 ? buyers.get(0).getAsJsonObject().get("buyer_name") : null);
        a.addProperty("buyer_avatar", image("avatar"));
        a.add("goods_assemble_mode", rule.get("mode"));
        a.add("goods_assemble_number", rule.get("number"));
        a.add("goods_assemble_number_limit", rule.get("limit"));
        a.addProperty("goods_assemble_surplus_number", String.valueOf(surplus));
        a.addProperty("create_time", String.valueOf(created));
        a.addProperty("surplus_time", Math.max(0, created + rule.get("hours").getAsLong() * 3600 - System.currentTimeMillis() / 1000));
        a.add("buyer_list", buyers);
        a.addProperty("order_status", surplus == 0 ? 1 : 0);
        a.add("store_name", first.get("store_name"));
        return a;
    }

    /** A group buy still takes buyers: places and time are left. */
    private static boolean open(JsonObject group) {
        return group.get("goods_assemble_surplus_number").getAsInt() > 0 && group.get("surplus_time").getAsLong() > 0;
    }

    /** A limited-time sale of the data file with its times (seconds): it starts its hours from this hour on. */
    private static JsonObject sale(JsonObject x) {
        JsonObject sale = x.deepCopy();
        long start = System.currentTimeMillis() / 1000 / 3600 * 3600 + x.get("starts_in_hours").getAsLong() * 3600;
        sale.addProperty("start_time", String.valueOf(start));
        sale.addProperty("end_time", String.valueOf(start + x.get("hours").getAsLong() * 3600));
        return sale;
    }

    /** The user's vouchers, all or those of one store. */
    private JsonArray voucherList(String uid, String storeId) {
        JsonArray list = new JsonArray();
        for (String id : of(vouchers, uid)) {
            for (JsonElement e : data.getAsJsonArray("vouchers")) {
                JsonObject t = e.getAsJsonObject();
                if (!t.get("voucher_t_id").getAsString().equals(id)) continue;
                if (storeId != null && !t.get("store_id").getAsString().equals(storeId)) continue;
                JsonObject v = new JsonObject();
                v.add("voucher_t_id", t.get("voucher_t_id"));
                v.addProperty("voucher_id", id);
                v.add("store_id", t.get("store_id"));
                v.add("voucher_store_id", t.get("store_id"));
                v.add("voucher_price", t.get("price"));
                v.add("voucher_limit", t.get("limit"));
                v.add("voucher_title", t.get("title"));
                long today = System.currentTimeMillis() / 1000 / 86400 * 86400;
                v.addProperty("voucher_start_time", String.valueOf(today));
                v.addProperty("voucher_end_time", String.valueOf(today + t.get("valid_days").getAsLong() * 86400));
                v.addProperty("voucher_start_date", time(today * 1000));
                v.addProperty("voucher_end_date", time((today + t.get("valid_days").getAsLong() * 86400) * 1000));
                list.add(v);
            }
        }
        return list;
    }

    private int storage(JsonObject cartRow) {
        return intOf(goods(cartRow.get("goods_id").getAsString()).get("goods_storage").getAsString(), 0);
    }

    private JsonObject cartRow(String uid, String cartId) {
        for (JsonObject row : of(carts, uid)) {
            if (row.get("cart_id").getAsString().equals(cartId)) return row;
        }
        return null;
    }

    /** The user's default address, else the first, else an empty one (what the order screen opens with). */
    private JsonObject defaultAddress(String uid) {
        List<JsonObject> mine = of(addresses, uid);
        JsonObject chosen = mine.isEmpty() ? new JsonObject() : mine.get(0);
        for (JsonObject a : mine) if ("1".equals(str(a, "is_default"))) chosen = a;
        return chosen;
    }

    private JsonObject address(String uid, String id) {
        for (JsonObject a : of(addresses, uid)) {
            if (a.get("address_id").getAsString().equals(id)) return a;
        }
        return null;
    }

    private JsonObject order(String uid, String id) {
        for (JsonObject o : of(orders, uid)) {
            if (o.get("order_id").getAsString().equals(id)) return o;
        }
        return null;
    }

    /** "id|num,id|num": cart rows when ifcart is 1, else goods bought at once. */
    private List<JsonObject> buyRows(String uid, Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        for (String pair : p.getOrDefault("cart_id", "").split(",")) {
            String[] parts = pair.split("\\|");
            if (parts[0].isEmpty()) continue;
            if ("1".equals(p.get("ifcart"))) {
                JsonObject row = cartRow(uid, parts[0]);
                if (row != null) {
                    if (parts.length > 1) row.addProperty("goods_num", parts[1]);
                    rows.add(row);
                }
            } else if (goods(parts[0]) != null) {
                JsonObject row = new JsonObject();
                row.addProperty("cart_id", parts[0]);
                row.addProperty("goods_id", parts[0]);
                row.addProperty("goods_num", parts.length > 1 ? parts[1] : "1");
                rows.add(row);
            }
        }
        return rows;
    }

    /** Cart rows by store, under "data" as the cart screen reads them or "goods_list" as the first buying step does. */
    private JsonArray cartByStore(String uid, List<JsonObject> only, String rowsKey) {
        Map<String, JsonObject> stores = new LinkedHashMap<>();
        for (JsonObject row : only != null ? only : of(carts, uid)) {
            JsonObject g = goods(row.get("goods_id").getAsString());
            String storeId = g.get("store_id").getAsString();
            JsonObject store = stores.computeIfAbsent(storeId, k -> {
                JsonObject s = new JsonObject();
                s.addProperty("store_id", storeId);
                s.addProperty("store_name", store(storeId).get("store_name").getAsString());
                s.add(rowsKey, new JsonArray());
                s.add("store_voucher_list", voucherList(uid, storeId));
                s.addProperty("store_goods_total", 0f);
                return s;
            });
            JsonObject item = listItem(g);
            item.add("cart_id", row.get("cart_id"));
            item.add("goods_num", row.get("goods_num"));
            item.addProperty("state", "1");
            item.addProperty("storage_state", storage(row) > 0 ? "1" : "0");
            item.add("goods_spec", g.getAsJsonObject("spec"));
            store.getAsJsonArray(rowsKey).add(item);
            store.addProperty("store_goods_total", store.get("store_goods_total").getAsFloat()
                    + Float.parseFloat(g.get("goods_price").getAsString()) * intOf(row.get("goods_num").getAsString(), 1));
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : stores.values()) list.add(s);
        return list;
    }

    private JsonObject order(String paySn, String storeId, List<JsonObject> rows, JsonObject address, String message) {
        JsonObject o = new JsonObject();
        String id = newId();
        o.addProperty("order_id", id);
        o.addProperty("order_sn", "20261217" + id);
        o.addProperty("pay_sn", paySn);
        o.addProperty("store_id", storeId);
        o.addProperty("store_name", store(storeId).get("store_name").getAsString());
        o.addProperty("order_state", "10");
        o.addProperty("lock_state", "0");
        o.addProperty("evaluation_state", "0");
        o.addProperty("add_time", now());
        o.addProperty("payment_time", "");
        o.addProperty("payment_name", "在线付款");
        o.addProperty("order_message", message);
        o.addProperty("shipping_fee", "0.00");
        JsonObject consignee = address.deepCopy();
        if (address.has("true_name")) consignee.add("name", address.get("true_name"));
        o.add("address", consignee);
        JsonArray goods = new JsonArray();
        double amount = 0;
        for (JsonObject row : rows) {
            JsonObject g = listItem(goods(row.get("goods_id").getAsString()));
            if (row.has("goods_price")) g.add("goods_price", row.get("goods_price"));
            g.add("goods_num", row.get("goods_num"));
            g.addProperty("goods_pay_price", g.get("goods_price").getAsString());
            goods.add(g);
            amount += Double.parseDouble(g.get("goods_price").getAsString()) * intOf(row.get("goods_num").getAsString(), 1);
        }
        o.add("extend_order_goods", goods);
        o.addProperty("goods_amount", String.format("%.2f", amount));
        o.addProperty("order_amount", String.format("%.2f", amount));
        return o;
    }

    /** The order list's tabs by order_state: none for all, 0 cancelled, 10 unpaid, 20 paid, 30 sent, 40 to evaluate. */
    private static boolean matchesState(JsonObject o, String state) {
        String s = o.get("order_state").getAsString();
        switch (state) {
            case "0":
                return s.equals("0");
            case "10":
                return s.equals("10");
            case "20":
                return s.equals("20");
            case "30":
                return s.equals("30");
            case "40":
                return s.equals("40") && o.get("evaluation_state").getAsString().equals("0");
            default:
                return true;
        }
    }
}
