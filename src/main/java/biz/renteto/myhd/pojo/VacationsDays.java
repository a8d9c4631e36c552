/*
 * Gson model of a reply to a vacation-days request: a status flag and a nested Solicitud whose
 * four values are all strings, so dias is not a number here.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class VacationsDays {
    /**
     * A boxed Boolean, so a reply without status gives null, and unboxing that null into a boolean
     * throws.
     */
    @SerializedName("status")
    private Boolean status;

    @SerializedName("solicitud")
    private Solicitud solicitud;

    public Boolean getStatus() {
        return status;
    }

    public Solicitud getSolicitud() {
        return solicitud;
    }

    /** The dates asked for, with the working days counted between them. */
    public static class Solicitud {
        @SerializedName("fechaInicial")
        private String fechaInicial;

        @SerializedName("fechaFinal")
        private String fechaFinal;

        @SerializedName("dias")
        private String dias;

        @SerializedName("detalleDias")
        private String detalleDias;

        public String getFechaInicial() {
            return fechaInicial;
        }

        public String getFechaFinal() {
            return fechaFinal;
        }

        public String getDias() {
            return dias;
        }

        public String getDetalleDias() {
            return detalleDias;
        }
    }
}
