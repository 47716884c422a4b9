// Stand-in for the app's backend (a service not rebuilt here): the discovery tab. The mixed feed
// (ad/find: events from the ads, offer-college articles, daily-report cards), events
// (activity/list), articles (article/getofferlist, article/offerinfo), and the daily reports with
// their new jobs and new career talks (everydayreport/*), counted from the data's dates.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class DiscoveryRoutes {

    /** The ad position of the discovery feed's event rows, and of the offer-college banner. */
    static final String FEED_POSITION = "20";
    static final String COLLEGE_POSITION = "30";

    private DiscoveryRoutes() {
    }

    static void register(StubServer s) {
        s.route("ad/find", DiscoveryRoutes::feed);
        s.route("activity/list", DiscoveryRoutes::activities);
        s.route("article/getofferlist", DiscoveryRoutes::articles);
        s.route("article/offerinfo", DiscoveryRoutes::offerInfo);
        s.route("everydayreport/list", DiscoveryRoutes::reports);
        s.route("everydayreport/job", DiscoveryRoutes::reportJobs);
        s.route("everydayreport/career", DiscoveryRoutes::reportTalks);
    }

    // ---------------------------------------------------------------- feed

    /**
     * page, page_size, ap_id (optional: only the ads of that position). content
     * (DiscoveryAllBean.Content): {now_page, count, page_size, page_num, data:[DiscoryInfo]},
     * newest first. al_type 1/2 = event (from the ads), 3 = article (al_link its page), 4 = daily
     * report card (al_title carries the report's er_id, which the app opens it with; four counts).
     */
    static Object feed(Request r) {
        Data d = r.data();
        String position = r.str("ap_id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject ad : d.ads) {
            if (position != null ? position.equals(ad.getString("position")) : FEED_POSITION.equals(ad.getString("position"))) {
                long created = d.offsetStart(-ad.getIntValue("created_days_ago")) + 12 * 3600;
                JSONObject o = info(ad.getIntValue("al_type"), ad.getString("al_id"), ad.getString("al_title"),
                        ad.getString("al_desc"), Data.abs(r, ad.getString("al_link")), Data.abs(r, ad.getString("al_img")),
                        ad.getIntValue("position"), created);
                o.put("al_sort", ad.getString("al_sort"));
                rows.add(o);
            }
        }
        if (position == null) {
            for (JSONObject a : d.articles) {
                rows.add(info(3, "a" + a.getString("a_id"), a.getString("a_title"), a.getString("a_brief"),
                        Data.abs(r, "files/page/article-" + a.getString("a_id") + ".html"), Data.abs(r, a.getString("a_img")),
                        Integer.parseInt(FEED_POSITION), articleCreated(d, a)));
            }
            for (JSONObject rep : d.reports) {
                JSONObject counts = reportItem(r, rep);
                JSONObject o = info(4, rep.getString("er_id"), rep.getString("er_id"),
                        d.reportDay(rep).format(DateTimeFormatter.ofPattern("MM月dd日")) + " 每日报告",
                        Data.abs(r, "files/page/report-" + rep.getString("er_id") + ".html"), "",
                        Integer.parseInt(FEED_POSITION), counts.getLongValue("created_at"));
                for (String k : new String[]{"add_job_number", "suit_job_number", "add_career_number", "suit_career_number"}) {
                    o.put(k, counts.getIntValue(k));
                }
                rows.add(o);
            }
        }
        rows.sort(Comparator.<JSONObject>comparingLong(o -> -o.getLongValue("created_at"))
                .thenComparingInt(o -> o.getIntValue("al_type")));
        return StubServer.page(rows, r, "al_id", "data");
    }

    private static JSONObject info(int type, String id, String title, String desc, String link, String img, int apId, long created) {
        JSONObject o = new JSONObject(true);
        o.put("al_type", type);
        o.put("al_id", id);
        o.put("al_title", title);
        o.put("al_desc", desc);
        o.put("al_link", link);
        o.put("al_img", img);
        o.put("ap_id", apId);
        o.put("al_sort", "0");
        o.put("start_time", created);
        o.put("end_time", 0);
        o.put("al_status", "1");
        o.put("al_click", "0");
        o.put("created_at", created);
        o.put("updated_at", String.valueOf(created));
        o.put("add_job_number", 0);
        o.put("suit_job_number", 0);
        o.put("add_career_number", 0);
        o.put("suit_career_number", 0);
        return o;
    }

    // ---------------------------------------------------------------- events, articles

    /**
     * page, page_size. content (EventInfo.Content): {now_page, count, page_size, page_num,
     * data:[{activity_id, activity_title, activity_img, activity_link, start_time, end_time,
     * status: 0 coming | 1 running | 2 ended}]}, newest first.
     */
    static Object activities(Request r) {
        Data d = r.data();
        List<JSONObject> list = new ArrayList<>(d.activities);
        list.sort(Comparator.comparingInt(a -> a.getIntValue("created_days_ago")));
        long now = d.now();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : list) {
            long start = d.offsetStart(a.getIntValue("start_offset"));
            long end = d.offsetEnd(a.getIntValue("end_offset"));
            JSONObject o = new JSONObject(true);
            o.put("activity_id", a.getString("activity_id"));
            o.put("activity_title", a.getString("activity_title"));
            o.put("activity_img", Data.abs(r, a.getString("activity_img")));
            o.put("activity_link", Data.abs(r, "files/page/activity-" + a.getString("activity_id") + ".html"));
            o.put("start_time", start);
            o.put("end_time", end);
            o.put("status", now < start ? 0 : now <= end ? 1 : 2);
            rows.add(o);
        }
        return StubServer.page(rows, r, "activity_id", "data");
    }

    static long articleCreated(Data d, JSONObject a) {
        return d.offsetStart(-a.getIntValue("created_days_ago")) + 10 * 3600;
    }

    static JSONObject articleItem(Request r, JSONObject a) {
        JSONObject o = new JSONObject(true);
        o.put("a_id", a.getString("a_id"));
        o.put("a_type", a.getString("a_type"));
        o.put("a_title", a.getString("a_title"));
        o.put("a_brief", a.getString("a_brief"));
        o.put("a_img", Data.abs(r, a.getString("a_img")));
        o.put("a_link", Data.abs(r, "files/page/article-" + a.getString("a_id") + ".html"));
        o.put("created_at", articleCreated(r.data(), a));
        return o;
    }

    private static List<JSONObject> articlesOf(Request r, String type, String keyword) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : r.data().articles) {
            if ((type == null || type.equals(a.getString("a_type")))
                    && (keyword == null || a.getString("a_title").contains(keyword) || a.getString("a_brief").contains(keyword))) {
                list.add(a);
            }
        }
        list.sort(Comparator.<JSONObject>comparingInt(a -> a.getIntValue("created_days_ago"))
                .thenComparingInt(a -> Data.numericId(a.getString("a_id"))));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : list) {
            rows.add(articleItem(r, a));
        }
        return rows;
    }

    /**
     * page, page_size, type (invite|skill|share, optional), keyword (optional). content
     * (CollegeInfo.Content): {now_page, count, page_size, page_num, data:[{a_id, a_type, a_title,
     * a_brief, a_img, a_link, created_at}]}, newest first.
     */
    static Object articles(Request r) {
        return StubServer.page(articlesOf(r, r.str("type"), r.str("keyword")), r, "a_id", "data");
    }

    /**
     * a_id (or id): {article:{... a_content}} (404 if unknown). Without an id, the offer-college
     * page, page_size articles a list (all without it). Its bean (ArticleListInfo) is the whole
     * reply, so the lists stand beside code and error: {code, error, ads:[{id, type "1" company |
     * "2" link | "3" article, title, img, data:{id, is_vip, type ("2" = the offer bus, the ad's
     * link_type), url}}], inviteInfos:[articles], skills:[...], shares:[...]}.
     */
    static Object offerInfo(Request r) {
        String id = r.str("a_id", r.str("id"));
        JSONObject content = new JSONObject(true);
        if (id != null) {
            JSONObject a = r.data().article(id);
            if (a == null) {
                throw new StubServer.ApiError(404, "文章不存在: " + id);
            }
            JSONObject article = articleItem(r, a);
            article.put("a_content", a.getString("a_content"));
            content.put("article", article);
            return content;
        }
        List<JSONObject> ads = new ArrayList<>();
        for (JSONObject ad : HomeRoutes.adsAt(r, COLLEGE_POSITION)) {
            int type = ad.getIntValue("al_type");
            JSONObject data = new JSONObject(true);
            JSONObject company = type == 1 ? r.data().company(ad.getString("al_link")) : null;
            data.put("id", type == 1 ? ad.getString("al_link") : ad.getString("al_id"));
            data.put("is_vip", company == null ? "0" : String.valueOf(company.getIntValue("is_vip")));
            data.put("type", linkType(r, ad.getString("al_id")));
            data.put("url", type == 1 ? Data.abs(r, "files/page/company-" + ad.getString("al_link") + ".html") : ad.getString("al_link"));
            JSONObject record = new JSONObject(true);
            record.put("id", ad.getString("al_id"));
            record.put("type", String.valueOf(Math.min(type, 3)));
            record.put("title", ad.getString("al_title"));
            record.put("img", ad.getString("al_img"));
            record.put("data", data);
            ads.add(record);
        }
        JSONObject reply = new JSONObject(true);
        reply.put("code", 200);
        reply.put("error", "");
        reply.put("ads", ads);
        reply.put("inviteInfos", firstPage(r, articlesOf(r, "invite", null)));
        reply.put("skills", firstPage(r, articlesOf(r, "skill", null)));
        reply.put("shares", firstPage(r, articlesOf(r, "share", null)));
        return new StubServer.Raw(200, "application/json; charset=utf-8",
                reply.toJSONString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The ad's link_type in the data ("2" = the offer bus), else "1". */
    private static String linkType(Request r, String adId) {
        for (JSONObject ad : r.data().ads) {
            if (adId.equals(ad.getString("al_id")) && ad.getString("link_type") != null) {
                return ad.getString("link_type");
            }
        }
        return "1";
    }

    private static List<JSONObject> firstPage(Request r, List<JSONObject> list) {
        int size = r.integer("page_size", list.size());
        return new ArrayList<>(list.subList(0, Math.min(size, list.size())));
    }

    // ---------------------------------------------------------------- daily reports

    private static List<JSONObject> newJobs(Data d, JSONObject report) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject j : d.jobs) {
            if (j.getIntValue("created_days_ago") == report.getIntValue("days_ago")) {
                out.add(j);
            }
        }
        return out;
    }

    private static List<JSONObject> newTalks(Data d, JSONObject report) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : d.talks) {
            if (!d.talkCancelled(t) && t.getIntValue("created_days_ago") == report.getIntValue("days_ago")) {
                out.add(t);
            }
        }
        d.sortByStart(out);
        return out;
    }

    /**
     * A MovementInfo.Content.Data row: {er_id, title, created_at (epoch seconds), add_job_number
     * (jobs published that day), suit_job_number (of those, at companies taking applications
     * now), add_career_number (talks published that day), suit_career_number (of those, not yet
     * started)}.
     */
    static JSONObject reportItem(Request r, JSONObject report) {
        Data d = r.data();
        List<JSONObject> jobs = newJobs(d, report);
        List<JSONObject> talks = newTalks(d, report);
        int openJobs = 0;
        for (JSONObject j : jobs) {
            openJobs += d.wsOpen(d.company(j.getString("company_id"))) ? 1 : 0;
        }
        int coming = 0;
        for (JSONObject t : talks) {
            coming += d.talkStart(t) > d.now() ? 1 : 0;
        }
        JSONObject o = new JSONObject(true);
        o.put("er_id", report.getString("er_id"));
        o.put("title", d.reportDay(report).format(DateTimeFormatter.ofPattern("MM月dd日")) + " 每日报告");
        o.put("created_at", d.dayStart(d.reportDay(report)) + 8 * 3600);
        o.put("add_job_number", jobs.size());
        o.put("suit_job_number", openJobs);
        o.put("add_career_number", talks.size());
        o.put("suit_career_number", coming);
        return o;
    }

    /** page, page_size. content: {now_page, count, page_size, page_num, data:[report rows]}, newest first. */
    static Object reports(Request r) {
        List<JSONObject> list = new ArrayList<>(r.data().reports);
        list.sort(Comparator.comparingInt(o -> o.getIntValue("days_ago")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject rep : list) {
            rows.add(reportItem(r, rep));
        }
        return StubServer.page(rows, r, "er_id", "data");
    }

    private static JSONObject reportOr404(Request r) {
        String id = r.required("er_id");
        JSONObject rep = r.data().report(id);
        if (rep == null) {
            throw new StubServer.ApiError(404, "报告不存在: " + id);
        }
        return rep;
    }

    /**
     * er_id (404 if unknown), page, page_size. The report day's new jobs in groups: one per saved
     * job search of the caller that matches some of them, else one per first work city. Paging
     * runs over the jobs; a group cut by a page boundary continues on the next page with the same
     * filter id. content (MovementJobBean.Content): {now_page, count, page_size, page_num,
     * data:[{filter:{id, keyword, citys, edus:[int], company_tags}, data:[job rows]}]}.
     */
    static Object reportJobs(Request r) {
        Data d = r.data();
        List<JSONObject> jobs = newJobs(d, reportOr404(r));
        jobs.sort(Comparator.comparingInt(j -> Data.numericId(j.getString("company_job_id"))));
        List<JSONObject[]> pairs = new ArrayList<>();   // {filter, job}
        Store.User user = r.user();
        if (user != null) {
            for (JSONObject interest : r.store().interests(user)) {
                if (!"job".equals(interest.getString("is_type"))) {
                    continue;
                }
                Data.Filters f = d.filters(interest.getString("filters"), interest.getString("keyword"));
                JSONObject filter = filter("is" + interest.getString("is_id"), f.keyword, new ArrayList<>(f.citys),
                        new ArrayList<>(f.edus), new ArrayList<>(f.companyTags));
                for (JSONObject j : jobs) {
                    if (d.jobMatches(j, f)) {
                        pairs.add(new JSONObject[]{filter, j});
                    }
                }
            }
        }
        if (pairs.isEmpty()) {
            Map<String, List<JSONObject>> byCity = new LinkedHashMap<>();
            for (JSONObject j : jobs) {
                byCity.computeIfAbsent(j.getJSONArray("company_job_work_city").getString(0), k -> new ArrayList<>()).add(j);
            }
            for (Map.Entry<String, List<JSONObject>> e : byCity.entrySet()) {
                List<String> citys = new ArrayList<>();
                citys.add(e.getKey());
                JSONObject filter = filter("city-" + e.getKey(), "", citys, new ArrayList<Integer>(), new ArrayList<String>());
                for (JSONObject j : e.getValue()) {
                    pairs.add(new JSONObject[]{filter, j});
                }
            }
        }
        StubServer.Slice<JSONObject[]> slice = StubServer.slice(pairs, r, p -> p[1].getString("company_job_id"));
        List<JSONObject> groups = new ArrayList<>();
        JSONObject current = null;
        for (JSONObject[] p : slice.items) {
            if (current == null || !current.getJSONObject("filter").getString("id").equals(p[0].getString("id"))) {
                current = new JSONObject(true);
                current.put("filter", p[0]);
                current.put("data", new JSONArray());
                groups.add(current);
            }
            current.getJSONArray("data").add(d.jobItem(r, p[1]));
        }
        JSONObject content = slice.meta;
        content.put("data", groups);
        return content;
    }

    private static JSONObject filter(String id, String keyword, List<String> citys, List<Integer> edus, List<String> tags) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("keyword", keyword);
        o.put("citys", citys);
        o.put("edus", edus);
        o.put("company_tags", tags);
        return o;
    }

    /**
     * er_id (404 if unknown), page, page_size. The report day's new talks grouped by the
     * province of their school, in start order; paging runs over the talks, a group cut by a page
     * boundary continues with the same id. content (MovementTalkBean.Content): {now_page, count,
     * page_size, page_num, data:[{id, province, school:[names in the whole group], count (schools),
     * data:[talk rows]}]}.
     */
    static Object reportTalks(Request r) {
        Data d = r.data();
        List<JSONObject> talks = newTalks(d, reportOr404(r));
        Map<String, List<JSONObject>> byProvince = new LinkedHashMap<>();
        for (JSONObject t : talks) {
            byProvince.computeIfAbsent(d.school(t.getString("school_id")).getString("province"), k -> new ArrayList<>()).add(t);
        }
        List<Object[]> pairs = new ArrayList<>();   // {province, talk}
        for (Map.Entry<String, List<JSONObject>> e : byProvince.entrySet()) {
            for (JSONObject t : e.getValue()) {
                pairs.add(new Object[]{e.getKey(), t});
            }
        }
        StubServer.Slice<Object[]> slice = StubServer.slice(pairs, r, p -> ((JSONObject) p[1]).getString("company_career_talk_id"));
        List<JSONObject> groups = new ArrayList<>();
        JSONObject current = null;
        for (Object[] p : slice.items) {
            String province = (String) p[0];
            if (current == null || !province.equals(current.getString("province"))) {
                Set<String> schools = new LinkedHashSet<>();
                for (JSONObject t : byProvince.get(province)) {
                    schools.add(d.school(t.getString("school_id")).getString("full_name"));
                }
                current = new JSONObject(true);
                current.put("id", "p-" + province);
                current.put("province", province);
                current.put("school", new ArrayList<>(schools));
                current.put("count", schools.size());
                current.put("data", new JSONArray());
                groups.add(current);
            }
            current.getJSONArray("data").add(d.talkItem(r, (JSONObject) p[1]));
        }
        JSONObject content = slice.meta;
        content.put("data", groups);
        return content;
    }
}
