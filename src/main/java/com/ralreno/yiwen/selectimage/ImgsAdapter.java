/*
 * Shows a grid of images from one folder, optionally preceded by a camera tile, and reports taps
 * to a listener supplied by the caller. getView keeps one inflated view per position in holderlist
 * instead of recycling convertView. It fills each ImageView either from the bitmaps cache or by
 * asking Util2 to load the file under mDirPath, and the load's callback stores the result back
 * into bitmaps. In "init" mode every adapter position is shifted by one against data, so position
 * p shows data item p-1 and its listeners report p-1.
 */
package com.ralreno.yiwen.selectimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreno.core.util.Options;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.callback.ImgCallBack;
import com.ralreno.yiwen.utils.Util2;

import java.util.ArrayList;
import java.util.List;

public class ImgsAdapter extends BaseAdapter {

    /**
     * Highest position inflated so far; positions at or below it are served from holderlist, which
     * holds one view for each position up to it.
     */
    private int index = -1;
    Context context;

    List<String> data;

    /**
     * Item views indexed by adapter position, each tagged with its Holder; this class only appends
     * to the list and never clears it.
     */
    List<View> holderlist;
    /**
     * Decoded bitmaps indexed by data position, not adapter position, and sized to data when the
     * adapter is built; a null entry means that image still has to be loaded.
     */
    public Bitmap[] bitmaps;
    OnItemClickClass onItemClickClass;
    /**
     * When this equals "init", an extra camera tile takes adapter position 0.
     */
    private String init;
    Util2 mUtil2;
    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    


    private String mDirPath;

    private Button finish;
    public ImgsAdapter(Context context, List<String> data,OnItemClickClass listener,
                       String mDirPath,Button finish,String init) {
        this.context = context;
        this.data = data;
        this.mDirPath = mDirPath;
        this.finish=finish;
        this.init=init;
        this.onItemClickClass=listener;
        bitmaps = new Bitmap[data.size()];
        options = Options.getListOptions();
        mUtil2 = new Util2(context);
        holderlist=new ArrayList<View>();
    }

    /**
     * With the camera tile, 10 images give a count of 11; without it, the count is 10.
     */
    @Override
    public int getCount() {
    	if(init.equals("init"))
        return data.size()+1;
    	else
    		return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Changes the threshold that getView uses to choose between reusing a view from holderlist and
     * inflating a new one; holderlist itself is left as it is.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Each position's view is inflated once and then reused from holderlist
        if(position==index||position<index){
        	holder =(Holder) holderlist.get(position).getTag();
        	convertView=holderlist.get(position);
        }else{
        	// Example: with index -1 and a first call for position 3, the loop adds placeholder
        	// views for 0, 1 and 2, the new view is appended at slot 3, and a later call for
        	// position 1 is served from holderlist.
        	this.index=position;
        	// Positions skipped by a jump get their own views so holderlist stays indexed by position.
        	while(holderlist.size()<position){
        		holderlist.add(inflateItem());
        	}
        	
        	convertView = LayoutInflater.from(context).inflate(
        			R.layout.imgsitem, null);
        	holder = new Holder();
        	holder.imageView = (ImageView) convertView
        			.findViewById(R.id.iv_itemImage);
        	holder.checkBox = (ImageButton) convertView.findViewById(R.id.id_item_select);
        	convertView.setTag(holder);
        	holderlist.add(convertView);
        }

        if("init".equals(init)){
        	if(position==0){
	        	// Position 0 shows the camera drawable as its background and hides the selection
	        	// button.
	        	holder.imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.camera));
	        	holder.checkBox.setVisibility(View.GONE);
	        }else{
	        	// Adapter position p maps to data index p-1, so position 5 loads data.get(4); on a
	        	// cache miss an asynchronous load starts, and its callback fills bitmaps[4].
	        	if(bitmaps[position-1]==null){
        			mUtil2.imgExcute(holder.imageView,new ImgClallBackLisner(position-1),mDirPath + "/" + data.get(position-1));
		        	
	        	}else{
	        		holder.imageView.setImageBitmap(bitmaps[position-1]);
	        	}
	        }
        }else{
        	// Without the camera tile, adapter and data positions match.
        	if(bitmaps[position]==null){
    			mUtil2.imgExcute(holder.imageView,new ImgClallBackLisner(position),mDirPath + "/" + data.get(position));
	        	
        	}else{
        		holder.imageView.setImageBitmap(bitmaps[position]);
        	}
        }

        if("init".equals(init)){
        	// The camera tile gets no selection listener, and a tap on its image reports position
        	// -1 to the listener.
        	if (position != 0){
                holder.checkBox.setOnClickListener(new OnPhotoClick(
                        position-1, holder.checkBox, holder.imageView, finish));
        	}
           holder.imageView.setOnClickListener(new OnPhotoClick(
                   position-1, holder.checkBox, holder.imageView, finish));
        }else{
            holder.checkBox.setOnClickListener(new OnPhotoClick(
                    position, holder.checkBox, holder.imageView, finish));
           holder.imageView.setOnClickListener(new OnPhotoClick(
                   position, holder.checkBox, holder.imageView, finish));
        }
        return convertView;
    }

    /**
     * Binds a tapped item's data index and views to the listener; the constructor's finish
     * argument is not stored, and onClick passes the adapter's own finish button instead.
     */
    class OnPhotoClick implements View.OnClickListener {

        int position;

        ImageButton checkBox;

        ImageView imageView;

        public OnPhotoClick(int position, ImageButton checkBox,
                            ImageView imageView,Button finish) {
            this.position = position;
            this.checkBox = checkBox;
            this.imageView = imageView;
        }

        public void onClick(View v) {
            // The callback is skipped when either data or the listener is null.
            if (data != null) {
                if (onItemClickClass != null) {
                    onItemClickClass.OnItemClick(v, position, checkBox,
                            imageView, finish);
                }
            }
        }
    }

    public interface OnItemClickClass {
        public void OnItemClick(View v, int Position, ImageButton checkbox,
                                ImageView imageView,Button finish);
    }

    /**
     * Cached lookups of an item's image and selection button, stored as the view's tag.
     */
    class Holder {
        ImageView imageView;
        ImageButton checkBox;
    }

    /**
     * Inflates the item layout and tags it with a Holder wired the same way as in getView, so
     * placeholder views work when their position is later served from holderlist.
     */
    private View inflateItem() {
        View view = LayoutInflater.from(context).inflate(R.layout.imgsitem, null);
        Holder h = new Holder();
        h.imageView = (ImageView) view.findViewById(R.id.iv_itemImage);
        h.checkBox = (ImageButton) view.findViewById(R.id.id_item_select);
        view.setTag(h);
        return view;
    }
    /**
     * Remembers which data index a load was for; when Util2 delivers the bitmap, it caches it in
     * bitmaps[num] so later getView calls skip the load, and shows it in the ImageView passed
     * back.
     */
    public class ImgClallBackLisner implements ImgCallBack{
    	int num;
    	public ImgClallBackLisner(int num){
    		this.num=num;
    	}

    	@Override
    	public void resultImgCall(ImageView img, Bitmap d, String url) {
    		bitmaps[num]=d;
    		img.setImageBitmap(d);
    	}
    }
}
