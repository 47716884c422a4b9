// Stand-in for the app's backend (a service not rebuilt here): search and saved searches.
// Suggestions, hot words (the data's words ordered by how often they were searched here), the
// filter panels built from the data, job / major / company search with keyword, filters, sort
// and paging, and the saved searches of the logged-in user with their results.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SearchRoutes {

    static final List<String> CATEGORIES = Arrays.asList("job", "major", "company");
    static final int MAX_INTERESTS = 10;

    private SearchRoutes() {
    }

    static void register(StubServer s) {
        s.route("searchindex/keyword", SearchRoutes::suggest);
        s.route("searchindex/hotword", SearchRoutes::hotword);
        s.route("searchindex/params", SearchRoutes::params);
        s.route("searchindex/job", r -> search(r, "job", r.data().filters(r), true));
        s.route("searchindex/major", r -> search(r, "major", r.data().filters(r), true));
        s.route("searchindex/company", r -> search(r, "company", r.data().filters(r), true));
        s.route("searchindex/getbyuserisearch", SearchRoutes::byInterest);
        s.route("userisearch/addInterest", SearchRoutes::addInterest);
        s.route("userisearch/getInterest", SearchRoutes::getInterest);
        s.route("userisearch/delInterest", SearchRoutes::delInterest);
    }

    // ---------------------------------------------------------------- suggestions, hot words

    /**
     * type (1 all, 2 company, 3 job, 4 major), keyword. content: up to 10 {title, tag:[...]}:
     * job titles tagged with their companies, company names tagged with tag and city, majors
     * tagged with their job count. An empty keyword gives [].
     */
    static Object suggest(Request r) {
        int type = r.integer("type", 1);
        String keyword = r.str("keyword", "").toLowerCase();
        Data d = r.data();
        List<JSONObject> out = new ArrayList<>();
        if (keyword.isEmpty()) {
            return out;
        }
        if (type == 1 || type == 3) {
            Map<String, Set<String>> titles = new LinkedHashMap<>();
            for (JSONObject j : d.jobs) {
                String title = j.getString("company_job_title");
                if (title.toLowerCase().contains(keyword)) {
                    titles.computeIfAbsent(title, k -> new LinkedHashSet<>())
                            .add(d.company(j.getString("company_id")).getString("company_short_name"));
                }
            }
            for (Map.Entry<String, Set<String>> e : titles.entrySet()) {
                out.add(suggestion(e.getKey(), new ArrayList<>(e.getValue())));
            }
        }
        if (type == 1 || type == 2) {
            for (JSONObject c : d.companies) {
                if (c.getString("company_name").toLowerCase().contains(keyword)
                        || c.getString("company_short_name").toLowerCase().contains(keyword)) {
                    out.add(suggestion(c.getString("company_short_name"),
                            Arrays.asList(c.getString("company_tag"), c.getString("company_city"))));
                }
            }
        }
        if (type == 1 || type == 4) {
            for (String major : d.majors()) {
                if (major.toLowerCase().contains(keyword)) {
                    int n = 0;
                    for (JSONObject j : d.jobs) {
                        JSONArray m = j.getJSONArray("company_job_major");
                        n += m != null && m.contains(major) ? 1 : 0;
                    }
                    out.add(suggestion(major, Arrays.asList(n + "个职位")));
                }
            }
        }
        return out.size() > 10 ? new ArrayList<>(out.subList(0, 10)) : out;
    }

    private static JSONObject suggestion(String title, List<String> tags) {
        JSONObject o = new JSONObject(true);
        o.put("title", title);
        o.put("tag", tags);
        return o;
    }

    /** The category's data words plus words searched 2+ times, most searched first, at most 10. */
    static List<String> hotWords(Request r, String category) {
        JSONObject words = r.data().root.getJSONObject("hot_words").getJSONObject(category);
        final List<String> base = words.getJSONArray("words").toJavaList(String.class);
        final Map<String, Integer> counts = r.store().searchCounts(category);
        List<String> all = new ArrayList<>(base);
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            if (e.getValue() >= 2 && !all.contains(e.getKey())) {
                all.add(e.getKey());
            }
        }
        all.sort(Comparator.<String>comparingInt(w -> -counts.getOrDefault(w, 0))
                .thenComparingInt(w -> base.contains(w) ? base.indexOf(w) : Integer.MAX_VALUE));
        return all.size() > 10 ? new ArrayList<>(all.subList(0, 10)) : all;
    }

    /**
     * type ("all" or job/major/company), is_getHots (0 leaves hot empty). content: AllHotBean,
     * [{title:"job"|"major"|"company", content:{title: slogan, keyword: hint word, hot:[words]}}].
     */
    static Object hotword(Request r) {
        String type = r.str("type", "all");
        boolean hots = r.integer("is_getHots", 1) != 0;
        if (!"all".equals(type) && !CATEGORIES.contains(type)) {
            throw new StubServer.ApiError(400, "参数错误: type=" + type);
        }
        List<JSONObject> out = new ArrayList<>();
        for (String category : CATEGORIES) {
            if (!"all".equals(type) && !category.equals(type)) {
                continue;
            }
            List<String> words = hotWords(r, category);
            JSONObject item = new JSONObject(true);
            item.put("title", r.data().root.getJSONObject("hot_words").getJSONObject(category).getString("slogan"));
            item.put("keyword", words.isEmpty() ? "" : words.get(0));
            item.put("hot", hots ? words : new ArrayList<String>());
            JSONObject entry = new JSONObject(true);
            entry.put("title", category);
            entry.put("content", item);
            out.add(entry);
        }
        return out;
    }

    // ---------------------------------------------------------------- filter panels

    /**
     * FilterParamsBean content: {job:{sort, citys, job_tags, edus, company_tags},
     * major:{sort, citys, edus, company_tags}, company:{sort, citys, company_tags, company_types}}.
     * sort/edus/company_tags/company_types are [{id, name}]; citys are groups
     * [{type, data:[{id, name}]}] ("热门" = cities with most jobs, then one per province);
     * job_tags are industries [{id, name, data:[{id, name}]}]. The ids are what the search takes.
     */
    static Object params(Request r) {
        Data d = r.data();
        List<JSONObject> sorts = new ArrayList<>(d.sorts);
        List<JSONObject> edus = new ArrayList<>(d.edus);

        final Map<String, Integer> jobsPerCity = new LinkedHashMap<>();
        for (JSONObject j : d.jobs) {
            for (Object c : j.getJSONArray("company_job_work_city")) {
                jobsPerCity.merge(String.valueOf(c), 1, Integer::sum);
            }
        }
        List<JSONObject> hot = new ArrayList<>(d.cities);
        hot.sort(Comparator.comparingInt(c -> -jobsPerCity.getOrDefault(c.getString("name"), 0)));
        List<JSONObject> citys = new ArrayList<>();
        citys.add(group("热门", hot.subList(0, Math.min(6, hot.size()))));
        Map<String, List<JSONObject>> byProvince = new LinkedHashMap<>();
        for (JSONObject c : d.cities) {
            byProvince.computeIfAbsent(c.getString("province"), k -> new ArrayList<>()).add(c);
        }
        for (Map.Entry<String, List<JSONObject>> e : byProvince.entrySet()) {
            citys.add(group(e.getKey(), e.getValue()));
        }

        Set<String> tagSet = new LinkedHashSet<>();
        Set<String> typeSet = new LinkedHashSet<>();
        for (JSONObject c : d.companies) {
            tagSet.add(c.getString("company_tag"));
            typeSet.add(c.getString("company_type"));
        }
        List<JSONObject> companyTags = named(tagSet);
        List<JSONObject> companyTypes = named(typeSet);

        List<JSONObject> jobTags = new ArrayList<>();
        for (JSONObject ind : d.industries) {
            JSONObject o = new JSONObject(true);
            o.put("id", ind.getString("id"));
            o.put("name", ind.getString("name"));
            o.put("data", named(new LinkedHashSet<>(ind.getJSONArray("tags").toJavaList(String.class))));
            jobTags.add(o);
        }

        JSONObject job = new JSONObject(true);
        job.put("sort", sorts);
        job.put("citys", citys);
        job.put("job_tags", jobTags);
        job.put("edus", edus);
        job.put("company_tags", companyTags);
        JSONObject major = new JSONObject(true);
        major.put("sort", sorts);
        major.put("citys", citys);
        major.put("edus", edus);
        major.put("company_tags", companyTags);
        JSONObject company = new JSONObject(true);
        company.put("sort", sorts);
        company.put("citys", citys);
        company.put("company_tags", companyTags);
        company.put("company_types", companyTypes);
        JSONObject content = new JSONObject(true);
        content.put("job", job);
        content.put("major", major);
        content.put("company", company);
        return content;
    }

    private static JSONObject group(String type, List<JSONObject> cities) {
        List<JSONObject> data = new ArrayList<>();
        for (JSONObject c : cities) {
            JSONObject o = new JSONObject(true);
            o.put("id", c.getString("id"));
            o.put("name", c.getString("name"));
            data.add(o);
        }
        JSONObject g = new JSONObject(true);
        g.put("type", type);
        g.put("data", data);
        return g;
    }

    private static List<JSONObject> named(Set<String> names) {
        List<JSONObject> out = new ArrayList<>();
        for (String n : names) {
            JSONObject o = new JSONObject(true);
            o.put("id", n);
            o.put("name", n);
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- searches

    /**
     * Params page, page_size, keyword, sort (default = keyword in title first, new = newest
     * first, hot = most popular), citys, edus, company_tags, industry_ids, job_tags,
     * company_types (JSON arrays of the ids from searchindex/params). content (SearchResultBean):
     * {job|major|company: {now_page, count, page_size, page_num, data:[rows]}}.
     */
    static Object search(Request r, String category, Data.Filters f, boolean count) {
        Data d = r.data();
        if (count && r.page() == 1) {
            r.store().countSearch(category, f.keyword);
        }
        List<JSONObject> rows = new ArrayList<>();
        if ("company".equals(category)) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : d.companies) {
                if (d.companyMatches(c, f)) {
                    list.add(c);
                }
            }
            list.sort(companyOrder(r, f));
            for (JSONObject c : list) {
                rows.add(d.companyCard(r, c));
            }
        } else {
            boolean majors = "major".equals(category);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject j : d.jobs) {
                if (majors ? d.majorMatches(j, f) : d.jobMatches(j, f)) {
                    list.add(j);
                }
            }
            list.sort(jobOrder(r, f));
            for (JSONObject j : list) {
                rows.add(d.jobItem(r, j));
            }
        }
        JSONObject content = new JSONObject(true);
        content.put(category, StubServer.page(rows, r, "company".equals(category) ? "company_id" : "company_job_id", "data"));
        return content;
    }

    private static Comparator<JSONObject> jobOrder(Request r, Data.Filters f) {
        Data d = r.data();
        Comparator<JSONObject> byId = Comparator.comparingInt(j -> Data.numericId(j.getString("company_job_id")));
        if ("new".equals(f.sort)) {
            return Comparator.<JSONObject>comparingLong(j -> -d.jobCreated(j)).thenComparing(byId);
        }
        if ("hot".equals(f.sort)) {
            return Comparator.<JSONObject>comparingInt(j -> -d.hotJob(r.store(), j)).thenComparing(byId);
        }
        String k = f.keyword.toLowerCase();
        return Comparator.<JSONObject>comparingInt(j -> !k.isEmpty()
                && j.getString("company_job_title").toLowerCase().contains(k) ? 0 : 1).thenComparing(byId);
    }

    private static Comparator<JSONObject> companyOrder(Request r, Data.Filters f) {
        Data d = r.data();
        Comparator<JSONObject> byId = Comparator.comparingInt(c -> Data.numericId(c.getString("company_id")));
        if ("new".equals(f.sort)) {
            return Comparator.<JSONObject>comparingLong(c -> -d.wsStart(c)).thenComparing(byId);
        }
        if ("hot".equals(f.sort)) {
            return Comparator.<JSONObject>comparingInt(c -> -d.hotCompany(r.store(), c)).thenComparing(byId);
        }
        String k = f.keyword.toLowerCase();
        return Comparator.<JSONObject>comparingInt(c -> !k.isEmpty()
                && c.getString("company_short_name").toLowerCase().contains(k) ? 0 : 1).thenComparing(byId);
    }

    // ---------------------------------------------------------------- saved searches

    /**
     * POST type (job|major|company), filters (JSON, OfficeFilterBean.Filter), keyword. Login
     * required. Needs a keyword or filters (400); at most 10 saved (400). The same search again
     * returns the saved one. content: {is_id, is_type, keyword, filters}.
     */
    static Object addInterest(Request r) {
        Store.User user = r.requireUser();
        String type = r.required("type");
        if (!CATEGORIES.contains(type)) {
            throw new StubServer.ApiError(400, "参数错误: type=" + type);
        }
        String filters = r.str("filters", "");
        if (!filters.isEmpty()) {
            try {
                JSON.parseObject(filters);
            } catch (RuntimeException e) {
                throw new StubServer.ApiError(400, "参数错误: filters 不是 JSON");
            }
        }
        String keyword = r.str("keyword", "");
        if (keyword.isEmpty()) {
            keyword = r.data().filters(filters, "").keyword;
        }
        if (keyword.isEmpty() && filters.isEmpty()) {
            throw new StubServer.ApiError(400, "请输入搜索关键词");
        }
        for (JSONObject o : r.store().interests(user)) {
            if (type.equals(o.getString("is_type")) && keyword.equals(o.getString("keyword"))
                    && filters.equals(o.getString("filters"))) {
                return interestJson(o);
            }
        }
        if (r.store().interestCount(user) >= MAX_INTERESTS) {
            throw new StubServer.ApiError(400, "最多保存" + MAX_INTERESTS + "个订阅");
        }
        return interestJson(r.store().addInterest(user, type, keyword, filters));
    }

    private static JSONObject interestJson(JSONObject o) {
        JSONObject out = new JSONObject(true);
        out.put("is_id", o.getString("is_id"));
        out.put("is_type", o.getString("is_type"));
        out.put("keyword", o.getString("keyword"));
        out.put("filters", o.getString("filters"));
        return out;
    }

    /** Login required. content (OfficeListBean): [{is_id, keyword, is_type, filters}] in saving order. */
    static Object getInterest(Request r) {
        Store.User user = r.requireUser();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : r.store().interests(user)) {
            out.add(interestJson(o));
        }
        return out;
    }

    /** POST is_id. Login required; unknown id 404. content: {is_id}. */
    static Object delInterest(Request r) {
        Store.User user = r.requireUser();
        String id = r.required("is_id");
        if (!r.store().deleteInterest(user, id)) {
            throw new StubServer.ApiError(404, "订阅不存在: " + id);
        }
        JSONObject content = new JSONObject(true);
        content.put("is_id", id);
        return content;
    }

    /**
     * is_id, page, page_size. Login required; unknown id 404. Runs the saved search (its type,
     * keyword and filters) and answers like searchindex/job|major|company.
     */
    static Object byInterest(Request r) {
        Store.User user = r.requireUser();
        String id = r.required("is_id");
        for (JSONObject o : r.store().interests(user)) {
            if (id.equals(o.getString("is_id"))) {
                Data.Filters f = r.data().filters(o.getString("filters"), o.getString("keyword"));
                return search(r, o.getString("is_type"), f, false);
            }
        }
        throw new StubServer.ApiError(404, "订阅不存在: " + id);
    }
}
