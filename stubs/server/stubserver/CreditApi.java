/*
 * Stand-in for the app's backend: the credit center. Monitored devices ("devices" in the data file
 * and those users add) and their daily work logs (every data file kind whose name starts with
 * "workLogs": DeviceID, Date yyyy-MM-dd, WorkTime in hours) give the device rankings, analyses and
 * charts; the companies' credit records ("creditRecords": UserID, LegalPerson, Phone, Socre, Front,
 * Createtime) and registry data ("zxCompanies", "zxGuDong", "zxZhuYao") come from the data file.
 * Devices are named by their Number (the DeviceID the app shows and sends back).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.StandInServer.Fail;
import stubserver.StandInServer.Request;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.StandInServer.ok;
import static stubserver.StandInServer.okPage;

public class CreditApi {
    static void register(StandInServer s) {
        // deviceWorkChart/<Token>/<device Number>/<yyyy-MM>[/...]
        s.routePrefix("deviceWorkChart/", CreditApi::deviceWorkChart);
        s.route("Credit/deviceRankingList1", CreditApi::deviceRankingList1);
        s.route("Credit/selfRanking1", CreditApi::selfRanking1);
        s.route("Credit/deviceRankingDetails", CreditApi::deviceRankingDetails);
        s.route("Credit/deviceDataAnalysis", CreditApi::deviceDataAnalysis);
        s.route("CreditCenter/ZXGetCreditList", CreditApi::zxGetCreditList);
        s.route("CreditCenter/ZXGetCompanyInfo", CreditApi::zxGetCompanyInfo);
        s.route("CreditCenter/ZXGetEquipmentInfo", CreditApi::zxGetEquipmentInfo);
        s.route("CreditCenter/GetAllChartList", CreditApi::getAllChartList);
    }

    // ---- devices and work logs ----

    /** All devices: the data file's and those users added. */
    static List<JsonObject> devices(Store store) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : store.list("devices")) l.add(e.getAsJsonObject());
        l.addAll(store.records("devices"));
        return l;
    }

    /** The device whose Number is number, or null. */
    static JsonObject device(Store store, String number) {
        for (JsonObject d : devices(store))
            if (!number.isEmpty() && Store.str(d, "Number").equals(number)) return d;
        return null;
    }

    /** The device whose Number is number, else answers "02". */
    static JsonObject deviceOrFail(Store store, String number) {
        JsonObject d = device(store, number);
        if (d == null) throw new Fail("02", "没有这台设备");
        return d;
    }

    /** The devices of the account userId. */
    static List<JsonObject> devicesOf(Store store, String userId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : devices(store)) if (Store.str(d, "UserID").equals(userId)) l.add(d);
        return l;
    }

    /** Every work log with a readable date and hours. */
    static List<JsonObject> logs(Store store) {
        List<JsonObject> l = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : store.data.entrySet()) {
            if (!e.getKey().startsWith("workLogs") || !e.getValue().isJsonArray()) continue;
            for (JsonElement el : e.getValue().getAsJsonArray()) {
                JsonObject log = el.getAsJsonObject();
                if (Store.str(log, "Date").length() >= 10 && !Double.isNaN(Store.num(log, "WorkTime"))) l.add(log);
            }
        }
        return l;
    }

    static LocalDate date(JsonObject log) {
        return LocalDate.parse(Store.str(log, "Date").substring(0, 10));
    }

    /** Work hours per device ID from from to to (both included). */
    static Map<String, Double> hours(Store store, LocalDate from, LocalDate to) {
        Map<String, Double> m = new HashMap<>();
        for (JsonObject log : logs(store)) {
            LocalDate d = date(log);
            if (d.isBefore(from) || d.isAfter(to)) continue;
            String id = Store.str(log, "DeviceID");
            Double h = m.get(id);
            m.put(id, (h == null ? 0 : h) + Store.num(log, "WorkTime"));
        }
        return m;
    }

    /** All work hours ever logged for the device ID. */
    static double totalHours(Store store, String deviceId) {
        double sum = 0;
        for (JsonObject log : logs(store))
            if (Store.str(log, "DeviceID").equals(deviceId)) sum += Store.num(log, "WorkTime");
        return sum;
    }

    static String fmt(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    /** A change with its sign: "+12.5", "-3.0", "0.0". */
    static String signed(double v) {
        String s = fmt(v);
        return v > 0 && !s.equals("0.0") ? "+" + s : s.equals("-0.0") ? "0.0" : s;
    }

    // ---- rankings ----

    /** The period the app names: type "0" last month, "1" last week (Monday to Sunday); back = periods further back. */
    static LocalDate[] period(String type, int back) {
        LocalDate today = LocalDate.now();
        if ("1".equals(type)) {
            LocalDate monday = today.with(DayOfWeek.MONDAY).minusWeeks(1 + back);
            return new LocalDate[]{monday, monday.plusDays(6)};
        }
        if (!"0".equals(type)) throw new Fail("02", "排行类型有误");
        YearMonth m = YearMonth.from(today).minusMonths(1 + back);
        return new LocalDate[]{m.atDay(1), m.atEndOfMonth()};
    }

    /** One device's place in a period. */
    static class Place {
        JsonObject device;
        double hours;
        int rank;
        int beaten;
    }

    /** All devices by their work hours in the period, most first (ties by Number). */
    static List<Place> ranking(Store store, LocalDate[] period) {
        Map<String, Double> h = hours(store, period[0], period[1]);
        List<Place> l = new ArrayList<>();
        for (JsonObject d : devices(store)) {
            Place p = new Place();
            p.device = d;
            Double v = h.get(Store.str(d, "ID"));
            p.hours = v == null ? 0 : v;
            l.add(p);
        }
        Collections.sort(l, Comparator.comparingDouble((Place p) -> -p.hours)
                .thenComparing(p -> Store.str(p.device, "Number")));
        for (int i = 0; i < l.size(); i++) {
            Place p = l.get(i);
            p.rank = i + 1;
            for (Place q : l) if (q.hours < p.hours) p.beaten++;
        }
        return l;
    }

    static Place placeOf(List<Place> ranking, JsonObject device) {
        for (Place p : ranking) if (p.device == device) return p;
        return null;
    }

    static JsonObject creditInfo(Place p) {
        JsonObject c = new JsonObject();
        c.addProperty("DeviceID", Store.str(p.device, "Number"));
        c.addProperty("Ranking", "" + p.rank);
        c.addProperty("WorkTime", fmt(p.hours));
        return c;
    }

    /** CreditInfo of every device by its rank in the period, paged (page, pageSize). */
    static JsonObject deviceRankingList1(Request req) {
        req.user();
        List<JsonObject> l = new ArrayList<>();
        for (Place p : ranking(req.store, period(req.str("type"), 0))) l.add(creditInfo(p));
        return okPage(l, req.param("page"), req.param("pageSize"));
    }

    /** The best place among the user's devices in the period; Ranking "0" when the user has none. */
    static JsonObject selfRanking1(Request req) {
        String me = Store.str(req.user(), "ID");
        Place best = null;
        for (Place p : ranking(req.store, period(req.str("type"), 0)))
            if (best == null && Store.str(p.device, "UserID").equals(me)) best = p;
        JsonObject c;
        if (best != null) {
            c = creditInfo(best);
        } else {
            c = new JsonObject();
            c.addProperty("DeviceID", "");
            c.addProperty("Ranking", "0");
            c.addProperty("WorkTime", "0");
        }
        JsonArray a = new JsonArray();
        a.add(c);
        return ok(a);
    }

    /**
     * CreditDetailInfo of the device in the period: its rank, the share of the other devices it
     * beat, the rank change against the period before ("+2" = two places up), its hours in the
     * period and all its logged hours.
     */
    static JsonObject deviceRankingDetails(Request req) {
        req.user();
        JsonObject dev = deviceOrFail(req.store, req.str("deviceId"));
        String type = req.str("type");
        List<Place> now = ranking(req.store, period(type, 0));
        Place p = placeOf(now, dev), before = placeOf(ranking(req.store, period(type, 1)), dev);
        JsonObject c = new JsonObject();
        c.addProperty("Ranking", "" + p.rank);
        c.addProperty("RankingPercent", now.size() > 1 ? fmt(100.0 * p.beaten / (now.size() - 1)) : "0");
        int up = before.rank - p.rank;
        c.addProperty("ElevatedRanking", (up > 0 ? "+" : "") + up);
        c.addProperty("WorkTime", fmt(p.hours));
        c.addProperty("TotalWorkTime", fmt(totalHours(req.store, Store.str(dev, "ID"))));
        JsonArray a = new JsonArray();
        a.add(c);
        return ok(a);
    }

    // ---- analysis ----

    /** The area of a device: its owner's address up to the city ("江苏省苏州市", "上海市"). */
    static String area(Store store, JsonObject device) {
        String addr = Store.str(store.userById(Store.str(device, "UserID")), "Addr");
        int city = addr.indexOf('市');
        return city < 0 ? addr : addr.substring(0, city + 1);
    }

    static YearMonth month(String s) {
        try {
            return YearMonth.parse(s.trim());
        } catch (Exception e) {
            throw new Fail("02", "日期有误");
        }
    }

    /**
     * AnalysisInfo of the device in the month (date yyyy-MM): its hours against the mean of the
     * devices of its type, and of the devices in its area, that worked that month (in percent,
     * signed), and the days it worked more than the mean of its type that day.
     */
    static JsonObject deviceDataAnalysis(Request req) {
        req.user();
        JsonObject dev = deviceOrFail(req.store, req.str("deviceId"));
        YearMonth m = month(req.str("date"));
        String id = Store.str(dev, "ID"), type = Store.str(dev, "TypeID"), area = area(req.store, dev);
        Map<String, JsonObject> byId = new HashMap<>();
        for (JsonObject d : devices(req.store)) byId.put(Store.str(d, "ID"), d);
        Map<String, Double> month = hours(req.store, m.atDay(1), m.atEndOfMonth());
        double self = month.containsKey(id) ? month.get(id) : 0, typeSum = 0, areaSum = 0;
        int typeN = 0, areaN = 0;
        for (Map.Entry<String, Double> e : month.entrySet()) {
            JsonObject d = byId.get(e.getKey());
            if (d == null) continue;
            if (Store.str(d, "TypeID").equals(type)) {
                typeSum += e.getValue();
                typeN++;
            }
            if (area(req.store, d).equals(area)) {
                areaSum += e.getValue();
                areaN++;
            }
        }
        // per day: {own hours, hours of the type, devices of the type}
        Map<LocalDate, double[]> days = new HashMap<>();
        for (JsonObject log : logs(req.store)) {
            LocalDate d = date(log);
            JsonObject ld = byId.get(Store.str(log, "DeviceID"));
            if (!YearMonth.from(d).equals(m) || ld == null || !Store.str(ld, "TypeID").equals(type)) continue;
            double[] v = days.get(d);
            if (v == null) days.put(d, v = new double[3]);
            if (Store.str(ld, "ID").equals(id)) v[0] += Store.num(log, "WorkTime");
            v[1] += Store.num(log, "WorkTime");
            v[2]++;
        }
        int over = 0;
        for (double[] v : days.values()) if (v[0] > v[1] / v[2]) over++;
        JsonObject c = new JsonObject();
        c.addProperty("CompareToAvg", compare(self, typeN == 0 ? 0 : typeSum / typeN));
        c.addProperty("CompareToAreaAvg", compare(self, areaN == 0 ? 0 : areaSum / areaN));
        c.addProperty("OverAvgDays", "" + over);
        JsonArray a = new JsonArray();
        a.add(c);
        return ok(a);
    }

    /** How far value is above (+) or below (-) avg, in percent of avg. */
    static String compare(double value, double avg) {
        return avg == 0 ? "0" : signed(100 * (value - avg) / avg);
    }

    /**
     * DeviceChart1 per day of the month with logs of the device's type: ID = day of month,
     * SelfIndices = the device's work hours that day, SectorIndices = the mean over all devices
     * of the same type logged that day.
     */
    static JsonObject deviceWorkChart(Request req) {
        if (req.rest.size() < 3) throw new Fail("02", "参数不完整");
        req.params.put("Token", req.rest.get(0));
        req.user();
        JsonObject dev = deviceOrFail(req.store, req.rest.get(1));
        String month = req.rest.get(2);
        Map<String, String> typeOf = new HashMap<>();
        for (JsonObject d : devices(req.store)) typeOf.put(Store.str(d, "ID"), Store.str(d, "TypeID"));
        String id = Store.str(dev, "ID"), type = Store.str(dev, "TypeID");
        Map<Integer, double[]> days = new TreeMap<>(); // day -> {self, sector sum, sector count}
        for (JsonObject log : logs(req.store)) {
            String date = Store.str(log, "Date"), dev2 = Store.str(log, "DeviceID");
            if (!date.startsWith(month + "-") || !type.equals(typeOf.get(dev2))) continue;
            double hours = Store.num(log, "WorkTime");
            int day = Integer.parseInt(date.substring(month.length() + 1, month.length() + 3));
            double[] v = days.get(day);
            if (v == null) days.put(day, v = new double[3]);
            if (dev2.equals(id)) v[0] = hours;
            v[1] += hours;
            v[2]++;
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, double[]> d : days.entrySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("ID", "" + d.getKey());
            c.addProperty("SelfIndices", fmt(d.getValue()[0]));
            c.addProperty("SectorIndices", fmt(d.getValue()[1] / d.getValue()[2]));
            a.add(c);
        }
        return ok(a);
    }

    // ---- companies' credit ----

    /**
     * CreditCompany records whose company name contains keyWord and whose level is state (any
     * when empty), best score first, paged (PageIndex, PageSize). DeviceID is the company's first
     * device ("" when it has none).
     */
    static JsonObject zxGetCreditList(Request req) {
        req.user();
        String key = req.str("keyWord").trim(), state = req.str("state").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : req.store.list("creditRecords")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject u = req.store.userById(Store.str(r, "UserID"));
            String name = Store.str(u, "Company");
            if (u == null || !name.contains(key) || !state.isEmpty() && !Store.str(r, "Front").equals(state)) continue;
            JsonObject c = r.deepCopy();
            c.addProperty("CompanyName", name);
            List<JsonObject> devs = devicesOf(req.store, Store.str(u, "ID"));
            c.addProperty("DeviceID", devs.isEmpty() ? "" : Store.str(devs.get(0), "Number"));
            found.add(c);
        }
        Collections.sort(found, Comparator.comparingDouble((JsonObject c) -> -Store.num(c, "Socre")));
        return okPage(found, req.param("PageIndex"), req.param("PageSize"));
    }

    /**
     * CompanyInfo1 of the registry company named Company: its summary, shareholders and key
     * people. A company not in the registry answers its name with an empty ID and no people.
     */
    static JsonObject zxGetCompanyInfo(Request req) {
        req.user();
        String name = req.str("Company").trim();
        JsonObject zx = null;
        for (JsonElement e : req.store.list("zxCompanies"))
            if (!name.isEmpty() && Store.str(e.getAsJsonObject(), "Company").equals(name)) zx = e.getAsJsonObject();
        JsonObject company = new JsonObject();
        for (String k : new String[]{"ID", "Company", "LegalPerson", "Phone", "Introduction", "ReCapital"})
            company.addProperty(k, Store.str(zx, k));
        if (zx == null) company.addProperty("Company", name);
        String comId = Store.str(zx, "ID");
        JsonObject info = new JsonObject();
        info.add("Company", company);
        info.add("GuDong", people(req.store, "zxGuDong", comId, "Name"));
        info.add("ZhuYao", people(req.store, "zxZhuYao", comId, "Name", "Status"));
        return ok(info);
    }

    static JsonArray people(Store store, String kind, String comId, String... keys) {
        JsonArray a = new JsonArray();
        for (JsonElement e : store.list(kind)) {
            JsonObject r = e.getAsJsonObject();
            if (comId.isEmpty() || !Store.str(r, "ComID").equals(comId)) continue;
            JsonObject p = new JsonObject();
            for (String k : keys) p.addProperty(k, Store.str(r, k));
            a.add(p);
        }
        return a;
    }

    /**
     * The month a company's report shows: the latest month before this one in which its devices
     * worked, else last month.
     */
    static YearMonth reportMonth(Store store, List<JsonObject> devs) {
        YearMonth thisMonth = YearMonth.now(), latest = null;
        List<String> ids = new ArrayList<>();
        for (JsonObject d : devs) ids.add(Store.str(d, "ID"));
        for (JsonObject log : logs(store)) {
            if (!ids.contains(Store.str(log, "DeviceID"))) continue;
            YearMonth m = YearMonth.from(date(log));
            if (m.isBefore(thisMonth) && (latest == null || m.isAfter(latest))) latest = m;
        }
        return latest != null ? latest : thisMonth.minusMonths(1);
    }

    /** DeviceInfo of the monitored devices of the account userID; totlecount = the report month (yyyyMM). */
    static JsonObject zxGetEquipmentInfo(Request req) {
        req.user();
        List<JsonObject> devs = devicesOf(req.store, req.str("userID"));
        JsonArray a = new JsonArray();
        for (JsonObject d : devs) a.add(d);
        JsonObject o = ok(a);
        YearMonth m = reportMonth(req.store, devs);
        o.addProperty("totlecount", String.format(Locale.ROOT, "%04d%02d", m.getYear(), m.getMonthValue()));
        return o;
    }

    /**
     * DeviceChart2 cards of the company UserID, from its devices' logs (none when it has no
     * devices): per day of the report month its mean hours per device against all devices' (line),
     * per month of the half year up to it the same (bar), and each device's hours in the report
     * month against the month before (bar).
     */
    static JsonObject getAllChartList(Request req) {
        req.user();
        List<JsonObject> devs = devicesOf(req.store, req.str("UserID"));
        JsonArray a = new JsonArray();
        if (devs.isEmpty()) return ok(a);
        List<String> mine = new ArrayList<>();
        for (JsonObject d : devs) mine.add(Store.str(d, "ID"));
        YearMonth m = reportMonth(req.store, devs);

        // per day of the report month: {own sum, own devices, all sum, all devices}
        double[][] days = new double[m.lengthOfMonth()][4];
        for (JsonObject log : logs(req.store)) {
            LocalDate d = date(log);
            if (!YearMonth.from(d).equals(m)) continue;
            double[] v = days[d.getDayOfMonth() - 1];
            double h = Store.num(log, "WorkTime");
            if (mine.contains(Store.str(log, "DeviceID"))) {
                v[0] += h;
                v[1]++;
            }
            v[2] += h;
            v[3]++;
        }
        JsonArray x = new JsonArray(), self = new JsonArray(), range = new JsonArray();
        for (int i = 0; i < days.length; i++) {
            x.add("" + (i + 1));
            self.add(fmt(days[i][1] == 0 ? 0 : days[i][0] / days[i][1]));
            range.add(fmt(days[i][3] == 0 ? 0 : days[i][2] / days[i][3]));
        }
        a.add(card("设备日均工作时长（" + m + "）", "单位：小时", "1", "本企业,全国平均", x, self, range));

        x = new JsonArray();
        self = new JsonArray();
        range = new JsonArray();
        for (int back = 5; back >= 0; back--) {
            YearMonth mm = m.minusMonths(back);
            Map<String, Double> h = hours(req.store, mm.atDay(1), mm.atEndOfMonth());
            double ownSum = 0, allSum = 0;
            int ownN = 0;
            for (Map.Entry<String, Double> e : h.entrySet()) {
                allSum += e.getValue();
                if (mine.contains(e.getKey())) {
                    ownSum += e.getValue();
                    ownN++;
                }
            }
            x.add(mm.getMonthValue() + "月");
            self.add(fmt(ownN == 0 ? 0 : ownSum / ownN));
            range.add(fmt(h.isEmpty() ? 0 : allSum / h.size()));
        }
        a.add(card("近半年设备月均工作时长", "单位：小时", "2", "本企业,全国平均", x, self, range));

        x = new JsonArray();
        self = new JsonArray();
        range = new JsonArray();
        Map<String, Double> now = hours(req.store, m.atDay(1), m.atEndOfMonth());
        YearMonth prev = m.minusMonths(1);
        Map<String, Double> before = hours(req.store, prev.atDay(1), prev.atEndOfMonth());
        for (JsonObject d : devs) {
            String id = Store.str(d, "ID");
            x.add(Store.str(d, "Number"));
            self.add(fmt(now.containsKey(id) ? now.get(id) : 0));
            range.add(fmt(before.containsKey(id) ? before.get(id) : 0));
        }
        a.add(card("各设备月工作时长", "单位：小时", "2", m + "," + prev, x, self, range));
        return ok(a);
    }

    static JsonObject card(String name, String title, String type, String lineName,
                           JsonArray x, JsonArray self, JsonArray range) {
        JsonObject c = new JsonObject();
        c.addProperty("Name", name);
        c.addProperty("Title", title);
        c.addProperty("Type", type);
        c.addProperty("LineName", lineName);
        c.add("X", x);
        c.add("SelfDev", self);
        c.add("RangeDev", range);
        return c;
    }
}
