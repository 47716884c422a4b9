// Stand-in for the app's backend (a service not rebuilt here): the in-memory state of one server
// run. Users (created at their first WeChat login), auth keys, follows of companies, jobs and
// career talks, saved searches, and a count of searched keywords for the hot-word lists.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Store {

    public static final String COMPANY = "company";
    public static final String JOB = "job";
    public static final String TALK = "talk";

    public static final class User {
        public final String id;
        public final String openId;
        public final String nickname;
        public final String headpic;

        User(String id, String openId, String nickname, String headpic) {
            this.id = id;
            this.openId = openId;
            this.nickname = nickname;
            this.headpic = headpic;
        }
    }

    /** One follow: the followed id, when (epoch seconds), and a sequence number for ties. */
    public static final class Follow {
        public final String recordId;
        public final String targetId;
        public final long at;
        public final long seq;

        Follow(String recordId, String targetId, long at, long seq) {
            this.recordId = recordId;
            this.targetId = targetId;
            this.at = at;
            this.seq = seq;
        }
    }

    private final Map<String, User> usersByOpenId = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    /** user id → kind → target id → follow, in follow order. */
    private final Map<String, Map<String, LinkedHashMap<String, Follow>>> follows = new HashMap<>();
    /** user id → saved searches {is_id, is_type, keyword, filters, created_at}. */
    private final Map<String, List<JSONObject>> interests = new HashMap<>();
    /** category (job/major/company) → keyword → times searched. */
    private final Map<String, Map<String, Integer>> searchCounts = new HashMap<>();
    private long sequence = 0;

    synchronized void clear() {
        usersByOpenId.clear();
        sessions.clear();
        follows.clear();
        interests.clear();
        searchCounts.clear();
        sequence = 0;
    }

    private long next() {
        return ++sequence;
    }

    // ---------------------------------------------------------------- users and sessions

    /** The user for openId, created with the given name and picture when first seen. */
    public synchronized User userFor(String openId, String nickname, String headpic) {
        User user = usersByOpenId.get(openId);
        if (user == null) {
            user = new User(String.valueOf(1000 + usersByOpenId.size() + 1), openId, nickname, headpic);
            usersByOpenId.put(openId, user);
        }
        return user;
    }

    /** A fresh auth key for user. */
    public synchronized String login(User user) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, user);
        return key;
    }

    /** Ends the session of key; true if it existed. */
    public synchronized boolean logout(String key) {
        return key != null && sessions.remove(key) != null;
    }

    public synchronized User userByKey(String key) {
        return key == null || key.isEmpty() ? null : sessions.get(key);
    }

    // ---------------------------------------------------------------- follows

    private LinkedHashMap<String, Follow> followsOf(User user, String kind) {
        return follows.computeIfAbsent(user.id, k -> new HashMap<>())
                .computeIfAbsent(kind, k -> new LinkedHashMap<>());
    }

    /** Follows target; following twice keeps the first follow. */
    public synchronized Follow follow(User user, String kind, String targetId) {
        LinkedHashMap<String, Follow> map = followsOf(user, kind);
        Follow existing = map.get(targetId);
        if (existing != null) {
            return existing;
        }
        long seq = next();
        Follow f = new Follow(String.valueOf(seq), targetId, System.currentTimeMillis() / 1000, seq);
        map.put(targetId, f);
        return f;
    }

    /** Unfollows target; true if it was followed. */
    public synchronized boolean unfollow(User user, String kind, String targetId) {
        return followsOf(user, kind).remove(targetId) != null;
    }

    public synchronized boolean isFollowing(User user, String kind, String targetId) {
        return user != null && followsOf(user, kind).containsKey(targetId);
    }

    public synchronized List<Follow> followList(User user, String kind) {
        return new ArrayList<>(followsOf(user, kind).values());
    }

    /** How many users follow target. */
    public synchronized int followers(String kind, String targetId) {
        int n = 0;
        for (Map<String, LinkedHashMap<String, Follow>> byKind : follows.values()) {
            LinkedHashMap<String, Follow> map = byKind.get(kind);
            if (map != null && map.containsKey(targetId)) {
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- saved searches

    public synchronized List<JSONObject> interests(User user) {
        List<JSONObject> list = interests.get(user.id);
        List<JSONObject> copy = new ArrayList<>();
        if (list != null) {
            for (JSONObject o : list) {
                copy.add(new JSONObject(new LinkedHashMap<>(o)));
            }
        }
        return copy;
    }

    /** Saves a search; the same type, keyword and filters again returns the saved one. */
    public synchronized JSONObject addInterest(User user, String type, String keyword, String filters) {
        List<JSONObject> list = interests.computeIfAbsent(user.id, k -> new ArrayList<>());
        for (JSONObject o : list) {
            if (type.equals(o.getString("is_type")) && keyword.equals(o.getString("keyword"))
                    && filters.equals(o.getString("filters"))) {
                return o;
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("is_id", String.valueOf(next()));
        o.put("is_type", type);
        o.put("keyword", keyword);
        o.put("filters", filters);
        o.put("created_at", System.currentTimeMillis() / 1000);
        list.add(o);
        return o;
    }

    public synchronized int interestCount(User user) {
        List<JSONObject> list = interests.get(user.id);
        return list == null ? 0 : list.size();
    }

    /** Deletes a saved search of user; true if it existed. */
    public synchronized boolean deleteInterest(User user, String isId) {
        List<JSONObject> list = interests.get(user.id);
        return list != null && list.removeIf(o -> isId.equals(o.getString("is_id")));
    }

    // ---------------------------------------------------------------- searched keywords

    public synchronized void countSearch(String category, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return;
        }
        searchCounts.computeIfAbsent(category, k -> new HashMap<>()).merge(keyword.trim(), 1, Integer::sum);
    }

    public synchronized Map<String, Integer> searchCounts(String category) {
        Map<String, Integer> m = searchCounts.get(category);
        return m == null ? new HashMap<String, Integer>() : new HashMap<>(m);
    }
}
