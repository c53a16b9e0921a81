/*
 * Static helpers for images and colors on Android. They tint drawables and views with color
 * filters or pressed/unpressed tint lists, and derive a pressed shade from a base color by its
 * luminance. They also build nine-patch state backgrounds, crop, scale, rotate and sample bitmaps,
 * read EXIF rotation, write bitmaps to the cache or artifacts folders, build blurred backgrounds
 * cached on disk, and render QR codes. The styling methods get their pressed shade through
 * getPressedColor, which asks isColorDark whether to lighten or darken. No state is shared between
 * calls; each method works only on its arguments, the resources and the file system.
 */
package com.dralatix.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.loader.content.CursorLoader;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds only static methods plus one nested callback interface, so its methods can be called in
 * any order.
 */
public class BitmapDrawableUtility {
	
	/**
	 * Log tag given to QL by every error logged here; getName yields the fully qualified class
	 * name.
	 */
	@SuppressWarnings("unused")
	private static final String TAG = BitmapDrawableUtility.class.getName();
	
	/**
	 * The caller owns the returned stream and must close it; a FileNotFoundException from the
	 * resolver passes straight through.
	 */
	public static FileInputStream getImageFileInputStream(Context appContext, Uri uri) throws FileNotFoundException{
		ContentResolver cr = appContext.getContentResolver();
		return (FileInputStream) cr.openInputStream(uri);
	}
	
	/**
	 * Sets the tint on the passed instance itself and returns that same object; a null drawable
	 * gives null.
	 */
	@Nullable
	public static Drawable tintDrawable(Drawable drawable, int color) {
		if (drawable == null) {
			return null;
		}

		drawable.setTint(color);
		return drawable;
	}
	
	/**
	 * Applies styling to a drawable based on the color passed in
	 * @param qmColor
	 * @param drawable
	 */
	public static void styleDrawable(Drawable drawable,
			int qmColor) {
		
		if(drawable != null){
			// A LightingColorFilter with add 0 multiplies each channel by qmColor/255, so white
			// becomes qmColor and black stays black; e.g. a 128-gray pixel under 0xFF8000 becomes
			// R128 G64 B0.
			LightingColorFilter filter = new LightingColorFilter(qmColor, 0);
			drawable.setColorFilter(filter);
		}
	}
	
	/**
	 * Styles an ImageView (instead of a Drawable
	 * @param qmColor
	 * @param imageView
	 */
	public static void styleImageView(ImageView imageView,
			int qmColor) {
		
		if(imageView != null){
			// Filters the image content of the view, not its background, using the same channel
			// multiplication as styleDrawable.
			LightingColorFilter filter = new LightingColorFilter(qmColor, 0);
			imageView.setColorFilter(filter);
		}
	}
	
