/*
 * Holds token, respuesta and codigo as public string fields mapped by @SerializedName, so code
 * reads or changes them directly without accessors.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class Login {

    public Login(String token, String respuesta, String codigo) {
        this.token = token;
        this.respuesta = respuesta;
        this.codigo = codigo;
    }

    @SerializedName("token")
    public String token;
    @SerializedName("respuesta")
    public String respuesta;
    @SerializedName("codigo")
    public String codigo;
}
