/*
 * Holds the fields of a pre-login reply, which Gson binds from the JSON keys named in
 * @SerializedName. Every field is a public String, so callers read the fields directly and the
 * class has no getters.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class PreLogin
{

    /**
     * Assigns all seven values in parameter order, with codigo before nombre. Gson can build
     * instances without calling this constructor, so any field missing from the JSON stays null.
     */
    public PreLogin(String num_empleado, String email, String foto, String tipo_empleado, String respuesta, String codigo,
                    String nombre) {
        this.num_empleado = num_empleado;
        this.email = email;
        this.foto = foto;
        this.tipo_empleado = tipo_empleado;
        this.respuesta = respuesta;
        this.codigo = codigo;
        this.nombre = nombre;
    }

    @SerializedName("num_empleado")
    public String num_empleado;
    @SerializedName("email")
    public String email;
    @SerializedName("foto")
    public String foto;
    @SerializedName("tipo_empleado")
    public String tipo_empleado;
    @SerializedName("respuesta")
    public String respuesta;
    @SerializedName("codigo")
    public String codigo;
    @SerializedName("nombre")
    public String nombre;
}
