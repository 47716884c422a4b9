// Stand-in for the app's backend (a service not rebuilt here): the talk calendar and the company
// and job pages. Month marks (searchindex/calender), the talks of chosen days with school, city,
// company and type filters (searchindex/career), company detail, brief, jobs and talks, and job
// detail, each with the caller's follow flags.
package server;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class CalendarRoutes {

    private CalendarRoutes() {
    }

    static void register(StubServer s) {
        s.route("searchindex/calender", CalendarRoutes::calendar);
        s.route("searchindex/career", CalendarRoutes::careers);
        s.route("companyindex/getinfo", CalendarRoutes::companyInfo);
        s.route("companyindex/GetShortBrief", CalendarRoutes::companyBrief);
        s.route("companyjob/list", CalendarRoutes::companyJobs);
        s.route("companyjob/info", CalendarRoutes::jobInfo);
        s.route("companycareer/list", CalendarRoutes::companyTalks);
    }

    /** "yyyy-M", "yyyy-MM" or "yyyyMM" → the first day of that month; 400 otherwise. */
    static LocalDate month(String text) {
        String t = text.trim();
        try {
            if (t.matches("\\d{4}-\\d{1,2}")) {
                String[] p = t.split("-");
                return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), 1);
            }
            if (t.matches("\\d{6}")) {
                return LocalDate.of(Integer.parseInt(t.substring(0, 4)), Integer.parseInt(t.substring(4)), 1);
            }
        } catch (RuntimeException ignored) {
            // falls through to the error below
        }
        throw new StubServer.ApiError(400, "月份格式错误: " + text);
    }

    /** "yyyyMMdd" or "yyyy-MM-dd"; 400 otherwise. */
    static LocalDate day(String text) {
        String t = text.trim();
        try {
            return t.contains("-") ? LocalDate.parse(t, Data.DAY) : LocalDate.parse(t, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            throw new StubServer.ApiError(400, "日期格式错误: " + text);
        }
    }

    /**
     * month ("yyyy-M", default this month). content (TalkCalendarBean): {career:["yyyy-MM-dd"...]
     * days of that month with talks (cancelled ones left out), interest:[days with talks the
     * caller follows]}.
     */
    static Object calendar(Request r) {
        Data d = r.data();
        LocalDate first = r.has("month") ? month(r.str("month")) : d.today.withDayOfMonth(1);
        Set<String> career = new LinkedHashSet<>();
        Set<String> interest = new LinkedHashSet<>();
        List<JSONObject> talks = new ArrayList<>(d.talks);
        d.sortByStart(talks);
        Store.User user = r.user();
        for (JSONObject t : talks) {
            LocalDate day = d.talkDay(t);
            if (d.talkCancelled(t) || day.getYear() != first.getYear() || day.getMonthValue() != first.getMonthValue()) {
                continue;
            }
            career.add(day.format(Data.DAY));
            if (r.store().isFollowing(user, Store.TALK, t.getString("company_career_talk_id"))) {
                interest.add(day.format(Data.DAY));
            }
        }
        JSONObject content = new JSONObject(true);
        content.put("month", first.getYear() + "-" + first.getMonthValue());
        content.put("career", new ArrayList<>(career));
        content.put("interest", new ArrayList<>(interest));
        return content;
    }

    /**
     * day (the app sends a JSON array "[yyyyMMdd]"; several days allowed), or month, default
     * today; school_ids (JSON array), city (id or name), company_id, type (talk type), keyword,
     * sort (asc by start, or desc), page, page_size. content (CalendarDayBean.Content):
     * {now_page, count, page_size, page_num, data:[talk rows]}.
     */
    static Object careers(Request r) {
        Data d = r.data();
        Set<LocalDate> days = new LinkedHashSet<>();
        for (String s : r.list("day")) {
            days.add(day(s));
        }
        LocalDate month = days.isEmpty() && r.has("month") ? month(r.str("month")) : null;
        if (days.isEmpty() && month == null) {
            days.add(d.today);
        }
        Set<String> schools = new LinkedHashSet<>(r.list("school_ids"));
        String city = r.has("city") ? d.cityName(r.str("city")) : null;
        String companyId = r.str("company_id");
        int type = r.integer("type", 0);
        String keyword = r.str("keyword", "").toLowerCase();

        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : d.talks) {
            LocalDate day = d.talkDay(t);
            if (d.talkCancelled(t)) {
                continue;
            }
            if (month != null ? day.getYear() != month.getYear() || day.getMonthValue() != month.getMonthValue()
                    : !days.contains(day)) {
                continue;
            }
            JSONObject school = d.school(t.getString("school_id"));
            JSONObject company = d.company(t.getString("company_id"));
            if (!schools.isEmpty() && !schools.contains(school.getString("school_id"))) {
                continue;
            }
            if (city != null && !city.equals(school.getString("city"))) {
                continue;
            }
            if (companyId != null && !companyId.equals(t.getString("company_id"))) {
                continue;
            }
            if (type != 0 && type != t.getIntValue("company_career_talk_type")) {
                continue;
            }
            if (!keyword.isEmpty() && !company.getString("company_name").toLowerCase().contains(keyword)
                    && !company.getString("company_short_name").toLowerCase().contains(keyword)
                    && !school.getString("full_name").toLowerCase().contains(keyword)) {
                continue;
            }
            found.add(t);
        }
        d.sortByStart(found);
        if ("desc".equals(r.str("sort"))) {
            java.util.Collections.reverse(found);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : found) {
            rows.add(d.talkItem(r, t));
        }
        return StubServer.page(rows, r, "company_career_talk_id", "data");
    }

    private static JSONObject companyOr404(Request r) {
        String id = r.required("company_id");
        JSONObject c = r.data().company(id);
        if (c == null) {
            throw new StubServer.ApiError(404, "公司不存在: " + id);
        }
        return c;
    }

    /** The company fields of the company beans, without the text fields. */
    private static JSONObject companyFull(Request r, JSONObject c) {
        Data d = r.data();
        JSONObject o = d.companyBase(r, c);
        o.put("company_web", c.getString("company_web"));
        o.put("company_city", c.getString("company_city"));
        o.put("company_type", c.getString("company_type"));
        o.put("company_header_img", Data.abs(r, c.getString("company_header_img")));
        o.put("company_header_video", c.getString("company_header_video"));
        o.put("company_address", c.getJSONArray("company_address"));
        o.put("is_vip", c.getIntValue("is_vip"));
        o.put("company_ws_url", Data.abs(r, c.getString("company_ws_url")));
        o.put("company_ws_email", c.getJSONArray("company_ws_email"));
        o.put("company_ws_start_time", d.wsStart(c));
        o.put("company_ws_end_time", d.wsEnd(c));
        o.put("is_focus_company", r.store().isFollowing(r.user(), Store.COMPANY, c.getString("company_id")) ? 1 : 0);
        o.put("company_job_number", d.jobsOf(c.getString("company_id")).size());
        o.put("company_career_number", d.talksOf(c.getString("company_id")).size());
        o.put("followers", r.store().followers(Store.COMPANY, c.getString("company_id")));
        return o;
    }

    private static List<String> images(Request r, JSONObject c) {
        List<String> out = new ArrayList<>();
        for (Object o : c.getJSONArray("company_img")) {
            out.add(Data.abs(r, String.valueOf(o)));
        }
        return out;
    }

    /** company_id (404 if unknown). content (CompanyDetailBean): {company:{... company_detail, company_img}}. */
    static Object companyInfo(Request r) {
        JSONObject c = companyOr404(r);
        JSONObject company = companyFull(r, c);
        company.put("company_detail", c.getString("company_detail"));
        company.put("company_img", images(r, c));
        JSONObject content = new JSONObject(true);
        content.put("company", company);
        return content;
    }

    /**
     * company_id. content (CompanyBriefBean, the page's recruiting tab): {company:{...
     * company_introduction, company_img}, job_titles:[hottest first]}.
     */
    static Object companyBrief(Request r) {
        JSONObject c = companyOr404(r);
        JSONObject company = companyFull(r, c);
        company.put("company_introduction", c.getString("company_introduction"));
        company.put("company_img", images(r, c));
        JSONObject content = new JSONObject(true);
        content.put("company", company);
        content.put("job_titles", r.data().jobTitles(r.store(), c.getString("company_id")));
        return content;
    }

    /** company_id, page, page_size. content: {now_page, count, page_size, page_num, list:[job rows]}, newest first. */
    static Object companyJobs(Request r) {
        JSONObject c = companyOr404(r);
        Data d = r.data();
        List<JSONObject> jobs = d.jobsOf(c.getString("company_id"));
        jobs.sort(Comparator.<JSONObject>comparingLong(j -> -d.jobCreated(j))
                .thenComparingInt(j -> Data.numericId(j.getString("company_job_id"))));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject j : jobs) {
            JSONObject row = d.jobItem(r, j);
            row.put("company_job_desc", j.getString("company_job_desc"));
            rows.add(row);
        }
        return StubServer.page(rows, r, "company_job_id", "list");
    }

    /**
     * company_id, page, page_size, time_line (after|before now, optional). content:
     * {now_page, count, page_size, page_num, list:[talk rows]}, coming talks first by start, then past ones.
     */
    static Object companyTalks(Request r) {
        JSONObject c = companyOr404(r);
        Data d = r.data();
        long now = d.now();
        String timeLine = r.str("time_line", "");
        List<JSONObject> coming = new ArrayList<>();
        List<JSONObject> past = new ArrayList<>();
        for (JSONObject t : d.talksOf(c.getString("company_id"))) {
            boolean ended = d.talkEnd(t) < now;
            if ("after".equals(timeLine) && ended || "before".equals(timeLine) && !ended) {
                continue;
            }
            (ended ? past : coming).add(t);
        }
        d.sortByStart(coming);
        d.sortByStart(past);
        java.util.Collections.reverse(past);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : coming) {
            rows.add(d.talkItem(r, t));
        }
        for (JSONObject t : past) {
            rows.add(d.talkItem(r, t));
        }
        return StubServer.page(rows, r, "company_career_talk_id", "list");
    }

    /**
     * company_job_id (404 if unknown). content (JobInfoBean): {company:{base, is_focus_job,
     * is_focus_company, company_ws_start_time, company_ws_end_time, company_ws_url, company_web,
     * company_city, company_ws_email}, job_info:{company_job_id, company_job_title,
     * company_job_work_city, company_job_type, company_job_major, company_job_number,
     * company_job_edu, company_id, company_job_desc}}.
     */
    static Object jobInfo(Request r) {
        String id = r.required("company_job_id");
        Data d = r.data();
        JSONObject j = d.job(id);
        if (j == null) {
            throw new StubServer.ApiError(404, "职位不存在: " + id);
        }
        JSONObject c = d.company(j.getString("company_id"));
        JSONObject company = d.companyBase(r, c);
        company.put("is_focus_job", r.store().isFollowing(r.user(), Store.JOB, id) ? 1 : 0);
        company.put("is_focus_company", r.store().isFollowing(r.user(), Store.COMPANY, c.getString("company_id")) ? 1 : 0);
        company.put("company_ws_start_time", d.wsStart(c));
        company.put("company_ws_end_time", d.wsEnd(c));
        company.put("company_ws_url", Data.abs(r, c.getString("company_ws_url")));
        company.put("company_web", c.getString("company_web"));
        company.put("company_city", c.getString("company_city"));
        company.put("company_ws_email", c.getJSONArray("company_ws_email"));
        JSONObject job = new JSONObject(true);
        job.put("company_job_id", id);
        job.put("company_job_title", j.getString("company_job_title"));
        job.put("company_job_work_city", j.getJSONArray("company_job_work_city"));
        job.put("company_job_type", j.getJSONArray("company_job_type"));
        job.put("company_job_major", j.getJSONArray("company_job_major"));
        job.put("company_job_number", j.getIntValue("company_job_number"));
        job.put("company_job_edu", j.getIntValue("company_job_edu"));
        job.put("company_id", c.getString("company_id"));
        job.put("company_job_desc", j.getString("company_job_desc"));
        job.put("created_at", d.jobCreated(j));
        JSONObject content = new JSONObject(true);
        content.put("company", company);
        content.put("job_info", job);
        return content;
    }
}
