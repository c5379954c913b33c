/*
 * Builds the configuration screen for a DSP-based device and runs its read, write and password
 * exchanges over USB. onCreate loads the device model from the product id in the launching Intent,
 * then fills the XML layout's sections with views that are handed back to that model. Each button
 * sends the same fixed frame, differing only in a mode number, through sendData, which posts a
 * SendEvent on the default EventBus. The device's reply comes back as a ReceiveEvent, and its mode
 * picks the next step: mode 0 loads the bytes into the model, mode 1 builds a write buffer from
 * the model and sends it, and mode 3 changes the password. Modes 1 and 3 may first prompt for the
 * stored password. Replies to the mode 2 frames this class sends only clear the busy LED and
 * progress dialog.
 */
package it.evnebex.lemconfig;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import it.evnebex.lemconfig.event.DeviceEvent;
import it.evnebex.lemconfig.event.ReceiveEvent;
import it.evnebex.lemconfig.event.SendEvent;
import it.evnebex.lemconfig.model.InputDSP;
import it.evnebex.lemconfig.model.LemDevice;
import it.evnebex.lemconfig.model.LemDeviceDSP;
import it.evnebex.lemconfig.model.TerIfSlotListAdapter;
import it.evnebex.lemconfig.utility.LemUtils;
import it.evnebex.lemconfig.view.InputSlotsViewDSP;
import it.evnebex.lemconfig.view.InputViewDSP;
import it.evnebex.lemconfig.view.LTEAdjustViewDSP;
import it.evnebex.lemconfig.view.LevelAdjustViewDSP;
import it.evnebex.lemconfig.view.SatView;
import it.evnebex.lemconfig.view.SlopeAdjustViewDSP;
import it.evnebex.lemconfig.view.ThresAdjustViewDSP;
import it.evnebex.lemconfig.view.VHFubAdjustViewDSP;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.acra.ACRA;

/**
 * Activity for DSP devices. It shares connectLabel and connectLed with DeviceActivity and keeps
 * its own narrower-typed reference to the device model.
 */
public class DeviceActivityDSP extends DeviceActivity {
    static String TAG = "[DeviceActivityDSP]";

    /**
     * Static, so it holds the LED built by the most recent createToolsView of any instance;
     * sendData and the ReceiveEvent handler both switch its image.
     */
    public static ImageView busyLed;
    TextView busyLabel;
    TextView supplyLabel;
    Spinner supplySpinner;

    /**
     * Hides the superclass field of the same name behind the DSP type; setLemDevice keeps the two
     * pointing at the same object.
     */
    protected LemDeviceDSP lemDevice;

    @Override
    protected void setLemDevice(LemDevice lemDevice) {
        // The superclass copy is set first; the cast throws ClassCastException if the model passed
        // in is not a LemDeviceDSP.
        super.setLemDevice(lemDevice);
        this.lemDevice = (LemDeviceDSP) lemDevice;
    }


    /**
     * Created only when onCreate receives a valid product id; sendData shows it and the
     * ReceiveEvent handler dismisses it.
     */
    private ProgressDialog progressUsbTrasmission;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or Android throws, so these window
        // settings come first.
        super.onCreate(savedInstanceState);

        // styling title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);


        Log.d(TAG, "ON CREATE START");
        // The layout supplies the empty containers (layout_tools, layout_top, layout_middle,
        // layout_middle2, layout_bottom, layout_sat) that the create methods below fill by id.
        setContentView(R.layout.activity_filter_device);

