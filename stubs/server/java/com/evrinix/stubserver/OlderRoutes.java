package com.evrinix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.UnaryOperator;

/**
 * The older program (com.evrinix.spokenstar, xUtils): its host ququABC is this server's /ququABC,
 * so each path carries that prefix. Guest tokens (uid 0) for its first start, SMS and WeChat
 * logins, token refresh (a token lasts TOKEN_LIFETIME, then its requests get 8), "logged in
 * elsewhere" (9) for a token that a later login of the same user replaced; course categories,
 * levels and lessons with the user's bookings; booking a course's time slot against the user's
 * class hours (603 when none are left); the classroom's interactions, its entry and end; meals
 * and orders that stay unpaid; the class-hour and lesson records; the invitation share.
 * Booking times are China's (GMT+8), as the app sends them.
 */
final class OlderRoutes {
    private static final String HOST = "ququABC/";
    private static final ZoneId ZONE = ZoneId.of("GMT+8");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long TOKEN_LIFETIME = 2 * 60 * 60 * 1000L;

    private OlderRoutes() {
    }

    /** Answers for one row of the store: the user, one of the user's bookings or orders. */
    interface RowHandler {
        JsonObject handle(StubServer.Request r, JsonObject row) throws Exception;
    }

    /** A route for a logged-in user: 9 for a replaced token, 8 for an unknown or expired one, 12 for a guest. */
    private static void userRoute(StubServer server, String path, RowHandler handler) {
        server.route(HOST + path, r -> {
            String token = r.token();
            if (token != null && server.map("olderReplacedTokens").has(token)) return StubServer.fail(9, "您的账号已在其他设备登录");
            JsonElement issued = token == null ? null : server.map("olderTokenTimes").get(token);
            if (token == null || !server.map("tokens").has(token)
                    || issued != null && System.currentTimeMillis() - issued.getAsLong() > TOKEN_LIFETIME) {
                return StubServer.fail(8, "登录已过期");
            }
            JsonObject user = server.user(r);
            return user == null ? StubServer.fail(12, "请先登录") : handler.handle(r, user);
        });
    }

    static void register(StubServer server) {
        // accounts
        server.route(HOST + "serve/sendcode.json", r -> AccountRoutes.sendCode(server, r));
        server.route(HOST + "auth/login.json", r -> {
            String phone = r.field("account");
            if (phone == null && r.field("checkCode") == null) return StubServer.ok(issue(server, r, 0)); // a guest
            if (!AccountRoutes.codeMatches(server, phone, r.field("checkCode"))) return StubServer.fail(0, "验证码错误");
            server.map("smsCodes").remove(phone);
            JsonObject user = AccountRoutes.userByPhone(server, phone);
            bindNamed(server, r, user);
            return StubServer.ok(login(server, r, user));
        });
        server.route(HOST + "wechatLogin/wechatLogin.json", r -> wechatLogin(server, r, user -> login(server, r, user)));
        server.route(HOST + "serve/refresh/token.json", r -> {
            String old = r.token();
            if (old != null && server.map("olderReplacedTokens").has(old)) return StubServer.fail(9, "您的账号已在其他设备登录");
            JsonElement uid = old == null ? null : server.map("tokens").remove(old);
            if (uid == null) return StubServer.fail(12, "请先登录");
            server.map("olderTokenTimes").remove(old);
            return StubServer.ok(issue(server, r, uid.getAsLong()));
        });
        server.route(HOST + "serve/logout.json", r -> {
            if (r.token() != null) {
                server.map("tokens").remove(r.token());
                server.map("olderTokenTimes").remove(r.token());
            }
            return StubServer.ok(null);
        });
        server.route(HOST + "serve/sysConfig.json", r -> StubServer.ok(MainRoutes.absolute(server, server.map("olderSysConfig"))));
        server.route(HOST + "serve/nowtime.json", r -> {
            JsonObject time = new JsonObject();
            time.addProperty("nowtimems", System.currentTimeMillis());
            return StubServer.ok(time);
        });
        userRoute(server, "std/stdInfo.json", (r, user) -> StubServer.ok(user));
        userRoute(server, "std/modifyStd.json", (r, user) -> {
            for (String key : new String[]{"imageUrl", "englishName", "sex", "educationLevel"}) {
                if (r.field(key) != null) user.addProperty(key, r.field(key));
            }
            return StubServer.ok(null);
        });
        userRoute(server, "std/bindWechat.json", (r, user) -> {
            if (r.field("code") == null) return StubServer.fail(0, "微信授权失败");
            JsonObject wechat = wechat(server, r.field("code"));
            if (wechat.has("userId") && !wechat.get("userId").equals(user.get("id"))) return StubServer.fail(701, "该微信已绑定其他账号");
            bind(server, wechat, user);
            return StubServer.ok(null);
        });
        userRoute(server, "std/sendMsg.json", (r, user) -> {
            if (r.field("feedbackContent") == null || r.field("feedbackContent").trim().isEmpty()) return StubServer.fail(0, "请输入反馈内容");
            return MineRoutes.record(server, "feedbacks", r, user);
        });
        // the avatar's UPYUN form upload (UploadTask), at the upload host's /<bucket>: where the picture now lies
        server.route("YOUR_UPYUN_BUCKET", r -> {
            String path = "/bops/" + LocalDate.now(ZONE).toString().replace('-', '/') + "/upload_" + UUID.randomUUID() + ".jpg";
            JsonObject upload = new JsonObject();
            upload.addProperty("fileKey", path);
            upload.addProperty("size", r.headers.get("content-length"));
            server.list("uploads").add(upload);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 200);
            answer.addProperty("url", path);
            return answer;
        });
        userRoute(server, "std/unBindWechat.json", (r, user) -> {
            for (JsonObject w : own(server, "olderWechats", user)) w.remove("userId");
            return StubServer.ok(null);
        });

