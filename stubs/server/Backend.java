/*
 * Stand-in for the app's backend (cannot be had): the endpoints behind LocalServer. Catalogue data
 * (wallpapers, themes with their icon lists, AI styles, products, own ads, update info) comes from
 * the JSON files in stubs/server/data; users, tokens, credits, orders, AI tasks and feedback are
 * kept in memory and bounded. The AI renderer and the payment providers
 * are plain stand-ins: a task finishes with served placeholder images, an order stays unpaid until
 * the app reports it. See README, "Stand-ins".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.net.common.RequestSigner;

/**
 * One call = one path of app/net/request/* with its parameters (logicData merged with the body's
 * own fields). Errors are {@link ApiException}s carrying the envelope code.
 */
final class Backend {

    /** Every path that the app's requests name (getApi() of the app/net/request classes it sends). */
    static final Set<String> PATHS = new LinkedHashSet<>(Arrays.asList(
            "app/getAd", "app/update",
            "user/login", "user/logoffAccount", "user/feedback",
            "pay/rights", "pay/rights/update", "pay/commodities", "pay/order/create", "pay/order/report",
            "ai/t2i/style", "ai/t2i/task", "ai/t2i/rss",
            "theme/sort/query", "theme/res/query", "theme/icon/res/query",
            "wallpaper/static/sort/query", "wallpaper/static/res/query",
            "wallpaper/hd/static/sort/query", "wallpaper/hd/static/res/query",
            "wallpaper/hd/static/res/search",
            "wallpaper/dynamic/sort/query", "wallpaper/dynamic/res/query", "wallpaper/dynamic/res/search"));

    /** Path prefix → key in wallpapers.json. */
    private static final String[][] WALLPAPER_TYPES = {
            {"wallpaper/static/", "static"}, {"wallpaper/hd/static/", "hd"},
            {"wallpaper/dynamic/", "dynamic"}};

    static final int TOKEN_ERROR = 1001;
    static final int SIGN_ERROR = 1002;
    static final int BAD_PARAM = 1003;
    static final int NOT_FOUND = 1004;

    private static final int MAX_PAGE_SIZE = 50;
    private static final int MAX_ENTRIES = 500;

    static final class ApiException extends Exception {
        final int code;

        ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final String base;
    private final JsonObject app;
    private final JsonObject wallpapers;
    private final JsonObject themes;

    private final Map<String, JsonObject> users = new LinkedHashMap<>();      // uid → user
    private final Map<String, String> accounts = new HashMap<>();            // "qq:openId" → uid
    private final Map<String, Object[]> tokens = bounded();                  // token → {uid, expiresAt}
    private final Map<String, JsonObject> rights = bounded();                // unionId → VipInfo
    private final Map<String, JsonObject> orders = bounded();                // outTradeNo → PaymentRecord
    private final Map<String, JsonObject> tasks = bounded();                 // taskId → task
    private final Map<String, List<JsonObject>> creations = bounded();       // unionId → AIResEntity, newest first
    private final ArrayDeque<JsonObject> feedback = new ArrayDeque<>();
    private int seq;

    Backend(File dir, String base) throws IOException {
        this.base = base;
        app = read(new File(dir, "data/app.json"));
        wallpapers = read(new File(dir, "data/wallpapers.json"));
        themes = read(new File(dir, "data/themes.json"));
    }

