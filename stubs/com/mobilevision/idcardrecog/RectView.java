/*
 * Plain stand-in for the ID-card recogniser SDK (a native camera-frame recogniser that can't be
 * had here): only the members the app calls. It finds no card in any frame.
 */
package com.mobilevision.idcardrecog;

import android.content.Context;
import android.view.View;

/** The frame guide over the camera preview; draws nothing here. */
public class RectView extends View {
    /** Which of the card's four edges were found in the last frame. */
    public boolean[] drawEdges = new boolean[4];

    public RectView(Context context, int width, int height) {
        super(context);
    }
}
