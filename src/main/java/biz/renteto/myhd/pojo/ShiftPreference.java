/*
 * Gson model of one shift-change request: id, status and statusName, the request date, the current
 * and requested shift, and the current and requested department. Every value stays the string the
 * JSON sends, so the date is not parsed here and keeps the backend's format.
 */
package biz.renteto.myhd.pojo;

import com.google.gson.annotations.SerializedName;

public class ShiftPreference {
    @SerializedName("id")
    private String id;

    @SerializedName("status")
    private String status;

    @SerializedName("statusName")
    private String statusName;

    @SerializedName("requestDate")
    private String requestDate;

    @SerializedName("currentShift")
    private String currentShift;

    @SerializedName("requestedShift")
    private String requestedShift;

    @SerializedName("currentDepartment")
    private String currentDepartment;

    /**
     * The key is requestDepartment, without the -ed of requestedShift, and it must match the JSON
     * exactly.
     */
    @SerializedName("requestDepartment")
    private String requestDepartment;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public String getCurrentShift() {
        return currentShift;
    }

    public String getRequestedShift() {
        return requestedShift;
    }

    public String getCurrentDepartment() {
        return currentDepartment;
    }

    public String getRequestDepartment() {
        return requestDepartment;
    }
}
