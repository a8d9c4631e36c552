/*
 * Gson model of one receipt row with codigo, descripcion and atributo1 taken from JSON. Default
 * Gson also maps unannotated fields by name, so cantidad travels under the key cantidad whenever
 * this object is serialized.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class EmployeeReciptComplaint {
    @SerializedName("codigo")
    private String codigo;

    @SerializedName("descripcion")
    private String descripcion;

    @SerializedName("atributo1")
    private String atributo1;

    /** What the employee claims for this row, filled in on screen. */
    private String cantidad;

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getAtributo1() {
        return atributo1;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }
}
