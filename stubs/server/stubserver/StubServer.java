// Stand-in for the app's back-end server: a local JDK HttpServer answering every path the client names, with the
// reply envelope {"error_code","error_message","meta","data"}. Data files: <stubserver.dir>/data, media: <stubserver.dir>/media.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public final class StubServer {
    static final class Err extends RuntimeException {
        final int code;

        Err(int code, String msg) { super(msg); this.code = code; }
    }

    interface Handler { Object on(Req r) throws Exception; }

    static final class User {
        final int id = SEQ.incrementAndGet();
        String name = "游客" + id, phone = "", udi = "";
        boolean guest = true;
        final List<Map<String, Object>> orders = new ArrayList<>(), signs = new ArrayList<>();
    }

    static final class Job {
        final String id = "job" + SEQ.incrementAndGet();
        final int w, h;
        int polls;

        Job(int w, int h) { this.w = w; this.h = h; }
    }

    static final class Req {
        Map<String, Object> body;
        String token;
        User caller;
        HttpExchange exchange;

        String str(String k) { Object v = body.get(k); return v == null ? "" : String.valueOf(v); }

        int num(String k, int def) {
            Object v = body.get(k);
            if (v instanceof Number) return ((Number) v).intValue();
            try { return Integer.parseInt(String.valueOf(v).trim()); } catch (NumberFormatException e) { return def; }
        }

        User user() {
            if (caller == null) throw new Err(401, "请先登录");
            return caller;
        }

        String udi() { return !str("udi").isEmpty() ? str("udi") : Objects.toString(exchange.getRequestHeaders().getFirst("udi"), ""); }
    }

    static final AtomicInteger SEQ = new AtomicInteger(1000);
    static final Map<String, Handler> ROUTES = new LinkedHashMap<>();
    static final Map<String, User> TOKENS = new HashMap<>(), PHONES = new HashMap<>();
    static final List<User> USERS = new ArrayList<>();
    public static final Map<String, String> CODES = new HashMap<>();
    static final Map<String, Job> JOBS = new HashMap<>();
    static final Map<String, byte[]> FUSED = new ConcurrentHashMap<>();
    public static final List<Map<String, Object>> REPORTS = new ArrayList<>(), REFUNDS = new ArrayList<>(), FEEDBACK = new ArrayList<>(), PAY_LOG = new ArrayList<>();
    static final Random RND = new Random();
    private static HttpServer server;
    private static String base = "";

    static {
        ROUTES.put("xfxjcommonxfcame/xfxjuserxfcame/xfxjinit_userxfcame", r -> {
            if (r.caller != null) { Map<String, Object> v = view(r.caller); v.put("token", r.token); return v; }
            String udi = r.udi();
            User us = null;
            for (User x : USERS) if (x.guest && !udi.isEmpty() && udi.equals(x.udi)) us = x;
            if (us == null) { us = new User(); us.udi = udi; USERS.add(us); }
            return session(us);
        });
        ROUTES.put("xfxjcommonxfcame/xfxjuserxfcame/xfxjuser_infoxfcame", r -> view(r.user()));
        ROUTES.put("xfxjcommonxfcame/xfxjuserxfcame/xfxjsend_codexfcame", r -> {
            String m = phone(r), code = String.format("%04d", RND.nextInt(10000));
            CODES.put(m, code);
            System.out.println("stubserver sms code " + m + " " + code);
            return map("mobile", m);
        });
        ROUTES.put("xfxjcommonxfcame/xfxjuserxfcame/xfxjloginxfcame", r -> {
            String m = phone(r);
            if (r.str("code").isEmpty() || !r.str("code").equals(CODES.get(m))) throw new Err(2, "验证码错误");
            CODES.remove(m);
            User us = PHONES.get(m);
            if (us == null) {
                us = r.caller != null && r.caller.guest ? r.caller : new User();
                if (!USERS.contains(us)) USERS.add(us);
                us.phone = m;
                us.guest = false;
                us.name = "用户" + m.substring(7);
                PHONES.put(m, us);
            }
            return session(us);
        });
        ROUTES.put("xfxjcommonxfcame/xfxjuserxfcame/xfxjlogoutxfcame", r -> { r.user(); TOKENS.remove(r.token); return map(); });
        ROUTES.put("xfxjcommonxfcame/xfxjuserxfcame/xfxjvip_infoxfcame", r -> { r.user(); return map("is_vip", 0, "vip_expiration_time", ""); });
        ROUTES.put("xfxjcommonxfcame/xfxjorderxfcame/xfxjvip_packagesxfcame", r -> data("vip_packages.json"));
        ROUTES.put("xfxjvideoxfcame/xfxjpay_confxfcame", r -> map());
        ROUTES.put("xfxjcommonxfcame/xfxjorderxfcame/xfxjpayxfcame", r -> {
            Map<String, Object> od = order(r, r.num("goods_id", -1), 3), cb = combo(r.num("goods_id", -1));
            if (r.num("sign_goods_id", 0) > 0)
                r.caller.signs.add(0, map("id", SEQ.incrementAndGet(), "status", 0, "agreement_no", "AG" + od.get("order_no"), "name", cb.get("name"),
                        "created_at", now(), "single_amount", cb.get("real_price"), "pay_way", 3));
            return map("status", 0, "msg", "", "sign", od.get("order_no"), "real_price", od.get("order_money"), "vip_expiration_time", "", "order_no", od.get("order_no"));
        });
        ROUTES.put("xfxjcommonxfcame/xfxjorderxfcame/xfxjsubmitxfcame", r -> {
            Map<String, Object> od = order(r, r.num("order_type_id", -1), r.num("pay_way", 1));
            return map("status", 0, "msg", "", "data", null, "real_price", od.get("order_money"), "vip_expiration_time", "", "order_no", od.get("order_no"));
        });
        ROUTES.put("xfxjvideoxfcame/xfxjpay_logxfcame", r -> { PAY_LOG.add(map("user_id", r.caller == null ? 0 : r.caller.id, "pay_sign", r.str("pay_sign"), "code", r.str("code"), "msg", r.str("msg"))); return map(); });
        ROUTES.put("xfxjcommonxfcame/xfxjorderxfcame/xfxjorder_listxfcame", r -> page(r, r.user().orders));
        ROUTES.put("xfxjcommonxfcame/xfxjorderxfcame/xfxjpayment_sign_listxfcame", r -> page(r, r.user().signs));
        ROUTES.put("xfxjcommonxfcame/xfxjorderxfcame/xfxjpayment_unsignxfcame", r -> {
            if (!r.user().signs.removeIf(s -> ((Number) s.get("id")).intValue() == r.num("payment_sign_id", -1))) throw new Err(1, "未找到该订阅");
            return map();
        });
        ROUTES.put("xfxjcommonxfcame/xfxjorderxfcame/xfxjapply_refundxfcame", r -> {
            Map<String, Object> od = null;
            for (Map<String, Object> x : r.user().orders) if (((Number) x.get("id")).intValue() == r.num("order_id", -1)) od = x;
            if (od == null) throw new Err(1, "订单不存在");
            if (!Objects.equals(od.get("apply_refund_status"), 0)) throw new Err(1, "该订单已申请过退款");
            if (r.str("user_name").isEmpty()) throw new Err(1, "请输入您的称呼");
            phone(r);
            od.put("apply_refund_status", 1);
            REFUNDS.add(new LinkedHashMap<>(r.body));
            return map();
        });
        ROUTES.put("xfxjcommonxfcame/xfxjorderxfcame/xfxjapp_message_listxfcame", r -> page(r, (List<?>) ((Map<?, ?>) data("messages.json")).get("items")));
        ROUTES.put("xfxjvideoxfcame/xfxjfeedbackxfcame/xfxjaddxfcame", r -> {
            if (r.str("content").isBlank()) throw new Err(1, "请填写反馈内容");
            phone(r);
            FEEDBACK.add(map("user_id", r.caller == null ? 0 : r.caller.id, "category", r.str("category"), "content", r.str("content"), "mobile", r.str("mobile"), "at", now()));
            return map();
        });
        ROUTES.put("xfxjvideoxfcame/xfxjdevicexfcame/xfxjreportxfcame", r -> {
            REPORTS.add(map("user_id", r.caller == null ? 0 : r.caller.id, "oaid", r.str("oaid"), "udi", r.udi(), "at", now()));
            return map();
        });
        ROUTES.put("xfxjvideoxfcame/xfxjcameraxfcame/xfxjvideo_listxfcame", r -> data("dress.json"));
        ROUTES.put("/xfxjvideoxfcame/xfxjcameraxfcame/xfxjGetHomePagexfcame", r -> data("home.json"));
        ROUTES.put("/xfxjvideoxfcame/xfxjcameraxfcame/xfxjChangeAgePicxfcame", r ->
                resp("ResultImage", Img.b64(Img.age(Img.decode(r.str("base64_img")), r.num("age", 30))), "ResultUrl", ""));
        ROUTES.put("/xfxjvideoxfcame/xfxjcameraxfcame/xfxjSegmentPortraitPicxfcame", r -> {
            BufferedImage[] im = Img.cut(Img.decode(r.str("base64_img")));
            return resp("ResultImage", Img.b64(im[0]), "ResultMask", Img.b64(im[1]), "HasForeground", true, "ResultImageUrl", "", "ResultMaskUrl", "");
        });
        ROUTES.put("/xfxjvideoxfcame/xfxjcameraxfcame/xfxjSubmitVideoFaceFusionJobxfcame", r -> {
            dress(r.num("video_id", -1));
            BufferedImage im = Img.decode(r.str("base64_img"));
            Job j = new Job(im.getWidth(), im.getHeight());
            long queued = JOBS.values().stream().filter(x -> x.polls == 0).count();
            JOBS.put(j.id, j);
            return resp("JobId", j.id, "EstimatedProcessTime", 1, "JobQueueLength", queued);
        });
        ROUTES.put("/xfxjvideoxfcame/xfxjcameraxfcame/xfxjQueryVideoFaceFusionJobxfcame", r -> {
            Job j = JOBS.get(r.str("job_id"));
            if (j == null) return resp("JobStatusCode", 5, "JobStatus", "FAIL", "JobErrorMsg", "任务不存在");
            if (++j.polls == 1) return resp("JobStatusCode", 1, "JobStatus", "WAIT", "JobErrorMsg", "");
            return resp("JobStatusCode", 7, "JobStatus", "DONE", "JobErrorMsg", "",
                    "VideoFaceFusionOutput", map("VideoUrl", base + "/media/out/" + j.id + ".mp4", "Width", j.w, "Height", j.h));
        });
        ROUTES.put("/video/camera/FaceFusionImage", r -> {
            Map<?, ?> d = dress(r.num("video_id", -1));
            BufferedImage face = Img.decode(r.str("base64_img")), bg = null;
            Path p = media(String.valueOf(d.get("image_url")).replace(base + "/media/", ""));
            if (p != null) bg = ImageIO.read(p.toFile());
            String id = "fused" + SEQ.incrementAndGet();
            FUSED.put(id, Img.png(Img.fuse(face, bg)));
            return resp("FusedImage", base + "/media/fused/" + id + ".png", "EstimatedProcessTime", 0);
        });
    }

    public static synchronized int start(int port) throws IOException {
        if (server != null) return server.getAddress().getPort();
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", StubServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; }));
        s.start();
        server = s;
        base = "http://127.0.0.1:" + s.getAddress().getPort();
        return s.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("port=" + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    static Path dir() { return Paths.get(System.getProperty("stubserver.dir", "stubs/server")); }

    private static void handle(HttpExchange x) throws IOException {
        try (x) {
            String raw = x.getRequestURI().toString().replaceFirst("[?#].*", ""), p = raw.replaceFirst("^/+", "");
            if (p.startsWith("media/")) { media(x, p.substring(6)); return; }
            if (p.startsWith("h5/")) { media(x, p); return; }
            Handler h = ROUTES.containsKey(p) ? ROUTES.get(p) : ROUTES.get("/" + p);
            int code = 0;
            String msg = "";
            Object data = null;
            if (h == null) { code = 404; msg = "no such path: " + raw; }
            else try {
                Req r = new Req();
                r.exchange = x;
                r.token = Objects.toString(x.getRequestHeaders().getFirst("Authorization"), "").replaceFirst("^Bearer ", "").trim();
                Object b = Json.parse(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                r.body = b instanceof Map ? castMap(b) : new LinkedHashMap<>();
                synchronized (StubServer.class) {
                    r.caller = TOKENS.get(r.token);
                    data = h.on(r);
                }
            } catch (Err e) {
                code = e.code;
                msg = e.getMessage();
            } catch (Exception e) {
                code = e instanceof IllegalArgumentException ? 400 : 500;
                msg = String.valueOf(e.getMessage());
            }
            System.out.println("stubserver " + p + " -> " + code + (msg.isEmpty() ? "" : " " + msg));
            send(x, h == null ? 404 : 200, "application/json; charset=utf-8",
                    Json.write(map("error_code", code, "error_message", msg, "meta", "", "data", data)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void media(HttpExchange x, String name) throws IOException {
        byte[] body = null;
        if (name.startsWith("fused/")) body = FUSED.get(name.substring(6).replace(".png", ""));
        else if (name.startsWith("out/")) {
            Job j;
            synchronized (StubServer.class) { j = JOBS.get(name.substring(4).replace(".mp4", "")); }
            if (j != null && j.polls > 1) name = "placeholder.mp4";
        }
        Path p = body == null ? media(name) : null;
        if (p != null) body = Files.readAllBytes(p);
        if (body == null) { send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
        send(x, 200, name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".jpg") ? "image/jpeg" : "image/png", body);
    }

    private static Path media(String name) {
        Path m = dir().resolve("media").toAbsolutePath().normalize(), p = m.resolve(name).normalize();
        return p.startsWith(m) && Files.isRegularFile(p) ? p : null;
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, "HEAD".equals(x.getRequestMethod()) ? -1 : body.length);
        if (!"HEAD".equals(x.getRequestMethod())) try (OutputStream o = x.getResponseBody()) { o.write(body); }
    }

    static Object data(String file) throws IOException {
        return Json.parse(Files.readString(dir().resolve("data").resolve(file)).replace("{base}", base));
    }

    static Map<String, Object> dress(int id) throws IOException {
        for (Object l1 : (List<?>) ((Map<?, ?>) data("dress.json")).get("level1"))
            for (Object l2 : (List<?>) ((Map<?, ?>) l1).get("level2"))
                for (Object v : (List<?>) ((Map<?, ?>) l2).get("videos"))
                    if (((Number) ((Map<?, ?>) v).get("id")).intValue() == id) return castMap(v);
        throw new Err(1, "模板不存在");
    }

    static Map<String, Object> combo(int id) throws IOException {
        for (Object cb : (List<?>) ((Map<?, ?>) data("vip_packages.json")).get("combos"))
            if (((Number) ((Map<?, ?>) cb).get("id")).intValue() == id) return castMap(cb);
        throw new Err(1, "套餐不存在");
    }

    static Map<String, Object> order(Req r, int goodsId, int payWay) throws IOException {
        User us = r.user();
        Map<String, Object> cb = combo(goodsId);
        Map<String, Object> od = map("id", SEQ.incrementAndGet(), "status", 0, "order_no", "NO" + System.currentTimeMillis() + SEQ.get(), "name", cb.get("name"),
                "created_at", now(), "pay_time", "", "order_money", cb.get(r.num("use_discount", 0) == 1 ? "discount_price" : "real_price"), "pay_way", payWay, "apply_refund_status", 0);
        us.orders.add(0, od);
        return od;
    }

    static Map<String, Object> page(Req r, List<?> all) {
        int size = Math.max(1, r.num("page_size", 20)), from = Math.min(all.size(), (Math.max(1, r.num("page", 1)) - 1) * size);
        return map("items", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))), "total", all.size());
    }

    static String phone(Req r) {
        String m = r.str("mobile").isEmpty() ? r.str("phone") : r.str("mobile");
        if (!m.matches("1\\d{10}")) throw new Err(1, "请检查您的手机号是否填写正确");
        return m;
    }

    static Map<String, Object> view(User us) {
        return map("user_id", us.id, "user_name", us.name, "bingPhone", us.phone, "mobile", us.phone, "is_tourist", us.guest ? 1 : 0, "is_vip", 0, "vip_expiration_time", "");
    }

    static Map<String, Object> session(User us) {
        String t = "tk" + UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(t, us);
        Map<String, Object> v = view(us);
        v.put("token", t);
        return v;
    }

    static Map<String, Object> resp(Object... kv) {
        Map<String, Object> m = map(kv);
        m.put("RequestId", UUID.randomUUID().toString());
        return map("Response", m);
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object o) { return (Map<String, Object>) o; }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
