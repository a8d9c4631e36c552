package biz.renteto.myhd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Set;

/**
 * hdgo-modulos-usa, the drawer's items: notifications (their life-insurance PDF is Insurance's),
 * problem reports, the satisfaction poll and the external links. Seed: seed/home.json.
 */
final class Drawer {

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Set<String> MODULES = Set.of("ActualizacionDatos", "Documentos", "Formatos", "Vacantes",
            "Notificaciones", "ZapatosSeguridad", "AnteojosSeguridad", "Vacaciones");

    private Drawer() {
    }

    static void register(Backend b) {
        b.signedIn("GET", "/hdgo-modulos-usa/api/notificacion", r -> {
            JsonArray mine = new JsonArray();
            for (JsonElement n : seed(b).getAsJsonArray("notificaciones")) {
                if (n.getAsJsonObject().get("person_number").equals(r.employee.get("n_empleado"))) {
                    mine.add(n);
                }
            }
            return mine;
        });
        b.signedIn("POST", "/hdgo-modulos-usa/api/incidencia", r -> {
            JsonElement text = r.json().get("descripcion");
            if (text == null || text.isJsonNull() || text.getAsString().trim().isEmpty()) {
                throw new IllegalArgumentException("Describe the problem");
            }
            JsonObject report = new JsonObject();
            report.addProperty("n_empleado", r.employee.get("n_empleado").getAsString());
            report.addProperty("descripcion", text.getAsString());
            report.addProperty("fecha", LocalDateTime.now().format(STAMP));
            seed(b).getAsJsonArray("incidencias").add(report);
            return Map.of("resultado", "OK");
        });
        // BUENA and INDIFERENTE come alone; MALA names the modules that failed and a comment.
        b.signedIn("POST", "/hdgo-modulos-usa/api/encuesta", r -> {
            JsonObject poll = r.json();
            String rating = poll.get("satisfaccion").getAsString();
            if (!Set.of("BUENA", "INDIFERENTE", "MALA").contains(rating)) {
                throw new IllegalArgumentException("Unknown rating " + rating);
            }
            if (rating.equals("MALA")) {
                JsonArray modules = poll.getAsJsonArray("lista_modulos");
                if (modules == null || modules.isEmpty() || poll.get("comentario").getAsString().trim().isEmpty()) {
                    throw new IllegalArgumentException("A bad rating needs the modules and a comment");
                }
                for (JsonElement m : modules) {
                    if (!MODULES.contains(m.getAsString())) {
                        throw new IllegalArgumentException("Unknown module " + m.getAsString());
                    }
                }
            }
            poll.addProperty("n_empleado", r.employee.get("n_empleado").getAsString());
            seed(b).getAsJsonArray("encuestasSatisfaccion").add(poll);
            return Map.of("resultado", "OK");
        });
        b.open("GET", "/hdgo-modulos-usa/documentos/tipo/([^/]+)", r -> {
            JsonArray links = new JsonArray();
            for (JsonElement l : seed(b).getAsJsonArray("ligas")) {
                if (l.getAsJsonObject().get("tipo").getAsString().equals(r.groups.group(1))) {
                    links.add(l);
                }
            }
            return links;
        });
    }

    /** The home and drawer seed (seed/home.json), loaded again after each reset of the data. */
    static JsonObject seed(Backend b) throws IOException {
        if (!b.data.has("home")) {
            b.data.add("home", Backend.read("home.json"));
        }
        return b.data.getAsJsonObject("home");
    }
}
