package it.evnebex.lemconfig.model;

import android.content.Context;

import it.evnebex.lemconfig.pdf.LemPdfPage;
import it.evnebex.lemconfig.view.FilterView;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Filter device: inputs, filters and optional supply, config, SAT, intersection, level and LTE
 * parts. Of these only the Sat has a byte codec, so only it is exchanged with the device and
 * saved in config files.
 */
public class LemDeviceFilter extends LemDevice {
    public static final String FILE_HEADER = "CONFIG FILTER#\r\n";
    /**
     * One 64-byte packet; the Sat's byte offsets must lie inside it.
     */
    public static final int PROTOCOL_BUFFER_SIZE = 64;

    /**
     * Output level, printed in dBuV.
     */
    public static class LevelAdjust {
        private int level;

        public LevelAdjust(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

    /**
     * LTE code: 2 is 5G, 1 is 4G, 0 is none.
     */
    public static class LTEAdjust {
        private int lte;

        public LTEAdjust(int lte) {
            this.lte = lte;
        }

        public int getLTE() {
            return lte;
        }
    }

    private ArrayList<String> deviceConfigNameList;
    private int currentDeviceConfigIndex;
    private ArrayList<Integer> deviceSupplyList;
    private int currentDeviceSupplyIndex;
    private ArrayList<Input> inputListTop;
    private ArrayList<Input> inputListBottom;
    private Input intersection;
    private LevelAdjust levelAdjust;
    private LTEAdjust lteAdjust;
    private Sat sat;
    private ArrayList<Filter> filterList;
    private ArrayList<FilterView> filterViewList;

    /**
     * Empty config or supply lists mean the device has none; intersection, levelAdjust, lteAdjust
     * and sat may be null.
     */
    public LemDeviceFilter(String name, String fileExtension,
                           ArrayList<String> deviceConfigNameList, int currentDeviceConfigIndex,
                           ArrayList<Integer> deviceSupplyList, int currentDeviceSupplyIndex,
                           ArrayList<Input> inputListTop, ArrayList<Input> inputListBottom, Input intersection,
                           LevelAdjust levelAdjust, LTEAdjust lteAdjust, Sat sat, ArrayList<Filter> filterList) {
        this.name = name;
        this.fileExtension = fileExtension;
        this.deviceConfigNameList = deviceConfigNameList;
        this.currentDeviceConfigIndex = currentDeviceConfigIndex;
        this.deviceSupplyList = deviceSupplyList;
        this.currentDeviceSupplyIndex = currentDeviceSupplyIndex;
        this.inputListTop = inputListTop;
        this.inputListBottom = inputListBottom;
        this.intersection = intersection;
        this.levelAdjust = levelAdjust;
        this.lteAdjust = lteAdjust;
        this.sat = sat;
        this.filterList = filterList;
    }

    public ArrayList<Input> getInputListTop() {
        return inputListTop;
    }

    public ArrayList<Input> getInputListBottom() {
        return inputListBottom;
    }

    public boolean thereAreDeviceConfig() {
        return deviceConfigNameList.size() > 0;
    }

    public ArrayList<String> getDeviceConfigNameList() {
        return deviceConfigNameList;
    }

    public int getCurrentDeviceConfigIndex() {
        return currentDeviceConfigIndex;
    }

    public boolean thereAreDeviceSupply() {
        return deviceSupplyList.size() > 0;
    }

    /**
     * For example, supplies [12, 24] give ["12 V", "24 V"].
     */
    public ArrayList<String> getDeviceSupplyNameList() {
        ArrayList<String> buffer = new ArrayList<>();
        for (Integer supply : deviceSupplyList)
            buffer.add(supply + " V");
        return buffer;
    }

    public int getCurrentDeviceSupplyIndex() {
        return currentDeviceSupplyIndex;
    }

    public Sat getSat() {
        return sat;
    }

    public Input getIntersection() {
        return intersection;
    }

    public LevelAdjust getLevelAdjust() {
        return levelAdjust;
    }

    public LTEAdjust getLTEAdjust() {
        return lteAdjust;
    }

    public ArrayList<Filter> getFilterList() {
        return filterList;
    }

    /**
     * The view at position i shows the filter at position i of getFilterList.
     */
    public void setFilterViewList(ArrayList<FilterView> filterViewList) {
        this.filterViewList = filterViewList;
    }

    /**
     * Two filters overlap when both have channels on and their channel ranges share a channel,
     * ends included. Each filter's alert state is set, and each attached view shows it.
     */
    public void checkFilterOverlap() {
        for (Filter filter : filterList) {
            filter.setAlertState(false);
        }
        for (int i = 0; i < filterList.size(); i++) {
            Filter a = filterList.get(i);
            for (int j = i + 1; j < filterList.size(); j++) {
                Filter b = filterList.get(j);
                if (a.getStateChannel() && b.getStateChannel()
                        && a.getStartChannel() <= b.getStopChannel() && b.getStartChannel() <= a.getStopChannel()) {
                    a.setAlertState(true);
                    b.setAlertState(true);
                }
            }
        }
        if (filterViewList != null) {
            for (int i = 0; i < filterViewList.size(); i++) {
                filterViewList.get(i).setAlertVisibility(filterList.get(i).isAlertState());
            }
        }
    }

    @Override
    public void readByte(byte[] buffer) {
        if (buffer.length < PROTOCOL_BUFFER_SIZE)
            return;
        if (sat != null)
            sat.readFromDevice(buffer);
    }

    @Override
    public byte[] writeByte(byte[] buffer) {
        if (buffer.length < PROTOCOL_BUFFER_SIZE)
            return null;
        if (sat != null)
            sat.writeToDevice(buffer);
        return buffer;
    }

    @Override
    public void writeConfigFile(OutputStream out) {
        writeConfigBytes(out, FILE_HEADER, writeByte(new byte[PROTOCOL_BUFFER_SIZE]));
    }

    /**
     * A wrong header or token count leaves the data unchanged.
     */
    @Override
    public void readConfigFile(InputStream is) {
        byte[] buffer = readConfigBytes(is, FILE_HEADER, PROTOCOL_BUFFER_SIZE);
        if (buffer != null)
            readByte(buffer);
    }

    @Override
    public void createPdfFile(OutputStream os, Context context, String customer, String fitter, String site, String notes) {
        LemPdfPage.createFilterPdf(this, os, context, customer, fitter, site, notes);
    }
}
