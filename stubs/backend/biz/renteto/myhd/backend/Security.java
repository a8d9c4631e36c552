package biz.renteto.myhd.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** hdgo-seguridad-usa: version check, pre-login, login, the employee's record and log out. */
final class Security {

    private Security() {
    }

    static void register(Backend b) {
        b.open("POST", "/hdgo-seguridad-usa/versionApp", r -> {
            String minimum = b.data.getAsJsonObject("versionApp").get(r.json().get("sistema").getAsString()).getAsString();
            return Map.of("resultado", String.valueOf(compareVersions(r.json().get("version").getAsString(), minimum) >= 0));
        });
        b.open("POST", "/hdgo-seguridad-usa/pre-auth", r -> {
            JsonObject e = find(b, r.json());
            Map<String, Object> answer = new LinkedHashMap<>();
            if (e == null) {
                answer.put("codigo", "404");
                answer.put("respuesta", "The employee number or e-mail is not registered");
                return answer;
            }
            boolean hasPin = e.has("pin") || e.has("password");
            answer.put("codigo", hasPin ? "200" : "204");
            answer.put("respuesta", hasPin ? "OK" : "The employee has no PIN yet");
            answer.put("num_empleado", e.get("n_empleado").getAsString());
            answer.put("email", e.get("e_mail").getAsString());
            answer.put("tipo_empleado", e.get("id_perfil").getAsString());
            answer.put("nombre", e.get("first_name").getAsString() + " " + e.get("last_name").getAsString());
            return answer;
        });
        b.open("POST", "/hdgo-seguridad-usa/auth-app", r -> {
            JsonObject params = r.json();
            JsonObject e = find(b, params);
            Map<String, Object> answer = new LinkedHashMap<>();
            // The app sends a password for ADM and a PIN for every other profile
            String secret = e == null ? null : "ADM".equals(e.get("id_perfil").getAsString()) ? "password" : "pin";
            if (e == null || !params.has(secret) || !e.has(secret)
                    || !params.get(secret).getAsString().equals(e.get(secret).getAsString())) {
                answer.put("codigo", "401");
                answer.put("respuesta", "password".equals(secret) ? "Incorrect password" : "Incorrect PIN");
                return answer;
            }
            answer.put("codigo", "200");
            answer.put("respuesta", "OK");
            answer.put("token", b.newSession(e));
            return answer;
        });
        b.signedIn("GET", "/hdgo-seguridad-usa/api/empleado", r -> publicRecord(r.employee));
        b.signedIn("DELETE", "/hdgo-seguridad-usa/api/salir", r -> {
            b.sessions.values().removeIf(e -> e == r.employee);
            return Map.of("resultado", "OK");
        });
    }

    /** The employee whose number, or else e-mail, the request names. */
    static JsonObject find(Backend b, JsonObject params) {
        String number = params.has("num_empleado") ? params.get("num_empleado").getAsString() : "";
        String email = params.has("email") ? params.get("email").getAsString() : "";
        for (JsonElement element : b.employees) {
            JsonObject e = element.getAsJsonObject();
            if ((!number.isEmpty() && e.get("n_empleado").getAsString().equals(number))
                    || (number.isEmpty() && !email.isEmpty() && e.get("e_mail").getAsString().equalsIgnoreCase(email))) {
                return e;
            }
        }
        return null;
    }

    /** The employee's record as the app reads it: everything but the secrets and the server's own state. */
    static JsonObject publicRecord(JsonObject e) {
        JsonObject copy = e.deepCopy();
        for (String key : new String[]{"pin", "password", "server"}) {
            copy.remove(key);
        }
        return copy;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
