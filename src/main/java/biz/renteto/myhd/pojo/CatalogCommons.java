/*
 * Gson model of one catalog entry: id, tipo, codigo and descripcion, kept as strings with getters
 * only, each null when the JSON lacks its key.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class CatalogCommons {
    @SerializedName("id")
    private String id;

    @SerializedName("tipo")
    private String tipo;

    @SerializedName("codigo")
    private String codigo;

    @SerializedName("descripcion")
    private String descripcion;

    public String getId() {
        return id;
    }

    public String getTipo() {
        return tipo;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
