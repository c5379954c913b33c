package it.evnebex.lemconfig.utility;

/**
 * Small static helpers shared by the device models and screens.
 */
public class LemUtils {

    /**
     * Two upper-case hex digits per byte, separated by spaces, e.g. {0x40, -1} gives "40 FF".
     */
    public static String convertToHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0)
                sb.append(' ');
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
