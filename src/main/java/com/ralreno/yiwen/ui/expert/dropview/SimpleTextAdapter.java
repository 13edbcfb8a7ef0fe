/*
 * Adapts a replaceable list to rows of FilterCheckedTextView, reusing recycled rows and taking
 * each row's text from the subclass's provideText; initCheckedTextView is the hook for styling a
 * row once, when it is first made.
 */
package com.ralreno.yiwen.ui.expert.dropview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list of items shown as checkable text rows; the subclass gives each item's text and styles
 * the rows.
 */
public abstract class SimpleTextAdapter<T> extends BaseAdapter {

    private List<T> list;
    private final Context context;

    public SimpleTextAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setList(List<T> list) {
        this.list = list;
        // Notifying makes the list view redraw with the new rows.
        notifyDataSetChanged();
    }

    public abstract String provideText(T t);

    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterCheckedTextView row;
        // A recycled row keeps the styling from initCheckedTextView, so only new rows go through
        // it; just the text is reset.
        if (convertView instanceof FilterCheckedTextView) {
            row = (FilterCheckedTextView) convertView;
        } else {
            row = new FilterCheckedTextView(context);
            initCheckedTextView(row);
        }
        row.setText(provideText(list.get(position)));
        return row;
    }
}
