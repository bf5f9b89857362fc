// Stand-in for the app's back-end server: step teams. A user is in one team at most (role 1 is its
// head); joining a team that audits leaves a request (status 0) the head agrees to or refuses.
// Teams rank by their members' stored steps today; seeded from seed.json "stepTeams".
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class TeamHandlers {

    static class Team {
        long id, targetStep;
        String title, des;
        int maxPeople;
        boolean audit;
        final List<Member> members = new ArrayList<>();
    }

    static class Member {
        long recordId, userId;
        int role, status;
        Team team;
    }

    private final Store store;
    private final List<Team> teams = new ArrayList<>();
    private long nextRecordId = 1;

    private TeamHandlers(Store store) {
        this.store = store;
    }

    static void register(final ReplacementServer server) {
        TeamHandlers h = new TeamHandlers(server.store);
        JsonObject seed = server.store.seed.getAsJsonObject("stepTeams");
        for (JsonElement e : seed.getAsJsonArray("teams")) {
            JsonObject o = e.getAsJsonObject();
            Team t = null;
            for (JsonElement id : o.getAsJsonArray("memberIds")) {
                if (t == null) {
                    t = h.create(o.get("title").getAsString(), o.get("des").getAsString(), o.get("targetStep").getAsLong(),
                            o.get("maxPeople").getAsInt(), o.get("audit").getAsBoolean(), id.getAsLong());
                } else {
                    h.add(t, id.getAsLong(), 0, 1);
                }
            }
        }
        JsonObject common = new JsonObject();
        common.add("needRead", seed.get("needRead"));
        server.on("team/getStepTeamCommonInfo", call -> common);
        server.on("team/getMineStepTeamInfo", call -> {
            Member m = h.recordOf(call.requireUser().id);
            if (m == null) {
                throw new ReplacementServer.ApiError("201", "未加入健步团");
            }
            return h.view(m.team, call.user);
        });
        server.on("team/getStepTeamRankingList", call -> h.page(h.ranked(), call));
        server.on("team/getNewStepTeamList", call -> {
            List<Team> l = new ArrayList<>(h.teams);
            Collections.reverse(l);
            return h.page(l, call);
        });
        server.on("team/searchStepTeam", call -> {
            List<JsonObject> l = new ArrayList<>();
            for (Team t : h.teams) {
                if (t.title.contains(String.valueOf(call.str("keyword")))) {
                    l.add(h.view(t, call.user));
                }
            }
            return l;
        });
        server.on("team/getStepTeamDetail", call -> h.view(h.team(call), call.user));
        server.on("team/getStepTeamUserList", call -> {
            Team t = h.team(call);
            List<JsonObject> l = h.users(t, 1);
            if (h.members(t, 1).size() < t.maxPeople) {
                JsonObject invite = new JsonObject();
                invite.addProperty("recordId", 0);
                invite.addProperty("userid", 0);
                invite.addProperty("username", "邀请");
                l.add(invite);
            }
            return l;
        });
        server.on("team/getStepTeamUserRankingList", call -> h.ranking(h.team(call)));
        server.on("team/getStepTeamAuditList", call -> {
            Team t = h.team(call);
            return call.user != null && h.isHead(t, call.user.id) ? h.users(t, 0) : new ArrayList<>();
        });
        server.on("team/auditStepTeamUser", call -> {
            Member m = null;
            for (Team t : h.teams) {
                for (Member x : t.members) {
                    m = x.recordId == call.num("recordId", -1) && x.status == 0 ? x : m;
                }
            }
            if (m == null || !h.isHead(m.team, call.requireUser().id)) {
                throw new ReplacementServer.ApiError("400", "申请不存在");
            }
            if (call.num("type", 0) == 2) {
                m.team.members.remove(m);
            } else {
                h.checkRoom(m.team);
                m.status = 1;
            }
            return new JsonObject();
        });
        server.on("team/joinStepTeam", call -> {
            Store.User u = call.requireUser();
            h.checkFree(u.id);
            Team t = h.team(call);
            h.checkRoom(t);
            h.add(t, u.id, 0, t.audit ? 0 : 1);
            return h.view(t, u);
        });
        server.on("team/createStepTeam", call -> {
            Store.User u = call.requireUser();
            h.checkFree(u.id);
            String title = call.str("title");
            if (title == null || title.trim().isEmpty() || call.num("targetStep", 0) <= 0 || call.num("maxPeople", 0) <= 0) {
                throw new ReplacementServer.ApiError("400", "请填写团队名称、目标步数和人数上限");
            }
            return h.view(h.create(title.trim(), call.str("des"), call.num("targetStep", 0), (int) call.num("maxPeople", 0), true, u.id), u);
        });
    }

    private Team create(String title, String des, long targetStep, int maxPeople, boolean audit, long headId) {
        Team t = new Team();
        t.id = teams.size() + 1;
        t.title = title;
        t.des = des;
        t.targetStep = targetStep;
        t.maxPeople = maxPeople;
        t.audit = audit;
        add(t, headId, 1, 1);
        teams.add(t);
        return t;
    }

    private void add(Team t, long userId, int role, int status) {
        Member m = new Member();
        m.recordId = nextRecordId++;
        m.userId = userId;
        m.role = role;
        m.status = status;
        m.team = t;
        t.members.add(m);
    }

    private Member recordOf(long userId) {
        for (Team t : teams) {
            for (Member m : t.members) {
                if (m.userId == userId) {
                    return m;
                }
            }
        }
        return null;
    }

    private void checkFree(long userId) {
        if (recordOf(userId) != null) {
            throw new ReplacementServer.ApiError("400", "你已加入健步团");
        }
    }

    private void checkRoom(Team t) {
        if (members(t, 1).size() >= t.maxPeople) {
            throw new ReplacementServer.ApiError("400", "团队已满员");
        }
    }

    private boolean isHead(Team t, long userId) {
        return t.members.get(0).userId == userId;
    }

    private Team team(ReplacementServer.Call call) {
        long id = call.num("teamId", 0);
        if (id < 1 || id > teams.size()) {
            throw new ReplacementServer.ApiError("404", "团队不存在");
        }
        return teams.get((int) id - 1);
    }

    private List<Member> members(Team t, int status) {
        List<Member> l = new ArrayList<>();
        for (Member m : t.members) {
            if (m.status == status) {
                l.add(m);
            }
        }
        return l;
    }

    private JsonObject profile(long userId) {
        for (Store.User u : store.usersByDevice.values()) {
            if (u.id == userId) {
                return u.profile;
            }
        }
        return new JsonObject();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private long total(Team t) {
        long n = 0;
        for (Member m : members(t, 1)) {
            n += store.stepsOf(m.userId, Store.today());
        }
        return n;
    }

    private List<Team> ranked() {
        List<Team> l = new ArrayList<>(teams);
        l.sort(Comparator.comparingLong(this::total).reversed());
        return l;
    }

    private List<JsonObject> page(List<Team> l, ReplacementServer.Call call) {
        int size = (int) call.num("pageSize", 20);
        int from = (int) Math.min(l.size(), Math.max(0, call.num("pageNo", 1) - 1) * size);
        List<JsonObject> out = new ArrayList<>();
        for (Team t : l.subList(from, Math.min(l.size(), from + size))) {
            out.add(view(t, call.user));
        }
        return out;
    }

    /** A team as the app's StepTeam; status is the caller's own record's, where the caller has one. */
    private JsonObject view(Team t, Store.User caller) {
        JsonObject o = new JsonObject();
        int male = 0, female = 0;
        List<Member> ms = members(t, 1);
        for (Member m : ms) {
            String g = str(profile(m.userId), "gender");
            male += "1".equals(g) ? 1 : 0;
            female += "2".equals(g) ? 1 : 0;
        }
        for (Member m : t.members) {
            if (caller != null && m.userId == caller.id) {
                o.addProperty("status", m.status);
            }
        }
        o.addProperty("teamId", t.id);
        o.addProperty("img", "");
        o.addProperty("title", t.title);
        o.addProperty("teamHeadName", str(profile(t.members.get(0).userId), "nickname"));
        o.addProperty("des", t.des);
        o.addProperty("todayRankingNumber", ranked().indexOf(t) + 1);
        o.addProperty("todayTotalStep", total(t));
        o.addProperty("maleNumber", male);
        o.addProperty("femaleNumber", female);
        o.addProperty("targetStep", t.targetStep);
        o.addProperty("maxPeople", t.maxPeople);
        o.addProperty("totalPeople", ms.size());
        return o;
    }

    /** Members (status 1) or requests (status 0) as the app's StepTeamAddUserInfo. */
    private List<JsonObject> users(Team t, int status) {
        List<JsonObject> l = new ArrayList<>();
        for (Member m : members(t, status)) {
            JsonObject p = profile(m.userId), o = new JsonObject();
            o.addProperty("recordId", m.recordId);
            o.addProperty("userid", m.userId);
            o.addProperty("username", str(p, "nickname"));
            o.addProperty("usernimg", str(p, "avatarUrl"));
            l.add(o);
        }
        return l;
    }

    /**
     * The members as StepTeamRankingUserInfo in today's step order: today's ranks from 0,
     * yesterday's from 1; the finish rate is of the team's daily target.
     */
    private List<JsonObject> ranking(Team t) {
        String today = Store.today(), yesterday = LocalDate.now().minusDays(1).toString();
        List<Member> byYesterday = members(t, 1), byToday = new ArrayList<>(byYesterday);
        byYesterday.sort(Comparator.comparingInt((Member m) -> store.stepsOf(m.userId, yesterday)).reversed());
        byToday.sort(Comparator.comparingInt((Member m) -> store.stepsOf(m.userId, today)).reversed());
        List<JsonObject> l = new ArrayList<>();
        for (Member m : byToday) {
            JsonObject p = profile(m.userId), o = new JsonObject();
            int step = store.stepsOf(m.userId, today), rank = byToday.indexOf(m), before = byYesterday.indexOf(m) + 1;
            o.addProperty("userid", m.userId);
            o.addProperty("username", str(p, "nickname"));
            o.addProperty("usernimg", str(p, "avatarUrl"));
            o.addProperty("gender", str(p, "gender"));
            o.addProperty("provinces", str(p, "province"));
            o.addProperty("city", str(p, "city"));
            o.addProperty("role", m.role);
            o.addProperty("step", step);
            o.addProperty("todayStepRanking", rank);
            o.addProperty("yesterdayStepRanking", before);
            o.addProperty("todayFinshRate", (double) step / t.targetStep);
            o.addProperty("todayFinshRanking", rank);
            o.addProperty("yesterdayFinshRanking", before);
            l.add(o);
        }
        return l;
    }
}
