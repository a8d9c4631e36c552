/*
 * Turns a number into text and pads only 1 to 9 with a leading zero.
 */
package biz.renteto.myhd.utils;

public class formats {

    public static String formatDate(int i) {
        switch (i){
            case 1:
                return "01";
            case 2:
                return "02";

            case 3:
                return "03";

            case 4:
                return "04";

            case 5:
                return "05";

            case 6:
                return "06";

            case 7:
                return "07";

            case 8:
                return "08";

            case 9:
                return "09";

            // Every other value comes out as plain digits: 0 gives "0", 12 gives "12" and -3 gives
            // "-3".
            default:
                return ""+i;
        }
    }
}
