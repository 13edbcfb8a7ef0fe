/*
 * Plain stand-in for the ID-card recogniser SDK (a native camera-frame recogniser that can't be
 * had here): only the members the app calls. It finds no card in any frame.
 */
package com.mobilevision.idcardrecog;

public class LibIDCard {
    /** Returns 1: ready for frames of this size. */
    public static int cardInit(int width, int height) {
        return 1;
    }

    /** Returns 0: no card in the frame (1 would be a card read, 2 a card out of focus). */
    public static int cardProcess(byte[] frame, IDCardInfo info, boolean[] edges) {
        return 0;
    }

    public static void cardRelease() {
    }
}
