package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.FileDownLoadUtils;
import com.ralreno.yiwen.widget.ImageShowViewPager;
import com.ralreno.yiwen.widget.TouchImageView;

import java.util.ArrayList;

/**
 * Pager of pictures, one page an image: a server url, or a local path ("file:///" allowed).
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<String> imgsUrl;

	public ImagePagerAdapter(Context context, ArrayList<String> imgsUrl) {
		this.context = context;
		this.imgsUrl = imgsUrl;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView imageView = new TouchImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String url = imgsUrl.get(position);
		// Only the "http:" and "https:" prefixes count as remote, and everything else is treated
		// as a file path.
		if (url.startsWith("http:") || url.startsWith("https:")) {
			url = FileDownLoadUtils.getDownLoadUrl(Api.File_Token, url);
		} else {
			url = url.replace("file:///", "/");
		}
		Glide.with(context).load(url).into(imageView);
		container.addView(imageView);
		// The page view itself serves as the key object, which isViewFromObject checks by
		// identity.
		return imageView;
	}

	/** The shown page is the one the image pager lets zoom and pan. */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The cast holds because instantiateItem always returns a TouchImageView.
		if (container instanceof ImageShowViewPager) {
			((ImageShowViewPager) container).mCurrentView = (TouchImageView) object;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return imgsUrl.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
