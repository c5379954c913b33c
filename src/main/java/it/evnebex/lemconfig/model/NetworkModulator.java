/*
 * Holds a modulator's network identity: a country, a transport stream ID, a network name, and
 * three identifiers (ONID, NID, PDSD) seeded from a three-value table per country. The country
 * moves to and from a configuration byte array at offset 11 as a code 0 to 4. Choosing a country
 * also swaps the channel array in the device's SettingModulator and refreshes its view through
 * lemDevice, so setLemDevice must run before setCurrentCountry or readFromDevice. The numeric
 * setters clamp their input to 1..0xFFFF.
 */
package it.evnebex.lemconfig.model;

import it.evnebex.lemconfig.R;

public class NetworkModulator {

	/**
	 * Each country array holds, in order, the starting ONID, NID and PDSD that setCurrentCountry
	 * copies into the current fields.
	 */
	public static int[] IT_VALUE = { 0x217c, 0x3001, 0x28 };
	public static int[] UK_VALUE = { 0x233a, 0x3002, 0x233a };
	public static int[] FR_VALUE = { 0x20fa, 0x20fa, 0x28 };
	public static int[] AU_VALUE = { 0x000a, 0x0064, 0x233a };
	public static int[] FI_VALUE = { 0x233a, 0x3002, 0x29 };

	private static int TSID = 101;
	private static String NETNAME = "LEMNET";
	private static int DEFAULT_COUNTRY = R.id.radioIT;

	private LemDeviceModulator lemDevice;

	private int currentCountry;
	private int currentTSID;
	private String currentNetName;
	private int[] currentCountryValue;

	private int currentONID;
	private int currentNID;
	private int currentPDSD;

	public NetworkModulator() {
		currentCountry = DEFAULT_COUNTRY;
		currentTSID = TSID;
		currentCountryValue = IT_VALUE;
		currentONID = currentCountryValue[0];
		currentNID = currentCountryValue[1];
		currentPDSD = currentCountryValue[2];
		currentNetName = NETNAME;
	}

	/**
	 * Restores the constructor's state without touching lemDevice or the channel array and without
	 * refreshing the view.
	 */
	public void reset() {
		currentCountry = DEFAULT_COUNTRY;
		currentTSID = TSID;
		currentCountryValue = IT_VALUE;
		currentONID = currentCountryValue[0];
		currentNID = currentCountryValue[1];
		currentPDSD = currentCountryValue[2];
		currentNetName = NETNAME;
	}
	
	public void readFromDevice(byte[] cfgArray) {
		// Masking with 0xff gives 0..255, and any code outside 0..4 leaves current at the Italian
		// default.
		int country = cfgArray[11]&0xff;
		int current = R.id.radioIT;
		switch (country) {
		case 0:
			current = R.id.radioIT;
			break;
		case 1:
			current = R.id.radioUK;
			break;
		case 2:
			current = R.id.radioFR;
			break;
		case 3:
			current = R.id.radioAU;
			break;
		case 4:
			current = R.id.radioFI;
			break;
		}
		// Goes through setCurrentCountry, so reading also replaces ONID, NID and PDSD from the
		// country table and refreshes the view.
		setCurrentCountry(current);
	}

	public void writeToDevice(byte[] cfgArray) {
		int country = getCurrentCountry();
		int cc = 0;
		switch (country) {
		case R.id.radioIT:
			cc = 0;
			break;
		case R.id.radioUK:
			cc = 1;
			break;
		case R.id.radioFR:
			cc = 2;
			break;
		case R.id.radioAU:
			cc = 3;
			break;
		case R.id.radioFI:
			cc = 4;
			break;
		}
		// A country id that matches no case writes code 0, the same as Italy.
		cfgArray[11] = (byte) cc;
	}

	public String getCurrentNetName() {
		return currentNetName;
	}

	public void setCurrentNetName(String netName) {
		this.currentNetName = netName;
	}

	public int getCurrentCountry() {
		return currentCountry;
	}

	public void setCurrentCountry(int currentCountry) {
		this.currentCountry = currentCountry;
		// The channel array is reset to CH_ARRAY on every call so that leaving Australia undoes
		// CH_AU_ARRAY; only the AU case overrides it.
		this.lemDevice.getmSetMod().setChArray(SettingModulator.CH_ARRAY);
		switch (currentCountry) {
		case R.id.radioIT:
			this.currentCountryValue = IT_VALUE;
			break;
		case R.id.radioUK:
			this.currentCountryValue = UK_VALUE;
			break;
		case R.id.radioFR:
			this.currentCountryValue = FR_VALUE;
			break;
		case R.id.radioAU:
			this.currentCountryValue = AU_VALUE;
			this.lemDevice.getmSetMod().setChArray(
					SettingModulator.CH_AU_ARRAY);
			break;
		case R.id.radioFI:
			this.currentCountryValue = FI_VALUE;
			break;
		}
		// These copies overwrite any ONID, NID or PDSD set by hand, and an id that matches no case
		// keeps the previous table.
		currentONID = currentCountryValue[0];
		currentNID = currentCountryValue[1];
		currentPDSD = currentCountryValue[2];
		this.lemDevice.getmSetModView().updateView();
	}

	public int getCurrentTSID() {
		return currentTSID;
	}

	public void setCurrentTSID(int currentTSID) {
		// Example: 0 becomes 1 and 70000 becomes 65535.
		if (currentTSID < 1) {
			currentTSID = 1;
		} else if (currentTSID > 0xFFFF) {
			currentTSID = 0xFFFF;
		}
		this.currentTSID = currentTSID;
	}

	public int[] getCurrentCountryValue() {
		return currentCountryValue;
	}

	public void setCurrentCountryValue(int[] currentCountryValue) {
		// Only the table reference changes; ONID, NID and PDSD keep their values until the next
		// setCurrentCountry.
		this.currentCountryValue = currentCountryValue;
	}

	public int getCurrentONID() {
		return currentONID;
	}

	public void setCurrentONID(int currentONID) {
		if (currentONID < 1) {
			currentONID = 1;
		} else if (currentONID > 0xFFFF) {
			currentONID = 0xFFFF;
		}
		this.currentONID = currentONID;
	}

	public int getCurrentNID() {
		return currentNID;
	}

	public void setCurrentNID(int currentNID) {
		if (currentNID < 1) {
			currentNID = 1;
		} else if (currentNID > 0xFFFF) {
			currentNID = 0xFFFF;
		}
		this.currentNID = currentNID;
	}

	public int getCurrentPDSD() {
		return currentPDSD;
	}

	public void setCurrentPDSD(int currentPDSD) {
		if (currentPDSD < 1) {
			currentPDSD = 1;
		} else if (currentPDSD > 0xFFFF) {
			currentPDSD = 0xFFFF;
		}
		this.currentPDSD = currentPDSD;
	}

	public void setLemDevice(LemDeviceModulator lemDevice) {
		this.lemDevice = lemDevice;
	}

}
