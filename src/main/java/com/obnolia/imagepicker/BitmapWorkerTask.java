/*
 * Loads a thumbnail for one image file off the UI thread and draws it into every ImageView that is
 * still waiting on this task. doInBackground first blocks while ImagePickerUtils.pauseWork is set,
 * then asks MediaStore for a MINI_KIND thumbnail by numeric id and rotates it to match the file's
 * EXIF orientation. On completion or cancellation the task calls ImagePickerUtils.removeTask with
 * its id and then draws the result.
 */
package com.obnolia.imagepicker;

import android.app.Activity;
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

	private int width = -1;
	private int height = -1;
	/**
	 * Weak references stop a queued task from keeping detached views alive, and the copy-on-write
	 * list lets views be added while drawBitmap iterates.
	 */
	private CopyOnWriteArrayList<WeakReference<ImageView>> imageViewRefList;
	private Activity activity;
	public Entity.FileInfo data;

	public BitmapWorkerTask(ImageView imageView, int width, int height) {
		imageViewRefList = new CopyOnWriteArrayList<WeakReference<ImageView>>();
		this.width = width;
		this.height = height;
		// The view's context must be an Activity or this cast throws; its content resolver is used
		// for the thumbnail query.
		this.activity = (Activity)imageView.getContext();
		this.imageViewRefList.add(new WeakReference<ImageView>(imageView));
	}

	public void addImageViewReference(ImageView imageView) {
		this.imageViewRefList.add(new WeakReference<ImageView>(imageView));
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bitmap doInBackground(Entity.FileInfo... params) {
		data = params[0];
		synchronized (ImagePickerUtils.object) {
			// A loop re-checks the flag after every wake-up, so the task waits again while work is
			// still paused.
			while (ImagePickerUtils.pauseWork) {
				try {
					ImagePickerUtils.object.wait();
				} catch (InterruptedException e) {
					// Restores the interrupt flag and returns a null result, which drawBitmap
					// ignores.
					Thread.currentThread().interrupt();
					return null;
				}
			}
		}

		try {
			// A non-numeric id throws NumberFormatException here, and the catch below decodes
			// directly with the requested width and height instead.
			long thumbId = Long.valueOf(data.id);
			Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(),
					thumbId, MediaStore.Images.Thumbnails.MINI_KIND, null);
			int degree = getFileExifRotation(data.path);
			if(degree != 0 && bm != null) {//旋转图片 、设置图片角度
				Matrix m = new Matrix();
				m.postRotate(degree);
				Bitmap bmRet = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
				// createBitmap may return the same instance, so only a distinct source is recycled
				// and the returned bitmap is left intact.
				if(bmRet != bm) {
					bm.recycle();
					bm = bmRet;
				}
			}
			return bm;
		} catch (NumberFormatException ex) {
			// id不是数字时直接解码文件
			return ImagePickerUtils.decodeBitmap(data.id, width, height);
		}catch (Exception e) {
			Log.e("BitmapWorkerTask", "Failed to load bitmap", e);
		}

		return null;
	}

	/**
	 * Maps the EXIF orientation tag to degrees, e.g. ORIENTATION_ROTATE_270 gives 270; any other
	 * tag value, a missing tag or an unreadable file gives 0.
	 */
	public static int getFileExifRotation(String imagePath) {
		int rotation = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(imagePath);
			// 获取图片的旋转角度，有的图片是侧着的
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
		}
		return rotation;
	}

	// 任务取消时，必须把自己从ImagePickerUtils删除
	@Override
	protected void onCancelled(Bitmap result) {
		super.onCancelled(result);
		
		ImagePickerUtils.removeTask(data.id);
		drawBitmap(result);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// 任务结束，必须把自己从ImagePickerUtils删除
		ImagePickerUtils.removeTask(data.id);
		drawBitmap(result);
	}

	private void drawBitmap(Bitmap bitmap) {
		if(bitmap == null) {
			return;
		}

		if(imageViewRefList.size() == 0) {
			return;
		}

		for (WeakReference<ImageView> imageViewRef : imageViewRefList) {
			final ImageView imageView = imageViewRef.get();
			BitmapWorkerTask bitmapWorkerTask = ImagePickerUtils
					.getBitmapWorkerTask(imageView);
			// Skips cleared references and any view whose task, per
			// ImagePickerUtils.getBitmapWorkerTask, is a different one, so a stale result does not
			// overwrite it.
			if (this == bitmapWorkerTask && imageView != null) {
				imageView.setImageBitmap(bitmap);
	
				// 加入一个alpha的渐变显示效果
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 1f);
				alphaAnimation.setFillBefore(true);
				alphaAnimation.setDuration(300);
				AnimationSet animationSet = new AnimationSet(false);
				animationSet.addAnimation(alphaAnimation);
				imageView.startAnimation(animationSet);
	
				ImagePickerUtils.addBitmapToMemoryCache(data.id, bitmap);
			}
		}
	}
}
