/*
 * Part of the app API replacement (AppServer): courses, orders and coupons (the paths of the
 * com.belveren.student api package). The study centre (the user's courses, recent lessons, pinned
 * courses), public courses with free sign-up, the course centre with its chapters and lessons, the
 * lesson buttons (live room, replay, video, assistant), orders with their state and purchase ids,
 * and coupons by state. An order is paid only when the pay server (set by withPay) says so.
 */
package stubserver.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.pay.PayServer;

import static stubserver.app.AppServer.map;
import static stubserver.app.AppServer.str;

class CourseService {
    static final int UNPAID = 1, PAID = 2, CANCELLED = 3;
    /** The order type of these courses (good courses: their orders pay at the cashier desk). */
    static final int GOOD_COURSE = 15;
    private final AppServer server;
    PayServer pay;

    CourseService(AppServer server) {
        this.server = server;
    }

    Object handle(AppServer.Call c) {
        switch (c.path) {
            case "/study-center/recent-courses":
                return recent(c);
            case "/study-center/all-courses":
                return allCourses(c);
            case "/study-center/set-top":
            case "/study-center/cancel-top": {
                JsonObject course = owned(c, c.get("number"));
                JsonArray top = c.user().getAsJsonArray("top_courses");
                JsonPrimitive number = course.getAsJsonPrimitive("number");
                top.remove(number);
                if (c.path.endsWith("set-top")) top.add(number);
                return map();
            }
            case "/public-courses/subjects":
                return server.seedArray("public_subjects");
            case "/public-courses/list":
                return publicCourses(c);
            case "/public-courses/register": {
                JsonObject course = course(c.get("number"));
                if (has(c.user(), course)) throw new AppServer.Fail(AppServer.ERR, "你已报名该课程");
                if (!course.get("isFree").getAsBoolean()) throw new AppServer.Fail(AppServer.ERR, "该课程需购买后学习");
                c.user().getAsJsonArray("courses").add(course.get("number"));
                JsonObject order = new JsonObject();
                order.addProperty("number", String.valueOf(System.currentTimeMillis()));
                order.addProperty("uid", c.uid());
                order.add("course", course.get("number"));
                order.addProperty("purchaseId", 0);
                order.addProperty("status", 1);
                order.addProperty("payPrice", 0);
                order.addProperty("createTime", System.currentTimeMillis() / 1000);
                order.addProperty("expireMinutes", 0);
                server.seedArray("orders").add(order);
                return map();
            }
            case "/clazz-room/course-center":
                return courseCenter(c, owned(c, c.get("cellClazzNumber")));
            case "/clazz-room/lessons": {
                JsonObject course = owned(c, c.get("cellClazzNumber"));
                Map<String, Object> page = lessonPage(c, course, c.opt("cellChapterNumber", ""), c.num("cursor", 0), c.num("size", 20));
                page.put("cellClazzNumber", c.get("cellClazzNumber"));
                page.put("cellChapterNumber", c.opt("cellChapterNumber", ""));
                return page;
            }
            case "/clazz-room/assistant":
                return teacher(c.get("assistantNumber"));
            case "/clazz-room/share-info":
                return shareInfo(course(c.get("cellClazzNumber")));
            case "/clazz-room/can-be-comment":
                return map("canBeComment", order(c, c.get("orderNumber")).get("status").getAsInt() == PAID);
            case "/clazz-room/button-url":
                return buttonUrl(c);
            case "/clazz-room/download-list":
                return downloadList(c, owned(c, c.get("cellSubClazzNumber")));
            case "/clazz-room/download-status": {
                List<Object> items = new ArrayList<>();
                for (String number : c.get("courseNumbers").split(",")) {
                    JsonObject course = course(number.trim());
                    boolean mine = c.user != null && has(c.user, course);
                    items.add(map("course_number", number.trim(), "is_expired", expired(course), "status", mine ? 1 : 0, "is_refuned", mine ? 0 : 1));
                }
                return map("items", items);
            }
            case "/clazz-room/material-info": {
                JsonObject lesson = lessonBySection(c);
                String id = String.valueOf(lesson.get("sectionId").getAsInt());
                return map("code", 1, "message", "", "result", map("name", "讲义-" + str(lesson, "name") + ".pdf",
                        "size", ContentService.notes(str(lesson, "name")).length, "fid", id, "download_url", "https://web.example/files/notes-" + id + ".pdf"));
            }
            case "/courses/replay/video-info":
            case "/courses/video/video-info":
                return videoInfo(c, lessonBySection(c), c.path.contains("replay"));
            case "/orders/list":
                return orders(c);
            case "/orders/purchase-id": {
                JsonObject order = order(c, c.get("orderNumber"));
                if (status(order) != UNPAID) throw new AppServer.Fail(AppServer.ERR, "订单状态不可支付");
                return map("purchaseId", order.get("purchaseId").getAsLong(), "reOrderScheme", "", "userKey", "");
            }
            case "/orders/detail": {
                JsonObject order = order(c, c.get("orderNumber"));
                String number = str(order, "number");
                return map("status", status(order), "payPrice", fen(order.get("payPrice")), "isQuestion", 0,
                        "orderDetailScheme", "bjhljinyou://o.c?a=orderDetail&orderNumber=" + number,
                        "classDetailScheme", "bjhljinyou://o.c?a=classroomCellCourseDetail&cellClazzNumber=" + str(course(str(order, "course")), "clazzNumber"),
                        "reOrderScheme", "");
            }
            case "/coupon/category-count": {
                int[] counts = new int[3];
                for (JsonObject q : coupons(c)) counts[couponState(q)]++;
                return map("unuseTotal", counts[0], "usedTotal", counts[1], "pastTotal", counts[2]);
            }
            case "/coupon/list": {
                int state = c.num("couponStatus", 0);
                List<Object> items = new ArrayList<>();
                for (JsonObject q : coupons(c)) {
                    if (couponState(q) != state) continue;
                    items.add(map("couponMoney", fen(q.get("couponMoney")), "suitPrice", fen(q.get("suitPrice")), "number", q.get("number"),
                            "couponActiveNumber", q.get("number"), "name", q.get("name"), "beginTime", time(q.get("beginTime").getAsLong()),
                            "endTime", time(q.get("endTime").getAsLong()), "tips", q.get("tips"), "scheme", "", "createTime", time(q.get("beginTime").getAsLong())));
                }
                return page(c, items);
            }
            default:
                return null;
        }
    }

