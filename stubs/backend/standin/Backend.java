// Stand-in for the app's REST backend, which can't be had here. It serves the paths of
// network/APIInterface on 127.0.0.1 and keeps all state in memory, seeded from /standin/seed.json.
// Payments are refused unless a subclass (test code only) overrides paymentsAccepted().
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Backend {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int PAGE = 12;

    // ---------------------------------------------------------------- state

    static class User {
        int id; String name, email, password, mobile = "", dob = "", about = "", picture, loginBy = "manual",
                socialId, referralCode, token; Integer referredBy; boolean push = true, mail = true;
        int referralEarnings, paymentMode;
        final Set<Integer> likes = new HashSet<>(), subs = new LinkedHashSet<>(), paid = new HashSet<>();
        final LinkedList<Integer> wishlist = new LinkedList<>(), history = new LinkedList<>();
        final LinkedHashMap<Integer, String> spam = new LinkedHashMap<>();
        final List<Card> cards = new ArrayList<>(); final List<Purchase> purchases = new ArrayList<>();
        final List<Redeem> redeems = new ArrayList<>(); final LinkedList<Note> notes = new LinkedList<>();
    }
    static class Channel { int id, userId; String name, description, image, cover, createdAt; }
    static class Category { int id; String name, description, image, cover; }
    static class Video {
        int id, channelId, categoryId, videoType = 1, watchCount, ppvType = 1; String title, description, image,
                duration = "00:00", createdAt, youtube = ""; double ppv, ppvRevenue;
        LinkedHashMap<String, String> resolutions = new LinkedHashMap<>(); List<Integer> tags = new ArrayList<>();
        boolean published = true, approved = true;
        boolean live, streaming; String uniqueId; final Set<Integer> viewers = new HashSet<>();
        final List<Map<String, Object>> chat = new ArrayList<>(); final List<Comment> comments = new ArrayList<>();
    }
    static class Comment { int id, userId, rating; String text, createdAt; }
    static class Playlist { int id, userId, channelId; String title, description = ""; final List<Integer> videos = new ArrayList<>(); }
    static class Card { int id; String lastFour, name; boolean def; }
    static class Plan { int id, months; String title, description; double amount; }
    static class Purchase { int id; Plan plan; String expiry, coupon, paymentId, reason = ""; double couponAmount, paid; boolean cancelled; }
    static class Redeem { int id, status; double amount; String createdAt, paidDate = ""; }
    static class Note { int id, channelId, videoId; String type, message, picture, createdAt; boolean unread = true; }
    static class Coupon { String code; double percent, amount; }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Channel> channels = new LinkedHashMap<>();
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<Integer, Video> videos = new LinkedHashMap<>();
    final Map<Integer, Playlist> playlists = new LinkedHashMap<>();
    final Map<Integer, String> tags = new LinkedHashMap<>();
    final Map<Integer, Plan> plans = new LinkedHashMap<>();
    final Map<String, Coupon> coupons = new HashMap<>();
    final Map<String, String[]> pages = new HashMap<>();
    final List<String> spamReasons = new ArrayList<>();
    final List<String[]> paymentModes = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, byte[]> pngs = new HashMap<>();
    String currency = "$"; int referralBonus; int seq = 1000;

    // per request (serve is synchronized)
    private Map<String, String> p; private Map<String, String> uploads; private User me;

    // ---------------------------------------------------------------- life cycle

    private final NanoHTTPD http;

    public Backend(int port) {
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) { return Backend.this.serve(session); }
        };
        loadSeed();
    }

    public static Backend start(int port) { return start(new Backend(port)); }

    /** Starts the given instance (e.g. a subclass made by test code) as a daemon and returns it. */
    public static <T extends Backend> T start(T backend) {
        try {
            ((Backend) backend).http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return backend;
    }

    public int getPort() { return http.getListeningPort(); }

    public void stop() { http.stop(); }

    public String getUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

    /** Billing answers unpaid; only test code may override this to take payments. */
    protected boolean paymentsAccepted() { return false; }

    // ---------------------------------------------------------------- seed

    private void loadSeed() {
        JsonObject s;
        try (InputStreamReader r = new InputStreamReader(Backend.class.getResourceAsStream("/standin/seed.json"), StandardCharsets.UTF_8)) {
            s = new JsonParser().parse(r).getAsJsonObject();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("seed /standin/seed.json not found on the class path", e);
        }
        currency = str(s, "currency", "$");
        referralBonus = s.get("referral_bonus").getAsInt();
        for (JsonElement e : s.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject(); User u = new User();
            u.id = o.get("id").getAsInt(); u.name = str(o, "name", ""); u.email = str(o, "email", "");
            u.password = str(o, "password", ""); u.mobile = str(o, "mobile", ""); u.dob = str(o, "dob", "");
            u.about = str(o, "description", ""); u.picture = str(o, "picture", color(u.name));
            u.referralCode = str(o, "referral_code", "REF" + u.id);
            if (o.has("cards")) for (JsonElement k : o.getAsJsonArray("cards")) {
                Card c = new Card(); c.id = ++seq; c.def = u.cards.isEmpty();
                c.lastFour = str(k.getAsJsonObject(), "last_four", ""); c.name = str(k.getAsJsonObject(), "card_name", "Card");
                u.cards.add(c);
            }
            users.put(u.id, u);
        }
        for (JsonElement e : s.getAsJsonArray("categories")) {
            JsonObject o = e.getAsJsonObject(); Category c = new Category();
            c.id = o.get("id").getAsInt(); c.name = str(o, "name", ""); c.description = str(o, "description", "");
            c.image = str(o, "image", ""); c.cover = str(o, "cover", c.image);
            categories.put(c.id, c);
        }
        for (JsonElement e : s.getAsJsonArray("channels")) {
            JsonObject o = e.getAsJsonObject(); Channel c = new Channel();
            c.id = o.get("id").getAsInt(); c.userId = o.get("user_id").getAsInt(); c.name = str(o, "name", "");
            c.description = str(o, "description", ""); c.image = str(o, "image", ""); c.cover = str(o, "cover", c.image);
            c.createdAt = "2024-05-01 08:00:00";
            channels.put(c.id, c);
        }
        for (JsonElement e : s.getAsJsonArray("tags"))
            tags.put(e.getAsJsonObject().get("id").getAsInt(), str(e.getAsJsonObject(), "name", ""));
        for (JsonElement e : s.getAsJsonArray("videos")) {
            JsonObject o = e.getAsJsonObject(); Video v = new Video();
            v.id = o.get("id").getAsInt(); v.channelId = o.get("channel_id").getAsInt(); v.categoryId = o.get("category_id").getAsInt();
            v.title = str(o, "title", ""); v.description = str(o, "description", ""); v.image = str(o, "image", "");
            v.duration = str(o, "duration", "00:00"); v.watchCount = o.has("watch_count") ? o.get("watch_count").getAsInt() : 0;
            v.createdAt = str(o, "created_at", now()); v.videoType = o.has("video_type") ? o.get("video_type").getAsInt() : 1;
            v.youtube = str(o, "youtube_url", ""); v.ppv = o.has("ppv_amount") ? o.get("ppv_amount").getAsDouble() : 0;
            v.ppvType = o.has("type_of_subscription") ? o.get("type_of_subscription").getAsInt() : 1;
            if (o.has("resolutions")) for (Map.Entry<String, JsonElement> r : o.getAsJsonObject("resolutions").entrySet())
                v.resolutions.put(r.getKey(), r.getValue().getAsString());
            if (o.has("tags")) for (JsonElement t : o.getAsJsonArray("tags")) v.tags.add(t.getAsInt());
            videos.put(v.id, v);
        }
        for (JsonElement e : s.getAsJsonArray("plans")) {
            JsonObject o = e.getAsJsonObject(); Plan pl = new Plan();
            pl.id = o.get("id").getAsInt(); pl.title = str(o, "title", ""); pl.description = str(o, "description", "");
            pl.months = o.get("months").getAsInt(); pl.amount = o.get("amount").getAsDouble();
            plans.put(pl.id, pl);
        }
        for (JsonElement e : s.getAsJsonArray("coupons")) {
            JsonObject o = e.getAsJsonObject(); Coupon c = new Coupon();
            c.code = str(o, "code", ""); c.percent = o.has("percent") ? o.get("percent").getAsDouble() : 0;
            c.amount = o.has("amount") ? o.get("amount").getAsDouble() : 0;
            coupons.put(c.code.toUpperCase(Locale.ROOT), c);
        }
        for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("pages").entrySet())
            pages.put(e.getKey(), new String[]{str(e.getValue().getAsJsonObject(), "title", ""), str(e.getValue().getAsJsonObject(), "description", "")});
        for (JsonElement e : s.getAsJsonArray("spam_reasons")) spamReasons.add(e.getAsString());
        for (JsonElement e : s.getAsJsonArray("payment_modes"))
            paymentModes.add(new String[]{str(e.getAsJsonObject(), "name", ""), str(e.getAsJsonObject(), "image", "")});
    }

    private static String str(JsonObject o, String k, String def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
    }

    // ---------------------------------------------------------------- HTTP

    /** A refusal carried out of a handler as the reply. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Map<String, Object> reply;
        Fail(Map<String, Object> reply) { super(String.valueOf(reply.get("error")), null, false, false); this.reply = reply; }
    }

    synchronized Response serve(IHTTPSession session) {
        String path = session.getUri().replaceAll("^/+", "");
        try {
            if (path.startsWith("img/")) return png(path.substring(4).replace(".png", ""));
            if (path.startsWith("files/")) {
                byte[] b = files.get(path.substring(6));
                return b == null ? NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found")
                        : NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(b), b.length);
            }
            if (path.startsWith("media/") || path.startsWith("live/"))   // no media is played here
                return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "video/mp4", new ByteArrayInputStream(new byte[0]), 0);
            uploads = new HashMap<>();
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) session.parseBody(uploads);
            p = new HashMap<>();
            boolean multipart = String.valueOf(session.getHeaders().get("content-type")).startsWith("multipart/");
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet())
                if (!e.getValue().isEmpty()) p.put(e.getKey(), multipart ? unquote(e.getValue().get(0)) : e.getValue().get(0));
            // NanoHTTPD deletes its temp files after the request, and numbers every file part after
            // the first ("cover1"): keep the bytes under the part's own name. An empty part has no
            // temp file (an empty path).
            Map<String, byte[]> up = new HashMap<>();
            for (Map.Entry<String, String> e : uploads.entrySet()) {
                String name = e.getKey(), base = name.replaceAll("(?<=\\D)\\d+$", "");
                if (!name.equals("postData")) up.put(uploads.containsKey(base) ? name : base,
                        e.getValue().isEmpty() ? new byte[0] : Files.readAllBytes(Paths.get(e.getValue())));
            }
            // A text part with its own Content-Type (Retrofit gives every @Part String one) comes as
            // a file without a file name: its bytes are the value.
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet())
                if (multipart && !e.getValue().isEmpty() && e.getValue().get(0) == null && up.containsKey(e.getKey()))
                    p.put(e.getKey(), unquote(new String(up.get(e.getKey()), StandardCharsets.UTF_8)));
            me = null;
            Object reply;
            try {
                reply = dispatch(path, up);
            } catch (Fail f) {
                reply = f.reply;
            }
            if (reply == null) return json(Response.Status.NOT_FOUND, fail("Unknown endpoint " + path));
            return json(Response.Status.OK, reply);
        } catch (Exception e) {
            return json(Response.Status.INTERNAL_ERROR, fail("Server error: " + e));
        }
    }

    private Response json(Response.Status status, Object body) {
        return NanoHTTPD.newFixedLengthResponse(status, "application/json; charset=utf-8", GSON.toJson(body));
    }

    /** Multipart parts may arrive JSON-quoted if a Gson converter sent them; take the text inside. */
    private static String unquote(String v) {
        return v != null && v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? GSON.fromJson(v, String.class) : v;
    }

    private Response png(String hex) throws IOException {
        if (!hex.matches("[0-9a-fA-F]{6}")) hex = "808080";
        byte[] b = pngs.get(hex);
        if (b == null) {
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(Integer.parseInt(hex, 16)).getRGB();
            for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            pngs.put(hex, b = out.toByteArray());
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(b), b.length);
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
    static Map<String, Object> ok(Object... kv) { Map<String, Object> r = m("success", true); r.putAll(m(kv)); return r; }
    static Map<String, Object> fail(String error) { return m("success", false, "error", error); }
    static Fail refuse(String error) { return new Fail(fail(error)); }
    static Fail refuse(int code, String error) { Map<String, Object> r = fail(error); r.put("error_code", code); return new Fail(r); }
    static void need(boolean cond, String error) { if (!cond) throw refuse(error); }

    String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
    boolean has(String k) { return !s(k).isEmpty(); }
    int i(String k) { try { return (int) Double.parseDouble(s(k)); } catch (NumberFormatException e) { return 0; } }
    int skip() { return Math.max(0, i("skip")); }

    String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()); }
    String abs(String url) { return url != null && url.startsWith("/") ? "http://127.0.0.1:" + getPort() + url : url == null ? "" : url; }
    static String color(String seed) { return String.format("/img/%06x.png", (seed.hashCode() & 0x7f7f7f) + 0x404040); }
    String money(double a) { return currency + fmt(a); }
    static String fmt(double a) { return a == Math.rint(a) ? String.valueOf((long) a) : String.format(Locale.ROOT, "%.2f", a); }
    static Object num(double a) { return a == Math.rint(a) ? (Object) (long) a : (Object) a; }
    static double amount(String s) { try { return Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return -1; } }
    static int flag(boolean b) { return b ? 1 : 0; }

    static <T> List<T> page(List<T> list, int skip) {
        return skip >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(skip, Math.min(list.size(), skip + PAGE)));
    }

    /** The caller: null when logged out (id 0 and no token); a wrong or missing token is error 1005. */
    User who() {
        int id = i("id");
        if (s("token").isEmpty() && id <= 0) return null;
        User u = users.get(id);
        if (u == null || u.token == null || !u.token.equals(s("token")))
            throw refuse(1005, "Your session has expired. Please log in again.");
        return u;
    }
    User auth() {
        User u = who();
        if (u == null) throw refuse(1005, "Please log in to continue.");
        return u;
    }

    Video video(int id) { Video v = videos.get(id); need(v != null, "Video not found"); return v; }
    Channel channel(int id) { Channel c = channels.get(id); need(c != null, "Channel not found"); return c; }
    Channel myChannel(int id) { Channel c = channel(id); need(me != null && c.userId == me.id, "This is not your channel"); return c; }
    Playlist myPlaylist(String id) {
        Playlist pl = playlists.get((int) Math.max(0, amount(id)));
        need(pl != null, "Playlist not found"); need(pl.userId == me.id, "This is not your playlist"); return pl;
    }
    boolean owns(Video v) { Channel c = channels.get(v.channelId); return me != null && c != null && c.userId == me.id; }
    boolean paidFor(Video v) { return v.ppv <= 0 || owns(v) || (me != null && (me.paid.contains(v.id) || activePlan(me) != null)); }

    /** Videos anyone may list: published, approved, not live, of a live channel, not marked spam by the caller. */
    boolean listed(Video v) {
        return v.published && v.approved && !v.live && channels.containsKey(v.channelId) && (me == null || !me.spam.containsKey(v.id));
    }
    List<Map<String, Object>> videoList(Collection<Integer> ids, Predicate<Video> keep, Comparator<Video> order) {
        List<Video> list = ids.stream().map(videos::get).filter(Objects::nonNull).filter(keep).collect(Collectors.toList());
        if (order != null) list.sort(order);
        return page(list, skip()).stream().map(this::videoJson).collect(Collectors.toList());
    }
    static final Comparator<Video> NEWEST = Comparator.comparing((Video v) -> v.createdAt).thenComparing(v -> v.id).reversed();

    Map<String, Object> videoJson(Video v) {
        Channel c = channels.get(v.channelId); Category cat = categories.get(v.categoryId);
        String url = v.videoType == 3 ? v.youtube : v.resolutions.isEmpty() ? "" : abs(v.resolutions.values().iterator().next());
        return m("video_tape_id", v.id, "title", v.title, "description", v.description, "video_image", abs(v.image),
                "duration", v.duration, "watch_count", String.valueOf(v.watchCount),
                "wishlist_status", flag(me != null && me.wishlist.contains(v.id)),
                "channel_id", v.channelId, "channel_name", c == null ? "" : c.name, "channel_status", 1,
                "channel_image", c == null ? "" : abs(c.image), "category_id", v.categoryId,
                "category_name", cat == null ? "" : cat.name, "age_limit", "0", "is_admin_approved", flag(v.approved),
                "created_at", v.createdAt, "currency", currency, "share_url", abs("/share/video/" + v.id),
                "is_my_channel", flag(owns(v)), "should_display_ppv", flag(!paidFor(v)), "ppv_amount", num(v.ppv),
                "type_of_subscription", v.ppv > 0 ? String.valueOf(v.ppvType) : "",
                "redirect_web_url", url, "video_type", v.videoType,
                "is_user_rated", flag(me != null && v.comments.stream().anyMatch(k -> k.userId == me.id && k.rating > 0)),
                "is_user_subscribed_the_channel", flag(me != null && me.subs.contains(v.channelId)),
                "publish_time", v.createdAt.substring(0, 10), "is_liked", flag(me != null && me.likes.contains(v.id)));
    }

    List<Map<String, Object>> tagsJson(Video v) {
        return v.tags.stream().filter(tags::containsKey)
                .map(t -> m("tag_id", String.valueOf(t), "tag_name", tags.get(t))).collect(Collectors.toList());
    }

    long subscribers(int channelId) { return users.values().stream().filter(u -> u.subs.contains(channelId)).count(); }
    long videoCount(Channel c) { return videos.values().stream().filter(v -> v.channelId == c.id && listed(v)).count(); }

    Map<String, Object> channelJson(Channel c) {
        return m("channel_id", c.id, "channel_name", c.name, "channel_description", c.description,
                "channel_image", abs(c.image), "channel_cover", abs(c.cover), "no_of_videos", videoCount(c),
                "no_of_subscribers", subscribers(c.id), "is_my_channel", flag(me != null && c.userId == me.id),
                "is_user_subscribed_the_channel", flag(me != null && me.subs.contains(c.id)));
    }

    Map<String, Object> playlistJson(Playlist pl) {
        List<Video> vs = pl.videos.stream().map(videos::get).filter(Objects::nonNull).collect(Collectors.toList());
        return m("playlist_id", String.valueOf(pl.id), "title", pl.title, "description", pl.description,
                "picture", abs(vs.isEmpty() ? color("playlist" + pl.id) : vs.get(0).image),
                "total_videos", String.valueOf(vs.size()), "share_link", abs("/share/playlist/" + pl.id), "is_selected", "0");
    }

    Map<String, Object> userJson(User u) {
        return m("id", u.id, "name", u.name, "email", u.email, "picture", abs(u.picture),
                "mobile", u.mobile, "dob", u.dob, "description", u.about, "login_by", u.loginBy, "currency", currency,
                "referral_code", u.referralCode, "push_notifications", flag(u.push), "email_notifications", flag(u.mail));
    }

    /** Login and sign-up replies carry the user both at the top level and under data. */
    Map<String, Object> loginReply(User u, String message) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> user = userJson(u);
        user.put("token", u.token);
        Map<String, Object> r = ok("message", message);
        r.putAll(user);
        r.put("data", user);
        return r;
    }

    void notify(User to, String type, String message, String picture, int channelId, int videoId) {
        if (to == null) return;
        Note n = new Note(); n.id = ++seq; n.type = type; n.message = message; n.picture = picture;
        n.channelId = channelId; n.videoId = videoId; n.createdAt = now();
        to.notes.addFirst(n);
    }

    String saveUpload(byte[] data) {
        if (data == null || data.length == 0) return null;
        String name = "u" + (++seq) + ".png";
        files.put(name, data);
        return "/files/" + name;
    }

    Plan plan(int id) { Plan pl = plans.get(id); need(pl != null, "Plan not found"); return pl; }
    Purchase activePlan(User u) {
        String today = now().substring(0, 10);
        return u.purchases.stream().filter(x -> x.expiry.compareTo(today) >= 0).reduce((a, b) -> b).orElse(null);
    }
    /** [coupon amount, remaining]; blank code = no coupon, unknown code refused. */
    double[] applyCoupon(String code, double price) {
        if (code.isEmpty()) return new double[]{0, price};
        Coupon c = coupons.get(code.toUpperCase(Locale.ROOT));
        need(c != null, "The coupon code " + code + " is not valid");
        double off = c.percent > 0 ? Math.round(price * c.percent) / 100.0 : Math.min(c.amount, price);
        return new double[]{off, Math.round((price - off) * 100) / 100.0};
    }
    double balance(User u) {
        double earned = u.referralEarnings + videos.values().stream().filter(v -> {
            Channel c = channels.get(v.channelId); return c != null && c.userId == u.id; }).mapToDouble(v -> v.ppvRevenue).sum();
        return earned - u.redeems.stream().filter(r -> r.status != 3).mapToDouble(r -> r.amount).sum();
    }

    void removeUser(User u) {
        for (Channel c : new ArrayList<>(channels.values())) if (c.userId == u.id) deleteChannel(c);
        playlists.values().removeIf(pl -> pl.userId == u.id);
        for (Video v : videos.values()) { v.comments.removeIf(k -> k.userId == u.id); v.viewers.remove(u.id); }
        for (User o : users.values()) if (Objects.equals(o.referredBy, u.id)) o.referredBy = null;
        users.remove(u.id);
    }
    void deleteChannel(Channel c) {
        channels.remove(c.id);
        videos.values().removeIf(v -> v.channelId == c.id);
        playlists.values().removeIf(pl -> pl.channelId == c.id);
        for (User u : users.values()) u.subs.remove(c.id);
    }

    /** Chat lines of a live video, handed over by the chat stand-in (see StandIns). */
    public synchronized void liveChat(Map<String, Object> msg) {
        Video v = videos.get((int) amount(String.valueOf(msg.get("live_video_id"))));
        if (v == null || !v.live) return;
        v.chat.add(m("id", String.valueOf(++seq), "user_id", String.valueOf(msg.get("user_id")), "live_video_id", String.valueOf(v.id),
                "username", String.valueOf(msg.getOrDefault("username", "")), "picture", String.valueOf(msg.getOrDefault("userpicture", "")),
                "comment", String.valueOf(msg.getOrDefault("message", ""))));
    }

    // ---------------------------------------------------------------- endpoints

    /** Returns the reply for the path, or null for an unknown path. */
    Object dispatch(String path, Map<String, byte[]> up) {
        switch (path) {
            // ---------------- account
            case "api/user/register": {
                if (has("social_unique_id")) {
                    need(has("login_by"), "login_by is required");
                    User u = users.values().stream().filter(x -> s("social_unique_id").equals(x.socialId) && s("login_by").equals(x.loginBy))
                            .findFirst().orElse(null);
                    if (u == null && has("email"))
                        u = users.values().stream().filter(x -> x.email.equalsIgnoreCase(s("email"))).findFirst().orElse(null);
                    if (u == null) {
                        u = newUser(has("name") ? s("name") : "Member", s("email"));
                        u.password = null;
                        if (has("picture")) u.picture = s("picture");
                    }
                    u.socialId = s("social_unique_id"); u.loginBy = s("login_by");
                    return loginReply(u, "Welcome, " + u.name);
                }
                need(has("name"), "Please enter your name");
                need(s("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "Please enter a valid e-mail address");
                need(users.values().stream().noneMatch(x -> x.email.equalsIgnoreCase(s("email"))), "This e-mail address is already registered");
                need(s("password").length() >= 6, "The password must be at least 6 characters");
                User ref = null;
                if (has("referral_code")) {
                    ref = users.values().stream().filter(x -> x.referralCode.equalsIgnoreCase(s("referral_code"))).findFirst().orElse(null);
                    need(ref != null, "The referral code is not valid");
                }
                User u = newUser(s("name"), s("email"));
                u.password = p.get("password"); u.mobile = s("mobile");
                u.loginBy = has("login_by") ? s("login_by") : "manual";
                String pic = saveUpload(up.get("picture"));
                if (pic != null) u.picture = pic;
                if (ref != null) { u.referredBy = ref.id; ref.referralEarnings += referralBonus; }
                return loginReply(u, "Welcome, " + u.name);
            }
            case "api/user/login": {
                User u = users.values().stream().filter(x -> x.email.equalsIgnoreCase(s("email"))).findFirst().orElse(null);
                need(u != null && u.password != null && u.password.equals(p.get("password")), "The e-mail or password is incorrect");
                u.loginBy = "manual";
                return loginReply(u, "Logged in");
            }
            case "api/user/forgot_password": {
                need(users.values().stream().anyMatch(x -> x.email.equalsIgnoreCase(s("email"))), "No account uses this e-mail address");
                return ok("message", "We have sent password reset instructions to " + s("email"));
            }
            case "api/user/referrals_check": {
                need(has("referral_code") && users.values().stream().anyMatch(x -> x.referralCode.equalsIgnoreCase(s("referral_code"))),
                        "The referral code is not valid");
                return ok("message", "The referral code is valid");
            }
            case "api/user/logout": {
                // A logout needs no live session: a stale one (replaced by a login elsewhere) is logged out too.
                User u = users.get(i("id"));
                if (u != null && u.token != null && u.token.equals(s("token"))) u.token = null;
                return ok("message", "Logged out");
            }
            case "api/user/profile": me = auth(); return ok("data", userJson(me));
            case "api/user/update_profile": {
                me = auth();
                need(has("name"), "Please enter your name");
                need(s("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "Please enter a valid e-mail address");
                need(users.values().stream().noneMatch(x -> x != me && x.email.equalsIgnoreCase(s("email"))), "This e-mail address is already registered");
                me.name = s("name"); me.email = s("email"); me.mobile = s("mobile"); me.dob = s("dob"); me.about = s("description");
                String pic = saveUpload(up.get("picture"));
                if (pic != null) me.picture = pic;
                return ok("message", "Profile updated", "data", userJson(me));
            }
            case "api/user/change_password": {
                me = auth();
                need(me.password != null && me.password.equals(p.get("old_password")), "The current password is incorrect");
                need(s("password").length() >= 6, "The new password must be at least 6 characters");
                need(String.valueOf(p.get("password")).equals(p.get("password_confirmation")), "The passwords do not match");
                me.password = p.get("password"); me.token = null;
                return ok("message", "Password changed. Please log in again.");
            }
            case "api/user/delete_account": {
                me = auth();
                need(!"manual".equals(me.loginBy) || (me.password != null && me.password.equals(p.get("password"))), "The password is incorrect");
                removeUser(me);
                return ok("message", "Your account has been deleted");
            }
            case "api/user/notification/settings": {
                me = auth();
                need(has("status"), "status is required");
                boolean on = i("status") == 1;
                if (s("type").equals("push")) me.push = on;
                else if (s("type").equals("email")) me.mail = on;
                else throw refuse("Unknown notification type");
                return ok("message", (s("type").equals("push") ? "Push" : "E-mail") + " notifications turned " + (on ? "on" : "off"));
            }

            // ---------------- video lists
            case "api/user/home":
                me = who(); return ok("data", videoList(videos.keySet(), this::listed, NEWEST));
            case "api/user/trending":
                me = who(); return ok("data", videoList(videos.keySet(), this::listed,
                        Comparator.comparingInt((Video v) -> v.watchCount).reversed().thenComparing(NEWEST)));
            case "api/user/wishlist": me = auth(); return ok("data", videoList(me.wishlist, v -> true, null));
            case "api/user/video_tapes_history": me = auth(); return ok("data", videoList(me.history, v -> true, null));
            case "api/user/spam_videos": me = auth(); return ok("data", videoList(me.spam.keySet(), v -> true, null));
            case "api/user/ppv_videos": me = auth(); return ok("data", videoList(me.paid, v -> true, NEWEST));
            case "api/user/tags_videos": {
                me = who(); int tag = i("tag_id");
                return ok("data", videoList(videos.keySet(), v -> listed(v) && v.tags.contains(tag), NEWEST));
            }
            case "api/user/video_tapes_search": {
                me = who(); String key = s("key").toLowerCase(Locale.ROOT);
                // An empty key (the search screen's opening query) matches every listed video.
                return ok("data", videoList(videos.keySet(),
                        v -> listed(v) && (v.title.toLowerCase(Locale.ROOT).contains(key)), NEWEST));
            }
            case "api/user/suggestions": {
                me = who(); Video cur = videos.get(i("video_tape_id"));
                int cat = cur == null ? 0 : cur.categoryId;
                return ok("data", videoList(videos.keySet(), v -> listed(v) && v.id != i("video_tape_id"),
                        Comparator.comparingInt((Video v) -> v.categoryId == cat ? 0 : 1).thenComparing(NEWEST)));
            }

            // ---------------- one video
            case "api/user/video_tapes_user_view": {
                me = who(); Video v = video(i("video_tape_id"));
                need(channels.containsKey(v.channelId) && ((v.published && v.approved) || owns(v)), "This video is not available");
                need(paidFor(v), "This is a pay-per-view video. Please pay for it to watch.");
                v.watchCount++;
                Map<String, Object> d = videoJson(v);
                d.put("tags", tagsJson(v));
                Map<String, String> res = new LinkedHashMap<>();
                if (v.videoType == 3) res.put("youtube", v.youtube);
                else if (v.live) res.put("live", abs("/live/" + v.uniqueId + ".m3u8"));
                else v.resolutions.forEach((k, u) -> res.put(k, abs(u)));
                if (res.isEmpty()) res.put("default", abs("/media/" + v.id + "/default.mp4"));
                d.put("resolutions", res);
                if (me != null) v.comments.stream().filter(k -> k.userId == me.id && k.rating > 0).findFirst()
                        .ifPresent(k -> d.put("my_rating", m("comment", k.text, "rating", k.rating)));
                return ok("data", d);
            }
            case "api/user/video_tapes_comments": {
                me = who(); Video v = video(i("video_tape_id"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (int k = v.comments.size() - 1; k >= 0; k--) {
                    Comment c = v.comments.get(k); User u = users.get(c.userId);
                    list.add(m("comment_id", c.id, "username", u == null ? "" : u.name, "picture", u == null ? "" : abs(u.picture),
                            "rating", String.valueOf(c.rating), "comment", c.text, "created_at", c.createdAt));
                }
                return ok("data", list);
            }
            case "api/user/video_tapes_comments_save": {
                me = auth(); Video v = video(i("video_tape_id"));
                Comment c = new Comment(); c.id = ++seq; c.userId = me.id; c.text = s("comment"); c.createdAt = now();
                if (p.containsKey("rating")) {
                    c.rating = i("rating");
                    need(c.rating >= 1 && c.rating <= 5, "Please give a rating from 1 to 5");
                    need(v.comments.stream().noneMatch(k -> k.userId == me.id && k.rating > 0), "You have already rated this video");
                } else need(!c.text.isEmpty(), "Please write a comment");
                v.comments.add(c);
                return ok("message", c.rating > 0 ? "Thanks for rating this video" : "Comment added");
            }
            case "api/user/video_tapes_like": case "api/user/video_tapes_dislike": {
                me = auth(); Video v = video(i("video_tape_id"));
                boolean like = path.endsWith("_like");
                if (like) me.likes.add(v.id); else me.likes.remove(v.id);
                return ok("message", like ? "You liked this video" : "Like removed", "is_liked", flag(like));
            }
            case "api/user/wishlist_operations": {
                me = auth();
                if (i("clear_all_status") == 1) { me.wishlist.clear(); return ok("message", "Wishlist cleared", "wishlist_status", 0); }
                Video v = video(i("video_tape_id"));
                boolean add = !me.wishlist.remove((Integer) v.id);
                if (add) me.wishlist.addFirst(v.id);
                return ok("message", add ? "Added to wishlist" : "Removed from wishlist", "wishlist_status", flag(add));
            }
            case "api/user/video_tapes_history_add": {
                me = auth(); Video v = video(i("video_tape_id"));
                me.history.remove((Integer) v.id); me.history.addFirst(v.id);
                return ok("message", "Added to history");
            }
            case "api/user/video_tapes_history_remove": {
                me = auth();
                if (i("clear_all_status") == 1) { me.history.clear(); return ok("message", "History cleared"); }
                need(me.history.remove((Integer) i("video_tape_id")), "This video is not in your history");
                return ok("message", "Removed from history");
            }
            case "api/user/spam_reasons":
                return ok("data", spamReasons.stream().map(r -> m("value", r)).collect(Collectors.toList()));
            case "api/user/spam_videos_add": {
                me = auth(); Video v = video(i("video_tape_id"));
                need(!owns(v), "You can't report your own video");
                me.spam.put(v.id, has("reason") ? s("reason") : "Nothing");
                return ok("message", "Video reported. It won't be shown to you again.");
            }
            case "api/user/spam_videos_remove": {
                me = auth();
                if (i("clear_all_status") == 1) { me.spam.clear(); return ok("message", "Spam list cleared"); }
                need(me.spam.remove(i("video_tape_id")) != null, "This video is not in your spam list");
                return ok("message", "Removed from spam list");
            }

            // ---------------- owner's video management
            case "api/user/video_tapes_view": {
                me = auth(); Video v = video(i("video_tape_id")); need(owns(v), "This is not your video");
                Channel c = channels.get(v.channelId); Category cat = categories.get(v.categoryId);
                Map<String, Object> d = m("video_tape_id", v.id, "channel_id", v.channelId, "title", v.title, "description", v.description,
                        "total_revenue", fmt(v.ppvRevenue), "ads_revenue", "0", "ppv_revenue", fmt(v.ppvRevenue),
                        "is_pay_per_view", flag(v.ppv > 0), "ppv_amount", fmt(v.ppv), "type_of_subscription", String.valueOf(v.ppvType),
                        "watch_count", String.valueOf(v.watchCount), "video_publish_type", 1, "publish_time", v.createdAt,
                        "publish_status", flag(v.published), "is_admin_approved", flag(v.approved),
                        "category_id", String.valueOf(v.categoryId), "category_name", cat == null ? "" : cat.name,
                        "channel_name", c.name, "video_type", v.videoType, "duration", v.duration,
                        "wishlist_count", String.valueOf(users.values().stream().filter(u -> u.wishlist.contains(v.id)).count()),
                        "tags", tagsJson(v));
                return ok("data", d);
            }
            case "api/user/video_tapes_status": {
                me = auth(); Video v = video(i("video_tape_id")); need(owns(v), "This is not your video");
                v.published = !v.published;
                return ok("message", v.published ? "The video is published" : "The video is unpublished");
            }
            case "api/user/video_tapes_ppv_status": {
                me = auth(); Video v = video(i("video_tape_id")); need(owns(v), "This is not your video");
                if (i("status") == 1) {
                    double a = amount(s("ppv_amount"));
                    need(a > 0, "Please enter an amount above zero");
                    need(s("type_of_subscription").equals("1") || s("type_of_subscription").equals("2"), "Please choose one-time or recurring");
                    v.ppv = a; v.ppvType = i("type_of_subscription");
                    return ok("message", "The video is now pay per view at " + money(a));
                }
                v.ppv = 0;
                return ok("message", "Pay per view removed");
            }
            case "api/user/video_tapes_delete": {
                me = auth(); Video v = video(i("video_tape_id")); need(owns(v), "This is not your video");
                videos.remove(v.id);
                return ok("message", "Video deleted");
            }

            // ---------------- categories and channels
            case "api/user/categories_view": {
                me = who(); Category c = categories.get(i("category_id")); need(c != null, "Category not found");
                Map<String, Object> details = m("category_id", String.valueOf(c.id), "name", c.name, "channel_description", c.description,
                        "image", abs(c.image), "cover", abs(c.cover), "is_my_channel", 0);
                return ok("data", m("details", details, "video_tapes", videoList(videos.keySet(), v -> listed(v) && v.categoryId == c.id, NEWEST)));
            }
            case "api/user/categories_based_videos": {
                me = who(); int cat = i("category_id");
                return ok("data", videoList(videos.keySet(), v -> listed(v) && v.categoryId == cat, NEWEST));
            }
            case "api/user/categories_channels_list": {
                me = who(); int cat = i("category_id");
                List<Channel> list = channels.values().stream()
                        .filter(c -> videos.values().stream().anyMatch(v -> v.channelId == c.id && v.categoryId == cat && listed(v)))
                        .collect(Collectors.toList());
                return ok("data", page(list, skip()).stream().map(this::channelJson).collect(Collectors.toList()));
            }
            case "api/user/channels_view": {
                me = who(); Channel c = channel(i("channel_id"));
                boolean mine = me != null && c.userId == me.id;
                Map<String, Object> details = m("channel_id", String.valueOf(c.id), "name", c.name, "channel_description", c.description,
                        "image", abs(c.image), "cover", abs(c.cover), "is_my_channel", flag(mine),
                        "is_user_subscribed_the_channel", String.valueOf(flag(me != null && me.subs.contains(c.id))),
                        "no_of_subscribers", String.valueOf(subscribers(c.id)), "no_of_videos", videoCount(c));
                return ok("data", m("details", details, "video_tapes", videoList(videos.keySet(),
                        v -> v.channelId == c.id && !v.live && (listed(v) || mine), NEWEST)));
            }
            case "api/user/channel_based_videos": {
                me = who(); Channel c = channel(i("channel_id"));
                boolean mine = me != null && c.userId == me.id && s("view_type").equals("owner");
                return ok("data", videoList(videos.keySet(), v -> v.channelId == c.id && !v.live && (listed(v) || mine), NEWEST));
            }
            case "api/user/channels_index": {
                me = s("view_type").equals("owner") ? auth() : who();
                List<Channel> list = channels.values().stream()
                        .filter(c -> !s("view_type").equals("owner") || c.userId == me.id).collect(Collectors.toList());
                return ok("data", page(list, skip()).stream().map(this::channelJson).collect(Collectors.toList()));
            }
            case "api/user/channels_subscribed": {
                me = auth();
                List<Channel> list = me.subs.stream().map(channels::get).filter(Objects::nonNull).collect(Collectors.toList());
                return ok("data", page(list, skip()).stream().map(this::channelJson).collect(Collectors.toList()));
            }
            case "api/user/channels_unsubscribe_subscribe": {
                me = auth(); Channel c = channel(i("channel_id"));
                need(c.userId != me.id, "You can't subscribe to your own channel");
                boolean sub = !me.subs.remove(c.id);
                if (sub) {
                    me.subs.add(c.id);
                    notify(users.get(c.userId), "NEW_SUBSCRIBER", me.name + " subscribed to your channel " + c.name, abs(me.picture), c.id, 0);
                }
                return ok("message", sub ? "Subscribed to " + c.name : "Unsubscribed from " + c.name,
                        "data", m("channel_id", c.id, "is_user_subscribed_the_channel", flag(sub), "no_of_subscribers", subscribers(c.id)));
            }
            case "api/user/channels_save": {
                me = auth();
                need(has("name"), "Please enter the channel name");
                need(has("description"), "Please enter the channel description");
                Channel c;
                if (has("channel_id")) c = myChannel(i("channel_id"));
                else {
                    c = new Channel(); c.id = ++seq; c.userId = me.id; c.createdAt = now();
                    c.image = color("channel" + c.id); c.cover = color("cover" + c.id);
                    channels.put(c.id, c);
                }
                c.name = s("name"); c.description = s("description");
                String pic = saveUpload(up.get("picture")), cover = saveUpload(up.get("cover"));
                if (pic != null) c.image = pic;
                if (cover != null) c.cover = cover;
                return ok("message", has("channel_id") ? "Channel updated" : "Channel created",
                        "data", m("channel_id", String.valueOf(c.id), "name", c.name, "image", abs(c.image), "cover", abs(c.cover)));
            }
            case "api/user/channels_delete": {
                me = auth(); deleteChannel(myChannel(i("channel_id")));
                return ok("message", "Channel deleted");
            }

            // ---------------- playlists
            case "api/user/playlists": {
                List<Playlist> list;
                if (i("channel_id") > 0) {
                    me = who(); int ch = i("channel_id"); channel(ch);
                    list = playlists.values().stream().filter(pl -> pl.channelId == ch).collect(Collectors.toList());
                } else {
                    me = auth();
                    list = playlists.values().stream().filter(pl -> pl.userId == me.id && pl.channelId == 0).collect(Collectors.toList());
                }
                return ok("data", page(list, skip()).stream().map(this::playlistJson).collect(Collectors.toList()));
            }
            case "api/user/playlists_view": {
                me = who(); Playlist pl = playlists.get((int) Math.max(0, amount(s("playlist_id"))));
                need(pl != null, "Playlist not found");
                Map<String, Object> d = playlistJson(pl);
                d.put("is_my_channel", flag(me != null && pl.userId == me.id));
                d.put("video_tapes", videoList(pl.videos, v -> channels.containsKey(v.channelId), null));
                return ok("data", d);
            }
            case "api/user/playlists_save": {
                me = auth();
                need(has("title"), "Please enter the playlist title");
                Playlist pl;
                boolean edit = has("playlist_id") && !s("playlist_id").equals("0");
                if (edit) pl = myPlaylist(s("playlist_id"));
                else {
                    pl = new Playlist(); pl.id = ++seq; pl.userId = me.id;
                    if (i("channel_id") > 0) pl.channelId = myChannel(i("channel_id")).id;
                    playlists.put(pl.id, pl);
                }
                pl.title = s("title");
                return ok("message", edit ? "Playlist updated" : "Playlist created", "data", playlistJson(pl));
            }
            case "api/user/playlists_delete": {
                me = auth(); playlists.remove(myPlaylist(s("playlist_id")).id);
                return ok("message", "Playlist deleted");
            }
            case "api/user/playlists_video_remove": {
                me = auth(); Playlist pl = myPlaylist(s("playlist_id"));
                need(pl.videos.remove((Integer) i("video_tape_id")), "This video is not in the playlist");
                return ok("message", "Removed from " + pl.title);
            }
            case "api/user/playlists_video_status": {
                me = auth(); Video v = video(i("video_tape_id"));
                List<Playlist> chosen = Arrays.stream(s("playlist_id").split(",")).map(String::trim).filter(x -> !x.isEmpty())
                        .map(this::myPlaylist).collect(Collectors.toList());
                need(!chosen.isEmpty(), "Please choose a playlist");
                for (Playlist pl : chosen) if (!pl.videos.contains(v.id)) pl.videos.add(v.id);
                return ok("message", "Added to " + chosen.stream().map(pl -> pl.title).collect(Collectors.joining(", ")));
            }

            // ---------------- notifications
            case "api/user/bell_notifications": {
                me = auth();
                return ok("data", page(me.notes, skip()).stream().map(n -> m("notification_id", n.id, "notification_type", n.type,
                        "channel_id", n.channelId, "video_tape_id", n.videoId, "message", n.message, "picture", n.picture,
                        "created_at", n.createdAt, "status", flag(n.unread))).collect(Collectors.toList()));
            }
            case "api/user/bell_notifications_count":
                me = auth(); return ok("count", String.valueOf(me.notes.stream().filter(n -> n.unread).count()));
            case "userApi/bell_notifications_update":
                me = auth(); me.notes.forEach(n -> n.unread = false); return ok("message", "Notifications marked as read");

            // ---------------- static pages
            case "api/user/pages/list": {
                String[] pg = pages.get(s("page_type"));
                need(pg != null, "Page not found");
                return ok("data", m("type", s("page_type"), "title", pg[0], "description", pg[1]));
            }

            // ---------------- plans, coupons, payments
            case "api/user/subscriptions": {
                me = who();
                return ok("data", page(new ArrayList<>(plans.values()), skip()).stream().map(pl -> m("subscription_id", pl.id,
                        "title", pl.title, "description", pl.description, "currency", currency, "amount", fmt(pl.amount),
                        "amount_formatted", money(pl.amount), "plan", String.valueOf(pl.months), "is_autorenewal", 0,
                        "is_cancelled", "0", "coupon_code", "", "coupon_amount", "0", "expiry_date", "")).collect(Collectors.toList()));
            }
            case "api/user/subscriptions_history": {
                me = auth(); Purchase act = activePlan(me);
                List<Purchase> list = new ArrayList<>(me.purchases); Collections.reverse(list);
                return ok("data", page(list, skip()).stream().map(x -> m("subscription_id", x.plan.id, "user_subscription_id", x.id,
                        "title", x.plan.title, "description", x.plan.description, "currency", currency, "amount", fmt(x.paid),
                        "amount_formatted", money(x.paid), "plan", String.valueOf(x.plan.months), "expiry_date", x.expiry,
                        "is_autorenewal", flag(x == act), "is_cancelled", x.cancelled ? "1" : "0",
                        "coupon_code", x.coupon, "coupon_amount", fmt(x.couponAmount), "payment_id", x.paymentId)).collect(Collectors.toList()));
            }
            case "api/user/subscriptions_autorenewal_pause": case "api/user/subscriptions_autorenewal_enable": {
                me = auth(); Purchase act = activePlan(me);
                need(act != null, "You have no active plan");
                boolean pause = path.endsWith("pause");
                need(act.cancelled != pause, pause ? "Auto-renewal is already paused" : "Auto-renewal is already on");
                if (pause) { need(has("cancel_reason"), "Please tell us why"); act.reason = s("cancel_reason"); }
                act.cancelled = pause;
                return ok("message", pause ? "Auto-renewal paused" : "Auto-renewal enabled");
            }
            case "api/user/coupon_codes_check": {
                me = auth();
                need(has("coupon_code"), "Please enter a coupon code");
                double price = p.containsKey("subscription_id") ? plan(i("subscription_id")).amount : video(i("video_tape_id")).ppv;
                need(price > 0, "Nothing to pay for");
                double[] c = applyCoupon(s("coupon_code"), price);
                return ok("message", "Coupon applied", "data", m("coupon_code", s("coupon_code").toUpperCase(Locale.ROOT),
                        "coupon_amount", fmt(c[0]), "remaining_amount", fmt(c[1]), "original_amount", fmt(price), "currency", currency));
            }
            case "api/user/subscriptions_payment_by_stripe": case "api/user/subscriptions_payment_by_paypal":
            case "api/user/ppv_payment_by_stripe": case "api/user/ppv_payment_by_paypal": {
                me = auth();
                boolean forPlan = path.contains("subscriptions"), stripe = path.endsWith("stripe");
                Plan pl = forPlan ? plan(i("subscription_id")) : null;
                Video v = forPlan ? null : video(i("video_tape_id"));
                if (v != null) { need(v.ppv > 0, "This video is free"); need(!paidFor(v), "You have already paid for this video"); }
                double[] c = applyCoupon(s("coupon_code"), forPlan ? pl.amount : v.ppv);
                if (stripe && c[1] > 0 && me.cards.isEmpty()) throw refuse(111, "Please add a card first");
                if (!stripe) need(has("payment_id"), "PayPal payment id is missing");
                if (!paymentsAccepted()) throw refuse(901, "Payment declined: the payment was not accepted");
                String payId = stripe ? "ch_" + (++seq) : s("payment_id");
                if (forPlan) {
                    Purchase x = new Purchase(); x.id = ++seq; x.plan = pl; x.paid = c[1]; x.couponAmount = c[0];
                    x.coupon = s("coupon_code"); x.paymentId = payId;
                    Purchase act = activePlan(me);
                    Calendar cal = Calendar.getInstance();
                    if (act != null) try { cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(act.expiry)); } catch (Exception ignored) { }
                    cal.add(Calendar.MONTH, pl.months);
                    x.expiry = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(cal.getTime());
                    me.purchases.add(x);
                } else {
                    me.paid.add(v.id); v.ppvRevenue += c[1];
                }
                return ok("message", "Payment successful", "data", m("payment_id", payId, "paid_amount", fmt(c[1]), "currency", currency));
            }
            case "api/user/cards_list": {
                me = auth();
                List<Map<String, Object>> modes = new ArrayList<>();
                for (int k = 0; k < paymentModes.size(); k++)
                    modes.add(m("name", paymentModes.get(k)[0], "image", abs(paymentModes.get(k)[1]), "is_default", flag(k == me.paymentMode)));
                return ok("data", m("payment_modes", modes, "cards", me.cards.stream().map(this::cardJson).collect(Collectors.toList())));
            }
            case "api/user/cards_add": {
                me = auth();
                String tok = s("card_token");
                need(tok.startsWith("tok_") && tok.length() > 4, "The card could not be verified");
                Card c = new Card(); c.id = ++seq; c.def = me.cards.isEmpty();
                String brand = tok.substring(4).replaceAll("_.*", "");
                c.name = brand.isEmpty() ? "Card" : Character.toUpperCase(brand.charAt(0)) + brand.substring(1);
                c.lastFour = brand.equals("mastercard") ? "4444" : brand.equals("amex") ? "8431" : "4242";
                me.cards.add(c);
                return ok("message", "Card added", "data", cardJson(c));
            }
            case "api/user/cards_default": {
                me = auth(); Card c = card();
                me.cards.forEach(x -> x.def = x == c);
                return ok("message", "Default card changed");
            }
            case "api/user/cards_delete": {
                me = auth(); Card c = card();
                me.cards.remove(c);
                if (c.def && !me.cards.isEmpty()) me.cards.get(0).def = true;
                return ok("message", "Card deleted");
            }

            // ---------------- redeems and referrals
            case "api/user/redeems": {
                me = auth();
                List<Redeem> list = new ArrayList<>(me.redeems); Collections.reverse(list);
                return ok("data", list.stream().map(r -> m("redeem_request_id", String.valueOf(r.id), "request_amount", fmt(r.amount),
                        "request_amount_formatted", money(r.amount), "paid_amount", r.status == 2 ? fmt(r.amount) : "0",
                        "paid_amount_formatted", money(r.status == 2 ? r.amount : 0), "currency", currency,
                        "status", String.valueOf(r.status), "status_text", r.status == 0 ? "Pending" : r.status == 2 ? "Paid" : "Cancelled",
                        "created_at", r.createdAt, "paid_date", r.paidDate)).collect(Collectors.toList()));
            }
            case "api/user/redeems_request_send": {
                me = auth(); double bal = balance(me);
                need(bal > 0, "You have nothing to redeem yet");
                Redeem r = new Redeem(); r.id = ++seq; r.amount = bal; r.createdAt = now();
                me.redeems.add(r);
                return ok("message", "Redeem request for " + money(bal) + " sent");
            }
            case "api/user/redeems_request_cancel": {
                me = auth();
                Redeem r = me.redeems.stream().filter(x -> String.valueOf(x.id).equals(s("redeem_request_id"))).findFirst().orElse(null);
                need(r != null, "Redeem request not found");
                need(r.status == 0, "This request can no longer be cancelled");
                r.status = 3;
                return ok("message", "Redeem request cancelled");
            }
            case "api/user/referrals": {
                me = auth();
                List<Map<String, Object>> list = users.values().stream().filter(u -> Objects.equals(u.referredBy, me.id))
                        .map(u -> m("referral_id", u.id, "user_id", u.id, "username", u.name, "picture", abs(u.picture),
                                "referral_code", u.referralCode)).collect(Collectors.toList());
                return ok("data", m("referral_code", me.referralCode, "total_referrals", list.size(),
                        "total_referrals_earnings", me.referralEarnings, "referrals", list));
            }

            // ---------------- live videos
            case "userApi/save_live_video": {
                me = auth();
                need(s("title").length() >= 3, "Please enter a title of at least 3 characters");
                Channel c = myChannel(i("channel_id"));
                if (videos.values().stream().anyMatch(v -> v.live && v.streaming && owns(v))) {
                    Map<String, Object> r = fail("You are already streaming a live video");
                    r.put("error_code", 170); r.put("error_messages", "You are already streaming a live video. Stop it to start a new one.");
                    throw new Fail(r);
                }
                boolean paid = s("payment_status").equals("1");
                double amount = paid ? amount(s("amount")) : 0;
                need(!paid || amount > 0, "Please enter an amount above zero");
                Video v = new Video(); v.id = ++seq; v.channelId = c.id; v.title = s("title"); v.description = s("description");
                v.image = c.image; v.createdAt = now(); v.live = true; v.streaming = true; v.ppv = amount; v.ppvType = 1;
                v.uniqueId = "live-" + v.id + "-" + UUID.randomUUID().toString().substring(0, 8);
                v.resolutions.put("live", "/live/" + v.uniqueId + ".m3u8");
                v.categoryId = categories.keySet().iterator().next();
                videos.put(v.id, v);
                for (User u : users.values()) if (u.subs.contains(c.id))
                    notify(u, "NEW_VIDEO", c.name + " is live: " + v.title, abs(c.image), c.id, v.id);
                return ok("message", "You are live", "video_tape_id", String.valueOf(v.id), "title", v.title,
                        "payment_status", paid ? "1" : "0", "amount", fmt(amount), "description", v.description,
                        "video_image", abs(v.image), "watch_count", "0", "unique_id", v.uniqueId,
                        "redirect_web_url", abs(v.resolutions.get("live")), "is_streaming", "1", "share_link", abs("/share/live/" + v.id));
            }
            case "userApi/live_videos": {
                me = who();
                return ok("data", videoList(videos.keySet(), v -> v.live && v.streaming && channels.containsKey(v.channelId), NEWEST));
            }
            case "userApi/live_video": {
                me = who(); Video v = video(i("video_tape_id"));
                need(v.live, "This is not a live video");
                need(v.streaming, "The live stream has ended");
                need(paidFor(v), "This is a paid live stream. Please pay for it to watch.");
                Channel c = channels.get(v.channelId);
                if (!owns(v)) { v.watchCount++; if (me != null) v.viewers.add(me.id); }
                return ok("data", m("video_tape_id", v.id, "user_id", c.userId, "channel_id", c.id, "channel_name", c.name,
                        "channel_image", abs(c.image), "title", v.title, "description", v.description, "amount", fmt(v.ppv),
                        "currency", currency, "video_image", abs(v.image), "redirect_web_url", abs(v.resolutions.get("live")),
                        "unique_id", v.uniqueId, "share_link", abs("/share/live/" + v.id), "watch_count", String.valueOf(v.watchCount),
                        "viewer_cnt", String.valueOf(v.viewers.size()), "is_streaming", "1", "video_stopped_status", "0",
                        "comments", v.chat));
            }
            case "userApi/checkVideoStreaming": {
                me = who(); Video v = video(i("video_tape_id"));
                need(v.live, "This is not a live video");
                if (!v.streaming) throw refuse(550, "The live stream has ended");
                return ok("viewer_cnt", String.valueOf(v.viewers.size()));
            }
            case "userApi/close_streaming": {
                me = auth(); Video v = video(i("video_tape_id"));
                need(v.live, "This is not a live video");
                if (!owns(v)) { v.viewers.remove(me.id); return ok("message", "You left the live stream"); }
                v.streaming = false; v.viewers.clear();
                return ok("message", "Live stream stopped");
            }
            case "userApi/video/erase-streaming": {
                me = auth();
                int n = 0;
                for (Video v : videos.values()) if (v.live && v.streaming && owns(v)) { v.streaming = false; v.viewers.clear(); n++; }
                return ok("message", n == 0 ? "You have no live stream running" : "Your earlier live stream was stopped");
            }
            default:
                return null;
        }
    }

    User newUser(String name, String email) {
        User u = new User(); u.id = ++seq; u.name = name; u.email = email; u.picture = color(name + seq);
        u.referralCode = "REF" + u.id;
        users.put(u.id, u);
        return u;
    }

    Card card() {
        Card c = me.cards.stream().filter(x -> String.valueOf(x.id).equals(s("user_card_id"))).findFirst().orElse(null);
        need(c != null, "Card not found");
        return c;
    }

    Map<String, Object> cardJson(Card c) {
        return m("user_card_id", String.valueOf(c.id), "last_four", c.lastFour, "card_name", c.name, "is_default", flag(c.def));
    }
}
