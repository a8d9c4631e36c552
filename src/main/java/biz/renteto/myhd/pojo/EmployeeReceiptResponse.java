/*
 * Has no fields, so Gson parses any JSON object into it and keeps nothing.
 */
package biz.renteto.myhd.pojo;

public class EmployeeReceiptResponse {
}
