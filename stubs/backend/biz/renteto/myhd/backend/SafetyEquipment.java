package biz.renteto.myhd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * hdgo-actdatos-usa safety equipment: safety shoes (calzado) and prescription safety glasses
 * (gafasseguridad). Plants, glasses types by plant, the business rules (200 may ask, 204 a voucher
 * is pending and is signed again, 401 already received: only with a justification, 403 a justified
 * request awaits approval), requests and their signed vouchers, drawn as PDF from the request.
 */
final class SafetyEquipment {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final AtomicInteger NEXT_ID = new AtomicInteger(8001);

    private SafetyEquipment() {
    }

    static void register(Backend b) throws IOException {
        JsonObject seed = Backend.read("safety.json").getAsJsonObject();
        String api = "/hdgo-actdatos-usa/api/";
        b.signedIn("GET", api + "calzado/plantas", r -> seed.getAsJsonArray("plantas"));
        b.signedIn("GET", api + "gafasseguridad/tipo/([^/]+)", r -> {
            if (!seed.getAsJsonObject("tiposGafas").has(r.groups.group(1))) {
                r.status = 404;
                return Map.of("respuesta", "Unknown plant " + r.groups.group(1));
            }
            return seed.getAsJsonObject("tiposGafas").getAsJsonArray(r.groups.group(1));
        });
        for (String equipo : new String[]{"calzado", "gafas"}) {
            String path = api + (equipo.equals("gafas") ? "gafasseguridad" : "calzado");
            b.signedIn("GET", path + "/pendientes", r -> rule(seed, requests(seed, r.employee, equipo)));
            b.signedIn("POST", path + "/validaBR", r -> {
                checkItem(seed, equipo, r.json());
                return rule(seed, requests(seed, r.employee, equipo));
            });
            b.signedIn("POST", path, r -> send(seed, r.employee, equipo, r.json()));
            b.signedIn("PUT", path, r -> {
                JsonObject body = r.json();
                for (JsonElement e : requests(seed, r.employee, equipo)) {
                    JsonObject request = e.getAsJsonObject();
                    if (request.get("id").getAsString().equals(text(body, "id"))
                            && request.get("estatus").getAsString().equals("PENDIENTE")) {
                        request.addProperty("firma", signature(body));
                        return answer(200, voucher(seed, r.employee, request));
                    }
                }
                return answer(404, "There is no pending request " + text(body, "id"));
            });
        }
    }