    // ---- lookups

    JsonObject course(String number) {
        for (JsonElement e : server.seedArray("courses")) {
            JsonObject o = e.getAsJsonObject();
            if (number.equals(str(o, "number")) || number.equals(str(o, "number").replaceAll("\\D", "")) || number.equals(str(o, "clazzNumber")) || number.equals(str(o, "subClazzNumber"))) return o;
        }
        throw new AppServer.Fail(AppServer.ERR, "课程不存在");
    }

    static boolean has(JsonObject user, JsonObject course) {
        return user.getAsJsonArray("courses").contains(course.get("number"));
    }

    private JsonObject owned(AppServer.Call c, String number) {
        JsonObject course = course(number);
        if (!has(c.user(), course)) throw new AppServer.Fail(AppServer.ERR, "你还没有报名该课程");
        return course;
    }

    static boolean expired(JsonObject course) {
        return course.get("deadline").getAsLong() * 1000 < System.currentTimeMillis();
    }

    private List<JsonObject> lessons(JsonObject course, String chapter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.seedArray("lessons")) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "course").equals(str(course, "number")) && (chapter.isEmpty() || str(l, "chapter").equals(chapter))) list.add(l);
        }
        return list;
    }

    private Map<String, Object> teacher(String number) {
        for (JsonElement e : server.seedArray("teachers")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "number").equals(number)) {
                return map("displayName", t.get("displayName"), "number", t.get("number"), "avatarUrl", t.get("avatarUrl"),
                        "mobile", t.get("mobile"), "weixinNumber", t.get("weixinNumber"), "weixinQrcodeUrl", t.get("weixinQrcodeUrl"));
            }
        }
        throw new AppServer.Fail(AppServer.ERR, "老师不存在");
    }

    private List<Object> masters(JsonObject course) {
        List<Object> list = new ArrayList<>();
        for (JsonElement n : course.getAsJsonArray("master")) list.add(teacher(n.getAsString()));
        return list;
    }

    static String time(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(seconds * 1000));
    }

    /** Paging by cursor (an offset): 10 a page. */
    private static Map<String, Object> page(AppServer.Call c, List<Object> all) {
        int cursor = c.num("cursor", 0), size = 10;
        List<Object> items = all.subList(Math.min(cursor, all.size()), Math.min(cursor + size, all.size()));
        return map("pager", map("hasMore", cursor + size < all.size(), "cursor", cursor + size, "status", 0,
                "legacyPage", cursor / size + 1, "total", all.size()), "items", new ArrayList<>(items));
    }

    // ---- lessons and buttons

    private static String lessonStatus(JsonObject lesson) {
        switch (str(lesson, "state")) {
            case "live": return "直播中";
            case "replay": return "已结束";
            case "video": return "视频课";
            default: return "未开始";
        }
    }

    private static Map<String, Object> button(JsonObject course, JsonObject lesson) {
        if (expired(course)) return map("type", 5, "text", "已过期", "url", "");
        switch (str(lesson, "state")) {
            case "live": return map("type", 1, "text", "进入直播", "url", "");
            case "replay": return map("type", 2, "text", "看回放", "url", "");
            case "video": return map("type", 3, "text", "观看视频", "url", "");
            case "h5": return map("type", 3, "text", "去练习", "url", "");
            case "assistant": return map("type", 5, "text", "联系助教", "url", "");
            default: return map("type", 0, "text", "未开始", "url", "");
        }
    }

    private Map<String, Object> lessonItem(JsonObject course, JsonObject l) {
        long begin = l.get("beginTime").getAsLong(), end = begin + l.get("lengthMinute").getAsLong() * 60;
        return map("name", l.get("name"), "time", time(begin), "idx", l.get("idx"), "cellClazzLessonNumber", l.get("cellClazzLessonNumber"),
                "cellChapterNumber", l.get("chapter"), "beginTime", time(begin), "endTime", time(end),
                "lengthMinute", l.get("lengthMinute"), "strStatus", lessonStatus(l), "entityType", l.get("entityType"),
                "regular", 1, "courseType", course.get("courseType"), "button", button(course, l));
    }

    private Map<String, Object> lessonPage(AppServer.Call c, JsonObject course, String chapter, int cursor, int size) {
        List<JsonObject> all = lessons(course, chapter);
        List<Object> items = new ArrayList<>();
        for (int i = cursor; i < Math.min(all.size(), cursor + size); i++) items.add(lessonItem(course, all.get(i)));
        return map("pager", map("cursor", cursor + size, "size", size, "hasMore", cursor + size < all.size()), "items", items);
    }

    private Object buttonUrl(AppServer.Call c) {
        JsonObject lesson = null;
        for (JsonElement e : server.seedArray("lessons")) {
            if (str(e.getAsJsonObject(), "cellClazzLessonNumber").equals(c.get("cellClazzLessonNumber"))) lesson = e.getAsJsonObject();
        }
        if (lesson == null) throw new AppServer.Fail(AppServer.ERR, "课节不存在");
        JsonObject course = owned(c, str(lesson, "course"));
        if (expired(course)) throw new AppServer.Fail(AppServer.ERR, "课程已过有效期");
        int type = c.num("buttonType", 0);
        if (type != (Integer) button(course, lesson).get("type")) throw new AppServer.Fail(AppServer.ERR, "课节状态已变化，请刷新");
        JsonObject user = c.user();
        long now = System.currentTimeMillis() / 1000;
        // a replay or video is signed for the playback cloud with the partner's key
        JsonObject partner = server.seed.getAsJsonObject("playback_partner");
        String sign = !downloadable(lesson) ? str(lesson, "sign") : AppServer.md5("id=" + str(lesson, "roomNumber") + "&user_number=" + c.uid()
                + "&timestamp=" + now + "&expires_in=7200&partner_id=" + partner.get("id").getAsLong() + "&key=" + str(partner, "key"));
        Map<String, Object> liveInfo = map("partnerId", server.seed.get("live_partner_id"), "roomNumber", lesson.get("roomNumber"),
                "fid", "", "sign", sign, "courseNumber", course.get("number"), "userAvatar", str(user, "avatar"),
                "userName", str(user, "display_name"), "userNumber", String.valueOf(c.uid()), "userRole", 0, "expiresIn", 7200,
                "timestamp", now, "coverUrl", course.get("cover"), "isEncrypted", 0, "lessonId", String.valueOf(lesson.get("sectionId").getAsInt()));
        Map<String, Object> advisory = teacher(str(course, "assistant"));
        return map("url", map("app", lesson.has("app") ? str(lesson, "app") : "", "pc", "", "m", "", "token", "", "isPureVideoRoom", "7002".equals(str(lesson, "roomNumber")),
                "liveInfo", liveInfo, "extraData", map("advisoryInfo", advisory, "shareInfo", shareInfo(course))));
    }

    private Map<String, Object> shareInfo(JsonObject course) {
        Map<String, Object> one = map("title", course.get("name"), "content", course.get("arrangement"),
                "url", "https://web.example/course/" + str(course, "number"), "coverUrl", course.get("cover"));
        return map("weixinFriend", one, "weixinTimeline", one, "qq", one, "qzone", one, "weibo", one, "mail", one, "sms", one, "link", one);
    }

    // ---- study centre and public courses

    private Object recent(AppServer.Call c) {
        List<Object> list = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement n : c.user().getAsJsonArray("courses")) {
            JsonObject course = course(n.getAsString());
            JsonObject next = null;
            for (JsonObject l : lessons(course, "")) {
                if (next == null || Math.abs(l.get("beginTime").getAsLong() - now) < Math.abs(next.get("beginTime").getAsLong() - now)) next = l;
            }
            if (next == null) continue;
            list.add(map("type", button(course, next).get("type"), "orderNumber", orderNumberOf(c, course), "entityNumber", next.get("sectionId"),
                    "cellClazzNumber", course.get("clazzNumber"), "courseNumber", course.get("number"), "courseName", course.get("name"),
                    "subjectId", course.get("subjectId"), "subjectName", course.get("subjectName"),
                    "lessonNumber", next.get("cellClazzLessonNumber"), "lessonTime", time(next.get("beginTime").getAsLong()),
                    "lessonStatus", button(course, next).get("type"), "lessonStatusStr", lessonStatus(next),
                    "courseType", course.get("courseType"), "masterTeachers", masters(course),
                    "assistantTeacher", new Object[]{teacher(str(course, "assistant"))}));
        }
        return map("count", list.size(), "courseList", list);
    }

    private String orderNumberOf(AppServer.Call c, JsonObject course) {
        for (JsonElement e : server.seedArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("uid").getAsLong() == c.uid() && str(o, "course").equals(str(course, "number"))) return str(o, "number");
        }
        return "";
    }

    private Object allCourses(AppServer.Call c) {
        int type = c.num("type", 0), page = Math.max(1, c.num("page", 1)), size = Math.max(1, c.num("pageSize", 10));
        JsonArray top = c.user().getAsJsonArray("top_courses");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement n : c.user().getAsJsonArray("courses")) {
            JsonObject course = course(n.getAsString());
            if (type != 0 && course.get("courseType").getAsInt() != type) continue;
            if (top.contains(course.get("number"))) mine.add(0, course); else mine.add(course);
        }
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            JsonObject course = mine.get(i);
            boolean expired = expired(course);
            int count = lessons(course, "").size();
            items.add(map("courseNumber", course.get("number"), "clazzNumber", course.get("clazzNumber"), "courseName", course.get("name"),
                    "subject_tag", course.get("subjectName"), "cell_chapter_number", course.getAsJsonArray("chapters").get(0).getAsJsonObject().get("cellChapterNumber"),
                    "expire_time", time(course.get("deadline").getAsLong()), "is_expired", expired, "is_refunded", 0,
                    "is_top", top.contains(course.get("number")), "jinyou_new_order_id", 0, "last_learn", "", "last_learn_lesson_number", "",
                    "tip", map("count", map("color", "#9D9D9E", "text", "共" + count + "节"),
                            "expire", map("color", expired ? "#F14A41" : "#9D9D9E", "text", (expired ? "已于" : "有效期至") + time(course.get("deadline").getAsLong()))),
                    "masterTeachers", masters(course), "assistantTeacher", new Object[]{teacher(str(course, "assistant"))}));
        }
        return map("pager", map("page", page, "next_page", page + 1, "pageSize", size, "has_more", page * size < mine.size()), "items", items);
    }

    private Object publicCourses(AppServer.Call c) {
        int subject = c.num("subjectId", 0), page = Math.max(1, c.num("page", 1)), size = Math.max(1, c.num("pageSize", 10));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.seedArray("courses")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("public").getAsBoolean() && (subject == 0 || o.get("subjectId").getAsInt() == subject)) found.add(o);
        }
        List<Object> courses = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JsonObject o = found.get(i);
            int price = (int) o.get("price").getAsDouble();
            courses.add(map("number", Long.parseLong(str(o, "number").replaceAll("\\D", "")), "name", o.get("name"),
                    "isBuy", c.user != null && has(c.user, o), "price", price, "cover", o.get("cover"),
                    "student_count_str", "已报名", "schedule_count", lessons(o, "").size() + "节", "time_summary", o.get("arrangement"),
                    "course_type_str", o.get("courseType").getAsInt() == 1 ? "直播课" : "视频课", "detail_url", "https://web.example/course/" + str(o, "number"),
                    "teacher_name", masters(o).isEmpty() ? "" : ((Map<?, ?>) masters(o).get(0)).get("displayName"),
                    "course_price", map("now", map("value", price, "type", price == 0 ? "free" : "normal"), "other", map("value", price, "type", "normal")),
                    "masterTeachers", masters(o), "assistantTeacher", new Object[]{teacher(str(o, "assistant"))}));
        }
        return map("pager", map("page", page, "next_page", page + 1, "pageSize", size, "has_more", page * size < found.size()), "courses", courses);
    }

    private Object courseCenter(AppServer.Call c, JsonObject course) {
        List<Object> chapters = new ArrayList<>();
        for (JsonElement ch : course.getAsJsonArray("chapters")) chapters.add(ch);
        List<JsonObject> all = lessons(course, "");
        long now = System.currentTimeMillis() / 1000;
        JsonObject next = null;
        for (JsonObject l : all) if (l.get("beginTime").getAsLong() + l.get("lengthMinute").getAsLong() * 60 > now && next == null) next = l;
        Map<String, Object> recent = null;
        if (next != null) {
            recent = lessonItem(course, next);
            recent.put("chapterIdx", 1);
        }
        List<Object> recommend = new ArrayList<>();
        for (JsonElement e : server.seedArray("courses")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("public").getAsBoolean() && !has(c.user(), o)) {
                recommend.add(map("name", o.get("name"), "arrangement", o.get("arrangement"), "coverUrl", o.get("cover"),
                        "scheme", "https://web.example/course/" + str(o, "number")));
            }
        }
        return map("course", map("name", course.get("name"), "arrangement", course.get("arrangement"), "cellClazzNumber", course.get("clazzNumber"),
                        "chapterMode", chapters.size() > 1 ? 1 : 0, "orderNumber", orderNumberOf(c, course),
                        "deadline", time(course.get("deadline").getAsLong()), "coverUrl", course.get("cover"), "qrcode", course.get("qrcode"),
                        "lessonCount", all.size()),
                "teacher", map("assistantTeacher", teacher(str(course, "assistant")), "masterTeachers", masters(course)),
                "lesson", map("recent", recent, "chapter", chapters.size() > 1 ? chapters : new ArrayList<>(), "list", lessonPage(c, course, "", 0, 10),
                        "additional", new ArrayList<>(), "recommend", recommend));
    }

    // ---- downloads

    private static final String FILES = "https://files.liveplay.example";
    private static final java.io.File PLAYER_DATA = new java.io.File("stubs/server/stubserver/player/data");

    private JsonObject lessonBySection(AppServer.Call c) {
        for (JsonElement e : server.seedArray("lessons")) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "sectionId").equals(c.get("sectionId"))) {
                owned(c, str(l, "course"));
                return l;
            }
        }
        throw new AppServer.Fail(AppServer.ERR, "课节不存在");
    }

    private static boolean downloadable(JsonObject lesson) {
        return str(lesson, "state").equals("replay") || str(lesson, "state").equals("video");
    }

    private Object downloadList(AppServer.Call c, JsonObject course) {
        long size = new java.io.File(PLAYER_DATA, "video.mp4").length();
        List<Object> chapters = new ArrayList<>();
        for (JsonElement ch : course.getAsJsonArray("chapters")) {
            JsonObject chapter = ch.getAsJsonObject();
            List<Object> schedules = new ArrayList<>();
            for (JsonObject l : lessons(course, str(chapter, "cellChapterNumber"))) {
                if (!downloadable(l)) continue;
                // a lesson is its section; its files are those of its room, signed for this user
                schedules.add(map("number", String.valueOf(l.get("sectionId").getAsInt()), "entityNumber", str(l, "roomNumber"),
                        "title", l.get("name"), "index", l.get("idx"), "length", l.get("lengthMinute").getAsInt() * 60,
                        "entityType", l.get("entityType"), "isEncrypted", 0, "sign", AppServer.md5(str(l, "roomNumber") + "_" + c.uid()), "token", "",
                        "partnerId", server.seed.get("live_partner_id"), "label", "", "audition", 0, "mediaSize", size));
            }
            if (schedules.isEmpty()) continue;
            chapters.add(map("index", chapter.get("idx"), "number", chapter.get("cellChapterNumber"), "title", chapter.get("name"),
                    "displayTitle", chapter.get("name"), "showTitle", true, "collapsible", true, "schedules", schedules));
        }
        return map("title", course.get("name"), "coverUrl", course.get("cover"), "userNumber", String.valueOf(c.uid()),
                "expireTime", course.get("deadline").getAsLong(), "partnerId", server.seed.get("live_partner_id"),
                "number", course.get("number"), "playList", chapters);
    }

    /** The lesson's video (the player data's MP4 on the file host) and, for a replay, its signal package. */
    private Object videoInfo(AppServer.Call c, JsonObject lesson, boolean replay) {
        if (!downloadable(lesson)) throw new AppServer.Fail(AppServer.ERR, "该课节暂无回放");
        long size = new java.io.File(PLAYER_DATA, "video.mp4").length();
        Map<String, Object> playInfo = map();
        for (String d : new String[]{"low", "high", "superHD"}) playInfo.put(d, map("url", FILES + "/media/video.mp4", "size", size, "definition", d));
        Map<String, Object> packageInfo = map("package_url", "", "package_md5", "", "package_size", 0);
        if (replay) {
            byte[] pack = signalPackage(new java.io.File(PLAYER_DATA, "room"));
            packageInfo = map("package_url", FILES + "/room/" + str(lesson, "roomNumber") + "/package.tar.gz",
                    "package_md5", AppServer.md5(pack), "package_size", pack.length);
        }
        return map("code", 1, "message", "", "result", map("package_info", packageInfo,
                "video_info", map("video_id", String.valueOf(lesson.get("sectionId").getAsInt()), "duration", lesson.get("lengthMinute").getAsInt() * 60, "play_info", playInfo)));
    }

    /** The signal package as the file host packs it (sorted entries, no times), for its MD5. */
    private static byte[] signalPackage(java.io.File dir) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (org.apache.commons.compress.archivers.tar.TarArchiveOutputStream tar = new org.apache.commons.compress.archivers.tar.TarArchiveOutputStream(
                new org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream(bytes))) {
            java.io.File[] files = dir.listFiles();
            java.util.Arrays.sort(files);
            for (java.io.File f : files) {
                org.apache.commons.compress.archivers.tar.TarArchiveEntry entry = new org.apache.commons.compress.archivers.tar.TarArchiveEntry(f, f.getName());
                entry.setModTime(0);
                tar.putArchiveEntry(entry);
                tar.write(java.nio.file.Files.readAllBytes(f.toPath()));
                tar.closeArchiveEntry();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    // ---- orders and coupons

    private JsonObject order(AppServer.Call c, String number) {
        for (JsonElement e : server.seedArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "number").equals(number) && o.get("uid").getAsLong() == c.uid()) return o;
        }
        throw new AppServer.Fail(AppServer.ERR, "订单不存在");
    }

    /** The seed status 0 is unpaid; it turns paid when the pay server says so, cancelled when it lapses. */
    private int status(JsonObject o) {
        int status = o.get("status").getAsInt();
        if (status == 0) {
            long purchase = o.get("purchaseId").getAsLong();
            if (pay != null && pay.isPaid(purchase)) {
                o.addProperty("status", 1);
                JsonObject user = server.users.get(o.get("uid").getAsLong());
                if (!user.getAsJsonArray("courses").contains(o.get("course"))) user.getAsJsonArray("courses").add(o.get("course"));
                return PAID;
            }
            return expireAt(o) < System.currentTimeMillis() ? CANCELLED : UNPAID;
        }
        return status == 1 ? PAID : CANCELLED;
    }

    /** Unpaid seed orders lapse expireMinutes after the server started (so a run always sees them open). */
    private long expireAt(JsonObject o) {
        if (!o.has("expireAt")) o.addProperty("expireAt", System.currentTimeMillis() + o.get("expireMinutes").getAsLong() * 60000);
        return o.get("expireAt").getAsLong();
    }

    /** The app reads prices in fen; the seed keeps yuan. */
    private static int fen(JsonElement yuan) {
        return (int) Math.round(yuan.getAsDouble() * 100);
    }

    private Object orders(AppServer.Call c) {
        int select = c.num("select", 0);
        int want = select == 1 ? PAID : select == 2 ? UNPAID : select == 3 ? CANCELLED : 0;
        List<Object> items = new ArrayList<>();
        JsonArray all = server.seedArray("orders");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject o = all.get(i).getAsJsonObject();
            if (o.get("uid").getAsLong() != c.uid()) continue;
            int status = status(o);
            if (want != 0 && status != want) continue;
            JsonObject course = course(str(o, "course"));
            String number = str(o, "number");
            List<String> schemes = new ArrayList<>();
            if (status == UNPAID) schemes.add("bjhljinyou://o.c?a=goPay&orderNumber=" + number + "&courseType=" + GOOD_COURSE);
            schemes.add("bjhljinyou://o.c?a=orderDetail&orderNumber=" + number);
            Map<String, Object> courseItem = map("number", course.get("number"), "name", course.get("name"), "clazzNumber", course.get("clazzNumber"),
                    "subClazzNumber", course.get("subClazzNumber"), "lessonWay", course.get("lessonWay"), "lessonCount", lessons(course, "").size(),
                    "beginTime", time(course.get("beginTime").getAsLong()), "endTime", time(course.get("endTime").getAsLong()),
                    "price", String.valueOf(course.get("price").getAsDouble()), "arrangement", course.get("arrangement"),
                    "type", GOOD_COURSE, "masterTeachers", masters(course),
                    "assistantTeachers", new Object[]{teacher(str(course, "assistant"))});
            items.add(map("orderBase", map("number", number, "createTime", time(o.get("createTime").getAsLong()), "status", status,
                            "expireTime", status == UNPAID ? time(expireAt(o) / 1000) : "", "payPrice", fen(o.get("payPrice")),
                            "courseType", GOOD_COURSE, "clazzNumber", course.get("clazzNumber")),
                    "course", courseItem, "courses", new Object[]{courseItem}, "schemes", schemes));
        }
        return page(c, items);
    }

    private List<JsonObject> coupons(AppServer.Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.seedArray("coupons")) if (e.getAsJsonObject().get("uid").getAsLong() == c.uid()) list.add(e.getAsJsonObject());
        return list;
    }

    /** 0 unused, 1 used, 2 expired. */
    private static int couponState(JsonObject q) {
        if (q.get("used").getAsBoolean()) return 1;
        return q.get("endTime").getAsLong() * 1000 < System.currentTimeMillis() ? 2 : 0;
    }
}
