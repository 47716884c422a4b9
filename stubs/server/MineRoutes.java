// Stand-in for the app's backend (a service not rebuilt here): the profile, education, phone, resume
// and offer-bus calls. Each user (by auth-key; callers without one share a guest record) has a
// profile, an education list, resumes and the offer-bus steps with the data sent at each; the test
// papers come from data.json's "exams", the intended-company lists from its companies and jobs.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

public final class MineRoutes {

    private MineRoutes() {
    }

    private static final Pattern EMAIL = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final String[] ENGLISH_CODES = {"0", "4", "6", "8"};
    private static final int MAX_RESUMES = 3;

    /** What the server keeps for one user. */
    static final class State {
        final JSONObject profile = new JSONObject(true);
        final Map<String, JSONObject> educations = new LinkedHashMap<>();
        final Map<String, JSONObject> resumes = new LinkedHashMap<>();
        /** Step number → the data sent with it. */
        final Map<String, JSONObject> steps = new LinkedHashMap<>();
        byte[] avatar;
        int nextId = 1;
        final String key;

        State(String key) {
            this.key = key;
        }

        String newId() {
            return String.valueOf(nextId++);
        }
    }

    private static final Map<Object, State> STATES = new WeakHashMap<>();
    /** Phone → the last SMS code sent to it. */
    private static final Map<String, String> CODES = new HashMap<>();
    /** Report key → state, for the report page the WebView opens without headers. */
    private static final Map<String, State> REPORTS = new HashMap<>();

    static void register(StubServer s) {
        s.route("userinfo/save", MineRoutes::saveUserInfo);
        s.route("userinfo/avatar", MineRoutes::avatar);
        s.route("usereducation/add", r -> education(r, "add"));
        s.route("usereducation/update", r -> education(r, "update"));
        s.route("usereducation/delete", r -> education(r, "delete"));
        s.route("userphone/code", MineRoutes::sendCode);
        s.route("userphone/bind", MineRoutes::bindPhone);
        s.route("offerbus/step", MineRoutes::step);
        s.route("offerbus/exam", MineRoutes::exam);
        s.route("offerbus/companies", MineRoutes::companies);
        s.route("offerbus/jobs", MineRoutes::jobs);
        s.route("offerbus/verify", MineRoutes::verify);
        s.route("offerbus/report", MineRoutes::report);
        s.prefix("xlcx/", MineRoutes::certificate);
        s.route("resume/list", MineRoutes::resumes);
        s.route("resume/update", MineRoutes::updateResume);
    }

    static synchronized State state(Request r) {
        Store.User user = r.user();
        Object owner = user != null ? user : r.store();
        State state = STATES.get(owner);
        if (state == null) {
            state = new State(user != null ? "u" + user.id : "guest");
            STATES.put(owner, state);
        }
        return state;
    }

    /** The code last sent to a phone (what the user would read in the SMS). */
    public static synchronized String codeFor(String phone) {
        return CODES.get(phone);
    }

