/*
 * Plain holder of device description fields: version numbers as byte pairs, algorithm capability
 * ints, buffer size limits, free and total space, label, serial, issuer and manufacturer strings,
 * reserved bytes and rv.
 */
package com.quanorex.softkey;

public class ObjOutDevInfo {
    public byte majorVersion;
    public byte minorVersion;
    public int devAuthAlgId;
    public byte majorFirmwareVersion;
    public byte minorFirmwareVersion;
    public int algAsymCap;
    public int algSymCap;
    public int algHashCap;
    public int maxECCBufferSize;
    public int maxBufferSize;
    public String label;
    public String serialNumber;
    public byte majorHWVersion;
    public byte minorHWVersion;
    public int freeSpace;
    public int totalSpace;
    public String issuer;
    public byte[] reserved;
    public String manufacturer;
    public int rv;
}
