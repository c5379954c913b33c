/*
 * Models one SAT-IF output port whose attenuation and slope are picked from lists of allowed
 * values built at construction, with each selection held as an index into its list. getCfgToSend
 * encodes the two selected values as two bytes, the slope offset by 0x80 and then the attenuation.
 * readCfgFromDevice turns those bytes back into indexes and falls back to index 0 for any value
 * not in a list. Equality and hashing use only the name, which is derived from id.
 */
package it.evnebex.lemconfig.model;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class OutputSatIf
{
	private int id;
	private String name;
	public ArrayList<Integer> listAttenuation = new ArrayList<Integer>();
	private int maxAttenuation;
	private int minAttenuation;
	private int stepAttenuation;
	private int currentAttenuationId;
	private final int attenuationIdDefault;
	public ArrayList<Integer> listSlope = new ArrayList<Integer>();
	private int maxSlope;
	private int minSlope;
	private int stepSlope;
	private int currentSlopeId;
	private final int slopeIdDefault;
	
	public OutputSatIf(int id, int maxAttenuation, int minAttenuation, int stepAttenuation, int attenuationId, int maxSlope, int minSlope, int stepSlope, int slopeId) {
		this.id = id;
		// The display name is one-based, so id 0 gives "OUT1".
		this.name = "OUT" + (this.id + 1);
		this.maxAttenuation = maxAttenuation;
		this.minAttenuation = minAttenuation;
		this.stepAttenuation = stepAttenuation;
		// Example: min 0, max 20, step 5 yields [0, 5, 10, 15, 20]. The step must be positive or
		// the loop never ends, and a min above the max yields an empty list.
		int i = minAttenuation;
		while(i <= this.maxAttenuation){
			this.listAttenuation.add(i);
			i += this.stepAttenuation;
		}
		// attenuationId is an index into listAttenuation, not a value, and it is not range-checked
		// here, so an out-of-range index fails later in getAttenuationValue.
		this.currentAttenuationId = attenuationId;
		this.attenuationIdDefault = attenuationId;
		this.maxSlope = maxSlope;
		this.minSlope = minSlope;
		this.stepSlope = stepSlope;
		i = minSlope;
		while(i <= this.maxSlope){
			listSlope.add(i);
			i += this.stepSlope;
		}
		this.currentSlopeId = slopeId;
		this.slopeIdDefault = slopeId;
	}

	public int getAttenuation(){
		return this.currentAttenuationId;
	}
	
	public int getAttenuationValue(){
		return this.listAttenuation.get(this.currentAttenuationId);
	}
	
	public void setAttenuationId(int attenuationId){
		this.currentAttenuationId = attenuationId;
	}

	public void setAttenuationIdFromValue(int attenuation){
		int index = this.listAttenuation.indexOf(attenuation);
		// A value that is not in the list selects index 0.
		this.currentAttenuationId = (index != -1) ? index : 0;
	}

	public int getSlope(){
		return this.currentSlopeId;
	}
	
	public int getSlopeValue(){
		return this.listSlope.get(this.currentSlopeId);
	}
	
	public void setSlopeId(int slope){
		this.currentSlopeId = slope;
	}
	
	public void setSlopeIdFromValue(int slope){
		int index = this.listSlope.indexOf(slope);
		this.currentSlopeId = (index != -1) ? index : 0;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public ArrayList<Integer> getAttenuationList(){
		return listAttenuation;
	}
	
	public ArrayList<Integer> getSlopeList(){
		return listSlope;
	}
	
	public void reset() {
		this.currentAttenuationId = this.attenuationIdDefault;
		this.currentSlopeId = this.slopeIdDefault;
	}
	
	public byte[] getCfgToSend() {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		outputStream.reset();
		// Example: a slope of -2 is sent as 126 (0x7E), and readCfgFromDevice turns 126 back into
		// -2.
		outputStream.write((byte)(getSlopeValue() + 0x80));
		outputStream.write((byte)getAttenuationValue());
		return outputStream.toByteArray();
	}
	
	public void readCfgFromDevice(byte[] cfgArray) {
		int slope = cfgArray[0]&0xff;
		slope -= 0x80;
		this.setSlopeIdFromValue(slope);
		// The byte is passed without masking, so values of 0x80 and above arrive negative; they
		// match only a negative list entry and otherwise select index 0.
		this.setAttenuationIdFromValue(cfgArray[1]);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OutputSatIf other = (OutputSatIf) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}
}
