// Stand-in for the freight-location SDK's com.hdgq.locationlib.entity.ShippingNoteInfo (not served by
// any registry here).
package com.hdgq.locationlib.entity;

public class ShippingNoteInfo {

    private String shippingNoteNumber;
    private String serialNumber;
    /** Milliseconds until the next report, filled in by LocationOpenApi.send. */
    private long interval;

    public String getShippingNoteNumber() {
        return shippingNoteNumber;
    }

    public void setShippingNoteNumber(String shippingNoteNumber) {
        this.shippingNoteNumber = shippingNoteNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
