/*
 * Holds a date string, a list of String choices, a switch flag and a float value for one entry.
 * Gson can read it, and callers can also build it by hand with the two-argument constructor.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VacationsTimes {

    @SerializedName("spinnTime")
    private ArrayList<String> spinnTime;
    /**
     * These fields are primitives, so when Gson finds no key they stay false and 0.0f. That means
     * an absent key cannot be told apart from an explicit false or zero.
     */
    @SerializedName("switchs")
    private boolean switchs;
    @SerializedName("sDate")
    private String sDate;
    @SerializedName("valor")
    private float valor;

    /**
     * The no-arg constructor gives Gson a plain way to create instances before it fills the
     * fields.
     */
    public VacationsTimes() {
    }

    /**
     * Sets only the date and the list, so switchs stays false and valor stays 0.0f until their
     * setters are called. The list is stored as passed, so later changes by the caller are visible
     * here.
     */
    public VacationsTimes(String sDate, ArrayList<String> spinners) {
        this.sDate = sDate;
        this.spinnTime = spinners;
    }

    public boolean isSwitchs() {
        return switchs;
    }

    public void setSwitchs(boolean switchs) {
        this.switchs = switchs;
    }

    /**
     * The accessor names keep the field's lowercase s, giving getsDate and setsDate.
     */
    public String getsDate() {
        return sDate;
    }

    public void setsDate(String sDate) {
        this.sDate = sDate;
    }

    public ArrayList<String> getSpinnTime() {
        return spinnTime;
    }

    public void setSpinnTime(ArrayList<String> spinnTime) {
        this.spinnTime = spinnTime;
    }

    public float getValor() {
        return valor;
    }

    public void setValor(float valor) {
        this.valor = valor;
    }
}
