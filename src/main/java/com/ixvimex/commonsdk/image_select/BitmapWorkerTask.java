/*
 * Loads a thumbnail for a picked image off the UI thread and shows it in one or more image views.
 * doInBackground first blocks while ImagePickerUtils.pauseWork is set, using
 * ImagePickerUtils.object as the shared monitor. It then fetches a MediaStore mini thumbnail by
 * numeric id and rotates it to match the file's EXIF orientation. Non-numeric ids fall back to
 * ImagePickerUtils.decodeBitmap. On completion or cancellation the task unregisters itself and
 * draws into each view that still points at it, caching the bitmap.
 */
package com.ixvimex.commonsdk.image_select;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class BitmapWorkerTask extends AppAsyncTask<Entity.FileInfo, Void, Bitmap> {

	/**
	 * Set from the first execute argument in doInBackground; onPostExecute and onCancelled read
	 * its id.
	 */
	public Entity.FileInfo data;

	/**
	 * Target size passed to ImagePickerUtils.decodeBitmap, used only when the id is not numeric.
	 */
	private int width = -1;
	private int height = -1;
	/**
	 * Used only to reach the ContentResolver. The constructor casts the view's context, so the
	 * view must belong to an Activity or a ClassCastException follows.
	 */
	private Activity activity;

	/**
	 * Views are held weakly so a pending task does not keep discarded views alive. Copy-on-write
	 * lets addImageViewReference run while drawBitmap iterates.
	 */
	private CopyOnWriteArrayList<WeakReference<ImageView>> imageViewRefList = new CopyOnWriteArrayList<WeakReference<ImageView>>();

	public BitmapWorkerTask(ImageView imageView, int width, int height) {
		this.width = width;
		this.height = height;
		this.activity = (Activity) imageView.getContext();
		this.imageViewRefList.add(new WeakReference<ImageView>(imageView));
	}

	/**
	 * Maps the EXIF orientation tag to a clockwise rotation in degrees. Flip and transpose
	 * orientations, a missing tag, or an IOException all yield 0.
	 */
	public static int getFileExifRotation(String imgPath) {

		int degree = 0;

		try {
			ExifInterface exifInterface = new ExifInterface(imgPath);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				degree = 0;
				break;
			}

		} catch (IOException e) {
			// unreadable file: treat as not rotated
		}
		
		return degree;
	}

	/**
	 * Lets another view share this in-flight load instead of starting a second task.
	 */
	public void addImageViewReference(ImageView imageView) {
		this.imageViewRefList.add(new WeakReference<ImageView>(imageView));
	}

	@Override
	protected void onPreExecute() {
		// begin load
		super.onPreExecute();
	}

	@Override
	protected Bitmap doInBackground(Entity.FileInfo... params) {
		data = params[0];

		// Waits on the shared lock until pausing ends. An interrupt restores the flag and yields a
		// null bitmap, which drawBitmap ignores.
		final Object lock = ImagePickerUtils.object;
		synchronized (lock) {
			while (ImagePickerUtils.pauseWork) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return null;
				}
			}
		}

		try {
			Bitmap thumb;
			// Throws NumberFormatException for a non-numeric id, which the handler below turns
			// into a direct decode at width×height.
			long originalImageId = Long.valueOf(data.id);
			ContentResolver contentResolver = activity.getContentResolver();
			thumb = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, originalImageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
			int rotation = getFileExifRotation(data.path);
			// For example, a 90 degree tag turns a 96×128 thumbnail into 128×96. The source is
			// recycled only when createBitmap returned a new object, so the result is never freed.
			if (rotation != 0 && thumb != null) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotation);
				Bitmap resultBmp = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);
				if (resultBmp != thumb) {
					thumb.recycle();
					thumb = resultBmp;
				}
			}
			return thumb;
		} catch (NumberFormatException e) {
			return ImagePickerUtils.decodeBitmap(data.id, width, height);
		} catch (Exception e) {
			Log.e("BitmapWorkerTask", "Failed to load bitmap", e);
			return null;
		}
	}

	@Override
	protected void onCancelled(Bitmap bm) {
		super.onCancelled(bm);
		// A cancelled task still unregisters and draws any bitmap it produced.
		ImagePickerUtils.removeTask(data.id);
		drawBitmap(bm);
	}

	@Override
	protected void onPostExecute(Bitmap bm) {
		ImagePickerUtils.removeTask(data.id);
		drawBitmap(bm);
	}

	/**
	 * Draws only into views whose current task, according to ImagePickerUtils.getBitmapWorkerTask,
	 * is this one. A recycled view that was reassigned to another image therefore keeps its newer
	 * load. Cleared weak references and null bitmaps are skipped.
	 */
	private void drawBitmap(Bitmap bm) {
		if (bm == null) {
			return;
		}
		
		if(imageViewRefList.size() == 0){
			return;
		}

		for (WeakReference<ImageView> imageViewRef : imageViewRefList) {

			ImageView imageView = imageViewRef.get();
					
			BitmapWorkerTask bitmapWorkerTask = ImagePickerUtils.getBitmapWorkerTask(imageView);

			if (this == bitmapWorkerTask && imageView != null) {
				imageView.setImageBitmap(bm);
				// fade-in animation
				AlphaAnimation alphaAnim = new AlphaAnimation(0.8f, 1.0f);
				alphaAnim.setFillBefore(true);
				alphaAnim.setDuration(300L);
				AnimationSet animSet = new AnimationSet(false);
				animSet.addAnimation(alphaAnim);
				imageView.startAnimation(animSet);
				// add to memory cache
				ImagePickerUtils.addBitmapToMemoryCache(data.id, bm);
			}
		}
	}
}
