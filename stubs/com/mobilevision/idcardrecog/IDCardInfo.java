/*
 * Plain stand-in for the ID-card recogniser SDK (a native camera-frame recogniser that can't be
 * had here): only the members the app calls. It finds no card in any frame.
 */
package com.mobilevision.idcardrecog;

public class IDCardInfo {
    public byte[] bitmapData;
    public int bitmapLen;
    private String idNum = "";
    private String idName = "";
    private String idAddress = "";
    private String idNation = "";
    private String idSex = "";

    public IDCardInfo(int width, int height) {
        bitmapData = new byte[0];
    }

    public String getIdNum() { return idNum; }
    public String getIdNameStr() { return idName; }
    public String getIdAddressStr() { return idAddress; }
    public String getIdNationStr() { return idNation; }
    public String getIdSexStr() { return idSex; }
}
