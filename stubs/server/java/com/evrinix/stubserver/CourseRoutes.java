/*
 * Answers the app's course, meal, coupon, order and redeem-code requests from the lists the
 * StubServer keeps in memory. It finds the user with server.user, and most routes answer
 * notLoggedIn when there is none. A course counts as the user's when its courseModuleId is in the
 * user's courses array, which grant fills from a sale's courseModuleIds. The meal method joins a
 * courseMealSales entry with its banner in courseMeals. Coupon states are worked out on each read
 * from used and expireTime. addOrder and giveOutCode write back into the shared orders list, the
 * code object and the user object, so later requests see those changes.
 */
package com.evrinix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The course module: a course's units and lessons (its map and its table), its introduction, the
 * user's course table, the course meals for sale (the main page's "courseMeals" with their sale
 * details), coupons, orders (created unpaid; the pay tokens are issued, no payment is ever
 * confirmed) and redeem codes that grant a meal's courses.
 */
final class CourseRoutes {

    private CourseRoutes() {
    }

    static void register(StubServer server) {
        server.route("api/v2/course/extend/courseLessonList.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject course = owned(server, user, r.field("courseModuleId"));
            if (course == null) return StubServer.fail(0, "未购买该课程");
            JsonArray units = new JsonArray();
            boolean selected = false;
            for (JsonObject group : groups(server, course)) {
                JsonArray lessons = new JsonArray();
                boolean current = false;
                for (JsonElement e : group.getAsJsonArray("lessons")) {
                    JsonObject l = e.getAsJsonObject();
                    JsonObject lesson = new JsonObject();
                    lesson.add("courseLessonId", l.get("courseLessonId"));
                    lesson.add("courseLessonName", l.get("name"));
                    lesson.add("courseLessonCoverUrl", l.get("coverUrl"));
                    lesson.add("locked", l.get("locked"));
                    lesson.add("status", l.get("finishedSteps"));
                    lesson.add("courseType", l.get("courseType"));
                    lesson.add("transitionType", l.get("transitionType"));
                    if (l.has("readWriteTransitionType")) lesson.add("readWriteTransitionType", l.get("readWriteTransitionType"));
                    lesson.add("courseModuleCode", course.get("courseModuleCode"));
                    lesson.addProperty("stepNum", 1);
                    lessons.add(lesson);
                    current |= !l.get("locked").getAsBoolean() && l.get("finishedSteps").getAsInt() < 4;
                }
                JsonObject groupBean = new JsonObject();
                groupBean.add("groupName", group.get("groupName"));
                // the unit to scroll to: the first one with an open lesson not yet finished
                groupBean.addProperty("isSelect", current && !selected);
                selected |= current;
                JsonObject unit = new JsonObject();
                unit.add("courseLessonGroupBean", groupBean);
                unit.add("clientCourseLessonDtos", lessons);
                units.add(unit);
            }
            JsonObject module = new JsonObject();
            module.add("id", course.get("courseModuleId"));
            module.add("name", course.get("courseName"));
            module.add("code", course.get("courseModuleCode"));
            JsonObject intro = intro(server, course);
            if (intro.has("backgroundImageUrl")) module.add("backgroundImageUrl", intro.get("backgroundImageUrl"));
            JsonObject data = new JsonObject();
            data.add("clientFixedPrimaryClassDtos", units);
            data.add("courseModuleDto", module);
            return StubServer.ok(MainRoutes.absolute(server, data));
        });
        server.route("api/v2/course/stdModuleInfo.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject course = owned(server, user, r.field("courseModuleId"));
            if (course == null) return StubServer.fail(0, "未购买该课程");
            JsonObject info = intro(server, course).deepCopy();
            info.remove("courseModuleId");
            info.remove("backgroundImageUrl");
            info.add("courseModuleName", course.get("courseName"));
            info.add("courseModuleCode", course.get("courseModuleCode"));
            info.add("courseLessonDes", course.get("courseLessonDes"));
            info.add("courseModuleImageUrl", course.get("coverUrl"));
            info.add("totalClass", course.get("totalClass"));
            if (user.has("classHour")) info.add("classHour", user.get("classHour"));
            return StubServer.ok(MainRoutes.absolute(server, info));
        });
        server.route("api/v2/course/coursePackage.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonArray listen = new JsonArray();
            JsonArray readWrite = new JsonArray();
            for (JsonElement e : server.list("courses")) {
                JsonObject c = e.getAsJsonObject();
                // the game course has no lessons for the table: its card opens the web game
                if (owned(server, user, c.get("courseModuleId").getAsString()) == null || "game".equals(c.get("type").getAsString())) continue;
                JsonObject module = new JsonObject();
                module.add("courseModuleId", c.get("courseModuleId"));
                module.add("courseModuleName", c.get("courseName"));
                ("readWrite".equals(c.get("type").getAsString()) ? readWrite : listen).add(module);
            }
            JsonObject data = new JsonObject();
            data.add("primaryCourseModules", listen);
            data.add("readWriteCourseModules", readWrite);
            return StubServer.ok(data);
        });
        server.route("api/v2/course/courseLessonDetailList.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject course = owned(server, user, r.field("courseModuleId"));
            if (course == null) return StubServer.fail(0, "未购买该课程");
            JsonArray data = new JsonArray();
            for (JsonObject group : groups(server, course)) {
                JsonArray lessons = new JsonArray();
                for (JsonElement e : group.getAsJsonArray("lessons")) {
                    JsonObject l = e.getAsJsonObject();
                    int steps = l.get("finishedSteps").getAsInt();
                    JsonObject lesson = new JsonObject();
                    lesson.add("courseLessonId", l.get("courseLessonId"));
                    lesson.add("name", l.get("name"));
                    // 2 done, 1 under way, 0 not started, -1 locked
                    lesson.addProperty("status", l.get("locked").getAsBoolean() ? -1 : steps >= 4 ? 2 : steps > 0 ? 1 : 0);
                    lesson.add("courseType", l.get("courseType"));
                    lesson.add("transitionType", l.get("transitionType"));
                    if (l.has("readWriteTransitionType")) lesson.add("readWriteTransitionType", l.get("readWriteTransitionType"));
                    lesson.add("courseModuleCode", course.get("courseModuleCode"));
                    lessons.add(lesson);
                }
                JsonObject detail = new JsonObject();
                detail.add("groupName", group.get("groupName"));
                detail.add("courseLessons", lessons);
                data.add(detail);
            }
            return StubServer.ok(data);
        });
        server.route("api/v2/home/courseMealSaleDetail.json", r -> {
            JsonObject meal = meal(server, server.user(r), r.field("id"));
            if (meal == null) return StubServer.fail(0, "套餐不存在");
            JsonArray tabs = new JsonArray();
            for (JsonElement e : server.list("courseMeals")) {
                JsonArray banners = e.getAsJsonObject().getAsJsonArray("banners");
                boolean mine = false;
                for (JsonElement b : banners) mine |= b.getAsJsonObject().get("courseMealId").equals(meal.get("id"));
                if (!mine) continue;
                for (JsonElement b : banners) {
                    JsonObject tab = new JsonObject();
                    tab.add("id", b.getAsJsonObject().get("courseMealId"));
                    tab.add("name", b.getAsJsonObject().get("name"));
                    tabs.add(tab);
                }
            }
            JsonObject data = new JsonObject();
            data.add("courseMeal", meal);
            data.add("courseModuleInfo", tabs);
            return StubServer.ok(data);
        });
        server.route("api/v2/home/queryCourseMealInfoById.json", r -> {
            JsonObject user = server.user(r);
            JsonObject meal = meal(server, user, r.field("id"));
            if (meal == null) return StubServer.fail(0, "套餐不存在");
            List<JsonObject> records = coupons(server, user, 1);
            boolean usable = false;
            for (JsonObject record : records) {
                record.addProperty("canUse", canUse(record, meal));
                usable |= record.get("canUse").getAsBoolean();
            }
            // the usable ones first, the one worth most at the top: the order page takes the first
            records.sort(Comparator.comparingDouble(CourseRoutes::rank).reversed());
            JsonArray coupons = new JsonArray();
            records.forEach(coupons::add);
            meal.add("couponRecordList", coupons);
            meal.addProperty("haveCoupon", usable);
            return StubServer.ok(meal);
        });
        server.route("coupon/courseMealList.json", r -> {
            JsonArray meals = new JsonArray();
            for (JsonElement e : server.list("courseMealSales")) {
                JsonObject meal = meal(server, server.user(r), e.getAsJsonObject().get("courseMealId").getAsString());
                if (meal != null && meal.get("chargeType").getAsInt() != 0) meals.add(meal);
            }
            return StubServer.ok(meals);
        });
        server.route("coupon/couponRecordList.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonArray data = new JsonArray();
            if ("1".equals(r.field("status"))) {
                for (JsonObject record : coupons(server, user, 1)) {
                    record.addProperty("canUse", true);
                    data.add(record);
                }
            } else {
                // used and expired ones
                for (JsonObject record : coupons(server, user, 2)) data.add(record);
                for (JsonObject record : coupons(server, user, 3)) data.add(record);
            }
            return StubServer.ok(data);
        });
        server.route("courseOrder/addOrder.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject meal = meal(server, user, r.field("courseMealId"));
            if (meal == null || meal.get("chargeType").getAsInt() == 0) return StubServer.fail(0, "套餐不存在");
            if (!meal.get("canBuy").getAsBoolean()) return StubServer.fail(0, meal.get("notBuyDes").getAsString());
            double amount = meal.get("actualPrice").getAsDouble();
            long couponRecordId = r.field("couponRecordId") == null ? 0 : Long.parseLong(r.field("couponRecordId"));
            if (couponRecordId != 0) {
                JsonObject coupon = null;
                for (JsonObject record : coupons(server, user, 1)) {
                    if (record.get("id").getAsLong() == couponRecordId) coupon = record;
                }
                if (coupon == null || !canUse(coupon, meal)) return StubServer.fail(0, "优惠券不可用");
                amount -= coupon.get("amount").getAsDouble();
            }
            JsonObject order = new JsonObject();
            order.addProperty("id", 5001 + server.list("orders").size());
            order.add("userId", user.get("id"));
            order.add("courseMealId", meal.get("id"));
            order.addProperty("couponRecordId", couponRecordId);
            order.addProperty("amount", amount);
            order.addProperty("status", "unpaid");
            order.addProperty("createTime", System.currentTimeMillis());
            server.list("orders").add(order);
            JsonObject data = new JsonObject();
            data.add("id", order.get("id"));
            return StubServer.ok(data);
        });
        server.route("td/pay/alipay/token.json", r -> {
            JsonObject order = unpaidOrder(server, r);
            if (order == null) return StubServer.fail(0, "订单不存在或已支付");
            order.addProperty("payChannel", "alipay");
            // A real Alipay app-pay order string carries the merchant's app_id and an RSA
            // signature over its fields. Here app_id is fixed and sign is the word unsigned, so
            // the string cannot pass Alipay's signature check.
            return StubServer.ok("app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + order.get("id").getAsString()
                    + "&total_amount=" + order.get("amount").getAsString() + "&sign=unsigned");
        });
        server.route("td/pay/wxPay/token.json", r -> {
            JsonObject order = unpaidOrder(server, r);
            if (order == null) return StubServer.fail(0, "订单不存在或已支付");
            order.addProperty("payChannel", "wxpay");
            JsonObject pay = new JsonObject();
            // WeChat Pay's app parameters carry the merchant's appId and partnerId and a signature
            // over them. Here those are fixed strings, and the prepayId is built from the order id
            // rather than issued by WeChat Pay.
            pay.addProperty("appId", "stub");
            pay.addProperty("partnerId", "stub");
            pay.addProperty("prepayId", "prepay-" + order.get("id").getAsString());
            pay.addProperty("nonceStr", Long.toHexString(System.nanoTime()));
            pay.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.addProperty("sign", "unsigned");
            return StubServer.ok(pay);
        });
        server.route("exchangeCode/queryExchangeCodeCourseMeals.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject code = exchangeCode(server, r.field("exchangeCode"));
            if (code == null) return StubServer.fail(0, "兑换码不存在");
            if (code.has("usedBy")) return StubServer.fail(0, "兑换码已被使用");
            JsonArray mealIds = code.getAsJsonArray("courseMealIds");
            JsonObject answer = StubServer.ok(null);
            if (mealIds.size() == 1) {
                answer.remove("data"); // one meal: the app redeems it at once
                return answer;
            }
            JsonArray meals = new JsonArray();
            for (JsonElement id : mealIds) {
                JsonObject meal = meal(server, user, id.getAsString());
                JsonObject choice = new JsonObject();
                for (String key : new String[]{"id", "imageUrl", "qrStr", "qrImageUrl"}) {
                    if (meal.has(key)) choice.add(key, meal.get(key));
                }
                meals.add(choice);
            }
            answer.add("data", meals);
            return answer;
        });
        server.route("exchangeCode/giveOutCode.json", r -> {
            JsonObject user = server.user(r);
            if (user == null) return AccountRoutes.notLoggedIn();
            JsonObject code = exchangeCode(server, r.field("exchangeCode"));
            if (code == null) return StubServer.fail(0, "兑换码不存在");
            if (code.has("usedBy")) return StubServer.fail(0, "兑换码已被使用");
            JsonArray mealIds = code.getAsJsonArray("courseMealIds");
            String chosen = r.field("courseMealId");
            JsonElement mealId = chosen == null || chosen.isEmpty()
                    ? (mealIds.size() == 1 ? mealIds.get(0) : null) : new JsonPrimitive(Long.parseLong(chosen));
            if (mealId == null || !mealIds.contains(mealId)) return StubServer.fail(0, "请选择要兑换的套餐");
            grant(server, user, mealId.getAsString());
            code.add("usedBy", user.get("id"));
            code.add("courseMealId", mealId);
            return StubServer.ok(null);
        });
    }

    /** The course of the store with that id, when the user has it; else null. */
    private static JsonObject owned(StubServer server, JsonObject user, String courseModuleId) {
        for (JsonElement e : server.list("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("courseModuleId").getAsString().equals(courseModuleId) && user.has("courses")
                    && user.getAsJsonArray("courses").contains(c.get("courseModuleId"))) {
                return c;
            }
        }
        return null;
    }

    /** Gives the user the courses of the meal (a redeemed code's or a claimed free one's). */
    static void grant(StubServer server, JsonObject user, String courseMealId) {
        if (!user.has("courses")) user.add("courses", new JsonArray());
        for (JsonElement module : sale(server, courseMealId).getAsJsonArray("courseModuleIds")) {
            if (!user.getAsJsonArray("courses").contains(module)) user.getAsJsonArray("courses").add(module);
        }
    }

    /** The course's units (lesson groups) in their order. */
    private static List<JsonObject> groups(StubServer server, JsonObject course) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement e : server.list("courseLessonGroups")) {
            if (e.getAsJsonObject().get("courseModuleId").equals(course.get("courseModuleId"))) groups.add(e.getAsJsonObject());
        }
        return groups;
    }

    private static JsonObject intro(StubServer server, JsonObject course) {
        for (JsonElement e : server.list("courseModuleIntros")) {
            if (e.getAsJsonObject().get("courseModuleId").equals(course.get("courseModuleId"))) return e.getAsJsonObject();
        }
        return new JsonObject();
    }

    private static JsonObject sale(StubServer server, String courseMealId) {
        for (JsonElement e : server.list("courseMealSales")) {
            if (e.getAsJsonObject().get("courseMealId").getAsString().equals(courseMealId)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * A course meal as the app reads it: the main page's banner of the meal with its sale details,
     * free (chargeType 0) when its price is 0, buyable unless the user has it already.
     */
    static JsonObject meal(StubServer server, JsonObject user, String courseMealId) {
        JsonObject sale = courseMealId == null ? null : sale(server, courseMealId);
        if (sale == null) return null;
        for (JsonElement e : server.list("courseMeals")) {
            for (JsonElement b : e.getAsJsonObject().getAsJsonArray("banners")) {
                JsonObject banner = b.getAsJsonObject();
                if (!banner.get("courseMealId").equals(sale.get("courseMealId"))) continue;
                JsonObject meal = MainRoutes.absolute(server, sale);
                meal.remove("courseMealId");
                meal.remove("courseModuleIds");
                meal.add("id", banner.get("courseMealId"));
                meal.add("name", banner.get("name"));
                meal.add("des", banner.get("des"));
                meal.add("actualPrice", banner.get("actualPrice"));
                meal.add("imageUrl", MainRoutes.absolute(server, banner).getAsJsonObject("imageFile").get("assembledUrl"));
                meal.addProperty("chargeType", banner.get("actualPrice").getAsDouble() == 0 ? 0 : 1);
                boolean had = user != null && user.has("claimedCourseMeals") && user.getAsJsonArray("claimedCourseMeals").contains(banner.get("courseMealId"));
                meal.addProperty("canBuy", !had);
                meal.addProperty("notBuyDes", had ? "已领取过该课程" : "");
                return meal;
            }
        }
        return null;
    }

    /** The user's coupon records in one state (1 usable, 2 used, 3 expired), each with its coupon's name and terms. */
    private static List<JsonObject> coupons(StubServer server, JsonObject user, int status) {
        List<JsonObject> records = new ArrayList<>();
        if (user == null) return records;
        for (JsonElement e : server.list("couponRecords")) {
            JsonObject stored = e.getAsJsonObject();
            int state = stored.get("used").getAsBoolean() ? 2 : stored.get("expireTime").getAsLong() < System.currentTimeMillis() ? 3 : 1;
            if (!stored.get("userId").equals(user.get("id")) || state != status) continue;
            JsonObject record = new JsonObject();
            record.add("id", stored.get("id"));
            record.add("couponId", stored.get("couponId"));
            record.add("stdId", stored.get("userId"));
            record.add("expireTime", stored.get("expireTime"));
            record.addProperty("status", state);
            for (JsonElement t : server.list("couponTemplates")) {
                JsonObject template = t.getAsJsonObject();
                if (!template.get("id").equals(stored.get("couponId"))) continue;
                record.add("amount", template.get("amount"));
                record.add("amountCondition", template.get("amountCondition"));
                JsonObject coupon = new JsonObject();
                coupon.add("name", template.get("name"));
                coupon.add("des", template.get("des"));
                record.add("courseMealCoupon", coupon);
            }
            records.add(record);
        }
        return records;
    }

    /** A usable coupon applies to a meal whose price reaches the coupon's condition. */
    private static boolean canUse(JsonObject record, JsonObject meal) {
        return record.get("status").getAsInt() == 1
                && meal.get("actualPrice").getAsDouble() >= record.get("amountCondition").getAsDouble();
    }

    private static double rank(JsonObject record) {
        return (record.get("canUse").getAsBoolean() ? 1e9 : 0) + record.get("amount").getAsDouble();
    }

    private static JsonObject unpaidOrder(StubServer server, StubServer.Request r) {
        JsonObject user = server.user(r);
        for (JsonElement e : server.list("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (user != null && order.get("userId").equals(user.get("id")) && order.get("id").getAsString().equals(r.field("orderId"))
                    && "unpaid".equals(order.get("status").getAsString())) {
                return order;
            }
        }
        return null;
    }

    private static JsonObject exchangeCode(StubServer server, String code) {
        for (JsonElement e : server.list("exchangeCodes")) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(String.valueOf(code).trim())) return e.getAsJsonObject();
        }
        return null;
    }
}
