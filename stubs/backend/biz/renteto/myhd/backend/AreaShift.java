package biz.renteto.myhd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the area and shift requests service, /hdgo-modulos-usa/api/transfer: the employee's
 * shift change and department transfer requests, the check before a new one (one in process is
 * refused; a change less than six months ago asks for a justification), the shifts and departments
 * to choose from, and the employee's answer to an offered shift or transfer (accepting it changes
 * the employee's shift and department). Each employee's data (seed/areashift.json) lives in the
 * employee's server state, so reset() brings it back to the seed.
 */
final class AreaShift {

    private static final String API = "/hdgo-modulos-usa/api/transfer";
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final Map<String, String> STATUS = Map.of("0", "Pending", "1", "Offered", "3", "Accepted", "4", "Rejected");

    private AreaShift() {
    }

    static void register(Backend b) {
        b.signedIn("GET", API + "/shift", r -> list(r.employee, "turnos"));
        b.signedIn("GET", API + "/request", r -> list(r.employee, "traslados"));
        b.signedIn("POST", API + "/validRequest", r -> valid(r, "turnos", "ultimoCambioTurno", "shift change"));
        b.signedIn("POST", API + "/request/validRequest", r -> valid(r, "traslados", "ultimoTraslado", "transfer"));
        b.signedIn("GET", API + "/shiftEmpleado/0", r -> {
            JsonObject data = data(r.employee);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("clock_number", data.get("clock_number").getAsString());
            answer.put("department", data.get("departamento").getAsString());
            answer.put("shift_transfer", others(seed().getAsJsonArray("turnos"), "codigo", data.get("turno")));
            return answer;
        });
        b.signedIn("GET", API + "/request/departamentos", r ->
                others(seed().getAsJsonArray("departamentos"), "id_cc", data(r.employee).get("departamento")));
        b.signedIn("POST", API + "/shift", r -> save(r, "turnos", false));
        b.signedIn("POST", API + "/request", r -> save(r, "traslados", true));
        b.signedIn("PUT", API + "/shift", r -> answer(r, "turnos", "ultimoCambioTurno"));
        b.signedIn("PUT", API + "/request", r -> answer(r, "traslados", "ultimoTraslado"));
    }

    /** The employee's area and shift data, from the seed on first use; an employee without it is refused. */
    static JsonObject data(JsonObject employee) throws Exception {
        JsonObject state = Home.state(employee);
        if (!state.has("areaTurno")) {
            JsonElement seed = seed().getAsJsonObject("empleados").get(employee.get("n_empleado").getAsString());
            if (seed == null) {
                throw new IllegalArgumentException("No area and shift data for this employee");
            }
            state.add("areaTurno", seed);
        }
        return state.getAsJsonObject("areaTurno");
    }

    private static JsonObject seed() throws Exception {
        return Backend.read("areashift.json").getAsJsonObject();
    }

    private static JsonArray list(JsonObject employee, String kind) throws Exception {
        JsonArray rows = new JsonArray();
        for (JsonElement e : data(employee).getAsJsonArray(kind)) {
            JsonObject request = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("id", request.get("id"));
            row.add("status", request.get("status"));
            row.addProperty("statusName", STATUS.get(request.get("status").getAsString()));
            row.add("requestDate", request.get("requestDate"));
            row.addProperty("currentShift", name("turnos", "codigo", request, "turnoActual"));
            row.addProperty("requestedShift", name("turnos", "codigo", request, "turnoSolicitado"));
            if (kind.equals("traslados")) {
                row.addProperty("currentDepartment", name("departamentos", "id_cc", request, "departamentoActual"));
                row.addProperty("requestDepartment", name("departamentos", "id_cc", request, "departamentoSolicitado"));
            }
            rows.add(row);
        }
        return rows;
    }

    /** The description of the shift or department that request names under key, or null. */
    private static String name(String catalog, String code, JsonObject request, String key) throws Exception {
        for (JsonElement e : seed().getAsJsonArray(catalog)) {
            if (request.has(key) && e.getAsJsonObject().get(code).equals(request.get(key))) {
                return e.getAsJsonObject().get("descripcion").getAsString();
            }
        }
        return null;
    }

    private static JsonArray others(JsonArray catalog, String code, JsonElement current) {
        JsonArray others = new JsonArray();
        for (JsonElement e : catalog) {
            if (!e.getAsJsonObject().get(code).equals(current)) {
                others.add(e);
            }
        }
        return others;
    }

