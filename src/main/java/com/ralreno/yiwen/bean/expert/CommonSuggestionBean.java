/*
 * Holds one reply text with a select flag for the list that offers it.
 */
package com.ralreno.yiwen.bean.expert;

/**
 * A standard reply text offered when a question is closed.
 */
public class CommonSuggestionBean {

    /**
     * Write-only here: there is a setter but no getter for ID.
     */
    private String ID;
    private String CONTENT;
    private boolean select;

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
