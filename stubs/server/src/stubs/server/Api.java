// Stand-in for the app's web API server: one handler per request name, over the Store.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubs.server.Store.inc;
import static stubs.server.Store.now;
import static stubs.server.Store.obj;
import static stubs.server.Store.pick;

class Api {
    interface H { JSONObject run(Map<String, String> p, JSONObject u); }

    static class Fail extends RuntimeException {
        final JSONObject reply;
        Fail(JSONObject reply) { super(null, null, false, false); this.reply = reply; }
    }

    static final String[] GOODS = {"id", "type", "vip_status", "title", "product_pic", "price", "release_time", "browse_number", "collect_number", "down_number"};
    static final String[] SELLER = {"id", "name", "avatar", "total_amount", "address", "followednumber", "user_type"};
    static final String[] SERVE = {"id", "status", "title", "price", "page", "total", "bidnumber", "browsenumber", "updatetime", "ordernumber"};
    static final String[] ORDER = {"ordernumber", "ordertime", "price", "title", "images_address", "status", "product_id", "type", "seller_id"};
    static final String[] LESSON = {"id", "title", "video_address", "student_num", "comment_num", "browse_num"};

    final Store s;
    final Map<String, H> map = new HashMap<>();

    JSONObject call(String name, Map<String, String> p) {
        H h = map.get(name);
        if (h == null) return null;
        String t = p.get("token");
        JSONObject u = t == null || t.isEmpty() ? null : s.find("users", "token", t);
        try {
            return h.run(p, u);
        } catch (Fail f) {
            return f.reply;
        }
    }

    static JSONObject ok(String msg) { return obj("status", 1, "msg", msg); }
    static JSONObject fail(int status, String msg) { return obj("status", status, "msg", msg); }
    static JSONObject data(Object d) { return obj("status", 1, "msg", "ok", "data", d); }
    static JSONObject must(JSONObject o, String msg) { if (o == null) throw new Fail(fail(0, msg)); return o; }
    static String id(JSONObject o) { return o.getString("id"); }
    static void need(JSONObject u) { must(u, "请先登录"); }
    static double num(String v) { return v == null || v.isEmpty() ? 0 : Double.parseDouble(v); }

    static <T> List<T> page(List<T> all, Map<String, String> p, int size) {
        if (p.get("page") == null) return all;
        int from = Math.min(all.size(), Math.max(0, (Integer.parseInt(p.get("page")) - 1) * size));
        return all.subList(from, Math.min(all.size(), from + size));
    }

    List<JSONObject> goods(Predicate<JSONObject> f) {
        return s.list("goods").stream().filter(f)
                .sorted(Comparator.comparing((JSONObject g) -> g.getString("release_time")).reversed())
                .map(g -> pick(g, GOODS)).collect(Collectors.toList());
    }

    List<JSONObject> serves(Predicate<JSONObject> f) {
        return s.list("serves").stream().filter(f)
                .sorted(Comparator.comparing((JSONObject x) -> x.getIntValue("id")).reversed())
                .map(x -> pick(x, SERVE)).collect(Collectors.toList());
    }

    boolean collected(JSONObject u, String goodsId) {
        return u != null && s.list("collects").stream().anyMatch(c -> id(u).equals(c.getString("user_id")) && goodsId.equals(c.getString("goods_id")));
    }

    List<String> follows(JSONObject u) {
        return s.list("follows").stream().filter(f -> id(u).equals(f.getString("user_id"))).map(f -> f.getString("seller_id")).collect(Collectors.toList());
    }

    JSONObject userReply(JSONObject u) {
        JSONObject d = u.clone();
        d.remove("pwd");
        return obj("status", 8, "msg", "ok", "data", d);
    }