    /** The employee's requests of one kind, taken from the seed the first time they are asked for. */
    private static JsonArray requests(JsonObject seed, JsonObject employee, String equipo) {
        JsonObject state = Home.state(employee);
        if (!state.has(equipo)) {
            JsonArray own = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("solicitudes")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("n_empleado").equals(employee.get("n_empleado")) && s.get("equipo").getAsString().equals(equipo)) {
                    own.add(s.deepCopy());
                }
            }
            state.add(equipo, own);
        }
        return state.getAsJsonArray(equipo);
    }

    /** The business rules: what the employee may do now, with the request they rest on. */
    private static Map<String, Object> rule(JsonObject seed, JsonArray requests) {
        String noun = "";
        for (String estatus : new String[]{"APROBACION", "PENDIENTE", "ENTREGADA"}) {
            for (JsonElement e : requests) {
                JsonObject s = e.getAsJsonObject();
                noun = s.get("equipo").getAsString().equals("gafas") ? "prescription safety glasses" : "safety shoes";
                if (!s.get("estatus").getAsString().equals(estatus)) {
                    continue;
                }
                String fecha = s.get("fecha").getAsString();
                Map<String, Object> answer;
                if (estatus.equals("APROBACION")) {
                    answer = answer(403, "Your request for " + noun + " of " + fecha + " awaits approval; you can't ask for another one yet.");
                } else if (estatus.equals("PENDIENTE")) {
                    answer = answer(204, "You have a voucher for " + noun + " pending since " + fecha + "; sign it again to print it.");
                } else {
                    answer = answer(401, "You received your " + noun + " on " + fecha + ". Write why you need new ones:");
                }
                answer.put("id_solicitud", s.get("id").getAsInt());
                answer.put("msj_vigencia", "Your voucher is valid until " + validUntil(seed, fecha) + ".");
                return answer;
            }
        }
        Map<String, Object> answer = answer(200, "OK");
        answer.put("id_solicitud", null);
        answer.put("msj_vigencia", "Your voucher will be valid until " + validUntil(seed, LocalDate.now().format(DATE)) + ".");
        return answer;
    }

    /** A new request: refused while another is pending or awaits approval, justified after a delivery. */
    private static Map<String, Object> send(JsonObject seed, JsonObject employee, String equipo, JsonObject body) throws IOException {
        String tipo = checkItem(seed, equipo, body);
        JsonArray requests = requests(seed, employee, equipo);
        int codigo = ((Number) rule(seed, requests).get("codigo")).intValue();
        String justificacion = text(body, "justificacion");
        if (codigo == 403 || codigo == 204 || (codigo == 401 && justificacion.isEmpty())) {
            return rule(seed, requests);
        }
        JsonObject request = new JsonObject();
        request.addProperty("id", NEXT_ID.getAndIncrement());
        request.addProperty("n_empleado", employee.get("n_empleado").getAsString());
        request.addProperty("equipo", equipo);
        request.addProperty("planta", text(body, "planta"));
        request.addProperty("tipo", tipo);
        request.addProperty("estatus", codigo == 401 ? "APROBACION" : "PENDIENTE");
        request.addProperty("fecha", LocalDate.now().format(DATE));
        request.addProperty("justificacion", justificacion);
        if (codigo == 401) {
            requests.add(request);
            return answer(200, "Request " + request.get("id").getAsString() + " sent for approval.");
        }
        request.addProperty("firma", signature(body));
        requests.add(request);
        return answer(200, voucher(seed, employee, request));
    }

    /** The plant must be known; glasses also need a type that plant offers. Answers the type. */
    private static String checkItem(JsonObject seed, String equipo, JsonObject body) {
        String planta = text(body, "planta");
        if (description(seed.getAsJsonArray("plantas"), planta) == null) {
            throw new IllegalArgumentException("Unknown plant " + planta);
        }
        String tipo = text(body, equipo.equals("gafas") ? "tipo_servicio" : "tipo_calzado");
        if (equipo.equals("gafas") && description(seed.getAsJsonObject("tiposGafas").getAsJsonArray(planta), tipo) == null) {
            throw new IllegalArgumentException("Plant " + planta + " has no glasses type " + tipo);
        }
        return tipo;
    }

    private static String signature(JsonObject body) {
        String firma = text(body, "firma");
        if (firma.isEmpty() || Base64.getMimeDecoder().decode(firma).length == 0) {
            throw new IllegalArgumentException("The request is not signed");
        }
        return firma;
    }

    /** The voucher of a request, drawn from it, with the employee's signature; base64. */
    private static String voucher(JsonObject seed, JsonObject employee, JsonObject request) throws IOException {
        boolean gafas = request.get("equipo").getAsString().equals("gafas");
        String planta = request.get("planta").getAsString();
        String[] lines = {
                "Folio: " + request.get("id").getAsString(),
                "Employee: " + employee.get("n_empleado").getAsString() + " " + employee.get("first_name").getAsString()
                        + " " + employee.get("last_name").getAsString(),
                "Plant: " + planta + " " + description(seed.getAsJsonArray("plantas"), planta),
                gafas ? "Type: " + description(seed.getAsJsonObject("tiposGafas").getAsJsonArray(planta), request.get("tipo").getAsString())
                        : "Type: safety shoes",
                "Date: " + request.get("fecha").getAsString(),
                "Valid until: " + validUntil(seed, request.get("fecha").getAsString()),
                "Justification: " + request.get("justificacion").getAsString(),
                "Signature:"};
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.beginText();
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 16);
                content.newLineAtOffset(60, 720);
                content.showText((gafas ? "Prescription safety glasses" : "Safety shoes") + " voucher");
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                for (String line : lines) {
                    content.newLineAtOffset(0, -24);
                    content.showText(line);
                }
                content.endText();
                byte[] png = Base64.getMimeDecoder().decode(request.get("firma").getAsString());
                PDImageXObject image = PDImageXObject.createFromByteArray(document, png, "firma");
                float scale = Math.min(200f / image.getWidth(), 150f / image.getHeight());
                content.drawImage(image, 60, 500 - image.getHeight() * scale, image.getWidth() * scale, image.getHeight() * scale);
            }
            document.save(out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        }
    }

    private static String validUntil(JsonObject seed, String fecha) {
        return LocalDate.parse(fecha, DATE).plusDays(seed.get("diasVigencia").getAsInt()).format(DATE);
    }

    private static String description(JsonArray catalog, String codigo) {
        for (JsonElement e : catalog) {
            if (e.getAsJsonObject().get("codigo").getAsString().equals(codigo)) {
                return e.getAsJsonObject().get("descripcion").getAsString();
            }
        }
        return null;
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static Map<String, Object> answer(int codigo, String resultado) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("codigo", codigo);
        answer.put("resultado", resultado);
        return answer;
    }
}