	/**
	 * Styles the background of an ImageView by tinting it with the color,
	 * using a lighter or darker shade for the pressed state
	 * @param qmColor
	 * @param imageView
	 */
	public static void styleImageViewBackground(ImageView imageView,
			int qmColor) {
		// Masking keeps only RGB, so the parsed color is fully opaque; e.g. 0x80112233 becomes
		// "#112233", which parses to 0xFF112233.
		String hexColor = String.format("#%06X", (0xFFFFFF & qmColor));
		
		// Must run after hexColor has been taken, because qmColor is overwritten with its pressed
		// shade.
		qmColor = getPressedColor(qmColor);
		String hexColorTwo = String.format("#%06X", (0xFFFFFF & qmColor));
		
		// ColorStateList takes the first spec that matches, so the pressed row has to come first;
		// the second row matches every state that is not pressed.
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_pressed},
				new int[]{-android.R.attr.state_pressed}
		};
		int [] colors = new int[] {
				Color.parseColor(hexColorTwo),
				Color.parseColor(hexColor)
		};
		ColorStateList csl = new ColorStateList(states, colors);
		// mutate() keeps the tint from spreading to other drawables that share this background's
		// constant state; both the view and its background must be non-null.
		Drawable mDrawable = DrawableCompat.wrap(imageView.getBackground().mutate());
		DrawableCompat.setTintList(mDrawable, csl);
		imageView.setBackground(mDrawable);
	}
	
	/**
	 * Applies styling to a Ninepatch button programatically
	 * 
	 * @param context
	 * @param qmColor
	 * @param button - the button that will be styled
	 */
	public static void styleNinepatchButton(Context context, int ninepatchResource, Button button, int qmColor){
		// Delegates with the shade from getPressedColor, which moves each channel by 60.
		int pressedColor = getPressedColor(qmColor);
		styleNinepatchButton(context, ninepatchResource, button, qmColor, pressedColor);
	}
	
	/**
	 * Applies styling to a Ninepatch button programatically. Adds custom pressedColor
	 * 
	 * @param context
	 * @param qmColor
	 * @param button - the button that will be styled
	 */
	public static void styleNinepatchButton(Context context, int ninepatchResource, Button button, int qmColor, int pressedColor){
		// A null button is skipped without error.
		if(button != null){
			StateListDrawable states = new StateListDrawable();
			styleStates(context, ninepatchResource, states, qmColor, pressedColor);
			button.setBackgroundDrawable(states);
		}
	}
	
	/**
	 * Applies styling to a EditText programatically
	 * 
	 * @param context
	 * @param qmColor
	 * @param editText - the EditText that will be styled
	 */
	public static void styleNinepatchEditText(Context context, int ninepatchResource, EditText editText, int qmColor){
		int pressedColor = getPressedColor(qmColor);
		styleNinepatchEditText(context, ninepatchResource, editText, qmColor, pressedColor);
	}
	
	/**
	 * Applies styling to a EditText programatically. Adds custom pressedColor
	 * 
	 * @param context
	 * @param qmColor
	 * @param editText - the EditText that will be styled
	 */
	public static void styleNinepatchEditText(Context context, int ninepatchResource, EditText editText, int qmColor, int pressedColor){
		if(editText != null){
			StateListDrawable states = new StateListDrawable();
			styleStates(context, ninepatchResource, states, qmColor, pressedColor);
			editText.setBackgroundDrawable(states);
		}
	}
	
	/**
	 * Reads the resource twice, once as a plain Drawable and once as a raw Bitmap whose nine-patch
	 * chunk is reused. It draws that bitmap into two same-sized ARGB_8888 copies, filtered by
	 * qmColor and pressedColor, so the chunk's stretch regions still line up.
	 */
	private static void styleStates(Context context, int ninepatchResource, StateListDrawable stateDrawables, int qmColor, int pressedColor){
		Resources res = context.getResources();
		Drawable d = res.getDrawable(ninepatchResource);
		Paint paint = new Paint();
		Bitmap bitMap = BitmapFactory.decodeResource(context.getResources(),
				ninepatchResource);
		Bitmap normal = Bitmap.createBitmap(bitMap.getWidth(), 
				bitMap.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap pressed = Bitmap.createBitmap(bitMap.getWidth(), 
				bitMap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(normal);
		paint.setColorFilter(new LightingColorFilter(qmColor, 0));
		canvas.drawBitmap(bitMap, 0, 0, paint);
		canvas = new Canvas(pressed);
		paint.setColorFilter(new LightingColorFilter(pressedColor, 0));
		canvas.drawBitmap(bitMap, 0, 0, paint);
		// The pressed and selected states share the same pressed-colored bitmap.
		stateDrawables.addState(new int[]{android.R.attr.state_pressed}, new NinePatchDrawable(context.getResources(), pressed, 
				bitMap.getNinePatchChunk(), new Rect(), null));
		stateDrawables.addState(new int[]{android.R.attr.state_selected}, new NinePatchDrawable(context.getResources(), pressed, 
				bitMap.getNinePatchChunk(), new Rect(), null));
		// An empty state set matches any state, and the first match wins, so this entry must
		// follow the pressed and selected ones.
		stateDrawables.addState(new int[]{}, new NinePatchDrawable(context.getResources(), normal, 
				bitMap.getNinePatchChunk(), new Rect(), null));
		stateDrawables.addState(new int[]{android.R.attr.state_last}, d);
	}
	
	/**
	 * Returns an applicable pressed color for the passed in color
	 * 
	 * @param color - the original color
	 * @return color - the pressed color for the passed in color
	 */
	public static int getPressedColor(int color){
		// Default shift of 60 per channel, out of 0–255.
		int PRESSED_COLOR_DIFF = 60;
		
		return getPressedColor(color, PRESSED_COLOR_DIFF);
	}
	
	public static int getPressedColorByPercentage(int color, int percentage){
		// Converts a percentage to a channel shift with integer division; e.g. 25% gives 6375/100
		// = 63.
		int colorDiff = (percentage * 255) / 100;
		
		return getPressedColor(color, colorDiff);
		
	}
	
	/**
	 * Lightens dark colors and darkens light ones by pressedColorDiff per channel, clamped to
	 * 0–255. Color.rgb drops the input alpha, so the result is opaque. Example: 0x336699 has
	 * luminance 92.6, which is dark, so each channel gains 60 and the result is 0x6FA2D5.
	 */
	public static int getPressedColor(int color, int pressedColorDiff){
		int R = Color.red(color);
		int G = Color.green(color);
		int B = Color.blue(color);
		if (isColorDark(color)) {
			// If the color is DARK the pressed state should be LIGHTER
			R = R + pressedColorDiff < 255 ? R + pressedColorDiff : 255;
			G = G + pressedColorDiff < 255 ? G + pressedColorDiff : 255;
			B = B + pressedColorDiff < 255 ? B + pressedColorDiff : 255;
		} else { // If the color is LIGHT the pressed state should be DARKER
			R = R - pressedColorDiff > 0 ? R - pressedColorDiff : 0;
			G = G - pressedColorDiff > 0 ? G - pressedColorDiff : 0;
			B = B - pressedColorDiff > 0 ? B - pressedColorDiff : 0;
		}
		color = Color.rgb(R, G, B);
		return color;
	}
	
	/**
	 * Applies styling to a button with an R.drawable.button programatically. 
	 * Code is similar to drawable method but differentiates between button style states correctly
	 * 
	 * @param button - the button that will be styled
	 * @param qmColor
	 */
	public static void styleButton(Button button, int qmColor){
		// Works like styleImageViewBackground but without mutate(). It also sets the AppCompat
		// support tint list, so the button must be an AppCompatButton or the cast throws.
		String hexColor = String.format("#%06X", (0xFFFFFF & qmColor));
		
		qmColor = getPressedColor(qmColor);
		String hexColorTwo = String.format("#%06X", (0xFFFFFF & qmColor));
		
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_pressed},
				new int[]{-android.R.attr.state_pressed}
		};
		int [] colors = new int[] {
				Color.parseColor(hexColorTwo),
				Color.parseColor(hexColor)
		};
		ColorStateList csl = new ColorStateList(states, colors);
		Drawable mDrawable = DrawableCompat.wrap(button.getBackground());
		DrawableCompat.setTintList(mDrawable, csl);
		button.setBackground(mDrawable);
		((AppCompatButton) button).setSupportBackgroundTintList(csl);
	}

	/**
	 * alpha is a percentage from 0 to 100; any value outside that range returns the color
	 * unchanged, keeping its own alpha. Integer division maps 50 to 127.
	 */
	public static int setAlphaForColor(int alpha, int color){
		if(alpha < 0 || alpha > 100){
			return color;
		}
		int alphaInt = (alpha * 255) / 100;
		int R = Color.red(color);
		int G = Color.green(color);
		int B = Color.blue(color);
		return Color.argb(alphaInt, R, G, B);
	}
	
	public static boolean isColorDark(int color) {
	    // Weighted luma with the BT.601 coefficients, where 128 is the midpoint; pure red scores
	    // 76 and counts as dark, white scores 255 and counts as light.
	    double darkness = 1.0 * ((0.299 * Color.red(color)) + (0.587 * Color.green(color)) + (0.114 * Color.blue(color)));
	    if (darkness < 128) {
	        return true; // It's a dark color
	    } else {
	        return false; // It's a light color
	    }
	}

    /**
     * alpha is a raw value from 0 to 255 and is not range-checked here.
     */
    public static int addAlphaToColor(@ColorInt int color, int alpha) {
        return Color.argb(alpha,
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }

    public static int calculateOpacityByPercentage(@ColorInt int color, double percentage) {
        // Rounds rather than truncating, so 50.0% gives round(127.5) = 128, where setAlphaForColor
        // gives 127.
        int percentageInt = (int)Math.round((percentage / 100.0) * 255.0);
        return addAlphaToColor(color, percentageInt);
    }

    public static void darkenBackgroundImageColour(ImageView imageView, int percentage) {
        // SRC_ATOP draws the translucent black only over the image's existing pixels, leaving
        // transparent areas clear; e.g. 40 gives alpha 102.
        int percentageInt = (int)Math.round((percentage / 100.0) * 255.0);
		imageView.setColorFilter(addAlphaToColor(Color.BLACK, percentageInt), PorterDuff.Mode.SRC_ATOP);
	}
	
	/**
	 * Draws a filled oval over the full bounds, then draws the bitmap with SRC_IN, which keeps
	 * source pixels only where the oval has alpha. A non-square bitmap therefore gives an ellipse,
	 * not a circle.
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap, int color) {
		Bitmap output = Bitmap.createBitmap(bitmap
						.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, 
							bitmap.getWidth(), 
						    	bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		// Clearing to transparent keeps the corners outside the oval empty in the output.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.RED);
		// The oval's color only provides coverage; SRC_IN replaces it with the bitmap's colors.
		canvas.drawOval(rectF, paint);
		paint.setColor(Color.BLUE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * imagePath is parsed as a Uri, so it needs a scheme the ContentResolver can open. Any
	 * failure, including one to open or decode, is logged and gives null.
	 */
	public static Bitmap getBitmapFromPath(Context context, QMContext qmContext, String imagePath){
		Uri mImageUri = Uri.parse(imagePath);
		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(mImageUri);
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			QL.tag(qmContext, TAG).e("Could not load image to crop", e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					QL.tag(qmContext, TAG).e("Could not close " + imagePath);
				}
			}
		}
	}
	
	/**
	 * JPEG at quality 70 drops any alpha; the method returns null if compress reports failure.
	 */
	public static byte[] getBitmapBytes(Bitmap image){
		ByteArrayOutputStream baos=new  ByteArrayOutputStream();
    	if(image.compress(Bitmap.CompressFormat.JPEG,70, baos)){
    		return baos.toByteArray();
    	}
		return null;
	}
	
	/**
	 * Fits the bitmap inside a square of desiredDimensDP, keeping its aspect ratio, and may scale
	 * up. Example: 48dp at density 2 is 96px, so a 400x200 bitmap gets scale min(0.48, 0.24) =
	 * 0.24 and becomes 96x48.
	 */
	public static Bitmap scaleBitmap(Context context, Bitmap bitmap, 
			int desiredDimensDP){
		float dimenValue = ActivityUtility.convertDipToPx(context, desiredDimensDP);
		double widthScale = dimenValue / bitmap.getWidth(); 
		double heightScale = dimenValue / bitmap.getHeight();
		double scale = Math.min(heightScale, widthScale);
		int newWidth  = (int) (bitmap.getWidth() * scale);
		int newHeight = (int) (bitmap.getHeight() * scale);
		bitmap =  Bitmap.createScaledBitmap(bitmap,newWidth, newHeight, true);
		return bitmap;
	}

    /**
     * Rotates about the origin; createBitmap shifts the result to fit, so a rotation of 90 or 270
     * swaps width and height.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotation){
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);

        return  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }
	
	/**
	 * Looks up name under IOUtility's external cache dir and decodes it from the file path; it
	 * returns null when the file does not exist.
	 */
	public static BitmapDrawable getDrawableFromCacheDirector(Context context, String name){
		File baseDir = IOUtility.getExternalCacheDir(context);
		File bitmapFile = new File(baseDir.getAbsoluteFile(), name);
		if (bitmapFile.exists()) {
			BitmapDrawable bd = new BitmapDrawable(context.getResources(),
					bitmapFile.getAbsolutePath());
			return bd;
		}
		return null;
	}
	
	/**
	 * Only names the file (qm_<millis>.temp) without creating it, and two calls in the same
	 * millisecond give the same name. The FileProvider authority must cover this cache directory.
	 */
	public static Uri getTempImageOutputFileUri(Context context, QMContext qmContext){
		File photo =new File(IOUtility.getExternalCacheDir(context),
				"qm_" + System.currentTimeMillis() + ".temp");
		return FileProvider.getUriForFile(context,
				IOUtility.getFileProviderAutority(context), photo);
	}
	
	/**
	 * Same naming as getTempImageOutputFileUri, for callers that need a File rather than a content
	 * Uri.
	 */
	public static File getTempImageOutputFile(Context context){
		return new File(IOUtility.getExternalCacheDir(context),
				"qm_" + System.currentTimeMillis() + ".temp");
	}
	
	public static void notifyImageOutputFileReady(Context context, File imageFile){

		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(imageFile);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

    /**
     * Get the rotation of the passed in URI in Degrees. The return value will always be 0, 90, 180, or 270
     */
	public static int getRotationForImageUri(Context context, QMContext qmContext, Uri uri){
		// Media-document URIs are turned into a MediaStore _ID query; e.g. a document id
		// "image:1234" yields "1234". Other URIs are queried directly for the DATA column.
		// loadInBackground runs synchronously on the calling thread.
		int rotation = 0;
		Cursor c = null;
		try {
			String[] proj;
			String selection = null;
			String[] selectionArgs = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& DocumentsContract.isDocumentUri(context, uri)
					&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
				final String wholeID = DocumentsContract.getDocumentId(uri);
				final String id = wholeID.split(":")[1];
				selection = MediaStore.Images.Media._ID + "=?";
				selectionArgs = new String[] { id };
				proj = new String[]{ MediaStore.Images.Media.DATA };
				uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			} else{
				proj = new String[]{ MediaStore.Images.Media.DATA };
			}
			CursorLoader cursorLoader = new CursorLoader(
					context, 
					uri, proj, selection, selectionArgs, null);        
			c = cursorLoader.loadInBackground();
			// An empty cursor, a missing DATA column or an id without ':' all throw and send
			// control to the fallback below.
			int column_index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			c.moveToFirst();
			String filePath = c.getString(column_index);
			if(filePath != null){
				rotation = getRotationForImage(qmContext, filePath);
			}

		} catch (Exception e) {
			// Fall back to resolving the URI path against the app storage root
			try{
				// Takes the grandparent of IOUtility's external files directory and appends the
				// uri path. An IOException here leaves the result at 0, and the finally block
				// still closes any cursor.
				File baseDir = IOUtility.getExternalFilesDir(context);
				File finalDestination = baseDir.getParentFile();
				String filePath = IOUtility.mergePath(finalDestination.getParent(), uri.getPath());
				rotation = getRotationForImage(qmContext, filePath);
				return rotation;
			}catch(IOException exException){

			}
		}finally{
			if(c != null){
				c.close();
			}

		}
		return rotation;
	}

	/**
	 * Get the rotation of the passed in photo in Degrees. The return value will always be 0, 90, 180, or 270
	 * @param photoPath
	 */
	public static int getRotationForImage(QMContext qmContext, String photoPath){
		// Only the three rotate orientations map to degrees; normal, flipped and transposed values
		// give 0, as does an unreadable file, which is logged.
		int rotation = 0;
		try {
			ExifInterface ei = new ExifInterface(photoPath);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
				rotation = 270;
			}else if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
				rotation = 180;
			}else if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
				rotation = 90;
			}
		} catch (IOException e) {
			QL.with(qmContext, TAG).e(String.format("Unable to get photo rotation for image at %s", photoPath));
		}
		return rotation;
	}
	
	/**
	 * Encodes to PNG in memory first and uses the internal cache when external storage is
	 * unavailable. An existing file is deleted, and FileOutputStream then recreates it. The method
	 * returns true once the bytes are written; a failure to close is only logged.
	 */
	public static boolean exportBitmapToCacheDirectory(Context context,
			QMContext qmContext, Bitmap bitmap, String name){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if(bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)){
			byte[] bytes = bos.toByteArray();
			File exportDir  = context.getExternalCacheDir();
			if(exportDir == null){
				exportDir = context.getCacheDir();
			}
			FileOutputStream outputStream = null;
			try {
				File bitmapFile = new File(exportDir.getAbsoluteFile(), name);
				if (bitmapFile.exists()) {
					bitmapFile.delete();
				}else{
					bitmapFile.createNewFile();
				}
				// write the bytes in file
				String filePath = Uri.fromFile(bitmapFile).getPath();
				outputStream = new FileOutputStream(filePath);
				outputStream.write(bytes);
				return true;
			} catch (Exception e) {
				QL.tag(qmContext, TAG).e("Couldn't scale image", e);
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						QL.tag(qmContext, TAG).e("Could not close file " + name);
					}
				}
			}
		}
		return false;
	}

	/**
	 * Picks the ratio of the shorter side, so both decoded sides stay at about the request or
	 * above. Example: 3000x2000 asked for 500x500 gives ratios 4 (height) and 6 (width); width is
	 * larger, so 4 is used, and the decode is 750x500. The decoder rounds non-power-of-two values
	 * down, so 5 acts as 4.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = width > height ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

	/**
	 * Decodes twice: first only the bounds, to compute inSampleSize, then the pixels. The stream
	 * is reopened between passes because the first pass consumes it. Any failure is logged and
	 * gives null.
	 */
	public static Bitmap decodeSampledBitmap(Context context, QMContext qmContext,
			Uri mImageUri, int width,
			int height){
		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(mImageUri);
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, width, height);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			is.close();
			is = context.getContentResolver().openInputStream(mImageUri);
			return BitmapFactory.decodeStream(is, null, options);
		} catch (Exception e) {
			QL.tag(qmContext, TAG).e("Could not load image to crop", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					QL.tag(qmContext, TAG).e("Could not close input stream for " + mImageUri);
				}
			}
		}
		return null;
	}
	
	/**
	 * Writes a PNG into the Artifacts folder under fileName. True means only that the file opened
	 * and compress returned without throwing.
	 */
	public static boolean saveImageToArtifacts(Bitmap imageToSave, String fileName,
			QMFileManager qmFileManager, QMContext qmContext){
		File pictureFile;
		String path = qmFileManager
				.getFilePath(qmContext, 
						QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, "");
		pictureFile = new File(path, fileName);
	    FileOutputStream fos = null;
	    try {
	        fos = new FileOutputStream(pictureFile);
	        imageToSave.compress(Bitmap.CompressFormat.PNG, 100, fos);
	        return true;
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	    	if(fos != null){
	    		try {
					fos.close();
				} catch (IOException e) {
					QL.tag(qmContext, TAG).e("Could not close " + fileName);
				}
	    	}
	    }
	    return false;
	}

	/**
	 * Reads the cached blurred image from the artifacts folder first. On a miss it blurs
	 * image_main_bg.png with radius 20 and saves it, then loads it back through DrawableUtility.
	 * It recycles the in-memory copy only after saving, because the result is read back from disk.
	 * If the source is missing, whatever the second lookup returns is passed on.
	 */
	public static Drawable getBlurredBackground(Context context, QMContext qmContext) {
		Drawable blurredBackground = DrawableUtility.getDrawable(context, "image_main_bg_blurred.png", qmContext);
		if (blurredBackground == null) {
			// Generate it
			QMFileManager qmFileManager = new QMFileManagerCore(context);
			String pathToBackground = qmFileManager.getFilePath(qmContext,
					QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, "image_main_bg.png");
			File bgFile = new File(pathToBackground);
			if (bgFile.exists()) {
				Bitmap bgBitmap = BitmapFactory.decodeFile(pathToBackground);
				Bitmap bgBitmapBlurred = DrawableUtility.fastblur(bgBitmap, 20);
                BitmapDrawableUtility.saveImageToArtifacts(bgBitmapBlurred, "image_main_bg_blurred.png",
                        qmFileManager, qmContext);
				if (bgBitmapBlurred != null) {
					bgBitmapBlurred.recycle();
				}
			}
			blurredBackground =  DrawableUtility.getDrawable(context, "image_main_bg_blurred.png", qmContext);
		}
		return blurredBackground;
	}

    /*
     * Generates a blurred version of the master app background.
     * Similar to getBlurredBackground, but caches it in the cache directory
     * instead of the artifacts folder
     */
	public static Drawable getBlurredContainerBackground(Context context, QMContext qmContext) {

        // The cache file name comes from a string resource. On a miss, the bundled drawable is
        // blurred and exported, and the in-memory bitmap is wrapped directly, so it is not
        // recycled. A failed export only means the next call blurs again.
        BitmapDrawable bgBitmap = BitmapDrawableUtility.getDrawableFromCacheDirector(context, context.getString(R.string.blur_bg_master_app));
        if (bgBitmap == null) {
            // Generate it
            Bitmap imageBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.bg_master_app);
            Bitmap bgBitmapBlurred = DrawableUtility.fastblur(imageBitmap, 20);
            BitmapDrawableUtility.exportBitmapToCacheDirectory(context, qmContext, bgBitmapBlurred, context.getString(R.string.blur_bg_master_app));
            bgBitmap = new BitmapDrawable(context.getResources(), bgBitmapBlurred);
        }
        return bgBitmap;
	}

    /**
     * Generates a Drawable encoded as a QR Code
     * @param context
     * @param qmContext
     * @return Drawable of a QR code if the passed in string could be encoded correctly as a QR Code. Null if
     * the encoding wasn't possible
     */
    public static Drawable generateQRCode(Context context, QMContext qmContext, String info) {

        // Fixed 350x350 output; the loop copies the matrix pixel by pixel, with i as x and j as y,
        // black for set modules and white otherwise. An encoding failure is logged, bmp stays
        // null, and the method returns null.
        final int WIDTH = 350;
        final int HEIGHT = 350;

        Bitmap bmp = null;
        Writer writer = new QRCodeWriter();
        try {
            BitMatrix bitMatrix = writer.encode(info, BarcodeFormat.QR_CODE, WIDTH, HEIGHT);
            bmp = Bitmap.createBitmap(WIDTH, HEIGHT,
                    Bitmap.Config.ARGB_8888);
            for (int i = 0; i < WIDTH; i++) {
                for (int j = 0; j < HEIGHT; j++) {
                    bmp.setPixel(i, j, bitMatrix.get(i,j) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException e) {
            QL.tag(qmContext, TAG).e("error generating QRCode", e);
        }

        if (bmp != null) {
            return new BitmapDrawable(context.getResources(), bmp);
        } else {
            return null;
        }

    }

	/**
	 * Callback with a single method that receives a url string; implementers decide what happens
	 * when the image view is clicked.
	 */
	public interface BitmapDrawableUtilityCallback {
		void imageViewClicked(String url);
	}
	
}
