/*
 * Posted sticky by UsbService when a device is opened or closed, carrying the product id and the
 * state code.
 */
package it.evnebex.lemconfig.event;

/**
 * USB state of a device: stateDevice 0 = attached, 1 = detached.
 */
public class DeviceEvent {
    private int idProduct;
    private int stateDevice;

    public DeviceEvent(int idProduct, int stateDevice) {
        this.idProduct = idProduct;
        this.stateDevice = stateDevice;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public int getStateDevice() {
        return stateDevice;
    }
}
