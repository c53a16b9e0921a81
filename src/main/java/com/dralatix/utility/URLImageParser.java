/*
 * Supplies images for Html text: each request returns an empty placeholder at once, and a
 * background task downloads the image, fills the placeholder, scales it to the container's width
 * and grows the container's height to fit. Only hosts in the WebUtility whitelist are fetched, and
 * any failure leaves the placeholder empty.
 */
package com.dralatix.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class URLImageParser implements Html.ImageGetter {
	Context mContext;
	View mContainer;

	public URLImageParser(View t, Context c) {
		mContext = c;
		mContainer = t;
	}

	@Override
    public Drawable getDrawable(String url) {
		URLDrawable urlDrawable = new URLDrawable();
		// load the image in the background; the placeholder is filled in later
		ImageGetterAsyncTask asyncTask =
				new ImageGetterAsyncTask( urlDrawable);

		asyncTask.execute(new String[] {url});
		return urlDrawable;
	}
	
	private class URLDrawable extends BitmapDrawable {
		protected Drawable drawable;

		@Override
		public void draw(Canvas canvas)
		{
			// Draws nothing until the background task has set the downloaded image.
			if(drawable != null)
			{
				drawable.draw(canvas);
			}
		}
	}
	
	private class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable>  {
		URLDrawable urlDrawable;

		public ImageGetterAsyncTask(URLDrawable d) {
			urlDrawable = d;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			String source = params[0];
			return fetchDrawable(source);
		}

		@Override
		protected void onPostExecute(Drawable result) {

			if(result != null)
			{
				// Height keeps the aspect ratio at the container's width: a 300x200 image in a
				// 600-pixel-wide container gets bounds 600x400, and the view below grows by 400
				// pixels.
				urlDrawable.setBounds(0, 0, mContainer.getWidth(), (int) (result.getIntrinsicHeight() * ((float) mContainer.getWidth()/result.getIntrinsicWidth())));

				urlDrawable.drawable = result;

				// Redraws with the image; mContainer must be a TextView for the height change that
				// follows.
				mContainer.invalidate();

				((TextView)mContainer).setHeight((int)(mContainer.getHeight() + (result.getIntrinsicHeight() * ((float) mContainer.getWidth()/result.getIntrinsicWidth()))));
			}
		}

		public Drawable fetchDrawable(String urlString) {

			try {
				URL url = new URL(urlString);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();

				// Checked before getInputStream, so no request is sent to a host outside the
				// whitelist.
				if (!WebUtility.isWhitelisted(connection.getURL().getHost())) {
					return null;
				}

				InputStream is = new BufferedInputStream(connection.getInputStream());

				Drawable drawable = null;

				drawable = Drawable.createFromStream(is, "src");

				connection.disconnect();
				
				drawable.setBounds(0, 0, mContainer.getWidth(), (int) (drawable.getIntrinsicHeight() * ((float) mContainer.getWidth()/drawable.getIntrinsicWidth())));
				return drawable;
				
			} catch (Exception e) {
				// Any failure, including a stream that is not a readable image, yields null, so
				// onPostExecute leaves the placeholder blank.
				return null;
			}
		}
		
	}
}
