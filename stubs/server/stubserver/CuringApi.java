/*
 * Stand-in for the app's backend: maintenance and the talent pool. Maintenance is due every so
 * many work hours by device type ("maintenanceIntervals" in the data file: TypeID, Hours), counted
 * from the devices' work logs; maintenance requests users send are kept as "curing" records.
 * The talent pool ("talents": members with their work, edu, train, skill and memo lists) and its
 * banner ads ("talentAds") come from the data file; visits are kept as "peopleVisit" records.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import stubserver.StandInServer.Fail;
import stubserver.StandInServer.Request;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StandInServer.ok;
import static stubserver.StandInServer.okPage;

public class CuringApi {
    static void register(final StandInServer s) {
        s.route("Curing/maintenance", CuringApi::maintenance);
        s.route("Curing/uploadFile", CuringApi::uploadFile);
        s.route("Curing/addCuring", CuringApi::addCuring);
        s.route("Curing/maintenanceList", req -> maintenanceList(req, s.getAddress()));
        s.route("Curing/maintenanceDetails", req -> maintenanceDetails(req, s.getAddress()));
        s.route("Talent/getAdList", CuringApi::getAdList);
        s.route("Talent/getPeopleList", CuringApi::getPeopleList);
        s.route("Talent/getPeopleDetail", CuringApi::getPeopleDetail);
    }

    // ---- maintenance ----

    /**
     * CuringInfo of each of the user's devices whose type has a maintenance interval: the work
     * hours left until the next maintenance (the interval less the hours logged since the last
     * one was due), soonest first.
     */
    static JsonObject maintenance(Request req) {
        String me = Store.str(req.user(), "ID");
        Map<String, Double> interval = new HashMap<>();
        for (JsonElement e : req.store.list("maintenanceIntervals")) {
            double h = Store.num(e.getAsJsonObject(), "Hours");
            if (h > 0) interval.put(Store.str(e.getAsJsonObject(), "TypeID"), h);
        }
        final Map<JsonObject, Double> left = new IdentityHashMap<>();
        List<JsonObject> due = new ArrayList<>();
        for (JsonObject d : CreditApi.devicesOf(req.store, me)) {
            Double every = interval.get(Store.str(d, "TypeID"));
            if (every == null) continue;
            double worked = CreditApi.totalHours(req.store, Store.str(d, "ID"));
            JsonObject c = new JsonObject();
            c.addProperty("DeviceID", Store.str(d, "Number"));
            double l = every - worked % every;
            c.addProperty("RemainingTime", CreditApi.fmt(l) + "小时");
            left.put(c, l);
            due.add(c);
        }
        Collections.sort(due, Comparator.comparingDouble(left::get));
        JsonArray a = new JsonArray();
        for (JsonObject c : due) a.add(c);
        return ok(a);
    }

    /** One part of a multipart/form-data body. */
    static class Part {
        String name, filename;
        byte[] data;
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    static List<Part> multipart(Request req) {
        int b = req.contentType.indexOf("boundary=");
        if (!req.contentType.startsWith("multipart/") || b < 0) throw new Fail("02", "请上传文件");
        String boundary = req.contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        String body = new String(req.body, StandardCharsets.ISO_8859_1); // one char per byte
        String delim = "--" + boundary;
        List<Part> parts = new ArrayList<>();
        int pos = body.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (body.startsWith("--", start)) break;
            int headEnd = body.indexOf("\r\n\r\n", start);
            int next = headEnd < 0 ? -1 : body.indexOf("\r\n" + delim, headEnd);
            if (next < 0) break;
            String head = new String(body.substring(start, headEnd).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            Part p = new Part();
            Matcher m = NAME.matcher(head);
            p.name = m.find() ? m.group(1) : "";
            m = FILENAME.matcher(head);
            p.filename = m.find() ? m.group(1) : null;
            p.data = Arrays.copyOfRange(req.body, headEnd + 4, next);
            parts.add(p);
            pos = next + 2;
        }
        return parts;
    }

    /** Stores the multipart "file" part of the user (Token part); data = its path. */
    static JsonObject uploadFile(Request req) {
        Part file = null;
        for (Part p : multipart(req)) {
            if (p.name.equals("file")) file = p;
            else if (p.filename == null) req.params.put(p.name, new String(p.data, StandardCharsets.UTF_8));
        }
        req.user();
        if (file == null || file.data.length == 0) throw new Fail("02", "请选择图片");
        String name = file.filename == null ? "" : file.filename;
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (!ext.matches("[a-z0-9]{1,5}")) ext = "jpg";
        try {
            return ok("上传成功", new JsonPrimitive(req.store.saveUpload(file.data, ext)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Keeps the user's maintenance request (photo = the uploaded path). */
    static JsonObject addCuring(Request req) {
        JsonObject me = req.user();
        JsonObject r = new JsonObject();
        r.addProperty("UserID", Store.str(me, "ID"));
        r.addProperty("DevID", req.str("no"));
        r.addProperty("Photo", req.str("photo"));
        r.addProperty("MaintenanceDescription", req.str("description"));
        r.addProperty("Contact", req.str("name"));
        r.addProperty("Tel", req.str("phone"));
        r.addProperty("Addr", req.str("address"));
        r.addProperty("Lat", req.str("latitude"));
        r.addProperty("Lng", req.str("longitude"));
        req.store.add("curing", r);
        return ok("提交成功", null);
    }

    /** CuringDetailInfo of a request, with Photo as the address the app loads it from. */
    static JsonObject curingView(JsonObject r, String server) {
        JsonObject v = r.deepCopy();
        String photo = Store.str(r, "Photo");
        v.addProperty("Photo", photo.isEmpty() ? "" : server + StandInServer.FILES + photo);
        return v;
    }

    /** The user's requests, newest first, paged (page, pageSize). */
    static JsonObject maintenanceList(Request req, String server) {
        String me = Store.str(req.user(), "ID");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : req.store.records("curing"))
            if (Store.str(r, "UserID").equals(me)) l.add(0, curingView(r, server));
        return okPage(l, req.param("page"), req.param("pageSize"));
    }

    /** One of the user's requests by id, as a one-element list. */
    static JsonObject maintenanceDetails(Request req, String server) {
        String me = Store.str(req.user(), "ID");
        for (JsonObject r : req.store.records("curing")) {
            if (Store.str(r, "ID").equals(req.str("id")) && Store.str(r, "UserID").equals(me)) {
                JsonArray a = new JsonArray();
                a.add(curingView(r, server));
                return ok(a);
            }
        }
        throw new Fail("02", "没有这条维保记录");
    }

    // ---- talent pool ----

    /** The ads not deleted, by ImgSort. */
    static JsonObject getAdList(Request req) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : req.store.list("talentAds"))
            if (Store.num(e.getAsJsonObject(), "IsDel") == 0) l.add(e.getAsJsonObject());
        Collections.sort(l, Comparator.comparingDouble((JsonObject a) -> Store.num(a, "ImgSort")));
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return ok(a);
    }

    static final String[] LISTS = {"work", "edu", "train", "skill", "memo"};

    /** MenberInfo of a talent: the record without its lists, VisitCount counting the visits kept. */
    static JsonObject member(Store store, JsonObject t) {
        JsonObject m = t.deepCopy();
        for (String k : LISTS) m.remove(k);
        int visits = 0;
        for (JsonObject v : store.records("peopleVisit")) if (Store.str(v, "MemberId").equals(Store.str(t, "Id"))) visits++;
        String base = Store.str(t, "VisitCount");
        m.addProperty("VisitCount", "" + (StandInServer.toInt(base, 0) + visits));
        return m;
    }

    /** Talents whose name contains title, newest first, paged (page, pageSize). */
    static JsonObject getPeopleList(Request req) {
        String title = req.str("title").trim();
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : req.store.list("talents")) {
            JsonObject t = e.getAsJsonObject();
            if (!Store.str(t, "Isdel").equals("1") && Store.str(t, "membername").contains(title))
                l.add(member(req.store, t));
        }
        Collections.sort(l, Comparator.comparing((JsonObject m) -> Store.str(m, "CreateTime")).reversed());
        return okPage(l, req.param("page"), req.param("pageSize"));
    }

    /** Texts the app URL-decodes. */
    static final String[] ENCODED = {"WorkContent", "TrainMemo", "content"};

    /** PeopleInfo of the talent id (counting this visit). */
    static JsonObject getPeopleDetail(Request req) {
        JsonObject t = null;
        for (JsonElement e : req.store.list("talents"))
            if (Store.str(e.getAsJsonObject(), "Id").equals(req.str("id")) && !Store.str(e.getAsJsonObject(), "Isdel").equals("1"))
                t = e.getAsJsonObject();
        if (t == null) throw new Fail("02", "没有这位人才");
        JsonObject visit = new JsonObject();
        visit.addProperty("MemberId", Store.str(t, "Id"));
        req.store.add("peopleVisit", visit);
        JsonObject info = new JsonObject();
        JsonArray member = new JsonArray();
        member.add(member(req.store, t));
        info.add("member", member);
        for (String k : LISTS) {
            JsonArray a = new JsonArray();
            JsonElement l = t.get(k);
            if (l != null && l.isJsonArray()) {
                for (JsonElement e : l.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    for (String c : ENCODED) if (o.has(c)) o.addProperty(c, encode(Store.str(o, c)));
                    a.add(o);
                }
            }
            info.add(k, a);
        }
        return ok(info);
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
