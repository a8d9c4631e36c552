package biz.renteto.myhd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Training and salary advance: hdgo-global-common's learning catalogs, course-request terms (PDF)
 * and course requests; hdgo-commons' training PDFs (kardex) and their e-mail; hdgo-modulos-usa's
 * salary advances. Catalogs, terms and training records come from seed/training.json.
 */
final class Training {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String ACTIVE = "You already have a salary advance in process";

    private Training() {
    }

    static void register(Backend b) throws IOException {
        JsonObject seed = Backend.read("training.json").getAsJsonObject();
        b.signedIn("GET", "/hdgo-global-common/api/learningcatalogo/tipo/([A-Z_]+)", r -> catalog(seed, r.groups.group(1)));
        b.signedIn("GET", "/hdgo-global-common/api/learningcatalogo/pdf64/?", r -> {
            JsonObject terms = seed.getAsJsonObject("terminos");
            List<String> lines = new ArrayList<>();
            terms.getAsJsonArray("parrafos").forEach(p -> lines.add(p.getAsString()));
            return Payroll.pdf(terms.get("titulo").getAsString(), lines);
        });
        b.signedIn("POST", "/hdgo-global-common/api/learningCursos", r -> {
            JsonObject course = r.json();
            for (String key : new String[]{"titulo", "descripcion", "tipo_curso", "institucion", "fecha_inicio",
                    "fecha_fin", "costo", "moneda", "justificacion", "fecha_compromiso"}) {
                if (!course.has(key) || course.get(key).getAsString().trim().isEmpty()) {
                    throw new IllegalArgumentException(key + " is required");
                }
            }
            if (!has(catalog(seed, "ENTRENAMIENTO"), course.get("tipo_curso")) || !has(catalog(seed, "MONEDA"), course.get("moneda"))) {
                throw new IllegalArgumentException("Unknown type of training or currency");
            }
            if (LocalDate.parse(course.get("fecha_fin").getAsString(), DAY).isBefore(LocalDate.parse(course.get("fecha_inicio").getAsString(), DAY))) {
                throw new IllegalArgumentException("The course ends before it starts");
            }
            if (Double.parseDouble(course.get("costo").getAsString()) < 0) {
                throw new IllegalArgumentException("The cost can't be negative");
            }
            if (!course.has("tipo_aprendizaje") || course.getAsJsonArray("tipo_aprendizaje").isEmpty()) {
                throw new IllegalArgumentException("Choose a type of learning");
            }
            if (!"1".equals(course.get("acepta_terminos").getAsString())) {
                throw new IllegalArgumentException("The terms must be accepted");
            }
            JsonArray courses = list(r.employee, "cursos");
            course.addProperty("id", courses.size() + 1);
            course.addProperty("estatus", "Pending");
            courses.add(course);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("codigo", 200);
            answer.put("resultado", "OK");
            return answer;
        });
        b.signedIn("GET", "/hdgo-commons/api/pdf-app/tipo/(kardexnivel|kardex)", r -> {
            JsonArray record = record(seed, r);
            if (record == null) {
                return "{\"respuesta\":\"No training on record\"}";
            }
            String name = r.employee.get("first_name").getAsString() + " " + r.employee.get("last_name").getAsString()
                    + " (" + r.employee.get("n_empleado").getAsString() + ")";
            List<String> lines = new ArrayList<>();
            lines.add(name);
            if (r.groups.group(1).equals("kardexnivel")) {
                Map<String, List<String>> levels = new TreeMap<>();
                for (JsonElement e : record) {
                    JsonObject c = e.getAsJsonObject();
                    levels.computeIfAbsent(c.get("nivel").getAsString(), k -> new ArrayList<>())
                            .add("   " + c.get("curso").getAsString() + ": " + c.get("estatus").getAsString());
                }
                levels.forEach((level, courses) -> {
                    lines.add("Level " + level);
                    lines.addAll(courses);
                });
                return Payroll.pdf("Training by level", lines);
            }
            int hours = 0;
            for (JsonElement e : record) {
                JsonObject c = e.getAsJsonObject();
                hours += c.get("horas").getAsInt();
                lines.add(c.get("fecha").getAsString() + "  " + c.get("curso").getAsString() + "  "
                        + c.get("horas").getAsInt() + " h  " + c.get("estatus").getAsString());
            }
            lines.add("Total: " + hours + " h");
            return Payroll.pdf("Training record", lines);
        });
        b.signedIn("GET", "/hdgo-commons/api/pdf-app-correo/tipo/kardexnivel", r -> {
            if (record(seed, r) == null) {
                return "{\"respuesta\":\"No training on record\"}";
            }
            JsonObject mail = new JsonObject();
            mail.addProperty("para", r.employee.get("e_mail").getAsString());
            mail.addProperty("documento", "kardexnivel");
            list(r.employee, "correos").add(mail);
            return Map.of("resultado", "OK");
        });
        b.signedIn("GET", "/hdgo-modulos-usa/api/prestamos/activo", r -> Map.of("resultado", active(r.employee) ? ACTIVE : ""));
        b.signedIn("POST", "/hdgo-modulos-usa/api/anticipos", r -> {
            double amount;
            try {
                amount = Double.parseDouble(r.json().get("monto").getAsString());
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (active(r.employee)) {
                return Map.of("resultado", ACTIVE);
            }
            if (amount <= 0) {
                return Map.of("resultado", "Write an amount greater than zero");
            }
            JsonObject advance = new JsonObject();
            advance.addProperty("monto", amount);
            advance.addProperty("fecha", LocalDate.now().format(DAY));
            advance.addProperty("estatus", "Pending");
            list(r.employee, "anticipos").add(advance);
            return Map.of("resultado", "OK");
        });
    }

    private static JsonArray catalog(JsonObject seed, String tipo) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("catalogos")) {
            if (e.getAsJsonObject().get("tipo").getAsString().equals(tipo)) {
                list.add(e);
            }
        }
        return list;
    }

    private static boolean has(JsonArray catalog, JsonElement id) {
        for (JsonElement e : catalog) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The employee's training record; null (and 404) without one. */
    private static JsonArray record(JsonObject seed, Backend.Request r) {
        JsonElement record = seed.getAsJsonObject("entrenamientos").get(r.employee.get("n_empleado").getAsString());
        if (record == null) {
            r.status = 404;
            return null;
        }
        return record.getAsJsonArray();
    }

    private static boolean active(JsonObject employee) {
        for (JsonElement e : list(employee, "anticipos")) {
            if (e.getAsJsonObject().get("estatus").getAsString().equals("Pending")) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray list(JsonObject employee, String name) {
        JsonObject state = Home.state(employee);
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }
}