    private static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private static <V> Map<String, V> bounded() {
        return new LinkedHashMap<String, V>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, V> eldest) {
                return size() > MAX_ENTRIES;
            }
        };
    }

    /**
     * @param p       the decrypted logicData merged with the body's other fields
     * @param channel the channel of basicData
     */
    synchronized JsonElement call(String api, JsonObject p, String channel) throws ApiException {
        for (String[] type : WALLPAPER_TYPES) {
            if (api.startsWith(type[0])) {
                return wallpaperCall(api.substring(type[0].length()), wallpapers.getAsJsonObject(type[1]), p);
            }
        }
        switch (api) {
            case "app/getAd": {
                JsonArray ads = new JsonArray();
                for (JsonElement e : app.getAsJsonArray("ads")) {
                    String adChannel = str(e.getAsJsonObject(), "channel");
                    if (adChannel == null || adChannel.isEmpty() || adChannel.equals(channel)) {
                        ads.add(urls(e));
                    }
                }
                return ads;
            }
            case "app/update": {
                JsonObject update = urls(app.get("update")).getAsJsonObject();
                update.addProperty("channel", channel);
                return update;
            }
            case "user/login":
                return login(p);
            case "user/logoffAccount": {
                String uid = requireUser(p).get("uid").getAsString();
                users.remove(uid);
                accounts.values().removeIf(uid::equals);
                tokens.values().removeIf(t -> uid.equals(t[0]));
                return new JsonObject();
            }
            case "user/feedback": {
                if (p.size() == 0) {
                    throw new ApiException(BAD_PARAM, "empty feedback");
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("id", ++seq);
                entry.addProperty("createTime", System.currentTimeMillis());
                entry.add("content", p.deepCopy());
                feedback.addLast(entry);
                if (feedback.size() > MAX_ENTRIES) {
                    feedback.removeFirst();
                }
                JsonObject result = new JsonObject();
                result.addProperty("id", entry.get("id").getAsInt());
                return result;
            }
            case "pay/rights":
                return vipInfo(rights(required(p, "unionId")));
            case "pay/rights/update": {
                JsonObject info = rights(required(p, "unionId"));
                int consumption = integer(p, "consumption", Integer.MIN_VALUE);
                if (consumption == Integer.MIN_VALUE) {
                    throw new ApiException(BAD_PARAM, "consumption is required");
                }
                // A spend larger than the balance empties it (the app has generated already).
                info.addProperty("credits", Math.max(0, info.get("credits").getAsInt() + consumption));
                info.addProperty("updatedAt", System.currentTimeMillis());
                return vipInfo(info);
            }
            case "pay/commodities":
                return app.get("products").deepCopy();
            case "pay/order/create":
                return createOrder(p);
            case "pay/order/report":
                return reportOrder(p);
            case "ai/t2i/style":
                return urls(app.get("styles"));
            case "ai/t2i/task":
                return createTask(p);
            case "ai/t2i/rss":
                return str(p, "taskId") == null ? creations(p) : pollTask(p);
            case "theme/sort/query":
                return categories(themes.getAsJsonArray("categories"));
            case "theme/res/query": {
                List<JsonElement> list = new ArrayList<>();
                for (JsonElement e : filter(themes.getAsJsonArray("themes"), themes.getAsJsonArray("categories"), p)) {
                    list.add(themeView(e.getAsJsonObject()));
                }
                return page(list, p);
            }
            case "theme/icon/res/query": {
                JsonObject theme = theme(integer(p, "catId", -1));
                return theme == null ? new JsonArray() : icons(theme);
            }
            default:
                throw new ApiException(NOT_FOUND, "unknown api " + api);
        }
    }

    // ---- wallpapers and themes ----

    private JsonElement wallpaperCall(String op, JsonObject type, JsonObject p) throws ApiException {
        JsonArray categories = type.getAsJsonArray("categories");
        switch (op) {
            case "sort/query":
                return categories(categories);
            case "res/query":
            case "res/search": {
                List<JsonElement> list = new ArrayList<>();
                for (JsonElement e : filter(type.getAsJsonArray("items"), categories, p)) {
                    list.add(wallpaperView(e.getAsJsonObject(), categories, type.get("resType").getAsInt()));
                }
                return page(list, p);
            }
            default:
                throw new ApiException(NOT_FOUND, "unknown api " + op);
        }
    }

    /** SortItem / WallpaperCategory: id, sortId, sort, catId (all the category id) and name. */
    private static JsonArray categories(JsonArray categories) {
        JsonArray list = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "sortId", "sort", "catId"}) {
                item.add(key, c.get("id"));
            }
            item.add("name", c.get("name"));
            list.add(item);
        }
        return list;
    }

    /**
     * Category filter: sortId | sort | catId (id) or sortName | catName (name); keyword filter:
     * searchKey | keyword, matched in the name and the tags, case-insensitively.
     */
    private static List<JsonElement> filter(JsonArray items, JsonArray categories, JsonObject p) {
        int catId = integer(p, "sortId", integer(p, "sort", integer(p, "catId", -1)));
        String catName = str(p, "sortName") != null ? str(p, "sortName") : str(p, "catName");
        String key = str(p, "searchKey") != null ? str(p, "searchKey") : str(p, "keyword");
        key = key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            int itemCat = item.has("sortId") ? item.get("sortId").getAsInt() : item.get("catId").getAsInt();
            if (catId != -1 && itemCat != catId) {
                continue;
            }
            if (catName != null && !catName.equals(categoryName(categories, itemCat))) {
                continue;
            }
            if (!key.isEmpty() && !matches(item, key)) {
                continue;
            }
            list.add(item);
        }
        return list;
    }

    private static boolean matches(JsonObject item, String key) {
        if (item.get("name").getAsString().toLowerCase(Locale.ROOT).contains(key)) {
            return true;
        }
        for (JsonElement tag : item.getAsJsonArray("tags")) {
            if (tag.getAsString().toLowerCase(Locale.ROOT).contains(key)) {
                return true;
            }
        }
        return false;
    }

    private static String categoryName(JsonArray categories, int id) {
        for (JsonElement e : categories) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    /**
     * WallpaperBean / DynamicWallpaperBean: the record plus every field name their getters imply
     * (url = wallpaperUrl = the video of a dynamic one, else the image; imageUrl/thumbnailUrl/
     * thumbUrl/previewUrl = the image).
     */
    private JsonObject wallpaperView(JsonObject item, JsonArray categories, int resType) {
        int catId = item.has("sortId") ? item.get("sortId").getAsInt() : item.get("catId").getAsInt();
        String image = abs(item.get("image").getAsString());
        String video = item.has("video") ? abs(item.get("video").getAsString()) : "";
        String url = video.isEmpty() ? image : video;
        JsonObject view = new JsonObject();
        view.add("id", item.get("id"));
        view.addProperty("wallpaperId", item.get("id").getAsString());
        view.add("name", item.get("name"));
        view.add("tags", item.get("tags").deepCopy());
        view.addProperty("catId", catId);
        view.addProperty("sortId", catId);
        view.addProperty("sortName", categoryName(categories, catId));
        view.addProperty("resType", video.isEmpty() ? resType : 1);
        view.addProperty("url", url);
        view.addProperty("wallpaperUrl", url);
        view.addProperty("imageUrl", image);
        view.addProperty("videoUrl", video);
        view.addProperty("thumbnailUrl", image);
        view.addProperty("thumbUrl", image);
        view.addProperty("previewUrl", image);
        view.add("payRequired", item.get("payRequired"));
        view.add("starCount", item.get("starCount"));
        view.add("author", item.get("author"));
        view.addProperty("avatar", base + "files/avatar.png");
        view.add("description", item.get("description"));
        return view;
    }

    /** A theme as a WallpaperBean whose catId is the theme's own id, the key of its icon list. */
    private JsonObject themeView(JsonObject theme) {
        JsonObject view = wallpaperView(theme, themes.getAsJsonArray("categories"), 0);
        view.add("catId", theme.get("id"));
        return view;
    }

    private JsonObject theme(int id) {
        for (JsonElement e : themes.getAsJsonArray("themes")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** IconListBean: id, catId (the theme), name, packageName, iconUrl. */
    private JsonArray icons(JsonObject theme) {
        JsonArray list = new JsonArray();
        for (JsonElement e : theme.getAsJsonArray("icons")) {
            JsonObject icon = e.getAsJsonObject();
            JsonObject view = new JsonObject();
            view.add("id", icon.get("id"));
            view.add("catId", theme.get("id"));
            view.add("name", icon.get("name"));
            view.add("packageName", icon.get("packageName"));
            view.addProperty("iconUrl", abs(icon.get("icon").getAsString()));
            list.add(view);
        }
        return list;
    }

    // ---- users ----

    private JsonObject login(JsonObject p) throws ApiException {
        String platform = str(p, "platform");
        if (!"qq".equals(platform) && !"wechat".equals(platform)) {
            throw new ApiException(BAD_PARAM, "unknown platform");
        }
        String openId = required(p, "openId");
        required(p, "accessToken");
        String account = platform + ":" + openId;
        JsonObject user = users.get(accounts.get(account));
        return token(user != null ? user : newUser(account));
    }

    private JsonObject newUser(String account) {
        String uid = String.valueOf(10000 + (++seq));
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("name", "用户" + uid);
        users.put(uid, user);
        accounts.put(account, uid);
        return user;
    }

    /** AuthToken: token, expires (seconds the token is valid), uid. */
    private JsonObject token(JsonObject user) {
        String uid = user.get("uid").getAsString();
        String token = RequestSigner.md5Hex("token:" + uid + ":" + (++seq));
        int seconds = app.get("tokenSeconds").getAsInt();
        tokens.put(token, new Object[]{uid, System.currentTimeMillis() + seconds * 1000L});
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.addProperty("expires", seconds);
        result.addProperty("uid", uid);
        return result;
    }

    private JsonObject requireUser(JsonObject p) throws ApiException {
        String token = str(p, "token");
        Object[] entry = token == null ? null : tokens.get(token);
        if (entry != null && (long) entry[1] < System.currentTimeMillis()) {
            tokens.remove(token);
            entry = null;
        }
        JsonObject user = entry == null ? null : users.get((String) entry[0]);
        if (user == null) {
            throw new ApiException(TOKEN_ERROR, "token error");
        }
        return user;
    }

    // ---- credits and orders ----

    /** VipInfo of a unionId, made with no credits on first use. */
    private JsonObject rights(String unionId) {
        JsonObject info = rights.get(unionId);
        if (info == null) {
            long now = System.currentTimeMillis();
            info = new JsonObject();
            info.addProperty("id", ++seq);
            info.addProperty("unionId", unionId);
            info.addProperty("credits", 0);
            info.addProperty("creditsExpiresAt", 0L);
            info.addProperty("vip", 0);
            info.addProperty("vipExpiresAt", 0L);
            info.addProperty("createdAt", now);
            info.addProperty("updatedAt", now);
            rights.put(unionId, info);
        }
        return info;
    }

    private static JsonObject vipInfo(JsonObject info) {
        JsonObject view = info.deepCopy();
        if (view.get("vipExpiresAt").getAsLong() < System.currentTimeMillis()) {
            view.addProperty("vip", 0);
        }
        return view;
    }

    private List<JsonObject> products(JsonObject p) throws ApiException {
        JsonElement pids = p.get("pids");
        JsonArray ids = pids != null && pids.isJsonArray() ? pids.getAsJsonArray() : new JsonArray();
        if (pids != null && pids.isJsonPrimitive()) {
            ids.add(pids);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject product = null;
            for (JsonElement e : app.getAsJsonArray("products")) {
                if (id.isJsonPrimitive() && e.getAsJsonObject().get("id").getAsString().equals(id.getAsString())) {
                    product = e.getAsJsonObject();
                }
            }
            if (product == null) {
                throw new ApiException(BAD_PARAM, "unknown product " + id);
            }
            list.add(product);
        }
        if (list.isEmpty()) {
            throw new ApiException(BAD_PARAM, "pids is required");
        }
        return list;
    }

    /** PayParams: outTradeNo plus orderStr (platform 1, Alipay) or the WeChat PayReq fields (2). */
    private JsonObject createOrder(JsonObject p) throws ApiException {
        List<JsonObject> products = products(p);
        int platform = integer(p, "platform", 0);
        if (platform != 1 && platform != 2) {
            throw new ApiException(BAD_PARAM, "unknown platform");
        }
        String unionId = required(p, "unionId");
        BigDecimal amount = BigDecimal.ZERO;
        StringBuilder pids = new StringBuilder();
        for (JsonObject product : products) {
            amount = amount.add(product.get("price").getAsBigDecimal()).setScale(2, RoundingMode.HALF_UP);
            pids.append(pids.length() == 0 ? "" : ",").append(product.get("id").getAsInt());
        }
        JsonObject pay = app.getAsJsonObject("pay");
        String outTradeNo = String.format(Locale.ROOT, "MW%08d", ++seq);
        JsonObject order = new JsonObject();
        order.addProperty("id", seq);
        order.addProperty("app", "Wallpaper");
        order.addProperty("appId", str(pay, platform == 1 ? "alipayAppId" : "wechatAppId"));
        order.addProperty("outTradeNo", outTradeNo);
        order.addProperty("pids", pids.toString());
        order.addProperty("platform", platform);
        order.addProperty("totalAmount", amount);
        order.addProperty("tradeStatus", "UNPAID");
        order.addProperty("unionId", unionId);
        order.addProperty("userName", str(p, "userName") == null ? "" : str(p, "userName"));
        order.addProperty("successTime", 0L);
        orders.put(outTradeNo, order);

        JsonObject params = new JsonObject();
        params.addProperty("outTradeNo", outTradeNo);
        if (platform == 1) {
            String content = "app_id=" + str(pay, "alipayAppId") + "&method=alipay.trade.app.pay"
                    + "&out_trade_no=" + outTradeNo + "&total_amount=" + amount.toPlainString();
            params.addProperty("orderStr", content + "&sign=" + RequestSigner.md5Hex(content));
        } else {
            String appId = str(pay, "wechatAppId");
            String partnerId = str(pay, "wechatPartnerId");
            String prepayId = "wx" + RequestSigner.md5Hex("prepay:" + outTradeNo).substring(0, 24);
            String nonce = RequestSigner.md5Hex("nonce:" + outTradeNo).substring(0, 16);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            params.addProperty("appId", appId);
            params.addProperty("partnerId", partnerId);
            params.addProperty("prepayId", prepayId);
            params.addProperty("packageVal", "Sign=WXPay");
            params.addProperty("nonceStr", nonce);
            params.addProperty("timestamp", timestamp);
            params.addProperty("sign", RequestSigner.md5Hex(appId + partnerId + prepayId + "Sign=WXPay"
                    + nonce + timestamp).toUpperCase(Locale.ROOT));
        }
        return params;
    }

    /** Marks the order paid (once) and grants its products' credits and VIP days; answers VipInfo. */
    private JsonObject reportOrder(JsonObject p) throws ApiException {
        JsonObject order = orders.get(required(p, "outTradeNo"));
        if (order == null) {
            throw new ApiException(NOT_FOUND, "order not found");
        }
        String unionId = required(p, "unionId");
        if (!unionId.equals(str(order, "unionId"))) {
            throw new ApiException(BAD_PARAM, "order belongs to another user");
        }
        JsonObject info = rights(unionId);
        if ("UNPAID".equals(str(order, "tradeStatus"))) {
            long now = System.currentTimeMillis();
            order.addProperty("tradeStatus", "TRADE_SUCCESS");
            order.addProperty("transactionId", "T" + str(order, "outTradeNo"));
            order.addProperty("successTime", now);
            JsonObject ids = new JsonObject();
            ids.add("pids", JsonParser.parseString("[" + str(order, "pids") + "]"));
            for (JsonObject product : products(ids)) {
                info.addProperty("credits", info.get("credits").getAsInt() + product.get("credits").getAsInt());
                if (product.get("vip").getAsInt() == 1) {
                    long from = Math.max(now, info.get("vipExpiresAt").getAsLong());
                    info.addProperty("vip", 1);
                    info.addProperty("vipExpiresAt", from + product.get("days").getAsLong() * 86_400_000L);
                }
            }
            info.addProperty("updatedAt", now);
        }
        return vipInfo(info);
    }

    // ---- AI text to image ----

    /** TaskInfo: taskId, taskStatus. */
    private JsonObject createTask(JsonObject p) throws ApiException {
        String prompt = required(p, "prompt");
        String unionId = required(p, "unionId");
        String style = str(p, "style") == null ? "<auto>" : str(p, "style");
        if (!contains(app.getAsJsonArray("styles"), "style", style)) {
            throw new ApiException(BAD_PARAM, "unknown style");
        }
        String size = str(p, "size") == null ? app.getAsJsonArray("sizes").get(0).getAsString() : str(p, "size");
        if (!app.getAsJsonArray("sizes").contains(new JsonPrimitive(size))) {
            throw new ApiException(BAD_PARAM, "unknown size");
        }
        int n = integer(p, "n", 1);
        if (n < 1 || n > 4 || prompt.length() > 500) {
            throw new ApiException(BAD_PARAM, "n must be 1-4 and the prompt at most 500 characters");
        }
        JsonObject task = new JsonObject();
        task.addProperty("taskId", "task" + (++seq));
        task.addProperty("taskStatus", "RUNNING");
        task.addProperty("unionId", unionId);
        task.addProperty("prompt", prompt);
        task.addProperty("style", style);
        task.addProperty("size", size);
        task.addProperty("n", n);
        task.addProperty("resType", integer(p, "resType", 1));
        task.addProperty("polls", 0);
        tasks.put(task.get("taskId").getAsString(), task);
        JsonObject info = new JsonObject();
        info.add("taskId", task.get("taskId"));
        info.add("taskStatus", task.get("taskStatus"));
        return info;
    }

    /** PageResult of AIResEntity: empty on the first poll, the task's n images from the second on. */
    private JsonObject pollTask(JsonObject p) throws ApiException {
        JsonObject task = tasks.get(str(p, "taskId"));
        if (task == null || !task.get("unionId").getAsString().equals(str(p, "unionId"))) {
            throw new ApiException(NOT_FOUND, "task not found");
        }
        int polls = task.get("polls").getAsInt() + 1;
        task.addProperty("polls", polls);
        if (polls == 2) {
            String taskId = task.get("taskId").getAsString();
            String prompt = task.get("prompt").getAsString();
            JsonArray results = new JsonArray();
            List<JsonObject> mine = creations.computeIfAbsent(task.get("unionId").getAsString(),
                    k -> new ArrayList<>());
            for (int i = 1; i <= task.get("n").getAsInt(); i++) {
                String url = base + "ai/" + taskId + "/" + i + ".png";
                JsonObject res = new JsonObject();
                res.addProperty("id", ++seq);
                res.addProperty("taskId", taskId);
                res.addProperty("name", prompt.length() > 20 ? prompt.substring(0, 20) : prompt);
                res.addProperty("description", prompt);
                res.add("style", task.get("style"));
                res.add("size", task.get("size"));
                res.add("resType", task.get("resType"));
                res.addProperty("url", url);
                res.addProperty("originUrl", url);
                res.addProperty("previewUrl", url);
                res.addProperty("thumbUrl", url);
                res.addProperty("createTime", System.currentTimeMillis());
                res.addProperty("remarkScore", 0);
                results.add(res);
                mine.add(0, res);
            }
            while (mine.size() > MAX_ENTRIES) {
                mine.remove(mine.size() - 1);
            }
            task.addProperty("taskStatus", "SUCCEEDED");
            task.add("results", results);
        }
        JsonObject page = new JsonObject();
        JsonArray resources = task.has("results") ? task.getAsJsonArray("results").deepCopy() : new JsonArray();
        page.addProperty("curPage", 1);
        page.addProperty("totalPage", resources.size() == 0 ? 0 : 1);
        page.addProperty("total", resources.size());
        page.add("resources", resources);
        return page;
    }

    /** Without taskId: the unionId's images (of resType, when given), newest first, paged. */
    private JsonObject creations(JsonObject p) throws ApiException {
        String unionId = required(p, "unionId");
        int resType = integer(p, "resType", -1);
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject res : creations.getOrDefault(unionId, new ArrayList<>())) {
            if (resType == -1 || res.get("resType").getAsInt() == resType) {
                list.add(res.deepCopy());
            }
        }
        return page(list, p);
    }

    // ---- helpers ----

    /**
     * PageResult: curPage, totalPage, total, pageSize, resources (pageNum from 1, pageSize 1-50;
     * without pageNum and pageSize, one page of up to 50).
     */
    private static JsonObject page(List<JsonElement> list, JsonObject p) {
        int defaultSize = p.has("pageNum") ? 10 : MAX_PAGE_SIZE;
        int pageSize = Math.max(1, Math.min(MAX_PAGE_SIZE, integer(p, "pageSize", defaultSize)));
        int pageNum = Math.max(1, integer(p, "pageNum", 1));
        JsonArray resources = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i >= 0 && i < list.size() && i < pageNum * pageSize; i++) {
            resources.add(list.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("curPage", pageNum);
        page.addProperty("totalPage", (list.size() + pageSize - 1) / pageSize);
        page.addProperty("total", list.size());
        page.addProperty("pageSize", pageSize);
        page.add("resources", resources);
        return page;
    }

    private static boolean contains(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                return true;
            }
        }
        return false;
    }

    /** A copy in which every "files/..." string is a full URL on this server. */
    private JsonElement urls(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), urls(entry.getValue()));
            }
            return copy;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (Iterator<JsonElement> it = e.getAsJsonArray().iterator(); it.hasNext(); ) {
                copy.add(urls(it.next()));
            }
            return copy;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(abs(e.getAsString()));
        }
        return e.deepCopy();
    }

    private String abs(String path) {
        return path.startsWith("files/") ? base + path : path;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String required(JsonObject p, String key) throws ApiException {
        String value = str(p, key);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiException(BAD_PARAM, key + " is required");
        }
        return value;
    }

    /** A number or a numeric string; def when absent or not a number. */
    private static int integer(JsonObject p, String key, int def) {
        String value = str(p, key);
        try {
            return value == null ? def : new BigDecimal(value.trim()).intValue();
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
