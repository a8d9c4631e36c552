/*
 * Empty and Serializable, so it fits in an Intent extra but holds no data.
 */
package biz.renteto.myhd.pojo;

import java.io.Serializable;

public class RespuestaMes implements Serializable {
}
