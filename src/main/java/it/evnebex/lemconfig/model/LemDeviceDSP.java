/*
 * Moves one device's settings between a fixed-size protocol byte array and the objects and Android
 * views that edit them. A static factory builds the device from a per-product JSON asset that
 * gives each setting a byte position. readByte hands an incoming buffer to the inputs, the
 * level/slope/VHFUB model, LTE, threshold, user-band slots and satellite part, then refreshes
 * their views; writeByte gathers the same parts back into a buffer. Config files hold a header
 * line plus the writeByte output as '#'-separated decimal bytes, and reading a file feeds those
 * bytes back through readByte. Views are attached by setters after construction, and the input
 * view list must be set before readByte or resetDataAndView runs, because both iterate it without
 * a null check.
 */
package it.evnebex.lemconfig.model;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;

import it.evnebex.lemconfig.pdf.LemPdfPage;
import it.evnebex.lemconfig.utility.LemUtils;
import it.evnebex.lemconfig.view.InputSlotsViewDSP;
import it.evnebex.lemconfig.view.InputViewDSP;
import it.evnebex.lemconfig.view.LTEAdjustViewDSP;
import it.evnebex.lemconfig.view.LevelAdjustViewDSP;
import it.evnebex.lemconfig.view.SatView;
import it.evnebex.lemconfig.view.SlopeAdjustViewDSP;
import it.evnebex.lemconfig.view.ThresAdjustViewDSP;
import it.evnebex.lemconfig.view.VHFubAdjustViewDSP;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LemDeviceDSP extends LemDevice {
    static String TAG = "[LemDeviceDSP]";
    /**
     * Written as the first line of a saved config; readConfigFile compares its first read line
     * against this text with CR and LF removed.
     */
    public static final String FILE_HEADER = "CONFIG DSP40#\r\n";
    /**
     * Minimum buffer length that readByte and writeByte accept, and the exact number of
     * '#'-separated tokens a config file's data line must have; _genConfig also allocates its
     * buffer at this size.
     */
    public static final int PROTOCOL_BUFFER_SIZE = 643;
    /**
     * Inclusive upper bounds: readHwSwVersion masks the monitor byte only when the software byte
     * is at most this value and the hardware byte is at most the next one, both compared as signed
     * bytes.
     */
    public static final byte MAX_SW_VERSION_BUGMONITOR = 15;
    public static final byte MAX_HW_VERSION_BUGMONITOR = 54;

    /**
     * readHwSwVersion shows the VHFUB view at or above this software byte and hides it below; the
     * slope threshold works the same way one version earlier.
     */
    public static final byte MIN_SW_VERSION_VHFUB_ACTIVE = 15;
    public static final byte MIN_SW_VERSION_SLOPE_ACTIVE = 14;

    /**
     * Voltages offered by the supply spinner; the protocol buffer stores the spinner index at
     * supplyByteNumber, not the voltage itself.
     */
    private ArrayList<Integer> deviceSupplyList;
    private int currentDeviceSupplyIndex;
    /**
     * Copy of the constructor's default index, which resetDataAndView uses to restore the spinner.
     */
    private int deviceSupplyIndexReset;
    private int supplyByteNumber;

    /**
     * Model inputs, split by the JSON 'position' field; writeByte writes the top list before the
     * bottom list, while readByte reads inputs only through inputViewList.
     */
    private ArrayList<InputDSP> inputListTop;
    private ArrayList<InputDSP> inputListBottom;
    /**
     * Null until setInputViewList is called; readByte and resetDataAndView iterate it without
     * checking.
     */
    private ArrayList<InputViewDSP> inputViewList;
    /**
     * Model objects come from the JSON and are null when their section is absent; view fields stay
     * null until the UI attaches them through setters.
     */
    private LTEAdjustDSP lteadjust;
    private LTEAdjustViewDSP lteadjustView;
    private LevelAdjustDSP leveladjust;
    private LevelAdjustViewDSP leveladjustView;
    /**
     * Slope and VHFUB have their own views but no model of their own; both go through leveladjust.
     */
    private SlopeAdjustViewDSP slopeadjustView;
    private VHFubAdjustViewDSP vhfubadjustView;
    private ThresAdjustDSP thresadjust;
    private ThresAdjustViewDSP thresadjustView;
    private ArrayList<InputSlotsViewDSP> inputSlotViewList;
    private Spinner deviceSupplyView;
    private String upgradeCheckString;
    private boolean testOut;
    private boolean supplySupport;

    public static final boolean SHOW_SLOT_ID = false;

    /**
     * User-band slots parsed from the JSON 'userbands' array; the UI and list adapters edit these
     * objects in place.
     */
    public ArrayList<TerIfSlot> ArrayDSP40slot;
    /**
     * Per-slot cloneEx copies made in the constructor; resetDataAndView copies them back by index,
     * so this list and ArrayDSP40slot must keep the same length and order.
     */
    private ArrayList<TerIfSlot> ArrayDSP40slotResetValue;
    /**
     * Starts empty in the constructor and is filled by callers; readByte and resetDataAndView
     * notify every adapter after the slots change.
     */
    public ArrayList<TerIfSlotListAdapter> adapterSlotListArray;

    private boolean monitorSupport;
    /**
     * Byte index that readHwSwVersion masks; lemDeviceFromJson uses 23 when the 'monitor' section
     * is missing.
     */
    private int monitorByteNumber;

    private boolean fastagcSupport;
    private int fastagcByteNumber;
    private boolean add2chsupport;

    /**
     * lemDeviceFromJson sets this true whenever a 'sat' section exists, whatever that section's
     * own 'support' value, and sets sat to null exactly when this is false.
     */
    private boolean satSupport;
    private Sat sat;
    private SatView satView;

    /**
     * Acts only once both version bytes are nonzero. It fills the version texts, then shows or
     * hides the slope and VHFUB views by software version. On affected versions it masks the
     * monitor byte inside the caller's array, so any later read of the same array, such as
     * readByte, sees the masked value.
     */
    public void readHwSwVersion(byte[] buffer) {
        if ((buffer[hwNumberByte] != 0) && (buffer[swNumberByte] != 0)) {
            hwVersionText.setText(readHwVersion(buffer));
            swVersionText.setText(readSwVersion(buffer));
            if(slopeadjustView != null) {
                // Signed comparison: a software byte of 13 hides the view, and raw values above
                // 127 read as negative, so they are hidden too.
                if(buffer[swNumberByte]<MIN_SW_VERSION_SLOPE_ACTIVE)
                    slopeadjustView.setVisibility(View.INVISIBLE);
                else {
                    // Firmware exactly at version 14 gets a slope maximum of 10, and later versions
                    // get 5. Both branches go through leveladjust, which a slope view always has.
                    if(buffer[swNumberByte]==MIN_SW_VERSION_SLOPE_ACTIVE)
                        SetSlopeMaxValue(10);
                    else
                        SetSlopeMaxValue(5);
                    slopeadjustView.setVisibility(View.VISIBLE);
                }
            }
            if(vhfubadjustView != null) {
                // Shown from software byte 15 up, so firmware 14 gets the slope view without the
                // VHFUB view.
                if(buffer[swNumberByte]<MIN_SW_VERSION_VHFUB_ACTIVE)
                    vhfubadjustView.setVisibility(View.INVISIBLE);
                else
                    vhfubadjustView.setVisibility(View.VISIBLE);
            }
            // Example: software 15 with hardware 54 masks the byte, turning 0x5A into 0x0A;
            // software 16 or hardware 55 leaves it untouched.
            if(buffer[swNumberByte]<=MAX_SW_VERSION_BUGMONITOR && buffer[hwNumberByte]<=MAX_HW_VERSION_BUGMONITOR)
                buffer[monitorByteNumber] &= 0x0F; // clear the upper monitor bits on versions affected by the monitor bug
        }
    }

    /**
     * Applies a received buffer to the models and refreshes their views in a fixed order. A buffer
     * shorter than PROTOCOL_BUFFER_SIZE is dropped with no partial update.
     */
    @Override
    public void readByte(byte[] buffer) {
        Log.d(TAG,String.format("Rx[%d]: %s", buffer.length, Arrays.toString(buffer)));
        if (buffer.length < PROTOCOL_BUFFER_SIZE)
            return;

        // UPDATE DEVICE SUPPLY LIST
        if(deviceSupplyView != null) {
            // The signed byte is used as the spinner position as it stands; for example, a stored
            // 1 selects the second voltage. Nothing changes when no spinner is attached.
            currentDeviceSupplyIndex = buffer[supplyByteNumber];
            deviceSupplyView.setSelection(currentDeviceSupplyIndex);
        }

        // UPDATE DATA AND VIEW INPUTS
        for (InputViewDSP iView : inputViewList) {
            // Inputs are read only through the attached views, so with an empty view list no input
            // data is taken from the buffer.
            iView.readFromByte(buffer);
        }

        // UPDATE DATA AND VIEW OUTPUT
        if(leveladjust != null) {
            // One level model serves three views, so the model is updated once and then each
            // attached view is refreshed from it.
            leveladjust.readFromDevice(buffer);
            if(leveladjustView != null)
                leveladjustView.updateView();
            if(slopeadjustView != null)
                slopeadjustView.updateView();
            if(vhfubadjustView != null)
                vhfubadjustView.updateView();
        }

        // UPDATE DATA AND VIEW LTE
        if(lteadjustView != null) {
            // The LTE model is updated only when its view is attached; without a view it keeps its
            // previous values.
            lteadjust.readFromDevice(buffer);
            lteadjustView.updateView();
        }

        // UPDATE DATA AND VIEW THRESHOLD
        if(thresadjustView != null) {
            // As with LTE, the threshold model is read from the buffer only when its view exists.
            thresadjust.readFromDevice(buffer);
            thresadjustView.updateView();
        }

        // UPDATE DATA AND VIEW UB
        for (TerIfSlot slot : ArrayDSP40slot){
            // Every slot reads its own fields first, and only then are the adapters notified, so
            // each list redraws after all slot data is in place.
            slot.readFromDevice(buffer);
        }
        for (TerIfSlotListAdapter adapter : adapterSlotListArray){
            adapter.notifyDataSetChanged();
        }

        //UPDATE DATA AND VIEW SAT
        if(satView!=null){
            // Satellite data is read only with a sat view attached, and writeByte follows the same
            // rule.
            sat.readFromDSP(buffer);
            updateSatView();
        }
    }

    /**
     * Fills the given array in place and returns that same array, or null when it is shorter than
     * PROTOCOL_BUFFER_SIZE. Parts write in a fixed order, so if two parts share a byte number the
     * later one wins. Bytes that no part writes keep their incoming value.
     */
    @Override
    public byte[] writeByte(byte[] buffer) {
        Log.d(TAG,String.format("Write[%d]: %s", buffer.length, Arrays.toString(buffer)));

        if (buffer.length < PROTOCOL_BUFFER_SIZE)
            return null;

        //READ DEVICE SUPPLY
        if(deviceSupplyView != null) {
            // Written only when a spinner is attached; otherwise the supply byte keeps its
            // incoming value, which is 0 when called from _genConfig.
            buffer[supplyByteNumber] = (byte)currentDeviceSupplyIndex;
        }

        //READ VALUES FROM TOP INPUTS
        for (InputDSP input : inputListTop) {
            // Unlike readByte, inputs write from the model lists, so this works without any input
            // views.
            input.writeToDevice(buffer);
        }

        //READ VALUES FROM BOTTOM INPUTS
        for (InputDSP input : inputListBottom) {
            input.writeToDevice(buffer);
        }

        //READ VALUES FOR LEVEL AND VHFUB ADJUST
        if(leveladjust != null)
            leveladjust.writeToDevice(buffer);

        //READ VALUES FOR LTE ADJUST
        if(lteadjust != null)
            lteadjust.writeToDevice(buffer);

        //READ VALUES FOR THRESHOLD
        if(thresadjust != null)
            thresadjust.writeToDevice(buffer);


        // GetUBlist returns ArrayDSP40slot itself, so this writes the same live slots that
        // readByte fills.
        for (TerIfSlot slot : GetUBlist()) {
            slot.writeToDevice(buffer);
        }
        //READ VALUES FROM sat
        if(satView!=null){
            // Without a sat view the satellite bytes are left as they came in.
            sat.writeToDSP(buffer);
        }
        Log.d(TAG,String.format("WRITE[%d]: %s",  buffer.length, LemUtils.convertToHexString(buffer)));
        return buffer;
    }

    /**
     * Serialises a fresh zero-filled buffer after writeByte fills it. Each byte becomes its signed
     * decimal plus '#'; for example, bytes {12, -56} give "12#-56#". The null branch is never
     * taken at this buffer size.
     */
    private String _genConfig() {
        byte[]  buffer = new byte[PROTOCOL_BUFFER_SIZE];
        buffer = writeByte(buffer);
        if(buffer == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < buffer.length; i++) {
            sb.append(buffer[i]+"#");
        }
        return sb.toString();
    }

    @Override
    public void writeConfigFile(OutputStream out) {
        // When no config string is produced, nothing is written and the method returns.
        String configString = _genConfig();
        if(configString == null)
            return;

        try {
            // No newline follows the data, so the file is exactly two lines and readConfigFile
            // takes its last line as data. The stream is closed here after a successful write, so
            // the caller must not reuse it.
            out.write(FILE_HEADER.getBytes());
            out.write(configString.getBytes());
            out.close();
        } catch (IOException e) {
            Log.e("TAG", "Could not write file " + e.getMessage());
        }
    }

    /**
     * Reads every line, checks the header, and parses the last line into a buffer applied through
     * readByte, so the same view-dependent rules apply as for a live device read.
     */
    @Override
    public void readConfigFile(InputStream is) {
        ArrayList<String> lines = new ArrayList<String>();
        BufferedReader br = null;
        try {
            String line;
            br = new BufferedReader(new InputStreamReader(is));
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (lines.isEmpty())
            return;
        Log.d(TAG, "CHECK HEADER: " + lines.get(0) + " == "+FILE_HEADER);
        // readLine strips line terminators, so the header is compared without its CR/LF. An empty
        // or unreadable file, a wrong header or token count, or a non-numeric token is ignored
        // silently and leaves the current data unchanged.
        if(lines.get(0).equals(FILE_HEADER.replace("\n", "").replace("\r", ""))) {
            byte[] buffer;
            // split drops the trailing empty token after the final '#', so a line written by
            // _genConfig yields exactly 643 tokens. A file holding only the header splits into one
            // token and fails the size check.
            String[] ssplit = lines.get(lines.size() - 1).split("#");
            Log.d(TAG, "CHECK SIZE");
            if (ssplit.length == PROTOCOL_BUFFER_SIZE) {
                buffer = new byte[ssplit.length];
                try {
                    for (int ix = 0; ix < ssplit.length; ix++) {
                        // Values outside -128..127 wrap when cast to byte; for example, 200
                        // becomes -56.
                        buffer[ix] = (byte) Integer.parseInt(ssplit[ix]);
                    }
                } catch (NumberFormatException e) {
                    return;
                }
                Log.d(TAG, "READ CONFIG");
                readByte(buffer);
            }
        }
    }

    @Override
    public void createPdfFile(OutputStream os, Context context, String customer, String fitter, String site, String notes) {
        Log.d(TAG,"[[DSP - CREATE PDF]]");
        LemPdfPage.createDSPPdf(this, os, context, customer, fitter, site, notes);
    }

    /**
     * Stores the JSON-derived byte layout and models, and records reset state: the default supply
     * index and a cloneEx copy of every slot. Views are not attached here. The password byte
     * numbers are taken high before low.
     */
    public LemDeviceDSP(int id, String name, int idVendor, int idProduct,
                        boolean passwordSupport, int pswLocalByteH, int pswLocalByteL, int pswGlobalByteH, int pswGlobalByteL,
                        int _swNumberByte, int _hwNumberByte, ArrayList<Integer> _snNumberByte, String _upgradeCheckString, String fileExtension,
                        ArrayList<Integer> deviceSupplyList, int currentDeviceSupplyIndex, int supplyByteNumber,
                        ArrayList<InputDSP> itopList, ArrayList<InputDSP> ibottomList, boolean testOut, LTEAdjustDSP lteAdjustDSP,
                        LevelAdjustDSP levelAdjustDSP, ThresAdjustDSP thresAdjustDSP, ArrayList<TerIfSlot> ArrayDSP40slot,
                        boolean monitorSupport, int monitorByteNumber,
                        boolean fastagcSupport, int fastagcByteNumber, boolean add2chsupport, boolean satSupport, Sat sat){

        Log.d(TAG,"LemDeviceDSP START");
        this.setId(id);

        this.setVendorId(idVendor);
        this.setProductId(idProduct);
        this.name = name;

        this.pswSupport = passwordSupport;
        this.pswNumberByteLocalHight = pswLocalByteH;
        this.pswNumberByteLocalLow = pswLocalByteL;
        this.pswNumberByteGlobalHight = pswGlobalByteH;
        this.pswNumberByteGlobalLow = pswGlobalByteL;
        this.snNumberByte = _snNumberByte;
        this.swNumberByte = _swNumberByte;
        this.hwNumberByte = _hwNumberByte;
        this.fileExtension = fileExtension;
        this.upgradeCheckString = _upgradeCheckString;
        this.deviceSupplyList = deviceSupplyList;
        this.currentDeviceSupplyIndex = currentDeviceSupplyIndex;
        this.deviceSupplyIndexReset = currentDeviceSupplyIndex;
        this.supplyByteNumber = supplyByteNumber;

        this.setInputListTop(itopList);
        this.inputListBottom = ibottomList;
        this.testOut = testOut;

        this.lteadjust = lteAdjustDSP;
        this.leveladjust = levelAdjustDSP;
        this.thresadjust = thresAdjustDSP;

        this.ArrayDSP40slot = ArrayDSP40slot;
        ArrayDSP40slotResetValue = new ArrayList<>();
        // The copies come from the slots as passed in, so resetDataAndView returns each slot to
        // its construction-time values.
        for(TerIfSlot slot : this.ArrayDSP40slot) {
            this.ArrayDSP40slotResetValue.add(slot.cloneEx());
        }
        adapterSlotListArray = new ArrayList<>();

        this.monitorSupport=monitorSupport;
        this.monitorByteNumber=monitorByteNumber;

        this.fastagcSupport=fastagcSupport;
        this.fastagcByteNumber=fastagcByteNumber;

        this.add2chsupport=add2chsupport;

        this.satSupport=satSupport;
        this.sat=sat;


        Log.d(TAG,"LemDeviceDSP " + this.name + " END");
    }

    /**
     * Leaves every field at its default, including null lists; readByte, writeByte and
     * resetDataAndView dereference several of them, and the slot reset list is filled only by the
     * other constructor.
     */
    public LemDeviceDSP() {
    }

    /**
     * Reads the asset "<idProduct>.json"; the device id is fixed at 1. Only IOException and JSONException make this return null.
     */
    static public LemDeviceDSP lemDeviceFromJson(Context context, int idProduct) {
        Log.d(TAG,"lemDeviceFromJson START");
        byte[] buffer;
        InputStream is;
        try {
            is = context.getAssets().open(idProduct +".json");
            // The asset is read in one piece: available() sizes the array and readFully fills it
            // exactly, throwing EOFException (an IOException) if fewer bytes arrive.
            int size = is.available();
            buffer = new byte[size];
            new DataInputStream(is).readFully(buffer);
            is.close();
        } catch (IOException ex) {
            Log.d("JSON", ex.getMessage());
            return null;
        }
        // Decoded with the platform default charset.
        String data = new String(buffer);

        // Header
        int id;
        int idVendor;
        String name;
        String extension;
        boolean passwordSupport;
        int pswLocalByteH;
        int pswLocalByteL;
        int pswGlobalByteH;
        int pswGlobalByteL;
        ArrayList<Integer> _snNumberByte = new ArrayList<>();
        int _swNumberByte;
        int _hwNumberByte;
        String _upgradeString;

        // Remote supply
        ArrayList<Integer> deviceSupplyList = new ArrayList<>();
        int suppplyIndex;
        int supplyByteNumber;

        // DSP
        boolean testOut;
        // input
        ArrayList<InputDSP> itopList = new ArrayList<>();
        ArrayList<InputDSP> ibottomList = new ArrayList<>();
        // LTE
        ArrayList<Integer> ltevaluelist = new ArrayList<>();
        ArrayList<Integer> ltebytelist = new ArrayList<>();
        int lteDefaultIndex;
        boolean lteSupport;
        boolean S0G;
        boolean S4G;
        boolean S5G;
        LTEAdjustDSP lteAdjustDSP;
        // Output
        boolean linterstageS, lslopeS, lVHFubS;
        int lmaxinterS, lmininterS, lbyteinterS, ldefaultinterS, llimitS, lmaxSlopeS, lminSlopeS, lbyteSlopeS, ldefaultSlopeS, lmaxUBS, lminUBS, lbyteUBS, ldefaultUBS;
        LevelAdjustDSP levelAdjustDSP;
        // Threshold
        boolean thresSupport;
        int thresByteNumber, thresDefaultValue, thresMinValue, thresMaxValue;
        ThresAdjustDSP thresAdjustDSP;
        // User bands and Auto Tuning
        ArrayList<TerIfSlot> ArrayDSP40slot = new ArrayList<>();
        /*for DSP*/
        ArrayList<Integer> byteInputFreq = new ArrayList<>();
        ArrayList<Integer> byteOutputFreq = new ArrayList<>();
        ArrayList<Integer> byteBW = new ArrayList<>();
        ArrayList<Integer> byteAgc = new ArrayList<>();

        // These stay 0, and the four byte-position lists stay empty, when 'userbandbytestart' is
        // absent; the user-band slots are still built with them.
        int byteEnabled = 0; //Enabled byte
        int byteInputNbr = 0;  //InputNbr byte
        int byteOutputNbr = 0; //OutputNbr byte
        int byteProtocol = 0; //Protocol byte

        boolean monitorSupport;
        int monitorByteNumber;
        boolean fastagcSupport;
        int fastagcByteNumber;

        boolean add2chsupport;
        boolean satSupport;
        Sat sat;

        try {

            JSONObject jsonObject = new JSONObject(data);

            JSONArray jsonarray;
            JSONObject jsonobject;
            // Each getString, getInt, getBoolean or getJSONObject here throws JSONException when
            // its key is missing or has the wrong type, which makes the factory return null; only
            // sections tested with isNull are optional.
            name = jsonObject.getString("name"); //CORE
            extension = jsonObject.getString("extension"); //CORE
            idVendor = jsonObject.getJSONObject("USB").getInt("idVendor"); //USB
            _upgradeString = jsonObject.getJSONObject("USB").getString("upgradeCheck");
            _swNumberByte = jsonObject.getJSONObject("Core").getInt("swNumberByte");
            _hwNumberByte = jsonObject.getJSONObject("Core").getInt("hwNumberByte");
            JSONArray snNumberByteArray = jsonObject.getJSONObject("Core").getJSONArray("snNumberByte");
            for (int ix = 0; ix < snNumberByteArray.length(); ix++) {
                _snNumberByte.add(snNumberByteArray.getInt(ix));
            }
            passwordSupport = jsonObject.getJSONObject("Password").getBoolean("passwordSupport"); //PASSWORD
            // In each password array, element 0 is the low byte number and element 1 the high one;
            // the constructor takes them in high-then-low order.
            pswLocalByteL = jsonObject.getJSONObject("Password").getJSONArray("pswLocalByte").getInt(0);
            pswLocalByteH = jsonObject.getJSONObject("Password").getJSONArray("pswLocalByte").getInt(1);
            pswGlobalByteL = jsonObject.getJSONObject("Password").getJSONArray("pswGlobalByte").getInt(0);
            pswGlobalByteH = jsonObject.getJSONObject("Password").getJSONArray("pswGlobalByte").getInt(1);
            testOut = jsonObject.getBoolean("testOut");

            // Create device supply container
            JSONArray deviceSupplyArray = jsonObject.getJSONObject("RemoteSupply").getJSONArray("supply");
            for (int ix = 0; ix < deviceSupplyArray.length(); ix++) {
                deviceSupplyList.add(deviceSupplyArray.getInt(ix));
            }
            // Used as both the current and the reset supply index; it is not checked against the
            // supply list length here.
            suppplyIndex = jsonObject.getJSONObject("RemoteSupply").getInt("supplyDefaultIndex");
            supplyByteNumber = jsonObject.getJSONObject("RemoteSupply").getInt("supplyByteNumber");

            // Create input container
            jsonarray = jsonObject.getJSONArray("inputs");
            for (int i = 0; i < jsonarray.length(); i++) {
                jsonobject = jsonarray.getJSONObject(i);
                id = jsonobject.getInt("id");
                String inputName = jsonobject.getString("name");
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // and that exception is not caught here.
                int hintColor = Color.parseColor(jsonobject.getString("color"));
                int lenabledS = jsonobject.getInt("enabledByte");
                boolean lsupplyS = jsonobject.getJSONObject("supply").getBoolean("support");
                int lbyteSuppS = jsonobject.getJSONObject("supply").getInt("byteNumber");
                boolean ldefaultSuppS = jsonobject.getJSONObject("supply").getBoolean("default");
                boolean lsupportS = jsonobject.getJSONObject("attenuation").getBoolean("support");
                int lminS = jsonobject.getJSONObject("attenuation").getInt("min");
                int lmaxS = jsonobject.getJSONObject("attenuation").getInt("max");
                int lbyteS = jsonobject.getJSONObject("attenuation").getInt("byteNumber");
                int lreferenceS = jsonobject.getJSONObject("attenuation").getInt("reference");
                int ldefaultReset = jsonobject.getJSONObject("attenuation").getInt("default");
                String ltypeS = jsonobject.getJSONObject("attenuation").getString("type");
                int lstepS = jsonobject.getJSONObject("attenuation").getInt("step");
                boolean lvhfS = jsonobject.getJSONObject("type").getBoolean("vhfsupport");
                boolean luhfS = jsonobject.getJSONObject("type").getBoolean("uhfsupport");
                String lbandS = jsonobject.getJSONObject("type").getString("band");
                int ltypeByteS = jsonobject.getJSONObject("type").getInt("byteNumber");
                int lteByteS = jsonobject.getJSONObject("lte").getInt("byteNumber");
                // 'vusupport' is the only optional key inside an input and reads as false when
                // missing or null.
                boolean lvuS = jsonobject.getJSONObject("type").isNull("vusupport") ? false : jsonobject.getJSONObject("type").getBoolean("vusupport");
                InputDSP inputTemp = new InputDSP(id, inputName, hintColor, lsupplyS, lmaxS, lminS, lbyteS, lbyteSuppS, lvhfS, lbandS, ltypeByteS, lenabledS, lteByteS, lreferenceS, ldefaultReset, ldefaultSuppS, luhfS, lsupportS, ltypeS, lstepS, lvuS);
                // An input whose position is neither "top" nor "bottom" is built and then dropped,
                // so it never reaches writeByte.
                if (jsonobject.getString("position").equals("top"))
                    itopList.add(inputTemp);
                else if (jsonobject.getString("position").equals("bottom"))
                    ibottomList.add(inputTemp);
            }

            // Create LTE
            if (!jsonObject.isNull("LTE")) {
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case leaves the LTE model null; the later optional sections behave the same way.
                JSONObject jsonLTE = jsonObject.getJSONObject("LTE");
                JSONArray lteValueArray = jsonLTE.getJSONArray("values");
                for (int i = 0; i < lteValueArray.length(); i++) {
                    ltevaluelist.add(lteValueArray.getInt(i));
                }
                JSONArray lteByteArray = jsonLTE.getJSONArray("bytes");
                for (int i = 0; i < lteByteArray.length(); i++) {
                    ltebytelist.add(lteByteArray.getInt(i));
                }
                // The shared id variable is reused: inputs take theirs from the JSON, LTE and
                // Output get 0, and AutoTuning gets 1.
                id = 0;
                lteSupport = jsonLTE.getBoolean("support");
                lteDefaultIndex = jsonLTE.getInt("defaultIndex");
                S0G = jsonLTE.getBoolean("Support0G");
                S4G = jsonLTE.getBoolean("Support4G");
                S5G = jsonLTE.getBoolean("Support5G");
                lteAdjustDSP = new LTEAdjustDSP(id, lteSupport, ltevaluelist, ltebytelist, lteDefaultIndex, S0G, S4G, S5G);
            } else
                lteAdjustDSP = null;

            // Create OutputLevel and VHFUB
            if (!jsonObject.isNull("Output")) {
                JSONObject jsonOutputLevel = jsonObject.getJSONObject("Output");

                id = 0;
                linterstageS = jsonOutputLevel.getJSONObject("interstage").getBoolean("support");
                lmaxinterS = jsonOutputLevel.getJSONObject("interstage").getInt("max");
                lmininterS = jsonOutputLevel.getJSONObject("interstage").getInt("min");
                lbyteinterS = jsonOutputLevel.getJSONObject("interstage").getInt("byteNumber");
                ldefaultinterS = jsonOutputLevel.getJSONObject("interstage").getInt("default");
                llimitS = jsonOutputLevel.getJSONObject("interstage").getInt("limit");
                lslopeS = jsonOutputLevel.getJSONObject("slope").getBoolean("support");
                lmaxSlopeS = jsonOutputLevel.getJSONObject("slope").getInt("max");
                lminSlopeS = jsonOutputLevel.getJSONObject("slope").getInt("min");
                lbyteSlopeS = jsonOutputLevel.getJSONObject("slope").getInt("byteNumber");
                ldefaultSlopeS = jsonOutputLevel.getJSONObject("slope").getInt("default");
                lVHFubS = jsonOutputLevel.getJSONObject("VHFUB").getBoolean("support");
                lmaxUBS = jsonOutputLevel.getJSONObject("VHFUB").getInt("max");
                lminUBS = jsonOutputLevel.getJSONObject("VHFUB").getInt("min");
                lbyteUBS = jsonOutputLevel.getJSONObject("VHFUB").getInt("byteNumber");
                ldefaultUBS = jsonOutputLevel.getJSONObject("VHFUB").getInt("default");

                levelAdjustDSP = new LevelAdjustDSP(id, linterstageS, lmaxinterS, lmininterS, lbyteinterS, ldefaultinterS, llimitS, lslopeS,lmaxSlopeS, lminSlopeS, lbyteSlopeS, ldefaultSlopeS, lVHFubS,
                        lmaxUBS, lminUBS, lbyteUBS, ldefaultUBS);
            } else
                levelAdjustDSP = null;
            // Create Threshold Adjust
            if (!jsonObject.isNull("AutoTuning")) {
                JSONObject jsonAutoTuning = jsonObject.getJSONObject("AutoTuning");

                id=1;
                thresSupport = jsonAutoTuning.getBoolean("support");
                thresMinValue = jsonAutoTuning.getInt("min");
                thresMaxValue = jsonAutoTuning.getInt("max");
                thresDefaultValue = jsonAutoTuning.getInt("default");
                thresByteNumber = jsonAutoTuning.getInt("byteNumber");

                thresAdjustDSP = new ThresAdjustDSP(id, thresSupport, thresMaxValue, thresMinValue, thresDefaultValue, thresByteNumber);
            } else
                thresAdjustDSP = null;

            //Create User Band Byte path
            if(!jsonObject.isNull("userbandbytestart")) {
                // Byte start positions and per-field position lists shared by every user band
                // built below.
                JSONObject jsonUserBandByteStart = jsonObject.getJSONObject("userbandbytestart");

                byteEnabled = jsonUserBandByteStart.getInt("byteEnabled");
                byteInputNbr = jsonUserBandByteStart.getInt("byteInputNbr");
                byteOutputNbr = jsonUserBandByteStart.getInt("byteOutputNbr");
                byteProtocol = jsonUserBandByteStart.getInt("byteProtocol");

                // Create container For Input Freq
                JSONArray byteInputFreqArray = jsonUserBandByteStart.getJSONArray("byteInputFreq");
                for (int ix = 0; ix < byteInputFreqArray.length(); ix++) {
                    byteInputFreq.add(byteInputFreqArray.getInt(ix));
                }

                // Create container For Output Freq
                JSONArray byteOutputFreqArray = jsonUserBandByteStart.getJSONArray("byteOutputFreq");
                for (int ix = 0; ix < byteOutputFreqArray.length(); ix++) {
                    byteOutputFreq.add(byteOutputFreqArray.getInt(ix));
                }

                // Create container For BW
                JSONArray byteBWArray = jsonUserBandByteStart.getJSONArray("byteBW");
                for (int ix = 0; ix < byteBWArray.length(); ix++) {
                    byteBW.add(byteBWArray.getInt(ix));
                }

                // Create container For AGC
                JSONArray byteAGCArray = jsonUserBandByteStart.getJSONArray("byteAgc");
                for (int ix = 0; ix < byteAGCArray.length(); ix++) {
                    byteAgc.add(byteAGCArray.getInt(ix));
                }
            }

            // Create User Band and Auto Tuning
            if (!jsonObject.isNull("userbands")) {
                JSONArray jsonUserBands = jsonObject.getJSONArray("userbands");
                String bandName;
                boolean bandEnabled;
                int bandInputNbr;
                int bandOutputNbr;
                long bandInputFreq;
                long bandOutputFreq;
                int bandBW;
                long bandAgc;
                int bandProtocol;

                // The array index becomes the slot id, so ids run 0, 1, 2 in JSON order. Numbers
                // are cast to byte without range checks; for example, an inputNbr of 300 becomes
                // 44.
                for (int ix = 0; ix < jsonUserBands.length(); ix++) {
                    JSONObject jsonBand = jsonUserBands.getJSONObject(ix);

                    bandName = jsonBand.getString("name");
                    bandEnabled = jsonBand.getBoolean("enabled");
                    bandInputNbr = jsonBand.getInt("inputNbr");
                    bandInputFreq = jsonBand.getLong("inputFreq");
                    bandOutputFreq = jsonBand.getLong("outputFreq");
                    bandOutputNbr = jsonBand.getInt("outputNbr");
                    bandBW = jsonBand.getInt("bandwidth");
                    bandAgc = jsonBand.getLong("agc");
                    bandProtocol = jsonBand.getInt("protocol");

                    // Every slot receives the same start bytes and the same byte-position list
                    // objects.
                    ArrayDSP40slot.add(new TerIfSlot(ix, bandName, bandEnabled, (byte)bandInputNbr, bandInputFreq,bandOutputFreq, (byte)bandOutputNbr,
                            bandBW,bandAgc, (byte)bandProtocol,byteEnabled, byteInputNbr, byteOutputNbr, byteProtocol, byteInputFreq,
                            byteOutputFreq, byteAgc, byteBW));

                }
            }

            //Monitor
            if(!jsonObject.isNull("monitor")){
                monitorSupport = jsonObject.getJSONObject("monitor").getBoolean("support");
                monitorByteNumber = jsonObject.getJSONObject("monitor").getInt("NumberByte");
            }
            else {
                // Fallback when 'monitor' is missing or null: support off, byte position 23.
                monitorSupport = false;
                monitorByteNumber = 23;
            }

            //FastAGC
            if(!jsonObject.isNull("fastagc")){
                fastagcSupport = jsonObject.getJSONObject("fastagc").getBoolean("support");
                fastagcByteNumber = jsonObject.getJSONObject("fastagc").getInt("NumberByte");
            }
            else {
                // Fallback when 'fastagc' is missing or null: support off, byte position 22.
                fastagcSupport = false;
                fastagcByteNumber = 22;
            }

            //bw2ch
            if(!jsonObject.isNull("bw2ch"))
                add2chsupport = jsonObject.getJSONObject("bw2ch").getBoolean("support");
            else {
                // Unlike monitor and fast AGC, a missing 'bw2ch' section defaults to supported.
                add2chsupport = true;
            }

            //SAT
            if(!jsonObject.isNull("sat")) {
                // This value becomes the Sat's enabled flag, while satSupport below is set true
                // just because the section exists.
                boolean satEnabled = jsonObject.getJSONObject("sat").getBoolean("support");
                boolean satSupplySwitch, satAttenuation, satSlope, satBand;
                int satSupplySwitchBN, satAttenuationBN, satSlopeBN, satBandBN;
                int satAttenuationMin, satAttenuationMax, satAttenuationReset;
                int satSlopeMin, satSlopeMax, satSlopeReset;
                int satBandIndexReset;
                ArrayList<String> satBandFrequenciesList = new ArrayList<>();

                satSupplySwitch = jsonObject.getJSONObject("sat").getJSONObject("supplyswitch").getBoolean("support");
                satSupplySwitchBN = jsonObject.getJSONObject("sat").getJSONObject("supplyswitch").getInt("byteNbr");
                satAttenuation = jsonObject.getJSONObject("sat").getJSONObject("attenuation").getBoolean("support");
                satAttenuationMin = jsonObject.getJSONObject("sat").getJSONObject("attenuation").getInt("min");
                satAttenuationMax = jsonObject.getJSONObject("sat").getJSONObject("attenuation").getInt("max");
                satAttenuationReset = jsonObject.getJSONObject("sat").getJSONObject("attenuation").getInt("default");
                satAttenuationBN = jsonObject.getJSONObject("sat").getJSONObject("attenuation").getInt("byteNbr");
                satSlope = jsonObject.getJSONObject("sat").getJSONObject("slope").getBoolean("support");
                satSlopeMin = jsonObject.getJSONObject("sat").getJSONObject("slope").getInt("min");
                satSlopeMax = jsonObject.getJSONObject("sat").getJSONObject("slope").getInt("max");
                satSlopeReset = jsonObject.getJSONObject("sat").getJSONObject("slope").getInt("default");
                satSlopeBN = jsonObject.getJSONObject("sat").getJSONObject("slope").getInt("byteNbr");
                satBand = jsonObject.getJSONObject("sat").getJSONObject("band").getBoolean("support");
                satBandBN = jsonObject.getJSONObject("sat").getJSONObject("band").getInt("byteNbr");
                // Band items are kept as strings in JSON order; defaultIndex picks among them and
                // is not range-checked here.
                JSONArray frequencies = jsonObject.getJSONObject("sat").getJSONObject("band").getJSONArray("items");
                for (int ix = 0; ix < frequencies.length(); ix++) {
                    String frequency = frequencies.getString(ix);
                    satBandFrequenciesList.add(frequency);
                    Log.d("[JSON SAT]", "band item(" + ix + "): " + frequency);
                }
                satBandIndexReset = jsonObject.getJSONObject("sat").getJSONObject("band").getInt("defaultIndex");

                // The byte numbers come last, in the order supply switch, band, attenuation,
                // slope, which differs from the order they are read above.
                sat = new Sat(0, satEnabled, satSupplySwitch, satAttenuation, satAttenuationMin, satAttenuationMax, satAttenuationReset, satSlope, satSlopeMin, satSlopeMax, satSlopeReset,
                        satBand, satBandFrequenciesList, satBandIndexReset, satSupplySwitchBN, satBandBN, satAttenuationBN, satSlopeBN);
                satSupport = true;
            } else {
                satSupport = false;
                sat=null;
            }
        } catch (JSONException e) {
            Log.d("[JSON]", e.getMessage());
            return null;
        }

        // The idProduct argument, not a JSON value, becomes the product id, while the vendor id
        // comes from the JSON.
        LemDeviceDSP lemDeviceDSP = new LemDeviceDSP(1, name,
                idVendor, idProduct,
                passwordSupport, pswLocalByteH, pswLocalByteL, pswGlobalByteH, pswGlobalByteL,
                _swNumberByte, _hwNumberByte, _snNumberByte,
                _upgradeString, extension,
                deviceSupplyList, suppplyIndex, supplyByteNumber,
                itopList, ibottomList, testOut, lteAdjustDSP, levelAdjustDSP, thresAdjustDSP, ArrayDSP40slot,
                monitorSupport, monitorByteNumber, fastagcSupport, fastagcByteNumber,
                add2chsupport, satSupport, sat
        );
        Log.d(TAG,"lemDeviceFromJson " + name + " END");
        return lemDeviceDSP;
    }

    /**
     * False when the JSON 'supply' array was empty, so the spinner would have no choices.
     */
    public boolean thereAreDeviceSupply() {return (deviceSupplyList.size() > 0);}
    public ArrayList<Integer> getDeviceSupplyList() { return deviceSupplyList;}
    /**
     * Labels each voltage in list order, so label positions match the stored index; for example,
     * [12, 24] gives ["12 V", "24 V"].
     */
    public ArrayList<String> getDeviceSupplyNameList() { ArrayList<String> buffer = new ArrayList<>(); for(Integer index: deviceSupplyList) buffer.add(index + " V"); return buffer;}
    public void setDeviceSupplyView(Spinner spinnerView) { deviceSupplyView = spinnerView;}
    public int getCurrentDeviceSupplyIndex() { return currentDeviceSupplyIndex;}
    /**
     * Out-of-range indices are ignored; with two voltages only 0 and 1 are accepted. The value
     * reaches the device on the next writeByte, and only if a spinner is attached.
     */
    public void setCurrentDeviceSupplyIndex(int currentIndex) {
        if((currentIndex < deviceSupplyList.size()) && (currentIndex >= 0))
            currentDeviceSupplyIndex = currentIndex;
    }

    public ArrayList<InputDSP> getInputListTop() {
        return inputListTop;
    }

    public void setInputViewList(ArrayList<InputViewDSP> inputViewList) {
        this.inputViewList = inputViewList;
    }

    public void setInputListTop(ArrayList<InputDSP> list) {this.inputListTop=list;}

    public ArrayList<InputDSP> getInputListBottom() {
        return inputListBottom;
    }
    public ArrayList<InputViewDSP> getInputViewList() {
        return inputViewList;
    }
    public boolean hasTestOut() {return testOut;}

    public LTEAdjustDSP getLTEAdjust() {
        return lteadjust;
    }
    public void setLTEAdjust(LTEAdjustDSP lteAdjust) { lteadjust = lteAdjust; }
    public LTEAdjustViewDSP getLTEAdjustView() {
        return lteadjustView;
    }
    public void setLTEAdjustView(LTEAdjustViewDSP lteAdjustView) {
        lteadjustView = lteAdjustView;
    }
    /**
     * Dereferences lteadjust directly, so only call this for devices whose JSON had an LTE
     * section.
     */
    public boolean getSupportLTEAdjustView() {
        return lteadjust.getLTESupport();
    }
    public void updateLTEAdjustView() {
        if (lteadjustView != null)
            lteadjustView.updateView();
    }
    public void setInvisibleLTEAdjustView() {
        if (lteadjustView != null)
            lteadjustView.setVisibility(View.INVISIBLE);
    }
    public void setVisibleLTEAdjustView() {
        if (lteadjustView != null)
            lteadjustView.setVisibility(View.VISIBLE);
    }

    public LevelAdjustDSP getLevelAdjust() {
        return leveladjust;
    }
    public void setLevelAdjust(LevelAdjustDSP levelAdjust) { leveladjust = levelAdjust; }
    public LevelAdjustViewDSP getLevelAdjustView() {
        return leveladjustView;
    }
    public void setLevelAdjustView(LevelAdjustViewDSP levelAdjustView) {
        leveladjustView = levelAdjustView;
    }
    /**
     * Needs a non-null level model, which exists only when the JSON had an 'Output' section; the
     * slope and VHFUB support checks below have the same requirement.
     */
    public boolean getSupportLevelAdjustView() {
        return leveladjust.getLevelSupport();
    }
    public int getMaxLevelReference(){return leveladjust.getLevelReference();}

    /**
     * Slope and VHFUB share the level model, so this method and getVHFubAdjust return the same
     * object as getLevelAdjust.
     */
    public LevelAdjustDSP getSlopeAdjust() {
        return leveladjust;
    }
    public void setSlopeAdjustView(SlopeAdjustViewDSP slopeadjustView) {
        this.slopeadjustView = slopeadjustView;
    }
    public boolean getSupportSlopeAdjustView() {
        return leveladjust.getSlopeSupport();
    }
    /**
     * These change limits on the shared level model; readHwSwVersion calls SetSlopeMaxValue by
     * firmware version, which replaces the slope maximum that came from the JSON.
     */
    public void SetSlopeMaxValue(int _slopemax){leveladjust.setSlopeMax(_slopemax);}
    public void SetSlopeMinValue(int _slopemin){leveladjust.setSlopeMin(_slopemin);}
    public void SetSlopeDefaultValue(int _slopedefault){leveladjust.setDefaultSlope(_slopedefault);}

    public LevelAdjustDSP getVHFubAdjust() {
        return leveladjust;
    }
    public void setVHFubAdjustView(VHFubAdjustViewDSP vhfubadjustView) {
        this.vhfubadjustView = vhfubadjustView;
    }
    public boolean getSupportVHFubAdjustView() {
        return leveladjust.getVHFubSupport();
    }


    public ThresAdjustDSP getThresAdjust() {
        return thresadjust;
    }
    public void setThresAdjust(ThresAdjustDSP thresAdjust) { thresadjust = thresAdjust; }
    public ThresAdjustViewDSP getThresAdjustView() {
        return thresadjustView;
    }
    public void setThresAdjustView(ThresAdjustViewDSP thresAdjustView) {
        thresadjustView = thresAdjustView;
    }
    /**
     * Needs a threshold model, which exists only when the JSON had an 'AutoTuning' section.
     */
    public boolean getSupportThresAdjustView() {
        return thresadjust.getThresSupport();
    }
    public void updateThresAdjustView() {
        if (thresadjustView != null)
            thresadjustView.updateView();
    }
    public void setInvisibleThresAdjustView() {
        if (thresadjustView != null)
            thresadjustView.setVisibility(View.INVISIBLE);
    }
    public void setVisibleThresAdjustView() {
        if (thresadjustView != null)
            thresadjustView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the live list rather than a copy, so changes through it show up in writeByte and in
     * the adapters.
     */
    public ArrayList<TerIfSlot> GetUBlist() {return ArrayDSP40slot;}

    public void setInputSlotsViewList(ArrayList<InputSlotsViewDSP> inputSlotViewList) { this.inputSlotViewList = inputSlotViewList;}

    /**
     * Restores the supply spinner to the constructor's default index and resets every attached
     * view. Slots are refilled in place from the snapshot, so adapters holding those objects see
     * the restored values. Needs a non-null inputViewList.
     */
    public void resetDataAndView() {
        if(deviceSupplyView!=null)
            deviceSupplyView.setSelection(deviceSupplyIndexReset);
        for (InputViewDSP iView : inputViewList) {
            iView.resetView();
        }
        if(leveladjustView!=null)
            leveladjustView.resetView();
        if(leveladjust!=null)
            Log.d("[SLOPE]", "My slope is: " + leveladjust.getSlope());
        if(slopeadjustView!=null)
            slopeadjustView.resetView();
        if(thresadjustView!=null)
            thresadjustView.resetView();
        if(lteadjustView!=null)
            lteadjustView.resetView();
        if(vhfubadjustView!=null)
            vhfubadjustView.resetView();
        for (int ix = 0; ix < ArrayDSP40slot.size(); ix++) {
            ArrayDSP40slot.get(ix).copyEx(ArrayDSP40slotResetValue.get(ix));
        }
        for(TerIfSlotListAdapter adp : adapterSlotListArray){
            adp.notifyDataSetChanged();
        }
        // sat.reset runs only when a sat section was parsed, since sat is null otherwise;
        // updateSatView then redraws only if a view is attached.
        if(satSupport)
            sat.reset();
        updateSatView();
    }

    public boolean getAdd2chSupport(){
        return add2chsupport;
    }

    public boolean getSatSupport(){ return satSupport; }
    public Sat getSat() {
        return sat;
    }
    public void setSat(Sat sat){
        this.sat = sat;
    }
    public SatView getSatView() {
        return satView;
    }
    public void setSatView(SatView satviewDSP){ satView = satviewDSP; }
    public void updateSatView() {
        if (satView != null)
            satView.updateView();
    }
    /**
     * Only attenuation, slope and band index go back to the Sat's defaults through these setters,
     * and only when a sat view is attached; resetDataAndView uses sat.reset instead.
     */
    public void resetSatView() {
        if (satView != null) {
            sat.setAttenuation(sat.getDefaultAttenuation());
            sat.setSlope(sat.getDefaultSlope());
            sat.setCurrentSatBandIndex(sat.getDefaultSatBandIndex());
            satView.updateView();
        }
    }
}
