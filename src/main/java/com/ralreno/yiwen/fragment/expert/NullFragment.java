/*
 * Supplies a fragment whose view is just the null_fragment layout, with no data or events of its
 * own.
 */
package com.ralreno.yiwen.fragment.expert;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreno.yiwen.R;

public class NullFragment extends Fragment {
    /**
     * Holds the activity this instance was created in.
     */
    private Context cc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cc=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.null_fragment, container, false);
    }

}
