package biz.renteto.myhd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * hdgo-seguridad-usa, the way back in: the plant catalog and the employee-number search, the
 * security questions and their answers, creating, changing and resetting the PIN, and a new
 * password. Answers are kept in each employee's server state (never in api/empleado).
 */
final class Access {

    private Access() {
    }

    static void register(Backend b) throws IOException {
        JsonObject seed = Backend.read("access.json").getAsJsonObject();
        JsonObject catalogs = seed.getAsJsonObject("catalogos");
        JsonArray questions = seed.getAsJsonArray("preguntas");

        b.open("GET", "/hdgo-seguridad-usa/catalogo/([^/]+)", r -> {
            if (!catalogs.has(r.groups.group(1))) {
                r.status = 404;
                return Map.of("respuesta", "No catalog " + r.groups.group(1));
            }
            return catalogs.get(r.groups.group(1));
        });
        b.open("POST", "/hdgo-seguridad-usa/noEmpleado", r -> {
            JsonObject p = r.json();
            List<Map<String, String>> found = new ArrayList<>();
            for (JsonElement element : b.employees) {
                JsonObject e = element.getAsJsonObject();
                if (e.get("location").getAsString().equals(p.get("localidad").getAsString())
                        && e.get("first_name").getAsString().equalsIgnoreCase(p.get("nombre").getAsString().trim())
                        && e.get("last_name").getAsString().equalsIgnoreCase(p.get("apellido").getAsString().trim())
                        && e.get("date_of_birth").getAsString().equals(p.get("fecha_n").getAsString())) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("person_number", e.get("n_empleado").getAsString());
                    row.put("nombre", e.get("first_name").getAsString());
                    row.put("apellido", e.get("last_name").getAsString());
                    row.put("localidad", e.get("location").getAsString());
                    row.put("fecha_n", e.get("date_of_birth").getAsString());
                    found.add(row);
                }
            }
            return found;
        });
        // One question at a time, to confirm an identity; each call asks the next one.
        b.open("GET", "/hdgo-seguridad-usa/pregunta", r -> {
            int next = b.data.has("siguientePregunta") ? b.data.get("siguientePregunta").getAsInt() : 0;
            b.data.addProperty("siguientePregunta", (next + 1) % questions.size());
            return questions.get(next);
        });
        // Every question an employee may choose when setting a PIN up.
        b.open("GET", "/hdgo-seguridad-usa/preguntaReset", r -> questions);
        // The questions this employee has answered; 406 while the employee has no PIN.
        b.open("GET", "/hdgo-seguridad-usa/pregunta/([^/]+)", r -> {
            JsonObject e = b.employeeByNumber(r.groups.group(1));
            String refusal = refusal(e, r);
            if (refusal != null) {
                return Map.of("respuesta", refusal);
            }
            JsonArray own = new JsonArray();
            for (JsonElement q : questions) {
                if (answers(e).has(q.getAsJsonObject().get("id").getAsString())) {
                    own.add(q);
                }
            }
            return own;
        });
        // RecoverPinActivity sends person_number, ConfirmIdentityActivity n_empleado.
        b.open("POST", "/hdgo-seguridad-usa/valida-respuesta", r -> {
            JsonObject p = r.json();
            JsonObject e = b.employeeByNumber(string(p, p.has("person_number") ? "person_number" : "n_empleado"));
            String refusal = refusal(e, r);
            if (refusal != null) {
                return Map.of("respuesta", refusal);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            if (!rightAnswer(e, p)) {
                answer.put("codigo", "401");
                answer.put("token", null);
                answer.put("respuesta", "The answer does not match the one on record");
                return answer;
            }
            answer.put("codigo", "200");
            answer.put("token", b.newSession(e));
            answer.put("respuesta", "OK");
            return answer;
        });
        // A first PIN, with the question and answer that will recover it.
        b.open("POST", "/hdgo-seguridad-usa/pinEmpleado", r -> {
            JsonObject p = r.json();
            JsonObject e = b.employeeByNumber(string(p, "num_empleado"));
            if (e == null) {
                r.status = 404;
                return Map.of("respuesta", "The employee number is not registered");
            }
            if (e.has("pin") || e.has("password")) {
                r.status = 406;
                return Map.of("respuesta", "The employee already has a PIN");
            }
            if (!string(p, "pin").matches("\\d{4}") || !hasQuestion(questions, string(p, "id_pregunta"))
                    || string(p, "respuesta").trim().isEmpty()) {
                r.status = 400;
                return Map.of("respuesta", "A 4-digit PIN, a question and its answer are required");
            }
            e.addProperty("pin", string(p, "pin"));
            answers(e).addProperty(string(p, "id_pregunta"), string(p, "respuesta").trim().toUpperCase());
            return Map.of("resultado", "OK");
        });
        // A new PIN for the signed-in employee; 406 when it is the PIN already in use.
        b.signedIn("PUT", "/hdgo-seguridad-usa/api/pinEmpleado", r -> {
            String pin = string(r.json(), "pin");
            if (!pin.matches("\\d{4}")) {
                r.status = 400;
                return Map.of("respuesta", "The PIN must have 4 digits");
            }
            if (r.employee.has("pin") && r.employee.get("pin").getAsString().equals(pin)) {
                r.status = 406;
                return Map.of("respuesta", "That PIN is already in use");
            }
            r.employee.addProperty("pin", pin);
            return Map.of("resultado", "OK");
        });
        // A new password for the signed-in employee, who stays signed in with a new session.
        b.signedIn("PUT", "/hdgo-seguridad-usa/api/pass/reset", r -> {
            JsonObject p = r.json();
            if (!string(p, "mail").equalsIgnoreCase(r.employee.get("e_mail").getAsString())
                    || string(p, "password").length() < 8) {
                r.status = 400;
                return Map.of("respuesta", "The e-mail is not the employee's or the password is shorter than 8 characters");
            }
            r.employee.addProperty("password", string(p, "password"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("codigo", "200");
            answer.put("respuesta", "OK");
            answer.put("token", b.newSession(r.employee));
            return answer;
        });
        // Drops the PIN once a security question is answered; the employee then sets up a new one.
        b.open("DELETE", "/hdgo-seguridad-usa/resetPin", r -> {
            JsonObject p = r.json();
            JsonObject e = b.employeeByNumber(string(p, "num_empleado"));
            String refusal = refusal(e, r);
            if (refusal != null) {
                return Map.of("respuesta", refusal);
            }
            if (!rightAnswer(e, p)) {
                return Map.of("codigo", "401", "respuesta", "The answer does not match the one on record");
            }
            e.remove("pin");
            return Map.of("codigo", "200", "respuesta", "OK");
        });
    }

    /** 404 for an unknown employee, 406 for one with no PIN or password yet; null when neither. */
    private static String refusal(JsonObject e, Backend.Request r) {
        if (e == null) {
            r.status = 404;
            return "The employee number is not registered";
        }
        if (!e.has("pin") && !e.has("password")) {
            r.status = 406;
            return "The employee has no PIN yet";
        }
        return null;
    }

    private static boolean rightAnswer(JsonObject e, JsonObject p) {
        JsonElement expected = answers(e).get(string(p, "id_pregunta"));
        return expected != null && expected.getAsString().equalsIgnoreCase(string(p, "respuesta").trim());
    }

    private static JsonObject answers(JsonObject e) {
        JsonObject state = Home.state(e);
        if (!state.has("respuestas")) {
            state.add("respuestas", new JsonObject());
        }
        return state.getAsJsonObject("respuestas");
    }

    private static boolean hasQuestion(JsonArray questions, String id) {
        for (JsonElement q : questions) {
            if (q.getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static String string(JsonObject p, String key) {
        return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsString() : "";
    }
}
