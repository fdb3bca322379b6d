/*
 * Stand-in for the app's backend: its store. Records that only the backend's operators enter
 * (companies, credit data, devices, articles, ads, theme, types ...) come from the JSON data file
 * given at start; what users do through the app is kept here in memory (no persistence).
 * Records are plain mutable JsonObjects whose keys are the app's bean field names.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    /** The data file as loaded (top-level arrays by kind, e.g. "types", and the "theme" object). */
    public final JsonObject data;
    /**
     * Accounts. A company is an account: the data file's "companies" are loaded here, and users
     * who register through the app are added. Keys as UserInfo (ID, ResID, Company, NikeName,
     * Phone, Addr, Lat, Lng, Photo, Vip ...), plus Token (the one given at the last login).
     */
    public final List<JsonObject> users = new ArrayList<>();
    /** What users send through the app, by kind ("feedback", "rental", ...). */
    private final Map<String, List<JsonObject>> records = new HashMap<>();
    /** Latest SMS check code per phone. */
    private final Map<String, String> codes = new HashMap<>();
    private final File uploads;
    private final SecureRandom random = new SecureRandom();
    private long lastId;

    public Store(File dataFile, File uploadsDir) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        uploads = uploadsDir;
        uploads.mkdirs();
        // new IDs follow the largest numeric ID in the data file
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            for (JsonElement el : e.getValue().getAsJsonArray()) {
                if (el.isJsonObject()) {
                    try {
                        lastId = Math.max(lastId, Long.parseLong(str(el.getAsJsonObject(), "ID")));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        for (JsonElement el : list("companies")) users.add(el.getAsJsonObject().deepCopy());
    }

    /** A kind of record from the data file (an empty array when the file has none). */
    public JsonArray list(String kind) {
        JsonElement e = data.get(kind);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    public synchronized String nextId() {
        return "" + (++lastId);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The string value of key, or "" when missing or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ---- accounts and sessions ----

    public synchronized JsonObject userById(String id) {
        for (JsonObject u : users) if (str(u, "ID").equals(id)) return u;
        return null;
    }

    /** The account whose login phone (ResID) is phone. */
    public synchronized JsonObject userByPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (JsonObject u : users) if (str(u, "ResID").equals(phone)) return u;
        return null;
    }

    public synchronized JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (JsonObject u : users) if (str(u, "Token").equals(token)) return u;
        return null;
    }

    /** A new account for phone (never VIP). */
    public synchronized JsonObject addUser(String phone, String lat, String lng) {
        JsonObject u = new JsonObject();
        u.addProperty("ID", nextId());
        u.addProperty("ResID", phone);
        u.addProperty("Phone", phone);
        for (String k : new String[]{"Company", "CompanyURL", "Email", "Addr", "Invoice", "NikeName", "Photo"})
            u.addProperty(k, "");
        u.addProperty("Lat", lat);
        u.addProperty("Lng", lng);
        u.addProperty("Vip", "0");
        u.addProperty("CreateTime", now());
        users.add(u);
        return u;
    }

    /** Starts a session: a new token replaces the user's previous one. */
    public synchronized String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("Token", token);
        user.addProperty("LastTime", now());
        return token;
    }

    /** The user as others may see it (no token). */
    public static JsonObject view(JsonObject user) {
        JsonObject v = user.deepCopy();
        v.remove("Token");
        v.remove("PushID");
        return v;
    }

    // ---- SMS check codes ----

    /** Makes a random 6-digit code for phone, keeps it (replacing the last one) and logs it. */
    public synchronized String makeCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS check code for " + phone + ": " + code);
        return code;
    }

    /** The latest code made for phone (what the user reads in the SMS), or null. */
    public synchronized String getCode(String phone) {
        return codes.get(phone);
    }

    // ---- records users send ----

    /** The records of a kind, oldest first (a live list). */
    public synchronized List<JsonObject> records(String kind) {
        List<JsonObject> l = records.get(kind);
        if (l == null) records.put(kind, l = new ArrayList<>());
        return l;
    }

    /** Keeps rec under kind, with a new ID and CreateTime. */
    public synchronized JsonObject add(String kind, JsonObject rec) {
        rec.addProperty("ID", nextId());
        rec.addProperty("CreateTime", now());
        records(kind).add(rec);
        return rec;
    }

    // ---- uploads ----

    public File uploadsDir() {
        return uploads;
    }

    /** Stores bytes as a new file; answers its path relative to the uploads folder. */
    public synchronized String saveUpload(byte[] bytes, String ext) throws IOException {
        String rel = "Upload/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/"
                + UUID.randomUUID().toString().replace("-", "") + "." + ext;
        File f = new File(uploads, rel);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return rel;
    }

    /** The stored upload at relative path rel, or null. */
    public File upload(String rel) throws IOException {
        File f = new File(uploads, rel);
        if (!f.isFile() || !f.getCanonicalPath().startsWith(uploads.getCanonicalPath() + File.separator)) return null;
        return f;
    }

    // ---- geometry ----

    /** Great-circle distance in km (haversine). */
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The number at key, or NaN. */
    public static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
