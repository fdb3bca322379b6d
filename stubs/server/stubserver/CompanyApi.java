/*
 * Stand-in for the app's backend: companies. Company search and hot searches, the company card
 * (views, follows, browsing history), the company's equipment, call-back requests, the company
 * registry records ("zx..." kinds in the data file, each record linked to its registry company by
 * ComID) and the collected articles ("articles" in the data file).
 * What users do is kept in the store as records: "companySearch", "companySee", "companyCare",
 * "callback", "textColl".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.StandInServer.Fail;
import stubserver.StandInServer.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static stubserver.StandInServer.ok;
import static stubserver.StandInServer.okPage;

public class CompanyApi {
    /** How many companies GetHotSearch answers at most. */
    static final int HOT_SIZE = 10;

    /** The registry lists: method -> data file kind (records carry ComID = registry company ID). */
    static final String[][] ZX_LISTS = {
            {"ZXGetChangeList", "zxChanges"},
            {"ZXGetChouChaList", "zxChouCha"},
            {"ZXGetClearList", "zxClear"},
            {"ZXGetRongZiList", "zxRongZi"},
            {"ZXGetTouZiList", "zxTouZi"},
            {"ZXGetDiYaList", "zxDiYa"},
            {"ZXGetProductInfoList", "zxProducts"},
            {"ZXGetPunishList", "zxPunish"},
            {"ZXGetShuiWuList", "zxShuiWu"},
            {"ZXGetShangBiaoList", "zxShangBiao"},
            {"ZXGetZhuanLiList", "zxZhuanLi"},
            {"ZXGetGuDongList", "zxGuDong"},
            {"ZXGetZhuYaoList", "zxZhuYao"},
    };

    static void register(StandInServer s) {
        s.route("Business/SearchCompany", CompanyApi::searchCompany);
        s.route("Business/GetHotSearch", CompanyApi::getHotSearch);
        s.route("Business/GetContactInfo", CompanyApi::getContactInfo);
        s.route("Business/GetEuipmentList", CompanyApi::getEuipmentList);
        s.route("Business/UpCare", CompanyApi::upCare);
        s.route("Business/GetCare", CompanyApi::getCare);
        s.route("EquipmentModule/CancelCare", CompanyApi::cancelCare);
        s.route("CallModule/GetCallback", CompanyApi::getCallback);
        s.route("EquipmentModule/GetSeeCompany", CompanyApi::getSeeCompany);
        s.route("EquipmentModule/DeleteSeeCompany", CompanyApi::deleteSeeCompany);

        s.route("ZXModule/ZXGetCompany", CompanyApi::zxGetCompany);
        s.route("ZXModule/ZXGetOpCondition", CompanyApi::zxGetOpCondition);
        s.route("ZXModule/ZXGetPuContentList", CompanyApi::zxGetPuContentList);
        s.route("ZXModule/ZXGetTuPuList", CompanyApi::zxGetTuPuList);
        for (String[] l : ZX_LISTS) {
            final String kind = l[1];
            s.route("ZXModule/" + l[0], req -> {
                req.user();
                return okPage(ofCompany(req.store, kind, req.str("ComID")), req.param("PageIndex"), req.param("PageSize"));
            });
        }

        s.route("News/getTextList", CompanyApi::getTextList);
        s.route("News/collText", CompanyApi::collText);
        s.route("News/cancleCollText", CompanyApi::cancleCollText);
        s.route("News/getNewsDetail", CompanyApi::getNewsDetail);
    }

    // ---- lookups ----

    /** Accounts that are companies (have a company name). */
    static List<JsonObject> companies(Store store) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : store.users) if (!Store.str(u, "Company").isEmpty()) l.add(u);
        return l;
    }

    /** The company account with this ID, else answers "02". */
    static JsonObject company(Store store, String id) {
        JsonObject u = store.userById(id);
        if (u == null || Store.str(u, "Company").isEmpty()) throw new Fail("02", "没有这个企业");
        return u;
    }

    /** The record of a data file kind whose key is value, or null. */
    static JsonObject find(Store store, String kind, String key, String value) {
        for (JsonElement e : store.list(kind))
            if (Store.str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    /** The registry records of a kind that belong to the registry company comId. */
    static List<JsonObject> ofCompany(Store store, String kind, String comId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : store.list(kind))
            if (Store.str(e.getAsJsonObject(), "ComID").equals(comId)) l.add(e.getAsJsonObject());
        return l;
    }

    /** Follow records of the company. */
    static int followers(Store store, String companyId) {
        int n = 0;
        for (JsonObject c : store.records("companyCare")) if (Store.str(c, "CompanyID").equals(companyId)) n++;
        return n;
    }

    static JsonObject care(Store store, String userId, String companyId) {
        for (JsonObject c : store.records("companyCare"))
            if (Store.str(c, "UserID").equals(userId) && Store.str(c, "CompanyID").equals(companyId)) return c;
        return null;
    }

    /** CompanyInfo of a company account. */
    static JsonObject companyInfo(JsonObject u) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"ID", "Company", "Lat", "Lng", "CreateTime"}) c.addProperty(k, Store.str(u, k));
        return c;
    }

    static String seeCount(JsonObject u) {
        String n = Store.str(u, "SeeCount");
        return n.isEmpty() ? "0" : n;
    }

    static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    // ---- search ----

    /** Companies whose name contains Company (trimmed), paged; a first-page search is recorded. */
    static JsonObject searchCompany(Request req) {
        JsonObject me = req.userIfSent();
        String key = req.str("Company").trim();
        if (!key.isEmpty() && StandInServer.toInt(req.str("PageIndex"), 1) == 1) {
            JsonObject rec = new JsonObject();
            rec.addProperty("UserID", me == null ? "" : Store.str(me, "ID"));
            rec.addProperty("Company", key);
            req.store.add("companySearch", rec);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : companies(req.store))
            if (Store.str(u, "Company").contains(key)) found.add(companyInfo(u));
        return okPage(found, req.param("PageIndex"), req.param("PageSize"));
    }

    /** The companies found by the most recorded searches, most first (at most HOT_SIZE). */
    static JsonObject getHotSearch(Request req) {
        req.userIfSent();
        final Map<JsonObject, Integer> hits = new HashMap<>();
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject u : companies(req.store)) {
            int n = 0;
            for (JsonObject s : req.store.records("companySearch"))
                if (Store.str(u, "Company").contains(Store.str(s, "Company"))) n++;
            if (n == 0) continue;
            hits.put(u, n);
            ranked.add(u);
        }
        Collections.sort(ranked, (a, b) -> hits.get(b) - hits.get(a));
        JsonArray a = new JsonArray();
        for (int i = 0; i < ranked.size() && i < HOT_SIZE; i++) a.add(companyInfo(ranked.get(i)));
        return ok(a);
    }

    // ---- the company card ----

    /**
     * SellerInfo of company ID: User (the account with Collected = followers and SeeCount = views),
     * ZX "1" when the registry has the company, Photo (the registry logo, when it has one), Iscare.
     * Counts the view; a logged-in user's visit goes to the top of their history.
     */
    static JsonObject getContactInfo(Request req) {
        JsonObject me = req.userIfSent();
        JsonObject u = company(req.store, req.str("ID"));
        String id = Store.str(u, "ID");
        u.addProperty("SeeCount", "" + (Integer.parseInt(seeCount(u)) + 1));
        if (me != null) {
            Iterator<JsonObject> it = req.store.records("companySee").iterator();
            while (it.hasNext()) {
                JsonObject h = it.next();
                if (Store.str(h, "UserID").equals(Store.str(me, "ID")) && Store.str(h, "CompanyID").equals(id)) it.remove();
            }
            JsonObject h = new JsonObject();
            h.addProperty("UserID", Store.str(me, "ID"));
            h.addProperty("CompanyID", id);
            req.store.add("companySee", h);
        }
        JsonObject user = Store.view(u);
        user.addProperty("Collected", "" + followers(req.store, id));
        JsonObject zx = find(req.store, "zxCompanies", "Company", Store.str(u, "Company"));
        JsonObject info = new JsonObject();
        info.add("User", user);
        info.addProperty("ZX", zx == null ? "0" : "1");
        if (zx != null && !Store.str(zx, "Photo").isEmpty()) info.addProperty("Photo", Store.str(zx, "Photo"));
        info.addProperty("Iscare", me != null && care(req.store, Store.str(me, "ID"), id) != null ? "1" : "0");
        return ok(info);
    }

    /**
     * PlantInfo of the devices whose owner is UserID (the company's on its card, the user's own
     * in My devices), paged; Type "0" (whole machine) and H5Url "" when the device has none.
     */
    static JsonObject getEuipmentList(Request req) {
        req.userIfSent();
        String owner = req.str("UserID");
        JsonObject u = req.store.userById(owner);
        List<JsonElement> all = new ArrayList<>();
        for (JsonElement e : req.store.list("devices")) all.add(e);
        all.addAll(req.store.records("devices"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject d = e.getAsJsonObject();
            if (!Store.str(d, "UserID").equals(owner)) continue;
            JsonObject p = d.deepCopy();
            if (Store.str(p, "Type").isEmpty()) p.addProperty("Type", "0");
            if (!p.has("H5Url")) p.addProperty("H5Url", "");
            if (!p.has("Company")) p.addProperty("Company", Store.str(u, "Company"));
            mine.add(p);
        }
        return okPage(mine, req.param("PageIndex"), req.param("PageSize"));
    }

    // ---- follows ----

    static JsonObject upCare(Request req) {
        JsonObject me = req.user();
        JsonObject u = company(req.store, req.str("CompanyID"));
        String id = Store.str(u, "ID");
        if (care(req.store, Store.str(me, "ID"), id) != null) return ok("已经关注", null);
        JsonObject c = new JsonObject();
        c.addProperty("UserID", Store.str(me, "ID"));
        c.addProperty("CompanyID", id);
        req.store.add("companyCare", c);
        return ok("关注成功", null);
    }

    /** CompanyInfo (ID = the company's ID, CreateTime = when followed) of the followed companies, newest first, paged. */
    static JsonObject getCare(Request req) {
        JsonObject me = req.user();
        List<JsonObject> l = new ArrayList<>();
        List<JsonObject> cares = req.store.records("companyCare");
        for (int i = cares.size() - 1; i >= 0; i--) {
            JsonObject c = cares.get(i);
            if (!Store.str(c, "UserID").equals(Store.str(me, "ID"))) continue;
            JsonObject u = req.store.userById(Store.str(c, "CompanyID"));
            if (u == null) continue;
            JsonObject info = companyInfo(u);
            info.addProperty("CompanyID", Store.str(u, "ID"));
            info.addProperty("CreateTime", Store.str(c, "CreateTime"));
            l.add(info);
        }
        return okPage(l, req.param("PageIndex"), req.param("PageSize"));
    }

    /** ID = the company's ID. */
    static JsonObject cancelCare(Request req) {
        JsonObject me = req.user();
        JsonObject c = care(req.store, Store.str(me, "ID"), req.str("ID"));
        if (c == null) throw new Fail("02", "未关注该企业");
        req.store.records("companyCare").remove(c);
        return ok("已取消关注", null);
    }

    /** Keeps the call-back request (From = the user's phone, To = the number to connect). */
    static JsonObject getCallback(Request req) {
        JsonObject me = req.user();
        if (req.str("To").isEmpty()) throw new Fail("02", "被叫号码不能为空");
        JsonObject c = new JsonObject();
        c.addProperty("UserID", Store.str(me, "ID"));
        c.addProperty("From", req.str("From").isEmpty() ? Store.str(me, "ResID") : req.str("From"));
        c.addProperty("To", req.str("To"));
        return ok("正在为您接通", req.store.add("callback", c));
    }

    // ---- browsing history ----

    /** CompanyInfo (ID = history record, CompanyID, Company, CreateTime = visit time), newest first. */
    static JsonObject getSeeCompany(Request req) {
        JsonObject me = req.user();
        JsonArray a = new JsonArray();
        List<JsonObject> see = req.store.records("companySee");
        for (int i = see.size() - 1; i >= 0; i--) {
            JsonObject h = see.get(i);
            if (!Store.str(h, "UserID").equals(Store.str(me, "ID"))) continue;
            JsonObject u = req.store.userById(Store.str(h, "CompanyID"));
            if (u == null) continue;
            JsonObject info = companyInfo(u);
            info.addProperty("ID", Store.str(h, "ID"));
            info.addProperty("CompanyID", Store.str(u, "ID"));
            info.addProperty("CreateTime", Store.str(h, "CreateTime"));
            a.add(info);
        }
        return ok(a);
    }

    static JsonObject deleteSeeCompany(Request req) {
        JsonObject me = req.user();
        Iterator<JsonObject> it = req.store.records("companySee").iterator();
        while (it.hasNext()) if (Store.str(it.next(), "UserID").equals(Store.str(me, "ID"))) it.remove();
        return ok("清除成功", null);
    }

    // ---- registry ----

    /**
     * CompanyShowInfo of the registry company named Company: Company (its record, SeeCount of the
     * account of that name), Collected (followers of that account) and the counts of its
     * punishments, patents, trademarks, main people and shareholders.
     */
    static JsonObject zxGetCompany(Request req) {
        req.user();
        JsonObject zx = find(req.store, "zxCompanies", "Company", req.str("Company"));
        if (zx == null) throw new Fail("05", "暂无该企业资信");
        String comId = Store.str(zx, "ID");
        JsonObject account = null;
        for (JsonObject u : companies(req.store))
            if (Store.str(u, "Company").equals(Store.str(zx, "Company"))) account = u;
        JsonObject c = zx.deepCopy();
        c.addProperty("SeeCount", account == null ? "0" : seeCount(account));
        JsonObject info = new JsonObject();
        info.addProperty("Collected", "" + (account == null ? 0 : followers(req.store, Store.str(account, "ID"))));
        info.add("Company", c);
        info.addProperty("Punishment", "" + ofCompany(req.store, "zxPunish", comId).size());
        info.addProperty("ZhuanLi", "" + ofCompany(req.store, "zxZhuanLi", comId).size());
        info.addProperty("ShangBiao", "" + ofCompany(req.store, "zxShangBiao", comId).size());
        info.addProperty("ZhuYao", "" + ofCompany(req.store, "zxZhuYao", comId).size());
        info.addProperty("GuDong", "" + ofCompany(req.store, "zxGuDong", comId).size());
        return ok(info);
    }

    /** OperateCountInfo: the record count of each operating-status list of ComID. */
    static JsonObject zxGetOpCondition(Request req) {
        req.user();
        String comId = req.str("ComID");
        String[][] counts = {{"Punishment", "zxPunish"}, {"ChouCha", "zxChouCha"}, {"ShuiWu", "zxShuiWu"},
                {"Product", "zxProducts"}, {"RongZi", "zxRongZi"}, {"DiYa", "zxDiYa"}, {"Clear", "zxClear"}};
        JsonObject o = new JsonObject();
        for (String[] c : counts) o.addProperty(c[0], "" + ofCompany(req.store, c[1], comId).size());
        return ok(o);
    }

    /** The punishment record ID (its full text is PunContent). */
    static JsonObject zxGetPuContentList(Request req) {
        req.user();
        JsonObject p = find(req.store, "zxPunish", "ID", req.str("ID"));
        if (p == null) throw new Fail("02", "没有这条处罚记录");
        return ok(p);
    }

    /** The family-tree picture of ComID as a company record: ID and Photo (none when the registry has none). */
    static JsonObject zxGetTuPuList(Request req) {
        req.user();
        JsonObject o = new JsonObject();
        o.addProperty("ID", req.str("ComID"));
        JsonObject t = find(req.store, "zxTuPu", "ComID", req.str("ComID"));
        if (t != null && !Store.str(t, "Photo").isEmpty()) o.addProperty("Photo", Store.str(t, "Photo"));
        return ok(o);
    }

    // ---- collected articles ----

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** TextInfo of userId's collected articles (Id = the collection), newest first, paged by page/pageSize. */
    static JsonObject getTextList(Request req) {
        String userId = req.str("userId");
        List<JsonObject> l = new ArrayList<>();
        List<JsonObject> colls = req.store.records("textColl");
        for (int i = colls.size() - 1; i >= 0; i--) {
            JsonObject c = colls.get(i);
            if (!Store.str(c, "UserID").equals(userId)) continue;
            JsonObject art = find(req.store, "articles", "ID", Store.str(c, "NewsId"));
            if (art == null) continue;
            JsonObject t = new JsonObject();
            t.addProperty("Id", Store.str(c, "ID"));
            t.addProperty("NewsId", StandInServer.toInt(Store.str(art, "ID"), 0));
            t.addProperty("title", Store.str(art, "Title"));
            t.addProperty("maincontent", encode(Store.str(art, "rhmaincontent")));
            if (!Store.str(art, "ImgUrl").isEmpty()) t.addProperty("imgurl", Store.str(art, "ImgUrl"));
            t.addProperty("CreateTime", Store.str(art, "CreateTime"));
            t.addProperty("ReaderCount", Store.str(art, "ReaderCount"));
            l.add(t);
        }
        return okPage(l, req.param("page"), req.param("pageSize"));
    }

    static JsonObject collText(Request req) {
        String userId = req.str("userId");
        if (req.store.userById(userId) == null) throw new Fail("09", "请先登录");
        if (find(req.store, "articles", "ID", req.str("newsId")) == null) throw new Fail("02", "没有这篇文章");
        for (JsonObject c : req.store.records("textColl"))
            if (Store.str(c, "UserID").equals(userId) && Store.str(c, "NewsId").equals(req.str("newsId")))
                return ok("您已收藏过该文章", null);
        JsonObject c = new JsonObject();
        c.addProperty("UserID", userId);
        c.addProperty("NewsId", req.str("newsId"));
        req.store.add("textColl", c);
        return ok("收藏成功", null);
    }

    /** id = the collection's Id. */
    static JsonObject cancleCollText(Request req) {
        for (JsonObject c : req.store.records("textColl")) {
            if (Store.str(c, "ID").equals(req.str("id"))) {
                req.store.records("textColl").remove(c);
                return ok("取消收藏成功", null);
            }
        }
        throw new Fail("02", "没有这条收藏");
    }

    /** A bare list (no DataResult) with the article's ShareInfo; rhmaincontent URL-encoded. Empty when unknown. */
    static JsonArray getNewsDetail(Request req) {
        JsonArray a = new JsonArray();
        JsonObject art = find(req.store, "articles", "ID", req.str("id"));
        if (art != null) {
            JsonObject s = art.deepCopy();
            s.addProperty("rhmaincontent", encode(Store.str(art, "rhmaincontent")));
            a.add(s);
        }
        return a;
    }
}
