package biz.renteto.myhd.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** What the home screen calls as it opens, and the module log every tile writes. */
final class Home {

    private Home() {
    }

    static void register(Backend b) {
        b.signedIn("POST", "/hdgo-modulos-usa/api/log", r -> {
            b.logs.add(r.employee.get("n_empleado").getAsString() + " " + r.json().get("modulo").getAsString());
            return Map.of("resultado", "OK");
        });
        b.signedIn("GET", "/hdgo-global-common/api/codigo-conducta/pdf", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("codigo", 200);
            answer.put("mensaje_bloqueo", state(r.employee).has("mensaje_bloqueo")
                    ? state(r.employee).get("mensaje_bloqueo").getAsString() : null);
            return answer;
        });
        b.signedIn("GET", "/hdgo-modulos-usa/api/encuesta-admin/asignada", r -> {
            JsonElement id = state(r.employee).get("encuesta");
            for (JsonElement quiz : b.data.getAsJsonArray("encuestas")) {
                if (id != null && quiz.getAsJsonObject().get("id").equals(id)) {
                    return quiz;
                }
            }
            Map<String, Object> none = new LinkedHashMap<>();
            none.put("id", null);
            none.put("encuesta_admin_pregunta_list", new Object[0]);
            return none;
        });
        b.signedIn("GET", "/hdgo-modulos-usa/api/notificacionMasiva/activa", r -> {
            JsonObject active = b.data.getAsJsonObject("notificacionMasiva");
            return active.get("activa").getAsBoolean()
                    && active.get("perfiles").getAsJsonArray().contains(r.employee.get("id_perfil")) ? active : Map.of();
        });
    }

    /** The server's own state of an employee (blocks, assignments), which the app never reads as such. */
    static JsonObject state(JsonObject employee) {
        if (!employee.has("server")) {
            employee.add("server", new JsonObject());
        }
        return employee.getAsJsonObject("server");
    }
}
