/*
 * Part of the app API replacement (AppServer): content. Messages paged by cursor with the unread
 * count, article favourites, news categories, the scanned question (/vyanke/question), the guide
 * pictures (/startup/load_pic), and on the web hosts the agreement pages, articles, uploaded files
 * and plain placeholder pictures.
 */
package stubserver.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;


import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import stubserver.StubServer;

import static stubserver.app.AppServer.map;
import static stubserver.app.AppServer.str;

class ContentService {
    static final int MESSAGE_PAGE = 10;
    private final AppServer server;
    private final Map<Long, Set<String>> favoriteArticles = new HashMap<>();

    ContentService(AppServer server) {
        this.server = server;
    }

    Object handle(AppServer.Call c) {
        switch (c.path) {
            case "/messages/list": {
                int cursor = c.num("cursor", 0);
                List<JsonElement> page = new ArrayList<>();
                JsonArray all = server.seedArray("messages");
                boolean more = false;
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject m = all.get(i).getAsJsonObject();
                    if (cursor > 0 && m.get("msg_id").getAsInt() >= cursor) continue;
                    if (page.size() == MESSAGE_PAGE) {
                        more = true;
                        break;
                    }
                    page.add(m);
                }
                int next = page.isEmpty() ? 0 : page.get(page.size() - 1).getAsJsonObject().get("msg_id").getAsInt();
                return map("messages", page, "pager", map("has_more", more, "next_cursor", next,
                        "total_page", (all.size() + MESSAGE_PAGE - 1) / MESSAGE_PAGE));
            }
            case "/messages/un-read-count": {
                int last = c.num("last_msg_id", 0), unread = 0;
                for (JsonElement m : server.seedArray("messages")) {
                    if (m.getAsJsonObject().get("msg_id").getAsInt() > last) unread++;
                }
                return map("unread_message_number", unread);
            }
            case "/favorites/has-favorite-article":
                return map("has_favorite", favorites(c).contains(article(c.get("article_number"))));
            case "/favorites/add-article":
                favorites(c).add(article(c.get("article_number")));
                return map();
            case "/favorites/delete-article":
                if (!favorites(c).remove(c.get("article_number"))) throw new AppServer.Fail(AppServer.ERR, "未收藏该文章");
                return map();
            case "/news/category":
                return map("category", server.seedArray("news_categories"));
            case "/vyanke/question":
                for (JsonElement e : server.seedArray("scan_questions")) {
                    if (str(e.getAsJsonObject(), "id").equals(c.get("id"))) return map("question", e);
                }
                throw new AppServer.Fail(AppServer.ERR, "题目不存在");
            case "/startup/load_pic":
                return map("imgInfo", map("img_list", server.seedArray("guide_pics")));
            default:
                return null;
        }
    }

    private Set<String> favorites(AppServer.Call c) {
        return favoriteArticles.computeIfAbsent(c.uid(), k -> new HashSet<>());
    }

    private String article(String number) {
        for (JsonElement e : server.seedArray("articles")) {
            if (str(e.getAsJsonObject(), "number").equals(number)) return number;
        }
        throw new AppServer.Fail(AppServer.ERR, "文章不存在");
    }

    /** The web hosts: pages, articles, uploaded files and placeholder pictures. */
    MockResponse web(AppServer.Call c) {
        JsonObject pages = server.seed.getAsJsonObject("pages");
        String page = c.path.endsWith("/") ? c.path.substring(0, c.path.length() - 1) : c.path.trim();
        if (pages.has(page)) return html(str(pages, page));
        if (page.equals("/page/empty")) return html("<p>" + c.opt("scheme", "") + "</p>");
        if (page.startsWith("/article/")) {
            for (JsonElement e : server.seedArray("articles")) {
                if (page.equals("/article/" + str(e.getAsJsonObject(), "number"))) return html(str(e.getAsJsonObject(), "body"));
            }
        }
        if (page.startsWith("/files/notes-")) {
            for (JsonElement e : server.seedArray("lessons")) {
                JsonObject l = e.getAsJsonObject();
                if (page.equals("/files/notes-" + str(l, "sectionId") + ".pdf")) {
                    return new MockResponse().setHeader("Content-Type", "application/pdf").setBody(new Buffer().write(notes(str(l, "name"))));
                }
            }
        }
        if (page.startsWith("/storage/") && server.files.containsKey(page.substring(9))) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(server.files.get(page.substring(9))));
        }
        if (page.startsWith("/static/") && page.endsWith(".png")) {
            return StubServer.placeholderPng(64, 64, page.hashCode() & 0x7f7f7f);
        }
        return new MockResponse().setResponseCode(404);
    }

    /** A lesson's notes file (the material a lesson offers for download). */
    static byte[] notes(String lesson) {
        return ("%PDF-1.1\n% " + lesson + " 讲义\n%%EOF\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    private static MockResponse html(String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
    }
}
