/*
 * Stand-in for the app's own API server (commands posted to /CP, pages and images loaded from
 * /Ctrl), plus the outside hosts the app names: <lang>.wikipedia.org opensearch, the image host
 * images.wikimobile.example, graph.facebook.com pictures, the ad SDK host ads.adsdk.example, the
 * stats host stats.adservice.example and the help pages on www.wikimobile.example. It runs
 * in-process on a free loopback port; the outside hosts reach it with the JVM's http.proxyHost and
 * http.proxyPort pointed at it. Replies come from the files in stubs/server/data/ and from what
 * clients sent before (article views, Facebook posts, chat names and messages).
 */
package wikiserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class ApiServer {

    static final String DATA = "stubs/server/data/";
    static final String IMAGES = "http://images.wikimobile.example/";
    static final Pattern LINK = Pattern.compile("\\[\\[(.+?)]]");
    static final Pattern IMAGE_PATH = Pattern.compile("/(thumb/)?(.+)\\.png");

    public record ArticleView(long time, String title) {}

    public record ChatMessage(long id, String uid, String text, long time) {}

    record Article(int id, String title, double lat, double lon, boolean blocked, String image, String text) {}

    record Image(String article, String name, int width, int height, int rgb, String caption) {}

    record ChatUser(String sid, String pmsg, String upic) {}

    record Hit(Article article, long time, double score) {}

    record Reply(String type, byte[] body) {}

    /** Settings reply values by key, in reply order; tests change values before the app asks. */
    public final Map<String, String> settings = new LinkedHashMap<>();
    /** Articles served (not search pages, not blocked ones), oldest first. */
    public final List<ArticleView> views = new CopyOnWriteArrayList<>();
    /** Parameters of each accepted Wiki2_Facebook post. */
    public final List<Map<String, String>> posts = new CopyOnWriteArrayList<>();
    /** Path and X-Pflex headers of each stats host request. */
    public final List<String> statsRequests = new CopyOnWriteArrayList<>();
    /** Messages per chat topic, oldest first. */
    public final Map<String, List<ChatMessage>> chat = new ConcurrentHashMap<>();
    /** Scheme of the full-size image URLs in gallery replies; thumbnails stay on http. */
    public String fullImageScheme = "http";
    /** Every request line received. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final Map<String, String> settingTypes = new HashMap<>();
    private final List<Article> articles = new ArrayList<>();
    private final List<Image> images = new ArrayList<>();
    private final Map<String, double[]> postcodes = new HashMap<>();
    private final List<String[]> tweets = rows("tweets.txt");
    private final List<String[]> videos = rows("videos.txt");
    private final String[] banner = rows("banners.txt").get(0);
    private final Map<String, String[]> pages = new HashMap<>();
    private final Map<String, ChatUser> chatUsers = new HashMap<>();
    private final Map<String, List<Long>> postTimes = new HashMap<>();
    private long messageCount;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer server;

    private ApiServer() throws IOException {
        for (String[] r : rows("settings.txt")) {
            settingTypes.put(r[1], r[0]);
            settings.put(r[1], r.length > 2 ? r[2] : "");
        }
        for (String[] r : rows("articles.txt")) {
            articles.add(new Article(articles.size() + 1, r[0], r[1].isEmpty() ? Double.NaN : Double.parseDouble(r[1]),
                    r[2].isEmpty() ? Double.NaN : Double.parseDouble(r[2]), r[3].equals("1"), r[4], r[5]));
        }
        for (String[] r : rows("images.txt")) {
            images.add(new Image(r[0], r[1], Integer.parseInt(r[2]), Integer.parseInt(r[3]),
                    Integer.parseInt(r[4].substring(1), 16), r[5]));
        }
        for (String[] r : rows("postcodes.txt")) {
            postcodes.put(postcode(r[0]), new double[] {Double.parseDouble(r[1]), Double.parseDouble(r[2])});
        }
        for (String[] r : rows("pages.txt")) {
            pages.put(r[0], r);
        }
        for (String[] r : rows("chatusers.txt")) {
            chatUsers.put(r[0].toLowerCase(), new ChatUser("seed", r[1], r[2]));
        }
        long now = System.currentTimeMillis();
        for (String[] r : rows("chat.txt")) {
            chat.computeIfAbsent(r[0], k -> new CopyOnWriteArrayList<>())
                    .add(new ChatMessage(++messageCount, r[1], r[3], now - Long.parseLong(r[2]) * 60000));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static ApiServer start() throws IOException {
        ApiServer s = new ApiServer();
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/Ctrl";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        Reply reply = null;
        int status = 404;
        try {
            reply = route(ex);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            status = 500;
        }
        if (reply == null) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            if (ex.getRequestURI().getHost() == null && reply.body.length > 0) {
                // the app's own API streams its replies and gives their length in its own header
                ex.getResponseHeaders().set("bonfire-content-length", Integer.toString(reply.body.length));
                ex.sendResponseHeaders(200, 0);
            } else {
                ex.sendResponseHeaders(200, reply.body.length == 0 ? -1 : reply.body.length);
            }
            ex.getResponseBody().write(reply.body);
        }
        ex.close();
    }

    private Reply route(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() == null ? "127.0.0.1" : uri.getHost(), path = uri.getPath();
        Map<String, String> p = params(uri.getRawQuery());
        if (host.equals("127.0.0.1") || host.equals("localhost")) {
            p.putAll(params(new String(ex.getRequestBody().readAllBytes(), ISO_8859_1)));
            return path.equals("/CP") || path.equals("/Ctrl") ? command(p) : null;
        }
        if (host.endsWith(".wikipedia.org")) {
            // This opensearch route always answers in the SearchSuggestion XML format and ignores
            // any format parameter, unlike the MediaWiki API, which replies with JSON unless
            // format=xml is asked for.
            return path.equals("/w/api.php") && "opensearch".equals(p.get("action")) ? openSearch(host, p) : null;
        }
        switch (host) {
        case "images.wikimobile.example":
            return imageFile(path);
        case "graph.facebook.com":
            // Any path ending in /picture gets a plain 50x50 PNG of one colour, taken from the
            // hash of the path, and any size or type parameter is ignored, unlike the Graph API,
            // which serves the user's actual profile picture at the size those parameters choose.
            return path.endsWith("/picture") ? png(50, 50, colour(path)) : null;
        case "ads.adsdk.example":
            return ad(path);
        case "stats.adservice.example":
            String line = uri.getRawPath();
            for (String h : List.of("X-Pflex-Referer", "X-Pflex-Agent")) {
                if (ex.getRequestHeaders().containsKey(h)) {
                    line += "\n" + h + ": " + ex.getRequestHeaders().getFirst(h);
                }
            }
            statsRequests.add(line);
            return new Reply("text/plain", new byte[0]);
        case "www.wikimobile.example":
            String[] page = pages.get(path);
            return page == null ? null : html(page[1], "<h1>" + esc(page[1]) + "</h1><p>" + esc(page[2]) + "</p>");
        default:
            return null;
        }
    }

    private Reply command(Map<String, String> p) throws IOException {
        switch (p.getOrDefault("Command", "")) {
        case "Wiki2_GetSettings":
            return settingsReply();
        case "Wikimobile_GetArticle":
            return article(p);
        case "Wiki2_GetRecentlyViewedArticleList":
            List<ArticleView> newest = new ArrayList<>(views);
            Collections.reverse(newest);
            return searchItems(newest.stream().limit(num(p)).map(v -> new Hit(find(v.title), v.time, 0)).toList());
        case "ScaleImage":
            return scaleImage(p);
        case "Wiki2_GetGoogleImageURLs":
            return galleryImages(p);
        case "Wiki2_Facebook":
            return facebook(p);
        case "Wiki2_GetNearMeArticleList":
            return nearMe(p);
        case "Wiki2_GetPopularArticleList":
            return popular(p);
        case "Wiki2_SaveChatSettings":
            return saveChatSettings(p);
        case "Wiki2_GetChatMessages":
            return chatMessages(p.get("top"));
        case "Wiki2_PostChatMessage":
            return postChatMessage(p);
        case "Wiki2_GetTweets":
            return tweets(p);
        case "Wiki2_GetVideos":
            return videos(p);
        case "ATTDirectBill":
            return message(9, "Direct billing is not available for this line.", "Upgrade");
        case "Wiki2_GetBannerAd":
            Out o = new Out(0);
            o.writeUTF(banner[0]);
            o.writeUTF(banner[1]);
            o.writeUTF(IMAGES + banner[2] + ".png");
            o.writeUTF(banner[3]);
            o.writeInt(Integer.parseInt(banner[4]));
            return o.reply();
        default:
            return null;
        }
    }

    /** The settings in file order; see the header of data/settings.txt for which keys go out when. */
    private Reply settingsReply() throws IOException {
        Out o = new Out(Integer.parseInt(settings.get("status")));
        boolean error = settings.get("status").equals("9"), dialog = settings.get("showDialog").equals("true");
        boolean link = !settings.get("alertLink").isEmpty();
        for (Map.Entry<String, String> e : settings.entrySet()) {
            String key = e.getKey(), value = e.getValue();
            if (key.startsWith("error") != error || key.startsWith("alert") && !dialog || key.matches("alertLink.+") && !link) {
                continue;
            }
            switch (key) {
            case "status":
                break;
            case "alertIcon":
                byte[] icon = value.equals("0") ? new byte[0] : png(16, 16, colour(key)).body;
                o.writeInt(icon.length);
                o.write(icon);
                break;
            case "adsListSize":
                List<Article> ads = articles.subList(0, Math.max(0, Math.min(Integer.parseInt(value), articles.size())));
                o.writeInt(ads.size());
                for (Article a : ads) {
                    o.writeUTF(IMAGES + a.image + ".png");
                    o.writeInt(a.id);
                    o.writeUTF(a.title);
                }
                break;
            case "serverTime":
                o.writeLong(System.currentTimeMillis());
                break;
            default:
                switch (settingTypes.get(key)) {
                case "byte" -> o.writeByte(Byte.parseByte(value));
                case "bool" -> o.writeBoolean(Boolean.parseBoolean(value));
                case "int" -> o.writeInt(Integer.parseInt(value));
                case "long" -> o.writeLong(Long.parseLong(value));
                default -> o.writeUTF(value);
                }
            }
        }
        return o.reply();
    }

    /**
     * An article page whose title carries the fields the app reads (title, page type, redirect,
     * namespace, page id, blocked, 0, image); a title it doesn't hold gives a search-results page,
     * whose image is "none" (the app splits the title, which drops an empty last field).
     */
    private Reply article(Map<String, String> p) {
        String asked = p.getOrDefault("ti", "");
        Article a = p.containsKey("random") ? articles.get(ThreadLocalRandom.current().nextInt(articles.size())) : find(asked);
        if (a == null) {
            List<String> words = words(asked, 1);
            String list = articles.stream().filter(b -> mentions(b.title + " " + b.text, words))
                    .map(b -> "<li>" + link(b.title) + "</li>").collect(Collectors.joining());
            return html(String.join("|||", asked, "1", "true", "0", "0", "0", "0", "none"),
                    "<h1>" + esc(asked) + "</h1><ul>" + list + "</ul>");
        }
        if (!a.blocked) {
            views.add(new ArticleView(System.currentTimeMillis(), a.title));
        }
        return html(String.join("|||", a.title, "0", "false", "0", String.valueOf(a.id), a.blocked ? "1" : "0", "0",
                IMAGES + a.image + ".png"), "<h1>" + esc(a.title) + "</h1><p>" + LINK.matcher(a.text).replaceAll(m -> link(m.group(1)))
                + "</p><p><a href=\"http://www.example.org/wiki/" + enc(a.title) + "\">outside link</a></p>");
    }

    private String link(String title) {
        return "<a href=\"http://127.0.0.1:" + port() + "/Ctrl?Command=Wikimobile_GetArticle&ot=1&q=1&ti=" + enc(title) + "\">"
                + esc(title) + "</a>";
    }

    /** Byte 0, the SearchItem records, then the number of words of the listed articles. */
    private Reply searchItems(List<Hit> hits) throws IOException {
        Out o = new Out(0);
        o.writeInt(hits.size());
        long words = 0;
        for (Hit h : hits) {
            Image image = image(h.article.image);
            o.writeUTF(h.article.title);
            o.writeUTF(summary(h.article));
            o.writeUTF(IMAGES + image.name + ".png");
            o.writeFloat((float) image.width / image.height);
            o.writeInt(0);
            o.writeBoolean(true);
            o.writeInt(0);
            o.writeLong(h.time);
            o.writeDouble(h.score);
            words += plain(h.article.text).split("\\s+").length;
        }
        o.writeLong(words);
        return o.reply();
    }

    /** Articles with coordinates by great-circle distance from the postcode's place or lat/lon. */
    private Reply nearMe(Map<String, String> p) throws IOException {
        double[] from = p.containsKey("z") ? postcodes.get(postcode(p.get("z")))
                : p.containsKey("lat") ? new double[] {Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lon"))} : null;
        if (from == null) {
            return searchItems(List.of());
        }
        return searchItems(articles.stream().filter(a -> !Double.isNaN(a.lat)).map(a -> new Hit(a, 0, km(from, a)))
                .sorted(Comparator.comparingDouble(Hit::score)).limit(num(p)).toList());
    }

    private static double km(double[] from, Article a) {
        double h = Math.pow(Math.sin(Math.toRadians(a.lat - from[0]) / 2), 2) + Math.cos(Math.toRadians(from[0]))
                * Math.cos(Math.toRadians(a.lat)) * Math.pow(Math.sin(Math.toRadians(a.lon - from[1]) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private Reply popular(Map<String, String> p) throws IOException {
        Map<String, List<ArticleView>> byTitle = views.stream().collect(Collectors.groupingBy(ArticleView::title));
        List<String> titles = byTitle.keySet().stream().sorted(Comparator.comparingInt((String t) -> -byTitle.get(t).size())
                .thenComparing(t -> t)).limit(num(p)).toList();
        Out o = new Out(0);
        o.writeInt(titles.size());
        for (String t : titles) {
            List<ArticleView> seen = byTitle.get(t);
            o.writeUTF(t);
            o.writeUTF(seen.size() + " views");
            o.writeUTF(IMAGES + find(t).image + ".png");
            o.writeLong(seen.get(seen.size() - 1).time);
        }
        return o.reply();
    }

    private Reply galleryImages(Map<String, String> p) throws IOException {
        Article a = find(p.get("q"));
        List<Image> found = a == null ? List.of()
                : images.stream().filter(i -> i.article.equals(a.title)).limit(num(p)).toList();
        Out o = new Out(0);
        o.writeInt(found.size());
        for (Image i : found) {
            o.writeUTF(IMAGES.replace("http:", fullImageScheme + ":") + i.name + ".png");
            o.writeUTF(IMAGES + "thumb/" + i.name + ".png");
            o.writeUTF(i.caption);
        }
        return o.reply();
    }

    /** Posts for a signed-in user, at most 3 a minute. */
    private synchronized Reply facebook(Map<String, String> p) throws IOException {
        String uid = p.get("fb_uid");
        if (uid == null || uid.equals("null") || p.getOrDefault("fb_at", "").isEmpty()) {
            return message(2, "not signed in");
        }
        long now = System.currentTimeMillis();
        List<Long> times = postTimes.computeIfAbsent(uid, k -> new ArrayList<>());
        times.removeIf(t -> now - t > 60000);
        if (times.size() >= 3) {
            return message(21, "rate limited");
        }
        times.add(now);
        posts.add(p);
        return message(0, "posted " + posts.size());
    }

    /** A chat name belongs to the first session that saved it. */
    private synchronized Reply saveChatSettings(Map<String, String> p) throws IOException {
        String uid = p.get("uid");
        ChatUser holder = chatUsers.get(uid.toLowerCase());
        if (holder != null && !holder.sid.equals(p.get("sid"))) {
            return message(9, "The chat name " + uid + " is taken.", "Chat");
        }
        chatUsers.put(uid.toLowerCase(), new ChatUser(p.get("sid"), p.getOrDefault("pmsg", ""), p.getOrDefault("upic", "")));
        return message(0);
    }

    private synchronized Reply postChatMessage(Map<String, String> p) throws IOException {
        chat.computeIfAbsent(p.get("top"), k -> new CopyOnWriteArrayList<>())
                .add(new ChatMessage(++messageCount, p.get("uid"), p.get("msg"), System.currentTimeMillis()));
        return chatMessages(p.get("top"));
    }

    /** The topic's messages as CachedPage records. */
    private Reply chatMessages(String topic) throws IOException {
        List<ChatMessage> messages = List.copyOf(chat.getOrDefault(topic, List.of()));
        Out o = new Out(0);
        o.writeInt(messages.size());
        for (ChatMessage m : messages) {
            ChatUser user = chatUsers.getOrDefault(m.uid.toLowerCase(), new ChatUser("", "", ""));
            o.writeLong(m.id);
            o.writeUTF(topic);
            o.writeUTF(m.uid);
            o.writeUTF(user.pmsg);
            o.writeUTF(user.upic);
            o.writeUTF("");
            o.writeInt(0);
            o.writeUTF(m.text);
            o.writeUTF("");
            o.writeInt(0);
            o.writeLong(m.time);
        }
        return o.reply();
    }

    /** Posts that mention a word of 3+ letters of q, newest first. */
    private Reply tweets(Map<String, String> p) throws IOException {
        List<String> words = words(p.get("q"), 3);
        List<String[]> found = tweets.stream().filter(t -> mentions(t[4], words))
                .sorted(Comparator.comparingLong(t -> Long.parseLong(t[1]))).toList();
        long now = System.currentTimeMillis();
        Out o = new Out(0);
        o.writeInt(found.size());
        for (String[] t : found) {
            o.writeUTF(t[0]);
            o.writeUTF(t[4]);
            o.writeUTF(t[3]);
            o.writeUTF(IMAGES + "avatar_" + t[0] + ".png");
            o.writeLong(now - Long.parseLong(t[1]) * 60000);
            o.writeLong(Long.parseLong(t[2]));
        }
        return o.reply();
    }

    private Reply videos(Map<String, String> p) throws IOException {
        List<String[]> found = videos.stream().filter(v -> key(v[0]).equals(key(p.get("q")))).toList();
        long now = System.currentTimeMillis();
        Out o = new Out(0);
        o.writeInt(found.size());
        for (String[] v : found) {
            o.writeUTF(v[1]);
            o.writeUTF(v[2]);
            o.writeUTF(IMAGES + "thumb/" + v[3] + ".png");
            o.writeUTF(v[4]);
            o.writeInt(Integer.parseInt(v[5]));
            o.writeLong(Long.parseLong(v[6]));
            o.writeDouble(Double.parseDouble(v[7]));
            o.writeLong(now - Long.parseLong(v[8]) * 86400000);
        }
        return o.reply();
    }

    /** Fetches imgurl through this server and answers it as a JPEG fitted into maxw x maxh. */
    private Reply scaleImage(Map<String, String> p) {
        try (InputStream in = URI.create(p.get("imgurl")).toURL()
                .openConnection(new Proxy(Proxy.Type.HTTP, server.getAddress())).getInputStream()) {
            BufferedImage src = ImageIO.read(in);
            if (src == null) {
                return null;
            }
            double f = Math.min(Double.parseDouble(p.get("maxw")) / src.getWidth(), Double.parseDouble(p.get("maxh")) / src.getHeight());
            BufferedImage dst = new BufferedImage(Math.max(1, (int) Math.round(src.getWidth() * f)),
                    Math.max(1, (int) Math.round(src.getHeight() * f)), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = dst.createGraphics();
            g.drawImage(src, 0, 0, dst.getWidth(), dst.getHeight(), null);
            g.dispose();
            return encode(dst, "jpg");
        } catch (IOException e) {
            return null;
        }
    }

    /** /<name>.png at the size in images.txt (48x48 for other names), /thumb/<name>.png at a quarter. */
    private Reply imageFile(String path) throws IOException {
        Matcher m = IMAGE_PATH.matcher(path);
        if (!m.matches()) {
            return null;
        }
        Image i = image(m.group(2));
        int d = m.group(1) == null ? 1 : 4;
        return png(Math.max(1, i.width / d), Math.max(1, i.height / d), i.rgb);
    }

    private Image image(String name) {
        return images.stream().filter(i -> i.name.equals(name)).findFirst()
                .orElse(new Image("", name, 48, 48, colour(name), ""));
    }

    private Reply ad(String path) {
        String click = "{\"rel\":\"click\",\"href\":\"" + banner[3] + "\"}";
        String json = path.startsWith("/banners/")
                ? "{\"banners\":[{\"links\":[{\"rel\":\"image\",\"href\":\"" + IMAGES + banner[2] + ".png\"}," + click + "]}]}"
                : path.startsWith("/pop_ups/") ? "{\"pop_up\":{\"message\":\"" + banner[1] + "\",\"links\":[" + click + "]}}" : null;
        return json == null ? null : new Reply("application/json", json.getBytes(UTF_8));
    }

    private Reply openSearch(String host, Map<String, String> p) {
        String q = p.getOrDefault("search", "");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><SearchSuggestion version=\"2.0\"><Query>" + esc(q) + "</Query><Section>");
        articles.stream().filter(a -> a.title.toLowerCase().startsWith(q.toLowerCase())).limit(Integer.parseInt(p.getOrDefault("limit", "10")))
                .forEach(a -> {
                    Image i = image(a.image);
                    xml.append("<Item><Text>").append(esc(a.title)).append("</Text><Description>").append(esc(summary(a)))
                            .append("</Description><Url>http://").append(host).append("/wiki/").append(enc(a.title.replace(' ', '_')))
                            .append("</Url><Image source=\"").append(IMAGES).append(i.name).append(".png\" width=\"").append(i.width)
                            .append("\" height=\"").append(i.height).append("\"/></Item>");
                });
        return new Reply("text/xml; charset=utf-8", xml.append("</Section></SearchSuggestion>").toString().getBytes(UTF_8));
    }

    private Article find(String title) {
        return articles.stream().filter(a -> key(a.title).equals(key(title))).findFirst().orElse(null);
    }

    private static Reply message(int status, String... texts) throws IOException {
        Out o = new Out(status);
        for (String t : texts) {
            o.writeUTF(t);
        }
        return o.reply();
    }

    private static Reply html(String title, String body) {
        return new Reply("text/html; charset=utf-8",
                ("<html><head><title>" + esc(title) + "</title></head><body>" + body + "</body></html>").getBytes(UTF_8));
    }

    private static Reply png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return encode(image, "png");
    }

    private static Reply encode(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, format, bytes);
        return new Reply(format.equals("png") ? "image/png" : "image/jpeg", bytes.toByteArray());
    }

    private static int colour(String name) {
        return name.hashCode() & 0xffffff;
    }

    private static String summary(Article a) {
        String text = plain(a.text);
        int end = text.indexOf(". ");
        return end < 0 ? text : text.substring(0, end + 1);
    }

    private static String plain(String text) {
        return LINK.matcher(text).replaceAll("$1");
    }

    private static List<String> words(String text, int minLength) {
        return Arrays.stream(text.toLowerCase().split("[^\\p{L}\\p{N}]+")).filter(w -> w.length() >= minLength).toList();
    }

    private static boolean mentions(String text, List<String> words) {
        String lower = text.toLowerCase();
        return words.stream().anyMatch(lower::contains);
    }

    private static String key(String title) {
        return title.replace('_', ' ').trim().toLowerCase();
    }

    private static String postcode(String code) {
        return code.replace(" ", "").toLowerCase();
    }

    private static int num(Map<String, String> p) {
        return Integer.parseInt(p.get("num"));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, UTF_8);
    }

    private static Map<String, String> params(String query) {
        Map<String, String> p = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }
        return p;
    }

    private static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(DATA + file))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    /** A binary reply: the status byte, then what the command writes. */
    private static final class Out extends DataOutputStream {
        Out(int status) throws IOException {
            super(new ByteArrayOutputStream());
            writeByte(status);
        }

        Reply reply() {
            return new Reply("application/octet-stream", ((ByteArrayOutputStream) out).toByteArray());
        }
    }
}
