/*
 * Describes one file: name, size, read and write rights, plus rv.
 */
package com.quanorex.softkey;

public class ObjOutFileInfo {
    public int rv;
    public String fileName;
    public int fileSize;
    public int readRights;
    public int writeRights;
}
