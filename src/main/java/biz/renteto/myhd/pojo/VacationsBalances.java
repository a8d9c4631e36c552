/*
 * Holds one record of vacation balance figures as Gson decodes them: ten String fields and one
 * boxed Boolean, each under a JSON key with the same camel-case name. Every figure, including the
 * day counts, is kept as text. Arithmetic therefore needs explicit parsing, and an empty or
 * non-numeric value makes Integer.parseInt or Double.parseDouble throw NumberFormatException.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class VacationsBalances {

    @SerializedName("employeeNumber")
    private String employeeNumber;
    @SerializedName("fullName")
    private String fullName;
    @SerializedName("personId")
    private String personId;
    @SerializedName("countryId")
    private String countryId;
    /**
     * diasPgs, pgs and tienePgs are separate keys, and nothing here checks that they agree with
     * each other.
     */
    @SerializedName("diasPgs")
    private String diasPgs;
    @SerializedName("diasVacaciones")
    private String diasVacaciones;
    @SerializedName("indice")
    private String indice;
    @SerializedName("pgs")
    private String pgs;
    /**
     * saldosVacaciones, diasVacaciones and diasVigentes are independent values, and this class
     * does not derive any of them from the others.
     */
    @SerializedName("saldosVacaciones")
    private String saldosVacaciones;
    /**
     * The only non-String field. It is null when absent, so unboxing it in a condition throws
     * NullPointerException.
     */
    @SerializedName("tienePgs")
    private Boolean tienePgs;
    @SerializedName("diasVigentes")
    private String diasVigentes;

    /**
     * The accessors pass values through unchanged. Their order differs from the field order, but
     * nothing depends on it.
     */
    public String getIndice() {
        return indice;
    }

    public void setIndice(String indice) {
        this.indice = indice;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getSaldosVacaciones() {
        return saldosVacaciones;
    }

    public void setSaldosVacaciones(String saldosVacaciones) {
        this.saldosVacaciones = saldosVacaciones;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }
    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }
    public String getCountryId() {
        return countryId;
    }
    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }
    public String getPgs() {
        return pgs;
    }
    public void setPgs(String pgs) {
        this.pgs = pgs;
    }
    public String getDiasVacaciones() {
        return diasVacaciones;
    }
    public void setDiasVacaciones(String diasVacaciones) {
        this.diasVacaciones = diasVacaciones;
    }
    public String getDiasPgs() {
        return diasPgs;
    }
    public void setDiasPgs(String diasPgs) {
        this.diasPgs = diasPgs;
    }
    public String getDiasVigentes() {
        return diasVigentes;
    }
    public void setDiasVigentes(String diasVigentes) {
        this.diasVigentes = diasVigentes;
    }
    public Boolean getTienePgs() {
        return tienePgs;
    }
    public void setTienePgs(Boolean tienePgs) {
        this.tienePgs = tienePgs;
    }
}
