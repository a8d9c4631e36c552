/*
 * Holds three String values that Gson binds from the "talla_camisa", "talla_pantalon" and
 * "talla_zapatos" keys into private m-prefixed fields. The accessors drop the m prefix, so each
 * value has a different JSON key, field name and method name, and renaming one of them leaves the
 * others unchanged.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class Sizes {
    @SerializedName("talla_camisa")
    private String mTallaCamisa;

    @SerializedName("talla_pantalon")
    private String mTallaPantalon;

    @SerializedName("talla_zapatos")
    private String mTallaZapatos;


    public String getTallaCamisa() {
        return mTallaCamisa;
    }

    public void setTallaCamisa(String tallaCamisa) {
        mTallaCamisa = tallaCamisa;
    }

    public String getTallaPantalon() {
        return mTallaPantalon;
    }

    public void setTallaPantalon(String tallaPantalon) {
        mTallaPantalon = tallaPantalon;
    }

    public String getTallaZapatos() {
        return mTallaZapatos;
    }

    public void setTallaZapatos(String tallaZapatos) {
        mTallaZapatos = tallaZapatos;
    }
}