        // courses, levels, lessons and their times
        server.route(HOST + "course/courseList.json", r -> StubServer.ok(MainRoutes.absolute(server, server.list("olderCourses"))));
        server.route(HOST + "course/courseIntroduce.json", r -> StubServer.ok(MainRoutes.absolute(server, server.list("olderIntroductions"))));
        server.route(HOST + "course/courseLevelList.json", r -> {
            JsonArray levels = MainRoutes.filter(server, "olderLevels", "courseId", r.field("courseId"));
            for (JsonElement e : levels) {
                JsonObject level = e.getAsJsonObject();
                level.addProperty("classHour", MainRoutes.filter(server, "olderLessons", "courseLevelId", level.get("id").getAsString()).size());
            }
            return StubServer.ok(levels);
        });
        server.route(HOST + "course/courseLessonList.json", r -> {
            JsonObject user = server.user(r); // a guest sees every lesson unbooked
            JsonArray lessons = new JsonArray();
            for (JsonElement e : MainRoutes.filter(server, "olderLessons", "courseLevelId", r.field("courseLevelId"))) {
                JsonObject lesson = e.getAsJsonObject();
                JsonObject latest = null;
                for (JsonObject b : user == null ? new ArrayList<JsonObject>() : own(server, "olderBookings", user)) {
                    if (same(b, "courseLessonId", lesson, "id") && (latest == null || b.get("id").getAsLong() > latest.get("id").getAsLong())) latest = b;
                }
                lessons.add(course(server, lesson, latest));
            }
            return StubServer.ok(lessons);
        });
        server.route(HOST + "course/lessonTime.json", r -> StubServer.ok(MainRoutes.filter(server, "olderLessonTimes", "courseId", r.field("courseId"))));
        server.route(HOST + "course/courseLessonInfo.json", r -> {
            JsonObject lesson = byField(server.list("olderLessons"), "id", r.field("id"));
            if (lesson == null) return StubServer.fail(0, "课程不存在");
            JsonObject info = new JsonObject();
            info.add("courseLessonId", lesson.get("id"));
            info.add("courseLessonName", lesson.get("name"));
            info.add("courseLevelName", level(server, lesson).get("name"));
            info.add("tchName", lesson.get("tchName"));
            info.add("tchImageUrl", lesson.get("tchImageUrl"));
            return StubServer.ok(MainRoutes.absolute(server, info));
        });

