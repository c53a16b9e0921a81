/*
 * A list adapter for drawer rows. createRowViewHolder caches the icon, title and notification
 * views of menu_drawer_row, bindContents fills them from a DrawerItem, and styleContents applies
 * the style sheet's navigation text settings. styleContents works on the views that bindContents
 * stored in fields, so it styles the intended row only if bindContents ran for that row just
 * before it. Callers mark the highlighted row with setSelectedPosition, where POSITION_NONE (-1)
 * means no row is selected.
 */
package com.dralatix.conference.start.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayViewHolderAdapter2;
import com.dralatix.conference13.R;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class MainDrawerMenuAdapter extends QMArrayViewHolderAdapter2<DrawerItem> {

	/**
	 * These fields are overwritten on every bind and refer to whichever row was bound last.
	 */
	private ImageView mRowIconIV;
	private TextView mRowTitleTV;
	private TextView mRowNotificationTV;
	private int mSelectedPosition = POSITION_NONE;

	public static final int POSITION_NONE = -1;

	public MainDrawerMenuAdapter(Context context, QMQuickEvent qmQuickEvent,
			ArrayList<DrawerItem> data) {
		super(context, qmQuickEvent, data);
	}

	@Override
	protected ViewHolder createRowViewHolder(View row) {
		ViewHolder vh = new ViewHolder();
		vh.putParent(row);
		vh.putViewFromParent(row, R.id.rowIcon);
		vh.putViewFromParent(row, R.id.rowTitle);
		vh.putViewFromParent(row, R.id.rowNotificationTV);
		return vh;
	}

	@Override
	protected void bindContents(ViewHolder viewHolder, int position) {
		mRowIconIV = (ImageView) viewHolder.get(R.id.rowIcon);
		mRowTitleTV = (TextView) viewHolder.get(R.id.rowTitle);
		mRowNotificationTV = (TextView) viewHolder.get(R.id.rowNotificationTV);

		DrawerItem drawerItem = (DrawerItem) getItem(position);
		QMComponent qmComponent = drawerItem.getQPComponent();
		
		// A component row takes its title and icon from the component, with R.drawable.icon as the
		// fallback resource. If no drawable comes back, the icon view is left unchanged.
		if (null != qmComponent) {
			
			TextUtility.setText(mRowTitleTV, qmComponent.getTitle());
			Drawable d = DrawableUtility.getDrawable(getContext(),
					qmComponent.getIcon(), R.drawable.icon, qmQuickEvent.getQMContext());
			if (d != null) {
				mRowIconIV.setImageDrawable(d);
			}
			
		} else {
			
			TextUtility.setText(mRowTitleTV, drawerItem.getTitle());
			mRowIconIV.setImageResource(drawerItem.getIconResId());
			
		}

		TextUtility.setText(mRowNotificationTV, drawerItem.getNotificationText());
		
		View parent = viewHolder.getParent();
		if (parent != null) {
			// Any value at or below -1 means no selection. The selected row gets the navigation
			// background color passed with 30 to getPressedColorByPercentage. Every other row gets
			// the transparent selector, so a recycled row drops an earlier highlight.
			if (mSelectedPosition > POSITION_NONE && position == mSelectedPosition) {

				int colorInt[] = { 
						styleSheet.getNavigationBackgroundColor(),
						30 
				};
				
				int pressedColor = BitmapDrawableUtility.getPressedColorByPercentage(colorInt[0], colorInt[1]);
				
				parent.setBackgroundColor(pressedColor);

			} else {
				parent.setBackgroundResource(R.drawable.list_transparent_row_selector);

			}
		}
	}

	@Override
	protected void styleContents(ViewHolder viewHolder) {

		TextUtility.setTextStyle(mRowTitleTV,
				styleSheet.getDefaultNavigationTextSize(),
				styleSheet.getNavigationTextColor(),
				styleSheet.getSansSerifLightTypeface());

		// Notification text is 80% of the navigation text size; for example, 20 becomes 16.
		TextUtility.setTextStyle(mRowNotificationTV,
				styleSheet.getDefaultNavigationTextSize() * 0.8f,
				styleSheet.getNavigationTextColor(),
				styleSheet.getSansSerifLightTypeface());

	}

	@Override
	protected int getLayoutByViewType(int viewType) {
		return R.layout.menu_drawer_row;
	}

	public int getSelectedPosition() {
		return mSelectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		// This only stores the index and does not refresh the list.
		mSelectedPosition = selectedPosition;
	}


}
