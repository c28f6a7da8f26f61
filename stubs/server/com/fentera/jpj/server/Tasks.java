/*
 * Part of the backend stand-in (see BackendServer): the daily check-in and the welfare tasks. A
 * check-in credits the day's points of the current run (the seed's checkInPoints, day 1 to 7) once a
 * day; a second one the same day answers 2001. The tasks come from the seed file tasks.json (type 1
 * daily, 2 for new users); each is met by what the user did, read from the part that holds it (a
 * check-in here, a paid order in Wallets, a genealogy the user created in Genealogies, the profile
 * and bound accounts in Accounts, a share the app reports); a met task's points are credited once
 * (a daily one once a day) when the app reports it done (task/finishTask), the check-in's by the
 * check-in itself.
 */
package com.fentera.jpj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class Tasks {
    private final BackendServer server;
    private final JsonObject seed = Catalogue.seed("tasks.json");
    /** User guid -> the days the user checked in. */
    private final Map<String, TreeSet<LocalDate>> checkIns = new ConcurrentHashMap<>();
    /** User guid -> what was reported or rewarded: "<code>" for a new-user task, "<code>@<day>" for a daily one. */
    private final Map<String, Set<String>> reported = new ConcurrentHashMap<>(), rewarded = new ConcurrentHashMap<>();

    Tasks(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("task/getCheckInInfo", r -> checkInInfo(r.user()));
        server.route("task/checkIn", r -> checkIn(r.user()));
        server.route("task/getTaskList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement t : seed.getAsJsonArray("tasks")) list.add(view(r.user(), t.getAsJsonObject()));
            return list;
        });
        server.route("task/finishTask", r -> finish(r.user(), r.param("code")));
    }

    /** Whether the user checked in today. */
    boolean checkedInToday(JsonObject user) {
        return days(user).contains(LocalDate.now());
    }

    /** How many days the user checked in. */
    int checkInDays(JsonObject user) {
        return days(user).size();
    }

    private TreeSet<LocalDate> days(JsonObject user) {
        return checkIns.computeIfAbsent(Accounts.str(user, "guid"), g -> new TreeSet<>());
    }

    /** Days in a row up to today (or yesterday, before today's check-in). */
    private int series(JsonObject user) {
        TreeSet<LocalDate> days = days(user);
        LocalDate day = days.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int count = 0;
        while (days.contains(day)) {
            count++;
            day = day.minusDays(1);
        }
        return count;
    }

    private JsonObject checkInInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("userGuid", Accounts.str(user, "guid"));
        info.addProperty("count", days(user).size());
        info.addProperty("seriesCount", series(user));
        if (!days(user).isEmpty()) info.addProperty("lastSignTime", days(user).last() + " 00:00:00");
        return info;
    }

    private synchronized Object checkIn(JsonObject user) {
        if (checkedInToday(user)) throw new BackendServer.ApiError(2001, "今日已签到");
        days(user).add(LocalDate.now());
        JsonArray points = seed.getAsJsonArray("checkInPoints");
        server.wallets.addIntegral(user, points.get((series(user) - 1) % points.size()).getAsLong());
        return checkInInfo(user);
    }

    /** Whether the user did what the task asks (today, for a daily one). */
    private boolean met(JsonObject user, JsonObject task) {
        String guid = Accounts.str(user, "guid");
        switch (task.get("rule").getAsString()) {
            case "checkIn":
                return checkedInToday(user);
            case "recharge":
                return server.wallets.orders.stream().anyMatch(o -> guid.equals(Accounts.str(o, "userGuid")) && o.get("state").getAsInt() == 1);
            case "genealogy":
                return server.genealogies.listOf(user).stream().anyMatch(g -> g.has("role") && g.get("role").getAsInt() == 1);
            case "profile":
                return Accounts.str(user, "image") != null && Accounts.str(user, "name") != null && Accounts.str(user, "sex") != null;
            case "auth":
                return Accounts.str(user, "qq") != null || Accounts.str(user, "weixin") != null;
            case "post":
                return server.community.postedOn(guid, LocalDate.now().toString());
            default:
                // What only the app knows of (a share) counts once it is reported.
                return reported.getOrDefault(guid, Set.of()).contains(key(task));
        }
    }

    private static String key(JsonObject task) {
        return task.get("code").getAsString() + (task.get("type").getAsInt() == 1 ? "@" + LocalDate.now() : "");
    }

    /** Status 0 to do, 1 done and its points not yet given, 2 finished; finishedCount reaches totalCount when finished. */
    private JsonObject view(JsonObject user, JsonObject task) {
        JsonObject view = task.deepCopy();
        view.remove("rule");
        boolean met = met(user, task);
        int status = !met ? 0 : "checkIn".equals(task.get("rule").getAsString())
                || rewarded.getOrDefault(Accounts.str(user, "guid"), Set.of()).contains(key(task)) ? 2 : 1;
        view.addProperty("status", status);
        view.addProperty("finishedCount", status == 2 ? task.get("totalCount").getAsInt() : 0);
        if (status == 1) view.addProperty("actionText", "领取");
        return view;
    }

    /** The app reports a task done (code null: any): each met task not rewarded yet gives its points. */
    private synchronized Object finish(JsonObject user, String code) {
        String guid = Accounts.str(user, "guid");
        for (JsonElement t : seed.getAsJsonArray("tasks")) {
            JsonObject task = t.getAsJsonObject();
            if (code != null && !code.equals(task.get("code").getAsString())) continue;
            if (code != null) reported.computeIfAbsent(guid, g -> ConcurrentHashMap.newKeySet()).add(key(task));
            if (view(user, task).get("status").getAsInt() == 1) {
                rewarded.computeIfAbsent(guid, g -> ConcurrentHashMap.newKeySet()).add(key(task));
                server.wallets.addIntegral(user, task.get("rewardValue").getAsLong());
            }
        }
        return null;
    }
}
