/*
 * Part of the app API replacement (AppServer): the question bank (/questions/...). Exam categories
 * and the user's choice, home statistics, chapters, knowledge points, practices created from the
 * seed questions (type, amount, only-new), answers synced and submitted, scores, practice records,
 * papers by source with their purchase state, the wrong book and favourites, activation codes.
 * Permission comes from what the user bought: bought_minors in the seed, or an activation code.
 */
package stubserver.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.app.AppServer.map;
import static stubserver.app.AppServer.str;

/**
 * Dispatches each /questions/ call on the path after that prefix, reading categories, chapters,
 * questions, papers and codes from the seed, and returns null for other paths. Practices, the
 * wrong book, favourites, per-topic answer counts and last knowledge ids live only in this
 * object's maps, which all users share and which are filtered by uid. A practice takes its topics
 * from a chapter or section filter or from a paper's groups, and a case question is answered
 * through its sub-question ids. A practice can be submitted once: that counts each answered topic,
 * files the wrong ones, and scores against paper_score or out of 100, passing at 60 percent.
 */
class QuestionService {
    private final AppServer server;
    private final Map<Integer, Practice> practices = new LinkedHashMap<>();
    /** Per topic id: {answered, right} over all users. */
    private final Map<Integer, int[]> stats = new HashMap<>();
    private final List<Entry> wrongs = new ArrayList<>();
    private final List<Entry> favorites = new ArrayList<>();
    private final Map<Long, Integer> lastKnowledge = new HashMap<>();

    static class Practice {
        int id, minor, source, mode, chapter, material, position, answerTime, status, right;
        long uid;
        String name, created;
        double score;
        boolean pass;
        List<Integer> topics = new ArrayList<>();
        Map<Integer, String> answers = new LinkedHashMap<>();
    }

    /** An entry of the wrong book or the favourites. */
    static class Entry {
        int id, topic, practice;
        long uid;
    }

    QuestionService(AppServer server) {
        this.server = server;
    }

