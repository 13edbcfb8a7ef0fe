/*
 * Builds and caches group avatars. loadHeadBitmap paints up to four member heads into the
 * quadrants of a background image and stores the result under the group id in a soft-reference
 * cache capped at fifty entries, while loadHeadBitmapFromCatch only reads that cache. Member heads
 * come from HeadBitmapData and get rounded corners; when one is missing, a default head is used
 * instead. getInstance creates the shared instance lazily, and its constructor decodes both
 * drawables from the application resources, so the application instance must already exist.
 */
package com.ralreno.yiwen.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class GroupHeadBitmapData {
	private static final int MAP_CAPACITY = 50;
	private static GroupHeadBitmapData instance;
	/**
	 * Values are soft references, so the system may clear a bitmap under memory pressure while its
	 * key stays; lookups then see null.
	 */
	private HashMap<String, SoftReference<Bitmap>> mBitmapMap;
	/**
	 * Cached ids in insertion order; index 0 is the next one evicted.
	 */
	private ArrayList<String> keys;
	private Bitmap qmen, groupbg;

	/**
	 * Every composed avatar has exactly the size of the background drawable.
	 */
	private int bgw = 0, bgh = 0;

	private GroupHeadBitmapData() {
		groupbg = BitmapFactory.decodeResource(MyApplication.getInstance()
				.getResources(), R.drawable.grouprenbg);// 背景
		qmen = BitmapFactory.decodeResource(MyApplication.getInstance()
				.getResources(), R.drawable.qmen);// 默认头像

		keys = new ArrayList<String>();
		mBitmapMap = new HashMap<String, SoftReference<Bitmap>>();
		bgw = groupbg.getWidth();
		bgh = groupbg.getHeight();
	}

	public static GroupHeadBitmapData getInstance() {
		if (instance == null) {
			instance = new GroupHeadBitmapData();
		}
		return instance;
	}

	/**
	 * @param gid
	 * @return 返回一个Bitmap
	 */
	public Bitmap loadHeadBitmapFromCatch(String gid) {

		// Returns null both for an unknown gid and for an entry whose soft reference was cleared;
		// it never builds a new image.
		Bitmap bitmap = null;
		if (mBitmapMap.containsKey(gid)) {
			SoftReference<Bitmap> ref = mBitmapMap.get(gid);
			bitmap = ref.get();
		}
		return bitmap;
	}

	public Bitmap loadHeadBitmap(String gid, ArrayList<String> fuids) {

		Bitmap bitmap = null;
		if (mBitmapMap.containsKey(gid)) {
			SoftReference<Bitmap> ref = mBitmapMap.get(gid);
			bitmap = ref.get();
			if (bitmap != null)
				return bitmap;
		}
		// Fewer than two member ids gives null, so an empty or one-person group gets no composite.
		if (fuids == null || (!(fuids.size() > 1)))
			return null;

		try {
			// If this allocation throws, bitmap is still null and the method returns null, because
			// both Exception and Error are caught below.
			Bitmap temp = Bitmap.createBitmap(bgw, bgh, groupbg.getConfig());
			bitmap = temp;

			Canvas canvas = new Canvas(temp);
			Rect source = new Rect();
			Rect target = new Rect();
			canvas.drawBitmap(groupbg, 0, 0, null);

			Bitmap head1 = loadPersonHead(fuids.get(0));
			source.left = 0;
			source.top = 0;
			source.right = head1.getWidth();
			source.bottom = head1.getHeight();

			// With a 100x100 background the slots are (2,2)-(49,49), (51,2)-(98,49),
			// (2,51)-(49,98) and (51,51)-(98,98), leaving a 2px border and a 2px gap; ids past the
			// fourth are not drawn.
			target.left = 2;
			target.top = 2;
			target.right = bgw / 2 - 1;
			target.bottom = bgh / 2 - 1;
			canvas.drawBitmap(head1, source, target, null);
			if (fuids.size() > 1) {
				Bitmap head = loadPersonHead(fuids.get(1));
				source.left = 0;
				source.top = 0;
				source.right = head.getWidth();
				source.bottom = head.getHeight();

				target.left = bgw / 2 + 1;
				target.top = 2;
				target.right = bgw - 2;
				target.bottom = bgh / 2 - 1;
				canvas.drawBitmap(head, source, target, null);
			}
			if (fuids.size() > 2) {
				Bitmap head = loadPersonHead(fuids.get(2));
				source.left = 0;
				source.top = 0;
				source.right = head.getWidth();
				source.bottom = head.getHeight();

				target.left = 2;
				target.top = bgh / 2 + 1;
				target.right = bgw / 2 - 1;
				target.bottom = bgh - 2;
				canvas.drawBitmap(head, source, target, null);
			}

			if (fuids.size() > 3) {
				Bitmap head = loadPersonHead(fuids.get(3));
				source.left = 0;
				source.top = 0;
				source.right = head.getWidth();
				source.bottom = head.getHeight();

				target.left = bgw / 2 + 1;
				target.top = bgh / 2 + 1;
				target.right = bgw - 2;
				target.bottom = bgh - 2;
				canvas.drawBitmap(head, source, target, null);
			}

			// Reached only if every draw succeeded; a throw earlier skips caching, and the bitmap
			// built so far is returned.
			putBitmapIntoMap(gid, bitmap);
		} catch (Exception e) {
		} catch (Error e) {

		}
		return bitmap;
	}

	private Bitmap loadPersonHead(String fuid) {
		Bitmap head = HeadBitmapData.getInstance()
				.loadHeadBitmapWithoutCheckUpdate(fuid);

		// A member with no loaded head is drawn with the shared default bitmap, which is not
		// rounded.
		if (head == null) {
			head = qmen;
		} else {
			head = getRoundCornerImage(head, 5);
		}
		return head;
	}

	/**
	 * 圆角图像
	 * 
	 * @param bitmap
	 *            真实图像
	 * @param round
	 *            圆角半径
	 */
	public static Bitmap getRoundCornerImage(Bitmap bitmap, int round) {

		// ARGB_8888 gives the result an alpha channel, so the cut-off corners stay transparent.
		Bitmap roundConcerImage = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(roundConcerImage);

		Paint paint = new Paint();

		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);

		canvas.drawRoundRect(rectF, round, round, paint);

		// SRC_IN keeps source pixels only where the rounded rectangle was painted, which clips the
		// photo to that shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap, null, rect, paint);

		return roundConcerImage;

	}

	/**
	 * Oldest-first eviction driven by the keys list. Storing the same fuid again moves its key to
	 * the end instead of adding a second one, so keys and the map stay the same size.
	 */
	private synchronized void putBitmapIntoMap(String fuid, Bitmap bitmap) {

		try {
			// With MAP_CAPACITY 50, the 51st store first drops the id at index 0 from both the map
			// and the list.
			if (mBitmapMap.size() >= MAP_CAPACITY) {
				String firstKey = keys.get(0);
				mBitmapMap.remove(firstKey);
				keys.remove(0);
				// The evicted bitmap is not recycled, as a view may still show it from an earlier
				// load; the garbage collector frees it once nothing draws it.
			}
			keys.remove(fuid);
			keys.add(fuid);
			mBitmapMap.put(fuid, new SoftReference<Bitmap>(bitmap));
		} catch (Exception e) {
		}

	}
}
