/*
 * Holds one receipt record decoded by Gson, with each field bound to the JSON key in its
 * @SerializedName and read or replaced through plain getters and setters. All seventeen values are
 * strings, including the date fields and the identifiers, so no parsing or validation happens
 * here. Keys absent from the JSON leave their fields null.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The class has only the implicit no-argument constructor, so an instance built in code starts
 * with every field null until its setters run.
 */
public class EmployeeRecipt {
    @SerializedName("id")
    private String id;
    @SerializedName("invoice")
    private String invoice;
    @SerializedName("folio")
    private String folio;
    @SerializedName("employee_number")
    private String employee_number;
    @SerializedName("name")
    private String name;
    @SerializedName("rfc")
    private String rfc;
    @SerializedName("period")
    private String period;
    @SerializedName("employee_type")
    private String employee_type;
    /**
     * Dates arrive as text and are returned unchanged, so comparing or sorting receipts by these
     * fields compares strings, not dates.
     */
    @SerializedName("payment_date")
    private String payment_date;
    /**
     * response, response_date and response_detail are stored separately from status, and no
     * accessor derives one from another.
     */
    @SerializedName("response")
    private String response;
    @SerializedName("response_date")
    private String response_date;
    @SerializedName("response_detail")
    private String response_detail;
    @SerializedName("status")
    private String status;
    /**
     * period above is stored independently, and nothing here keeps it consistent with these two
     * fields.
     */
    @SerializedName("periodo_pago_anio")
    private String periodo_pago_anio;
    @SerializedName("periodo_pago_mes")
    private String periodo_pago_mes;
    @SerializedName("tipo_liquidacion")
    private String tipo_liquidacion;
    /**
     * num_liquidacion is a String, so Gson reads a numeric JSON value as its text, and a quoted
     * value keeps any leading zeros.
     */
    @SerializedName("num_liquidacion")
    private String num_liquidacion;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public void setEmployee_number(String employee_number) {
        this.employee_number = employee_number;
    }

    public String getEmployee_number() {
        return employee_number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getEmployee_type() {
        return employee_type;
    }

    public void setEmployee_type(String employee_type) {
        this.employee_type = employee_type;
    }

    public String getPayment_date() {
        return payment_date;
    }

    public void setPayment_date(String payment_date) {
        this.payment_date = payment_date;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getResponse_date() {
        return response_date;
    }

    public void setResponse_date(String response_date) {
        this.response_date = response_date;
    }

    public String getResponse_detail() {
        return response_detail;
    }

    public void setResponse_detail(String response_detail) {
        this.response_detail = response_detail;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPeriodo_pago_anio() {
        return periodo_pago_anio;
    }

    public String getPeriodo_pago_mes() {
        return periodo_pago_mes;
    }

    public void setPeriodo_pago_anio(String periodo_pago_anio) {
        this.periodo_pago_anio = periodo_pago_anio;
    }

    public void setPeriodo_pago_mes(String periodo_pago_mes) {
        this.periodo_pago_mes = periodo_pago_mes;
    }

    public String getTipo_liquidacion() {
        return tipo_liquidacion;
    }

    public void setTipo_liquidacion(String tipo_liquidacion) {
        this.tipo_liquidacion = tipo_liquidacion;
    }

    public String getNum_liquidacion() {
        return num_liquidacion;
    }

    public void setNum_liquidacion(String num_liquidacion) {
        this.num_liquidacion = num_liquidacion;
    }
}
