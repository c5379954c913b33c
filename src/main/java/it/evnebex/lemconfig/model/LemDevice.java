/*
 * Models a configurable device whose settings live in a byte image. Static helpers read a
 * per-product JSON asset named after the product id to learn BLE support and the device type
 * letter. switchDeviceParam records where password, hardware and software version bytes sit in the
 * image, and the getters and readers then index the image at those offsets. The offsets must be
 * set before the version or serial readers run, since unset int offsets default to 0 and
 * snNumberByte stays null until assigned. Subclasses supply byte decoding and encoding, config
 * file I/O and PDF output, and the two protected helpers at the end share one text layout for
 * config files.
 */
package it.evnebex.lemconfig.model;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LemDevice {
    public static final int PSW_BACKUP = 555;
    public static final String FILTER_TYPE = "F";
    public static final String FILTER_EQUALIZER_TYPE = "E";
    public static final String MODULATOR_TYPE = "M";
    public static final String SAT_IF_TYPE = "S";
    public static final String DSP_TYPE = "D";

    /**
     * The constants mirror the type letters above, so parseTypeDevice can map the JSON "type"
     * string straight to one with valueOf.
     */
    public enum DEVICE_TYPE {
        F, E, M, S, D
    }

    public static final String ID_PRODUCT = "it.extensys.lemdevice.idproduct";
    /**
     * Returned by readSerialNumber when every serial byte reads 0xFF.
     */
    public static final String SN_ERROR = "SN: ERROR";

    protected int id;

    protected String name;
    protected int vendorId;
    protected int productId;
    protected String fileExtension;

    protected boolean pswSupport = false;
    /**
     * Offsets into the byte image of the local password high and low bytes; for id 0 they are 0x30
     * and 0x31.
     */
    int pswNumberByteLocalHight;
    int pswNumberByteLocalLow;

    /**
     * Offsets of the global password bytes; for id 0 they are 0x34 and 0x35.
     */
    int pswNumberByteGlobalHight;
    int pswNumberByteGlobalLow;

    int swNumberByte;
    int hwNumberByte;
    /**
     * Offsets of the serial number bytes; exactly two entries are read as a 16-bit little-endian
     * number, any other count as one character per byte.
     */
    ArrayList<Integer> snNumberByte;


    /**
     * Last version values, taken from the image or passed to the setters.
     */
    int hwVersionValue, swVersionValue;


    protected TextView hwVersionText;
    protected TextView swVersionText;
    protected TextView snVersionText;


    protected TextView pswGlobalTextDebug;
    protected TextView pswTextDebug;


    boolean bleSupport;
    boolean bleConnected;

    /**
     * Reads the whole asset, parses it as JSON and returns its "jBLEsupport" flag; a missing
     * asset, bad JSON, or an absent or non-boolean key logs the error and yields false.
     */
    public static boolean parseBLEsupport(Context context, int productID) {
        boolean bleSupport = false;
        try {
            InputStream is = context.getAssets().open(productID + ".json");
            int size = is.available();
            byte[] buffer = new byte[size];
            new DataInputStream(is).readFully(buffer);
            is.close();
            // Decodes with the platform default charset.
            String jsonString = new String(buffer);
            JSONObject rootObject = new JSONObject(jsonString);

            bleSupport = rootObject.getBoolean("jBLEsupport");
        } catch (IOException ioException) {
            String TAG = "JSON";
            Log.d(TAG, ioException.getMessage());
            return false;
        } catch (JSONException jsonException) {
            String TAG = "JSON";
            Log.d(TAG, jsonException.getMessage());
            return false;
        }
        return bleSupport;
    }

    /**
     * Same asset read as parseBLEsupport, returning null on I/O or JSON errors; a "type" value
     * other than F, E, M, S or D makes valueOf throw IllegalArgumentException, which these catch
     * blocks do not handle.
     */
    public static DEVICE_TYPE parseTypeDevice(Context context, int productID) {
        DEVICE_TYPE deviceType = null;
        try {
            InputStream is = context.getAssets().open(productID + ".json");
            int size = is.available();
            byte[] buffer = new byte[size];
            new DataInputStream(is).readFully(buffer);
            is.close();
            String jsonString = new String(buffer);
            JSONObject rootObject = new JSONObject(jsonString);

            deviceType = DEVICE_TYPE.valueOf(rootObject.getString("type"));
        } catch (IOException ioException) {
            String TAG = "JSON";
            Log.d(TAG, ioException.getMessage());
            return null;
        } catch (JSONException jsonException) {
            String TAG = "JSON";
            Log.d(TAG, jsonException.getMessage());
            return null;
        }
        return deviceType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public boolean hasPswSupport() {
        return pswSupport;
    }

    public boolean hasBleSupport() {
        return bleSupport;
    }

    public boolean isBLEconnected() {
        return bleConnected;
    }

    public void setBLEconnected(boolean bleConnected) {
        this.bleConnected = bleConnected;
    }

    /**
     * Logs the offset on each call before returning it.
     */
    public int getPswNumberByteLocalHight() {
        String TAG = "PSW_LOCAL_HighByte: ";
        Log.d(TAG, pswNumberByteLocalHight + "");
        return pswNumberByteLocalHight;
    }

    public int getPswNumberByteLocalLow() {
        String TAG = "PSW_LOCAL_LowByte: ";
        Log.d(TAG, pswNumberByteLocalLow + "");
        return pswNumberByteLocalLow;
    }

    public int getPswNumberByteGlobalHight() {
        return pswNumberByteGlobalHight;
    }

    public int getPswNumberByteGlobalLow() {
        return pswNumberByteGlobalLow;
    }

    /**
     * The byte is widened with its sign, so 0x8C yields -116; the result is also cached in
     * swVersionValue.
     */
    public int getSWversion(byte[] arrayBytes) {
        swVersionValue = arrayBytes[swNumberByte];
        return swVersionValue;
    }

    public void setSWversion(int version) {
        swVersionValue = version;
    }

    public int getHWversion(byte[] arrayBytes) {
        hwVersionValue = arrayBytes[hwNumberByte];
        return hwVersionValue;
    }

    public void setHWversion(int version) {
        hwVersionValue = version;
    }

    /**
     * True when the byte at 0x36, which id 0 uses as the hardware version byte, is zero; the array
     * needs more than 0x36 entries.
     */
    public boolean AT406versionISnew(byte[] arrayBytes) {
        return arrayBytes[0x36] == 0;
    }

    /**
     * Only id 0 sets anything; any other id leaves every offset and version unchanged, and id 0
     * needs an array of at least 0x38 bytes.
     */
    public void switchDeviceParam(byte[] arrayBytes, int id) {
        switch (id) {
            case 0:
                pswNumberByteLocalHight = 0x30;
                pswNumberByteLocalLow = 0x31;

                pswNumberByteGlobalHight = 0x34;
                pswNumberByteGlobalLow = 0x35;

                hwVersionValue = arrayBytes[0x36];
                swVersionValue = arrayBytes[0x37];

                hwNumberByte = 0x36;
                swNumberByte = 0x37;
                break;
        }
    }

    public void setSWVersionText(TextView textView) {
        this.swVersionText = textView;
    }

    public void setHWVersionText(TextView textView) {
        this.hwVersionText = textView;
    }

    public void setSNVersionText(TextView textView) {
        this.snVersionText = textView;
    }

    public void setPswTextDebug(TextView pswLocalTextDebug) {
        this.pswTextDebug = pswLocalTextDebug;
    }

    public void setPswGlobalTextDebug(TextView pswGlobalTextDebug) {
        this.pswGlobalTextDebug = pswGlobalTextDebug;
    }

    /**
     * Prints the signed decimal of the version byte with a dot between characters: byte 23 gives
     * "FW v2.3", byte 5 gives "FW v5" and byte -5 gives "FW v-.5".
     */
    protected String readSwVersion(byte[] arrayBytes) {
        String swVersion = String.valueOf(arrayBytes[swNumberByte]);
        StringBuilder sw_version = new StringBuilder();
        sw_version.append("FW v");
        for (int i = 0; i < swVersion.length(); i++) {
            sw_version.append(swVersion.charAt(i));
            if (i < (swVersion.length() - 1)) {
                sw_version.append(".");
            }
        }
        return sw_version.toString();
    }

    /**
     * Same digit-by-digit layout as readSwVersion, using the hardware offset and an "HW v" prefix.
     */
    protected String readHwVersion(byte[] arrayBytes) {
        String hwVersion = String.valueOf(arrayBytes[hwNumberByte]);
        StringBuilder hw_version = new StringBuilder();
        hw_version.append("HW v");
        for (int i = 0; i < hwVersion.length(); i++) {
            hw_version.append(hwVersion.charAt(i));
            if (i < (hwVersion.length() - 1)) {
                hw_version.append(".");
            }
        }
        return hw_version.toString();
    }

    public String readSerialNumber(byte[] arrayBytes) {
        // Bytes that all read 0xFF are treated as an unwritten serial; an empty offset list also
        // leaves this true and so gives SN_ERROR.
        boolean snEmpty_FF = true;
        for (int i = 0; i < snNumberByte.size(); i++) {
            if ((arrayBytes[snNumberByte.get(i)] & 0xFF) != 0xFF) {
                snEmpty_FF = false;
            }
        }
        if (!snEmpty_FF) {
            StringBuilder sn_version = new StringBuilder();
            sn_version.append("SN: ");
            if (snNumberByte.size() != 2) {
                for (int i = 0; i < snNumberByte.size(); i++) {
                    // Each byte is cast to a char, so ASCII bytes print as their letters.
                    sn_version.append((char) arrayBytes[snNumberByte.get(i)]);
                }
            } else {
                // Offset 1 is the high byte: bytes 0x39 at offset 0 and 0x30 at offset 1 give
                // 48*256+57 = 12345, printed as "SN: 12345".
                sn_version.append((arrayBytes[snNumberByte.get(1)] & 0xFF) * 256 + (arrayBytes[snNumberByte.get(0)] & 0xFF));
            }
            return sn_version.toString();
        } else {
            return SN_ERROR;
        }
    }

    public abstract void readByte(byte[] readedBytes);

    public abstract void readConfigFile(InputStream inputStream);

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void readByteDebug(byte[] readedBytes) {
    }

    public abstract byte[] writeByte(byte[] writeBytes);

    public abstract void writeConfigFile(OutputStream outputStream);


    public abstract void createPdfFile(OutputStream os, Context context, String customer, String fitter,
                                       String site, String notes);

    /**
     * Config file layout shared by the Filter, Modulator and SAT-IF devices: the header line,
     * then each byte as a signed decimal followed by '#', as LemDeviceDSP writes. Closes the
     * stream.
     */
    protected void writeConfigBytes(OutputStream out, String header, byte[] buffer) {
        StringBuilder sb = new StringBuilder();
        // Bytes {1, -2} become "1#-2#", written straight after the header.
        for (int i = 0; i < buffer.length; i++) {
            sb.append(buffer[i] + "#");
        }
        try {
            // Encodes with the platform default charset; on an IOException the error is only
            // logged and the caller is not told.
            out.write(header.getBytes());
            out.write(sb.toString().getBytes());
            out.close();
        } catch (IOException e) {
            String TAG = "[LemDevice]";
            Log.e(TAG, "Could not write file " + e.getMessage());
        }
    }

    /**
     * Reads a file written by writeConfigBytes and closes the stream. The bytes come from the
     * last line; a read error, a wrong header, a token count other than size or a non-numeric
     * token gives null.
     */
    protected byte[] readConfigBytes(InputStream is, String header, int size) {
        ArrayList<String> lines = new ArrayList<String>();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // readLine drops line endings, so CR and LF are stripped from the header before the first
        // line is compared with it.
        if (lines.size() == 0 || !lines.get(0).equals(header.replace("\n", "").replace("\r", "")))
            return null;
        // split drops the trailing empty token left by the final '#', so "1#-2#" yields exactly
        // two tokens.
        String[] ssplit = lines.get(lines.size() - 1).split("#");
        if (ssplit.length != size)
            return null;
        byte[] buffer = new byte[size];
        try {
            for (int ix = 0; ix < size; ix++) {
                // Values are narrowed to a byte, so "200" is stored as -56 rather than rejected.
                buffer[ix] = (byte) Integer.parseInt(ssplit[ix]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return buffer;
    }
}