    /** Whether value is one of the catalog's entries other than the current one. */
    private static boolean offered(JsonArray catalog, String code, JsonElement current, JsonElement value) {
        for (JsonElement e : others(catalog, code, current)) {
            if (e.getAsJsonObject().get(code).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> result(int codigo, String resultado) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("codigo", codigo);
        answer.put("resultado", resultado);
        return answer;
    }

    private static Object valid(Backend.Request r, String kind, String lastChange, String what) throws Exception {
        String location = r.json().get("location").getAsString();
        if (!location.equals(r.employee.get("location").getAsString())
                || !seed().getAsJsonArray("lugares").contains(r.employee.get("location"))) {
            r.status = 403;
            return result(403, "Area and shift requests are not open at " + location);
        }
        JsonObject data = data(r.employee);
        for (JsonElement e : data.getAsJsonArray(kind)) {
            String status = e.getAsJsonObject().get("status").getAsString();
            if (status.equals("0") || status.equals("1")) {
                return result(205, "You already have a " + what + " request in process.");
            }
        }
        LocalDate last = LocalDate.parse(data.get(lastChange).getAsString(), DMY);
        if (last.plusMonths(6).isAfter(LocalDate.now())) {
            return result(206, "Your last " + what + " was on " + last.format(DMY)
                    + ", less than six months ago. Write why you ask for another one.");
        }
        return result(200, "OK");
    }

    /** A new request: the shift (and department) chosen, or only a justification. */
    private static Object save(Backend.Request r, String kind, boolean transfer) throws Exception {
        JsonObject p = r.json();
        JsonObject data = data(r.employee);
        for (JsonElement e : data.getAsJsonArray(kind)) {
            String status = e.getAsJsonObject().get("status").getAsString();
            if (status.equals("0") || status.equals("1")) {
                return result(205, "You already have a request in process.");
            }
        }
        JsonObject request = new JsonObject();
        request.addProperty("status", "0");
        request.addProperty("requestDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")));
        request.add("turnoActual", data.get("turno"));
        if (transfer) {
            request.add("departamentoActual", data.get("departamento"));
        }
        if (p.has("justification") && !p.get("justification").isJsonNull()) {
            if (p.get("justification").getAsString().trim().isEmpty()) {
                return result(400, "Write the justification.");
            }
            request.add("justification", p.get("justification"));
        } else {
            JsonElement shift = p.get("turno");
            if (!offered(seed().getAsJsonArray("turnos"), "codigo", data.get("turno"), shift)) {
                return result(400, "Choose one of the shifts offered.");
            }
            request.add("turnoSolicitado", shift);
            if (transfer) {
                JsonElement department = p.get("departamento");
                if (!offered(seed().getAsJsonArray("departamentos"), "id_cc", data.get("departamento"), department)) {
                    return result(400, "Choose one of the departments offered.");
                }
                request.add("departamentoSolicitado", department);
            }
        }
        int id = 0;
        for (JsonElement e : data.getAsJsonArray(kind)) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        }
        request.addProperty("id", String.valueOf(id + 1));
        data.getAsJsonArray(kind).add(request);
        return result(200, "Your request was sent.");
    }

    /** The employee accepts (3) or rejects (4) what was offered; accepting makes it the employee's. */
    private static Object answer(Backend.Request r, String kind, String lastChange) throws Exception {
        JsonObject p = r.json();
        JsonObject data = data(r.employee);
        String status = p.get("status").getAsString();
        for (JsonElement e : data.getAsJsonArray(kind)) {
            JsonObject request = e.getAsJsonObject();
            if (!request.get("id").getAsString().equals(p.get("id").getAsString())) {
                continue;
            }
            if (!request.get("status").getAsString().equals("1") || !(status.equals("3") || status.equals("4"))) {
                return result(409, "Only an offered request can be accepted or rejected.");
            }
            request.addProperty("status", status);
            if (status.equals("3")) {
                data.add("turno", request.get("turnoSolicitado"));
                if (request.has("departamentoSolicitado")) {
                    data.add("departamento", request.get("departamentoSolicitado"));
                }
                data.addProperty(lastChange, LocalDate.now().format(DMY));
            }
            return result(200, status.equals("3") ? "You accepted the offer." : "You rejected the offer.");
        }
        r.status = 404;
        return result(404, "No request " + p.get("id").getAsString());
    }
}