        // bookings and the classroom
        userRoute(server, "course/bookLesson.json", (r, user) -> {
            JsonObject lesson = byField(server.list("olderLessons"), "id", r.field("courseLessonId"));
            if (lesson == null || !"false".equals(lesson.get("locked").getAsString())) return StubServer.fail(0, "该课程暂不可预约");
            long start;
            long end;
            try {
                start = LocalDateTime.parse(r.field("startTime"), TIME).atZone(ZONE).toInstant().toEpochMilli();
                end = LocalDateTime.parse(r.field("endTime"), TIME).atZone(ZONE).toInstant().toEpochMilli();
            } catch (RuntimeException e) {
                return StubServer.fail(0, "预约时间有误");
            }
            boolean slot = false;
            for (JsonElement e : MainRoutes.filter(server, "olderLessonTimes", "courseId", level(server, lesson).get("courseId").getAsString())) {
                JsonObject time = e.getAsJsonObject();
                slot |= r.field("startTime").substring(11, 16).equals(time.get("startTime").getAsString())
                        && r.field("endTime").substring(11, 16).equals(time.get("endTime").getAsString());
            }
            if (!slot || end <= start) return StubServer.fail(0, "该时间不可预约");
            if (start <= System.currentTimeMillis()) return StubServer.fail(0, "该时间已过，请重新选择");
            for (JsonObject b : own(server, "olderBookings", user)) {
                if ("appointment".equals(status(b)) && (same(b, "courseLessonId", lesson, "id") || b.get("lessonStartTime").getAsLong() == start)) {
                    return StubServer.fail(261, "您已预约过该时间或该课程");
                }
            }
            int hours = user.has("classHour") ? user.get("classHour").getAsInt() : 0;
            if (hours < 1) return StubServer.fail(603, "课时不足");
            user.addProperty("classHour", hours - 1);
            hourRecord(server, user, "reduce", "预约 " + lesson.get("name").getAsString(), 1);
            JsonObject booking = new JsonObject();
            booking.addProperty("id", nextId(server.list("olderBookings"), 3001));
            booking.add("userId", user.get("id"));
            booking.add("courseLessonId", lesson.get("id"));
            booking.addProperty("lessonStartTime", start);
            booking.addProperty("lessonEndTime", end);
            booking.addProperty("status", "appointment");
            booking.addProperty("entered", false);
            booking.addProperty("reviewed", false);
            booking.addProperty("createTime", System.currentTimeMillis());
            server.list("olderBookings").add(booking);
            return StubServer.ok(booking.get("id"));
        });
        userRoute(server, "course/waitLesson.json", (r, user) -> {
            JsonArray courses = new JsonArray();
            for (JsonObject b : newestFirst(own(server, "olderBookings", user), "lessonStartTime")) {
                courses.add(course(server, byField(server.list("olderLessons"), "id", b.get("courseLessonId").getAsString()), b));
            }
            return StubServer.ok(courses);
        });
        bookingRoute(server, "course/lesson/detail.json", "id", (r, booking) -> {
            JsonObject lesson = byField(server.list("olderLessons"), "id", booking.get("courseLessonId").getAsString());
            JsonObject detail = new JsonObject();
            detail.add("lessonInteractionDtoList", MainRoutes.filter(server, "olderInteractions", "courseLessonId", lesson.get("id").getAsString()));
            detail.add("lessonStartTime", booking.get("lessonStartTime"));
            detail.add("lessonEndTime", booking.get("lessonEndTime"));
            detail.add("courseLessonId", lesson.get("id"));
            detail.add("coursewareUrl", lesson.get("coursewareUrl"));
            detail.addProperty("serverTime", System.currentTimeMillis());
            return StubServer.ok(MainRoutes.absolute(server, detail));
        });
        bookingRoute(server, "course/enterClass.json", "lessonId", (r, booking) -> {
            booking.addProperty("entered", true);
            booking.addProperty("enterTime", System.currentTimeMillis());
            return StubServer.ok(null);
        });
        bookingRoute(server, "course/finishLesson.json", "lessonId", (r, booking) -> {
            booking.addProperty("status", "finish");
            booking.addProperty("finishTime", System.currentTimeMillis());
            return StubServer.ok(null);
        });
        bookingRoute(server, "course/review.json", "lessonId", (r, booking) -> {
            booking.addProperty("reviewed", true);
            return StubServer.ok(null);
        });

