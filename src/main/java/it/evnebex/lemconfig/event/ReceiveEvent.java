package it.evnebex.lemconfig.event;

/**
 * Packets read back from the device after a SendEvent, concatenated; mode echoes the SendEvent.
 */
public class ReceiveEvent {
    private byte[] data;
    private int mode;

    public ReceiveEvent(byte[] data, int mode) {
        this.data = data;
        this.mode = mode;
    }

    public byte[] getData() {
        return data;
    }

    public int getMode() {
        return mode;
    }
}
