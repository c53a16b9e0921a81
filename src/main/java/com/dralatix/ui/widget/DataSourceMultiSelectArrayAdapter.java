/*
 * Binds each DataSourceUIModel row of a multi-select list. The label shows the title, the check
 * image is visible only when the row is selected, and an optional icon is tinted with the style
 * sheet's header bar color. bindContents stores the row's views in fields. styleContents reads
 * mLabel from those fields, so it styles the label found by the most recent bindContents call.
 */
package com.dralatix.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayAdapter2;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class DataSourceMultiSelectArrayAdapter extends QMArrayAdapter2<DataSourceUIModel> {
	private TextView mLabel;
	private ImageView mCheckImage;
	private ImageView mIcon;
	
	public DataSourceMultiSelectArrayAdapter(Context ctx, QMQuickEvent qe, ArrayList<DataSourceUIModel> list) {
		super(ctx, qe, list);
	}

	@Override
	protected void bindContents(View view, int position) {
		// Views are looked up by id on every bind instead of through a holder, and the results
		// overwrite the shared fields.
		DataSourceUIModel dataSourceUIModel = qList.get(position);

		mLabel = (TextView) view.findViewById(R.id.label);
		mCheckImage = (ImageView) view.findViewById(R.id.checkBoxImage);
		mIcon                = (ImageView) view.findViewById(androidx.media.R.id.icon);

		TextUtility.setText(mLabel, dataSourceUIModel.getTitle());
		
		// The check image is tinted on every bind, even when it is about to be hidden.
		BitmapDrawableUtility.styleImageView(mCheckImage, styleSheet.getHeaderBarColor());
		
		if(dataSourceUIModel.isSelected()) {
			TextUtility.setViewVisibility(mCheckImage, View.VISIBLE);
		} else {
			TextUtility.setViewVisibility(mCheckImage, View.GONE);
		}
		// An icon id of 0 means the model has no icon, and in that case the icon view is not
		// touched.
		if (dataSourceUIModel.getIconResourceId() != 0) {
			mIcon.setImageResource(dataSourceUIModel.getIconResourceId());
			BitmapDrawableUtility.styleImageView(mIcon, styleSheet.getHeaderBarColor());
		}
	}

	@Override
	protected void styleContents(View view) {
		TextUtility.setTextColor(mLabel, styleSheet.getHeaderBarColor());
		TextUtility.setTextSize(mLabel, styleSheet.getDefaultTextSize());
	}

	@Override
	protected int getLayoutByViewType(int viewType) {
		return R.layout.multi_select_row;
	}

}
