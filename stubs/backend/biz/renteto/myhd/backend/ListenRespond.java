package biz.renteto.myhd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * escucha-responde-rest, the listen-and-respond service: plants, their areas and the comment
 * types; suggestions sent by employees, each given a folio; published suggestions found by
 * plant, capture year or month and area, or by folio. Seed: "escuchaResponde" in seed/home.json.
 */
final class ListenRespond {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private ListenRespond() {
    }

    static void register(Backend b) {
        b.signedIn("GET", "/escucha-responde-rest/sugerencias/getLocations", r -> service(b).getAsJsonArray("plantas"));
        b.signedIn("POST", "/escucha-responde-rest/sugerencias/getAreas", r -> {
            JsonArray areas = new JsonArray();
            for (JsonElement a : service(b).getAsJsonArray("areas")) {
                if (a.getAsJsonObject().get("id_planta").getAsString().equals(r.json().get("id_planta").getAsString())) {
                    areas.add(a);
                }
            }
            return areas;
        });
        b.signedIn("GET", "/escucha-responde-rest/sugerencias/getTipos", r -> service(b).getAsJsonArray("tipos"));
        b.signedIn("POST", "/escucha-responde-rest/sugerencias/creaSugerencia", r -> {
            JsonObject s = r.json();
            String plant = text(s, "id_planta");
            String area = text(s, "id_area");
            if (text(s, "descripcion").trim().isEmpty()) {
                throw new IllegalArgumentException("Write your comment");
            }
            if (!has(service(b).getAsJsonArray("areas"), "organization_id", area, plant)) {
                throw new IllegalArgumentException("Area " + area + " is not in plant " + plant);
            }
            if (!has(service(b).getAsJsonArray("tipos"), "id", text(s, "id_tipo_sugerencia"), null)) {
                throw new IllegalArgumentException("Unknown comment type");
            }
            if (s.has("correo") && !EMAIL.matcher(text(s, "correo")).matches()) {
                throw new IllegalArgumentException("Wrong e-mail");
            }
            JsonArray all = service(b).getAsJsonArray("sugerencias");
            int folio = 0;
            for (JsonElement e : all) {
                folio = Math.max(folio, e.getAsJsonObject().get("idSugerencia").getAsInt());
            }
            JsonObject saved = new JsonObject();
            saved.addProperty("idSugerencia", String.valueOf(folio + 1));
            saved.addProperty("idPlanta", plant);
            saved.addProperty("idArea", area);
            saved.addProperty("idTipoSugerencia", text(s, "id_tipo_sugerencia"));
            saved.addProperty("descripcion", text(s, "descripcion"));
            saved.addProperty("fechaCaptura", LocalDateTime.now().format(Drawer.STAMP));
            saved.addProperty("responsable", s.has("nombre_solicitante") ? text(s, "nombre_solicitante") : "");
            saved.addProperty("resolucion", "");
            saved.addProperty("status", "ABIERTA");
            all.add(saved);
            return Map.of("body_response", Map.of("id_sugerencia", String.valueOf(folio + 1)));
        });
        // A folio alone, or a plant with "yyyy" or "yyyy/MM" and maybe an area.
        b.signedIn("POST", "/escucha-responde-rest/sugerencias/searchByFilters", r -> search(b, r.json()));
    }

    private static JsonArray search(Backend b, JsonObject filter) throws Exception {
        JsonArray found = new JsonArray();
        for (JsonElement e : service(b).getAsJsonArray("sugerencias")) {
            JsonObject s = e.getAsJsonObject();
            boolean match = filter.has("id_sugerencia")
                    ? text(s, "idSugerencia").equals(text(filter, "id_sugerencia"))
                    : text(s, "idPlanta").equals(text(filter, "id_planta"))
                    && text(s, "fechaCaptura").replace('-', '/').startsWith(text(filter, "fecha_captura"))
                    && (!filter.has("id_area") || text(s, "idArea").equals(text(filter, "id_area")));
            if (match) {
                found.add(s);
            }
        }
        return found;
    }

    /** Whether a row of rows has key = value (and id_planta = plant, when plant is given). */
    private static boolean has(JsonArray rows, String key, String value, String plant) {
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (row.get(key).getAsString().equals(value) && (plant == null || row.get("id_planta").getAsString().equals(plant))) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject service(Backend b) throws Exception {
        return Drawer.seed(b).getAsJsonObject("escuchaResponde");
    }
}
