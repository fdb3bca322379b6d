/*
 * Stand-in for the app's backend: finance. Loan (finance lease) applications.
 */
package stubserver;

import com.google.gson.JsonObject;
import stubserver.StandInServer.Request;

import static stubserver.StandInServer.ok;

public class FinanceApi {
    static void register(StandInServer s) {
        s.route("Finance/rentalApplication", FinanceApi::rentalApplication);
    }

    /** Keeps the application (kind "rental") of the user the Token belongs to. */
    static JsonObject rentalApplication(Request req) {
        JsonObject user = req.user();
        JsonObject app = new JsonObject();
        app.addProperty("UserID", Store.str(user, "ID"));
        for (String k : new String[]{"name", "phone", "email", "money", "detail"})
            app.addProperty(k, req.str(k));
        return ok("申请已提交", req.store.add("rental", app));
    }
}
