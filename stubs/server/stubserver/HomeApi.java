/*
 * Stand-in for the app's backend: the home screen. Theme, equipment types and the companies
 * shown on the map.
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
import java.util.List;
import java.util.Locale;

import static stubserver.StandInServer.ok;

public class HomeApi {
    /** Companies within this many km of the point are shown on the map. */
    static final double MAP_RADIUS_KM = 50;

    static void register(StandInServer s) {
        s.route("Banner/GetBannerList", HomeApi::getBannerList);
        // equipment types, as the data file lists them (TypeInfo)
        s.route("EquipmentModule/UpType", req -> ok(req.store.list("types")));
        s.route("Business/GetDistanceType", HomeApi::getDistanceType);
    }

    /** A one-element list with the data file's theme (ThemeInfo); Theme "0" = no theme. */
    static JsonObject getBannerList(Request req) {
        JsonElement theme = req.store.data.get("theme");
        JsonObject t;
        if (theme != null && theme.isJsonObject()) {
            t = theme.getAsJsonObject();
        } else {
            t = new JsonObject();
            t.addProperty("Theme", "0");
        }
        JsonArray a = new JsonArray();
        a.add(t);
        return ok(a);
    }

    /**
     * Companies (accounts with a company name and a position) within MAP_RADIUS_KM of Lat/Lng,
     * nearest first, with Distance in km; the logged-in user's own company is always among them.
     */
    static JsonObject getDistanceType(Request req) {
        final double lat, lng;
        try {
            lat = Double.parseDouble(req.str("Lat"));
            lng = Double.parseDouble(req.str("Lng"));
        } catch (NumberFormatException e) {
            throw new Fail("02", "位置信息有误");
        }
        JsonObject me = req.userIfSent();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : req.store.users) {
            double ulat = Store.num(u, "Lat"), ulng = Store.num(u, "Lng");
            if (Store.str(u, "Company").isEmpty() || Double.isNaN(ulat) || Double.isNaN(ulng)) continue;
            double d = Store.distanceKm(lat, lng, ulat, ulng);
            if (d > MAP_RADIUS_KM && u != me) continue;
            JsonObject v = Store.view(u);
            v.addProperty("Distance", String.format(Locale.ROOT, "%.2f", d));
            found.add(v);
        }
        Collections.sort(found, Comparator.comparingDouble(
                (JsonObject v) -> Store.distanceKm(lat, lng, Store.num(v, "Lat"), Store.num(v, "Lng"))));
        JsonArray a = new JsonArray();
        for (JsonObject v : found) a.add(v);
        return ok(a);
    }
}
