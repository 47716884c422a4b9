// Stand-in for the app's backend (a service not rebuilt here): the user's calls. WeChat login
// issuing an auth key, logout, statistics counted from the follows, follow/unfollow and the
// date-grouped lists of followed companies, jobs and career talks, the version record, share data,
// and the files under /files/ (the APK the version record points at, images, generated pages).
package server;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class UserRoutes {

    private UserRoutes() {
    }

    /** A plain 96×96 PNG whose colour follows from the image's path, so that pictures tell apart. */
    static byte[] png(String path) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static void register(StubServer s) {
        s.route("auth/Wechat", UserRoutes::wechat);
        s.route("auth/logout", UserRoutes::logout);
        s.route("userindex/Statistics", UserRoutes::statistics);
        s.route("usericompany/focus", r -> focus(r, Store.COMPANY, true));
        s.route("usericompany/unfocus", r -> focus(r, Store.COMPANY, false));
        s.route("usericompany/list", r -> followed(r, Store.COMPANY));
        s.route("userijob/focus", r -> focus(r, Store.JOB, true));
        s.route("userijob/unfocus", r -> focus(r, Store.JOB, false));
        s.route("userijob/list", r -> followed(r, Store.JOB));
        s.route("usericareer/focus", r -> focus(r, Store.TALK, true));
        s.route("usericareer/unfocus", r -> focus(r, Store.TALK, false));
        s.route("usericareer/list", r -> followed(r, Store.TALK));
        s.route("version/get", UserRoutes::version);
        s.route("share/share", UserRoutes::share);
        s.prefix("files/", UserRoutes::file);
    }

    // ---------------------------------------------------------------- login

    /**
     * POST open_id, access_token. Both required (else 400 "登录失败"). A first login creates the
     * user (name and picture from the data's accounts, else "微信用户" + the id's tail).
     * content: {auth_key, user:{user_id, nickname, headpic}}.
     */
    static Object wechat(Request r) {
        String openId = r.str("open_id");
        String token = r.str("access_token");
        if (openId == null || token == null) {
            throw new StubServer.ApiError(400, "登录失败：缺少open_id或access_token");
        }
        String nickname = "微信用户" + (openId.length() > 4 ? openId.substring(openId.length() - 4) : openId);
        String headpic = "files/img/avatar-default.png";
        for (JSONObject a : r.data().accounts) {
            if (openId.equals(a.getString("open_id"))) {
                nickname = a.getString("nickname");
                headpic = a.getString("headpic");
            }
        }
        Store.User user = r.store().userFor(openId, nickname, headpic);
        String key = r.store().login(user);
        JSONObject content = new JSONObject(true);
        content.put("auth_key", key);
        content.put("user", userJson(r, user));
        return content;
    }

    static JSONObject userJson(Request r, Store.User user) {
        JSONObject o = new JSONObject(true);
        o.put("user_id", user.id);
        o.put("nickname", user.nickname);
        o.put("headpic", Data.abs(r, user.headpic));
        return o;
    }

    /** POST; ends the session of the auth-key header if any. Always 200, content {logged_out:0|1}. */
    static Object logout(Request r) {
        JSONObject content = new JSONObject(true);
        content.put("logged_out", r.store().logout(r.authKey()) ? 1 : 0);
        return content;
    }

    /**
     * function.login.UserInfo content: {company_num, job_num, career_num, title, desc, user}. The
     * app asks for it on every visit of the mine tab, logged in or not: without a valid auth-key the
     * counts are 0, the title 游客
     * and user null (the app then shows its login label).
     */
    static Object statistics(Request r) {
        Store.User user = r.user();
        int companies = user == null ? 0 : r.store().followList(user, Store.COMPANY).size();
        int jobs = user == null ? 0 : r.store().followList(user, Store.JOB).size();
        int talks = user == null ? 0 : r.store().followList(user, Store.TALK).size();
        int total = companies + jobs + talks;
        JSONObject content = new JSONObject(true);
        content.put("company_num", companies);
        content.put("job_num", jobs);
        content.put("career_num", talks);
        content.put("title", user == null ? "游客" : total >= 10 ? "求职达人" : total > 0 ? "求职进行中" : "求职新人");
        content.put("desc", user == null ? "登录后同步你的关注与收藏"
                : "已关注" + companies + "家公司，收藏" + jobs + "个职位，" + talks + "场宣讲");
        content.put("user", user == null ? null : userJson(r, user));
        return content;
    }

    // ---------------------------------------------------------------- follows

    private static String idParam(String kind) {
        return Store.COMPANY.equals(kind) ? "company_id" : Store.JOB.equals(kind) ? "company_job_id" : "company_career_talk_id";
    }

    private static String flag(String kind) {
        return Store.COMPANY.equals(kind) ? "is_focus_company" : Store.JOB.equals(kind) ? "is_focus_job" : "is_focus_career";
    }

    private static JSONObject target(Data d, String kind, String id) {
        return Store.COMPANY.equals(kind) ? d.company(id) : Store.JOB.equals(kind) ? d.job(id) : d.talk(id);
    }

    /**
     * POST company_id | company_job_id | company_career_talk_id. Login required (401). Unknown id:
     * 404. Following twice or unfollowing what is not followed is fine.
     * content: {id, is_focus_*: 0|1, followers}.
     */
    static Object focus(Request r, String kind, boolean on) {
        Store.User user = r.requireUser();
        String id = r.required(idParam(kind));
        if (target(r.data(), kind, id) == null) {
            throw new StubServer.ApiError(404, (Store.COMPANY.equals(kind) ? "公司" : Store.JOB.equals(kind) ? "职位" : "宣讲会") + "不存在: " + id);
        }
        if (on) {
            r.store().follow(user, kind, id);
        } else {
            r.store().unfollow(user, kind, id);
        }
        JSONObject content = new JSONObject(true);
        content.put("id", id);
        content.put(flag(kind), on ? 1 : 0);
        content.put("followers", r.store().followers(kind, id));
        return content;
    }

    /**
     * The followed items of the caller, login required (401). Params page, page_size, sort
     * (asc|desc), time_line (after|before now; follows are never after), last_id, start_time ("yyyy-MM-dd HH:mm:ss" or
     * epoch seconds; talks from then on). The reference time is the follow time for companies
     * and jobs (default desc) and the talk's start for talks (default asc).
     * content: {info:{now_page, count, page_size, page_num, data:[{date:"yyyy-MM-dd", list:[rows]}]}}
     * where rows are company cards / job rows (+create_at, icj_id) / talk rows (+create_at).
     */
    static Object followed(Request r, String kind) {
        Store.User user = r.requireUser();
        Data d = r.data();
        boolean talks = Store.TALK.equals(kind);
        String sort = r.str("sort", talks ? "asc" : "desc");
        String timeLine = r.str("time_line", "");
        long now = d.now();
        long from = startTime(r);

        List<Object[]> entries = new ArrayList<>();   // {ref time, follow, data record}
        for (Store.Follow f : r.store().followList(user, kind)) {
            JSONObject record = target(d, kind, f.targetId);
            if (record == null) {
                continue;
            }
            long ref = talks ? d.talkStart(record) : f.at;
            if ("after".equals(timeLine) && ref < now || "before".equals(timeLine) && ref > now || ref < from) {
                continue;
            }
            entries.add(new Object[]{ref, f, record});
        }
        Comparator<Object[]> order = Comparator.<Object[]>comparingLong(e -> (Long) e[0])
                .thenComparingLong(e -> ((Store.Follow) e[1]).seq);
        entries.sort("asc".equals(sort) ? order : order.reversed());

        StubServer.Slice<Object[]> slice = StubServer.slice(entries, r, e -> ((Store.Follow) e[1]).targetId);
        Map<String, List<JSONObject>> byDate = new LinkedHashMap<>();
        for (Object[] e : slice.items) {
            Store.Follow f = (Store.Follow) e[1];
            JSONObject record = (JSONObject) e[2];
            JSONObject row = Store.COMPANY.equals(kind) ? d.companyCard(r, record)
                    : Store.JOB.equals(kind) ? d.jobItem(r, record) : d.talkItem(r, record);
            row.put("create_at", f.at);
            if (Store.JOB.equals(kind)) {
                row.put("icj_id", f.recordId);
            }
            byDate.computeIfAbsent(d.dayText((Long) e[0]), k -> new ArrayList<>()).add(row);
        }
        List<JSONObject> groups = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> g : byDate.entrySet()) {
            JSONObject group = new JSONObject(true);
            group.put("date", g.getKey());
            group.put("list", g.getValue());
            groups.add(group);
        }
        JSONObject info = slice.meta;
        info.put("data", groups);
        JSONObject content = new JSONObject(true);
        content.put("info", info);
        return content;
    }

    private static long startTime(Request r) {
        String v = r.str("start_time");
        if (v == null) {
            return Long.MIN_VALUE;
        }
        if (v.matches("\\d+")) {
            return Long.parseLong(v);
        }
        try {
            return LocalDateTime.parse(v, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                    .atZone(r.data().zone).toEpochSecond();
        } catch (DateTimeParseException e) {
            throw new StubServer.ApiError(400, "参数错误: start_time=" + v);
        }
    }

    // ---------------------------------------------------------------- version, share

    /**
     * type (1 = Android, default). content (function.version.VersionInfo.ContentBean):
     * {type, inner_version, version, content, is_update, address (the APK under /files/), size}.
     */
    static Object version(Request r) {
        String type = r.str("type", "1");
        for (JSONObject v : r.data().versions) {
            if (type.equals(v.getString("type"))) {
                JSONObject content = new JSONObject(true);
                content.put("type", v.getIntValue("type"));
                content.put("inner_version", v.getIntValue("inner_version"));
                content.put("version", v.getString("version"));
                content.put("content", v.getString("content"));
                content.put("is_update", v.getIntValue("is_update"));
                content.put("address", r.base() + "files/" + v.getString("file"));
                content.put("size", apk(v).length);
                return content;
            }
        }
        throw new StubServer.ApiError(404, "没有该平台的版本信息: type=" + type);
    }

    /**
     * type, id: 1 company, 2 job, 3 article, 4 activity, 5 ad/report (3–5 accept the id or the
     * link the app holds). content carries both field sets the app reads:
     * {link, logo, title, desc} and {url, image, brief}. Unknown type 400, unknown id 404.
     */
    static Object share(Request r) {
        String type = r.required("type");
        // The older web screen (ui.WebViewActivity, ShareController) sends the id or link as "data".
        String id = r.has("id") ? r.str("id") : r.required("data");
        Data d = r.data();
        String link;
        String logo;
        String title;
        String desc;
        JSONObject found;
        switch (type) {
            case "1":
                found = d.company(id);
                if (found == null) {
                    throw new StubServer.ApiError(404, "分享内容不存在");
                }
                link = "files/page/company-" + id + ".html";
                logo = found.getString("company_logo");
                title = found.getString("company_short_name") + "校园招聘";
                desc = found.getString("company_introduction");
                break;
            case "2":
                found = d.job(id);
                if (found == null) {
                    throw new StubServer.ApiError(404, "分享内容不存在");
                }
                JSONObject c = d.company(found.getString("company_id"));
                link = "files/page/job-" + id + ".html";
                logo = c.getString("company_logo");
                title = found.getString("company_job_title") + " - " + c.getString("company_short_name");
                desc = String.join("/", found.getJSONArray("company_job_work_city").toJavaList(String.class))
                        + " · " + d.eduName(found.getIntValue("company_job_edu")) + " · 招" + found.getIntValue("company_job_number") + "人";
                break;
            case "3":
                found = byIdOrLink(r, d.articles, "a_id", "article");
                link = "files/page/article-" + found.getString("a_id") + ".html";
                logo = found.getString("a_img");
                title = found.getString("a_title");
                desc = found.getString("a_brief");
                break;
            case "4":
                found = byIdOrLink(r, d.activities, "activity_id", "activity");
                link = "files/page/activity-" + found.getString("activity_id") + ".html";
                logo = found.getString("activity_img");
                title = found.getString("activity_title");
                desc = found.getString("activity_content");
                break;
            case "5":
                found = null;
                for (JSONObject ad : d.ads) {
                    if (id.equals(ad.getString("al_id")) || matchesLink(r, ad.getString("al_link"), id)) {
                        found = ad;
                    }
                }
                if (found == null) {
                    throw new StubServer.ApiError(404, "分享内容不存在");
                }
                link = found.getString("al_link");
                logo = found.getString("al_img");
                title = found.getString("al_title");
                desc = found.getString("al_desc");
                break;
            default:
                throw new StubServer.ApiError(400, "不支持的分享类型: " + type);
        }
        JSONObject content = new JSONObject(true);
        content.put("link", Data.abs(r, link));
        content.put("logo", Data.abs(r, logo));
        content.put("title", title);
        content.put("desc", desc);
        content.put("url", Data.abs(r, link));
        content.put("image", Data.abs(r, logo));
        content.put("brief", desc);
        return content;
    }

    private static JSONObject byIdOrLink(Request r, List<JSONObject> items, String idKey, String page) {
        String id = r.has("id") ? r.str("id") : r.required("data");
        for (JSONObject o : items) {
            String own = o.getString(idKey);
            if (id.equals(own) || matchesLink(r, "files/page/" + page + "-" + own + ".html", id)) {
                return o;
            }
        }
        throw new StubServer.ApiError(404, "分享内容不存在");
    }

    private static boolean matchesLink(Request r, String path, String given) {
        return path != null && !path.isEmpty() && (given.equals(path) || given.equals(Data.abs(r, path))
                || given.endsWith("/" + path));
    }

    // ---------------------------------------------------------------- files

    static byte[] apk(JSONObject version) {
        // The body is one text line naming the version and inner version, padded with repeated
        // filler lines to at least 8192 bytes. A real APK is a ZIP archive, so this file downloads
        // in full, with the size that version/get reports, but Android would not install it.
        StringBuilder sb = new StringBuilder("OFFERBAR-STUB-APK " + version.getString("version")
                + " (" + version.getIntValue("inner_version") + ")\n");
        while (sb.length() < 8192) {
            sb.append("stand-in package content for download tests\n");
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** files/img/*.png (a plain picture), files/page/<kind>-<id>.html (from the data), files/<apk>. */
    static Object file(Request r) {
        String name = r.rawPath.substring("files/".length());
        if (name.startsWith("img/")) {
            return new StubServer.Raw(200, "image/png", png(name));
        }
        for (JSONObject v : r.data().versions) {
            if (name.equals(v.getString("file"))) {
                return new StubServer.Raw(200, "application/vnd.android.package-archive", apk(v));
            }
        }
        if (name.startsWith("page/") && name.endsWith(".html")) {
            String html = page(r, name.substring("page/".length(), name.length() - ".html".length()));
            if (html != null) {
                return new StubServer.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new StubServer.Raw(404, "text/plain; charset=utf-8", ("not found: " + name).getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    /** A small HTML page for company-, apply-, job-, article-, activity- and report-<id>; null if unknown. */
    static String page(Request r, String name) {
        int dash = name.indexOf('-');
        if (dash < 0) {
            return null;
        }
        String kind = name.substring(0, dash);
        String id = name.substring(dash + 1);
        Data d = r.data();
        String title;
        StringBuilder body = new StringBuilder();
        switch (kind) {
            case "company":
            case "apply": {
                JSONObject c = d.company(id);
                if (c == null) {
                    return null;
                }
                title = "apply".equals(kind) ? "网申 - " + c.getString("company_short_name") : c.getString("company_name");
                body.append("<p>").append(esc(c.getString("company_introduction"))).append("</p>");
                body.append("<p>").append(esc(c.getString("company_detail"))).append("</p><ul>");
                for (JSONObject j : d.jobsOf(id)) {
                    body.append("<li><a href=\"job-").append(j.getString("company_job_id")).append(".html\">")
                            .append(esc(j.getString("company_job_title"))).append("</a></li>");
                }
                body.append("</ul>");
                break;
            }
            case "job": {
                JSONObject j = d.job(id);
                if (j == null) {
                    return null;
                }
                JSONObject c = d.company(j.getString("company_id"));
                title = j.getString("company_job_title") + " - " + c.getString("company_short_name");
                body.append("<p>").append(esc(j.getString("company_job_desc"))).append("</p>");
                break;
            }
            case "article": {
                JSONObject a = d.article(id);
                if (a == null) {
                    return null;
                }
                title = a.getString("a_title");
                body.append("<p>").append(esc(a.getString("a_content"))).append("</p>");
                break;
            }
            case "activity": {
                JSONObject a = d.activity(id);
                if (a == null) {
                    return null;
                }
                title = a.getString("activity_title");
                body.append("<p>").append(d.dayText(d.offsetStart(a.getIntValue("start_offset")))).append(" ~ ")
                        .append(d.dayText(d.offsetStart(a.getIntValue("end_offset")))).append("</p>");
                body.append("<p>").append(esc(a.getString("activity_content"))).append("</p>");
                break;
            }
            case "report": {
                JSONObject rep = d.report(id);
                if (rep == null) {
                    return null;
                }
                JSONObject item = DiscoveryRoutes.reportItem(r, rep);
                title = d.reportDay(rep).format(Data.DAY) + " 每日报告";
                body.append("<p>新增职位").append(item.getIntValue("add_job_number")).append("个，其中在招")
                        .append(item.getIntValue("suit_job_number")).append("个；新增宣讲")
                        .append(item.getIntValue("add_career_number")).append("场，其中未开始")
                        .append(item.getIntValue("suit_career_number")).append("场。</p>");
                break;
            }
            default:
                return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }
}
