/*
 * Single no-argument callback an implementer receives to refresh its list.
 */
package com.ralreno.yiwen.callback;

public interface UpdateListviewAfterSyncMessageListener {

    public void onUpdateListview();

}
