package biz.renteto.myhd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Life insurance (hdgo-modulos-usa lifeInsurance): the employee's policy beneficiaries, saving
 * them (one to three, 100 % in all), and the policy PDF drawn from the policy and its beneficiaries.
 * Seed: insurance.json.
 */
final class Insurance {

    private static JsonObject seed;

    private Insurance() {
    }

    static void register(Backend b) throws IOException {
        seed = Backend.read("insurance.json").getAsJsonObject();
        b.signedIn("GET", "/hdgo-modulos-usa/api/lifeInsurance/beneficiaries", r -> {
            JsonArray list = policy(r.employee).getAsJsonArray("beneficiarios");
            if (list.size() == 0) {
                r.status = 204;
                return "";
            }
            return list;
        });
        b.signedIn("POST", "/hdgo-modulos-usa/api/lifeInsurance", r -> {
            JsonObject policy = policy(r.employee);
            JsonArray sent = JsonParser.parseString(r.text()).getAsJsonArray();
            if (sent.size() < 1 || sent.size() > 3) {
                throw new IllegalArgumentException("A policy has one to three beneficiaries");
            }
            JsonArray saved = new JsonArray();
            int total = 0;
            for (JsonElement element : sent) {
                JsonObject beneficiary = element.getAsJsonObject();
                for (String key : new String[]{"first_name", "paternal_last_name", "relationship", "percentage"}) {
                    if (!beneficiary.has(key) || beneficiary.get(key).getAsString().trim().isEmpty()) {
                        throw new IllegalArgumentException("Missing " + key);
                    }
                }
                int percentage = Integer.parseInt(beneficiary.get("percentage").getAsString());
                if (percentage <= 0) {
                    throw new IllegalArgumentException("Each percentage must be above 0");
                }
                total += percentage;
                JsonObject before = same(policy.getAsJsonArray("beneficiarios"), beneficiary);
                beneficiary.addProperty("beneficiary_id", before != null ? before.get("beneficiary_id").getAsString()
                        : String.valueOf(policy.get("siguiente").getAsInt()));
                if (before == null) {
                    policy.addProperty("siguiente", policy.get("siguiente").getAsInt() + 1);
                }
                beneficiary.add("birth_date", before != null ? before.get("birth_date") : null);
                beneficiary.addProperty("employee_number", r.employee.get("n_empleado").getAsString());
                beneficiary.addProperty("person_id", r.employee.get("person_id").getAsString());
                saved.add(beneficiary);
            }
            if (total != 100) {
                throw new IllegalArgumentException("The percentages must add up to 100");
            }
            policy.add("beneficiarios", saved);
            return Map.of("resultado", "OK");
        });
        b.signedIn("GET", "/hdgo-modulos-usa/api/lifeInsurance/pdf-cod", r -> {
            JsonObject policy = policy(r.employee);
            List<String> lines = new ArrayList<>();
            lines.add("Policy: " + policy.get("poliza").getAsString());
            lines.add("Insured: " + Payroll.fullName(r.employee) + " (" + r.employee.get("n_empleado").getAsString() + ")");
            lines.add("Sum insured: " + policy.get("suma_asegurada").getAsString());
            lines.add("");
            lines.add("Beneficiaries:");
            for (JsonElement element : policy.getAsJsonArray("beneficiarios")) {
                JsonObject beneficiary = element.getAsJsonObject();
                lines.add(beneficiary.get("first_name").getAsString() + " " + beneficiary.get("paternal_last_name").getAsString()
                        + " " + text(beneficiary, "maternal_last_name") + ", " + beneficiary.get("relationship").getAsString()
                        + ": " + beneficiary.get("percentage").getAsString() + " %");
            }
            return Payroll.pdf("Life insurance certificate", lines);
        });
    }

    /** The employee's policy, kept in the server's state of the employee once first read. */
    private static JsonObject policy(JsonObject employee) {
        JsonObject state = Home.state(employee);
        if (!state.has("seguro")) {
            JsonObject own = seed.getAsJsonObject(employee.get("n_empleado").getAsString());
            if (own == null) {
                throw new IllegalArgumentException("The employee has no life insurance");
            }
            JsonObject policy = own.deepCopy();
            policy.addProperty("siguiente", policy.getAsJsonArray("beneficiarios").size() + 1);
            state.add("seguro", policy);
        }
        return state.getAsJsonObject("seguro");
    }

    /** The stored beneficiary with the same first and paternal last names, if any. */
    private static JsonObject same(JsonArray stored, JsonObject sent) {
        for (JsonElement element : stored) {
            JsonObject beneficiary = element.getAsJsonObject();
            if (beneficiary.get("first_name").getAsString().equalsIgnoreCase(sent.get("first_name").getAsString())
                    && beneficiary.get("paternal_last_name").getAsString().equalsIgnoreCase(sent.get("paternal_last_name").getAsString())) {
                return beneficiary;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }
}