        // meals, orders and payment (never completes)
        server.route(HOST + "courseMeal/list.json", r -> StubServer.ok(MainRoutes.absolute(server, server.list("olderMeals"))));
        userRoute(server, "courseOrder/addOrder.json", (r, user) -> {
            JsonObject meal = byField(server.list("olderMeals"), "id", r.field("courseMealId"));
            if (meal == null) return StubServer.fail(0, "套餐不存在");
            JsonObject order = new JsonObject();
            order.addProperty("id", nextId(server.list("olderOrders"), 5001));
            order.addProperty("status", "unpaid");
            order.addProperty("createTime", System.currentTimeMillis());
            order.add("userId", user.get("id"));
            order.add("courseMealId", meal.get("id"));
            for (String key : new String[]{"name", "totalClass", "actualPrice"}) order.add(key, meal.get(key));
            server.list("olderOrders").add(order);
            JsonObject data = new JsonObject();
            data.add("id", order.get("id"));
            return StubServer.ok(data);
        });
        orderRoute(server, "td/pay/alipay/token.json", (r, order) -> {
            // The app_id is a fixed "stub", and the order string has no sign_type. The sign is an
            // uppercase MD5 hex of the raw, unsorted, unencoded content. Alipay's
            // alipay.trade.app.pay order string instead carries a sign_type and an RSA or RSA2
            // signature over sorted parameters whose values are URL-encoded.
            String content = "app_id=stub&biz_content={\"out_trade_no\":\"" + order.get("id").getAsString()
                    + "\",\"total_amount\":\"" + String.format("%.2f", order.get("actualPrice").getAsDouble())
                    + "\",\"subject\":\"" + order.get("name").getAsString() + "\"}&charset=utf-8&method=alipay.trade.app.pay"
                    + "&timestamp=" + LocalDateTime.now(ZONE).format(TIME) + "&version=1.0";
            return StubServer.ok(content + "&sign=" + md5(content));
        });
        orderRoute(server, "td/pay/wxPay/token.json", (r, order) -> {
            JsonObject pay = new JsonObject();
            // The appId and partnerId are fixed, and the prepayId is made up here. In WeChat Pay
            // the prepay id comes from its unified order API.
            pay.addProperty("appId", "stub-wx-app");
            pay.addProperty("partnerId", "stub-partner");
            pay.addProperty("prepayId", "wx" + order.get("id").getAsString() + System.currentTimeMillis());
            pay.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            pay.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.addProperty("packageValue", "Sign=WXPay");
            // The sign is an uppercase MD5 hex of the sorted fields with no merchant key. WeChat
            // Pay's app signature appends "&key=" and the merchant's API key before hashing.
            pay.addProperty("sign", md5("appid=" + pay.get("appId").getAsString() + "&noncestr=" + pay.get("nonceStr").getAsString()
                    + "&package=Sign=WXPay&partnerid=" + pay.get("partnerId").getAsString() + "&prepayid="
                    + pay.get("prepayId").getAsString() + "&timestamp=" + pay.get("timeStamp").getAsString()));
            return StubServer.ok(pay);
        });

