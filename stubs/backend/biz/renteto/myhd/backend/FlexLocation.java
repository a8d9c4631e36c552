package biz.renteto.myhd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Flex Location (remote work program) service, /hdgo-global-common/api/flexsolicitud
 * and its catalogs: the coordinator flag, the pending count, the courses to pass before asking, the
 * request itself, the employee's history, the coordinator's members and pending requests, the
 * status changes (meeting held, approve, reject or cancel with a reason, finish) and the
 * coordinator's comments. The requests (seed/flex.json) live in the stand-in's data, so reset()
 * brings them back to the seed.
 */
final class FlexLocation {

    private static final String API = "/hdgo-global-common/api/flexsolicitud";
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private FlexLocation() {
    }

    static void register(Backend b) {
        b.signedIn("GET", API + "/coordinador", r -> answer(200, coordinator(b, r.employee) ? 1 : 0));
        // Requests waiting for this coordinator
        b.signedIn("GET", API + "/count", r -> answer(200, coordinator(b, r.employee) ? pending(b, r.employee).size() : 0));
        // A request in process (pending or approved) blocks a new one
        b.signedIn("GET", API, r -> {
            JsonObject open = open(b, r.employee);
            return open == null ? answer(200, "") : answer(205, "You already have a Flex Location request in process (folio "
                    + open.get("folio").getAsString() + ").");
        });
        b.signedIn("GET", API + "/cursos", r -> {
            JsonArray courses = new JsonArray();
            for (JsonElement c : flex(b).getAsJsonArray("cursos")) {
                JsonObject course = new JsonObject();
                course.add("id", c.getAsJsonObject().get("id"));
                course.add("course_name", c.getAsJsonObject().get("course_name"));
                course.addProperty("status", passed(c.getAsJsonObject(), r.employee) ? 1 : 0);
                courses.add(course);
            }
            return courses;
        });
        // May the employee ask: every course passed and nothing in process
        b.signedIn("GET", API + "/solicitar", r -> {
            String refusal = refusal(b, r.employee);
            return refusal == null ? answer(200, "OK") : answer(205, refusal);
        });
        b.signedIn("GET", "/hdgo-global-common/api/flexcatalogo/tipo/(\\w+)", r -> {
            JsonElement catalog = flex(b).getAsJsonObject("catalogos").get(r.groups.group(1));
            if (catalog == null) {
                r.status = 404;
                return answer(404, "No catalog " + r.groups.group(1));
            }
            return catalog;
        });
        b.signedIn("POST", API, r -> {
            String refusal = refusal(b, r.employee);
            if (refusal != null) {
                return answer(205, refusal);
            }
            JsonObject p = r.json();
            String type = p.has("type") ? p.get("type").getAsString() : "";
            String reason = p.has("reason") ? p.get("reason").getAsString() : "";
            if (!inCatalog(b, "TIPO", type) || !inCatalog(b, "MOTIVO", reason)) {
                return answer(400, "Choose the type of program and the motive from their lists.");
            }
            LocalDate appointment = date(p, "appointment_date");
            LocalDate effective = date(p, "effective_date");
            if (appointment == null || effective == null || appointment.isBefore(LocalDate.now()) || effective.isBefore(appointment)) {
                return answer(400, "The appointment date can't be past, nor the effective date before it.");
            }
            JsonArray requests = flex(b).getAsJsonArray("solicitudes");
            int id = 0;
            int folio = 0;
            for (JsonElement e : requests) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
                folio = Math.max(folio, e.getAsJsonObject().get("folio").getAsInt());
            }
            JsonObject request = new JsonObject();
            request.addProperty("id", id + 1);
            request.addProperty("folio", folio + 1);
            request.add("n_empleado", r.employee.get("n_empleado"));
            request.addProperty("created_by", r.employee.get("first_name").getAsString() + " " + r.employee.get("last_name").getAsString());
            request.addProperty("type", type);
            request.addProperty("tipo_flex_location", type);
            request.addProperty("reason", reason);
            request.addProperty("appointment_date", appointment.format(DMY));
            request.addProperty("effective_date", effective.format(DMY));
            request.addProperty("start_date", effective.format(DMY));
            request.addProperty("end_date", "");
            request.addProperty("status", 0);
            request.addProperty("processed", 0);
            request.addProperty("reviewed", 0);
            request.addProperty("status_text", "Pending");
            request.add("cancel_reason", null);
            request.add("comments", null);
            requests.add(request);
            return answer(200, "Your request was saved with folio " + (folio + 1) + ".");
        });
        b.signedIn("GET", API + "/historial", r -> {
            JsonArray mine = new JsonArray();
            for (JsonElement e : flex(b).getAsJsonArray("solicitudes")) {
                if (own(e.getAsJsonObject(), r.employee)) {
                    mine.add(e);
                }
            }
            return mine;
        });
        // The coordinator's members: the others' approved programs
        b.signedIn("GET", API + "/usuarios", r -> {
            onlyCoordinator(b, r);
            JsonArray members = new JsonArray();
            for (JsonElement e : flex(b).getAsJsonArray("solicitudes")) {
                if (!own(e.getAsJsonObject(), r.employee) && status(e.getAsJsonObject()) == 1) {
                    members.add(e);
                }
            }
            return members;
        });
        b.signedIn("GET", API + "/solicitudPendientes", r -> {
            onlyCoordinator(b, r);
            return pending(b, r.employee);
        });
        b.signedIn("PUT", API + "/estatus", r -> {
            JsonObject p = r.json();
            JsonObject request = request(b, p);
            boolean mine = own(request, r.employee);
            boolean coordinator = coordinator(b, r.employee) && !mine;
            int now = status(request);
            String reasons = (text(p, "cancel_reason") + " " + text(p, "cancel_reason2")).trim();
            String done;
            if (p.has("reviewed") && coordinator && now == 0) {
                request.addProperty("reviewed", 1);
                done = "Meeting held";
            } else if ("1".equals(text(p, "status")) && coordinator && now == 0 && request.get("reviewed").getAsInt() == 1) {
                done = "Approved";
            } else if ("2".equals(text(p, "status")) && mine && now == 0) {
                done = "Cancelled";
            } else if ("2".equals(text(p, "status")) && coordinator && now <= 1 && !reasons.isEmpty()) {
                request.addProperty("cancel_reason", reasons);
                done = now == 0 ? "Rejected" : "Cancelled";
            } else if ("3".equals(text(p, "status")) && mine && now == 1) {
                request.addProperty("end_date", LocalDate.now().format(DMY));
                done = "Finished";
            } else {
                r.status = 409;
                return answer(409, "This change can't be made to the request.");
            }
            if (!p.has("reviewed")) {
                request.addProperty("status", Integer.parseInt(text(p, "status")));
                request.addProperty("processed", done.equals("Approved") ? 0 : 1);
            }
            request.addProperty("status_text", done);
            return answer(200, done);
        });
        // The coordinator's comments on a member's program
        b.signedIn("PUT", API + "/comments", r -> {
            JsonObject p = r.json();
            JsonObject request = request(b, p);
            if (!coordinator(b, r.employee) || own(request, r.employee) || status(request) != 1) {
                return answer(403, "Only the coordinator comments on a member's program.");
            }
            request.addProperty("comments", text(p, "comments"));
            return answer(200, "OK");
        });
    }

    /** The Flex Location data, from the seed on first use after a reset. */
    static JsonObject flex(Backend b) throws Exception {
        if (!b.data.has("flex")) {
            b.data.add("flex", Backend.read("flex.json"));
        }
        return b.data.getAsJsonObject("flex");
    }

    private static Map<String, Object> answer(int codigo, Object resultado) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("codigo", codigo);
        answer.put("resultado", resultado);
        return answer;
    }

    private static boolean coordinator(Backend b, JsonObject employee) throws Exception {
        return flex(b).getAsJsonArray("coordinadores").contains(employee.get("n_empleado"));
    }

    private static void onlyCoordinator(Backend b, Backend.Request r) throws Exception {
        if (!coordinator(b, r.employee)) {
            throw new IllegalArgumentException("Only a coordinator sees this list");
        }
    }

    private static boolean own(JsonObject request, JsonObject employee) {
        return request.get("n_empleado").equals(employee.get("n_empleado"));
    }

    private static int status(JsonObject request) {
        return request.get("status").getAsInt();
    }

    private static JsonArray pending(Backend b, JsonObject coordinator) throws Exception {
        JsonArray pending = new JsonArray();
        for (JsonElement e : flex(b).getAsJsonArray("solicitudes")) {
            if (!own(e.getAsJsonObject(), coordinator) && status(e.getAsJsonObject()) == 0) {
                pending.add(e);
            }
        }
        return pending;
    }

    private static JsonObject open(Backend b, JsonObject employee) throws Exception {
        for (JsonElement e : flex(b).getAsJsonArray("solicitudes")) {
            if (own(e.getAsJsonObject(), employee) && status(e.getAsJsonObject()) <= 1) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean passed(JsonObject course, JsonObject employee) {
        return course.getAsJsonArray("aprobados").contains(employee.get("n_empleado"));
    }

    /** Why the employee can't ask now, or null. */
    private static String refusal(Backend b, JsonObject employee) throws Exception {
        JsonObject open = open(b, employee);
        if (open != null) {
            return "You already have a Flex Location request in process (folio " + open.get("folio").getAsString() + ").";
        }
        for (JsonElement c : flex(b).getAsJsonArray("cursos")) {
            if (!passed(c.getAsJsonObject(), employee)) {
                return "Pass the course " + c.getAsJsonObject().get("course_name").getAsString() + " before asking.";
            }
        }
        return null;
    }

    private static boolean inCatalog(Backend b, String tipo, String text) throws Exception {
        for (JsonElement e : flex(b).getAsJsonObject("catalogos").getAsJsonArray("TIPO")) {
            if (e.getAsJsonObject().get("tipo").getAsString().equals(tipo) && e.getAsJsonObject().get("text_idioma").getAsString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    private static LocalDate date(JsonObject p, String key) {
        try {
            return LocalDate.parse(text(p, key), DMY);
        } catch (RuntimeException notADate) {
            return null;
        }
    }

    private static String text(JsonObject p, String key) {
        return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsString() : "";
    }

    private static JsonObject request(Backend b, JsonObject p) throws Exception {
        for (JsonElement e : flex(b).getAsJsonArray("solicitudes")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(text(p, "id"))) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("No request " + text(p, "id"));
    }
}