    private static JSONObject data(Request r) {
        String json = r.str("data");
        if (json == null || json.trim().isEmpty()) {
            throw new StubServer.ApiError(400, "参数错误");
        }
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            throw new StubServer.ApiError(400, "参数错误");
        }
    }

    private static String need(JSONObject o, String key, String message) {
        String v = o.getString(key);
        if (v == null || v.trim().isEmpty()) {
            throw new StubServer.ApiError(400, message);
        }
        return v.trim();
    }

    private static JSONObject message(String text) {
        JSONObject o = new JSONObject(true);
        o.put("message", text);
        return o;
    }

    private static StubServer.Raw raw(JSONObject body) {
        return new StubServer.Raw(200, "application/json; charset=utf-8",
                JSON.toJSONString(body, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- profile

    /**
     * POST data={name, sex, birthday, city, province, email, phone, highest_diploma}; sex and
     * highest_diploma are option indexes. Every field required, phone 11 digits, email well formed.
     * content {message, profile}.
     */
    static Object saveUserInfo(Request r) {
        JSONObject d = data(r);
        String name = need(d, "name", "请填写姓名");
        String sex = need(d, "sex", "请选择性别");
        String birthday = need(d, "birthday", "请选择出生年份");
        String diploma = need(d, "highest_diploma", "请填写最后学历");
        if ("0".equals(diploma)) {
            throw new StubServer.ApiError(400, "请填写最后学历");
        }
        String phone = need(d, "phone", "请填写联系电话");
        if (!PHONE.matcher(phone).matches()) {
            throw new StubServer.ApiError(400, "请输入正确的手机号码");
        }
        String email = need(d, "email", "请填写邮箱");
        if (!EMAIL.matcher(email).matches()) {
            throw new StubServer.ApiError(400, "请填写正确邮箱");
        }
        String city = need(d, "city", "请选择城市");
        State s = state(r);
        synchronized (s) {
            s.profile.put("name", name);
            s.profile.put("sex", sex);
            s.profile.put("birthday", birthday);
            s.profile.put("highest_diploma", diploma);
            s.profile.put("phone", phone);
            s.profile.put("email", email);
            s.profile.put("city", city);
            s.profile.put("province", d.getString("province"));
        }
        JSONObject content = message("保存成功");
        content.put("profile", s.profile);
        return content;
    }

    /** POST avatar=Base64 of the JPEG. Kept for the user; content {avatar: its address}. */
    static Object avatar(Request r) {
        String b64 = r.str("avatar");
        byte[] bytes;
        try {
            bytes = b64 == null ? new byte[0] : Base64.getDecoder().decode(b64.trim());
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            throw new StubServer.ApiError(400, "头像上传失败");
        }
        State s = state(r);
        s.avatar = bytes;
        String url = Data.abs(r, "files/img/avatar-" + s.key + "-" + bytes.length + ".jpg");
        s.profile.put("avatar", url);
        JSONObject content = new JSONObject(true);
        content.put("avatar", url);
        return content;
    }

    /**
     * POST data: add {school, major, graduated_at, diploma, major_1, major_2} → content {id};
     * update the same plus id; delete {id}. An unknown id answers 404.
     */
    static Object education(Request r, String op) {
        JSONObject d = data(r);
        State s = state(r);
        synchronized (s) {
            if ("delete".equals(op)) {
                String id = need(d, "id", "参数错误");
                if (s.educations.remove(id) == null) {
                    throw new StubServer.ApiError(404, "教育经历不存在");
                }
                return message("删除成功");
            }
            need(d, "school", "请输入学校");
            need(d, "major", "请选择专业");
            need(d, "graduated_at", "请选择毕业时间");
            String diploma = need(d, "diploma", "请选择学历");
            int key;
            try {
                key = Integer.parseInt(diploma);
            } catch (NumberFormatException e) {
                key = -1;
            }
            if (key < 1 || key > 4) {
                throw new StubServer.ApiError(400, "请选择学历");
            }
            JSONObject entry = new JSONObject(true);
            for (String f : new String[]{"school", "major", "graduated_at", "diploma", "major_1", "major_2"}) {
                entry.put(f, d.getString(f));
            }
            String id;
            if ("add".equals(op)) {
                id = s.newId();
            } else {
                id = need(d, "id", "参数错误");
                if (!s.educations.containsKey(id)) {
                    throw new StubServer.ApiError(404, "教育经历不存在");
                }
            }
            entry.put("id", id);
            s.educations.put(id, entry);
            JSONObject content = message("add".equals(op) ? "添加成功" : "更新成功");
            content.put("id", id);
            return content;
        }
    }

    // ---------------------------------------------------------------- phone ({Code, Msg, Data})

    private static JSONObject codeReply(int code, String msg, JSONObject data) {
        JSONObject o = new JSONObject(true);
        o.put("Code", code);
        o.put("Msg", msg);
        o.put("Data", data == null ? new JSONObject() : data);
        return o;
    }

    /** POST phone. A new 4-digit code for it, valid until the next one. */
    static Object sendCode(Request r) {
        String phone = r.str("phone", "").trim();
        if (!PHONE.matcher(phone).matches()) {
            return raw(codeReply(1, "请输入正确的手机号码", null));
        }
        String code = String.format("%04d", Math.abs((phone + System.nanoTime()).hashCode()) % 10000);
        synchronized (MineRoutes.class) {
            CODES.put(phone, code);
        }
        return raw(codeReply(0, "验证码已发送", null));
    }

    /** POST data={phone, code}. Code 0 with Data.cookie when the code matches; 1 otherwise. */
    static Object bindPhone(Request r) {
        JSONObject d = data(r);
        String phone = d.getString("phone");
        String code = d.getString("code");
        if (phone == null || code == null || !code.equals(codeFor(phone))) {
            return raw(codeReply(1, "验证码错误", null));
        }
        synchronized (MineRoutes.class) {
            CODES.remove(phone);
        }
        State s = state(r);
        s.profile.put("phone", phone);
        JSONObject data = new JSONObject(true);
        data.put("cookie", s.key + "-" + phone);
        return raw(codeReply(0, "绑定成功", data));
    }

    // ---------------------------------------------------------------- offer bus

    private static JSONArray jsonArray(JSONObject d, String key, String message) {
        Object v = d.get(key);
        JSONArray a;
        try {
            a = v instanceof JSONArray ? (JSONArray) v : JSON.parseArray(String.valueOf(v));
        } catch (Exception e) {
            a = null;
        }
        if (a == null || a.isEmpty()) {
            throw new StubServer.ApiError(400, message);
        }
        return a;
    }

    /**
     * POST data={current_step, ...}. Checks and keeps the step's data, answers
     * {current_step, next_step, message} (and report_url, title after the last test):
     * 0 start; 1 interst_job [{company, job:[ids]}]; 2 the profile (complete, one education);
     * 3 english_level (0/4/6/8) and interest_city; 4 resume_id of a saved resume; 5 and 6 paper_id
     * and answers [{qid, aid}] covering the paper.
     */
    static Object step(Request r) {
        JSONObject d = data(r);
        String step = need(d, "current_step", "参数错误");
        State s = state(r);
        JSONObject content = new JSONObject(true);
        synchronized (s) {
            switch (step) {
                case "0":
                    break;
                case "1": {
                    JSONArray picks = jsonArray(d, "interst_job", "请选择意向公司");
                    for (int i = 0; i < picks.size(); i++) {
                        JSONObject p = picks.getJSONObject(i);
                        if (r.data().company(p.getString("company")) == null) {
                            throw new StubServer.ApiError(400, "公司不存在");
                        }
                        if (p.getJSONArray("job") == null || p.getJSONArray("job").isEmpty()) {
                            throw new StubServer.ApiError(400, "请选择意向职位");
                        }
                    }
                    break;
                }
                case "2":
                    if (s.profile.getString("name") == null) {
                        throw new StubServer.ApiError(400, "请完善个人信息");
                    }
                    if (s.educations.isEmpty()) {
                        throw new StubServer.ApiError(400, "请添加教育经历");
                    }
                    break;
                case "3": {
                    String level = need(d, "english_level", "请选择英语等级");
                    boolean known = false;
                    for (String c : ENGLISH_CODES) {
                        known |= c.equals(level);
                    }
                    if (!known) {
                        throw new StubServer.ApiError(400, "请选择英语等级");
                    }
                    jsonArray(d, "interest_city", "请选择意向城市");
                    break;
                }
                case "4":
                    if (!s.resumes.containsKey(need(d, "resume_id", "请先填写简历"))) {
                        throw new StubServer.ApiError(400, "简历不存在");
                    }
                    break;
                case "5":
                case "6": {
                    JSONObject paper = paper("5".equals(step) ? "1" : "2", r);
                    if (!paper.getString("exam_id").equals(d.getString("paper_id"))) {
                        throw new StubServer.ApiError(400, "试卷不存在");
                    }
                    JSONArray answers = jsonArray(d, "answers", "请完成全部题目");
                    if (answers.size() < paper.getJSONArray("questions").size()) {
                        throw new StubServer.ApiError(400, "请完成全部题目");
                    }
                    break;
                }
                default:
                    throw new StubServer.ApiError(400, "参数错误");
            }
            s.steps.put(step, d);
        }
        int next = Integer.parseInt(step) + 1;
        content.put("current_step", step);
        content.put("next_step", String.valueOf(next));
        content.put("message", "提交成功");
        if (next == 7) {
            String key = s.key + "-" + Integer.toHexString(System.identityHashCode(s));
            synchronized (MineRoutes.class) {
                REPORTS.put(key, s);
            }
            content.put("title", "测评结果");
            content.put("report_url", r.base() + StubServer.API_PREFIX + "offerbus/report?key=" + key);
        }
        return content;
    }

    private static JSONObject paper(String stage, Request r) {
        String type = "1".equals(stage) ? "nature" : "2".equals(stage) ? "ability" : null;
        JSONArray exams = r.data().root.getJSONArray("exams");
        for (int i = 0; exams != null && i < exams.size(); i++) {
            if (exams.getJSONObject(i).getString("type").equals(type)) {
                return exams.getJSONObject(i);
            }
        }
        throw new StubServer.ApiError(404, "试卷不存在");
    }

    /** GET stage (1 character, 2 ability): {code, error, Data:{paper_id, question:[...]}}. */
    static Object exam(Request r) {
        JSONObject paper = paper(r.str("stage", ""), r);
        JSONArray questions = new JSONArray();
        JSONArray source = paper.getJSONArray("questions");
        for (int i = 0; i < source.size(); i++) {
            JSONObject q = source.getJSONObject(i);
            JSONObject out = new JSONObject(true);
            out.put("id", q.getString("id"));
            out.put("question", q.getString("title"));
            JSONArray options = new JSONArray();
            JSONArray answers = q.getJSONArray("answers");
            for (int j = 0; j < answers.size(); j++) {
                JSONObject o = new JSONObject(true);
                o.put("option_id", answers.getJSONObject(j).getString("id"));
                o.put("option_content", answers.getJSONObject(j).getString("text"));
                options.add(o);
            }
            out.put("option", options);
            questions.add(out);
        }
        JSONObject data = new JSONObject(true);
        data.put("paper_id", paper.getString("exam_id"));
        data.put("title", paper.getString("title"));
        data.put("question", questions);
        JSONObject body = new JSONObject(true);
        body.put("code", 200);
        body.put("error", "");
        body.put("Data", data);
        return raw(body);
    }

    /** GET: content {records:[{cid, short_name, logo}]}, every company of the data. */
    static Object companies(Request r) {
        JSONArray records = new JSONArray();
        for (JSONObject c : r.data().companies) {
            JSONObject o = new JSONObject(true);
            o.put("cid", c.getString("company_id"));
            o.put("short_name", c.getString("company_short_name"));
            o.put("logo", Data.abs(r, c.getString("company_logo")));
            records.add(o);
        }
        JSONObject content = new JSONObject(true);
        content.put("records", records);
        return content;
    }

    /** GET company_id: content {records:[{job_id, title, work_city}]}, the company's jobs. */
    static Object jobs(Request r) {
        String cid = r.required("company_id");
        if (r.data().company(cid) == null) {
            throw new StubServer.ApiError(404, "公司不存在");
        }
        JSONArray records = new JSONArray();
        for (JSONObject j : r.data().jobsOf(cid)) {
            JSONObject o = new JSONObject(true);
            o.put("job_id", j.getString("company_job_id"));
            o.put("title", j.getString("company_job_title"));
            JSONArray cities = j.getJSONArray("company_job_work_city");
            o.put("work_city", cities == null ? "" : String.join("/", cities.toJavaList(String.class)));
            records.add(o);
        }
        JSONObject content = new JSONObject(true);
        content.put("records", records);
        return content;
    }

    /**
     * POST html (the education-record page the app fetched): content {verified, name, diploma}
     * read from the page's 姓名/学历 cells; verified 0 when they are not there.
     */
    static Object verify(Request r) {
        String html = r.str("html", "");
        JSONObject content = new JSONObject(true);
        String name = cell(html, "姓名");
        String diploma = cell(html, "学历");
        content.put("verified", name != null && diploma != null ? 1 : 0);
        content.put("name", name);
        content.put("diploma", diploma);
        return content;
    }

    /**
     * GET xlcx/bg.do?vcode= (the certificate site's record page, reached through the cert.base.url
     * setting): the record of data.json's "certificates" with that code as a table of 姓名/学历/...
     * cells, or a page saying no record was found.
     */
    static Object certificate(Request r) {
        String vcode = r.str("vcode", "");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>学历证书电子注册备案表</title></head><body>");
        JSONObject found = null;
        for (Object o : r.data().root.getJSONArray("certificates")) {
            if (vcode.equalsIgnoreCase(((JSONObject) o).getString("vcode"))) {
                found = (JSONObject) o;
            }
        }
        if (found == null) {
            html.append("<p>未查到在线验证码为 ").append(vcode.replace("<", "&lt;")).append(" 的报告</p>");
        } else {
            html.append("<table>");
            String[][] rows = {{"姓名", "name"}, {"院校", "school"}, {"学历", "diploma"}, {"专业", "major"}, {"毕业年份", "graduated"}};
            for (String[] row : rows) {
                html.append("<tr><td>").append(row[0]).append("</td><td>").append(found.getString(row[1])).append("</td></tr>");
            }
            html.append("<tr><td>在线验证码</td><td>").append(found.getString("vcode")).append("</td></tr></table>");
        }
        html.append("</body></html>");
        return new StubServer.Raw(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String cell(String html, String label) {
        int i = html.indexOf(label);
        if (i < 0) {
            return null;
        }
        String rest = html.substring(i + label.length()).replaceAll("<[^>]*>", " ").trim();
        rest = rest.replaceFirst("^[:：\\s]+", "");
        int end = rest.indexOf(' ');
        String v = end < 0 ? rest : rest.substring(0, end);
        return v.isEmpty() ? null : v;
    }

    /** GET key: the result page of the two tests, from the answers kept with steps 5 and 6. */
    static Object report(Request r) {
        State s;
        synchronized (MineRoutes.class) {
            s = REPORTS.get(r.str("key", ""));
        }
        if (s == null) {
            return new StubServer.Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>测评结果</title></head><body>");
        html.append("<h3>测评结果</h3>");
        String name = s.profile.getString("name");
        if (name != null) {
            html.append("<p>").append(name.replace("<", "&lt;")).append("</p>");
        }
        JSONObject ability = s.steps.get("6");
        JSONObject nature = s.steps.get("5");
        if (nature != null) {
            html.append("<p>职业性格：").append(natureType(nature, r)).append("</p>");
        }
        if (ability != null) {
            int[] score = abilityScore(ability, r);
            html.append("<p>职业能力：答对 ").append(score[0]).append(" / ").append(score[1]).append(" 题</p>");
        }
        html.append("</body></html>");
        return new StubServer.Raw(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String natureType(JSONObject step, Request r) {
        JSONArray answers = JSON.parseArray(step.getString("answers"));
        int[] counts = new int[4];
        for (int i = 0; i < answers.size(); i++) {
            int aid = answers.getJSONObject(i).getIntValue("aid");
            if (aid >= 1 && aid <= 3) {
                counts[aid]++;
            }
        }
        String[] types = {"", "组织型", "执行型", "协调型"};
        int best = 1;
        for (int i = 2; i <= 3; i++) {
            if (counts[i] > counts[best]) {
                best = i;
            }
        }
        return types[best];
    }

    private static int[] abilityScore(JSONObject step, Request r) {
        JSONObject paper = paper("2", r);
        JSONArray answers = JSON.parseArray(step.getString("answers"));
        Map<String, String> chosen = new HashMap<>();
        for (int i = 0; i < answers.size(); i++) {
            chosen.put(answers.getJSONObject(i).getString("qid"), answers.getJSONObject(i).getString("aid"));
        }
        JSONArray questions = paper.getJSONArray("questions");
        int right = 0;
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = questions.getJSONObject(i);
            JSONArray options = q.getJSONArray("answers");
            for (int j = 0; j < options.size(); j++) {
                JSONObject o = options.getJSONObject(j);
                if (o.getIntValue("correct") == 1 && o.getString("id").equals(chosen.get(q.getString("id")))) {
                    right++;
                }
            }
        }
        return new int[]{right, questions.size()};
    }

    // ---------------------------------------------------------------- resumes

    /** GET: {code, error, Records:[{id, prefer_work, school_experience, ...}]}, oldest first. */
    static Object resumes(Request r) {
        State s = state(r);
        JSONArray records = new JSONArray();
        synchronized (s) {
            records.addAll(new ArrayList<>(s.resumes.values()));
        }
        JSONObject body = new JSONObject(true);
        body.put("code", 200);
        body.put("error", "");
        body.put("Records", records);
        return raw(body);
    }

    /**
     * POST section (school_experience, practice_experience, project_experience, self_introduce or
     * prefer_work) and data {id, content} or {id, work, city, salary, comment}. id "0" creates a
     * resume (at most three). content {id, message}.
     */
    static Object updateResume(Request r) {
        String section = r.required("section");
        JSONObject d = data(r);
        State s = state(r);
        synchronized (s) {
            String id = d.getString("id");
            JSONObject resume;
            if (id == null || "0".equals(id)) {
                if (s.resumes.size() >= MAX_RESUMES) {
                    throw new StubServer.ApiError(400, "最多创建" + MAX_RESUMES + "份简历");
                }
                id = s.newId();
                resume = new JSONObject(true);
                resume.put("id", id);
            } else {
                resume = s.resumes.get(id);
                if (resume == null) {
                    throw new StubServer.ApiError(404, "简历不存在");
                }
            }
            switch (section) {
                case "school_experience":
                case "practice_experience":
                case "project_experience":
                case "self_introduce": {
                    String text = need(d, "content", "信息不能为空");
                    if (text.length() > 400) {
                        throw new StubServer.ApiError(400, "最多400字");
                    }
                    resume.put(section, text);
                    break;
                }
                case "prefer_work": {
                    JSONObject work = new JSONObject(true);
                    work.put("work", need(d, "work", "请填写期望工作"));
                    work.put("city", need(d, "city", "请填写期望城市"));
                    work.put("money", need(d, "salary", "请选择期望月薪"));
                    work.put("comment", d.getString("comment"));
                    resume.put("prefer_work", work);
                    break;
                }
                default:
                    throw new StubServer.ApiError(400, "参数错误");
            }
            s.resumes.put(id, resume);
            JSONObject content = message("保存成功");
            content.put("id", id);
            return content;
        }
    }
}
