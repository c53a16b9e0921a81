/*
 * A button widget that, when tapped while online, swaps its button for a progress bar with a
 * cancel button, and swaps back when cancel is tapped or the widget is bound again.
 * createWidgetViewHolder registers the extra views, and setupView copies them into fields.
 * styleView and bindView then use those fields and the data mapper, so setupView and setDataMapper
 * have to run before them. The owner pushes download progress in through updateProgress.
 */
package com.dralatix.qmactivity.detailwidget.widget.button;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;
import com.dralatix.qmactivity.detailwidget.datamapper.QMDownloadProgressButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.ActivityUtility;

public class QMDownloadProgressButtonWidget extends QMButtonWidget {

	/**
	 * Kept alongside the base class's mapper so the download-specific getters can be called on
	 * this type.
	 */
	QMDownloadProgressButtonWidgetDataMapper mDataMapper;
	
	View mWidgetRootView;
	View mDownloadProgressLayout;
	ProgressBar mProgressBar;
	ImageButton mDownloadCancelButton;
	
	public QMDownloadProgressButtonWidget(Context context, QMContext qmContext,
			QMStyleSheet styleSheet) {
		super(context, qmContext, styleSheet);
	}
	
	@Override
	public ViewHolder createWidgetViewHolder(){
		ViewHolder defaultHolder = super.createWidgetViewHolder();
		// Registers the extra download views so setupView can fetch them from the holder stored as
		// the view's tag.
		defaultHolder.putViewFromParent(getView(), R.id.buttonDownloadLayout);
		defaultHolder.putViewFromParent(getView(), R.id.downloadProgressLayout);
		defaultHolder.putViewFromParent(getView(), R.id.downloadProgressBar);
		defaultHolder.putViewFromParent(getView(), R.id.downloadCancelButton);
		return defaultHolder;
	}
	
	@Override
	public void setupView(View view){
		super.setupView(view);
		// When the view carries no holder tag, the four view fields are left as they were.
		ViewHolder holder = (ViewHolder)getView().getTag();
		if (holder != null){
			mWidgetRootView = holder.get(R.id.buttonDownloadLayout);
			mDownloadProgressLayout = holder.get(R.id.downloadProgressLayout);
			mProgressBar = (ProgressBar)holder.get(R.id.downloadProgressBar);
			mDownloadCancelButton = (ImageButton)holder.get(R.id.downloadCancelButton);
		}
	}
	
	public void setDataMapper(QMDownloadProgressButtonWidgetDataMapper dataMapper) {
		super.setDataMapper(dataMapper);
		mDataMapper = dataMapper;
	}

	@Override
	public void bindWidgetActionListener() {
		// The handler goes on the inner qmButton view and is wrapped so the progress layout can
		// appear before the action listener runs. With no listener, nothing is bound.
		if(getOnClickListener() != null) {
			Button button = (Button)getView().findViewById(R.id.qmButton);
			button.setOnClickListener(getPrimaryButtonOnClickListener(getOnClickListener()));
		}
	}

	@Override
	public void styleView() {
		super.styleView();
		// The progress layout takes the style sheet background for this widget's background type.
		mDownloadProgressLayout.setBackgroundResource(mStyleSheet.getWidgetBackground(getWidgetBackgroundType(), false));
		// A default clear icon is set first and is replaced only when the mapper gives a resource
		// id other than -1.
		mDownloadCancelButton.setImageResource(R.drawable.button_clear);
		mProgressBar.setIndeterminate(false);
		if (mDataMapper.getCancelButtonResId() != -1) {
			mDownloadCancelButton.setImageResource(mDataMapper.getCancelButtonResId());
		}
	}

	@Override
	public void bindView(View view) {
		super.bindView(view);
		// Rebinding resets progress to zero and always ends with the plain button shown.
		mProgressBar.setProgress(0);
		if (mDataMapper.getCancelButtonWidgetAction() != null) {
			mDownloadCancelButton.setOnClickListener(getCancelButtonOnClickListener(mDataMapper.getCancelButtonWidgetAction()));
		} else {
			// With no cancel action, the cancel button is hidden instead of wired.
			mDownloadCancelButton.setVisibility(View.GONE);
		}
		mProgressBar.setContentDescription(mDataMapper.getProgressBarContentDescription());
		mDownloadCancelButton.setContentDescription(mDataMapper.getCancelDownloadContentDescription());
		showDownloadButton();
	}
	
	View.OnClickListener getPrimaryButtonOnClickListener(final QMWidgetActionListener widgetActionListener) {
		return new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				// The progress view appears only when the device is online, but the action
				// listener runs either way, so an offline tap still reaches the action.
				if (ActivityUtility.isOnline(mContext)) {
					showDownloadProgress();
				}
				widgetActionListener.onClick(view);
			}

		};
	}
	
	View.OnClickListener getCancelButtonOnClickListener(final QMWidgetActionListener widgetActionListener) {
		return new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				// The cancel action runs first, then the widget returns to the plain button.
				widgetActionListener.onClick(view);
				showDownloadButton();
			}

		};
	}
	
	public void updateProgress(int progress) {
		// Progress updates that arrive before setupView has found the bar are dropped.
		if (mProgressBar != null) {
			mProgressBar.setProgress(progress);
		}
	}
	
	public void showDownloadButton() {
		mButton.setVisibility(View.VISIBLE);
		mDownloadProgressLayout.setVisibility(View.GONE);
	}
	
	private void showDownloadProgress() {
		mButton.setVisibility(View.GONE);
		mDownloadProgressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_button_download_progress_widget;
	}
}
