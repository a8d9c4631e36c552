/*
 * Wraps the single "resultado" value of a quiz answer reply, which callers reach through the
 * public field or its accessors.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class QuizAnswer {

    @SerializedName("resultado")
    public String resultado;

    public String getResultado() {
        return resultado;
    }
    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

}
