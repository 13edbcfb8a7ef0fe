package com.ralreno.yiwen.ui.expert.dropview;

/**
 * The choice made in the drop-down menu: the second and third level names and ids, the tab and
 * the title shown for it.
 */
public class FilterUrl {

    private static final FilterUrl INSTANCE = new FilterUrl();

    public String doubleListLeft = "";
    public String doubleListRight = "";
    public String selectLeftId = "";
    public String selectRightId = "";
    public int position;
    public String positionTitle = "";

    public static FilterUrl instance() {
        return INSTANCE;
    }
}