    // Today's share record of a user: shares made, free-download credits, VIP-download credits.
    JSONObject credits(JSONObject u) {
        String today = now().substring(0, 10);
        JSONObject c = s.root.getJSONObject("shares").getJSONObject(id(u));
        if (c == null || !today.equals(c.getString("date"))) {
            c = obj("date", today, "count", 0, "free", s.root.getIntValue("freenumber"), "vip", 0);
            s.root.getJSONObject("shares").put(id(u), c);
        }
        return c;
    }

    JSONObject down(JSONObject g) {
        inc(g, "down_number", 1);
        String a = g.getString("down_address");
        return obj("status", 1, "msg", "开始下载", "data", obj("down_address", a != null ? a : s.host + "/files/goods.zip", "title", g.get("title")));
    }

    JSONObject lesson(String courseId, String id) {
        for (JSONObject c : s.list("courses"))
            if (courseId == null || courseId.equals(id(c)))
                for (Object l : c.getJSONArray("lessons")) if (id((JSONObject) l).equals(id)) return (JSONObject) l;
        return null;
    }

    JSONObject uploadToken(String scope) {
        String policy = "{\"scope\":\"" + scope + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        // Real Qiniu upload tokens are AccessKey:EncodedSign:EncodedPutPolicy, where the sign is
        // an HMAC-SHA1 of the encoded policy under the secret key; here the first two parts are
        // fixed text and only the policy is really encoded.
        String token = "stub:sign:" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        return obj("status", 1, "msg", "ok", "token", token, "domain", s.host + "/files/");
    }

    void on(String name, H h) { map.put(name, h); }

