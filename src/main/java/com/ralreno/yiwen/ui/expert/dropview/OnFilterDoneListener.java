/*
 * Callback that receives the chosen filter value of type T together with its position.
 */
package com.ralreno.yiwen.ui.expert.dropview;

public interface OnFilterDoneListener<T> {
    void onFilterDone(T object, int position);
}
