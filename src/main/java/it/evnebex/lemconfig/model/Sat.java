/*
 * Models one satellite input with attenuation, slope, a band selection and a power supply switch,
 * copying these to and from a shared configuration byte array at offsets set per instance. Which
 * offsets are filled depends on the constructor, so a Sat should be used only with the read/write
 * pair that matches how it was built. The current values live in fields that reset restores to
 * their defaults. The list getters build value ranges from the min and max bounds.
 */
package it.evnebex.lemconfig.model;

import android.util.Log;

import java.util.ArrayList;

/**
 * The two constructors fill different byte offsets. attByte, supplyByte and bandByte serve
 * readFromDevice and writeToDevice, while attenByteNbr, slopeByteNbr, bandByteNbr and
 * supplyByteNbr serve readFromDSP and writeToDSP.
 */
public class Sat {

	private int id;
	/**
	 * Guards the supply byte in both write methods; when it is false, that byte is never written.
	 */
	boolean powerSupplySupport;
	boolean attenSupport;
	boolean supplySwitchSupport;
	boolean bandSupport;
	boolean slopeSupport;
	/**
	 * Set only by the second constructor; the first leaves this and the other Support flags false.
	 */
	boolean satSupport;
	private int minAttenuation;
	private int maxAttenuation;
	private int defaultAttenuation;
	private int currentAttenuation;
	private ArrayList<String> bandList; 
	private int defaultSatBandIndex;
	/**
	 * An index into bandList.
	 */
	private int currentSatBandIndex = 0;
	private int bandByteNbr;
	private int attenByteNbr;
	private int slopeByteNbr;
	private boolean isOut;
	boolean powerSupplyState;
	private int maxSlope;
	private int minSlope;
	private int defaultSlope;
	private int currentSlope;
	private int attByte;
	private int supplyByte;
	private int supplyByteNbr;
	private int bandByte;
	
	/**
	 * Only the device offsets are filled here. The attenuation, slope and band defaults are zero,
	 * the slope bounds stay zero, and the current values keep Java's zero defaults, so
	 * getSlopeList returns [0].
	 */
	public Sat(int id, boolean supply, int maxAtt, int minAtt, boolean isOut, ArrayList<String> bandList, int attByteNbr, int supplyByteNbr, int bandByteNbr)
	{
		Log.d("[SAT]", "constructor type 1 enter");
        this.id = id;
        this.powerSupplySupport = supply;
        this.maxAttenuation = maxAtt;
        this.minAttenuation = minAtt;
        this.bandList = bandList;
        this.isOut = isOut;
        this.attByte = attByteNbr;
        this.supplyByte = supplyByteNbr;
        this.bandByte = bandByteNbr;
        this.defaultSatBandIndex = 0;
        this.defaultAttenuation = 0;
        this.defaultSlope = 0;

		Log.d("[SAT]", "constructor type 1 exit");
	}
	
	/**
	 * powerSupplySupport mirrors supplySwitchSupport, and the current values start at their
	 * defaults.
	 */
	public Sat(int id, boolean satSupport, boolean  supplySwitchSupport, boolean attenSupport, int minAtt, int maxAtt, int defAtt, boolean slopeSupport, int minSlope, int maxSlope, int defSlope, boolean bandSupport, ArrayList<String> bandList, int defBandIndex, int supplyByteNbr, int bandByteNbr, int attByteNbr, int slopeByteNbr)
	{
		Log.d("[SAT]", "constructor type 2 enter");
        this.id = id;
        this.satSupport = satSupport;
        this.maxAttenuation = maxAtt;
        this.minAttenuation = minAtt;
        this.defaultAttenuation = defAtt;
        this.currentAttenuation = defAtt;
        this.maxSlope = maxSlope;
        this.minSlope = minSlope;
        this.defaultSlope = defSlope;
        this.currentSlope = defSlope;
        this.bandList = bandList;
        this.defaultSatBandIndex = defBandIndex;
        this.currentSatBandIndex = defBandIndex;
        this.bandByteNbr = bandByteNbr;
        this.attenByteNbr = attByteNbr;
        this.slopeByteNbr = slopeByteNbr;
        this.supplyByteNbr = supplyByteNbr;
        this.supplySwitchSupport = supplySwitchSupport;
        this.attenSupport = attenSupport;
        this.slopeSupport = slopeSupport;
        this.bandSupport = bandSupport;
        this.powerSupplySupport = supplySwitchSupport;

		Log.d("[SAT]", "[" + this.minAttenuation + "<" + this.currentAttenuation + "<" + this.maxAttenuation + "]-" + this.currentSlope + "-"+ this.currentSatBandIndex);
		Log.d("[SAT]", "constructor type 2 exit");
	}
	public int getAttenuation(){
		return currentAttenuation;
	}
	public void setAttenuation(int attenuation){
		this.currentAttenuation = attenuation;
	}
	public int getId() {
		return id;
	}
	public boolean isPowerSupplySupport() {
		return this.powerSupplySupport;
	}
	public boolean getPowerSupplyState() {
		return powerSupplyState;
	}
	public void setPowerSupplyState(boolean state) {
		this.powerSupplyState = state;
	}
	public int getMaxAttenuation() {
		return maxAttenuation;
	}
	public int getMinAttenuation() {
		return minAttenuation;
	}
	
