package it.evnebex.lemconfig.event;

/**
 * Data for the device, posted by a device screen and handled by UsbService. The data is sent in
 * 64-byte packets, then stepNumber 64-byte packets are read back and returned in a ReceiveEvent
 * with the same mode.
 */
public class SendEvent {
    private byte[] data;
    private int mode;
    private int stepNumber;
    private boolean dsp;

    public SendEvent(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    // Number of packets to read back after sending
    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }

    public int getStepNumber() {
        return stepNumber;
    }

    // Marks a frame of a DSP device
    public void setDSP() {
        this.dsp = true;
    }

    public boolean isDSP() {
        return dsp;
    }
}