    Object handle(AppServer.Call c) {
        if (!c.path.startsWith("/questions/")) return null;
        switch (c.path.substring(10)) {
            case "/category/list": {
                List<Object> majors = new ArrayList<>();
                for (JsonObject m : majors()) majors.add(map("id", m.get("id"), "name", m.get("name"), "children", m.get("minors")));
                return map("list", majors);
            }
            case "/category/grouped-list": {
                List<Object> groups = new ArrayList<>();
                for (JsonElement g : server.seedArray("categories")) {
                    List<Object> majors = new ArrayList<>();
                    for (JsonElement m : g.getAsJsonObject().getAsJsonArray("majors")) {
                        List<Object> minors = new ArrayList<>();
                        for (JsonElement n : m.getAsJsonObject().getAsJsonArray("minors")) {
                            // type 1: a subject the user can pick (CategoryListFragment draws type 0 as a heading)
                            minors.add(map("id", n.getAsJsonObject().get("id"), "name", n.getAsJsonObject().get("name"), "type", 1));
                        }
                        majors.add(map("id", m.getAsJsonObject().get("id"), "name", m.getAsJsonObject().get("name"), "children", minors));
                    }
                    groups.add(map("tag_name", g.getAsJsonObject().get("tag_name"), "children", majors));
                }
                return map("list", groups);
            }
            case "/my/category_list": {
                JsonObject u = c.user();
                int major = u.get("major_category_id").getAsInt();
                List<Object> list = new ArrayList<>();
                for (JsonElement id : u.getAsJsonArray("minor_category_ids")) {
                    list.add(map("id", id.getAsInt(), "name", str(minor(id.getAsInt()), "name"), "major_category_id", major));
                }
                return map("major_category_id", major, "major_category_name", major == 0 ? "" : str(major(major), "name"), "list", list);
            }
            case "/my/submit_category": {
                JsonObject major = major(c.num("major_category_id", 0));
                JsonArray ids = new JsonArray();
                for (String id : c.get("minor_category_ids").split(",")) {
                    JsonObject n = minor(Integer.parseInt(id.trim()));
                    if (!major.getAsJsonArray("minors").contains(n)) throw new AppServer.Fail(AppServer.ERR, "科目不属于该考试");
                    ids.add(n.get("id"));
                }
                c.user().addProperty("major_category_id", major.get("id").getAsInt());
                c.user().add("minor_category_ids", ids);
                return map();
            }
            case "/homepage/banners":
                return server.seedArray("banners");
            case "/homepage/index":
                return homepage(c, c.num("minor_category_id", 0));
            case "/knowledge-item/list":
            case "/knowledge/list": {
                List<JsonElement> list = new ArrayList<>();
                for (JsonElement k : server.seedArray("knowledge")) {
                    if (k.getAsJsonObject().get("minor").getAsInt() == c.num("minor_category_id", 0)) list.add(k);
                }
                return map("list", list);
            }
            case "/knowledge-item/sync":
                lastKnowledge.put(c.uid(), c.num("id", 0));
                return map();
            case "/chapter/list":
                return chapters(c);
            case "/topic/list":
                return questionList(newPractice(c, false), true);
            case "/practice/create-for-chapter-or-section": {
                Practice p = newPractice(c, true);
                return questionList(p, false);
            }
            case "/practice/sync": {
                Practice p = practice(c);
                int topic = c.num("topic_id", 0);
                if (!flatTopics(p).contains(topic)) throw new AppServer.Fail(AppServer.ERR, "题目不在练习中");
                p.answers.put(topic, c.opt("answer", ""));
                p.answerTime = c.num("answer_time", p.answerTime);
                return map();
            }
            case "/practice/full-sync": {
                Practice p = practice(c);
                storeAnswers(p, c.get("topic_list"));
                p.answerTime = c.num("answer_time", p.answerTime);
                p.position = c.num("position", p.position);
                return map();
            }
            case "/practice/full-submit":
                return submit(c);
            case "/favorite/add": {
                Practice p = practice(c);
                int topic = c.num("topic_id", 0);
                if (!flatTopics(p).contains(topic)) throw new AppServer.Fail(AppServer.ERR, "题目不在练习中");
                if (find(favorites, c.uid(), topic) == null) favorites.add(entry(c.uid(), topic, p.id, favorites));
                return map();
            }
            case "/favorite/cancel": {
                Entry e = find(favorites, c.uid(), c.num("topic_id", 0));
                if (e == null) throw new AppServer.Fail(AppServer.ERR, "未收藏该题");
                favorites.remove(e);
                return map();
            }
            case "/material/list":
                return materials(c);
            case "/material/practice": {
                JsonObject m = material(c.num("material_id", 0));
                checkAccess(c, m);
                return map("practice_id", paperPractice(c, m, c.num("mode", 2)).id);
            }
            case "/practice/redo": {
                Practice old = practice(c);
                Practice p = old.material > 0 ? paperPractice(c, material(old.material), old.mode) : copy(old);
                return map("practice_id", p.id);
            }
            case "/practice/detail": {
                Practice p = practice(c);
                return p.material > 0 && p.source != 1 ? paperModel(p) : questionList(p, false);
            }
            case "/practice/list":
                return records(c);
            case "/paper/list": {
                int minor = c.num("minor_category_id", 0), tag = c.num("tag", 0);
                List<Object> list = new ArrayList<>();
                for (JsonObject m : materialsOf(minor)) {
                    int source = m.get("source").getAsInt();
                    if (source == 1 || (tag != 0 && source != tag)) continue;
                    list.add(map("id", m.get("id"), "name", m.get("name"), "level", 2, "has_opened", opened(m), "open_time", m.get("open_time")));
                }
                return map("has_purchased", permission(c.user(), minor) == 1, "list", list);
            }
            case "/paper/detail": {
                Practice p = new Practice();
                JsonObject m = material(c.num("paper_id", 0));
                fillFromMaterial(p, m);
                Map<String, Object> paper = paperModel(p);
                return map("paper", paper, "practice_id", 0);
            }
            case "/practice/create-for-paper": {
                JsonObject m = material(c.num("paper_id", 0));
                checkAccess(c, m);
                Practice p = paperPractice(c, m, c.num("mode", 2));
                return map("paper", paperModel(p), "practice_id", p.id);
            }
            case "/my/buy": {
                int minor = c.num("minor_category_id", -1);
                if (minor == -1) minor = currentMinor(c.user());
                JsonObject access = server.seed.getAsJsonObject("paper_access").getAsJsonObject(String.valueOf(minor));
                if (access == null) throw new AppServer.Fail(AppServer.ERR, "该科目暂无题库");
                int state = permission(c.user(), minor);
                return map("category_name", access.get("category_name"), "price", access.get("price"), "pay_url", access.get("pay_url"),
                        "has_purchased", state != 0, "health", !materialsOf(minor).isEmpty(), "is_expired", state == -1);
            }
            case "/category/courselist": {
                List<Object> list = new ArrayList<>();
                for (JsonElement n : major(c.num("major_category_id", 0)).getAsJsonArray("minors")) {
                    int id = n.getAsJsonObject().get("id").getAsInt();
                    JsonObject access = server.seed.getAsJsonObject("paper_access").getAsJsonObject(String.valueOf(id));
                    int state = permission(c.user(), id);
                    list.add(map("id", id, "name", n.getAsJsonObject().get("name"), "has_purchased", state != 0, "is_expired", state == -1,
                            "course_info", map("price", access.get("price"), "pay_url", access.get("pay_url"))));
                }
                return map("list", list);
            }
            case "/paper/activate":
                for (JsonElement e : server.seedArray("activation_codes")) {
                    JsonObject code = e.getAsJsonObject();
                    if (str(code, "code").equalsIgnoreCase(c.get("code").trim())) {
                        if (code.has("used_by")) throw new AppServer.Fail(AppServer.ERR, "激活码已被使用");
                        code.addProperty("used_by", c.uid());
                        c.user().getAsJsonArray("bought_minors").add(code.get("minor"));
                        return map();
                    }
                }
                throw new AppServer.Fail(AppServer.ERR, "激活码无效");
            case "/topic/wrong_option": {
                List<Object> subjects = new ArrayList<>(), years = new ArrayList<>();
                for (JsonElement id : c.user().getAsJsonArray("minor_category_ids")) {
                    subjects.add(map("value", id.getAsString(), "text", str(minor(id.getAsInt()), "name")));
                }
                for (int y : new int[]{0, 2021, 2020}) years.add(map("value", String.valueOf(y), "text", y == 0 ? "全部" : y + "年"));
                return Arrays.asList(map("name", "科目", "list", subjects), map("name", "年份", "list", years));
            }
            case "/topic/wrong_list": {
                int minor = c.num("minor_category_id", 0), year = c.num("year", 0);
                List<Object> list = new ArrayList<>();
                for (JsonElement ch : server.seedArray("chapters")) {
                    JsonObject chapter = ch.getAsJsonObject();
                    if (chapter.get("minor").getAsInt() != minor) continue;
                    int amount = 0;
                    for (Entry e : wrongs) {
                        JsonObject q = question(e.topic);
                        if (e.uid == c.uid() && q.get("chapter").getAsInt() == chapter.get("id").getAsInt()
                                && (year == 0 || q.get("year").getAsInt() == year)) amount++;
                    }
                    if (amount > 0) list.add(map("chapter_id", chapter.get("id"), "name", chapter.get("name"), "amount", amount));
                }
                return map("list", list);
            }
            case "/topic/wrong_detail": {
                int chapter = c.num("chapter_id", 0), year = c.num("year", 0);
                List<Object> list = new ArrayList<>();
                for (Entry e : wrongs) {
                    JsonObject q = question(e.topic);
                    if (e.uid != c.uid() || q.get("chapter").getAsInt() != chapter || (year != 0 && q.get("year").getAsInt() != year)) continue;
                    Map<String, Object> item = item(q, practices.get(e.practice), c.uid());
                    item.put("answer", "");
                    list.add(item);
                }
                return map("name", chapterName(chapter), "list", list);
            }
            case "/wrong/list":
                return entryList(c, wrongs);
            case "/favorite/list":
                return entryList(c, favorites);
            case "/wrong/detail":
            case "/favorite/detail":
                return entryDetail(c, c.path.contains("wrong") ? wrongs : favorites);
            case "/wrong/sync": {
                int id = c.num("wrong_id", 0);
                for (Entry e : wrongs) {
                    if (e.id == id && e.uid == c.uid()) {
                        boolean right = right(question(e.topic), c.opt("answer", ""));
                        count(e.topic, right);
                        if (right) wrongs.remove(e);
                        return map("is_right", right);
                    }
                }
                throw new AppServer.Fail(AppServer.ERR, "错题不存在");
            }
            default:
                return null;
        }
    }

