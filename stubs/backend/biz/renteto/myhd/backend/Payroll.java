package biz.renteto.myhd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/**
 * Payroll (hdgo-modulos-usa recibos, fichadas, reclamos, the RECLAMO catalog, and payroll's
 * employee-response): the employee's pay receipts and their PDF, the answer to a receipt, the clock
 * records of a pay period and the claims filed on a receipt. Seed: payroll.json.
 */
final class Payroll {

    private static JsonObject seed;

    private Payroll() {
    }

    static void register(Backend b) throws IOException {
        seed = Backend.read("payroll.json").getAsJsonObject();
        b.signedIn("GET", "/hdgo-modulos-usa/api/recibos", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement receipt : receipts(r.employee)) {
                JsonObject row = receipt.getAsJsonObject().deepCopy();
                row.remove("conceptos");
                row.remove("reclamos");
                row.addProperty("employee_number", r.employee.get("n_empleado").getAsString());
                row.addProperty("name", fullName(r.employee));
                list.add(row);
            }
            return list;
        });
        b.signedIn("GET", "/hdgo-modulos-usa/api/recibos/pdf-app/([^/]+)", r -> {
            JsonObject receipt = receipt(r.employee, r.groups.group(1));
            List<String> lines = new ArrayList<>();
            lines.add("Employee: " + fullName(r.employee) + " (" + r.employee.get("n_empleado").getAsString() + ")");
            lines.add("Position: " + r.employee.getAsJsonObject("atributos_extras").get("puesto").getAsString());
            lines.add("Period: " + receipt.get("periodo_pago_mes").getAsString() + "/" + receipt.get("periodo_pago_anio").getAsString()
                    + "  Settlement: " + receipt.get("tipo_liquidacion").getAsString() + " " + receipt.get("num_liquidacion").getAsString());
            lines.add("Payment date: " + receipt.get("payment_date").getAsString() + "  Invoice: " + receipt.get("invoice").getAsString());
            lines.add("");
            BigDecimal net = BigDecimal.ZERO;
            for (JsonElement concept : receipt.getAsJsonArray("conceptos")) {
                BigDecimal amount = concept.getAsJsonObject().get("importe").getAsBigDecimal();
                net = net.add(amount);
                lines.add(concept.getAsJsonObject().get("descripcion").getAsString() + ": " + amount.toPlainString());
            }
            lines.add("Net pay: " + net.toPlainString());
            lines.add("Status: " + receipt.get("status").getAsString());
            return pdf("Pay receipt", lines);
        });
        b.signedIn("POST", "/payroll/api/employee-response", r -> {
            JsonObject body = r.json();
            JsonObject receipt = receipt(r.employee, body.get("invoice").getAsString());
            String response = body.get("response").getAsString();
            String detail = body.has("detail") ? body.get("detail").getAsString() : "";
            if (!response.equals("1") && !response.equals("0")) {
                throw new IllegalArgumentException("response must be 1 or 0");
            }
            if (response.equals("0") && detail.isEmpty()) {
                throw new IllegalArgumentException("A disagreement needs its reasons");
            }
            receipt.addProperty("response", response);
            receipt.addProperty("response_date", today());
            receipt.addProperty("response_detail", detail);
            receipt.addProperty("status", response.equals("1") ? "Aceptado" : "No aceptado");
            return Map.of("resultado", "OK");
        });
        b.signedIn("POST", "/hdgo-modulos-usa/api/fichadas", r -> {
            JsonObject body = r.json();
            if (!body.has("anio") || !body.has("mes")) {
                throw new IllegalArgumentException("anio and mes are required");
            }
            int year = body.get("anio").getAsInt();
            int month = body.get("mes").getAsInt();
            JsonElement settlement = body.get("liquidacion");
            JsonArray list = new JsonArray();
            JsonArray all = seed.getAsJsonObject("fichadas").getAsJsonArray(r.employee.get("n_empleado").getAsString());
            for (JsonElement element : all == null ? new JsonArray() : all) {
                JsonObject check = element.getAsJsonObject();
                String[] date = check.get("fecha").getAsString().split("/");
                if (Integer.parseInt(date[0]) == month && Integer.parseInt(date[2]) == year
                        && (settlement == null || settlement.getAsString().equals(check.get("liquidacion").getAsString()))) {
                    JsonObject row = check.deepCopy();
                    row.remove("liquidacion");
                    list.add(row);
                }
            }
            return list;
        });
        b.signedIn("GET", "/hdgo-modulos-usa/api/catalogo/tipo/RECLAMO", r -> seed.getAsJsonArray("RECLAMO"));
        b.signedIn("POST", "/hdgo-modulos-usa/api/reclamos", r -> {
            JsonObject body = r.json();
            String id = body.get("id_nomina").getAsString();
            JsonObject receipt = receipt(r.employee, id);
            String advance = body.get("con_anticipo").getAsString();
            JsonArray items = body.getAsJsonArray("lst_reclamo");
            if (items.size() == 0 || (!advance.equals("0") && !advance.equals("1"))) {
                throw new IllegalArgumentException("A claim needs at least one reason and con_anticipo 0 or 1");
            }
            JsonArray claims = new JsonArray();
            for (JsonElement element : items) {
                JsonObject item = element.getAsJsonObject();
                JsonObject reason = reason(item.get("motivo").getAsString());
                String hours = item.get("horas").getAsString();
                boolean typed = reason.get("atributo1").getAsString().equals("1");
                if (!item.get("id_nomina").getAsString().equals(id)
                        || (typed ? new BigDecimal(hours.replace(',', '.')).signum() <= 0 : !hours.equals("0"))) {
                    throw new IllegalArgumentException("Wrong claim for " + reason.get("descripcion").getAsString());
                }
                JsonObject claim = new JsonObject();
                claim.addProperty("motivo", reason.get("codigo").getAsString());
                claim.addProperty("horas", hours);
                claim.addProperty("con_anticipo", advance);
                claim.addProperty("fecha", today());
                claims.add(claim);
            }
            if (!receipt.has("reclamos")) {
                receipt.add("reclamos", new JsonArray());
            }
            receipt.getAsJsonArray("reclamos").addAll(claims);
            return Map.of("resultado", "OK");
        });
    }

    /** The employee's receipts, kept in the server's state of the employee once first read. */
    static JsonArray receipts(JsonObject employee) {
        JsonObject state = Home.state(employee);
        if (!state.has("recibos")) {
            JsonArray own = seed.getAsJsonObject("recibos").getAsJsonArray(employee.get("n_empleado").getAsString());
            state.add("recibos", own == null ? new JsonArray() : own.deepCopy());
        }
        return state.getAsJsonArray("recibos");
    }

    /** One of the employee's receipts; another employee's id is not found. */
    static JsonObject receipt(JsonObject employee, String id) {
        for (JsonElement receipt : receipts(employee)) {
            if (receipt.getAsJsonObject().get("id").getAsString().equals(id)) {
                return receipt.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("No receipt " + id);
    }

    private static JsonObject reason(String code) {
        for (JsonElement reason : seed.getAsJsonArray("RECLAMO")) {
            if (reason.getAsJsonObject().get("codigo").getAsString().equals(code)) {
                return reason.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("No claim reason " + code);
    }

    static String fullName(JsonObject employee) {
        return employee.get("first_name").getAsString() + " " + employee.get("last_name").getAsString();
    }

    private static String today() {
        return new SimpleDateFormat("MM/dd/yyyy").format(new Date());
    }

    /** A one-page PDF, as base64, with a title and one line of text under another. */
    static String pdf(String title, List<String> lines) throws IOException {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage(PDRectangle.LETTER);
            document.addPage(page);
            try (PDPageContentStream text = new PDPageContentStream(document, page)) {
                text.beginText();
                text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 16);
                text.newLineAtOffset(50, 730);
                text.showText(title);
                text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 11);
                text.newLineAtOffset(0, -10);
                for (String line : lines) {
                    text.newLineAtOffset(0, -16);
                    text.showText(line);
                }
                text.endText();
            }
            document.save(out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        }
    }
}
