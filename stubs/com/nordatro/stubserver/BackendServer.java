// Stand-in for the vending backend server the app talks to (it commands real machines, so a plain
// stand-in runs here): the HTTP services at http://<host>/api/, /app/ and /machine/ that OkHttpsUtil
// names, the file download, MD5 and upload urls, and the WebSocket server on port 6565 that
// MyWebSocketClient connects to ("Link Success", the "HT" heartbeat, AESUtils-encrypted commands).
// Answers come from a small JSON data file (see data/server-data.json) and from the request.
package com.nordatro.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.nordatro.baixue.touch_bluesky.util.AESUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class BackendServer {
    /* backend flag per host name, as MyWebSocketClient and OkHttpsUtil pair them (also the AES key) */
    private static final Map<String, Integer> HOST_FLAGS = new HashMap<>();
    public static final String DEFAULT_DATA_FILE = "stubs/com/nordatro/stubserver/data/server-data.json";

    static {
        HOST_FLAGS.put("monitor.partner.example", 1);
        HOST_FLAGS.put("oversea.vendor.example", 2);
        HOST_FLAGS.put("api.vendor.example", 3);
    }

    /** One request the server received, kept for test assertions. */
    public static class Request {
        public final String host;
        public final String method;
        public final String path;
        public final String func;
        public final Map<String, String> params;
        public final String body;

        Request(String host, String method, String path, String func, Map<String, String> params, String body) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.func = func;
            this.params = params;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + params;
        }
    }

    private final File dataDir;
    private final JSONObject data;
    private HttpServer httpServer;
    private CommandServer wsServer;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final List<String> socketMessages = new CopyOnWriteArrayList<>();
    private final Map<String, JSONObject> preparedOrders = new ConcurrentHashMap<>();
    private final Map<WebSocket, String> machineOfSocket = new ConcurrentHashMap<>();
    private final Map<WebSocket, Integer> flagOfSocket = new ConcurrentHashMap<>();

    private BackendServer(File dataFile) throws IOException {
        dataDir = dataFile.getAbsoluteFile().getParentFile();
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
    }

    /**
     * Starts both servers on 127.0.0.1. Ports: system properties stubserver.http.port (80, the port
     * of the app's urls) and stubserver.ws.port (6565).
     */
    public static BackendServer start(File dataFile) throws IOException {
        BackendServer server = new BackendServer(dataFile);
        int httpPort = Integer.getInteger("stubserver.http.port", 80);
        int wsPort = Integer.getInteger("stubserver.ws.port", 6565);
        server.httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        server.httpServer.createContext("/", server::handle);
        server.httpServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server-http");
            thread.setDaemon(true);
            return thread;
        }));
        server.httpServer.start();
        server.wsServer = server.new CommandServer(new InetSocketAddress("127.0.0.1", wsPort));
        server.wsServer.setReuseAddr(true);
        server.wsServer.start();
        return server;
    }

    public void stop() {
        if (httpServer != null) {
            httpServer.stop(0);
        }
        try {
            if (wsServer != null) {
                wsServer.stop(1000);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public List<Request> getRequests() {
        return requests;
    }

    /** Requests to one function, e.g. "machineconfiguration" (".do" and the service path dropped). */
    public List<Request> getRequests(String func) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) {
            if (func.equals(r.func)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Decrypted messages the machines sent over the socket (the heartbeat left out). */
    public List<String> getSocketMessages() {
        return socketMessages;
    }

    public Set<String> getConnectedMachines() {
        return Collections.unmodifiableSet(new java.util.HashSet<>(machineOfSocket.values()));
    }

    /**
     * Sends the command {fn, mode, target_id, msg} to every connected machine, encrypted with the key
     * of the host it connected to. Returns the number of machines it went to.
     */
    public int sendCommand(String fn, String mode, String msg) {
        int count = 0;
        for (Map.Entry<WebSocket, String> entry : machineOfSocket.entrySet()) {
            JSONObject command = new JSONObject(true);
            command.put("fn", fn);
            command.put("mode", mode);
            command.put("target_id", entry.getValue());
            command.put("msg", msg);
            try {
                entry.getKey().send(AESUtils.encrypt(flagOfSocket.get(entry.getKey()), command.toJSONString()));
                count++;
            } catch (Exception e) {
                System.out.println("[stub-server] command not sent: " + e);
            }
        }
        return count;
    }

    /**
     * The customer paid the QR order made by preparecreate: the server sends ship_goods (order 8) to
     * the machine. False when no such order was prepared.
     */
    public boolean pay(String transactionNum) {
        JSONObject order = preparedOrders.get(transactionNum);
        if (order == null) {
            return false;
        }
        JSONObject shipData = new JSONObject(true);
        shipData.put("machine_num", order.getString("machine_num"));
        shipData.put("transaction_num", transactionNum);
        shipData.put("pay_code", order.getString("pay_code"));
        shipData.put("pay_state", "success");
        shipData.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JSONObject msg = new JSONObject(true);
        msg.put("order", "8");
        msg.put("data", shipData.toJSONString());
        return sendCommand("ship_goods", "run", msg.toJSONString()) > 0;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            String host = hostHeader == null ? "" : hostHeader.replaceAll(":\\d+$", "");
            String base = "http://" + (hostHeader == null ? "127.0.0.1" : hostHeader);
            String path = exchange.getRequestURI().getPath();
            byte[] bodyBytes = exchange.getRequestBody().readAllBytes();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String body = "";
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                body = saveUploads(bodyBytes, contentType.substring(contentType.indexOf("boundary=") + 9), params);
            } else {
                body = new String(bodyBytes, StandardCharsets.UTF_8);
                if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(body, params);
                } else if (body.trim().startsWith("{")) {
                    for (Map.Entry<String, Object> e : JSON.parseObject(body).entrySet()) {
                        params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                    }
                }
            }
            // /<service>/<func>[.do][/<machine number>[.do]]
            String[] parts = path.replaceAll("^/+|/+$", "").split("/");
            String service = parts.length > 1 ? parts[0] : "";
            String func = parts.length > 1 ? parts[1].replace(".do", "") : parts[0];
            if (path.startsWith("/api/file/")) {
                func = parts[parts.length - 1];
            }
            if (parts.length > 2 && !path.startsWith("/api/file/") && !path.startsWith("/files/")) {
                params.put("path_machine_num", parts[2].replace(".do", ""));
            }
            requests.add(new Request(host, exchange.getRequestMethod(), path, func, params, body));
            System.out.println("[stub-server] " + exchange.getRequestMethod() + " " + host + path + " " + params);

            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
                File file = fileOf(path.substring("/files/".length()));
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            if (path.startsWith("/pay/")) {
                boolean paid = pay(path.substring("/pay/".length()));
                send(exchange, paid ? 200 : 404, "text/plain", (paid ? "paid" : "no such order").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Integer hostFlag = HOST_FLAGS.get(host);
            // without a known host name, ".do" marks backend 3 as the app does
            int flag = hostFlag != null ? hostFlag : (path.contains(".do") ? 3 : 1);
            JSONObject reply;
            synchronized (data) {
                reply = answer(service, func, flag, host, base, params, body);
            }
            send(exchange, 200, "application/json;charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String service, String func, int flag, String host, String base,
                              Map<String, String> params, String body) {
        String machineNum = firstOf(params.get("machine_num"), params.get("machineNum"), params.get("path_machine_num"));
        JSONObject machine = findMachine(machineNum, host);
        switch (func) {
            case "get_md5": {
                File file = fileOf(params.get("sys_file_name"));
                JSONObject res = new JSONObject(true);
                res.put("msg", file != null ? "SUCCESS" : "FAIL");
                res.put("data", file != null ? md5Of(file) : "");
                return res;
            }
            case "machineconfiguration": {
                if (machine == null) {
                    return fail("unknown machine " + machineNum);
                }
                JSONObject config = new JSONObject(true);
                config.put("machine_num", machine.getString("machine_num"));
                config.putAll(machine.getJSONObject("config"));
                return success(config);
            }
            case "aisleConfig":
                return machine == null ? fail("unknown machine " + machineNum) : success(aisleGoods(machine, base));
            case "sync_ad_config": {
                if (machine == null) {
                    return fail("unknown machine " + machineNum);
                }
                JSONArray media = new JSONArray();
                for (Object o : listOf(machine, "media")) {
                    JSONObject ad = (JSONObject) ((JSONObject) o).clone();
                    File file = fileOf(fileNameOf(ad.getString("advertisement_add")));
                    if (file != null && ad.getString("md5_val") == null) {
                        ad.put("md5_val", md5Of(file));
                    }
                    ad.put("advertisement_add", resolve(ad.getString("advertisement_add"), base));
                    media.add(ad);
                }
                JSONObject res = success("");
                res.put("tactics", listOf(machine, "tactics"));
                res.put("media", media);
                return res;
            }
            case "android_update": {
                if (machine == null) {
                    return fail("unknown machine " + machineNum);
                }
                JSONObject apk = machine.getJSONObject("apk");
                JSONObject res = new JSONObject(true);
                res.put("new_version", apk != null ? apk.getIntValue("new_version") : 0);
                res.put("apk_add", apk != null ? resolve(apk.getString("apk_add"), base) : "");
                return success(res);
            }
            case "preparecreate": {
                if (machine == null) {
                    return fail("unknown machine " + machineNum);
                }
                JSONObject order = new JSONObject(true);
                order.put("machine_num", machineNum);
                order.put("pay_code", params.get("pay_code"));
                order.put("trade_money", params.get("trade_money"));
                order.put("data", params.get("data"));
                preparedOrders.put(params.get("transaction_num"), order);
                JSONObject res = new JSONObject(true);
                res.put("transaction_num", params.get("transaction_num"));
                res.put("pay_code", params.get("pay_code"));
                res.put("qr_code", base + "/pay/" + params.get("transaction_num"));
                return success(res);
            }
            case "addgoods":
                // duct_adjust: [{duct_num, duct_count, ...}] - the counts after restocking
                for (Object o : parseList(params.get("duct_adjust"))) {
                    setStock(machine, ((JSONObject) o).getString("duct_num"), ((JSONObject) o).getString("duct_count"));
                }
                return success("");
            case "sync_aisle_stock":
                for (Object o : parseList(params.get("data"))) {
                    setStock(machine, ((JSONObject) o).getString("aisleNum"), ((JSONObject) o).getString("stock"));
                }
                return success("");
            case "upload_aisle_config":
                // body: [{aisle, capacity, goods, price, threshold}]
                if (machine == null) {
                    return fail("unknown machine " + machineNum);
                }
                for (Object o : parseList(body)) {
                    updateAisle(machine, (JSONObject) o);
                }
                return success("");
            case "time_config": {
                JSONObject res = new JSONObject(true);
                if ("REQ".equalsIgnoreCase(params.get("code")) && machine != null) {
                    res.put("machineNum", machine.getString("machine_num"));
                    res.put("configList", listOf(machine, "sale_control"));
                }
                return machine == null ? fail("unknown machine " + machineNum) : success(res.isEmpty() ? "" : res);
            }
            case "activity_rule":
                return machine == null ? fail("unknown machine " + machineNum) : success(listOf(machine, "promotions"));
            case "download_goods_lib": {
                if (machine == null) {
                    return fail("unknown machine " + machineNum);
                }
                JSONArray list = new JSONArray();
                for (Object o : listOf(data, "goods")) {
                    JSONObject goods = (JSONObject) o;
                    JSONObject item = new JSONObject(true);
                    item.put("goodsNum", goods.getLongValue("goodsNum"));
                    item.put("goodsName", goods.getString("goodsName"));
                    item.put("goodsSpec", goods.getString("goodsSpec"));
                    item.put("goodsPrice", goods.getDoubleValue("goodsPrice"));
                    item.put("ageLimit", goods.getIntValue("ageLimit"));
                    File image = fileOf(fileNameOf(goods.getString("goodsImg")));
                    item.put("md5Value", image != null ? md5Of(image) : "");
                    if (flag == 3) {
                        item.put("goodsImg", resolve(goods.getString("goodsImg"), base));
                    } else {
                        // backends 1 and 2 give the image relative to serverHost
                        item.put("serverHost", base + "/");
                        item.put("goodsImg", goods.getString("goodsImg"));
                    }
                    list.add(item);
                }
                return success(list);
            }
            case "query_aisle_state":
            case "queryAisleState": {
                if (machine == null) {
                    return fail("unknown machine " + machineNum);
                }
                JSONArray list = new JSONArray();
                for (Object o : listOf(machine, "aisles")) {
                    JSONObject aisle = (JSONObject) o;
                    JSONObject goods = findGoods(aisle.getString("goods_code"));
                    JSONObject item = new JSONObject(true);
                    item.put("machineNum", machine.getString("machine_num"));
                    item.put("aisleNum", aisle.getString("duct_num"));
                    item.put("goodsNum", aisle.getLongValue("goods_code"));
                    item.put("goodsName", goods != null ? goods.getString("goodsName") : "");
                    item.put("capacity", aisle.getLongValue("duct_count"));
                    item.put("stock", aisle.getLongValue("stock"));
                    list.add(item);
                }
                JSONObject res = success(list);
                if ("machine".equals(service)) {
                    res.put("status", 1000);
                }
                return res;
            }
            case "query_goods_nutrition": {
                JSONObject goods = findGoods(params.get("goodsNum"));
                JSONObject res = success(goods != null && goods.get("nutrition") != null ? goods.getJSONArray("nutrition") : new JSONArray());
                if ("machine".equals(service)) {
                    // backend 3's machine service answers status 1000 and echoes the goods code
                    res.put("status", 1000);
                    res.put("msg", params.get("goodsNum"));
                }
                return res;
            }
            default:
                // polymeric_order, deliverFailed, merger, updateCoinNumber, update_takeover_record,
                // mark_door_state, uploads and anything else: recorded and acknowledged
                return success("");
        }
    }

    /**
     * One reply that every caller's parser accepts: BaseInfo {return_code, result_code, data} of the
     * main service and backends 1 and 2, and {data, msg, status} of backend 3's app service.
     */
    private static JSONObject success(Object payload) {
        JSONObject res = new JSONObject(true);
        res.put("return_code", "SUCCESS");
        res.put("result_code", "SUCCESS");
        res.put("msg", "SUCCESS");
        res.put("status", 0);
        res.put("data", payload);
        return res;
    }

    private static JSONObject fail(String reason) {
        JSONObject res = new JSONObject(true);
        res.put("return_code", "SUCCESS");
        res.put("result_code", "FAIL");
        res.put("msg", reason);
        res.put("status", 1);
        res.put("data", "");
        return res;
    }

    /** The machine with this number, if it is registered on this host (no "hosts" list: on all). */
    private JSONObject findMachine(String machineNum, String host) {
        if (machineNum == null) {
            return null;
        }
        for (Object o : listOf(data, "machines")) {
            JSONObject machine = (JSONObject) o;
            if (machineNum.equals(machine.getString("machine_num"))) {
                JSONArray hosts = machine.getJSONArray("hosts");
                return hosts == null || hosts.contains(host) || !HOST_FLAGS.containsKey(host) ? machine : null;
            }
        }
        return null;
    }

    private JSONObject findGoods(String goodsCode) {
        if (goodsCode == null) {
            return null;
        }
        for (Object o : listOf(data, "goods")) {
            JSONObject goods = (JSONObject) o;
            if (goodsCode.trim().replaceFirst("^0+(?=.)", "").equals(goods.getString("goodsNum"))) {
                return goods;
            }
        }
        return null;
    }

    /** The machine's aisles joined with the goods library, as WebGoodsInfo. */
    private JSONArray aisleGoods(JSONObject machine, String base) {
        JSONArray list = new JSONArray();
        for (Object o : listOf(machine, "aisles")) {
            JSONObject aisle = (JSONObject) o;
            JSONObject goods = findGoods(aisle.getString("goods_code"));
            JSONObject item = new JSONObject(true);
            item.put("duct_num", aisle.getString("duct_num"));
            item.put("duct_count", aisle.getString("duct_count"));
            item.put("duct_code", firstOf(aisle.getString("duct_code"), "1"));
            item.put("duct_price", aisle.getString("duct_price"));
            item.put("goods_code", aisle.getString("goods_code"));
            item.put("goods_priority", firstOf(aisle.getString("goods_priority"), "1"));
            if (goods != null) {
                item.put("goods_name", goods.getString("goodsName"));
                item.put("goods_info", valueOf(goods, "goodsInfo"));
                item.put("goods_norms", goods.getString("goodsSpec"));
                item.put("goods_category", valueOf(goods, "goodsCategory"));
                item.put("goods_add", resolve(goods.getString("goodsImg"), base));
                item.put("expiry_date", valueOf(goods, "expiryDate"));
                item.put("edible_mode", valueOf(goods, "edibleMode"));
                item.put("age_limit", String.valueOf(goods.getIntValue("ageLimit")));
            }
            list.add(item);
        }
        return list;
    }

    private static void setStock(JSONObject machine, String aisleNum, String stock) {
        if (machine == null || aisleNum == null || stock == null) {
            return;
        }
        for (Object o : listOf(machine, "aisles")) {
            if (aisleNum.equals(((JSONObject) o).getString("duct_num"))) {
                ((JSONObject) o).put("stock", new BigDecimal(stock).intValue());
            }
        }
    }

    private static void updateAisle(JSONObject machine, JSONObject param) {
        String aisleNum = param.getString("aisle");
        JSONObject aisle = null;
        for (Object o : listOf(machine, "aisles")) {
            if (((JSONObject) o).getString("duct_num").equals(aisleNum)) {
                aisle = (JSONObject) o;
            }
        }
        if (aisle == null) {
            aisle = new JSONObject(true);
            aisle.put("duct_num", aisleNum);
            aisle.put("stock", 0);
            listOf(machine, "aisles").add(aisle);
        }
        aisle.put("duct_count", param.getString("capacity"));
        aisle.put("goods_code", param.getString("goods"));
        aisle.put("duct_price", param.getBigDecimal("price").setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
    }

    private static JSONArray listOf(JSONObject owner, String key) {
        if (owner == null) {
            return new JSONArray();
        }
        if (owner.getJSONArray(key) == null) {
            owner.put(key, new JSONArray());
        }
        return owner.getJSONArray(key);
    }

    private static JSONArray parseList(String text) {
        return text == null || !text.trim().startsWith("[") ? new JSONArray() : JSON.parseArray(text);
    }

    /** "{server}/files/x.png" and "files/x.png" become urls on the host the app asked. */
    private static String resolve(String url, String base) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        if (url.startsWith("{server}")) {
            return base + url.substring("{server}".length());
        }
        return url.startsWith("http") ? url : base + "/" + url.replaceAll("^/+", "");
    }

    private static String fileNameOf(String url) {
        return url == null ? null : url.substring(url.lastIndexOf('/') + 1);
    }

    /** A file under the data file's files/ folder, or null. */
    private File fileOf(String name) {
        if (name == null || name.isEmpty() || name.contains("..")) {
            return null;
        }
        File file = new File(new File(dataDir, "files"), name);
        return file.isFile() ? file : null;
    }

    private static String md5Of(File file) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static String valueOf(JSONObject owner, String key) {
        return owner.getString(key) != null ? owner.getString(key) : "";
    }

    private static String firstOf(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int pos = pair.indexOf('=');
            String key = URLDecoder.decode(pos >= 0 ? pair.substring(0, pos) : pair, StandardCharsets.UTF_8);
            params.put(key, pos >= 0 ? URLDecoder.decode(pair.substring(pos + 1), StandardCharsets.UTF_8) : "");
        }
    }

    /**
     * Saves the files of a multipart form (screenshots, logs) under java.io.tmpdir/stubserver-uploads;
     * the saved paths go into params as upload_<field>. Returns a short description as the body.
     */
    private static String saveUploads(byte[] body, String boundary, Map<String, String> params) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        File dir = new File(System.getProperty("java.io.tmpdir"), "stubserver-uploads");
        dir.mkdirs();
        StringBuilder saved = new StringBuilder();
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher fileName = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            String field = name.find() ? name.group(1) : "file";
            if (fileName.find()) {
                File file = new File(dir, System.currentTimeMillis() + "_" + new File(fileName.group(1)).getName());
                Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                params.put("upload_" + field, file.getPath());
                saved.append(file.getPath()).append(' ');
            } else {
                params.put(field, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return saved.toString().trim();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---------------------------------------------------------------- WebSocket

    /** ws://<host>:6565?id=<machine number>: "Link Success" on connect, "HT" answered with "HT". */
    class CommandServer extends WebSocketServer {
        CommandServer(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String resource = handshake.getResourceDescriptor();
            Map<String, String> query = new HashMap<>();
            parseForm(resource.contains("?") ? resource.substring(resource.indexOf('?') + 1) : "", query);
            String host = handshake.hasFieldValue("Host") ? handshake.getFieldValue("Host").replaceAll(":\\d+$", "") : "";
            Integer flag = HOST_FLAGS.get(host);
            flagOfSocket.put(conn, flag != null ? flag : Integer.getInteger("stubserver.ws.flag", 1));
            machineOfSocket.put(conn, query.containsKey("id") ? query.get("id") : "");
            System.out.println("[stub-server] socket open " + host + " id=" + query.get("id"));
            conn.send("Link Success");
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            if ("HT".equalsIgnoreCase(message)) {
                conn.send("HT");
                return;
            }
            String plain = message;
            try {
                plain = AESUtils.decrypt(flagOfSocket.get(conn), message);
            } catch (Exception e) {
                // not encrypted with this host's key: kept as received
            }
            System.out.println("[stub-server] socket message " + plain);
            socketMessages.add(plain);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            machineOfSocket.remove(conn);
            flagOfSocket.remove(conn);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            System.out.println("[stub-server] socket error " + ex);
        }

        @Override
        public void onStart() {
            System.out.println("[stub-server] socket server on " + getPort());
        }
    }

    /** args: [data file]; runs until the process is stopped. */
    public static void main(String[] args) throws Exception {
        File dataFile = new File(args.length > 0 ? args[0] : DEFAULT_DATA_FILE);
        BackendServer server = start(dataFile);
        System.out.println("[stub-server] http on 127.0.0.1:" + server.httpServer.getAddress().getPort() + ", data " + dataFile);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
