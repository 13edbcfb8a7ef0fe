/*
 * Shows two side-by-side single-choice lists, where the right one depends on the item picked on
 * the left. A left tap stores the tapped item in leftItem, asks the left listener for the matching
 * right items and shows them with no row checked. A right tap hands the stored left item and the
 * tapped right item to the right listener. leftItem is the only state the two taps share, so the
 * right callback reports the last left item chosen by tap or by setLeftList. Both adapters must be
 * given before any list is set or tapped.
 */
package com.ralreno.yiwen.ui.expert.dropview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

/**
 * Two lists side by side: a tap on the left asks the listener for that item's right list, which
 * is shown (or hidden when empty); a tap on the right reports both items.
 */
public class DoubleListView<L, R> extends LinearLayout {

    private final ListView leftList;
    private final ListView rightList;
    private SimpleTextAdapter<L> leftAdapter;
    private SimpleTextAdapter<R> rightAdapter;
    private OnLeftItemClickListener<L, R> onLeftItemClickListener;
    private OnRightItemClickListener<L, R> onRightItemClickListener;
    /**
     * Null until the first left tap or a setLeftList with a valid position; a right tap before
     * that reports null as the left item.
     */
    private L leftItem;

    public DoubleListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        leftList = new ListView(context);
        rightList = new ListView(context);
        leftList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        rightList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Width 0 with weight 1 gives each list half the row; when the right list is GONE, the
        // left one takes the full width.
        addView(leftList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(rightList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored even when no left listener is set, so a later right tap still reports
                // this item.
                leftItem = leftAdapter.getItem(position);
                if (onLeftItemClickListener != null) {
                    // -1 is out of range, so the new right list starts with no checked row.
                    setRightList(onLeftItemClickListener.provideRightList(leftItem, position), -1);
                }
            }
        });
        rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onRightItemClickListener != null) {
                    onRightItemClickListener.onRightItemClick(leftItem, rightAdapter.getItem(position));
                }
            }
        });
    }

    public DoubleListView<L, R> leftAdapter(SimpleTextAdapter<L> adapter) {
        leftAdapter = adapter;
        leftList.setAdapter(adapter);
        return this;
    }

    public DoubleListView<L, R> rightAdapter(SimpleTextAdapter<R> adapter) {
        rightAdapter = adapter;
        rightList.setAdapter(adapter);
        return this;
    }

    public DoubleListView<L, R> onLeftItemClickListener(OnLeftItemClickListener<L, R> listener) {
        onLeftItemClickListener = listener;
        return this;
    }

    public DoubleListView<L, R> onRightItemClickListener(OnRightItemClickListener<L, R> listener) {
        onRightItemClickListener = listener;
        return this;
    }

    public void setLeftList(List<L> list, int checkedPosition) {
        leftAdapter.setList(list);
        // A position outside the list, for example 5 for a 3-item list or -1, only replaces the
        // rows: nothing is checked and leftItem keeps its earlier value.
        if (list != null && checkedPosition >= 0 && checkedPosition < list.size()) {
            leftItem = list.get(checkedPosition);
            leftList.setItemChecked(checkedPosition, true);
        }
    }

    public void setRightList(List<R> list, int checkedPosition) {
        // Choices are cleared before the new rows arrive, so a check from the previous right list
        // does not carry over to the same position in the new one.
        rightList.clearChoices();
        rightAdapter.setList(list);
        // A null or empty list hides the right pane.
        rightList.setVisibility(list == null || list.isEmpty() ? GONE : VISIBLE);
        if (list != null && checkedPosition >= 0 && checkedPosition < list.size()) {
            rightList.setItemChecked(checkedPosition, true);
        }
    }

    public ListView getLeftListView() {
        return leftList;
    }

    public interface OnLeftItemClickListener<L, R> {
        List<R> provideRightList(L item, int position);
    }

    public interface OnRightItemClickListener<L, R> {
        void onRightItemClick(L item, R rightItem);
    }
}
