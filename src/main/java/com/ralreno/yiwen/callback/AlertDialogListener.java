/*
 * Two no-argument callbacks named for right and left clicks; implementers must define both.
 */
package com.ralreno.yiwen.callback;

public interface AlertDialogListener {
    public void rightClick();

    public void leftClick();

}
