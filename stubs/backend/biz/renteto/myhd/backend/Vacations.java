package biz.renteto.myhd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the vacations service (/vacaciones/api/): its own login, which gives a token of its
 * own for the app's signed-in employee, then balances and history, periods, day counts, requests,
 * acknowledgements and the coordinator's decisions. Each employee's vacations (seed/vacations.json)
 * live in the employee's server state, so reset() brings them back to the seed.
 */
final class Vacations {

    private static final String API = "/vacaciones/api/";
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter ASKED = DateTimeFormatter.ofPattern("yyyy/M/d");
    private static final DateTimeFormatter COMPACT = DateTimeFormatter.ofPattern("yyyyMMdd");

    private Vacations() {
    }

    static void register(Backend b) {
        // The app's own token (raw, as the main API gets it) and the employee's person ID
        b.signedIn("POST", API + "login", r -> {
            JsonObject e = r.employee;
            JsonObject params = r.json();
            if (e.has("vacaciones") || !params.get("personId").getAsString().equals(e.get("person_id").getAsString())
                    || !params.get("employeeNumber").getAsString().equals(e.get("n_empleado").getAsString())
                    || data(e) == null || !"1".equals(e.get("activo_vacations").getAsString())) {
                r.status = 403;
                return Map.of("respuesta", "Vacations are not active for this employee");
            }
            JsonObject session = new JsonObject();
            session.add("vacaciones", e);
            String token = UUID.randomUUID().toString();
            b.sessions.put(token, session);
            return Map.of("token", token);
        });
        route(b, "GET", "saldos/(\\w+)", (r, e, vac) -> {
            JsonObject saldos = vac.getAsJsonObject("saldos").deepCopy();
            saldos.addProperty("employeeNumber", e.get("n_empleado").getAsString());
            saldos.addProperty("fullName", fullName(e));
            saldos.addProperty("personId", e.get("person_id").getAsString());
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", true);
            answer.put("coordinador", vac.get("coordinador").getAsBoolean());
            answer.put("saldos", saldos);
            answer.put("historial", vac.get("historial"));
            return answer;
        });
        route(b, "GET", "tiempo/(\\w+)", (r, e, vac) -> vac.get("tiempo"));
        route(b, "GET", "periodos/(\\w+)", (r, e, vac) -> {
            JsonArray periods = new JsonArray();
            for (JsonElement p : Backend.read("vacations.json").getAsJsonObject().getAsJsonArray("periodos")) {
                JsonObject period = p.getAsJsonObject();
                if (period.get("activo").getAsString().equals("1")
                        && period.get("location").getAsString().equals(e.get("location").getAsString())) {
                    period.addProperty("inscritos", String.valueOf(enrolled(b, date(period, "fechaInicial"), date(period, "fechaFinal"))));
                    periods.add(period);
                }
            }
            return Map.of("periodos", periods);
        });
        route(b, "POST", "dias", (r, e, vac) -> {
            JsonObject params = r.json();
            own(e, params.get("personId").getAsString());
            LocalDate from = LocalDate.parse(params.get("fechaInicial").getAsString(), ASKED);
            LocalDate to = LocalDate.parse(params.get("fechaFinal").getAsString(), ASKED);
            List<String> days = new ArrayList<>();
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                if (working(d)) {
                    days.add(d.format(COMPACT));
                }
            }
            Map<String, Object> solicitud = new LinkedHashMap<>();
            solicitud.put("fechaInicial", from.format(DMY));
            solicitud.put("fechaFinal", to.format(DMY));
            solicitud.put("dias", String.valueOf(days.size()));
            solicitud.put("detalleDias", String.join("|", days));
            Map<String, Object> answer = new LinkedHashMap<>();
            // No working day in the range, or more than the balance left: nothing to ask for
            answer.put("status", !days.isEmpty() && available(vac).compareTo(BigDecimal.valueOf(days.size())) >= 0);
            answer.put("solicitud", solicitud);
            return answer;
        });
        route(b, "POST", "solicitud", (r, e, vac) -> {
            JsonObject params = r.json();
            own(e, params.get("personId").getAsString());
            LocalDate from = LocalDate.parse(params.get("fechaInicial").getAsString(), DMY);
            LocalDate to = LocalDate.parse(params.get("fechaFinal").getAsString(), DMY);
            JsonObject unit = vac.getAsJsonObject("tiempo");
            BigDecimal full = new BigDecimal(unit.get("rango").getAsString());
            BigDecimal time = BigDecimal.ZERO;
            for (JsonElement d : params.getAsJsonArray("solicitudDet")) {
                JsonObject day = d.getAsJsonObject();
                LocalDate date = LocalDate.parse(day.get("fecha").getAsString(), ASKED);
                BigDecimal t = new BigDecimal(day.get("tiempo").getAsString());
                if (date.isBefore(from) || date.isAfter(to) || !working(date) || t.signum() <= 0 || t.compareTo(full) > 0
                        || !day.get("unidadTiempo").getAsString().equals(unit.get("tiempo").getAsString())) {
                    throw new IllegalArgumentException("Not a valid day: " + day);
                }
                time = time.add(t);
            }
            // Hours are counted as days of rango hours
            BigDecimal days = unit.get("tiempo").getAsString().equals("D") ? time : time.divide(full, 2, RoundingMode.HALF_UP);
            Map<String, Object> answer = new LinkedHashMap<>();
            if (days.signum() == 0 || days.compareTo(available(vac)) > 0) {
                answer.put("status", false);
                answer.put("respuesta", days.signum() == 0 ? "No day was asked for" : "The days asked for are past the balance");
                return answer;
            }
            JsonObject request = new JsonObject();
            request.addProperty("idSolicitud", String.valueOf(nextId(b)));
            request.addProperty("solicitante", fullName(e));
            request.addProperty("fechaInicial", from.format(DMY));
            request.addProperty("fechaFinal", to.format(DMY));
            request.addProperty("dias", days.stripTrailingZeros().toPlainString());
            request.addProperty("comentarios", params.get("comentarios").getAsString());
            request.addProperty("fechaCreacion", LocalDate.now().format(DMY));
            request.add("fechaEnterado", null);
            request.addProperty("status", "1");
            vac.getAsJsonArray("solicitudes").add(request);
            answer.put("status", true);
            answer.put("idSolicitud", request.get("idSolicitud").getAsString());
            return answer;
        });
        route(b, "GET", "solicitudes/(\\w+)", (r, e, vac) ->
                Map.of("status", true, "solicitudes", vac.get("solicitudes")));
        // The employee has seen the coordinator's decision
        route(b, "PUT", "solicitud/enterado", (r, e, vac) -> {
            JsonObject request = find(vac, r.json().get("idSolicitud").getAsString());
            if (request == null || request.get("status").getAsString().equals("1") || !request.get("fechaEnterado").isJsonNull()) {
                r.status = 409;
                return Map.of("status", false, "respuesta", "There is no decision to acknowledge");
            }
            request.addProperty("fechaEnterado", LocalDate.now().format(DMY));
            return Map.of("status", true);
        });
        route(b, "GET", "solicitudes/coordinador/(\\w+)", (r, e, vac) -> {
            coordinator(vac);
            JsonArray pending = new JsonArray();
            for (JsonObject member : team(b, e)) {
                for (JsonElement request : data(member).getAsJsonArray("solicitudes")) {
                    if (request.getAsJsonObject().get("status").getAsString().equals("1")) {
                        pending.add(request);
                    }
                }
            }
            return Map.of("status", true, "solicitudes", pending);
        });
        // The coordinator's decision: 2 approves (the days leave the balance), 3 rejects with a reason
        route(b, "PUT", "solicitud", (r, e, vac) -> {
            coordinator(vac);
            JsonObject params = r.json();
            own(e, params.get("personId").getAsString());
            int status = params.get("status").getAsInt();
            String comments = params.get("comentarios").getAsString();
            if ((status != 2 && status != 3) || (status == 3 && comments.isEmpty())) {
                throw new IllegalArgumentException("A rejection needs its reason");
            }
            for (JsonObject member : team(b, e)) {
                JsonObject mine = data(member);
                JsonObject request = find(mine, params.get("idSolicitud").getAsString());
                if (request == null || !request.get("status").getAsString().equals("1")) {
                    continue;
                }
                request.addProperty("status", String.valueOf(status));
                if (!comments.isEmpty()) {
                    request.addProperty("comentarios", comments);
                }
                if (status == 2) {
                    JsonObject saldos = mine.getAsJsonObject("saldos");
                    BigDecimal left = new BigDecimal(saldos.get("saldosVacaciones").getAsString())
                            .subtract(new BigDecimal(request.get("dias").getAsString()));
                    saldos.addProperty("saldosVacaciones", left.stripTrailingZeros().toPlainString());
                    JsonObject record = new JsonObject();
                    record.addProperty("concepto", "Vacations");
                    record.addProperty("rango", request.get("fechaInicial").getAsString() + " - " + request.get("fechaFinal").getAsString());
                    record.addProperty("dias", request.get("dias").getAsString());
                    record.addProperty("autorizo", fullName(e));
                    mine.getAsJsonArray("historial").add(record);
                }
                return Map.of("status", true);
            }
            r.status = 404;
            return Map.of("status", false, "respuesta", "No pending request of the team with that id");
        });
    }

    interface VacationsHandler {
        Object handle(Backend.Request r, JsonObject employee, JsonObject vacations) throws Exception;
    }

    /** A route of the service: only its own token, and a person ID in the path must be the caller's. */
    private static void route(Backend b, String method, String path, VacationsHandler handler) {
        b.signedIn(method, API + path, r -> {
            if (!r.employee.has("vacaciones")) {
                r.status = 401;
                return Map.of("respuesta", "Unauthorized");
            }
            JsonObject e = r.employee.getAsJsonObject("vacaciones");
            if (r.groups.groupCount() > 0) {
                own(e, r.groups.group(1));
            }
            return handler.handle(r, e, data(e));
        });
    }

    /** The employee's vacations, from the seed on first use; null for one without them. */
    static JsonObject data(JsonObject employee) throws Exception {
        JsonObject state = Home.state(employee);
        if (!state.has("vacaciones")) {
            JsonElement seed = Backend.read("vacations.json").getAsJsonObject().getAsJsonObject("empleados")
                    .get(employee.get("person_id").getAsString());
            if (seed == null) {
                return null;
            }
            state.add("vacaciones", seed);
        }
        return state.getAsJsonObject("vacaciones");
    }

    private static void own(JsonObject e, String personId) {
        if (!personId.equals(e.get("person_id").getAsString())) {
            throw new IllegalArgumentException("Not your person ID: " + personId);
        }
    }

    private static void coordinator(JsonObject vac) {
        if (!vac.get("coordinador").getAsBoolean()) {
            throw new IllegalArgumentException("Not a coordinator");
        }
    }

    private static List<JsonObject> team(Backend b, JsonObject coordinator) throws Exception {
        List<JsonObject> team = new ArrayList<>();
        for (JsonElement element : b.employees) {
            JsonObject vac = data(element.getAsJsonObject());
            if (vac != null && vac.has("coordinadorId")
                    && vac.get("coordinadorId").getAsString().equals(coordinator.get("person_id").getAsString())) {
                team.add(element.getAsJsonObject());
            }
        }
        return team;
    }

    /** The balance less the days of the requests still waiting for a decision. */
    private static BigDecimal available(JsonObject vac) {
        BigDecimal left = new BigDecimal(vac.getAsJsonObject("saldos").get("saldosVacaciones").getAsString());
        for (JsonElement request : vac.getAsJsonArray("solicitudes")) {
            if (request.getAsJsonObject().get("status").getAsString().equals("1")) {
                left = left.subtract(new BigDecimal(request.getAsJsonObject().get("dias").getAsString()));
            }
        }
        return left;
    }

    /** Requests in process or approved, of anyone, that overlap the period. */
    private static int enrolled(Backend b, LocalDate from, LocalDate to) throws Exception {
        int count = 0;
        for (JsonElement element : b.employees) {
            JsonObject vac = data(element.getAsJsonObject());
            for (JsonElement request : vac == null ? new JsonArray() : vac.getAsJsonArray("solicitudes")) {
                JsonObject q = request.getAsJsonObject();
                if (!q.get("status").getAsString().equals("3")
                        && !date(q, "fechaInicial").isAfter(to) && !date(q, "fechaFinal").isBefore(from)) {
                    count++;
                }
            }
        }
        return count;
    }

    private static int nextId(Backend b) throws Exception {
        int max = 0;
        for (JsonElement element : b.employees) {
            JsonObject vac = data(element.getAsJsonObject());
            for (JsonElement request : vac == null ? new JsonArray() : vac.getAsJsonArray("solicitudes")) {
                max = Math.max(max, request.getAsJsonObject().get("idSolicitud").getAsInt());
            }
        }
        return max + 1;
    }

    private static JsonObject find(JsonObject vac, String id) {
        for (JsonElement request : vac.getAsJsonArray("solicitudes")) {
            if (request.getAsJsonObject().get("idSolicitud").getAsString().equals(id)) {
                return request.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean working(LocalDate d) {
        return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    private static LocalDate date(JsonObject o, String key) {
        return LocalDate.parse(o.get(key).getAsString(), DMY);
    }

    private static String fullName(JsonObject e) {
        return e.get("first_name").getAsString() + " " + e.get("last_name").getAsString();
    }
}
