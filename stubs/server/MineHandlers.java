// Stand-in for the app's back-end server: the mine tab: profile, medals, messages, reward and income.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class MineHandlers {

    private static final String[] CARD = {"id", "nickname", "avatarUrl", "gender", "province", "city"};

    static void register(final ReplacementServer server) {
        final Store store = server.store;
        final List<String> feedback = new ArrayList<>();
        final List<JsonObject> rewards = new ArrayList<>();
        server.on("user/getUserInfo", call -> info(store, call.requireUser()));
        server.on("user/updateUserInfo", call -> {
            Store.User u = call.requireUser();
            for (String k : new String[]{"nickname", "province", "city"}) {
                String v = call.str(k);
                if (v != null && !v.trim().isEmpty()) {
                    u.profile.addProperty(k, v.trim());
                }
            }
            for (String k : new String[]{"height", "weight"}) {
                if (call.num(k, 0) > 0) {
                    u.profile.addProperty(k, call.num(k, 0));
                }
            }
            return info(store, u);
        });
        server.on("user/getUserInfoById", call -> {
            Store.User u = store.user(call.num("userId", 0));
            if (u == null) {
                throw new ReplacementServer.ApiError("404", "用户不存在");
            }
            return card(store, u);
        });
        server.on("user/getFansFocusList", call -> {
            long me = call.requireUser().id;
            List<JsonObject> list = new ArrayList<>();
            for (Store.User u : store.usersByDevice.values()) {
                if (call.num("type", 0) == 1 ? follows(store, u.id).contains(me) : follows(store, me).contains(u.id)) {
                    list.add(card(store, u));
                }
            }
            return list;
        });
        server.on("user/addFeedback", call -> {
            call.requireUser();
            String content = call.str("content");
            if (content == null || content.trim().isEmpty()) {
                throw new ReplacementServer.ApiError("400", "请输入反馈内容");
            }
            feedback.add(content);
            return new JsonObject();
        });
        server.on("message/getMessageList", call -> {
            long me = call.requireUser().id;
            List<JsonObject> list = new ArrayList<>();
            for (long liker : likes(store, me)) {
                Store.User u = store.user(liker);
                if (liker != me && u != null) {
                    JsonObject m = new JsonObject();
                    m.add("nickname", u.profile.get("nickname"));
                    m.add("avatarUrl", u.profile.get("avatarUrl"));
                    m.addProperty("content", "为你点赞");
                    list.add(m);
                }
            }
            return list;
        });
        server.on("medal/getMedals", call -> medals(store, call.requireUser().id, false));
        server.on("medal/getMineReceivedMedal", call -> medals(store, call.requireUser().id, true));
        server.on("reward/createRewardRecord", call -> {
            double money = call.dbl("money");
            if (money <= 0) {
                throw new ReplacementServer.ApiError("400", "打赏金额有误");
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", rewards.size() + 1);
            r.addProperty("userId", call.requireUser().id);
            r.addProperty("money", money);
            r.addProperty("paid", false);
            r.addProperty("payinfo", "app_id=stand-in&biz_content={\"out_trade_no\":\"" + (rewards.size() + 1) + "\",\"total_amount\":\"" + money + "\",\"subject\":\"打赏\"}");
            rewards.add(r);
            return r;
        });
        server.on("reward/getRewardRecordDetail", call -> {
            long me = call.requireUser().id;
            for (JsonObject r : rewards) {
                if (r.get("id").getAsLong() == call.num("id", 0) && r.get("userId").getAsLong() == me) {
                    return r;
                }
            }
            throw new ReplacementServer.ApiError("404", "订单不存在");
        });
        server.on("reward/getRewardTotalMoney", call -> {
            JsonObject t = new JsonObject();
            t.addProperty("money", paid(rewards).getOrDefault(call.requireUser().id, 0.0));
            return t;
        });
        server.on("reward/getRewardRankingList", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<Long, Double> e : paid(rewards).entrySet()) {
                JsonObject row = card(store, store.user(e.getKey()));
                row.addProperty("money", e.getValue());
                rows.add(row);
            }
            rows.sort((a, b) -> Double.compare(b.get("money").getAsDouble(), a.get("money").getAsDouble()));
            int size = (int) call.num("pageSize", 100), from = (int) (call.num("pageNo", 1) - 1) * size;
            return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
        });
    }

    /** The user's profile with the counts and step totals the store holds. */
    private static JsonObject info(Store store, Store.User u) {
        JsonObject info = card(store, u);
        for (Map.Entry<String, JsonElement> e : u.profile.entrySet()) {
            if (!info.has(e.getKey())) {
                info.add(e.getKey(), e.getValue());
            }
        }
        long steps = 0;
        int days = 0;
        for (int n : store.steps.getOrDefault(u.id, new TreeMap<>()).values()) {
            steps += n;
            days += n > 0 ? 1 : 0;
        }
        info.addProperty("totalExerciseDays", days);
        info.addProperty("totalKilometre", String.format(java.util.Locale.US, "%.2f", steps * 0.6 / 1000));
        info.addProperty("totalCalorie", String.format(java.util.Locale.US, "%.1f", steps * 0.6 * 60 * 1.036 / 1000));
        return info;
    }

    /** What others see of a user: name, place and the fan, like and follow counts. */
    private static JsonObject card(Store store, Store.User u) {
        JsonObject card = new JsonObject();
        for (String k : CARD) {
            card.add(k, u.profile.get(k));
        }
        int fans = 0;
        for (Store.User o : store.usersByDevice.values()) {
            fans += follows(store, o.id).contains(u.id) ? 1 : 0;
        }
        card.addProperty("fansCount", fans);
        card.addProperty("focusCount", follows(store, u.id).size());
        card.addProperty("likeCount", likes(store, u.id).size());
        return card;
    }

    private static Set<Long> follows(Store store, long id) {
        return store.follows.getOrDefault(id, new HashSet<>());
    }

    /** Who liked the user, a like each, oldest day first. */
    private static List<Long> likes(Store store, long id) {
        List<Long> list = new ArrayList<>();
        for (Map.Entry<String, Map<Long, Set<Long>>> day : new TreeMap<>(store.likes).entrySet()) {
            for (Map.Entry<Long, Set<Long>> liker : new TreeMap<>(day.getValue()).entrySet()) {
                if (liker.getValue().contains(id)) {
                    list.add(liker.getKey());
                }
            }
        }
        return list;
    }

    /** The seeded medals (all, or the received only), each marked received or not. */
    private static List<JsonObject> medals(Store store, long id, boolean receivedOnly) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.seed.getAsJsonObject("mine").getAsJsonArray("medals")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            boolean received = store.medals.getOrDefault(id, new HashSet<>()).contains(m.get("id").getAsLong());
            m.addProperty("isReceived", received);
            if (received || !receivedOnly) {
                list.add(m);
            }
        }
        return list;
    }

    /** user id → the money of the user's paid tips. */
    private static Map<Long, Double> paid(List<JsonObject> rewards) {
        Map<Long, Double> sums = new TreeMap<>();
        for (JsonObject r : rewards) {
            if (r.get("paid").getAsBoolean()) {
                sums.merge(r.get("userId").getAsLong(), r.get("money").getAsDouble(), Double::sum);
            }
        }
        return sums;
    }
}
