package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a list of vacation requests: a boxed status flag and the solicitudes array, each
 * null when its key is absent.
 */
public class VacationsGetRequests {
    @SerializedName("status")
    private Boolean status;

    @SerializedName("solicitudes")
    private VacationsGetRequestsItem[] solicitudes;

    public Boolean getStatus() {
        return status;
    }

    public VacationsGetRequestsItem[] getSolicitudes() {
        return solicitudes;
    }
}
