// Stand-in for the app's backend (a service not rebuilt here): the home tab's calls. Ads by
// position (ad/get), the search-box hint (index/top), and the hot job and company lists
// (companyjob/hot, companyindex/hot), paged and ordered by popularity (data "hot" plus followers).
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(StubServer s) {
        s.route("ad/get", HomeRoutes::ads);
        s.route("index/top", HomeRoutes::top);
        s.route("companyjob/hot", HomeRoutes::hotJobs);
        s.route("companyindex/hot", HomeRoutes::hotCompanies);
    }

    /**
     * ad_positions: a JSON array (the app sends "[12,13]"). The first position fills ad_max (the
     * big banner), the second ad_min (the small strip); each sorted by al_sort.
     */
    static Object ads(Request r) {
        List<String> positions = r.list("ad_positions");
        if (positions.isEmpty()) {
            throw new StubServer.ApiError(400, "缺少参数: ad_positions");
        }
        JSONObject content = new JSONObject(true);
        content.put("ad_max", adsAt(r, positions.get(0)));
        content.put("ad_min", positions.size() > 1 ? adsAt(r, positions.get(1)) : new ArrayList<JSONObject>());
        return content;
    }

    /** common.AdBean.Data rows of one position. al_type 1 links a company id, others a page. */
    static List<JSONObject> adsAt(Request r, String position) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject ad : r.data().ads) {
            if (position.equals(ad.getString("position"))) {
                found.add(ad);
            }
        }
        found.sort(Comparator.comparingInt(a -> a.getIntValue("al_sort")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject ad : found) {
            out.add(adItem(r, ad));
        }
        return out;
    }

    static JSONObject adItem(Request r, JSONObject ad) {
        JSONObject o = new JSONObject(true);
        o.put("al_id", ad.getString("al_id"));
        o.put("al_img", Data.abs(r, ad.getString("al_img")));
        o.put("al_title", ad.getString("al_title"));
        int type = ad.getIntValue("al_type");
        o.put("al_link", type == 1 ? ad.getString("al_link") : Data.abs(r, ad.getString("al_link")));
        o.put("ap_id", ad.getString("ap_id"));
        o.put("al_type", type);
        o.put("al_desc", ad.getString("al_desc"));
        return o;
    }

    /** IndexTopBean: content.content is the search-box hint, naming today's most searched job word. */
    static Object top(Request r) {
        List<String> hot = SearchRoutes.hotWords(r, "job");
        String word = hot.isEmpty() ? "" : hot.get(0);
        JSONObject content = new JSONObject(true);
        content.put("content", String.format(r.data().root.getString("top_hint"), word));
        return content;
    }

    /** IndexJobBean.Content: page of job rows, most popular first. */
    static Object hotJobs(Request r) {
        Data d = r.data();
        List<JSONObject> jobs = new ArrayList<>(d.jobs);
        jobs.sort(Comparator.<JSONObject>comparingInt(j -> -d.hotJob(r.store(), j))
                .thenComparingInt(j -> Data.numericId(j.getString("company_job_id"))));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject j : jobs) {
            rows.add(d.jobItem(r, j));
        }
        return StubServer.page(rows, r, "company_job_id", "data");
    }

    /** IndexCompanyBean.Content: page of company rows, most popular first. */
    static Object hotCompanies(Request r) {
        Data d = r.data();
        List<JSONObject> companies = new ArrayList<>(d.companies);
        companies.sort(Comparator.<JSONObject>comparingInt(c -> -d.hotCompany(r.store(), c))
                .thenComparingInt(c -> Data.numericId(c.getString("company_id"))));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : companies) {
            rows.add(d.companyCard(r, c));
        }
        return StubServer.page(rows, r, "company_id", "data");
    }
}
