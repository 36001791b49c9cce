// Stand-in for the app's own server, which cannot be had: the endpoints that the app calls, over
// data held in memory and seeded anew by each start(). It listens where the system property
// "lwyread.server" points, and answers {"code":0,"data":...} or {"code":<other>,"error":"..."}.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendServer {
    public static class User {
        public int id, type, download_permit;
        public String phone, token, name, sex, city, address;
        transient String password;
        transient Set<Integer> owned = new HashSet<>();

        User(int id, String phone, String password, String name, String sex, String city, String address, int type, int downloadPermit) {
            this.id = id;
            this.phone = phone;
            this.password = md5(password);
            this.token = "token" + id;
            this.name = name;
            this.sex = sex;
            this.city = city;
            this.address = address;
            this.type = type;
            this.download_permit = downloadPermit;
        }
    }

    public static class Course {
        public int id, price;
        public String cid, name, cidStr, intro;
        public boolean free;

        Course(int id, String cid, String name, String cidStr, boolean free, int price, String intro) {
            this.id = id;
            this.cid = cid;
            this.name = name;
            this.cidStr = cidStr;
            this.free = free;
            this.price = price;
            this.intro = intro;
        }
    }

    public static class Item {
        public transient int uid;
        public transient boolean read;
        public Map<String, Object> fields = new LinkedHashMap<>();

        Item(int uid, Object... pairs) {
            this.uid = uid;
            for (int i = 0; i < pairs.length; i += 2) fields.put((String) pairs[i], pairs[i + 1]);
        }
    }

    private static class Fail extends Exception {
        final int code;

        Fail(int code, String error) {
            super(error);
            this.code = code;
        }
    }

    public static final List<User> users = new ArrayList<>();
    public static final List<Course> courses = new ArrayList<>();
    public static final List<Item> messages = new ArrayList<>();
    public static final List<Item> words = new ArrayList<>();
    public static final List<Item> docs = new ArrayList<>();
    public static final List<String> feedback = new ArrayList<>();
    public static String latestVersion;

    private static HttpServer server;
    private static final Gson gson = new Gson();

    /** Seeds the store and, the first time, starts listening. */
    public static synchronized void start() throws IOException {
        users.clear();
        users.add(new User(1, "13800000001", "123456", "张三", "1", "北京", "海淀区学院路1号", 0, 1));
        users.add(new User(2, "13800000002", "654321", "李四", "0", "上海", "浦东新区世纪大道2号", 1, 0));
        courses.clear();
        courses.add(new Course(1, "fr01", "法语入门", "FR-BASIC-01", true, 0, "从字母和发音开始学习法语。"));
        courses.add(new Course(2, "de01", "德语进阶", "DE-ADV-01", false, 30, "德语语法与阅读。"));
        messages.clear();
        messages.add(new Item(1, "title", "欢迎", "content", "欢迎使用小语种阅读"));
        messages.add(new Item(1, "title", "新课上线", "content", "德语进阶已上线"));
        messages.add(new Item(2, "title", "欢迎", "content", "欢迎使用小语种阅读"));
        words.clear();
        words.add(new Item(1, "word", "bonjour", "meaning", "你好"));
        words.add(new Item(1, "word", "merci", "meaning", "谢谢"));
        docs.clear();
        docs.add(new Item(2, "name", "合同.docx", "type", 0, "days", 3, "phone", "13800000002"));
        feedback.clear();
        latestVersion = "1.1";
        if (server == null) {
            URI uri = URI.create(System.getProperty("lwyread.server", "http://127.0.0.1:18080/MinLanApp/"));
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            server.createContext(uri.getPath(), BackendServer::exchange);
            server.start();
        }
    }

    /** Stops listening, so that requests fail as with no network; the next start() listens again. */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (BackendServer.class) {
            try {
                Object data = handle(path, form);
                reply.put("code", 0);
                reply.put("data", data);
            } catch (Fail f) {
                reply.put("code", f.code);
                reply.put("error", f.getMessage());
            }
        }
        byte[] out = gson.toJson(reply).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Object handle(String path, Map<String, String> p) throws Fail {
        switch (path) {
            case "user/login":
                for (User u : users) {
                    if (u.phone.equals(p.get("phone")) && u.password.equals(p.get("password"))) return u;
                }
                throw new Fail(1, "手机号或密码错误");
            case "user/info": {
                User u = auth(p, "id");
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("sex", u.sex);
                info.put("city", u.city);
                info.put("address", u.address);
                info.put("download_permit", u.download_permit);
                return info;
            }
            case "user/modifyAddress":
                auth(p, "id").address = required(p, "address");
                return null;
            case "user/modifyPhone":
                auth(p, "id").phone = required(p, "phone");
                return null;
            case "user/modifyPwd": {
                User u = auth(p, "id");
                if (!u.password.equals(p.get("oldPwd"))) throw new Fail(1, "原密码错误");
                u.password = required(p, "newPwd");
                return null;
            }
            case "user/logoffUser":
                users.remove(auth(p, "id"));
                return null;
            case "user/feedback":
                auth(p, "id");
                feedback.add(required(p, "content"));
                return null;
            case "user/words":
                return itemsOf(words, auth(p, "id"));
            case "course/list": {
                User u = find(p, "uid");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Course c : courses) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", c.id);
                    m.put("cid", c.cid);
                    m.put("name", c.name);
                    m.put("cidStr", c.cidStr);
                    m.put("free", c.free);
                    m.put("price", c.price);
                    m.put("status", c.free ? "免费" : u != null && u.owned.contains(c.id) ? "已激活" : "未激活");
                    list.add(m);
                }
                return list;
            }
            case "course/detail":
                for (Course c : courses) {
                    if (String.valueOf(c.id).equals(p.get("id"))) return c;
                }
                throw new Fail(1, "课件不存在");
            case "course/checkPermission": {
                User u = auth(p, "uid");
                if (!u.owned.contains(Integer.valueOf(p.get("id")))) throw new Fail(1, "未购买该课件");
                return null;
            }
            case "course/doActive":
                // Stands for the licence server: no key is accepted.
                throw new Fail(1, "激活码无效");
            case "msg/getUnReadMsgNumByUid": {
                User u = auth(p, "uid");
                int unread = 0;
                for (Item m : messages) {
                    if (m.uid == u.id && !m.read) unread++;
                }
                return String.valueOf(unread);
            }
            case "msg/list": {
                User u = auth(p, "id");
                for (Item m : messages) {
                    if (m.uid == u.id) m.read = true;
                }
                return itemsOf(messages, u);
            }
            case "doc/untranslated":
                return itemsOf(docs, auth(p, "id"));
            case "doc/upload": {
                User u = auth(p, "id");
                docs.add(new Item(u.id, "name", required(p, "name"), "type", Integer.valueOf(p.get("type")),
                        "days", Integer.valueOf(p.get("days")), "phone", required(p, "phone"), "content", required(p, "content")));
                return null;
            }
            case "app/lasterversionAndroid":
                return latestVersion;
            default:
                throw new Fail(404, "no such endpoint: " + path);
        }
    }

    private static User find(Map<String, String> p, String idKey) {
        for (User u : users) {
            if (String.valueOf(u.id).equals(p.get(idKey))) return u;
        }
        return null;
    }

    /** The user whose id and token the request gives. */
    private static User auth(Map<String, String> p, String idKey) throws Fail {
        User u = find(p, idKey);
        if (u == null || !u.token.equals(p.get("token"))) throw new Fail(-1, "用户不存在或登录已失效");
        return u;
    }

    private static String required(Map<String, String> p, String key) throws Fail {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) throw new Fail(2, "缺少参数 " + key);
        return value;
    }

    private static List<Map<String, Object>> itemsOf(List<Item> items, User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Item item : items) {
            if (item.uid == u.id) list.add(item.fields);
        }
        return list;
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
