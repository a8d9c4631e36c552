/*
 * Holds thirteen extra attributes that Gson reads from JSON, each @SerializedName key mapped onto
 * a field that may or may not have an m prefix. All values, including amounts and dates, stay
 * Strings, so any arithmetic or date handling must parse them first. Each accessor only reads or
 * replaces a single field.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class AttributesExtras {

    /**
     * The key differs from the field name, so the annotation is what ties them together: renaming
     * the field is harmless, but changing the string breaks the mapping.
     */
    @SerializedName("area_trabajo")
    private String mAreaTrabajo;

    @SerializedName("fecha_ingreso")
    private String mFechaIngreso;

    @SerializedName("horario")
    private String mHorario;

    @SerializedName("numero_cuil")
    private String mNumeroCuil;

    @SerializedName("numero_dni")
    private String mNumeroDni;

    @SerializedName("puesto")
    private String mPuesto;

    /**
     * Kept as text; a missing key leaves it null, so parse it only after a null check.
     */
    @SerializedName("sueldo")
    private String mSueldo;

    @SerializedName("valor_hora")
    private String mValorHora;

    @SerializedName("valor_adicional")
    private String mValorAdicional;

    @SerializedName("frecuencia")
    private String frecuencia;

    @SerializedName("saldo_anticipo")
    private String mSaldoAnticipo;

    @SerializedName("codigo_sindicato")
    private String mCodigoSindicato;

    @SerializedName("grado")
    private String grado;

    public String getAreaTrabajo() {
        return mAreaTrabajo;
    }

    public void setAreaTrabajo(String mAreaTrabajo) {
        this.mAreaTrabajo = mAreaTrabajo;
    }

    public String getFechaIngreso() {
        return mFechaIngreso;
    }

    public void setFechaIngreso(String mFechaIngreso) {
        this.mFechaIngreso = mFechaIngreso;
    }

    public String getHorario() {
        return mHorario;
    }

    public void setHorario(String mHorario) {
        this.mHorario = mHorario;
    }

    public String getNumeroCuil() {
        return mNumeroCuil;
    }

    public void setNumeroCuil(String mNumeroCuil) {
        this.mNumeroCuil = mNumeroCuil;
    }

    public String getNumeroDni() {
        return mNumeroDni;
    }

    public void setNumeroDni(String mNumeroDni) {
        this.mNumeroDni = mNumeroDni;
    }

    public String getPuesto() {
        return mPuesto;
    }

    public void setPuesto(String mPuesto) {
        this.mPuesto = mPuesto;
    }

    public String getSueldo() {
        return mSueldo;
    }

    public void setSueldo(String mSueldo) {
        this.mSueldo = mSueldo;
    }

    /**
     * From here on, several accessors keep the m prefix in their names while the earlier ones drop
     * it; callers must use each name exactly as declared.
     */
    public String getmValorHora() {
        return mValorHora;
    }

    public void setmValorHora(String mValorHora) {
        this.mValorHora = mValorHora;
    }

    public String getmValorAdicional() {
        return mValorAdicional;
    }

    public void setmValorAdicional(String mValorAdicional) {
        this.mValorAdicional = mValorAdicional;
    }

    public String getFrecuencia() {
        return frecuencia;
    }

    /**
     * The parameter name differs from the field, but the value is stored in frecuencia, which
     * getFrecuencia returns.
     */
    public void setFrecuencia(String mRegSindical) {
        this.frecuencia = mRegSindical;
    }

    public String getmSaldoAnticipo() {
        return mSaldoAnticipo;
    }

    public void setmSaldoAnticipo(String mSaldoAnticipo) {
        this.mSaldoAnticipo = mSaldoAnticipo;
    }

    public String getmCodigoSindicato() {
        return mCodigoSindicato;
    }

    public void setmCodigoSindicato(String mCodigoSindicato) {
        this.mCodigoSindicato = mCodigoSindicato;
    }

    /**
     * Like frecuencia, grado has no m prefix, so the getter and the field share the same name.
     */
    public String getGrado() {
        return grado;
    }

    public void setGrado(String grado) {
        this.grado = grado;
    }
}
