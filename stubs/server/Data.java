// Stand-in for the app's backend (a service not rebuilt here): the data file (classpath
// /server/data.json, else stubs/server/data.json under the working directory), its dates turned
// into times relative to the day the server starts, and the item shapes several areas share
// (company, job and career-talk rows as the app's beans read them; times in epoch seconds, which
// the beans multiply by 1000).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Data {

    public static final String RESOURCE = "/server/data.json";
    public static final String FILE = "stubs/server/data.json";
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public final JSONObject root;
    public final ZoneId zone = ZoneId.systemDefault();
    /** The day the data was loaded; every relative date counts from it. */
    public final LocalDate today;

    public final List<JSONObject> cities, schools, industries, edus, sorts, companies, jobs, talks,
            articles, activities, ads, reports, accounts, versions;

    private final Map<String, JSONObject> companyById = new LinkedHashMap<>();
    private final Map<String, JSONObject> jobById = new LinkedHashMap<>();
    private final Map<String, JSONObject> talkById = new LinkedHashMap<>();
    private final Map<String, JSONObject> schoolById = new LinkedHashMap<>();
    private final Map<String, JSONObject> articleById = new LinkedHashMap<>();
    private final Map<String, JSONObject> activityById = new LinkedHashMap<>();
    private final Map<String, JSONObject> reportById = new LinkedHashMap<>();
    private final Map<String, JSONObject> industryById = new LinkedHashMap<>();
    private final Map<String, LocalDate> talkDay = new HashMap<>();

    Data(JSONObject root) {
        this.root = root;
        this.today = LocalDate.now(zone);
        cities = list("cities");
        schools = list("schools");
        industries = list("industries");
        edus = list("edus");
        sorts = list("sorts");
        companies = list("companies");
        jobs = list("jobs");
        talks = list("talks");
        articles = list("articles");
        activities = list("activities");
        ads = list("ads");
        reports = list("daily_reports");
        accounts = list("accounts");
        versions = list("versions");
        index(companies, "company_id", companyById);
        index(jobs, "company_job_id", jobById);
        index(talks, "company_career_talk_id", talkById);
        index(schools, "school_id", schoolById);
        index(articles, "a_id", articleById);
        index(activities, "activity_id", activityById);
        index(reports, "er_id", reportById);
        index(industries, "id", industryById);
        for (JSONObject t : talks) {
            LocalDate day;
            if (t.containsKey("day_offset")) {
                day = today.plusDays(t.getIntValue("day_offset"));
            } else {
                LocalDate month = today.withDayOfMonth(1).plusMonths(t.getIntValue("month_offset"));
                day = month.withDayOfMonth(Math.min(t.getIntValue("day"), month.lengthOfMonth()));
            }
            talkDay.put(t.getString("company_career_talk_id"), day);
        }
    }

    static Data load() {
        InputStream in = StubServer.class.getResourceAsStream(RESOURCE);
        try {
            if (in == null) {
                File file = new File(FILE);
                if (!file.isFile()) {
                    throw new IllegalStateException("stub data not found: classpath " + RESOURCE
                            + " or " + file.getAbsolutePath());
                }
                in = new FileInputStream(file);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new Data(JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException("stub data unreadable", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private List<JSONObject> list(String key) {
        JSONArray array = root.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                out.add(array.getJSONObject(i));
            }
        }
        return Collections.unmodifiableList(out);
    }

    private static void index(List<JSONObject> items, String key, Map<String, JSONObject> into) {
        for (JSONObject o : items) {
            into.put(o.getString(key), o);
        }
    }

    // ---------------------------------------------------------------- look-ups

    public JSONObject company(String id) {
        return id == null ? null : companyById.get(id);
    }

    public JSONObject job(String id) {
        return id == null ? null : jobById.get(id);
    }

    public JSONObject talk(String id) {
        return id == null ? null : talkById.get(id);
    }

    public JSONObject school(String id) {
        return id == null ? null : schoolById.get(id);
    }

    public JSONObject article(String id) {
        return id == null ? null : articleById.get(id);
    }

    public JSONObject activity(String id) {
        return id == null ? null : activityById.get(id);
    }

    public JSONObject report(String id) {
        return id == null ? null : reportById.get(id);
    }

    public JSONObject industry(String id) {
        return id == null ? null : industryById.get(id);
    }

    public List<JSONObject> jobsOf(String companyId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject j : jobs) {
            if (companyId.equals(j.getString("company_id"))) {
                out.add(j);
            }
        }
        return out;
    }

    public List<JSONObject> talksOf(String companyId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : talks) {
            if (companyId.equals(t.getString("company_id"))) {
                out.add(t);
            }
        }
        return out;
    }

    /** A city given by id or by name, as its name; unknown values are kept as given. */
    public String cityName(String idOrName) {
        for (JSONObject c : cities) {
            if (c.getString("id").equals(idOrName) || c.getString("name").equals(idOrName)) {
                return c.getString("name");
            }
        }
        return idOrName;
    }

    public String provinceOf(String cityName) {
        for (JSONObject c : cities) {
            if (c.getString("name").equals(cityName)) {
                return c.getString("province");
            }
        }
        return cityName;
    }

    public String eduName(int edu) {
        for (JSONObject e : edus) {
            if (e.getIntValue("id") == edu) {
                return e.getString("name");
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- times (epoch seconds)

    public long now() {
        return System.currentTimeMillis() / 1000;
    }

    public long dayStart(LocalDate day) {
        return day.atStartOfDay(zone).toEpochSecond();
    }

    public long at(LocalDate day, String hhmm) {
        return LocalDateTime.of(day, LocalTime.parse(hhmm)).atZone(zone).toEpochSecond();
    }

    public LocalDate dayOf(long epochSeconds) {
        return java.time.Instant.ofEpochSecond(epochSeconds).atZone(zone).toLocalDate();
    }

    public String dayText(long epochSeconds) {
        return dayOf(epochSeconds).format(DAY);
    }

    /** The day counted `offset` days from today, at its start. */
    public long offsetStart(int offset) {
        return dayStart(today.plusDays(offset));
    }

    /** The last second of the day counted `offset` days from today. */
    public long offsetEnd(int offset) {
        return dayStart(today.plusDays(offset + 1)) - 1;
    }

    public long wsStart(JSONObject company) {
        return offsetStart(company.getIntValue("ws_start_offset"));
    }

    public long wsEnd(JSONObject company) {
        return offsetEnd(company.getIntValue("ws_end_offset"));
    }

    /** Whether the company takes applications now. */
    public boolean wsOpen(JSONObject company) {
        long now = now();
        return wsStart(company) <= now && now <= wsEnd(company);
    }

    public long jobCreated(JSONObject job) {
        return offsetStart(-job.getIntValue("created_days_ago")) + 9 * 3600;
    }

    public LocalDate talkDay(JSONObject talk) {
        return talkDay.get(talk.getString("company_career_talk_id"));
    }

    public long talkStart(JSONObject talk) {
        return at(talkDay(talk), talk.getString("start"));
    }

    public long talkEnd(JSONObject talk) {
        return at(talkDay(talk), talk.getString("end"));
    }

    public boolean talkCancelled(JSONObject talk) {
        return talk.getIntValue("is_cancel") == 1;
    }

    public LocalDate reportDay(JSONObject report) {
        return today.minusDays(report.getIntValue("days_ago"));
    }

    // ---------------------------------------------------------------- links

    /** A data path such as "files/img/x.png" made absolute on the caller's base URL. */
    public static String abs(Request r, String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return r.base() + (path.startsWith("/") ? path.substring(1) : path);
    }

    // ---------------------------------------------------------------- popularity

    /** The data's hot value plus ten per follower. */
    public int hotCompany(Store store, JSONObject c) {
        return c.getIntValue("hot") + 10 * store.followers(Store.COMPANY, c.getString("company_id"));
    }

    public int hotJob(Store store, JSONObject j) {
        return j.getIntValue("hot") + 10 * store.followers(Store.JOB, j.getString("company_job_id"));
    }

    public static int numericId(String id) {
        try {
            return Integer.parseInt(id.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    // ---------------------------------------------------------------- shared item shapes

    /** dao.CompanyBaseBean: id, names, logo, tag and size (an index into the size labels). */
    public JSONObject companyBase(Request r, JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.put("company_id", c.getString("company_id"));
        o.put("company_name", c.getString("company_name"));
        o.put("company_short_name", c.getString("company_short_name"));
        o.put("company_logo", abs(r, c.getString("company_logo")));
        o.put("company_tag", c.getString("company_tag"));
        o.put("company_size", c.getIntValue("company_size"));
        return o;
    }

    /** Titles of the company's jobs, hottest first. */
    public List<String> jobTitles(Store store, String companyId) {
        List<JSONObject> list = jobsOf(companyId);
        list.sort((a, b) -> hotJob(store, b) - hotJob(store, a));
        List<String> titles = new ArrayList<>();
        for (JSONObject j : list) {
            titles.add(j.getString("company_job_title"));
        }
        return titles;
    }

    /**
     * A company row (IndexCompanyBean.Data, CompanySearchBean.Data, favourite company): base plus
     * the application window, job titles and count, city, type and the caller's follow flag.
     */
    public JSONObject companyCard(Request r, JSONObject c) {
        JSONObject o = companyBase(r, c);
        String id = c.getString("company_id");
        o.put("company_ws_start_time", wsStart(c));
        o.put("company_ws_end_time", wsEnd(c));
        o.put("company_job_titles", jobTitles(r.store(), id));
        o.put("company_job_number", jobsOf(id).size());
        o.put("company_city", c.getString("company_city"));
        o.put("company_type", c.getString("company_type"));
        o.put("is_vip", c.getIntValue("is_vip"));
        o.put("is_focus_company", r.store().isFollowing(r.user(), Store.COMPANY, id) ? 1 : 0);
        return o;
    }

    /**
     * A job row (IndexJobBean.Data, JobBean.Data, MajorBean.Data, favourite job): company base plus
     * the job fields, the company's application window and the caller's follow flag.
     */
    public JSONObject jobItem(Request r, JSONObject j) {
        JSONObject c = company(j.getString("company_id"));
        JSONObject o = companyBase(r, c);
        String id = j.getString("company_job_id");
        o.put("company_job_id", id);
        o.put("company_job_title", j.getString("company_job_title"));
        o.put("company_job_work_city", j.getJSONArray("company_job_work_city"));
        o.put("company_job_edu", j.getIntValue("company_job_edu"));
        o.put("company_job_type", j.getJSONArray("company_job_type"));
        o.put("company_job_major", j.getJSONArray("company_job_major"));
        o.put("company_job_number", j.getIntValue("company_job_number"));
        o.put("company_ws_start_time", wsStart(c));
        o.put("company_ws_end_time", wsEnd(c));
        o.put("created_at", jobCreated(j));
        o.put("is_focus_job", r.store().isFollowing(r.user(), Store.JOB, id) ? 1 : 0);
        return o;
    }

    /**
     * A career-talk row (CalendarDayBean.Data, company TalkBean, favourite and report talks):
     * company base plus school, city, address, type (4 = online), start and end, the company's
     * application link and window, is_hold (1 once started), is_cancel and the follow flag.
     */
    public JSONObject talkItem(Request r, JSONObject t) {
        JSONObject c = company(t.getString("company_id"));
        JSONObject s = school(t.getString("school_id"));
        JSONObject o = companyBase(r, c);
        String id = t.getString("company_career_talk_id");
        long start = talkStart(t);
        o.put("company_career_talk_id", id);
        o.put("company_career_talk_school", s.getString("full_name"));
        o.put("company_career_talk_school_id", s.getString("school_id"));
        o.put("company_career_talk_city", s.getString("city"));
        o.put("company_career_talk_address", t.getString("company_career_talk_address"));
        o.put("company_career_talk_type", t.getIntValue("company_career_talk_type"));
        o.put("company_career_talk_start_time", start);
        o.put("company_career_talk_end_time", talkEnd(t));
        o.put("company_ws_url", abs(r, c.getString("company_ws_url")));
        o.put("company_ws_start_time", wsStart(c));
        o.put("company_ws_end_time", wsEnd(c));
        o.put("is_hold", now() >= start ? 1 : 0);
        o.put("is_cancel", t.getIntValue("is_cancel"));
        o.put("school_logo", abs(r, s.getString("logo")));
        o.put("is_focus_career", r.store().isFollowing(r.user(), Store.TALK, id) ? 1 : 0);
        return o;
    }

    /** Talks sorted by start time, earliest first. */
    public void sortByStart(List<JSONObject> talkList) {
        talkList.sort(Comparator.comparingLong(this::talkStart));
    }

    // ---------------------------------------------------------------- search filters

    /**
     * The search filters the app sends (keyword, citys, edus, company_tags, industry_ids,
     * job_tags, company_types; lists as JSON arrays), read from a request or from a saved
     * search's filters JSON.
     */
    public static final class Filters {
        public String keyword = "";
        public String sort = "default";
        public Set<String> citys = new HashSet<>();
        public Set<Integer> edus = new HashSet<>();
        public Set<String> companyTags = new HashSet<>();
        public Set<String> industryIds = new HashSet<>();
        public Set<String> jobTags = new HashSet<>();
        public Set<String> companyTypes = new HashSet<>();
    }

    public Filters filters(Request r) {
        Filters f = new Filters();
        f.keyword = r.str("keyword", "");
        f.sort = r.str("sort", "default");
        fill(f, r.list("citys"), r.list("edus"), r.list("company_tags"), r.list("industry_ids"),
                r.list("job_tags"), r.list("company_types"));
        return f;
    }

    /** Filters from a saved search's JSON (OfficeFilterBean.Filter), keyword falling back to fallbackKeyword. */
    public Filters filters(String json, String fallbackKeyword) {
        Filters f = new Filters();
        JSONObject o = null;
        try {
            o = json == null || json.trim().isEmpty() ? null : JSON.parseObject(json);
        } catch (RuntimeException ignored) {
            // a saved filter that is not JSON counts as the keyword alone
        }
        if (o == null) {
            o = new JSONObject();
        }
        String keyword = o.getString("keyword");
        f.keyword = keyword == null || keyword.isEmpty() ? (fallbackKeyword == null ? "" : fallbackKeyword) : keyword;
        f.sort = o.getString("sort") == null ? "default" : o.getString("sort");
        fill(f, strings(o, "citys"), strings(o, "edus"), strings(o, "company_tags"), strings(o, "industry_ids"),
                strings(o, "job_tags"), strings(o, "company_types"));
        return f;
    }

    private static List<String> strings(JSONObject o, String key) {
        List<String> out = new ArrayList<>();
        Object v = o.get(key);
        if (v instanceof Collection) {
            for (Object x : (Collection<?>) v) {
                if (x != null && !String.valueOf(x).isEmpty()) {
                    out.add(String.valueOf(x));
                }
            }
        } else if (v instanceof String && !((String) v).isEmpty()) {
            for (String s : ((String) v).split(",")) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private void fill(Filters f, List<String> citys, List<String> edus, List<String> tags, List<String> industries,
                      List<String> jobTags, List<String> types) {
        for (String c : citys) {
            f.citys.add(cityName(c));
        }
        for (String e : edus) {
            try {
                int v = Integer.parseInt(e);
                if (v > 0) {
                    f.edus.add(v);
                }
            } catch (NumberFormatException ex) {
                for (JSONObject edu : this.edus) {
                    if (edu.getString("name").equals(e) && edu.getIntValue("id") > 0) {
                        f.edus.add(edu.getIntValue("id"));
                    }
                }
            }
        }
        f.companyTags.addAll(tags);
        f.industryIds.addAll(industries);
        f.jobTags.addAll(jobTags);
        f.companyTypes.addAll(types);
        f.citys.remove("不限");
        f.companyTags.remove("不限");
        f.jobTags.remove("不限");
        f.companyTypes.remove("不限");
    }

    private static boolean has(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    private static boolean anyHas(JSONArray list, String keyword) {
        if (list != null) {
            for (Object o : list) {
                if (has(String.valueOf(o), keyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean anyIn(JSONArray list, Set<String> wanted) {
        if (list != null) {
            for (Object o : list) {
                if (wanted.contains(String.valueOf(o))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a job matches the keyword (title, company, tags, majors) and every filter. */
    public boolean jobMatches(JSONObject j, Filters f) {
        JSONObject c = company(j.getString("company_id"));
        if (!f.keyword.isEmpty()) {
            JSONObject ind = industry(c.getString("industry_id"));
            boolean hit = has(j.getString("company_job_title"), f.keyword)
                    || has(c.getString("company_name"), f.keyword)
                    || has(c.getString("company_short_name"), f.keyword)
                    || has(c.getString("company_tag"), f.keyword)
                    || (ind != null && has(ind.getString("name"), f.keyword))
                    || anyHas(j.getJSONArray("company_job_type"), f.keyword)
                    || anyHas(j.getJSONArray("company_job_major"), f.keyword);
            if (!hit) {
                return false;
            }
        }
        return jobPassesFilters(j, c, f);
    }

    /** Whether a job lists a major matching the keyword (any major when no keyword) and passes the filters. */
    public boolean majorMatches(JSONObject j, Filters f) {
        JSONArray majors = j.getJSONArray("company_job_major");
        if (majors == null || majors.isEmpty()) {
            return false;
        }
        if (!f.keyword.isEmpty() && !anyHas(majors, f.keyword)) {
            return false;
        }
        return jobPassesFilters(j, company(j.getString("company_id")), f);
    }

    private boolean jobPassesFilters(JSONObject j, JSONObject c, Filters f) {
        if (!f.citys.isEmpty() && !anyIn(j.getJSONArray("company_job_work_city"), f.citys)) {
            return false;
        }
        if (!f.edus.isEmpty() && !f.edus.contains(j.getIntValue("company_job_edu"))) {
            return false;
        }
        if (!f.companyTags.isEmpty() && !f.companyTags.contains(c.getString("company_tag"))) {
            return false;
        }
        if (!f.industryIds.isEmpty() && !f.industryIds.contains(c.getString("industry_id"))) {
            return false;
        }
        if (!f.jobTags.isEmpty() && !anyIn(j.getJSONArray("company_job_type"), f.jobTags)) {
            return false;
        }
        return f.companyTypes.isEmpty() || f.companyTypes.contains(c.getString("company_type"));
    }

    /** Whether a company matches the keyword (names, tag, type, industry) and the filters. */
    public boolean companyMatches(JSONObject c, Filters f) {
        String id = c.getString("company_id");
        if (!f.keyword.isEmpty()) {
            JSONObject ind = industry(c.getString("industry_id"));
            boolean hit = has(c.getString("company_name"), f.keyword)
                    || has(c.getString("company_short_name"), f.keyword)
                    || has(c.getString("company_tag"), f.keyword)
                    || has(c.getString("company_type"), f.keyword)
                    || (ind != null && has(ind.getString("name"), f.keyword));
            if (!hit) {
                return false;
            }
        }
        if (!f.citys.isEmpty()) {
            boolean inCity = f.citys.contains(c.getString("company_city"));
            for (JSONObject j : jobsOf(id)) {
                inCity = inCity || anyIn(j.getJSONArray("company_job_work_city"), f.citys);
            }
            if (!inCity) {
                return false;
            }
        }
        if (!f.edus.isEmpty()) {
            boolean edu = false;
            for (JSONObject j : jobsOf(id)) {
                edu = edu || f.edus.contains(j.getIntValue("company_job_edu"));
            }
            if (!edu) {
                return false;
            }
        }
        if (!f.companyTags.isEmpty() && !f.companyTags.contains(c.getString("company_tag"))) {
            return false;
        }
        if (!f.industryIds.isEmpty() && !f.industryIds.contains(c.getString("industry_id"))) {
            return false;
        }
        return f.companyTypes.isEmpty() || f.companyTypes.contains(c.getString("company_type"));
    }

    /** Distinct majors over all jobs, in data order. */
    public List<String> majors() {
        Set<String> out = new LinkedHashSet<>();
        for (JSONObject j : jobs) {
            JSONArray m = j.getJSONArray("company_job_major");
            if (m != null) {
                for (Object o : m) {
                    out.add(String.valueOf(o));
                }
            }
        }
        return new ArrayList<>(out);
    }
}
