/*
 * Supplies a drop-down filter menu with one tab per ResultBean. Each tab opens a two-column list:
 * the left column holds that tab's ListBeanX entries, and the right column shows the children of
 * the tapped left entry. Every selection is written into the shared FilterUrl singleton (left and
 * right names and ids, position and title) before the chosen bean and tab index are passed to the
 * OnFilterDoneListener. Tabs and left entries without children finish the filter at once instead
 * of waiting for a right-column pick.
 */
package com.ralreno.yiwen.ui.expert.dropview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.ui.expert.dropview.ClassifyListBean.ListBean;
import com.ralreno.yiwen.ui.expert.dropview.ClassifyListBean.ListBeanX;
import com.ralreno.yiwen.ui.expert.dropview.ClassifyListBean.ResultBean;

import java.util.ArrayList;
import java.util.List;


public class DropMenuAdapter implements MenuAdapter {

    private final Context mContext;

    /**
     * Tab source list, read on demand for the menu count, titles, ids and each tab's left list, so
     * it must not be null and every position passed in must be below its size.
     */
    private List<ResultBean> resultBeans ;

    /**
     * May be null, in which case onFilterDone drops results without notifying anyone.
     */
    private OnFilterDoneListener onFilterDoneListener;

    public DropMenuAdapter(Context context,List<ResultBean> data, OnFilterDoneListener filterDoneListener) {
        this.mContext = context;
        this.resultBeans=data;
        this.onFilterDoneListener=filterDoneListener;
    }


    @Override
    public int getMenuCount() {
        return resultBeans.size();
    }

    @Override
    public String getMenuTitle(int position) {
        // Title and id both come from the ResultBean at the same index, so a tab's label and id
        // stay aligned.
        return resultBeans.get(position).getNode_name();
    }

    @Override
    public String getMenuId(int position) {
        return resultBeans.get(position).getId();
    }

    @Override
    public int getBottomMargin(int position) {
        // The tab at index 3 gets no bottom margin; every other tab reserves 140 dp converted to
        // pixels, e.g. 420 px at density 3.
        if (position == 3) {
            return 0;
        }
        return UIUtil.dp(mContext, 140);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // A fresh two-column view is built on each call, and nothing is cached per tab.
        return createDoubleListView(position);
    }

    @Override
    public void OnSelectedTitle(int tabPosition) {
        // Only tabs whose sub-list is null or empty react to a header tap; tabs with entries do
        // nothing here and leave the choice to their drop-down.
        if (resultBeans.get(tabPosition).getList()==null||resultBeans.get(tabPosition).getList().size()==0){

            // A tab without sub-items clears the current selection and reports the tab itself
            FilterUrl.
            instance().

            doubleListLeft = "";
                    FilterUrl.instance().

            selectLeftId = "";
                    FilterUrl.instance().

            selectRightId = "";
                    FilterUrl.instance().

            doubleListRight = "";
            // The ResultBean itself is reported, with the tab index as the position.
            onFilterDone(resultBeans.get(tabPosition), tabPosition);

        }

    }

