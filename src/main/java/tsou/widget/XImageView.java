/*
 * Each new url is recorded in the url field, the current picture is cleared and an ImageTask
 * starts on the shared thread pool. The task downloads and decodes the bitmap off the main thread,
 * and onPostExecute shows it only if the view still wants that url. The url field is thus the only
 * state the view shares with its tasks. setImageURL8 and loadImageByURL are plain aliases of
 * setImageURL.
 */
package tsou.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import tsou.base.LukiLog;
import tsou.base.XImage;
import tsou.lib.util.HelpClass;
import tsou.task.core.AsyncTask;

/**
 * ImageView that downloads the image at a url in the background and shows it. An empty url
 * leaves it blank.
 */
public class XImageView extends ImageView implements XImage {
	// the url whose image this view shows or is loading
	private String url;

	public XImageView(Context context) {
		super(context);
	}

	public XImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageURL(String url) {
		setImageURL(url, false);
	}

	/**
	 * @param adjustBounds true: the view takes the image's proportions
	 */
	public void setImageURL(String url, boolean adjustBounds) {
		// Applied before the early return, so the bounds setting changes even when the url stays
		// the same.
		setAdjustViewBounds(adjustBounds);
		// recycled rows ask for the same image again on every bind
		if (url != null && url.equals(this.url))
			return;
		this.url = url;
		// Cleared at once so a recycled row does not show the previous row's image while the new
		// one loads.
		setImageDrawable(null);
		if (!HelpClass.isEmpty(url))
			new ImageTask(url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void setImageURL8(String url) {
		setImageURL(url);
	}

	@Override
	public void loadImageByURL(String url) {
		setImageURL(url);
	}

	private class ImageTask extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * Kept per task so onPostExecute can compare it with the view's url when the download
		 * finishes.
		 */
		final String taskUrl;

		ImageTask(String taskUrl) {
			this.taskUrl = taskUrl;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				// Nothing is cached: every new url is fetched again from the network.
				InputStream in = new URL(taskUrl).openStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				LukiLog.e("XImageView", e, taskUrl);
				// A failed download gives null. BitmapFactory returns null for undecodable data as
				// well, and in both cases the view stays blank.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// the view may have been bound to another url meanwhile
			if (bitmap != null && taskUrl.equals(url))
				setImageBitmap(bitmap);
		}
	}
}
