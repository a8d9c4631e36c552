/*
 * Holds one benefit record that Gson fills from JSON, where each key is bound to a nullable String
 * property, so an absent key leaves that property null.
 */
package biz.renteto.myhd.pojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Benefits : Serializable {

    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("nombre_beneficio")
    var nombreBeneficio: String? = null

    @Expose
    @SerializedName("descripcion")
    var descripcion: String? = null

    /**
     * The date stays as the raw JSON string, since no parsing happens here.
     */
    @Expose
    @SerializedName("fecha_suceso")
    var fechaSuceso: String? = null

    @Expose
    @SerializedName("comprobantes")
    var comprobantes: String? = null

    @Expose
    @SerializedName("informativo")
    var informativo: String? = null

    @Expose
    @SerializedName("dependientes")
    var dependientes: String? = null

    /**
     * Gson reads the JSON key "urlPolitica" into this property, whatever the property's own name.
     */
    @Expose
    @SerializedName("urlPolitica")
    var url_politica : String? = null
}
