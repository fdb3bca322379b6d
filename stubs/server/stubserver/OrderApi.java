/*
 * Stand-in for the app's backend: requirements (orders). The published requirements start from
 * the data file's "requirements" and live in the store as records "requirements" (keys as
 * RequirementInfo: ID, UserID, Name, TypeID, Material, Thickness, Count, MaxPrice, IsMaterial,
 * Remarks, Phone, ReNikeName, PhotoStr, State "交易中"/"已成交", Lng, lat, CreateTime).
 * What users do is kept as records: "reqCare" (UserID, ReqID), "reqSee" (UserID, ReqID, the
 * visit's CreateTime) and "reqSearch" (UserID, SearchName).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.StandInServer.Fail;
import stubserver.StandInServer.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StandInServer.ok;
import static stubserver.StandInServer.okPage;

public class OrderApi {
    /** How many keywords GetReqSearch answers at most. */
    static final int HOT_SIZE = 10;
    /** Trade states: the State filter and ReMyReqState send "0" / "1". */
    static final String TRADING = "交易中";
    static final String DONE = "已成交";
    /** Fields ReleaseRequirements / RequirementsModify take as sent (RePhone is kept as Phone). */
    static final String[] FIELDS = {"Name", "Material", "Thickness", "Count", "MaxPrice", "IsMaterial",
            "Remarks", "ReNikeName", "PhotoStr"};

    static void register(StandInServer s) {
        Store store = s.getStore();
        for (JsonElement e : store.list("requirements")) store.records("requirements").add(e.getAsJsonObject().deepCopy());

        s.route("EquipmentModule/GetAllResquipmentList", OrderApi::getAllResquipmentList);
        s.route("EquipmentModule/GetAllRequirements", OrderApi::getAllRequirements);
        s.route("Business/ReqSearch", OrderApi::reqSearch);
        s.route("Business/GetReqSearch", OrderApi::getReqSearch);
        s.route("EquipmentModule/ReleaseRequirements", OrderApi::releaseRequirements);
        s.route("EquipmentModule/RequirementsModify", OrderApi::requirementsModify);
        s.route("EquipmentModule/DeleteRequirements", OrderApi::deleteRequirements);
        s.route("EquipmentModule/GetMyRequirementsList", OrderApi::getMyRequirementsList);
        s.route("EquipmentModule/GetCareReqList", OrderApi::getCareReqList);
        s.route("EquipmentModule/UpCareReq", OrderApi::upCareReq);
        s.route("EquipmentModule/CancelCareReq", OrderApi::cancelCareReq);
        s.route("EquipmentModule/CloseCareReq", OrderApi::closeCareReq);
        s.route("EquipmentModule/ReMyReqState", OrderApi::reMyReqState);
        s.route("EquipmentModule/GetSeeRequirement", OrderApi::getSeeRequirement);
        s.route("EquipmentModule/DeleteSeeRequirement", OrderApi::deleteSeeRequirement);
    }

    // ---- lookups ----

    static List<JsonObject> all(Store store) {
        return store.records("requirements");
    }

    static JsonObject find(Store store, String id) {
        for (JsonObject r : all(store)) if (Store.str(r, "ID").equals(id)) return r;
        return null;
    }

    static JsonObject found(Request req) {
        JsonObject r = find(req.store, req.str("ID"));
        if (r == null) throw new Fail("02", "抱歉，未找到该需求");
        return r;
    }

    /** The requirement ID, which must be one of the user's own. */
    static JsonObject own(Request req, JsonObject user) {
        JsonObject r = found(req);
        if (!Store.str(r, "UserID").equals(Store.str(user, "ID"))) throw new Fail("02", "只能操作自己发布的需求");
        return r;
    }

    static JsonObject care(Store store, String userId, String reqId) {
        for (JsonObject c : store.records("reqCare"))
            if (Store.str(c, "UserID").equals(userId) && Store.str(c, "ReqID").equals(reqId)) return c;
        return null;
    }

    // ---- filtering, ordering, distance ----

    /**
     * The requirements matching the params TypeID (empty = all), State ("0" 交易中, "1" 已成交,
     * empty = all) and Distance (km from Lat/Lng; empty = any), ordered by Group ("0" newest
     * first, "1" oldest first). With a position sent each copy carries Range (km).
     */
    static List<JsonObject> filter(Request req, List<JsonObject> from) {
        String type = req.str("TypeID"), state = stateName(req.str("State"));
        double lat = num(req.str("Lat")), lng = num(req.str("Lng"));
        boolean located = !Double.isNaN(lat) && !Double.isNaN(lng);
        double max = StandInServer.toInt(req.str("Distance"), -1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : from) {
            if (!type.isEmpty() && !type.equals(Store.str(r, "TypeID"))) continue;
            if (state != null && !state.equals(Store.str(r, "State"))) continue;
            JsonObject v = r.deepCopy();
            if (located) {
                double rlat = Store.num(r, "lat"), rlng = Store.num(r, "Lng");
                if (!Double.isNaN(rlat) && !Double.isNaN(rlng)) {
                    double d = Store.distanceKm(lat, lng, rlat, rlng);
                    if (max >= 0 && d > max) continue;
                    v.addProperty("Range", String.format(Locale.ROOT, "%.1f", d));
                } else if (max >= 0) {
                    continue;
                }
            }
            out.add(v);
        }
        sortByTime(out, !"1".equals(req.str("Group")));
        return out;
    }

    /** The number s, or NaN. */
    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** "0" -> 交易中, "1" -> 已成交, anything else -> null (no filter). */
    static String stateName(String code) {
        return "0".equals(code) ? TRADING : "1".equals(code) ? DONE : null;
    }

    /** By CreateTime (then ID), newest first when newestFirst. */
    static void sortByTime(List<JsonObject> l, boolean newestFirst) {
        Comparator<JsonObject> c = Comparator.comparing((JsonObject r) -> Store.str(r, "CreateTime"))
                .thenComparingLong(r -> StandInServer.toInt(Store.str(r, "ID"), 0));
        Collections.sort(l, newestFirst ? c.reversed() : c);
    }

    // ---- the published list, one requirement, search ----

    static JsonObject getAllResquipmentList(Request req) {
        return okPage(filter(req, all(req.store)), req.param("PageIndex"), req.param("PageSize"));
    }

    /**
     * One requirement (with IsCareReq for a logged-in user). A logged-in user's visit to someone
     * else's requirement is kept for GetSeeRequirement, replacing an earlier visit to the same one.
     */
    static JsonObject getAllRequirements(Request req) {
        JsonObject user = req.userIfSent();
        JsonObject r = found(req);
        JsonObject v = r.deepCopy();
        if (user != null) {
            String uid = Store.str(user, "ID"), rid = Store.str(r, "ID");
            v.addProperty("IsCareReq", care(req.store, uid, rid) != null ? "1" : "0");
            if (!Store.str(r, "UserID").equals(uid)) {
                Iterator<JsonObject> it = req.store.records("reqSee").iterator();
                while (it.hasNext()) {
                    JsonObject s = it.next();
                    if (Store.str(s, "UserID").equals(uid) && Store.str(s, "ReqID").equals(rid)) it.remove();
                }
                JsonObject see = new JsonObject();
                see.addProperty("UserID", uid);
                see.addProperty("ReqID", rid);
                req.store.add("reqSee", see);
            }
        }
        return ok(v);
    }

    /**
     * Requirements whose Name, Material or Remarks contain ReqName (newest first, paged). The
     * keyword is kept for GetReqSearch: the app searches at every keystroke, so a keyword that
     * extends the user's last one replaces it, and one the last already extends is not kept again.
     */
    static JsonObject reqSearch(Request req) {
        JsonObject user = req.userIfSent();
        String key = req.str("ReqName").trim();
        if (key.isEmpty()) throw new Fail("02", "请输入关键词");
        String k = key.toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : all(req.store)) {
            for (String f : new String[]{"Name", "Material", "Remarks"}) {
                if (Store.str(r, f).toLowerCase(Locale.ROOT).contains(k)) {
                    out.add(r.deepCopy());
                    break;
                }
            }
        }
        sortByTime(out, true);
        if (StandInServer.toInt(req.str("PageIndex"), 1) <= 1) keepKeyword(req.store, user == null ? "" : Store.str(user, "ID"), key);
        return okPage(out, req.param("PageIndex"), req.param("PageSize"));
    }

    static void keepKeyword(Store store, String userId, String key) {
        JsonObject last = null;
        for (JsonObject s : store.records("reqSearch")) if (Store.str(s, "UserID").equals(userId)) last = s;
        if (last != null) {
            String lk = Store.str(last, "SearchName");
            if (lk.startsWith(key)) return;
            if (key.startsWith(lk)) {
                last.addProperty("SearchName", key);
                last.addProperty("CreateTime", Store.now());
                return;
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("UserID", userId);
        s.addProperty("SearchName", key);
        store.add("reqSearch", s);
    }

    /** The keywords searched most (by how many searches; latest first on a tie), as SearchName. */
    static JsonObject getReqSearch(Request req) {
        final Map<String, Integer> count = new LinkedHashMap<>();
        final Map<String, String> latest = new HashMap<>();
        for (JsonObject s : req.store.records("reqSearch")) {
            String k = Store.str(s, "SearchName");
            count.put(k, count.containsKey(k) ? count.get(k) + 1 : 1);
            String t = Store.str(s, "CreateTime");
            if (!latest.containsKey(k) || latest.get(k).compareTo(t) < 0) latest.put(k, t);
        }
        List<String> keys = new ArrayList<>(count.keySet());
        Collections.sort(keys, (a, b) -> count.get(a).equals(count.get(b))
                ? latest.get(b).compareTo(latest.get(a)) : count.get(b) - count.get(a));
        JsonArray a = new JsonArray();
        for (int i = 0; i < keys.size() && i < HOT_SIZE; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("SearchName", keys.get(i));
            a.add(o);
        }
        return ok(a);
    }

    // ---- the user's own requirements ----

    static void copyFields(Request req, JsonObject r) {
        for (String f : FIELDS) if (req.param(f) != null) r.addProperty(f, req.param(f));
        if (req.param("RePhone") != null) r.addProperty("Phone", req.param("RePhone"));
    }

    /** A new requirement of the user, placed at the user's company position, 交易中. */
    static JsonObject releaseRequirements(Request req) {
        JsonObject user = req.user();
        if (req.str("Name").trim().isEmpty()) throw new Fail("02", "需求名称不能为空");
        JsonObject r = new JsonObject();
        r.addProperty("UserID", Store.str(user, "ID"));
        for (String f : FIELDS) r.addProperty(f, "");
        r.addProperty("Phone", "");
        r.addProperty("TypeID", "");
        copyFields(req, r);
        r.addProperty("State", TRADING);
        r.addProperty("Lng", Store.str(user, "Lng"));
        r.addProperty("lat", Store.str(user, "Lat"));
        return ok("发布成功", req.store.add("requirements", r));
    }

    static JsonObject requirementsModify(Request req) {
        JsonObject r = own(req, req.user());
        copyFields(req, r);
        return ok("修改成功", r);
    }

    /** Removes the user's requirement, with its follows and visits. */
    static JsonObject deleteRequirements(Request req) {
        JsonObject r = own(req, req.user());
        String id = Store.str(r, "ID");
        all(req.store).remove(r);
        for (String kind : new String[]{"reqCare", "reqSee"}) {
            Iterator<JsonObject> it = req.store.records(kind).iterator();
            while (it.hasNext()) if (Store.str(it.next(), "ReqID").equals(id)) it.remove();
        }
        return ok("删除成功", null);
    }

    static JsonObject getMyRequirementsList(Request req) {
        String uid = Store.str(req.user(), "ID");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : all(req.store)) if (Store.str(r, "UserID").equals(uid)) mine.add(r);
        return okPage(filter(req, mine), req.param("PageIndex"), req.param("PageSize"));
    }

    /** State "1" marks the user's requirement 已成交, "0" 交易中 again. */
    static JsonObject reMyReqState(Request req) {
        JsonObject r = own(req, req.user());
        String state = stateName(req.str("State"));
        if (state == null) throw new Fail("02", "交易状态有误");
        r.addProperty("State", state);
        return ok("修改成功", null);
    }

    // ---- follows ----

    static JsonObject getCareReqList(Request req) {
        String uid = Store.str(req.user(), "ID");
        List<JsonObject> cared = new ArrayList<>();
        for (JsonObject c : req.store.records("reqCare")) {
            if (!Store.str(c, "UserID").equals(uid)) continue;
            JsonObject r = find(req.store, Store.str(c, "ReqID"));
            if (r != null) cared.add(r);
        }
        return okPage(filter(req, cared), req.param("PageIndex"), req.param("PageSize"));
    }

    static JsonObject upCareReq(Request req) {
        String uid = Store.str(req.user(), "ID");
        String rid = Store.str(found(req), "ID");
        if (care(req.store, uid, rid) == null) {
            JsonObject c = new JsonObject();
            c.addProperty("UserID", uid);
            c.addProperty("ReqID", rid);
            req.store.add("reqCare", c);
        }
        return ok("关注成功", null);
    }

    static JsonObject cancelCareReq(Request req) {
        JsonObject c = care(req.store, Store.str(req.user(), "ID"), req.str("ID"));
        if (c != null) req.store.records("reqCare").remove(c);
        return ok("已取消关注", null);
    }

    /** IsCareInfo: IsCareReq "1" when the user follows requirement ID, else "0". */
    static JsonObject closeCareReq(Request req) {
        String uid = Store.str(req.user(), "ID");
        String rid = Store.str(found(req), "ID");
        JsonObject o = new JsonObject();
        o.addProperty("IsCareReq", care(req.store, uid, rid) != null ? "1" : "0");
        return ok(o);
    }

    // ---- browsing history ----

    /**
     * The user's visited requirements, latest visit first: each is the requirement with ReID = its
     * ID, ID = the visit's ID and CreateTime = the visit's time.
     */
    static JsonObject getSeeRequirement(Request req) {
        String uid = Store.str(req.user(), "ID");
        List<JsonObject> see = new ArrayList<>(req.store.records("reqSee"));
        Collections.reverse(see);
        JsonArray a = new JsonArray();
        for (JsonObject s : see) {
            if (!Store.str(s, "UserID").equals(uid)) continue;
            JsonObject r = find(req.store, Store.str(s, "ReqID"));
            if (r == null) continue;
            JsonObject v = r.deepCopy();
            v.addProperty("ReID", Store.str(r, "ID"));
            v.addProperty("ID", Store.str(s, "ID"));
            v.addProperty("CreateTime", Store.str(s, "CreateTime"));
            a.add(v);
        }
        return ok(a);
    }

    static JsonObject deleteSeeRequirement(Request req) {
        String uid = Store.str(req.user(), "ID");
        Iterator<JsonObject> it = req.store.records("reqSee").iterator();
        while (it.hasNext()) if (Store.str(it.next(), "UserID").equals(uid)) it.remove();
        return ok("清除成功", null);
    }
}
