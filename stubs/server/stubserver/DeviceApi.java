/*
 * Stand-in for the app's backend: devices. The user's own devices (register, revise, delete) and
 * the monitored machines' work status.
 * Devices registered through the app are records of kind "devices" (UserID = the owner, Type "1",
 * TypeID, TypeName, Accuracy, Power, H5Url, Photo); the data file's "devices" are the monitored
 * machines (Type "0" when missing, with Number and ModelNum). Their daily work logs ("workLogs":
 * DeviceID = the device's ID, Date yyyy-MM-dd, WorkTime and StandbyTime in hours, State = the
 * state at the day's last report: 0 running, 1 standby, 2 stopped) come from the data file.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.StandInServer.Fail;
import stubserver.StandInServer.Request;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static stubserver.StandInServer.ok;
import static stubserver.StandInServer.okPage;

public class DeviceApi {
    /** Fields EquipmentRegister / ReviseEquipment take from the request as sent. */
    static final String[] FIELDS = {"TypeID", "Accuracy", "Power", "H5Url", "Photo",
            "ModelNum", "Number", "Picture", "LightType", "Exchange"};

    static void register(StandInServer s) {
        s.route("EquipmentModule/EquipmentRegister", DeviceApi::equipmentRegister);
        s.route("EquipmentModule/ReviseEquipment", DeviceApi::reviseEquipment);
        s.route("EquipmentModule/DeleteEquipment", DeviceApi::deleteEquipment);
        s.route("EquipmentModule/GetPowerinfo", DeviceApi::getPowerinfo);
        s.route("EquipmentModule/GetAllEqList", DeviceApi::getAllEqList);
    }

    // ---- lookups ----

    /** All devices: the data file's, then those registered through the app. */
    static List<JsonObject> devices(Store store) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : store.list("devices")) l.add(e.getAsJsonObject());
        l.addAll(store.records("devices"));
        return l;
    }

    /** Monitored machines: Type "0" (or none) with a device number. */
    static List<JsonObject> monitored(Store store) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : devices(store)) {
            String type = Store.str(d, "Type");
            if ((type.isEmpty() || type.equals("0")) && !Store.str(d, "Number").isEmpty()) l.add(d);
        }
        return l;
    }

    /** The user's own device ID, else answers "02" (none) or "05" (another user's). */
    static JsonObject ownDevice(Request req, JsonObject user) {
        for (JsonObject d : devices(req.store)) {
            if (!Store.str(d, "ID").equals(req.str("ID"))) continue;
            if (!Store.str(d, "UserID").equals(Store.str(user, "ID"))) throw new Fail("05", "这不是您的设备，无法操作");
            return d;
        }
        throw new Fail("02", "没有这台设备");
    }

    static void setType(Store store, JsonObject device, String typeId) {
        device.addProperty("TypeID", typeId);
        for (JsonElement e : store.list("types"))
            if (Store.str(e.getAsJsonObject(), "ID").equals(typeId))
                device.addProperty("TypeName", Store.str(e.getAsJsonObject(), "TypeName"));
    }

    /** The sent FIELDS into device. */
    static void copyFields(Request req, JsonObject device) {
        for (String k : FIELDS) {
            if (req.param(k) == null) continue;
            if (k.equals("TypeID")) setType(req.store, device, req.param(k));
            else device.addProperty(k, req.param(k));
        }
    }

    /** The device's work logs, by date. */
    static List<JsonObject> logs(Store store, String deviceId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : store.list("workLogs"))
            if (Store.str(e.getAsJsonObject(), "DeviceID").equals(deviceId)) l.add(e.getAsJsonObject());
        Collections.sort(l, Comparator.comparing((JsonObject o) -> Store.str(o, "Date")));
        return l;
    }

    static JsonObject logOn(List<JsonObject> logs, String date) {
        for (JsonObject o : logs) if (Store.str(o, "Date").equals(date)) return o;
        return null;
    }

    /** Hours at key of a log (0 when no log or no value). */
    static double hours(JsonObject log, String key) {
        double h = log == null ? Double.NaN : Store.num(log, key);
        return Double.isNaN(h) ? 0 : h;
    }

    static String fmt(double hours) {
        return String.format(Locale.ROOT, "%.1f", hours);
    }

    /** Current state: today's log's State; "2" (stopped) when the device has not reported today. */
    static String state(List<JsonObject> logs) {
        JsonObject today = logOn(logs, LocalDate.now().toString());
        String s = today == null ? "" : Store.str(today, "State");
        return s.isEmpty() ? "2" : s;
    }

    // ---- the user's devices ----

    /** A device of the user (Type "1"), with the fields sent. */
    static JsonObject equipmentRegister(Request req) {
        JsonObject user = req.user();
        JsonObject d = new JsonObject();
        d.addProperty("UserID", Store.str(user, "ID"));
        d.addProperty("Type", "1");
        copyFields(req, d);
        return ok("添加成功", req.store.add("devices", d));
    }

    static JsonObject reviseEquipment(Request req) {
        JsonObject d = ownDevice(req, req.user());
        copyFields(req, d);
        return ok("修改成功", d);
    }

    static JsonObject deleteEquipment(Request req) {
        JsonObject d = ownDevice(req, req.user());
        if (!req.store.records("devices").remove(d)) req.store.list("devices").remove(d);
        return ok("删除成功", null);
    }

    // ---- work status ----

    /**
     * PlantWorkStatusInfo of the monitored machine whose Number is DeviceID for Year/Month:
     * ChartInfo = the month's logged days (Dtime = day of month, WorkTime/StandbyTime in hours),
     * WorkTime = the month's total work hours, ToWorkTime/ToStandbyTime = today's hours,
     * State = the current state (0 running, 1 standby, 2 stopped).
     */
    static JsonObject getPowerinfo(Request req) {
        req.user();
        JsonObject dev = null;
        for (JsonObject d : monitored(req.store)) if (Store.str(d, "Number").equals(req.str("DeviceID"))) dev = d;
        if (dev == null) throw new Fail("02", "没有这台设备");
        LocalDate now = LocalDate.now();
        int year = StandInServer.toInt(req.str("Year"), now.getYear());
        int month = StandInServer.toInt(req.str("Month"), now.getMonthValue());
        String prefix = String.format(Locale.ROOT, "%04d-%02d-", year, month);
        List<JsonObject> logs = logs(req.store, Store.str(dev, "ID"));
        JsonArray chart = new JsonArray();
        double total = 0;
        for (JsonObject log : logs) {
            String date = Store.str(log, "Date");
            if (!date.startsWith(prefix)) continue;
            total += hours(log, "WorkTime");
            JsonObject c = new JsonObject();
            c.addProperty("ID", chart.size() + 1 + "");
            c.addProperty("DeviceID", Store.str(dev, "Number"));
            c.addProperty("Ytime", "" + year);
            c.addProperty("Mtime", "" + month);
            c.addProperty("Dtime", "" + Integer.parseInt(date.substring(prefix.length())));
            c.addProperty("Datime", date);
            c.addProperty("WorkTime", Store.str(log, "WorkTime"));
            c.addProperty("StandbyTime", Store.str(log, "StandbyTime"));
            chart.add(c);
        }
        JsonObject today = logOn(logs, now.toString());
        JsonObject info = new JsonObject();
        info.addProperty("State", state(logs));
        info.addProperty("WorkTime", fmt(total));
        info.addProperty("ToWorkTime", fmt(hours(today, "WorkTime")));
        info.addProperty("ToStandbyTime", fmt(hours(today, "StandbyTime")));
        info.add("ChartInfo", chart);
        return ok(info);
    }

    /**
     * BossPlantInfo of every monitored machine whose Number contains DeviceCode: DeviceID = Number,
     * YesterdayWorkTime and TotalWorkTime (all logs) in hours, State as in GetPowerinfo.
     * SortField "DeviceID" (ascending), "YesterdayWorkTime" (most first), "state" (running first),
     * none = data order; paged by PageIndex/PageSize.
     */
    static JsonObject getAllEqList(Request req) {
        String code = req.str("DeviceCode").trim();
        String yesterday = LocalDate.now().minusDays(1).toString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : monitored(req.store)) {
            if (!Store.str(d, "Number").contains(code)) continue;
            List<JsonObject> logs = logs(req.store, Store.str(d, "ID"));
            double total = 0;
            for (JsonObject log : logs) total += hours(log, "WorkTime");
            JsonObject r = new JsonObject();
            r.addProperty("DeviceID", Store.str(d, "Number"));
            r.addProperty("State", state(logs));
            r.addProperty("YesterdayWorkTime", fmt(hours(logOn(logs, yesterday), "WorkTime")));
            r.addProperty("TotalWorkTime", fmt(total));
            rows.add(r);
        }
        Comparator<JsonObject> byNumber = Comparator.comparing((JsonObject r) -> Store.str(r, "DeviceID"));
        switch (req.str("SortField")) {
            case "DeviceID":
                Collections.sort(rows, byNumber);
                break;
            case "YesterdayWorkTime":
                Collections.sort(rows, Comparator.comparingDouble((JsonObject r) -> -Store.num(r, "YesterdayWorkTime"))
                        .thenComparing(byNumber));
                break;
            case "state":
                Collections.sort(rows, Comparator.comparing((JsonObject r) -> Store.str(r, "State")).thenComparing(byNumber));
                break;
            default:
                break;
        }
        return okPage(rows, req.param("PageIndex"), req.param("PageSize"));
    }
}
