/*
 * Registers three signed-in routes over the vacancies read once from vacancies.json: a list
 * filtered by country_code and is_bid, a check answering 409 while any of the caller's
 * applications has is_bid 1, and a POST that records an application in the employee's state when
 * the requisition has aplica_request 1 and was not applied to yet.
 */
package biz.renteto.myhd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the vacancies of hdgo-global-common: open positions (tipo 0) and internal job bids
 * (tipo 1) by country from seed/vacancies.json, the check for a job bid still in process, and the
 * applications, kept with the employee.
 */
final class Vacancies {

    private Vacancies() {
    }

    static void register(Backend b) throws IOException {
        JsonArray vacantes = Backend.read("vacancies.json").getAsJsonArray();

        b.signedIn("GET", "/hdgo-global-common/api/vacantes/pais/([A-Z]+)/tipo/([01])", r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement e : vacantes) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("country_code").getAsString().equals(r.groups.group(1)) && v.get("is_bid").getAsString().equals(r.groups.group(2))) {
                    list.add(v);
                }
            }
            return list;
        });
        b.signedIn("GET", "/hdgo-global-common/api/vacantes/validRequestVacantes", r -> {
            for (JsonElement e : applications(r.employee)) {
                if (e.getAsJsonObject().get("is_bid").getAsString().equals("1")) {
                    return Documents.answer(409, "You already have a job bid in process, for requisition "
                            + e.getAsJsonObject().get("requisition_number").getAsString());
                }
            }
            return Documents.answer(200, "OK");
        });
        b.signedIn("POST", "/hdgo-global-common/api/vacantes", r -> {
            JsonObject body = r.json();
            String number = body.has("requisition_number") && !body.get("requisition_number").isJsonNull()
                    ? body.get("requisition_number").getAsString() : "";
            JsonObject vacante = null;
            for (JsonElement e : vacantes) {
                if (e.getAsJsonObject().get("requisition_number").getAsString().equals(number)) {
                    vacante = e.getAsJsonObject();
                }
            }
            if (vacante == null || vacante.get("aplica_request").getAsInt() != 1) {
                return Documents.answer(404, "The position is no longer open");
            }
            for (JsonElement e : applications(r.employee)) {
                if (e.getAsJsonObject().get("requisition_number").getAsString().equals(number)) {
                    return Documents.answer(409, "You already applied to this position");
                }
            }
            JsonObject application = new JsonObject();
            application.addProperty("requisition_number", number);
            application.addProperty("is_bid", vacante.get("is_bid").getAsString());
            application.addProperty("comments", body.has("comments") ? body.get("comments").getAsString() : "");
            application.addProperty("fecha", LocalDateTime.now().toString());
            applications(r.employee).add(application);
            return Documents.answer(200, "Your application was sent to " + vacante.get("email_reclutador").getAsString());
        });
    }

    /** The employee's applications and job bids, kept with the server's state of the employee. */
    static JsonArray applications(JsonObject employee) {
        JsonObject state = Home.state(employee);
        if (!state.has("postulaciones")) {
            state.add("postulaciones", new JsonArray());
        }
        return state.getAsJsonArray("postulaciones");
    }
}
