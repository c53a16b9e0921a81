/*
 * A full-screen activity that plays one video, given in the intent extras as a raw resource id or
 * a URI string, in a VideoView. onCreate reads the rotation, resume-position and controls flags
 * and builds the Uri. It finishes at once when the connectivity check fails. Links that match the
 * video-site patterns go to the device browser unless the caller allows the device player.
 * Otherwise, listeners start playback at the saved position, report start and stop analytics, and
 * finish with RESULT_OK on completion or error. onPause writes the position back into the intent,
 * and back and search key presses are swallowed.
 */
package com.dralatix.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMBaseActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

/*****************************************************************
 *
 * Grants complete control to the native android video player.
 *
 *****************************************************************/

public class VideoPlayActivity extends QMBaseActivity {

	private VideoView mVideoView;
	private String mUri;

	/**
	 * -1 means there is no resume position; any value of 0 or more is sought to before playback
	 * starts.
	 */
	private int mCurrentPosition = -1;
	private boolean showControls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//create contentview
		setContentView(com.dralatix.conference13.R.layout.video_play);

		mVideoView = (VideoView) findViewById(com.dralatix.conference13.R.id.VideoView);

		// Without the videoAllowRotation extra, the screen is locked to landscape.
		if (getIntent().getBooleanExtra("videoAllowRotation", false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// Reads back the position that onPause stores in this same intent, or -1 when none was
		// stored.
		mCurrentPosition = getIntent().getIntExtra("videoCurrentPosition", -1);


		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);

		Bundle extras = getIntent().getExtras();
		mUri = extras.getString(QMBundleKeys.VIDEOS_URI);
		showControls = extras.getBoolean(QMBundleKeys.VIDEOS_SHOW_CONTROLS, true);

		// When the URI extra is not a string, getString returns null and the same key is read as
		// an int. A missing key gives 0, so mUri becomes "0".
		if (TextUtils.isEmpty(mUri)) { //check if is int resource
			mUri = "" + extras.getInt(QMBundleKeys.VIDEOS_URI);
		}


		Uri videoURI;
		if (TextUtils.isDigitsOnly(mUri)) { // Is a resource
			videoURI = Uri.parse("android.resource://" + this.getApplication().getPackageName() + "/" + mUri);
		} else { //Is a URL
			videoURI = Uri.parse(mUri);
		}

		if (ActivityUtility.isOnlineForAction(VideoPlayActivity.this)) {
			boolean isVideoUrl = isVideoUrl();
			boolean videoAllowDevicePlayer = getIntent().getBooleanExtra("videoAllowDevicePlayer", false);

			// Matching links open in the device browser, and the activity finishes even if opening
			// throws. Setting videoAllowDevicePlayer keeps them in the VideoView instead.
			if (!videoAllowDevicePlayer && isVideoUrl) {
				try {
					ActivityUtility.openInDeviceBrowser(VideoPlayActivity.this, mUri);
				} catch (Exception ex) {
					QL.with(getQMQuickEvent().getQMContext(), this).w("cannot open youtube", ex);
				}
				this.finish();
			} else {
				VideoController vc = null;
				// A null controller leaves the VideoView without playback controls and without the
				// Skip button.
				if (showControls) {
					vc = new VideoController(this);
				}
				mVideoView.setMediaController(vc);
				mVideoView.setVideoURI(videoURI);

				//Set this activity to full screen
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

				mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						// Seeking before start honours a stored or caller-supplied position; -1
						// plays from the beginning.
						if (mCurrentPosition >= 0) {
							mp.seekTo(mCurrentPosition);
						}
						mp.start();

						reportAnalytics(QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Start.toString(), QMAnalyticEvent.ELEMENT_VALUES.View.toString());
					}
				});

				mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						onComplete();
						ActivityUtility.showLongToastMessage(VideoPlayActivity.this,
								getQMQuickEvent().getLocaler().getString(L.ALERT_VIDEO_NOT_AVAILABLE_MESSAGE));
						return true;
					}
				});

				mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						onComplete();

						reportAnalytics(QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Stop.toString(), QMAnalyticEvent.ELEMENT_VALUES.View.toString());
					}

				});
			}
		} else {
			this.finish();
		}
	}

	/**
	 * Handles video completion notifications from the media player,
	 * either because it's finished or because it errored
	 */
	private void onComplete() {
		// The result data is this activity's own intent object, with its extras.
		setResult(RESULT_OK, getIntent());
		VideoPlayActivity.this.finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stores the position in the field and in the activity's own intent so onCreate can read it back.
		mCurrentPosition = mVideoView.getCurrentPosition();
		getIntent().putExtra("videoCurrentPosition", mCurrentPosition);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handle the back key
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		// Intercept the search key
		else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else
			return false;
	}


	/**
	 * Each call to setAnchorView adds a Skip button at the end edge. Skip sets RESULT_OK, reports
	 * a click on "SkipButton" and finishes.
	 */
	private class VideoController extends MediaController {

		public VideoController(Context context) {
			super(context);
		}

		@Override
		public void setAnchorView(View anchorView) {

			super.setAnchorView(anchorView);

			Button closeButton = new Button(this.getContext());
			closeButton.setMinimumWidth(getResources().getDimensionPixelSize(com.pdftron.pdf.tools.R.dimen.action_button_min_width));
			closeButton.setBackgroundResource(com.dralatix.conference13.R.drawable.button_template_selector);
			closeButton.setPadding(8, 0, 0, 8);
			closeButton.setText(com.dralatix.conference13.R.string.LABEL_SKIP);
			TextUtility.setTextStyle(closeButton, styleSheet.getDefaultTextSize(), styleSheet.getButtonTextColor(), Typeface.BOLD);
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK, getIntent());
					reportAnalytics(QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Click.toString(), "SkipButton");
					VideoPlayActivity.this.finish();
				}
			});

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT
			);

			lp.gravity = Gravity.END;
			this.addView(closeButton, lp);
		}

	}

	private boolean isVideoUrl() {
		// matches must cover the whole string, so the leading and trailing .* let the site names
		// appear anywhere in the URI.
		return mUri.matches(".*(youtube|youtu.be)+.*") || mUri.matches(".*(vimeo.com)+.*");
	}

	private void reportAnalytics(String condition, String element) {
		// Sends each event under qmComponent's analytic component type; onPrepared sends Start,
		// onCompletion sends Stop, and Skip sends Click.
		getQMQuickEvent().getQMAnalyticsHelperV2(qmComponent)
				.reportV2Event(qmComponent.getAnalyticComponentType(), "", condition, element);
	}

	/**
	 * These required overrides have no behaviour here: refresh and setProgressBarStatus do
	 * nothing, and isLoadingProgressBarVisible always returns false.
	 */
	@Override
	public void refresh() {
	}

	@Override
	public boolean isLoadingProgressBarVisible() {
		return false;
	}
	@Override
	public void setProgressBarStatus(int color) {
	}
}
