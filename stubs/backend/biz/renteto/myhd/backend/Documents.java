package biz.renteto.myhd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stands in for the printable forms and tax forms of hdgo-actdatos-usa and the informational
 * documents of hdgo-modulos-usa and the benefit policies of hdgo-beneficios: lists from
 * seed/documents.json, each PDF drawn from its record, and the tax form pages an employee sends,
 * kept with the employee.
 */
final class Documents {

    private Documents() {
    }

    static void register(Backend b) throws IOException {
        JsonObject seed = Backend.read("documents.json").getAsJsonObject();
        JsonArray forms = seed.getAsJsonArray("forms");
        JsonArray documentos = seed.getAsJsonArray("documentos");

        b.signedIn("GET", "/hdgo-actdatos-usa/api/forms", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : forms) {
                Map<String, Object> form = new LinkedHashMap<>();
                form.put("id", e.getAsJsonObject().get("id").getAsInt());
                form.put("titulo", e.getAsJsonObject().get("titulo").getAsString());
                list.add(form);
            }
            return list;
        });
        b.signedIn("GET", "/hdgo-actdatos-usa/api/forms/pdf64/(\\d+)", r -> {
            JsonObject form = byId(forms, r.groups.group(1));
            if (form == null) {
                return answer(404, "The form does not exist");
            }
            List<String> lines = new ArrayList<>();
            lines.add("Employee: " + name(r.employee) + "   Number: " + r.employee.get("n_empleado").getAsString());
            lines.add("");
            for (JsonElement field : form.getAsJsonArray("campos")) {
                lines.add(field.getAsString() + ": ______________________________");
                lines.add("");
            }
            return answer(200, Payroll.pdf(form.get("titulo").getAsString(), lines));
        });
        b.signedIn("GET", "/hdgo-modulos-usa/api/documentos/tipo/([A-Z]+)/estatus/([A-Z]+)", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : documentos) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("tipo").getAsString().equals(r.groups.group(1)) && d.get("estatus").getAsString().equals(r.groups.group(2))) {
                    Map<String, Object> doc = new LinkedHashMap<>();
                    doc.put("id", d.get("id").getAsInt());
                    doc.put("titulo", d.get("titulo").getAsString());
                    doc.put("descripcion", d.get("descripcion").getAsString());
                    list.add(doc);
                }
            }
            return list;
        });
        b.signedIn("GET", "/hdgo-modulos-usa/api/documentos/pdf-app/(\\d+)", r -> {
            JsonObject d = byId(documentos, r.groups.group(1));
            if (d == null || !d.get("estatus").getAsString().equals("ACT")) {
                return answer(404, "The document does not exist or is no longer active");
            }
            List<String> lines = new ArrayList<>();
            lines.add(d.get("descripcion").getAsString());
            lines.add("");
            for (JsonElement line : d.getAsJsonArray("texto")) {
                lines.add(line.getAsString());
            }
            return answer(200, Payroll.pdf(d.get("titulo").getAsString(), lines));
        });
        // The eligibility policy of a benefit in a country, drawn from its record
        b.signedIn("GET", "/hdgo-beneficios/api/beneficios/politicas-elegibles/(\\w+)/country/(\\w+)", r -> {
            for (JsonElement e : seed.getAsJsonArray("beneficios")) {
                JsonObject benefit = e.getAsJsonObject();
                if (benefit.get("id").getAsString().equals(r.groups.group(1)) && benefit.get("country").getAsString().equals(r.groups.group(2))) {
                    List<String> lines = new ArrayList<>();
                    lines.add(benefit.get("descripcion").getAsString());
                    lines.add("Proof: " + benefit.get("comprobantes").getAsString());
                    lines.add("");
                    benefit.getAsJsonArray("politica").forEach(line -> lines.add(line.getAsString()));
                    return answer(200, Payroll.pdf(benefit.get("nombre_beneficio").getAsString(), lines));
                }
            }
            return answer(404, "The benefit has no policy for this country");
        });
        b.signedIn("POST", "/hdgo-actdatos-usa/api/taxforms", r -> {
            JsonObject body = r.json();
            if (!body.has("es_base64") || body.get("es_base64").getAsInt() != 1 || !body.has("file")
                    || !body.get("file").isJsonArray() || body.getAsJsonArray("file").size() == 0) {
                return answer(400, "Attach at least one page of the tax form");
            }
            JsonArray pages = new JsonArray();
            JsonArray files = body.getAsJsonArray("file");
            for (int i = 0; i < files.size(); i++) {
                BufferedImage image = null;
                if (!files.get(i).isJsonNull()) {
                    byte[] bytes = Base64.getMimeDecoder().decode(files.get(i).getAsString());
                    image = ImageIO.read(new ByteArrayInputStream(bytes));
                }
                if (image == null) {
                    return answer(400, "Page " + (i + 1) + " is not a picture");
                }
                JsonObject page = new JsonObject();
                page.addProperty("ancho", image.getWidth());
                page.addProperty("alto", image.getHeight());
                page.addProperty("imagen", files.get(i).getAsString());
                pages.add(page);
            }
            JsonObject envio = new JsonObject();
            envio.addProperty("fecha", LocalDateTime.now().toString());
            envio.add("paginas", pages);
            JsonObject state = Home.state(r.employee);
            if (!state.has("taxforms")) {
                state.add("taxforms", new JsonArray());
            }
            state.getAsJsonArray("taxforms").add(envio);
            return answer(200, pages.size() + " pages received");
        });
    }

    static JsonObject byId(JsonArray records, String id) {
        for (JsonElement e : records) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** codigo goes out as a number, as the screens read it ("200.0" cut at the point). */
    static Map<String, Object> answer(int codigo, String resultado) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("codigo", codigo);
        answer.put("resultado", resultado);
        return answer;
    }

    static String name(JsonObject employee) {
        return employee.get("first_name").getAsString() + " " + employee.get("last_name").getAsString();
    }
}