    private View createDoubleListView(final int position) {
        // Both adapters start with no data; setLeftList and setRightList fill them after the
        // listeners are attached.
        DoubleListView<ListBeanX, ListBean> view = new DoubleListView<ListBeanX, ListBean>(mContext)
                .leftAdapter(new SimpleTextAdapter<ListBeanX>(null, mContext) {
                    @Override
                    public String provideText(ListBeanX item) {
                        return item.getNode_name();
                    }
                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        // Left rows indent 44 dp against 30 dp for right rows, and both use 15 dp
                        // top and bottom padding.
                        int paddingB = UIUtil.dp(mContext, 44);
                        int paddingC = UIUtil.dp(mContext, 15);
                        checkedTextView.setPadding(paddingB, paddingC, 0, paddingC);
                    }
                })
                .rightAdapter(new SimpleTextAdapter<ListBean>(null, mContext) {
                    @Override
                    public String provideText(ListBean item) {
                        return item.getNode_name();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int paddingB = UIUtil.dp(mContext, 30);
                        int paddingC = UIUtil.dp(mContext, 15);
                        checkedTextView.setPadding(paddingB, paddingC, 0, paddingC);

                        // White right-column rows stand apart from the left column's light
                        // background set below.
                        checkedTextView.setBackgroundResource(android.R.color.white);
                    }
                })
                .onLeftItemClickListener(new DoubleListView.OnLeftItemClickListener<ListBeanX, ListBean>() {
                    @Override
                    public List<ListBean> provideRightList(ListBeanX item, int itemPosition) {
                        // Whatever this method returns becomes the right column's contents, so a
                        // childless entry yields a null or empty right list.
                        List<ListBean> children = item.getList();
                        if(children != null && children.size() > 0){

                            // Picking a left entry clears the right-side name and id, so a child
                            // choice made under another entry is not kept.
                            FilterUrl.
                              instance()

                              .doubleListLeft = item.getNode_name();


                            FilterUrl.instance()

                                    .selectLeftId = item.getId();
                            FilterUrl.instance()

                                    .selectRightId = "";
                            FilterUrl.instance()

                                    .doubleListRight="";
                            // Every pick from these lists sets position to 1 and positionTitle to
                            // the picked name.
                            FilterUrl.instance().
                                    position = 1;
                            FilterUrl.instance()
                                    .positionTitle = item.getNode_name();

                        }else {

                            // A left item without children completes the filter on its own
                            FilterUrl.
                                    instance()

                                    .doubleListLeft = item.getNode_name();


                            FilterUrl.instance()

                                    .selectLeftId = item.getId();
                            FilterUrl.instance()

                                    .selectRightId = "";
                            FilterUrl.instance()

                                    .doubleListRight="";
                            FilterUrl.instance().
                                    position = 1;
                            FilterUrl.instance()
                                    .positionTitle = item.getNode_name();
                            // Reports the ListBeanX together with the enclosing tab index, not
                            // itemPosition.
                            onFilterDone(item, position);

                        }
                        return children;
                    }
                })
                .onRightItemClickListener(new DoubleListView.OnRightItemClickListener<ListBeanX, ListBean>() {
                    @Override
                    public void onRightItemClick(ListBeanX item, ListBean secondItem)
                    {
                        // A right-column pick records both levels, so selectLeftId and
                        // selectRightId together identify the parent entry and its child.
                        FilterUrl.
                                instance()

                                .doubleListLeft = item.getNode_name();
                        FilterUrl.instance()

                                .doubleListRight = secondItem.getNode_name();
                        FilterUrl.instance()

                                .selectLeftId = item.getId();
                        FilterUrl.instance()

                                .selectRightId =secondItem. getId();
                        FilterUrl.instance().
                                position = 1;
                        // Here positionTitle takes the child's name rather than the parent's.
                        FilterUrl.instance()

                                .positionTitle = secondItem.getNode_name();
                        onFilterDone(secondItem, position);
                    }
                });
        // Initial state has the first left entry checked and its children on the right; when the
        // tab has no entries, both columns start empty, the right one through the new ArrayList.
        List<ListBeanX> list = resultBeans.get(position).getList();
        List<ListBean> given_list = new ArrayList();
       if(list!=null&&list.size()>0){
           given_list=list.get(0).getList();
       }
        view.setLeftList(list, 0);
        view.setRightList(given_list, 0);
        view.getLeftListView().setBackgroundColor(mContext.getResources().getColor(R.color.b_c_fafafa));
        return view;
    }

    /**
     * Generic so that ResultBean, ListBeanX and ListBean can all pass through the one callback.
     */
    private <T>void onFilterDone(T data, int position) {
        if (onFilterDoneListener != null) {
            onFilterDoneListener.onFilterDone(data, position);
        }
    }
}