    // ---- categories and seed lookups

    private List<JsonObject> majors() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement g : server.seedArray("categories")) {
            for (JsonElement m : g.getAsJsonObject().getAsJsonArray("majors")) list.add(m.getAsJsonObject());
        }
        return list;
    }

    private JsonObject major(int id) {
        for (JsonObject m : majors()) if (m.get("id").getAsInt() == id) return m;
        throw new AppServer.Fail(AppServer.ERR, "考试类别不存在");
    }

    private JsonObject minor(int id) {
        for (JsonObject m : majors()) {
            for (JsonElement n : m.getAsJsonArray("minors")) if (n.getAsJsonObject().get("id").getAsInt() == id) return n.getAsJsonObject();
        }
        throw new AppServer.Fail(AppServer.ERR, "科目不存在");
    }

    private int currentMinor(JsonObject user) {
        JsonArray ids = user.getAsJsonArray("minor_category_ids");
        if (ids.size() == 0) throw new AppServer.Fail(AppServer.ERR, "请先选择考试科目");
        return ids.get(0).getAsInt();
    }

    JsonObject question(int id) {
        for (JsonElement e : server.seedArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("id").getAsInt() == id) return q;
            if (q.has("topic_list")) {
                for (JsonElement s : q.getAsJsonArray("topic_list")) {
                    if (s.getAsJsonObject().get("id").getAsInt() == id) {
                        JsonObject sub = s.getAsJsonObject().deepCopy();
                        for (String k : new String[]{"minor", "chapter", "section", "year", "knowledge", "level"}) sub.add(k, q.get(k));
                        sub.addProperty("parent", q.get("id").getAsInt());
                        return sub;
                    }
                }
            }
        }
        throw new AppServer.Fail(AppServer.ERR, "题目不存在");
    }

    private JsonObject material(int id) {
        for (JsonElement e : server.seedArray("materials")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        throw new AppServer.Fail(AppServer.ERR, "试卷不存在");
    }

    private List<JsonObject> materialsOf(int minor) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.seedArray("materials")) if (e.getAsJsonObject().get("minor").getAsInt() == minor) list.add(e.getAsJsonObject());
        return list;
    }

    // ---- purchase state

    /** 1 bought, -1 bought but expired, 0 never bought. */
    static int permission(JsonObject user, int minor) {
        for (JsonElement e : user.getAsJsonArray("bought_minors")) if (e.getAsInt() == minor) return 1;
        if (user.has("expired_minors")) for (JsonElement e : user.getAsJsonArray("expired_minors")) if (e.getAsInt() == minor) return -1;
        return 0;
    }

    private static boolean opened(JsonObject m) {
        String open = str(m, "open_time");
        return open.isEmpty() || open.compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())) <= 0;
    }

    private void checkAccess(AppServer.Call c, JsonObject m) {
        if (!opened(m)) throw new AppServer.Fail(AppServer.ERR, "试卷将于" + str(m, "open_time") + "开放");
        int state = permission(c.user(), m.get("minor").getAsInt());
        if (!m.get("is_free").getAsBoolean() && state != 1) throw new AppServer.Fail(AppServer.ERR, state == -1 ? "题库已过期，请续费" : "请先购买题库");
    }

    // ---- practices

    private Practice newPractice(AppServer.Call c, boolean keep) {
        Practice p = new Practice();
        p.uid = c.uid();
        p.minor = c.num("minor_category_id", 0);
        p.source = 1;
        p.mode = 2;
        int chapter = c.num("chapter_id", 0), section = c.num("section_id", -1), type = c.num("type", 0), amount = c.num("amount", 0);
        boolean onlyNew = "1".equals(c.p.get("only_new"));
        List<Integer> done = onlyNew ? answeredBy(p.uid) : new ArrayList<>();
        String name = "";
        for (JsonElement ch : server.seedArray("chapters")) {
            JsonObject chap = ch.getAsJsonObject();
            if (chap.get("id").getAsInt() == chapter) name = str(chap, "name");
            for (JsonElement s : chap.getAsJsonArray("sections")) {
                if (s.getAsJsonObject().get("id").getAsInt() == section) {
                    name = str(s.getAsJsonObject(), "name");
                    chapter = chap.get("id").getAsInt();
                }
            }
        }
        if (name.isEmpty()) throw new AppServer.Fail(AppServer.ERR, "章节不存在");
        for (JsonElement e : server.seedArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("minor").getAsInt() != p.minor || q.get("chapter").getAsInt() != chapter) continue;
            if (section > 0 && q.get("section").getAsInt() != section) continue;
            if (type > 0 && q.get("type").getAsInt() != type) continue;
            if (onlyNew && done.contains(q.get("id").getAsInt())) continue;
            if (amount > 0 && p.topics.size() == amount) break;
            p.topics.add(q.get("id").getAsInt());
        }
        if (p.topics.isEmpty()) throw new AppServer.Fail(AppServer.ERR, onlyNew ? "没有新题了" : "暂无题目");
        p.chapter = chapter;
        p.name = name;
        if (keep) add(p);
        return p;
    }

    private void add(Practice p) {
        p.id = 400000 + practices.size() + 1;
        p.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        practices.put(p.id, p);
    }

    private void fillFromMaterial(Practice p, JsonObject m) {
        p.minor = m.get("minor").getAsInt();
        p.source = m.get("source").getAsInt();
        p.material = m.get("id").getAsInt();
        p.name = str(m, "name");
        for (JsonElement g : m.getAsJsonArray("groups")) {
            for (JsonElement t : g.getAsJsonObject().getAsJsonArray("topics")) p.topics.add(t.getAsInt());
        }
    }

    private Practice paperPractice(AppServer.Call c, JsonObject m, int mode) {
        Practice p = new Practice();
        p.uid = c.uid();
        p.mode = mode;
        fillFromMaterial(p, m);
        add(p);
        return p;
    }

    private Practice copy(Practice old) {
        Practice p = new Practice();
        p.uid = old.uid;
        p.minor = old.minor;
        p.source = old.source;
        p.mode = old.mode;
        p.chapter = old.chapter;
        p.name = old.name;
        p.topics.addAll(old.topics);
        add(p);
        return p;
    }

    private Practice practice(AppServer.Call c) {
        Practice p = practices.get(c.num("practice_id", 0));
        if (p == null || p.uid != c.uid()) throw new AppServer.Fail(AppServer.ERR, "练习不存在");
        return p;
    }

    /** The answerable topics: a case question counts by its sub-questions. */
    private List<Integer> flatTopics(Practice p) {
        List<Integer> list = new ArrayList<>();
        for (int id : p.topics) {
            JsonObject q = question(id);
            if (q.has("topic_list")) {
                for (JsonElement s : q.getAsJsonArray("topic_list")) list.add(s.getAsJsonObject().get("id").getAsInt());
            } else {
                list.add(id);
            }
        }
        return list;
    }

    private List<Integer> answeredBy(long uid) {
        List<Integer> done = new ArrayList<>();
        for (Practice p : practices.values()) {
            if (p.uid != uid) continue;
            for (int id : p.topics) {
                JsonObject q = question(id);
                boolean any = p.answers.containsKey(id);
                if (q.has("topic_list")) {
                    for (JsonElement s : q.getAsJsonArray("topic_list")) any |= p.answers.containsKey(s.getAsJsonObject().get("id").getAsInt());
                }
                if (any) done.add(id);
            }
        }
        return done;
    }

    /** topic_list as the app sends it: [{topic_id, answer:[...], wrong_id}]. */
    private void storeAnswers(Practice p, String json) {
        List<Integer> topics = flatTopics(p);
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            int topic = a.get("topic_id").getAsInt();
            if (!topics.contains(topic)) continue;
            StringBuilder answer = new StringBuilder();
            if (a.has("answer") && a.get("answer").isJsonArray()) {
                for (JsonElement x : a.getAsJsonArray("answer")) if (!x.isJsonNull()) answer.append(x.getAsString());
            } else if (a.has("answer") && !a.get("answer").isJsonNull()) {
                answer.append(a.get("answer").getAsString());
            }
            p.answers.put(topic, answer.toString());
        }
    }

    /** The letters of an answer, sorted: "C,A" and "AC" are the same answer. */
    static String normal(String answer) {
        char[] letters = answer.toUpperCase().replaceAll("[^A-Z]", "").toCharArray();
        Arrays.sort(letters);
        return new String(letters);
    }

    static boolean right(JsonObject q, String answer) {
        return !normal(answer).isEmpty() && normal(answer).equals(normal(str(q, "answer_option")));
    }

    private void count(int topic, boolean right) {
        int[] s = stats.computeIfAbsent(topic, k -> new int[2]);
        s[0]++;
        if (right) s[1]++;
    }

    private Object submit(AppServer.Call c) {
        Practice p = practice(c);
        if (p.status == 1) throw new AppServer.Fail(AppServer.ERR, "练习已提交");
        storeAnswers(p, c.get("topic_list"));
        p.answerTime = c.num("answer_time", p.answerTime);
        List<Integer> topics = flatTopics(p);
        p.right = 0;
        for (int topic : topics) {
            String answer = p.answers.get(topic);
            if (answer == null || normal(answer).isEmpty()) continue;
            boolean right = right(question(topic), answer);
            count(topic, right);
            if (right) {
                p.right++;
            } else if (find(wrongs, p.uid, topic) == null) {
                wrongs.add(entry(p.uid, topic, p.id, wrongs));
            }
        }
        p.status = 1;
        if (p.material > 0 && p.source != 1) {
            double full = material(p.material).get("paper_score").getAsDouble();
            p.score = Math.round(full * p.right / topics.size() * 10) / 10.0;
            p.pass = p.score >= full * 0.6;
            return map("score", p.score, "is_pass", p.pass);
        }
        p.score = p.right * 100 / topics.size();
        p.pass = p.score >= 60;
        return map("score", (int) p.score, "is_pass", p.pass);
    }

    private Entry entry(long uid, int topic, int practice, List<Entry> into) {
        Entry e = new Entry();
        e.uid = uid;
        e.topic = topic;
        e.practice = practice;
        e.id = (into == wrongs ? 600000 : 650000) + into.size() + 1;
        while (true) {
            boolean taken = false;
            for (Entry o : into) taken |= o.id == e.id;
            if (!taken) return e;
            e.id++;
        }
    }

    private static Entry find(List<Entry> list, long uid, int topic) {
        for (Entry e : list) if (e.uid == uid && e.topic == topic) return e;
        return null;
    }

    // ---- replies

    private Map<String, Object> item(JsonObject q, Practice p, long uid) {
        int id = q.get("id").getAsInt();
        int[] s = stats.getOrDefault(id, new int[2]);
        int mine = 0, mineRight = 0;
        Map<String, Integer> wrongOptions = new HashMap<>();
        for (Practice o : practices.values()) {
            String a = o.answers.get(id);
            if (a == null || o.status != 1) continue;
            if (o.uid == uid) {
                mine++;
                if (right(q, a)) mineRight++;
            }
            if (!right(q, a)) wrongOptions.merge(normal(a), 1, Integer::sum);
        }
        String fallible = "";
        for (Map.Entry<String, Integer> w : wrongOptions.entrySet()) {
            if (fallible.isEmpty() || w.getValue() > wrongOptions.get(fallible)) fallible = w.getKey();
        }
        Entry wrong = find(wrongs, uid, id);
        Map<String, Object> m = map("id", id, "name", "", "type", q.get("type"), "parent_type", q.has("parent") ? 4 : 0,
                "content", q.get("content"), "image_list", new ArrayList<>(), "answer_option", q.get("answer_option"),
                "options", q.get("options"), "analysis_text", q.get("analysis_text"), "level", q.get("level"),
                "answered_amount", String.valueOf(s[0]), "right_amount", String.valueOf(s[1]),
                "user_answered_amount", String.valueOf(mine), "user_right_amount", String.valueOf(mineRight),
                "fallibility_option", fallible, "answer", p == null ? "" : p.answers.getOrDefault(id, ""),
                "is_favorite", find(favorites, uid, id) != null, "wrong_id", wrong == null ? 0 : wrong.id,
                "practice_id", p == null ? 0 : p.id, "parent_topic_id", q.has("parent") ? q.get("parent").getAsInt() : 0);
        if (q.has("topic_list")) {
            List<Object> subs = new ArrayList<>();
            for (JsonElement e : q.getAsJsonArray("topic_list")) subs.add(item(question(e.getAsJsonObject().get("id").getAsInt()), p, uid));
            m.put("topic_list", subs);
            m.put("topic_amount", String.valueOf(subs.size()));
            m.put("case_id", id);
        }
        return m;
    }

    private Map<String, Object> questionList(Practice p, boolean recite) {
        List<Object> list = new ArrayList<>();
        for (int id : p.topics) list.add(item(question(id), recite ? null : p, p.uid));
        return map("id", p.id, "practice_id", p.id, "practice_name", p.name, "type", p.source, "create_time", p.created,
                "topic_amount", flatTopics(p).size(), "right_amount", p.right, "score", p.score, "is_pass", p.pass,
                "status", p.status, "answer_time", p.answerTime, "total_time", p.material > 0 ? material(p.material).get("answer_time").getAsInt() * 60 : 0,
                "mode", p.mode, "position", p.position, "count", p.topics.size(), "list", list);
    }

    private Map<String, Object> paperModel(Practice p) {
        JsonObject m = material(p.material);
        List<Object> groups = new ArrayList<>();
        for (JsonElement g : m.getAsJsonArray("groups")) {
            List<Object> items = new ArrayList<>();
            for (JsonElement t : g.getAsJsonObject().getAsJsonArray("topics")) items.add(item(question(t.getAsInt()), p, p.uid));
            groups.add(map("name", g.getAsJsonObject().get("name"), "desc", g.getAsJsonObject().get("desc"), "topic_list", items));
        }
        return map("id", String.valueOf(p.id > 0 ? p.id : p.material), "name", p.name, "year", m.get("year"), "answer_time", m.get("answer_time"),
                "topic_amount", flatTopics(p).size(), "paper_type", p.source, "group_list", groups, "minor_category_id", p.minor,
                "minor_category_name", str(minor(p.minor), "name"), "practice_name", p.name, "practice_id", p.id,
                "score", p.score, "is_pass", p.pass, "paper_score", m.get("paper_score"), "status", p.status, "mode", p.mode,
                "position", p.position, "right_amount", p.right, "total_time", m.get("answer_time").getAsInt() * 60);
    }

    private Object homepage(AppServer.Call c, int minor) {
        long uid = c.uid();
        int topics = 0, done = 0, right = 0, papers = 0;
        Practice last = null;
        for (JsonElement e : server.seedArray("questions")) if (e.getAsJsonObject().get("minor").getAsInt() == minor) topics++;
        for (JsonObject m : materialsOf(minor)) if (m.get("source").getAsInt() != 1) papers++;
        List<Integer> answered = new ArrayList<>();
        for (Practice p : practices.values()) {
            if (p.uid != uid || p.minor != minor) continue;
            if (p.chapter > 0) last = p;
            for (Map.Entry<Integer, String> a : p.answers.entrySet()) {
                if (p.status != 1 || answered.contains(a.getKey())) continue;
                answered.add(a.getKey());
                done++;
                if (right(question(a.getKey()), a.getValue())) right++;
            }
        }
        int known = 0, seen = lastKnowledge.getOrDefault(uid, 0);
        for (JsonElement k : server.seedArray("knowledge")) if (k.getAsJsonObject().get("minor").getAsInt() == minor) known++;
        return map("last_chapter", map("name", last == null ? "" : last.name), "last_knowledge_id", seen,
                "knowledge_progress", seen > 0 && known > 0 ? 100 / Math.max(1, known) : 0, "paper_amount", papers,
                "topic_amount", topics, "question_progress", topics == 0 ? 0 : done * 100 / topics, "question_done_amount", done,
                "right_rate", done == 0 ? "0" : String.valueOf(right * 100 / done));
    }

    private Object chapters(AppServer.Call c) {
        int minor = c.num("minor_category_id", 0);
        List<Integer> done = answeredBy(c.uid());
        List<Object> list = new ArrayList<>();
        for (JsonElement ch : server.seedArray("chapters")) {
            JsonObject chapter = ch.getAsJsonObject();
            if (chapter.get("minor").getAsInt() != minor) continue;
            List<Object> sections = new ArrayList<>();
            int total = 0, answered = 0;
            for (JsonElement s : chapter.getAsJsonArray("sections")) {
                int id = s.getAsJsonObject().get("id").getAsInt(), t = 0, a = 0;
                for (JsonElement e : server.seedArray("questions")) {
                    JsonObject q = e.getAsJsonObject();
                    if (q.get("section").getAsInt() != id) continue;
                    t++;
                    if (done.contains(q.get("id").getAsInt())) a++;
                }
                total += t;
                answered += a;
                sections.add(map("id", id, "name", s.getAsJsonObject().get("name"), "answered_amount", a, "topic_amount", t));
            }
            list.add(map("id", chapter.get("id"), "name", chapter.get("name"), "answered_amount", answered, "topic_amount", total, "children", sections));
        }
        return map("list", list);
    }

    private Object materials(AppServer.Call c) {
        int minor = currentMinor(c.user()), source = c.num("source", 1), total = 0, doneTotal = 0;
        List<Object> list = new ArrayList<>();
        for (JsonObject m : materialsOf(minor)) {
            if (m.get("source").getAsInt() != source) continue;
            int id = m.get("id").getAsInt(), size = 0, done = 0, right = 0, current = 0;
            for (JsonElement g : m.getAsJsonArray("groups")) size += g.getAsJsonObject().getAsJsonArray("topics").size();
            for (Practice p : practices.values()) {
                if (p.uid != c.uid() || p.material != id) continue;
                if (p.status == 1) {
                    done = Math.max(done, p.topics.size());
                    right = p.right * 100 / Math.max(1, flatTopics(p).size());
                }
                current = p.id; // the latest one: continued, or its report shown once handed in
            }
            total += size;
            doneTotal += done;
            list.add(map("material_id", id, "name", m.get("name"), "total", size, "done_total", done, "right_rate", right,
                    "is_free", m.get("is_free"), "has_opened", opened(m), "open_time", m.get("open_time"),
                    "time_remaining", 0, "current_practice_id", current));
        }
        return map("total", total, "done_total", doneTotal, "progress", total == 0 ? 0 : doneTotal * 100 / total,
                "permission_state", permission(c.user(), minor), "list", list);
    }

    private Object records(AppServer.Call c) {
        int minor = c.num("minor_category_id", 0), source = c.num("source", 1), page = Math.max(1, c.num("page", 1));
        List<Practice> mine = new ArrayList<>();
        for (Practice p : practices.values()) {
            if (p.uid == c.uid() && p.minor == minor && (source == 1 ? p.source == 1 : p.source != 1)) mine.add(0, p);
        }
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * 20; i < Math.min(mine.size(), page * 20); i++) {
            Practice p = mine.get(i);
            int size = flatTopics(p).size();
            JsonObject m = p.material > 0 ? material(p.material) : null;
            list.add(map("id", p.id, "minor_category_id", p.minor, "minor_category_name", str(minor(p.minor), "name"),
                    "chapter_id", p.chapter, "chapter_name", p.chapter > 0 ? p.name : "", "paper_id", p.material,
                    "paper_name", m == null ? "" : p.name, "practice_name", p.name, "create_time", p.created,
                    "topic_amount", size, "right_amount", p.right, "done_amount", p.answers.size(),
                    "total_time", m == null ? 0 : m.get("answer_time").getAsInt() * 60, "answer_time", p.answerTime,
                    "status", p.status, "type", p.source, "mode", m == null ? 1 : 2, "progress", p.answers.size() * 10000 / size,
                    "is_free", m == null || m.get("is_free").getAsBoolean(), "has_opened", m == null || opened(m),
                    "open_time", m == null ? "" : str(m, "open_time"), "time_remaining", 0));
        }
        return map("permission_state", permission(c.user(), minor), "list", list);
    }

    /** Wrong book or favourites of a subject by source, grouped by paper (or chapter for source 1). */
    private Object entryList(AppServer.Call c, List<Entry> entries) {
        int minor = c.num("minor_category_id", 0), source = c.num("source", 1), all = 0;
        Map<String, List<Entry>> groups = new LinkedHashMap<>();
        for (Entry e : entries) {
            Practice p = practices.get(e.practice);
            if (e.uid != c.uid() || p == null || p.minor != minor || p.source != source) continue;
            all++;
            groups.computeIfAbsent(p.material > 0 ? "m" + p.material : "c" + p.chapter, k -> new ArrayList<>()).add(e);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Entry>> g : groups.entrySet()) {
            Practice p = practices.get(g.getValue().get(0).practice);
            JsonObject m = p.material > 0 ? material(p.material) : null;
            StringBuilder practiceIds = new StringBuilder(), topicIds = new StringBuilder();
            for (Entry e : g.getValue()) {
                practiceIds.append(practiceIds.length() == 0 ? "" : ",").append(e.practice);
                topicIds.append(topicIds.length() == 0 ? "" : ",").append(e.topic);
            }
            list.add(map("material_id", g.getKey().substring(1), "name", m == null ? chapterName(p.chapter) : p.name,
                    "count", g.getValue().size(), "is_free", m == null || m.get("is_free").getAsBoolean(),
                    "has_opened", m == null || opened(m), "open_time", m == null ? "" : str(m, "open_time"), "time_remaining", 0,
                    "practice_ids", practiceIds.toString(), "topic_ids", topicIds.toString()));
        }
        return map("all_count", all, "permission_state", permission(c.user(), minor), "list", list);
    }

    private String chapterName(int id) {
        for (JsonElement ch : server.seedArray("chapters")) {
            if (ch.getAsJsonObject().get("id").getAsInt() == id) return str(ch.getAsJsonObject(), "name");
        }
        return "";
    }

    private Object entryDetail(AppServer.Call c, List<Entry> entries) {
        List<String> practiceIds = Arrays.asList(c.get("practice_ids").split(","));
        String topics = c.opt("topic_ids", "");
        List<String> topicIds = topics.isEmpty() ? null : Arrays.asList(topics.split(","));
        List<Object> list = new ArrayList<>();
        String name = "";
        for (Entry e : entries) {
            if (e.uid != c.uid() || !practiceIds.contains(String.valueOf(e.practice))) continue;
            if (topicIds != null && !topicIds.contains(String.valueOf(e.topic))) continue;
            Practice p = practices.get(e.practice);
            name = p.name;
            Map<String, Object> item = item(question(e.topic), p, c.uid());
            item.put("answer", "");
            list.add(item);
        }
        return map("name", name, "list", list);
    }
}
