/*
 * Copies the pictures to preview into its own images list, pages through them with a
 * PreviewAdapter that reads that list, and keeps an "n/total" counter in step with the pager.
 * Delete removes the current picture from images and from the shared Fc_PicConstants selection
 * lists, sets RESULT_OK, and closes the screen once nothing is left.
 */
package com.ralreno.yiwen.ui.image;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.selectimage.Fc_PicConstants;
import com.ralreno.yiwen.selectimage.ImageItem;
import com.ralreno.yiwen.utils.FileDownLoadUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片预览: pages through the "imagelist" extra from "position", or shows the single "imageurl".
 * Unless "isShowDelete" is "no", the shown picture can be deleted from the picked pictures.
 */
public class Fc_PicPreviewOrDeleteActivity extends BaseActivity {

    /**
     * The list the adapter reads; each deletion changes it here before the adapter is notified.
     */
    private ArrayList<ImageItem> images = new ArrayList<ImageItem>();
    private ViewPager pager;
    private TextView num;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_pic_preview);
        // "imagelist" wins over "imageurl"; with neither, images stays empty, so there are no
        // pages and the counter is blank.
        ArrayList<ImageItem> list = (ArrayList<ImageItem>) getIntent().getSerializableExtra("imagelist");
        if (list != null) {
            images.addAll(list);
        } else if (getIntent().getStringExtra("imageurl") != null) {
            ImageItem item = new ImageItem();
            item.imagePath = getIntent().getStringExtra("imageurl");
            images.add(item);
        }
        num = (TextView) findViewById(R.id.pic_preview_num);
        pager = (ViewPager) findViewById(R.id.pic_preview_pager);
        pager.setAdapter(new PreviewAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNum();
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // An index past the end falls back to the first page; for example "position" 5 with three
        // pictures opens picture 1.
        pager.setCurrentItem(position < images.size() ? position : 0);
        // Set here for the opening page; later pages update it through onPageSelected.
        showNum();
        findViewById(R.id.pic_preview_back).setOnClickListener(this);
        View delete = findViewById(R.id.pic_preview_delete);
        delete.setOnClickListener(this);
        // A missing "isShowDelete" extra shows the delete button; only the exact value "no" hides
        // it.
        delete.setVisibility("no".equals(getIntent().getStringExtra("isShowDelete")) ? View.GONE : View.VISIBLE);
    }

    private void showNum() {
        // For example the second of three pictures shows "2/3".
        num.setText(images.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + images.size());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.pic_preview_back) {
            finish();
        } else if (v.getId() == R.id.pic_preview_delete && !images.isEmpty()) {
            // Safe index because the pager's pages are the entries of images and the list was
            // checked as non-empty.
            ImageItem item = images.remove(pager.getCurrentItem());
            // Walks backwards so removing an entry does not shift the next one past the loop;
            // every entry with the same path is removed, duplicates included.
            for (int i = Fc_PicConstants.selectlist.size() - 1; i >= 0; i--) {
                if (item.imagePath != null && item.imagePath.equals(Fc_PicConstants.selectlist.get(i).imagePath)) {
                    Fc_PicConstants.selectlist.remove(i);
                }
            }
            // This shared list holds paths, so it is cleared by the path itself.
            Fc_PicConstants.fc_selected_Pic_List.remove(item.imagePath);
            // Set on each deletion, so the caller gets RESULT_OK even when the user deletes and
            // then goes back.
            setResult(RESULT_OK);
            if (images.isEmpty()) {
                finish();
                return;
            }
            // Because getItemPosition returns POSITION_NONE, this rebuilds every page, so the
            // removed picture does not stay on screen.
            pager.getAdapter().notifyDataSetChanged();
            showNum();
        }
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(Fc_PicPreviewOrDeleteActivity.this);
            String path = images.get(position).imagePath;
            // An existing local file is loaded from disk; otherwise a path starting with "http" is
            // loaded as a URL, and anything else is treated as a file id turned into a download
            // URL with Api.File_Token.
            if (path != null && new File(path).exists()) {
                Glide.with(Fc_PicPreviewOrDeleteActivity.this).load(new File(path)).into(imageView);
            } else if (path != null) {
                String url = path.startsWith("http") ? path : FileDownLoadUtils.getDownLoadUrl(Api.File_Token, path);
                Glide.with(Fc_PicPreviewOrDeleteActivity.this).load(url).into(imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are plain ImageViews, so the view is its own key, which isViewFromObject
            // checks by identity.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
