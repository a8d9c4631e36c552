package biz.renteto.myhd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the home screen calls as it opens (conduct-code block, assigned survey, massive
 * notification), the conduct-code screen's questionnaire, and the module log every tile writes.
 */
public final class Home {

    private Home() {
    }

    static void register(Backend b) throws IOException {
        // The published code of conduct, drawn once from its record (seed/home.json), so the
        // block check that every home screen makes as it opens answers at once.
        JsonObject code = Backend.read("home.json").getAsJsonObject().getAsJsonObject("codigoConducta");
        List<String> lines = new ArrayList<>();
        for (JsonElement line : code.getAsJsonArray("texto")) {
            lines.add(line.getAsString());
        }
        String codePdf = Payroll.pdf(code.get("titulo").getAsString(), lines);
        b.signedIn("POST", "/hdgo-modulos-usa/api/log", r -> {
            b.logs.add(r.employee.get("n_empleado").getAsString() + " " + r.json().get("modulo").getAsString());
            return Map.of("resultado", "OK");
        });
        b.signedIn("GET", "/hdgo-global-common/api/codigo-conducta/pdf", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("codigo", 200);
            answer.put("mensaje_bloqueo", state(r.employee).has("mensaje_bloqueo")
                    ? state(r.employee).get("mensaje_bloqueo").getAsString() : null);
            answer.put("resultado", codePdf);
            return answer;
        });
        // The questions, each with the answer and comment the employee last sent (null before).
        b.signedIn("GET", "/hdgo-global-common/api/codigo-conducta/cuestionario", r -> {
            JsonArray questions = Drawer.seed(b).getAsJsonObject("codigoConducta").getAsJsonArray("cuestionario").deepCopy();
            JsonObject sent = state(r.employee).getAsJsonObject("codigo_conducta");
            for (JsonElement q : questions) {
                JsonObject saved = sent == null ? null : sent.getAsJsonObject(q.getAsJsonObject().get("id").getAsString());
                q.getAsJsonObject().add("respuesta", saved == null ? null : saved.get("respuesta"));
                q.getAsJsonObject().add("comentario", saved == null ? null : saved.get("comentario"));
            }
            return questions;
        });
        // Every question answered 1 (yes) or 0 (no), with a comment where a yes asks for one; then the block ends.
        b.signedIn("POST", "/hdgo-global-common/api/codigo-conducta", r -> {
            Map<String, JsonObject> given = new LinkedHashMap<>();
            for (JsonElement a : r.json().getAsJsonArray("respuestas")) {
                given.put(a.getAsJsonObject().get("id_pregunta").getAsString(), a.getAsJsonObject());
            }
            JsonObject saved = new JsonObject();
            for (JsonElement q : Drawer.seed(b).getAsJsonObject("codigoConducta").getAsJsonArray("cuestionario")) {
                String id = q.getAsJsonObject().get("id").getAsString();
                JsonObject a = given.get(id);
                String answer = a == null || a.get("respuesta").isJsonNull() ? "" : a.get("respuesta").getAsString();
                String comment = a == null || !a.has("comentario") || a.get("comentario").isJsonNull() ? "" : a.get("comentario").getAsString();
                if (!answer.equals("0") && !answer.equals("1")) {
                    throw new IllegalArgumentException("Question " + id + " has no answer");
                }
                if (answer.equals("1") && q.getAsJsonObject().get("bandera_comentario").getAsString().equals("1") && comment.trim().isEmpty()) {
                    throw new IllegalArgumentException("Question " + id + " needs a comment");
                }
                JsonObject s = new JsonObject();
                s.addProperty("respuesta", answer);
                s.addProperty("comentario", comment);
                saved.add(id, s);
            }
            state(r.employee).add("codigo_conducta", saved);
            state(r.employee).remove("mensaje_bloqueo");
            return Map.of("codigo", 200, "resultado", "OK");
        });
        b.signedIn("GET", "/hdgo-modulos-usa/api/encuesta-admin/asignada", r -> {
            JsonObject quiz = assigned(b, r.employee);
            if (quiz != null) {
                return quiz;
            }
            Map<String, Object> none = new LinkedHashMap<>();
            none.put("id", null);
            none.put("encuesta_admin_pregunta_list", new Object[0]);
            return none;
        });
        // One answer for each question of the assigned survey, with options of that question; the survey is then done.
        b.signedIn("POST", "/hdgo-modulos-usa/api/encuesta-admin/respuesta", r -> {
            JsonObject body = r.json();
            JsonObject quiz = assigned(b, r.employee);
            if (quiz == null || !quiz.get("id").getAsString().equals(body.get("id_encuesta").getAsString())) {
                throw new IllegalArgumentException("This survey is not assigned to the employee");
            }
            Set<String> answered = new HashSet<>();
            for (JsonElement a : body.getAsJsonArray("respuestas")) {
                JsonObject question = question(quiz, a.getAsJsonObject().get("id_pregunta").getAsString());
                JsonArray options = a.getAsJsonObject().getAsJsonArray("opciones");
                if (question == null || !answered.add(question.get("id").getAsString()) || options.isEmpty()
                        || (question.get("tipo_pregunta").getAsString().equals("BINARIA") && options.size() != 1)) {
                    throw new IllegalArgumentException("Wrong answer to question " + a.getAsJsonObject().get("id_pregunta"));
                }
                for (JsonElement o : options) {
                    if (!hasOption(question, o.getAsString())) {
                        throw new IllegalArgumentException("Option " + o.getAsString() + " is not in question " + question.get("id").getAsString());
                    }
                }
            }
            if (answered.size() != quiz.getAsJsonArray("encuesta_admin_pregunta_list").size()) {
                throw new IllegalArgumentException("Every question needs an answer");
            }
            state(r.employee).add("respuestas_encuesta_" + quiz.get("id").getAsString(), body.getAsJsonArray("respuestas"));
            state(r.employee).remove("encuesta");
            return Map.of("resultado", "OK");
        });
        b.signedIn("GET", "/hdgo-modulos-usa/api/notificacionMasiva/activa", r -> {
            JsonObject active = b.data.getAsJsonObject("notificacionMasiva");
            return active.get("activa").getAsBoolean()
                    && active.get("perfiles").getAsJsonArray().contains(r.employee.get("id_perfil")) ? active : Map.of();
        });
    }

    /** The survey assigned to the employee and not yet answered, or null. */
    private static JsonObject assigned(Backend b, JsonObject employee) {
        JsonElement id = state(employee).get("encuesta");
        for (JsonElement quiz : b.data.getAsJsonArray("encuestas")) {
            if (id != null && quiz.getAsJsonObject().get("id").equals(id)) {
                return quiz.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject question(JsonObject quiz, String id) {
        for (JsonElement q : quiz.getAsJsonArray("encuesta_admin_pregunta_list")) {
            if (q.getAsJsonObject().get("id").getAsString().equals(id)) {
                return q.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean hasOption(JsonObject question, String id) {
        for (JsonElement o : question.getAsJsonArray("encuesta_opciones_pregunta_list")) {
            if (o.getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The server's own state of an employee (blocks, assignments, answers), which the app never
     * reads as such; an administrator sets blocks and assignments here.
     */
    public static JsonObject state(JsonObject employee) {
        if (!employee.has("server")) {
            employee.add("server", new JsonObject());
        }
        return employee.getAsJsonObject("server");
    }
}