    Api(Store s) {
        this.s = s;
        on("index", (p, u) -> {
            s.list("reports").add(new JSONObject(new HashMap<>(p)));
            return u == null ? fail(0, "未登录") : userReply(u);
        });
        on("user/login", (p, u) -> {
            String a = p.get("account"), w = p.getOrDefault("password", p.get("pwd"));
            for (JSONObject x : s.list("users"))
                if (a != null && (a.equals(x.getString("email")) || a.equals(x.getString("name"))) && x.getString("pwd").equals(w)) return userReply(x);
            return fail(0, "账号或密码错误");
        });
        on("user/logout", (p, u) -> ok("已退出"));
        on("version", (p, u) -> data(s.root.get("version")));

        on("select/dayselect", (p, u) -> data(page(goods(g -> g.getBooleanValue("dayselect")), p, 20)));
        on("select/recommend", (p, u) -> data(s.list("banners").stream().map(b -> pick(b, "id", "type", "pic_address")).collect(Collectors.toList())));
        on("select/recomdetails", (p, u) -> {
            JSONObject b = must(s.byId("banners", p.get("id")), "推荐不存在");
            JSONObject r = data(b.get("images"));
            r.put("title", b.get("title"));
            return r;
        });

        on("goods/newest", (p, u) -> data(page(goods(g -> true), p, 20)));
        on("goods/free", (p, u) -> data(page(goods(g -> num(g.getString("price")) == 0), p, 20)));
        on("goods/search", (p, u) -> {
            String t = p.get("type"), c = p.get("category_id"), q = p.get("search");
            return data(page(goods(g -> g.getString("type").equals(t) && (c == null || c.equals(g.getString("category_id")))
                    && (q == null || g.getString("title").contains(q))), p, 20));
        });
        on("goods/details", (p, u) -> {
            JSONObject g = must(s.byId("goods", p.get("id")), "作品不存在");
            inc(g, "browse_number", 1);
            JSONObject d = g.clone(), seller = s.byId("users", g.getString("user_id"));
            for (String k : new String[]{"avatar", "name", "user_type", "address"}) d.put(k, seller.get(k));
            for (String k : new String[]{"video_address", "product_type", "pagenumber", "productsize", "product_scale", "product_color", "product_describe", "tags"}) d.putIfAbsent(k, "");
            d.putIfAbsent("images", new JSONArray());
            d.put("vip_status", g.getString("vip_status"));
            d.put("iscollect", collected(u, id(g)));
            List<JSONObject> recom = goods(x -> x != g && "PPT".equals(x.getString("type")));
            d.put("recom", recom.subList(0, Math.min(4, recom.size())));
            d.remove("down_address");
            d.remove("dayselect");
            JSONObject r = data(d);
            r.put("sharenumber", s.root.getIntValue("sharenumber"));
            return r;
        });
        on("goods/collect", (p, u) -> {
            need(u);
            JSONObject g = must(s.byId("goods", p.get("id")), "作品不存在");
            if (collected(u, id(g))) return fail(0, "已经收藏过了");
            s.list("collects").add(obj("user_id", id(u), "goods_id", id(g)));
            inc(g, "collect_number", 1);
            return ok("收藏成功");
        });
        on("goods/down", (p, u) -> {
            JSONObject g = must(s.byId("goods", p.get("id")), "作品不存在");
            JSONObject o = s.find("orders", "ordernumber", p.get("ordernumber"));
            boolean paid = u != null && o != null && id(u).equals(o.getString("user_id")) && id(g).equals(o.getString("product_id")) && "1".equals(o.getString("status"));
            return num(g.getString("price")) == 0 || paid ? down(g) : fail(0, "订单未支付");
        });
        on("goods/getShareAddress", (p, u) -> {
            need(u);
            JSONObject g = must(s.byId("goods", p.get("id")), "作品不存在");
            JSONObject c = credits(u);
            String k = g.getIntValue("vip_status") == 1 && num(g.getString("price")) > 0 ? "vip" : "free";
            if (c.getIntValue(k) <= 0) return fail(0, "下载次数已用完，分享可获取下载机会");
            inc(c, k, -1);
            return down(g);
        });
        on("category/getcategory", (p, u) -> {
            JSONArray l = s.root.getJSONObject("categories").getJSONArray(String.valueOf(p.get("type")));
            return data(l != null ? l : new JSONArray());
        });

        on("store", (p, u) -> {
            JSONObject x = must(s.byId("users", p.get("user_id")), "店铺不存在");
            JSONObject r = data(pick(x, "id", "name", "address", "total_amount", "user_type", "avatar"));
            r.put("goods", goods(g -> id(x).equals(g.getString("user_id"))));
            return r;
        });
        on("user/sellers", (p, u) -> data(page(s.list("users").stream().filter(x -> !"COMMON".equals(x.getString("user_type")))
                .map(x -> pick(x, SELLER)).collect(Collectors.toList()), p, 20)));
        on("user/follow", (p, u) -> {
            need(u);
            String sid = p.get("seller_id");
            JSONObject x = must(s.byId("users", sid), "商家不存在");
            if (sid.equals(id(u))) return fail(0, "不能关注自己");
            if (follows(u).contains(sid)) return fail(0, "已经关注过了");
            s.list("follows").add(obj("seller_id", sid, "user_id", id(u)));
            inc(x, "followednumber", 1);
            return ok("关注成功");
        });
        on("user/myfollow", (p, u) -> {
            need(u);
            return data(follows(u).stream().map(sid -> obj("seller_id", sid, "user_id", id(u))).collect(Collectors.toList()));
        });
        on("user/myfollowsellers", (p, u) -> {
            need(u);
            return data(follows(u).stream().map(sid -> pick(s.byId("users", sid), SELLER)).collect(Collectors.toList()));
        });
        on("user/mygoods", (p, u) -> {
            need(u);
            return data(page(goods(g -> id(u).equals(g.getString("user_id")) && g.getString("type").equals(p.get("type"))), p, 20));
        });
        on("user/feedback", (p, u) -> {
            s.list("feedback").add(obj("user_id", u == null ? null : id(u), "contact", p.get("contact"), "content", p.get("content"), "time", now()));
            return ok("意见反馈成功");
        });
        on("user/sendCode", (p, u) -> {
            must(s.find("users", "email", p.get("email")), "该邮箱未注册");
            String code = String.format("%06d", new Random().nextInt(1000000));
            s.root.getJSONObject("codes").put(p.get("email"), code);
            System.out.println("stub server: code for " + p.get("email") + " is " + code);
            return ok("验证码已发送：" + code);
        });
        on("user/forget", (p, u) -> {
            String e = p.get("email"), code = s.root.getJSONObject("codes").getString(e);
            if (code == null || !code.equals(p.get("code"))) return fail(0, "验证码错误");
            s.find("users", "email", e).put("pwd", p.get("pwd"));
            s.root.getJSONObject("codes").remove(e);
            return ok("密码已重置");
        });
        on("user/identification", (p, u) -> {
            need(u);
            for (String k : new String[]{"real_name", "alipay_number", "id_card", "address", "idcard_papers"}) u.put(k, p.get(k));
            u.put("user_type", p.getOrDefault("user_type", "PERSON"));
            return ok("认证成功");
        });

        on("serve", (p, u) -> data(page(serves(x -> x.getIntValue("status") >= 1 && x.getIntValue("status") <= 3), p, 15)));
        on("serve/details", (p, u) -> {
            JSONObject x = must(s.byId("serves", p.get("id")), "需求不存在");
            inc(x, "browsenumber", 1);
            JSONObject d = x.clone(), owner = s.byId("users", x.getString("user_id"));
            d.put("name", owner.get("name"));
            d.put("avatar", owner.get("avatar"));
            d.put("bidstatus", u != null && x.getJSONArray("bids").stream().anyMatch(b -> id(u).equals(((JSONObject) b).getString("user_id"))) ? 1 : 0);
            d.remove("bids");
            d.remove("comment");
            d.remove("bidder");
            return data(d);
        });
        on("serve/bidinfo", (p, u) -> {
            JSONObject x = must(s.byId("serves", p.get("id")), "需求不存在");
            for (Object b : x.getJSONArray("bids")) {
                JSONObject bid = (JSONObject) b;
                if (bid.getString("user_id").equals(x.getString("bidder"))) {
                    JSONObject who = s.byId("users", x.getString("bidder"));
                    return data(obj("name", who.get("name"), "avatar", who.get("avatar"), "content", bid.get("content")));
                }
            }
            return fail(0, "暂无服务商");
        });
        on("serve/servecomment", (p, u) -> {
            JSONObject c = must(s.byId("serves", p.get("id")), "需求不存在").getJSONObject("comment");
            return c == null ? fail(0, "暂无评价") : data(c);
        });
        on("serve/bid", (p, u) -> {
            need(u);
            JSONObject x = must(s.byId("serves", p.get("serve_id")), "需求不存在");
            if ("COMMON".equals(u.getString("user_type"))) return fail(0, "请先完成商家认证");
            if (id(u).equals(x.getString("user_id"))) return fail(0, "不能投标自己的需求");
            if (x.getIntValue("status") != 1) return fail(0, "该需求不在招标中");
            if (x.getJSONArray("bids").stream().anyMatch(b -> id(u).equals(((JSONObject) b).getString("user_id")))) return fail(0, "您已经投过标了");
            x.getJSONArray("bids").add(obj("user_id", id(u), "content", p.get("content"), "time", now()));
            inc(x, "bidnumber", 1);
            return ok("投标成功");
        });
        on("serve/categorys", (p, u) -> data(s.root.get("serveCategorys")));
        on("serve/addserve", (p, u) -> {
            need(u);
            int pages = Integer.parseInt(p.get("page")), price = Integer.parseInt(p.get("price"));
            JSONObject old = s.byId("serves", p.get("id")); // AlterServeActivity sends the demand it changes
            if (old != null) {
                if (!id(u).equals(old.getString("user_id"))) return fail(0, "无权操作");
                old.putAll(obj("category_id", p.get("category_id"), "title", p.get("title"), "content", p.get("content"), "contact", p.get("contact"),
                        "page", pages + "", "price", price + "", "total", pages * price + "", "updatetime", now()));
                JSONObject r = ok("修改成功");
                r.put("serve_id", id(old));
                return r;
            }
            String sid = String.valueOf(s.list("serves").stream().mapToInt(x -> x.getIntValue("id")).max().orElse(200) + 1);
            s.list("serves").add(obj("id", sid, "user_id", id(u), "category_id", p.get("category_id"), "title", p.get("title"),
                    "content", p.get("content"), "contact", p.get("contact"), "page", pages + "", "price", price + "", "total", pages * price + "",
                    "status", 0, "updatetime", now(), "bidnumber", 0, "browsenumber", 0, "ordernumber", System.currentTimeMillis() + "",
                    "files", new JSONArray(), "bids", new JSONArray()));
            JSONObject r = ok("发布成功");
            r.put("serve_id", sid);
            return r;
        });
        on("serve/addFile", (p, u) -> {
            must(s.byId("serves", p.get("serve_id")), "需求不存在").getJSONArray("files").add(obj("path", p.get("path")));
            return ok("ok");
        });
        on("serve/myservelist", (p, u) -> {
            need(u);
            return data(page(serves(x -> id(u).equals(x.getString("user_id")) && x.getIntValue("status") != -4), p, 15));
        });
        on("serve/updatestatus", (p, u) -> {
            need(u);
            JSONObject x = must(s.byId("serves", p.get("id")), "需求不存在");
            if (!id(u).equals(x.getString("user_id"))) return fail(0, "无权操作");
            int st = Integer.parseInt(p.get("status"));
            x.put("status", st);
            return ok(st == -1 ? "需求已取消" : st == -4 ? "需求已删除" : "操作成功");
        });
        on("serve/sample", (p, u) -> data(page(s.list("samples"), p, 15)));
        on("serve/samplebrowse", (p, u) -> {
            inc(must(s.byId("samples", p.get("id")), "样例不存在"), "browsenumber", 1);
            return ok("ok");
        });

        on("course/getCourses", (p, u) -> data(page(s.list("courses").stream()
                .map(c -> pick(c, "id", "lecturer_id", "title", "cover", "comment_num", "browse_num", "collect_num", "student_num")).collect(Collectors.toList()), p, 20)));
        on("course/getCourseList", (p, u) -> {
            JSONObject c = must(s.byId("courses", p.get("course_id")), "课程不存在");
            JSONObject r = data(c.getJSONArray("lessons").stream().map(l -> pick((JSONObject) l, LESSON)).collect(Collectors.toList()));
            r.put("iscollect", u != null && s.list("coursecollects").stream().anyMatch(x -> id(u).equals(x.getString("user_id")) && id(c).equals(x.getString("course_id"))));
            return r;
        });
        on("course/collect", (p, u) -> {
            need(u);
            JSONObject c = must(s.byId("courses", p.get("course_id")), "课程不存在");
            if (s.list("coursecollects").stream().anyMatch(x -> id(u).equals(x.getString("user_id")) && id(c).equals(x.getString("course_id")))) return fail(0, "已经收藏过了");
            s.list("coursecollects").add(obj("user_id", id(u), "course_id", id(c)));
            inc(c, "collect_num", 1);
            return ok("收藏成功");
        });
        on("course/getCommentList", (p, u) -> {
            JSONObject l = must(lesson(p.get("course_id"), p.get("id")), "课程不存在");
            String lid = p.get("lecturer_id") != null ? p.get("lecturer_id") : s.byId("courses", p.get("course_id")).getString("lecturer_id");
            List<Object> rows = new ArrayList<>(l.getJSONArray("comments"));
            Collections.reverse(rows);
            JSONObject r = data(rows.stream().map(x -> pick((JSONObject) x, "name", "avatar", "star", "content", "comment_time")).collect(Collectors.toList()));
            JSONObject lec = s.byId("users", lid);
            if (lec != null) r.put("lecturer", pick(lec, "name", "sign", "avatar"));
            return r;
        });
        on("course/comment", (p, u) -> {
            need(u);
            JSONObject l = must(lesson(p.get("course_id"), p.get("id")), "课程不存在");
            float f = Float.parseFloat(p.getOrDefault("star", "5"));
            l.getJSONArray("comments").add(obj("user_id", id(u), "name", u.get("name"), "avatar", u.get("avatar"),
                    "star", f == (int) f ? String.valueOf((int) f) : String.valueOf(f), "content", p.get("content"), "comment_time", now()));
            inc(l, "comment_num", 1);
            JSONObject c = s.byId("courses", p.get("course_id"));
            if (c != null) inc(c, "comment_num", 1);
            return ok("评价成功");
        });

        on("bbs/getBbsList", (p, u) -> data(page(s.list("bbs"), p, 20)));

        on("share/isShare", (p, u) -> {
            need(u);
            return credits(u).getIntValue("vip") > 0 ? ok("可以下载") : fail(10034, "分享后即可免费下载VIP作品");
        });
        on("share/getFree", (p, u) -> {
            need(u);
            return credits(u).getIntValue("free") > 0 ? ok("可以下载") : fail(10033, "今日免费下载次数已用完，分享可获取2次下载机会");
        });
        on("share/addShare", (p, u) -> {
            need(u);
            JSONObject c = credits(u);
            if (c.getIntValue("count") >= s.root.getIntValue("sharenumber")) return fail(10030, "今日分享次数已用完");
            inc(c, "count", 1);
            if ("1".equals(p.get("vip"))) inc(c, "vip", 1);
            else inc(c, "free", 2);
            return ok("分享成功");
        });

        on("order", (p, u) -> {
            need(u);
            JSONObject o = s.find("orders", "ordernumber", p.get("ordernumber"));
            if (o == null) s.list("orders").add(o = new JSONObject(true));
            else if (!id(u).equals(o.getString("user_id"))) return fail(0, "订单号已存在");
            for (String k : new String[]{"ordernumber", "product_id", "type", "seller_id", "title", "images_address", "price", "source", "uuid"}) o.put(k, p.get(k));
            o.put("user_id", id(u));
            o.putIfAbsent("status", "0");
            o.putIfAbsent("ordertime", now());
            return ok("下单成功");
        });
        on("user/myorder", (p, u) -> {
            need(u);
            List<JSONObject> rows = s.list("orders").stream().filter(o -> id(u).equals(o.getString("user_id")))
                    .sorted(Comparator.comparing((JSONObject o) -> o.getString("ordertime")).reversed())
                    .map(o -> pick(o, ORDER)).collect(Collectors.toList());
            return data(page(rows, p, 20));
        });
        on("order/cancel", (p, u) -> {
            need(u);
            JSONObject o = must(s.find("orders", "ordernumber", p.get("ordernumber")), "订单不存在");
            if (!id(u).equals(o.getString("user_id")) || !"0".equals(o.getString("status"))) return fail(0, "订单不能取消");
            o.put("status", "-1");
            return ok("订单已取消");
        });
        on("pay/index", (p, u) -> {
            // the prepay order, its price in cents, as WeChat would be asked for it
            s.list("pays").add(obj("out_trade_no", p.get("out_trade_no"), "title", p.get("title"), "price", p.get("price")));
            // Real WeChat Pay gets the prepay id from its unified-order call and needs a real
            // signature over these app parameters; here the prepay id is built from out_trade_no,
            // and the partner id and sign are fixed text.
            return obj("appid", "YOUR_WECHAT_APP_ID", "partnerid", "0000000000", "prepayid", "wx" + p.get("out_trade_no"),
                    "noncestr", Long.toHexString(new Random().nextLong()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "STUB");
        });

        on("qiniu/filetoken.php", (p, u) -> uploadToken("files"));
        on("qiniu/usertoken.php", (p, u) -> uploadToken("users"));
    }
}
