/*
 * One selectable option of a quiz question, filled by Gson from the "id", "titulo_opcion" and
 * "id_encuesta_admin_pregunta" keys. Instances sit inside QuizQuestionItem's option array.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class QuizQuestionItemMultiple {

    @SerializedName("id")
    public String id;
    @SerializedName("titulo_opcion")
    public String titulo_opcion;
    /**
     * The only field here that points outside the option. It is a String like the others, so
     * comparing it with another id is a text comparison.
     */
    @SerializedName("id_encuesta_admin_pregunta")
    public String id_encuesta_admin_pregunta;

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }
    public String getTitulo_opcion() {
        return titulo_opcion;
    }
    public void setTitulo_opcion(String titulo_opcion) {
        this.titulo_opcion = titulo_opcion;
    }
    public String getId_encuesta_admin_pregunta() {
        return id_encuesta_admin_pregunta;
    }
    public void setId_encuesta_admin_pregunta(String id_encuesta_admin_pregunta) {
        this.id_encuesta_admin_pregunta = id_encuesta_admin_pregunta;
    }
}
