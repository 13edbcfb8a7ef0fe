/*
 * Has no screen of its own: it opens the expert picker for the group in the "data" extra. When ids
 * come back, it sends them to the server and closes, setting RESULT_OK only on status "0". Every
 * other outcome closes it with no result set.
 */
package com.ralreno.yiwen.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.ui.expert.SelectExpertOrgTreeActivity;

import java.util.ArrayList;

/**
 * 添加专家 to the group of the "data" extra: the experts are picked in the org tree
 * ({@link SelectExpertOrgTreeActivity}) and added to the group; RESULT_OK once they are.
 */
public class ExpertFindTreeActivity extends BaseActivity {

    private static final int PICK_EXPERTS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, so a recreated activity does not open a second picker while the
        // first result is still due.
        if (savedInstanceState == null) {
            Intent pick = new Intent(this, SelectExpertOrgTreeActivity.class);
            pick.putExtra("previewPage", getIntent().getStringExtra("previewPage"));
            pick.putExtra("GroupId", getIntent().getStringExtra("data"));
            startActivityForResult(pick, PICK_EXPERTS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> ids = data == null ? null : data.getStringArrayListExtra("expertIds");
        // A cancelled pick, another request code or an empty id list ends here without a result,
        // which the caller receives as RESULT_CANCELED.
        if (requestCode != PICK_EXPERTS || resultCode != RESULT_OK || ids == null || ids.isEmpty()) {
            finish();
            return;
        }
        // The ids go as one comma-joined string; for example, ["a1", "b2"] becomes "a1,b2".
        new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
            @Override
            public void finish(final NetInterfaceStatusDataStruct result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("0".equals(result.getStatus())) {
                            setResult(RESULT_OK);
                        } else {
                            // A failure shows the server message, or the fixed text when that is
                            // empty, and the screen still closes.
                            toastToMessage(TextUtils.isEmpty(result.getMessage()) ? "添加失败" : result.getMessage());
                        }
                        // Qualified because inside the listener an unqualified finish() would
                        // resolve to the listener's finish(result), not the activity's.
                        ExpertFindTreeActivity.this.finish();
                    }
                });
            }
        }).addExpertToGroup(getIntent().getStringExtra("data"), TextUtils.join(",", ids));
    }
}
