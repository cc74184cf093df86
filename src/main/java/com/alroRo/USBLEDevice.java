/*
 * Carries one device's name, address, a write and a read byte-array identifier each with its
 * handle, one notification/indication byte and a BLEModel reference, all through plain getters and
 * setters with no validation; it implements Serializable with a fixed serialVersionUID.
 */
package com.alroRo;

import com.obrolix.BLEModel;

import java.io.Serializable;

public class USBLEDevice implements Serializable {
    /**
     * Java checks this id on deserialization and throws InvalidClassException on a mismatch, so
     * change it only when previously serialized instances must be rejected.
     */
    private static final long serialVersionUID = 3482498670857916231L;
    private String name;
    private byte[] address;
    //write
    private byte[] uuidWrite;
    private byte [] wirteHandle;
    //read
    private byte[] uuidRead;
    private byte [] readHanlde;
    //read notification or indication
    private byte NOTIFICATION_INDICATION;

    private BLEModel bleModel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getAddress() {
        return address;
    }

    /**
     * The array is kept by reference, not copied, so later writes to the caller's array change
     * this address; every byte-array setter here works the same way.
     */
    public void setAddress(byte[] address) {
        this.address = address;
    }

    public byte[] getUuidWrite() {
        return uuidWrite;
    }

    public void setUuidWrite(byte[] uuidWrite) {
        this.uuidWrite = uuidWrite;
    }

    public byte[] getWirteHandle() {
        return wirteHandle;
    }

    public void setWirteHandle(byte[] wirteHandle) {
        this.wirteHandle = wirteHandle;
    }

    public byte[] getUuidRead() {
        return uuidRead;
    }

    public void setUuidRead(byte[] uuidRead) {
        this.uuidRead = uuidRead;
    }

    public byte[] getReadHanlde() {
        return readHanlde;
    }

    public void setReadHanlde(byte[] readHanlde) {
        this.readHanlde = readHanlde;
    }

    public BLEModel getBleModel() {
        return bleModel;
    }

    public void setBleModel(BLEModel bleModel) {
        this.bleModel = bleModel;
    }

    public byte getNOTIFICATION_INDICATION() {
        return NOTIFICATION_INDICATION;
    }

    public void setNOTIFICATION_INDICATION(byte NOTIFICATION_INDICATION) {
        this.NOTIFICATION_INDICATION = NOTIFICATION_INDICATION;
    }
}
