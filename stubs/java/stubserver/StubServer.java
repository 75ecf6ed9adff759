/*
 * Stand-in for the app's backend (the park's HTTP server, which cannot be had here).
 * A small in-memory server on 127.0.0.1:7001 that loads stubs/seed.json and the files under
 * stubs/files at start and computes every answer from that state and from what the app sends.
 * The app reaches it through the JVM's HTTP proxy setting (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=7001): requests arrive with absolute URLs and are routed by their path.
 * Run alone: mvn -q compile exec:java
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Stream;

public class StubServer {

    private static final Gson GSON = new Gson();
    private static final int PAPER_SIZE = 5;

    private final Path dir;
    private HttpServer server;

    private JsonArray categories, news, websites, videos, questionTypes, questions, users, feedback, papers;
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private final Map<String, Set<String>> keeps = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> uploads = new LinkedHashMap<>();
    private int nextId;

    public StubServer(Path dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7001;
        new StubServer(Paths.get(args.length > 1 ? args[1] : "stubs")).start(port);
        System.out.println("stub server on 127.0.0.1:" + port);
    }

    public synchronized void start(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Loads the seed data and files again, dropping everything the app changed. */
    public synchronized void reset() throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(dir.resolve("seed.json"))).getAsJsonObject();
        categories = seed.getAsJsonArray("categories");
        news = seed.getAsJsonArray("news");
        websites = seed.getAsJsonArray("websites");
        videos = seed.getAsJsonArray("videos");
        questionTypes = seed.getAsJsonArray("questionTypes");
        questions = seed.getAsJsonArray("questions");
        users = seed.getAsJsonArray("users");
        feedback = new JsonArray();
        papers = new JsonArray();
        comments.clear();
        keeps.clear();
        files.clear();
        uploads.clear();
        nextId = 1000;
        for (JsonElement e : seed.getAsJsonArray("papers")) {
            JsonObject p = e.getAsJsonObject();
            String date = day(new Date(System.currentTimeMillis() - p.get("daysAgo").getAsLong() * 86400000L));
            JsonArray ids = new JsonArray();
            JsonObject answers = new JsonObject();
            for (String pair : p.get("answers").getAsString().split(",")) {
                ids.add(pair.split(":")[0]);
                answers.addProperty(pair.split(":")[0], pair.split(":")[1]);
            }
            JsonObject paper = newPaper(p.get("uId").getAsString(), date, ids);
            paper.add("answers", answers);
            score(paper);
        }
        Path root = dir.resolve("files");
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path f : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                files.put("/" + root.relativize(f).toString().replace('\\', '/'), Files.readAllBytes(f));
            }
        }
    }

    /** The bytes of a file the app uploaded (avatar or contribution), or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** The uploads so far, path to uploader's uId. */
    public synchronized Map<String, String> uploads() {
        return new LinkedHashMap<>(uploads);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> parts = new HashMap<>();
            parseQuery(uri.getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, parts);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            Object answer;
            synchronized (this) {
                answer = route(path, params, parts);
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", (byte[]) answer);
            } else if (answer instanceof String) {
                send(ex, 200, "text/html; charset=UTF-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=UTF-8", GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String path, Map<String, String> p, Map<String, byte[]> parts) {
        for (String prefix : new String[]{"/wnkfq", "/app", "/portal"}) {
            if (path.startsWith(prefix + "/")) {
                path = path.substring(prefix.length());
                break;
            }
        }
        if (files.containsKey(path)) return files.get(path);
        String uId = p.get("uId");
        switch (path) {
            case "/user/loginIn": return login(p.get("name"), p.get("password"));
            case "/user/reg": return register(p);
            case "/user/userChangePassword": return changePassword(p);
            case "/user/head": return head(uId, p.get("type"), parts.get("file"));
            case "/news/cList/0": return obj("clist", categories);
            case "/news/pageForApp": return newsPage(p);
            case "/news/keep": return keep(uId, p.get("aId"));
            case "/news/isKeep": return flag(keeps.getOrDefault(uId, Collections.emptySet()).contains(p.get("aId")));
            case "/news/keepList": return keepList(uId);
            case "/news/comment": return comment(uId, p.get("aId"), p.get("content"));
            case "/news/contribute": return contribute(uId, p.get("file.name"), parts.get("file"));
            case "/files/page": return obj("rows", page(videos, p), "total", videos.size());
            case "/webs/page": return websPage(p);
            case "/webs/pageSort": return websSorted(p);
            case "/questions/add": return addFeedback(uId, p);
            case "/questions/queryList": return feedbackList(uId);
            case "/questions/reply": return reply(uId, p.get("answer.qId"), p.get("answer.content"));
            case "/question/qtList/false": return questionTypes;
            case "/question/listAndOption": return questionPage(p);
            case "/answer/paper": return paper(uId);
            case "/answer/submit": return submit(uId, p.get("pId"), p.get("answers"));
            case "/answer/number/": return ranking("0".equals(p.get("tag")));
            case "/answer/userQuery": return userPapers(uId, p);
            case "/answer/answerList": return answerList(uId, p.get("pId"));
            default: break;
        }
        if (path.startsWith("/news/visitHtml/")) return articleHtml(path.substring("/news/visitHtml/".length()).split("-")[0]);
        if (path.startsWith("/webs/visitHtml/")) return siteHtml(path.substring("/webs/visitHtml/".length()));
        if (path.startsWith("/questions/replyHtmls/")) return feedbackHtml(path.substring("/questions/replyHtmls/".length()));
        return null;
    }

    // ---- accounts ----

    private JsonObject login(String name, String password) {
        JsonObject u = find(users, "mobile", name);
        if (u == null || !u.get("password").getAsString().equals(password)) {
            return obj("flag", false, "uId", "", "rId", 0, "photo", "", "uName", "");
        }
        return obj("flag", true, "uId", str(u, "uId"), "rId", u.get("rId").getAsInt(), "photo", str(u, "photo"), "uName", str(u, "uName"));
    }

    private JsonObject register(Map<String, String> p) {
        String mobile = p.get("user.mobile"), password = p.get("user.password");
        if (isEmpty(mobile) || isEmpty(password) || isEmpty(p.get("user.uName"))
                || !password.equals(p.get("password2")) || find(users, "mobile", mobile) != null) {
            return flag(false);
        }
        users.add(obj("uId", String.valueOf(nextId++), "rId", 6, "mobile", mobile, "uName", p.get("user.uName"),
                "password", password, "photo", ""));
        return flag(true);
    }

    private JsonObject changePassword(Map<String, String> p) {
        JsonObject u = find(users, "uId", p.get("uId"));
        String npwd = p.get("npwd");
        if (u == null || !str(u, "password").equals(p.get("pwd")) || isEmpty(npwd) || !npwd.equals(p.get("rnpwd"))) {
            return flag(false);
        }
        u.addProperty("password", npwd);
        return flag(true);
    }

    private JsonObject head(String uId, String type, byte[] file) {
        JsonObject u = find(users, "uId", uId);
        if (u == null || file == null || file.length == 0) return obj("flag", false, "photo", "");
        String photo = "/upload/head/" + uId + "-" + (nextId++) + "." + (isEmpty(type) ? "jpg" : type);
        files.put(photo, file);
        uploads.put(photo, uId);
        u.addProperty("photo", photo);
        return obj("flag", true, "photo", photo);
    }

    // ---- news ----

    private JsonObject newsPage(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : news) {
            JsonObject n = e.getAsJsonObject();
            if (p.containsKey("cId") && !str(n, "cId").equals(p.get("cId"))) continue;
            if (p.containsKey("title") && !str(n, "title").contains(p.get("title"))) continue;
            list.add(n);
        }
        list.sort(Comparator.comparing((JsonObject n) -> -n.get("isTop").getAsInt()).thenComparing(n -> str(n, "publish"), Comparator.reverseOrder()));
        JsonArray rows = new JsonArray();
        for (JsonElement e : page(toArray(list), p)) {
            JsonObject n = e.getAsJsonObject();
            JsonObject row = obj("aId", str(n, "aId"), "title", str(n, "title"), "titleTotal", n.getAsJsonArray("titleImgs").size(),
                    "isTop", n.get("isTop").getAsInt(), "logo", str(n, "logo"), "source", str(n, "source"),
                    "hits", n.get("hits").getAsInt(), "publish", str(n, "publish"));
            row.add("titleImgs", n.getAsJsonArray("titleImgs"));
            rows.add(row);
        }
        return obj("total", list.size(), "rows", rows);
    }

    private String articleHtml(String aId) {
        JsonObject n = find(news, "aId", aId);
        if (n == null) return null;
        n.addProperty("hits", n.get("hits").getAsInt() + 1);
        StringBuilder html = new StringBuilder(head(str(n, "title")))
                .append("<p>").append(esc(str(n, "source"))).append(" ").append(esc(str(n, "publish")))
                .append(" 浏览 ").append(n.get("hits").getAsInt()).append("</p><div>").append(esc(str(n, "content")))
                .append("</div><h3>评论</h3><ul>");
        for (JsonObject c : comments.getOrDefault(aId, Collections.emptyList())) {
            html.append("<li>").append(esc(str(c, "uName"))).append("：").append(esc(str(c, "content"))).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    private JsonObject keep(String uId, String aId) {
        if (find(users, "uId", uId) == null || find(news, "aId", aId) == null) return flag(false);
        Set<String> set = keeps.computeIfAbsent(uId, k -> new LinkedHashSet<>());
        if (!set.remove(aId)) set.add(aId);
        return flag(true);
    }

    private JsonObject keepList(String uId) {
        JsonArray list = new JsonArray();
        for (String aId : keeps.getOrDefault(uId, Collections.emptySet())) {
            list.add(obj("aId", aId, "title", str(find(news, "aId", aId), "title")));
        }
        return obj("list", list);
    }

    private JsonObject comment(String uId, String aId, String content) {
        JsonObject u = find(users, "uId", uId);
        if (u == null || find(news, "aId", aId) == null || isEmpty(content)) return flag(false);
        comments.computeIfAbsent(aId, k -> new ArrayList<>()).add(obj("uName", str(u, "uName"), "content", content));
        return flag(true);
    }

    private JsonObject contribute(String uId, String name, byte[] file) {
        if (find(users, "uId", uId) == null || file == null || file.length == 0) return flag(false);
        String path = "/upload/contribute/" + (nextId++) + "-" + (isEmpty(name) ? "file" : name);
        files.put(path, file);
        uploads.put(path, uId);
        return flag(true);
    }

    // ---- websites ----

    private JsonObject websPage(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : websites) {
            JsonObject w = e.getAsJsonObject();
            if (p.containsKey("type") && !str(w, "type").equals(p.get("type"))) continue;
            if (p.containsKey("name") && !str(w, "name").contains(p.get("name"))) continue;
            list.add(w);
        }
        return obj("total", list.size(), "rows", page(toArray(list), p));
    }

    private JsonObject websSorted(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : websites) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("type").getAsInt() <= 3) list.add(w);
        }
        list.sort(Comparator.comparingInt(w -> w.get("sort").getAsInt()));
        return obj("total", list.size(), "rows", page(toArray(list), p));
    }

    private String siteHtml(String wId) {
        JsonObject w = find(websites, "wId", wId);
        if (w == null) return null;
        return head(str(w, "name")) + "<p>" + esc(str(w, "fname")) + "</p><div>" + esc(str(w, "content"))
                + "</div><p><a href=\"" + esc(str(w, "link")) + "\">" + esc(str(w, "link")) + "</a></p></body></html>";
    }

    // ---- feedback ----

    private JsonObject addFeedback(String uId, Map<String, String> p) {
        JsonObject u = find(users, "uId", uId);
        String title = p.get("question.title"), content = p.get("question.content");
        if (u == null || isEmpty(title) || isEmpty(content)) return flag(false);
        JsonObject item = obj("qId", String.valueOf(nextId++), "uId", uId, "title", title, "content", content,
                "createTime", time(new Date()), "uName", str(u, "uName"));
        item.add("replies", new JsonArray());
        feedback.add(item);
        return flag(true);
    }

    private JsonObject feedbackList(String uId) {
        JsonArray list = new JsonArray();
        for (int i = feedback.size() - 1; i >= 0; i--) {
            JsonObject f = feedback.get(i).getAsJsonObject();
            if (str(f, "uId").equals(uId)) {
                list.add(obj("qId", str(f, "qId"), "title", str(f, "title"), "content", str(f, "content"),
                        "createTime", str(f, "createTime"), "uName", str(f, "uName")));
            }
        }
        return obj("list", list);
    }

    private JsonObject reply(String uId, String qId, String content) {
        JsonObject u = find(users, "uId", uId), f = find(feedback, "qId", qId);
        if (u == null || f == null || isEmpty(content)) return flag(false);
        f.getAsJsonArray("replies").add(obj("uName", str(u, "uName"), "content", content, "time", time(new Date())));
        return flag(true);
    }

    private String feedbackHtml(String qId) {
        JsonObject f = find(feedback, "qId", qId);
        if (f == null) return null;
        StringBuilder html = new StringBuilder(head(str(f, "title"))).append("<p>").append(esc(str(f, "uName")))
                .append(" ").append(esc(str(f, "createTime"))).append("</p><div>").append(esc(str(f, "content")))
                .append("</div><h3>回复</h3><ul>");
        for (JsonElement e : f.getAsJsonArray("replies")) {
            JsonObject r = e.getAsJsonObject();
            html.append("<li>").append(esc(str(r, "uName"))).append("：").append(esc(str(r, "content"))).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    // ---- question bank and daily papers ----

    private JsonObject questionPage(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : questions) {
            if (str(e.getAsJsonObject(), "qtId").equals(p.get("qtId"))) list.add(e.getAsJsonObject());
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : page(toArray(list), p)) {
            JsonObject q = e.getAsJsonObject();
            JsonObject row = obj("title", str(q, "title"));
            row.add("options", q.getAsJsonArray("options"));
            rows.add(row);
        }
        return obj("total", list.size(), "rows", rows);
    }

    private JsonObject newPaper(String uId, String date, JsonArray ids) {
        JsonObject paper = obj("pId", String.valueOf(nextId++), "uId", uId, "date", date,
                "beginTime", date + time(new Date()).substring(10), "right", 0, "submitted", false);
        paper.add("questions", ids);
        paper.add("answers", new JsonObject());
        papers.add(paper);
        return paper;
    }

    private JsonObject paper(String uId) {
        JsonObject u = find(users, "uId", uId);
        if (u == null || u.get("rId").getAsInt() < 1 || u.get("rId").getAsInt() > 5) return obj("flag", false);
        String today = day(new Date());
        JsonObject paper = null;
        for (JsonElement e : papers) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "uId").equals(uId) && str(p, "date").equals(today)) paper = p;
        }
        if (paper == null) {
            List<JsonElement> bank = new ArrayList<>();
            questions.forEach(bank::add);
            Collections.shuffle(bank, new Random((uId + today).hashCode()));
            JsonArray ids = new JsonArray();
            for (JsonElement q : bank.subList(0, Math.min(PAPER_SIZE, bank.size()))) ids.add(str(q.getAsJsonObject(), "qId"));
            paper = newPaper(uId, today, ids);
        }
        JsonArray list = new JsonArray();
        for (JsonElement id : paper.getAsJsonArray("questions")) {
            JsonObject q = find(questions, "qId", id.getAsString());
            JsonArray options = new JsonArray();
            for (JsonElement o : q.getAsJsonArray("options")) {
                options.add(obj("oId", str(o.getAsJsonObject(), "oId"), "oName", str(o.getAsJsonObject(), "oName")));
            }
            JsonObject item = obj("qId", str(q, "qId"), "title", str(q, "title"));
            item.add("options", options);
            list.add(item);
        }
        JsonObject answer = obj("flag", true, "pId", str(paper, "pId"));
        answer.add("question", list);
        return answer;
    }

    private JsonObject submit(String uId, String pId, String answers) {
        JsonObject paper = find(papers, "pId", pId);
        if (paper == null || !str(paper, "uId").equals(uId) || isEmpty(answers)) return flag(false);
        JsonObject chosen = new JsonObject();
        for (String pair : answers.split(",")) {
            String[] kv = pair.split(":");
            if (kv.length != 2 || !paper.getAsJsonArray("questions").contains(new JsonPrimitive(kv[0]))) return flag(false);
            chosen.addProperty(kv[0], kv[1]);
        }
        paper.add("answers", chosen);
        score(paper);
        return flag(true);
    }

    private void score(JsonObject paper) {
        int right = 0;
        for (Map.Entry<String, JsonElement> a : paper.getAsJsonObject("answers").entrySet()) {
            JsonObject option = find(find(questions, "qId", a.getKey()).getAsJsonArray("options"), "oId", a.getValue().getAsString());
            if (option != null && option.get("correct").getAsInt() == 1) right++;
        }
        paper.addProperty("right", right);
        paper.addProperty("submitted", true);
    }

    private JsonObject ranking(boolean thisMonth) {
        String month = day(new Date()).substring(0, 7);
        Map<String, Integer> rights = new LinkedHashMap<>();
        for (JsonElement e : papers) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("submitted").getAsBoolean() || (thisMonth && !str(p, "date").startsWith(month))) continue;
            rights.merge(str(p, "uId"), p.get("right").getAsInt(), Integer::sum);
        }
        List<Map.Entry<String, Integer>> order = new ArrayList<>(rights.entrySet());
        order.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Integer> r : order) {
            rows.add(obj("uId", r.getKey(), "uName", str(find(users, "uId", r.getKey()), "uName"), "right", r.getValue()));
        }
        return obj("rows", rows);
    }

    private JsonObject userPapers(String uId, Map<String, String> p) {
        JsonObject u = find(users, "uId", uId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : papers) {
            JsonObject paper = e.getAsJsonObject();
            if (str(paper, "uId").equals(uId) && paper.get("submitted").getAsBoolean()) list.add(paper);
        }
        list.sort((a, b) -> str(b, "beginTime").compareTo(str(a, "beginTime")));
        JsonArray rows = new JsonArray();
        for (JsonElement e : page(toArray(list), p)) {
            JsonObject paper = e.getAsJsonObject();
            rows.add(obj("title", str(paper, "date") + " 每日答题", "beginTime", str(paper, "beginTime"),
                    "right", paper.get("right").getAsInt(), "uName", str(u, "uName"), "uId", uId, "pId", str(paper, "pId")));
        }
        return obj("userPaper", rows);
    }

    private JsonObject answerList(String uId, String pId) {
        JsonObject paper = find(papers, "pId", pId);
        if (paper == null || !str(paper, "uId").equals(uId) || !paper.get("submitted").getAsBoolean()) return obj("flag", false);
        JsonArray list = new JsonArray();
        for (JsonElement id : paper.getAsJsonArray("questions")) {
            JsonObject q = find(questions, "qId", id.getAsString());
            JsonElement chosen = paper.getAsJsonObject("answers").get(id.getAsString());
            JsonObject item = obj("title", str(q, "title"));
            item.add("options", q.getAsJsonArray("options"));
            item.add("answers", obj("oId", chosen == null ? "" : chosen.getAsString()));
            list.add(item);
        }
        JsonObject answer = obj("flag", true);
        answer.add("paper", obj("uName", str(find(users, "uId", uId), "uName"), "right", paper.get("right").getAsInt(), "count", list.size()));
        answer.add("question", list);
        return answer;
    }

    // ---- helpers ----

    private static JsonArray page(JsonArray all, Map<String, String> p) {
        int rows = p.containsKey("rows") ? Integer.parseInt(p.get("rows")) : Math.max(all.size(), 1);
        int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) out.add(all.get(i));
        return out;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && value.equals(o.get(key).getAsString())) return o;
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) ? "" : o.get(key).getAsString();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject flag(boolean flag) {
        return obj("flag", flag);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    private static String time(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    private static String head(String title) {
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void parseQuery(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Splits a multipart body: text fields go to params, file fields to parts (file name as NAME.name). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> parts) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            if (fileName != null) {
                parts.put(name, content);
                params.put(name + ".name", fileName);
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