        // records and the invitation
        userRoute(server, "std/stdClassHourRecordList.json", (r, user) -> StubServer.ok(page(newestFirst(own(server, "olderHourRecords", user), "createTime"), r)));
        userRoute(server, "std/lessonRecord.json", (r, user) -> {
            List<JsonObject> finished = new ArrayList<>();
            for (JsonObject b : newestFirst(own(server, "olderBookings", user), "lessonStartTime")) {
                if (!"finish".equals(status(b))) continue;
                JsonObject lesson = byField(server.list("olderLessons"), "id", b.get("courseLessonId").getAsString());
                JsonObject record = new JsonObject();
                record.add("courseLessonId", lesson.get("id"));
                record.add("courseLessonName", lesson.get("name"));
                record.add("courseLevelName", level(server, lesson).get("name"));
                record.add("courseLevel", byField(server.list("olderCourses"), "id", level(server, lesson).get("courseId").getAsString()).get("courseLevel"));
                record.add("courseLessonCoverUrl", lesson.get("coverUrl"));
                record.add("reviewUrl", lesson.get("reviewUrl"));
                record.add("lessonStartTime", b.get("lessonStartTime"));
                finished.add(record);
            }
            return StubServer.ok(MainRoutes.absolute(server, page(finished, r)));
        });
        userRoute(server, "std/inviteActivity.json", (r, user) -> {
            JsonObject share = MainRoutes.absolute(server, server.map("olderShare"));
            share.addProperty("address", share.get("address").getAsString() + "?inviter=" + user.get("id").getAsString());
            return StubServer.ok(share);
        });
    }

    /** A route on one of the user's own bookings, named by the request's field. */
    private static void bookingRoute(StubServer server, String path, String field, RowHandler handler) {
        userRoute(server, path, (r, user) -> {
            for (JsonObject b : own(server, "olderBookings", user)) {
                if (b.get("id").getAsString().equals(r.field(field))) return handler.handle(r, b);
            }
            return StubServer.fail(0, "课次不存在");
        });
    }

    /** A payment route on one of the user's own unpaid orders; it records the channel and the device's IP. */
    private static void orderRoute(StubServer server, String path, RowHandler handler) {
        userRoute(server, path, (r, user) -> {
            for (JsonObject o : own(server, "olderOrders", user)) {
                if (o.get("id").getAsString().equals(r.field("orderId")) && "unpaid".equals(o.get("status").getAsString())) {
                    o.addProperty("payChannel", path.contains("alipay") ? "alipay" : "wxPay");
                    o.addProperty("deviceIp", r.field("deviceIp"));
                    return handler.handle(r, o);
                }
            }
            return StubServer.fail(0, "订单不存在");
        });
    }

    /** A lesson as the app's Course: the user's latest booking of it gives its status and times, else "wait". */
    private static JsonObject course(StubServer server, JsonObject lesson, JsonObject booking) {
        JsonObject c = new JsonObject();
        c.add("courseId", level(server, lesson).get("courseId"));
        c.add("courseLessonId", lesson.get("id"));
        c.add("sortOrder", lesson.get("sortOrder"));
        c.add("courseLessonName", lesson.get("name"));
        c.add("courseLessonCoverUrl", lesson.get("coverUrl"));
        for (String key : new String[]{"locked", "previewUrl", "coursewareUrl", "reviewUrl"}) c.add(key, lesson.get(key));
        c.addProperty("courseLessonClassStatus", booking == null ? "wait" : status(booking));
        if (booking != null) {
            c.addProperty("lessonId", booking.get("id").getAsString());
            c.add("lessonStartTime", booking.get("lessonStartTime"));
            c.add("lessonEndTime", booking.get("lessonEndTime"));
        }
        return MainRoutes.absolute(server, c);
    }

    /** A booking whose lesson has ended without a finish: "finish" if the user entered the class, else "absent". */
    private static String status(JsonObject booking) {
        String status = booking.get("status").getAsString();
        if ("appointment".equals(status) && booking.get("lessonEndTime").getAsLong() < System.currentTimeMillis()) {
            return booking.get("entered").getAsBoolean() ? "finish" : "absent";
        }
        return status;
    }

    /** Login info with a new token for the user; the user's earlier tokens from this program now answer 9. */
    private static JsonObject login(StubServer server, StubServer.Request r, JsonObject user) {
        long uid = user.get("id").getAsLong();
        for (String token : new ArrayList<>(server.map("olderTokenTimes").keySet())) {
            JsonElement owner = server.map("tokens").get(token);
            if (owner != null && owner.getAsLong() == uid) {
                server.map("tokens").remove(token);
                server.map("olderTokenTimes").remove(token);
                server.map("olderReplacedTokens").addProperty(token, uid);
            }
        }
        return issue(server, r, uid);
    }

    /** A new token for the uid (0: a guest), with the server's time and the app version's update status. */
    private static JsonObject issue(StubServer server, StubServer.Request r, long uid) {
        String token = UUID.randomUUID().toString();
        server.map("tokens").addProperty(token, uid);
        server.map("olderTokenTimes").addProperty(token, System.currentTimeMillis());
        String version = r.headers.get("client-version");
        JsonObject verDet = new JsonObject();
        verDet.addProperty("updateStatus", version != null && Integer.parseInt(version)
                < server.map("olderSysConfig").get("forceUpdateVersionCode").getAsInt() ? "103" : "0");
        JsonObject info = new JsonObject();
        info.addProperty("token", token);
        info.addProperty("uid", uid);
        info.addProperty("serverTime", System.currentTimeMillis());
        info.add("verDet", verDet);
        return info;
    }

    /** The WeChat account that the code stands for; a new code is a new account, bound to nobody. */
    private static JsonObject wechat(StubServer server, String code) {
        JsonObject wechat = byField(server.list("olderWechats"), "code", code);
        if (wechat == null) {
            wechat = new JsonObject();
            wechat.addProperty("id", "wx" + (server.list("olderWechats").size() + 1));
            wechat.addProperty("code", code);
            server.list("olderWechats").add(wechat);
        }
        return wechat;
    }

    /**
     * A WeChat login (both programs'): the user whose account the code stands for logs in; an account
     * bound to nobody answers its wechatUserInfoId, which the bind screen's login sends back.
     */
    static JsonObject wechatLogin(StubServer server, StubServer.Request r, UnaryOperator<JsonObject> login) {
        if (r.field("code") == null) return StubServer.fail(0, "微信授权失败");
        JsonObject wechat = wechat(server, r.field("code"));
        JsonObject user = wechat.has("userId") ? byField(server.list("users"), "id", wechat.get("userId").getAsString()) : null;
        if (user != null) return StubServer.ok(login.apply(user));
        JsonObject info = new JsonObject();
        info.add("wechatUserInfoId", wechat.get("id"));
        return StubServer.ok(info);
    }

    /** Binds the WeChat account that a login names (wechatUserInfoId, from the bind screen) to the user. */
    static void bindNamed(StubServer server, StubServer.Request r, JsonObject user) {
        JsonObject wechat = byField(server.list("olderWechats"), "id", r.field("wechatUserInfoId"));
        if (wechat != null) bind(server, wechat, user);
    }

    /** Binds the WeChat account to the user, in place of any other the user had. */
    private static void bind(StubServer server, JsonObject wechat, JsonObject user) {
        for (JsonObject w : own(server, "olderWechats", user)) w.remove("userId");
        wechat.add("userId", user.get("id"));
    }

    private static void hourRecord(StubServer server, JsonObject user, String type, String des, int hours) {
        JsonObject record = new JsonObject();
        record.addProperty("id", nextId(server.list("olderHourRecords"), 1));
        record.add("userId", user.get("id"));
        record.addProperty("type", type);
        record.addProperty("des", des);
        record.addProperty("classHour", hours);
        record.addProperty("createTime", System.currentTimeMillis());
        server.list("olderHourRecords").add(record);
    }

    /** One page by the request's currentPage and pageSize, with the counters the app's pages read. */
    private static JsonObject page(List<JsonObject> items, StubServer.Request r) {
        JsonArray all = new JsonArray();
        items.forEach(all::add);
        JsonObject page = MainRoutes.paged(all, r);
        int size = Integer.parseInt(r.field("pageSize"));
        int current = Integer.parseInt(r.field("currentPage"));
        page.addProperty("currentPage", current);
        page.addProperty("pageSize", size);
        page.addProperty("totalPage", (all.size() + size - 1) / size);
        page.addProperty("hasNext", current * size < all.size());
        page.addProperty("isEmpty", all.size() == 0);
        return page;
    }

    private static List<JsonObject> own(StubServer server, String list, JsonObject user) {
        List<JsonObject> mine = new ArrayList<>();
        MineRoutes.own(server, list, user).forEach(e -> mine.add(e.getAsJsonObject()));
        return mine;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> items, String timeField) {
        items.sort(Comparator.comparingLong((JsonObject o) -> o.get(timeField).getAsLong()).reversed());
        return items;
    }

    private static JsonObject level(StubServer server, JsonObject lesson) {
        return byField(server.list("olderLevels"), "id", lesson.get("courseLevelId").getAsString());
    }

    static JsonObject byField(JsonArray items, String field, String value) {
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (value != null && item.has(field) && value.equals(item.get(field).getAsString())) return item;
        }
        return null;
    }

    private static boolean same(JsonObject a, String fieldA, JsonObject b, String fieldB) {
        return a.get(fieldA).getAsString().equals(b.get(fieldB).getAsString());
    }

    private static long nextId(JsonArray items, long first) {
        long id = first;
        for (JsonElement e : items) id = Math.max(id, e.getAsJsonObject().get("id").getAsLong() + 1);
        return id;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, digest));
    }
}
