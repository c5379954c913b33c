package it.evnebex.lemconfig.model;

import java.util.ArrayList;

/**
 * One category of devices.json: its id, name and the parallel lists of product ids and names.
 */
public class Category {
    private int id;
    private String name;
    private ArrayList<Integer> deviceIdList;
    private ArrayList<String> deviceNameList;

    public Category(int id, String name, ArrayList<Integer> deviceIdList, ArrayList<String> deviceNameList) {
        this.id = id;
        this.name = name;
        this.deviceIdList = deviceIdList;
        this.deviceNameList = deviceNameList;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Integer> getDeviceIdList() {
        return deviceIdList;
    }

    public ArrayList<String> getDeviceNameList() {
        return deviceNameList;
    }
}
