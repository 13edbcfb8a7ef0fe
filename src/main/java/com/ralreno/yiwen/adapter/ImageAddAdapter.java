/*
 * Shows image cells for a list of image paths or URLs, plus, when addAlbum is set, one trailing
 * placeholder cell. A click on the placeholder reports "openAlbum" to the OnItemClickClass
 * callback, and a click on an image reports its list entry. Remote entries load through Glide with
 * a download URL built from Api.File_Token; local paths load through Util2.imgExcute, which
 * returns the bitmap to ImgClallBackLisner. The list is held by reference, so removeAllData and
 * addAllData change the caller's list in place.
 */
package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreno.core.util.Options;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.callback.ImgCallBack;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.FileDownLoadUtils;
import com.ralreno.yiwen.utils.Util2;

import java.util.ArrayList;

public class ImageAddAdapter  extends BaseAdapter {


    private Context context;
    private ArrayList<String> dataList = new ArrayList<String>();
    private String flag;
    private Util2 mUtil2;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private boolean addAlbum;
    private OnItemClickClass onItemClickClass;
    DisplayImageOptions options;

    public ImageAddAdapter(Context context,
                           OnItemClickClass onItemClickClass, ArrayList<String> dataList,
                           String flag, boolean addAlbum) {
        this.context = context;
        mUtil2 = new Util2(context);
        this.flag = flag;
        this.addAlbum = addAlbum;
        this.dataList = dataList;
        this.onItemClickClass = onItemClickClass;
        options = Options.getListOptions();
    }

    @Override
    public int getCount() {
        // The extra cell exists only with addAlbum; for example, 3 images give 4 cells, and
        // position 3, equal to the list size, is the placeholder.
        if (!addAlbum) {
            return dataList.size();
        } else {
            return dataList.size() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        // A fresh row is inflated when there is nothing to recycle, for the trailing placeholder
        // and whenever flag is "delete", so those rows never reuse a recycled holder.
        if (convertView == null || position == dataList.size()
                || dataList == null || "delete".equals(flag)) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.imgsitem, null);
            holder = new Holder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.iv_itemImage);
            holder.checkBox = (ImageButton) convertView
                    .findViewById(R.id.id_item_select);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (dataList != null && dataList.size() > 0) {

            if (dataList == null || position == dataList.size()) {
                if (addAlbum) {
                    holder.imageView.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.post_article_empty));

                    holder.imageView.setOnClickListener(new OnPhotoClick("openAlbum"));
                }
            } else {
                if (position < dataList.size()) {
                    String url = dataList.get(position);
                    if (url.indexOf("file:///") != -1) {
                        url = url.replace("file:///", "");
                    }
                    // An entry containing "http:" or "https:" anywhere counts as remote.
                    if (url.indexOf("http:") != -1 || url.indexOf("https:") != -1) {
                        Glide.with(context).load(FileDownLoadUtils.getDownLoadUrl(Api.File_Token, url)).into(holder.imageView);
                    } else {
                        mUtil2.imgExcute(holder.imageView, new ImgClallBackLisner(
                                position), url);
                    }

                    holder.imageView.setOnClickListener(new OnPhotoClick(dataList
                            .get(position)));
                }
            }
        } else {
            // With an empty list, the only cell is the placeholder, which appears when addAlbum is
            // set.
            if (addAlbum) {
                holder.imageView.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.post_article_empty));
                holder.imageView.setOnClickListener(new OnPhotoClick("openAlbum"));
            }
        }

        // The selection button is hidden in every cell.
        holder.checkBox.setVisibility(View.GONE);
        return convertView;
    }

    class Holder {
        public ImageView imageView;
        public ImageButton checkBox;
    }

    class OnPhotoClick implements View.OnClickListener {
        String url;

        public OnPhotoClick(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored when no callback was supplied.
            if (dataList != null && onItemClickClass != null) {
                onItemClickClass.OnItemClick(v, url);
            }
        }
    }

    public class ImgClallBackLisner implements ImgCallBack {
        int num;

        public ImgClallBackLisner(int num) {
            this.num = num;
        }

        @Override
        public void resultImgCall(ImageView imageView, Bitmap bitmap,
                                  String filename) {
            // The bitmap is set on the view passed back with the result.
            imageView.setImageBitmap(bitmap);
        }

    }

    public interface OnItemClickClass {
        public void OnItemClick(View v, String url);
    }

    /**
     * Clears the shared list in place without redrawing; callers must call notifyDataSetChanged.
     */
    public void removeAllData() {
        dataList.clear();
    }

    /**
     * Appends to the held list in place; the argument list itself is not kept.
     */
    public void addAllData(ArrayList<String> dataList) {
        this.dataList.addAll(dataList);
    }
}