        // identify layout
        View layout = findViewById(R.id.menuHeader);
        Object identifier = layout.getTag();
        Log.d(TAG, "Layout: " + identifier);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Only logs the density bucket of the screen; it changes nothing in the layout.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                Log.d(TAG, "LDPI");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                Log.d(TAG, "MDPI");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Log.d(TAG, "HDPI");
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                Log.d(TAG, "XHDPI");
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                Log.d(TAG, "XXHDPI");
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                Log.d(TAG, "XXXHDPI");
                break;
            case DisplayMetrics.DENSITY_440:
                Log.d(TAG, "440DPI");
                break;
            default:
                Log.d(TAG, "RESOURCES UNCLASSIFIED");
                break;
        }
         Intent intent = this.getIntent();

        // Without the extra, idProduct is -1 and the guard below skips all model and view setup,
        // leaving the bare layout.
        final int idProduct = intent.getIntExtra(LemDevice.ID_PRODUCT, -1);

        if (idProduct > -1) {
            //TODO Controllare che il prodotto esista
            setLemDevice(LemDeviceDSP.lemDeviceFromJson(this, idProduct));
            progressUsbTrasmission = new ProgressDialog(this);

            // get a reference for the custom title bar
            setTitle(lemDevice.getName());
            // change product name
            TextView name = (TextView) findViewById(R.id.nameDevice);
            name.setText(lemDevice.getName());

            // add views
            createToolsView();
            // createBottomView appends to the input view list that createTopView stores on the
            // device, so these calls must keep this order.
            createTopView();
            createMiddleView();
            createMiddle2View();
            createBottomView();
            createSatView();

            Log.d(TAG, "ON CREATE END");
        }

    }

    @Override
    protected void onResume() {
        Log.d(TAG, "[***OnResume***]");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "[***OnPause***]");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "[***OnStop***]");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "[***OnDestroy***]");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "[***OnActivityResult***]");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Function to add and style the various view for the device.
     */


        /*
        Small view container for devices supply, description labels,
        connect/busy labels and connect/busy leds.
     */
    private void createToolsView() {
        // Fills layout_tools left to right with the optional supply label and spinner, then the
        // connect label and LED, then the busy label and LED, in the order views are added.
        Log.d(TAG, "CreateToolsView START");
        int size = getResources().getInteger(R.integer.text_size);
        int width = getResources().getInteger(R.integer.text_width);
        int space_label_hardware = getResources().getInteger(R.integer.margin_label_spinner);
        int space_cd_bz_label = getResources().getInteger(R.integer.margin_label_discon_busy);
        int space_led_cd_bz = getResources().getInteger(R.integer.margin_led_discon_busy);


        TextView hw_version = (TextView) findViewById(R.id.hwVersion);
        // The model receives the TextViews themselves and fills them in later, for example when
        // readHwSwVersion parses a reply.
        lemDevice.setHWVersionText(hw_version);

        TextView sw_version = (TextView) findViewById(R.id.swVersion);
        lemDevice.setSWVersionText(sw_version);

        // The password button is hidden in the XML and shown only for devices that support a
        // password.
        if (lemDevice.hasPswSupport()) {
            Button PswButton = (Button) findViewById(R.id.pswButton);
            PswButton.setVisibility(View.VISIBLE);
        }

        LinearLayout parentToolsView = (LinearLayout) findViewById(R.id.layout_tools);

        // Without device supplies, no supply label or spinner is created, and both fields stay
        // null.
        if (lemDevice.thereAreDeviceSupply()) {

            ArrayList<String> supplyNameList = lemDevice.getDeviceSupplyNameList();

            //LABEL
            supplyLabel = new TextView(this);
            supplyLabel.setText(R.string.supply);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_VERTICAL;
            textParams.leftMargin = space_label_hardware;
            supplyLabel.setLayoutParams(textParams);
            supplyLabel.setTextSize(size);
            parentToolsView.addView(supplyLabel);

            //SPINNER
            supplySpinner = new Spinner(this);
            supplySpinner.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.custom_simple_spinner_dropdown_item, supplyNameList);
            dataAdapter.setDropDownViewResource(R.layout.custom_simple_spinner_dropdown_item);
            supplySpinner.setAdapter(dataAdapter);

            // The listener writes each choice straight into the model; setSelection below also
            // causes an initial callback once the spinner is laid out, which writes back the same
            // index.
            supplySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    lemDevice.setCurrentDeviceSupplyIndex(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            //initial spinner position
            supplySpinner.setSelection(lemDevice.getCurrentDeviceSupplyIndex());

            // add spinner to view
            parentToolsView.addView(supplySpinner);

            // add the supply to device
            lemDevice.setDeviceSupplyView(supplySpinner);


            // hide supply field if there is only one supply
            if (supplySpinner.getAdapter().getCount() <= 1) {
                // INVISIBLE rather than GONE keeps the space, so the connect and busy labels sit
                // in the same place whether or not the supply choice is shown.
                supplyLabel.setVisibility(View.INVISIBLE);
                supplySpinner.setVisibility(View.INVISIBLE);
            }
        }

        //Conversione in pixel per width
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
        Log.d(TAG, "px= " + px);
        //TEXT CONNECT
        connectLabel = new TextView(this);
        connectLabel.setText(R.string.disconnect);
        // px is the text_width integer read as dp and converted to pixels; for example, 60 dp on a
        // screen with density 2.0 gives 120 px. Both status labels use it as a fixed width.
        LinearLayout.LayoutParams CDText = new LinearLayout.LayoutParams(px, LinearLayout.LayoutParams.WRAP_CONTENT);
        CDText.gravity = Gravity.CENTER_VERTICAL;
        CDText.leftMargin = space_cd_bz_label;
        connectLabel.setLayoutParams(CDText);
        connectLabel.setTextSize(size);
        parentToolsView.addView(connectLabel);

        //LED CONNECT
        connectLed = new ImageView(this);
        LinearLayout.LayoutParams CDimg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        CDimg.gravity = Gravity.CENTER_VERTICAL;
        CDimg.leftMargin = space_led_cd_bz;
        connectLed.setLayoutParams(CDimg);
        connectLed.setImageResource(R.drawable.led_off);
        parentToolsView.addView(connectLed);


        //TEXT BUSY
        busyLabel = new TextView(this);
        busyLabel.setText(R.string.busy);
        LinearLayout.LayoutParams BZText = new LinearLayout.LayoutParams(px, LinearLayout.LayoutParams.WRAP_CONTENT);
        BZText.gravity = Gravity.CENTER_VERTICAL;
        BZText.leftMargin = space_cd_bz_label;
        busyLabel.setLayoutParams(BZText);
        busyLabel.setTextSize(size);
        parentToolsView.addView(busyLabel);

        //LED BUSY
        busyLed = new ImageView(this);
        // busyLed starts off and turns to led_busy only while sendData waits for a reply.
        LinearLayout.LayoutParams BZimg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        BZimg.gravity = Gravity.CENTER_VERTICAL;
        BZimg.leftMargin = space_led_cd_bz;
        busyLed.setLayoutParams(BZimg);
        busyLed.setImageResource(R.drawable.led_off);
        parentToolsView.addView(busyLed);

        Log.d(TAG, "CreateToolsView END");
    }

    /**
     * Function to add and style the top input+filters
     */
    private void createTopView() {
        // Adds one vertical container per top input, each wrapping a centred InputViewDSP, and
        // stores the views on the device so the model can update them.
        Log.d(TAG, "CreateTopView START");

        // get the layout created from xml
        LinearLayout parentTopView = (LinearLayout) findViewById(R.id.layout_top);

      ArrayList<InputViewDSP> inputDSPViewList = new ArrayList<InputViewDSP>();

            // The loop keeps the order of getInputListTop, so the view list indexes match the
            // model's top input list.
            for (final InputDSP currentInput : lemDevice.getInputListTop()) {
            LinearLayout inputLayoutElement = new LinearLayout(this);
            LinearLayout.LayoutParams  container = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            inputLayoutElement.setOrientation(LinearLayout.VERTICAL);
            inputLayoutElement.setLayoutParams(container);
            InputViewDSP inputView = new InputViewDSP(this);
            LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            inputParams.gravity = Gravity.CENTER_HORIZONTAL;
            inputView.setLayoutParams(inputParams);
            inputView.setInput(currentInput);
            // Top input views receive the device model; the bottom ones built in createBottomView
            // do not.
            inputView.setLemDevice(lemDevice);
            inputDSPViewList.add(inputView);

            inputLayoutElement.addView(inputView);
            parentTopView.addView(inputLayoutElement);

        }

        // This list becomes the model's input view list, which createBottomView later extends with
        // the bottom inputs.
        lemDevice.setInputViewList(inputDSPViewList);

        Log.d(TAG, "CreateToolsView END");
    }

    /**
     * Function to add and style the middle_top slots
     */
    private void createMiddleView() {

        // Adds a slot list under each top input, one per input and in the same order as
        // createTopView, so each slot column lines up with its input.
        Log.d(TAG, "CreateMiddleView START");

        // get the layout created from xml
        LinearLayout parentMiddleView = (LinearLayout) findViewById(R.id.layout_middle);

        ArrayList<InputSlotsViewDSP> inputDSPSlotsViewList = new ArrayList<InputSlotsViewDSP>();


        for (final InputDSP currentInput : lemDevice.getInputListTop()) {

            // Every adapter reads the same UB list from the device and is told the input's id, so
            // one shared list backs all the columns.
            TerIfSlotListAdapter adapterSL = new TerIfSlotListAdapter(this, R.layout.dsp_slots_view_element, lemDevice.GetUBlist(), currentInput.getId());
            // Adapters are appended to the device's array in top-input order; repeated calls would
            // add duplicates, since nothing clears the array.
            lemDevice.adapterSlotListArray.add(adapterSL);

            LinearLayout inputSlotsLayoutElement = new LinearLayout(this);
            LinearLayout.LayoutParams  container = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
            inputSlotsLayoutElement.setOrientation(LinearLayout.VERTICAL);
            inputSlotsLayoutElement.setLayoutParams(container);

            InputSlotsViewDSP inputSlotsView = new InputSlotsViewDSP(this);
            LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            inputParams.gravity = Gravity.CENTER_HORIZONTAL;

            inputSlotsView.setInput(currentInput);
            inputSlotsView.setLayoutParams(inputParams);
            inputSlotsView.setDevice(lemDevice);
            inputSlotsView.setmAdapterSlotList(adapterSL);
            // createView is called last, after the input, device and adapter have been set on the
            // view.
            inputSlotsView.createView();


            inputDSPSlotsViewList.add(inputSlotsView);
            inputSlotsLayoutElement.addView(inputSlotsView);
            parentMiddleView.addView(inputSlotsLayoutElement);


        }

        // The model gets the slot views in the same order as adapterSlotListArray.
        lemDevice.setInputSlotsViewList(inputDSPSlotsViewList);
        Log.d(TAG, "CreateMiddleView END");
    }

    /**
     * Function to add and style the middle adjust views
     */
    private void createMiddle2View() {
        // Adds the adjust panels a device supports to layout_middle2, in this order: level, slope,
        // VHF UB, LTE, threshold. Each view is also registered on the model.
        Log.d(TAG, "CreateMiddle2View START");
        // get the layout created from xml
        LinearLayout parentMiddle2View = (LinearLayout) findViewById(R.id.layout_middle2);
        // Slope and VHF UB panels are nested under this check, so a device whose level-adjust
        // object is null gets none of the three, whatever its support flags say.
        if (lemDevice.getLevelAdjust() != null) {
            if (lemDevice.getSupportLevelAdjustView()) {
                LevelAdjustViewDSP levelAdjustView = new LevelAdjustViewDSP(this);
                levelAdjustView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                levelAdjustView.setLevelAdjust(lemDevice.getLevelAdjust());
                // add the level adjust view to the layout
                parentMiddle2View.addView(levelAdjustView);
                lemDevice.setLevelAdjustView(levelAdjustView);
                Log.d(TAG, "LIVELLO");
            }
            // Inside this branch the slope view reads getSlopeAdjust, which is not itself
            // null-checked here.
            if (lemDevice.getSupportSlopeAdjustView()) {
                    SlopeAdjustViewDSP slopeAdjustView = new SlopeAdjustViewDSP(this);
                    slopeAdjustView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    slopeAdjustView.setSlopeAdjust(lemDevice.getSlopeAdjust());
                    // add the slope adjust view to the layout
                    parentMiddle2View.addView(slopeAdjustView);
                    lemDevice.setSlopeAdjustView(slopeAdjustView);
                    Log.d(TAG, "SLOPE");

            }
            if (lemDevice.getSupportVHFubAdjustView()) {
                VHFubAdjustViewDSP vhfubAdjustView = new VHFubAdjustViewDSP(this);
                vhfubAdjustView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                vhfubAdjustView.setVHFubAdjust(lemDevice.getVHFubAdjust());
                // add the VHF UB adjust view to the layout
                parentMiddle2View.addView(vhfubAdjustView);
                lemDevice.setVHFubAdjustView(vhfubAdjustView);
               Log.d(TAG, "VHF UB");
            }
        }
            // The LTE view alone receives the whole device model in its constructor, as well as
            // its adjust object.
            if (lemDevice.getLTEAdjust() != null) {
                if (lemDevice.getSupportLTEAdjustView()) {
                    LTEAdjustViewDSP lteAdjustView = new LTEAdjustViewDSP(this, lemDevice);
                    lteAdjustView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    lteAdjustView.setLTEAdjust(lemDevice.getLTEAdjust());
                    // add the LTE adjust view to the layout
                    parentMiddle2View.addView(lteAdjustView);
                    lemDevice.setLTEAdjustView(lteAdjustView);
                    Log.d(TAG, "LTE");
                }
            }
        // The threshold panel depends only on its own object and flag, like the LTE one.
        if (lemDevice.getThresAdjust() != null) {
            if (lemDevice.getSupportThresAdjustView()) {
                ThresAdjustViewDSP thresAdjustView = new ThresAdjustViewDSP(this);
                thresAdjustView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                thresAdjustView.setThresAdjust(lemDevice.getThresAdjust());
                // add the threshold adjust view to the layout
                parentMiddle2View.addView(thresAdjustView);
                lemDevice.setThresAdjustView(thresAdjustView);
                Log.d(TAG, "THRES");
            }
        }

        Log.d(TAG, "CreateMiddle2View END");
    }

    /**
     * Function to add and style the bottom views
     * and the test output view
     */
    private void createBottomView() {
        // Adds one container per bottom input, then one more holding the inflated test-output
        // view, so the test output is always the last column.
        Log.d(TAG, "CreateBottomView START");
        // get the layout created from xml

        LinearLayout parentBottomView = (LinearLayout) findViewById(R.id.layout_bottom);

        for (final InputDSP currentInput : lemDevice.getInputListBottom()) {
            LinearLayout inputLayoutElement = new LinearLayout(this);
            LinearLayout.LayoutParams  container = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
            inputLayoutElement.setOrientation(LinearLayout.VERTICAL);
            inputLayoutElement.setLayoutParams(container);
            InputViewDSP inputView = new InputViewDSP(this);
            LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            inputParams.gravity = Gravity.CENTER_HORIZONTAL;
            inputView.setLayoutParams(inputParams);
            inputView.setInput(currentInput);
            // The bottom views are appended to the list that createTopView stored, so the model's
            // view list holds top inputs first, then bottom inputs.
            lemDevice.getInputViewList().add(inputView);

            inputLayoutElement.addView(inputView);
            parentBottomView.addView(inputLayoutElement);

        }


        LinearLayout inputLayoutElement = new LinearLayout(this);
        LinearLayout.LayoutParams container = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        inputLayoutElement.setOrientation(LinearLayout.VERTICAL);
        inputLayoutElement.setLayoutParams(container);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a parent attaches the new layout to inputLayoutElement, which is why only
        // the container is added to parentBottomView.
        inflater.inflate(R.layout.out_test_view, inputLayoutElement);
        parentBottomView.addView(inputLayoutElement);


        // The test_out view is found through the activity after it was attached above; INVISIBLE
        // keeps its column's space.
        if(!lemDevice.hasTestOut()) {
            LinearLayout testOutView = (LinearLayout) findViewById(R.id.test_out);
            testOutView.setVisibility(View.INVISIBLE);
        }
        Log.d(TAG, "CreateBottomView END");
    }

    private void createSatView(){
        // layout_sat is made visible and filled only for devices with satellite support; otherwise
        // it keeps the visibility set in the XML.
        if (lemDevice.getSatSupport()) {
            LinearLayout satView = (LinearLayout) findViewById(R.id.layout_sat);
            satView.setVisibility(View.VISIBLE);
            SatView sat = new SatView(this);
            sat.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            sat.setSat(lemDevice.getSat());
            satView.addView(sat);
            lemDevice.setSatView(sat);
        }
    }
    //**********************************READ BUTTON**********************************
    public void clickReadButton(View v) {
        // The signature, public with one View argument, is the one Android calls for an
        // android:onClick handler. Mode 0 marks the reply as a read, so the ReceiveEvent handler
        // loads it into the model.
        Log.d(TAG, "Start read from device");
        // standard DSP frame of sync-resync starting "0x40 0x07 0x02 0x00" readmode
        byte[] ba = new byte[64];
        ba[0] = 0x40;
        ba[1] = 0x07;
        ba[2] = 0x02;
        ba[3] = 0x00;
        ba[4] = (byte) 0x84;
        ba[5] = 0x02;
        // Step number 11 and mode travel in the SendEvent alongside the frame; the read, write and
        // password buttons send the same six leading bytes.
        sendData(ba, 11, 0);

    }
    //**********************************WRITE BUTTON**********************************
    public void clickSendButton(View v) {
        // Mode 1 asks for the device's current bytes first; the ReceiveEvent handler then builds
        // the write buffer from them and the model, making a write a read-modify-write.
        Log.d(TAG, "Start write to device");
        // standard DSP frame of sync-resync starting "0x40 0x07 0x02 0x00" writemode
        byte[] ba = new byte[64];
        ba[0] = 0x40;
        ba[1] = 0x07;
        ba[2] = 0x02;
        ba[3] = 0x00;
        ba[4] = (byte) 0x84;
        ba[5] = 0x02;
        sendData(ba, 11, 1);
    }
    //**********************************RESET BUTTON**********************************

    public void clickResetButton(View v) {
        // The negative button has no listener, so Cancel only closes the dialog; the model is
        // reset only on OK.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage(R.string.alert_reset_all);
        builder.setCancelable(true);
        builder.setNegativeButton(android.R.string.cancel,
                null);
        builder.setPositiveButton(android.R.string.ok,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Log.d(TAG,"[RESET enter function]");
                // Resets the model data and its views only; nothing is sent to the device, so the
                // hardware changes only after a later write.
                lemDevice.resetDataAndView();
                Log.d(TAG,"[RESET exit function]");
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }
    //**********************************PSW BUTTON**********************************
    public void clickPswButton(View v) {
        // standard DSP frame of sync-resync starting "0x40 0x07 0x02 0x00" pswmode
        byte[] ba = new byte[64];
        ba[0] = 0x40;
        ba[1] = 0x07;
        ba[2] = 0x02;
        ba[3] = 0x00;
        ba[4] = (byte) 0x84;
        ba[5] = 0x02;
        // Mode 3 makes the reply start the password-change dialog instead of a read or write.
        sendData(ba, 11, 3);
    }

    //**********************************DEVICE INFO**********************************
    public void infoShow(View v) {
        // Shows the static dialog_info layout; nothing from the device is read into it here.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_info);
        dialog.setTitle(R.string.dialog_info_title);
        dialog.show();
    }
    //**********************************SEND DATA TO DEVICE**********************************
    public void sendData(byte[] data, int stepNumber, int mode) {

        // A null frame cancels any waiting dialog instead of sending anything.
        if (data != null) {
            // Sends only when the USB service is running and the device it holds has this screen's
            // product id; otherwise the user just sees the disconnected toast.
            if (UsbService.isRunning() && UsbService.idDevice() == lemDevice.getProductId()) {
                SendEvent sendEvent = new SendEvent(data);
                sendEvent.setMode(mode);
                sendEvent.setStepNumber(stepNumber);
                sendEvent.setDSP();
                Log.d(TAG, Arrays.toString(data));
                // The busy LED and the progress dialog stay on until a ReceiveEvent arrives for
                // this activity.
                busyLed.setImageResource(R.drawable.led_busy);


                // loading dialog
                if (!progressUsbTrasmission.isShowing()) {
                    // The isShowing check keeps a chained send, such as a write following its
                    // read, from reconfiguring or reopening the dialog already on screen.
                    progressUsbTrasmission.setMessage(getString(R.string.please_wait));
                    progressUsbTrasmission.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressUsbTrasmission.setIndeterminate(true);
                    progressUsbTrasmission.show();
                }
                // Posted on the default bus; a subscriber for SendEvent, not this method, does the
                // USB transfer.
                EventBus.getDefault().post(sendEvent);
            } else {
                // Toast disconnect
                Toast toast = Toast.makeText(this, R.string.disconnect, Toast.LENGTH_SHORT);
                // Centres the disconnected toast on the screen.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            Log.d(TAG, "Null data to send");
            progressUsbTrasmission.dismiss();
        }
    }

    //**********************************CHANGE THE STATE OF CONNECTION LABELS**********************************
    public void onEvent(DeviceEvent deviceEvent) {
        // Events for other product ids are ignored. State 0 lights the connect LED and state 1
        // turns it off; any other state leaves the labels as they are.
        if (lemDevice.getProductId() == deviceEvent.getIdProduct()) {
            Log.d(TAG, "[***EVENTO GENERICO***]");
            // 0 = attached
            if (deviceEvent.getStateDevice() == 0) {
                connectLed.setImageResource(R.drawable.led_connect);
                connectLabel.setText(R.string.connect);
            }
            // 1 = detached
            if (deviceEvent.getStateDevice() == 1) {
                connectLed.setImageResource(R.drawable.led_off);
                connectLabel.setText(R.string.disconnect);
            }
        }
    }
    //**********************************SEND DATA DUE TO WRITE FUNCTION**********************************
    private void sendToDevice(byte[] buffer) {
        //sync standard starting 0x40 0x06 0x84 0x02
        byte[] syncFrame = new byte[64];
        // Builds one stream of fixed-size blocks: a 64-byte sync frame, the first
        // PROTOCOL_BUFFER_SIZE bytes of buffer, 61 zero bytes, a 64-byte resync frame and a
        // 64-byte aperiodic frame, each block zero-filled after its header bytes.
        syncFrame[0] = 0x40;
        syncFrame[1] = 0x06;
        syncFrame[2] = (byte) 0x84;
        syncFrame[3] = 0x02;
        byte[] resyncFrame = new byte[64];
        //periodic tsf standard starting tsf is 0x40 0x0B
        resyncFrame[0] = 0x40;
        resyncFrame[1] = 0x0B;
        //aperiodic tsf standard starting tsf is 0x40 0x11
        byte[] aptsf = new byte[64];
        aptsf[0] = 0x40;
        aptsf[1] = 0x11;
        //zero padding after the data bytes
        byte[] padding = new byte[61];
        // OutputStream.write(byte[]) declares IOException, which is why the writes sit in a try
        // block.
        ByteArrayOutputStream fragments = new ByteArrayOutputStream();
        try {
            fragments.write(syncFrame);
            // buffer must hold at least PROTOCOL_BUFFER_SIZE bytes, or ByteArrayOutputStream
            // throws IndexOutOfBoundsException.
            fragments.write(buffer, 0, LemDeviceDSP.PROTOCOL_BUFFER_SIZE);
            fragments.write(padding);
            fragments.write(resyncFrame);
            fragments.write(aptsf);

            // Mode 2 makes the device's answer only clear the busy state in the ReceiveEvent
            // handler, so a write does not start another round.
            sendData(fragments.toByteArray(), 1, 2);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //**********************************SEND DATA DUE TO PSW COMMAND**********************************
    private void sendToDevicePsw(byte[] psw) {
        // Any array whose length is not exactly two is dropped without sending or any message.
        if (psw.length == 2) {
            byte[] tsfSync = new byte[64];

            tsfSync[0] = 0x40;
            tsfSync[1] = 0x09;
            tsfSync[2] = 0x00;
            tsfSync[3] = 0x02;
            // Callers put the low byte first; for example, 999 (0x03E7) arrives as psw[0] = 0xE7
            // and psw[1] = 0x03.
            tsfSync[4] = psw[0];
            tsfSync[5] = psw[1];

            Log.d(TAG, String.format("WRITE PSW[%d]: %s", 64, LemUtils.convertToHexString(tsfSync)));
            // Sent with mode 2, so, as with a data write, the reply only clears the busy LED and
            // progress dialog.
            sendData(tsfSync, 0, 2);
        }

    }

    //**********************************RECEIVE DATA AFTER REQUEST (USB INTERFACE)**********************************
    public void onEvent(ReceiveEvent receiveEvent) {

        // Called through greenrobot EventBus by its onEvent name for each ReceiveEvent posted
        // while this activity is registered.
        Log.d(TAG, "[***EVENTO RICEZIONE DATI***]");
        // The busy indicators are cleared for every reply, including mode 2 replies and frames too
        // short to process.
        busyLed.setImageResource(R.drawable.led_off);
        progressUsbTrasmission.dismiss();
        // Replies to this class's own mode 2 writes, and frames shorter than the protocol buffer,
        // go no further; all later indexes into the data assume this length.
        if (receiveEvent.getMode() != 2 && receiveEvent.getData().length >= LemDeviceDSP.PROTOCOL_BUFFER_SIZE) {
            lemDevice.readHwSwVersion(receiveEvent.getData());
            // The device counts as protected when either of its two local password bytes is
            // non-zero.
            boolean device_is_protected = (receiveEvent.getData()[lemDevice.getPswNumberByteLocalHight()] != 0 || receiveEvent.getData()[lemDevice.getPswNumberByteLocalLow()] != 0);

            // A protected device needs the old password before any mode, read included, may act;
            // the dialog closes only on success or cancel.
            if (lemDevice.hasPswSupport() && device_is_protected ) {

                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.dialog_password);
                dialog.setTitle(R.string.dialog_password_title);

                EditText edit = (EditText) dialog.findViewById(R.id.password);
                // Raw input type gives a numeric keypad with hidden digits but does not limit the
                // length; the OK handler enforces that.
                edit.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

                LinearLayout leNewPsw = (LinearLayout) dialog.findViewById(R.id.newPasswordLayout);
                EditText newPsw = (EditText) dialog.findViewById(R.id.newPassword);
                newPsw.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);


                // For a password change, the same dialog also shows the new-password field and
                // relabels the first field as the old password.
                if (receiveEvent.getMode() == 3) {
                    leNewPsw.setVisibility(View.VISIBLE);
                    TextView tvOldPsw = (TextView) dialog.findViewById(R.id.passwordLabel);
                    tvOldPsw.setText(R.string.old_password);
                }
                Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
                Button okButton = (Button) dialog.findViewById(R.id.ok);

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each dismiss path also sets the window to keep the soft keyboard hidden
                        // once the dialog closes.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialog.dismiss();
                    }
                });

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText psw = (EditText) dialog.findViewById(R.id.password);
                        EditText nPsw = (EditText) dialog.findViewById(R.id.newPassword);

                        // Exactly three characters are required, so values 000 to 999 are
                        // accepted; "007" parses to 7.
                        if (psw.length() == 3) {
                            int pswNumber = Integer.parseInt(psw.getText().toString());
                            // Rebuilds the 16-bit stored values from high and low bytes; masking
                            // with 0xFF stops sign extension, so high 0x01 and low 0x2C give 300,
                            // not a negative number.
                            int loc_pswNumber = ((receiveEvent.getData()[lemDevice.getPswNumberByteLocalHight()] & 0xFF) << 8) | (receiveEvent.getData()[lemDevice.getPswNumberByteLocalLow()] & 0xFF);
                            int dft_pswNumber = ((receiveEvent.getData()[lemDevice.getPswNumberByteGlobalHight()] & 0xFF) << 8) | (receiveEvent.getData()[lemDevice.getPswNumberByteGlobalLow()] & 0xFF);

                            // When the serial number cannot be read, PSW_BACKUP replaces the
                            // global password as the second accepted value.
                            if (lemDevice.readSerialNumber(receiveEvent.getData()).equals(LemDevice.SN_ERROR)){
                                dft_pswNumber = LemDevice.PSW_BACKUP;
                            }
                            // Either the local or the global password unlocks the operation.
                            if ((pswNumber == loc_pswNumber) || (pswNumber == dft_pswNumber)) {
                                if (receiveEvent.getMode() == 3) {
                                    byte[] pswBytes = new byte[2];

                                    if (nPsw.length() == 3) {
                                        int newPswNumber = Integer.parseInt(nPsw.getText().toString());
                                        // The new password is split low byte first to match the
                                        // layout sendToDevicePsw expects.
                                        pswBytes[0] = (byte) (newPswNumber & 0xff);
                                        pswBytes[1] = (byte) ((newPswNumber >> 8) & 0xff);
                                    } else {
                                        // An entry that is not exactly three characters long
                                        // leaves both bytes zero instead of showing a toast,
                                        // unlike the old-password check above.
                                        pswBytes[0] = 0x00;
                                        pswBytes[1] = 0x00;
                                    }


                                    sendToDevicePsw(pswBytes);

                                } else if (receiveEvent.getMode() == 1) {
                                    // writeByte builds the outgoing buffer from the bytes just
                                    // read and the current model, and sendToDevice frames it.
                                    byte[] copyArray = lemDevice.writeByte(receiveEvent.getData());
                                    sendToDevice(copyArray);
                                    // For this one device name, a warning follows the write
                                    // already sent; the write itself is not blocked.
                                    if (lemDevice.getName().equals("EALBPROG32L")){

                                        int SWversion= lemDevice.getSWversion(receiveEvent.getData());
                                        ACRA.log.d(TAG, "EVICOM FW: " + SWversion);
                                        // Below software version 16, the warning appears once if
                                        // any of the first three top inputs has attenuation above
                                        // zero; getInputListTop must hold at least three inputs
                                        // here.
                                        if (SWversion < 16){
                                            boolean att = false;
                                                for(int w=0; w < 3; w++) {
                                                    if (lemDevice.getInputListTop().get(w).getAttenuation() > 0) {
                                                        ACRA.log.d(TAG, "HW NON COMPATIBILE");
                                                        att = true;
                                                    }
                                                }
                                                if (att) {
                                                    Toast.makeText(getApplicationContext(), R.string.evicom_pre_warning, Toast.LENGTH_LONG).show();
                                                }
                                        }
                                    }

                                } else {
                                    // The only mode that reaches this branch is a read, which
                                    // loads the reply into the model and its views.
                                    lemDevice.readByte(receiveEvent.getData());
                                }
                                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                dialog.dismiss();
                            } else {
                                // A wrong password leaves the dialog open for another try.
                                Toast.makeText(getApplicationContext(), R.string.toast_wrong_psw_msg, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A wrong-length entry also keeps the dialog open and sends nothing.
                            Toast.makeText(getApplicationContext(), R.string.toast_3digit_psw_msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                dialog.show();
            }
            // NON PROTETTO
            else {
                // An unprotected write needs no prompt; it goes through the same writeByte,
                // sendToDevice and version warning as the protected case.
                if (receiveEvent.getMode() == 1) {
                    byte[] copyArray = lemDevice.writeByte(receiveEvent.getData());
                    sendToDevice(copyArray);

                    if (lemDevice.getName().equals("EALBPROG32L")) {
                        int SWversion = lemDevice.getSWversion(receiveEvent.getData());
                        ACRA.log.d(TAG, "EVICOM FW: " + SWversion);
                        if (SWversion < 16) {
                            boolean att = false;
                            for (int w = 0; w < 3; w++) {
                                if (lemDevice.getInputListTop().get(w).getAttenuation() > 0) {
                                    ACRA.log.d(TAG, "HW NON COMPATIBILE");
                                    att = true;
                                }
                            }
                            if (att) {
                                Toast.makeText(getApplicationContext(), R.string.evicom_pre_warning, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else if (receiveEvent.getMode() == 3) {
                    // An unprotected device skips the old-password check, and the first field is
                    // relabelled to take the new password directly.
                    final Dialog dialog = new Dialog(this);
                    dialog.setContentView(R.layout.dialog_password);
                    dialog.setTitle(R.string.dialog_password_title);

                    TextView tvOldPsw = (TextView) dialog.findViewById(R.id.passwordLabel);
                    tvOldPsw.setText(R.string.new_password);

                    EditText edit = (EditText) dialog.findViewById(R.id.password);
                    edit.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

                    Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
                    Button okButton = (Button) dialog.findViewById(R.id.ok);

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            dialog.dismiss();
                        }
                    });

                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText nPsw = (EditText) dialog.findViewById(R.id.password);

                            // Same three-character rule as the protected path, but here a wrong
                            // length shows a toast instead of sending zero bytes.
                            if (nPsw.length() == 3) {
                                int newPswNumber = Integer.parseInt(nPsw.getText().toString());
                                byte[] psw = new byte[2];
                                // Split low byte first; for example, 123 becomes psw[0] = 0x7B and
                                // psw[1] = 0x00.
                                psw[0] = (byte) (newPswNumber & 0xff);
                                psw[1] = (byte) ((newPswNumber >> 8) & 0xff);

                                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                sendToDevicePsw(psw);
                                dialog.dismiss();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.toast_3digit_psw_msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    dialog.show();
                } else if(receiveEvent.getMode() != 2) {
                    // The outer check has already excluded mode 2, so this branch handles the read
                    // reply by loading the bytes into the model.
                    lemDevice.readByte(receiveEvent.getData());
                }
            }

        }
    }
}
