package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one external link: titulo, url and icono strings, read-only after parsing and null
 * where the JSON lacks a key.
 */
public class Urls_ExternalLinks {
    @SerializedName("titulo")
    private String titulo;

    @SerializedName("url")
    private String url;

    @SerializedName("icono")
    private String icono;

    public String getTitulo() {
        return titulo;
    }

    public String getUrl() {
        return url;
    }

    public String getIcono() {
        return icono;
    }
}