	/**
	 * Builds a new list on each call, stepping by one from min to max inclusive; for example, min
	 * 0 and max 3 give [0, 1, 2, 3], and a min above the max gives an empty list.
	 */
	public ArrayList<Integer> getAttenuationList(){
		ArrayList <Integer>listAttenuation = new ArrayList <Integer> ();
		Log.d("[SAT ATTEN]", "Aggiungo elementi da " + this.minAttenuation + " a " + this.maxAttenuation);
		for(int i = this.minAttenuation; i <= this.maxAttenuation; i += 1){
			listAttenuation.add(i);
			Log.d("[SAT ATTEN]", "item(" + i + "): " + i);
		}
		return listAttenuation;
	}
	
	public ArrayList<String> getBandList(){
		for(int i = 0; i < this.bandList.size(); i += 1){
			Log.d("[SAT BAND]", "item(" + i + "): " + this.bandList.get(i));
		}
		// Returns the list given to the constructor itself, so changes made through it reach this
		// Sat.
		return bandList;
	}
	
	public boolean isOut() {
		return isOut;
	}
	
	public int getCurrentSatBandIndex() {
		return currentSatBandIndex;
	}
	
	public void setCurrentSatBandIndex(int currentSatBandIndex) {
		// Out-of-range indexes, negatives included, are ignored and the current index is kept;
		// with three bands, an index of 3 leaves it unchanged.
		if((currentSatBandIndex<bandList.size())&&(currentSatBandIndex>=0)){
	        this.currentSatBandIndex = currentSatBandIndex;
		}
	}

	public void readFromDevice(byte[] cfgArray) {
        // The byte is read signed, so 0xFF becomes -1.
        currentAttenuation = cfgArray[attByte];
        // Only exactly 0x01 counts as on; every other byte means off.
        if(cfgArray[supplyByte] == (byte)0x01){
        	powerSupplyState = true;
        }
        else{
        	powerSupplyState = false;
        }
        // Unlike readFromDSP, this assigns the band index directly, without the range check in
        // setCurrentSatBandIndex.
        currentSatBandIndex = cfgArray[bandByte];
	}
	
	public void writeToDevice(byte[] cfgArray) {
        // The cast keeps only the low eight bits of each value.
        cfgArray[attByte] = (byte)currentAttenuation;
        // Without supply support, the supply byte keeps whatever cfgArray already held.
        if(powerSupplySupport){
	        if(powerSupplyState){
	        	cfgArray[supplyByte] = (byte)0x01;
	        }
	        else{
	        	cfgArray[supplyByte] = (byte)0x00;        	
	        }
        }
        cfgArray[bandByte] = (byte)currentSatBandIndex;
	}
	
	public void reset() {
		// The supply is switched off on reset rather than restored, since no default supply state
		// is kept.
		powerSupplyState = false;
        currentSlope = defaultSlope;
		currentAttenuation = defaultAttenuation;
		currentSatBandIndex = defaultSatBandIndex;
	}
	public ArrayList<Integer> getSlopeList() {
		ArrayList <Integer>listSlope = new ArrayList <Integer> ();
		Log.d("[SAT SLOPE]", "Aggiungo elementi da " + this.minSlope + " a " + this.maxSlope);
		for(int i = this.minSlope; i <= this.maxSlope; i += 1){
			listSlope.add(i);
			Log.d("[SAT SLOPE]", "item(" + i + "): " + i);
		}
		return listSlope;
	}
	
	public int getSlope(){
		return currentSlope;
	}
	
	public void setSlope(int slope){
		this.currentSlope = slope;
	}
	public int getMaxSlope() {
		return this.maxSlope;
	}
	public int getMinSlope() {
		return this.minSlope;
	}
	public int getCurrentSlope() {
		return this.currentSlope;
	}	
	public int getDefaultAttenuation() {
		return this.defaultAttenuation;
	}	
	public int getDefaultSlope() {
		return this.defaultSlope;
	}	
	public int getDefaultSatBandIndex() {
		return this.defaultSatBandIndex;
	}
	
	public void readFromDSP(byte[] cfgArray) {
        // Attenuation and slope are stored signed and are not checked against their bounds, while
        // the band index goes through the range-checked setter.
        this.setAttenuation(cfgArray[this.attenByteNbr]);
        this.setSlope(cfgArray[this.slopeByteNbr]);
		this.setCurrentSatBandIndex(cfgArray[this.bandByteNbr]);
        // As in readFromDevice, only 0x01 means on.
        powerSupplyState = cfgArray[this.supplyByteNbr] == (byte)0x01;
	}
	public void writeToDSP(byte[] cfgArray) {
        cfgArray[this.attenByteNbr] = (byte)this.currentAttenuation;
        cfgArray[this.slopeByteNbr] = (byte)this.currentSlope;
        cfgArray[this.bandByteNbr] = (byte)this.currentSatBandIndex;
        if(powerSupplySupport){
        	cfgArray[this.supplyByteNbr] = (byte)(powerSupplyState ? 0x01 : 0x00);
        }
	}
}
