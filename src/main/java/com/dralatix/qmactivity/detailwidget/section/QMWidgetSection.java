/*
 * Groups widgets into a vertical list that can draw dividers between them and fold down to a
 * single widget when tapped. addWidget calls build the section, then createView inflates the list
 * and appends the widget views, setupView matches children to widgets by index, and bindView
 * binds, styles and optionally hides them and attaches the click handler. The collapse, visibility
 * and divider settings must be made before these calls, since each is read only there. A click on
 * the widget at collapsedToPosition toggles every other widget between gone and visible.
 */
package com.dralatix.qmactivity.detailwidget.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;

import java.util.ArrayList;

public class QMWidgetSection implements QMWidgetSectionInterface, View.OnClickListener{

    private Context mContext;
    private ArrayList<QMWidget> mWidgets;
    private LayoutInflater mLayoutInflater;
	private boolean isCollapsible = false;
	/**
	 * Starts false, so the first click collapses; only onClick flips it.
	 */
	private boolean isCollapsed = false;
	/**
	 * Index of the widget that stays shown when collapsed and that receives the click listener;
	 * defaults to the first widget.
	 */
	private int collapsedToPosition = 0;
	private boolean isVisible = true;
    private boolean dividerVisible = true;
    private LinearLayout mLayout;
    private QMWidgetStyle style;

    public QMWidgetSection(Context context) {
        this.mContext = context;
        mWidgets = new ArrayList<QMWidget>();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void addWidget(QMWidget widget) {
        mWidgets.add(widget);
    }

    public boolean isValid(View view, ViewGroup parent) {
        if (mLayout == null) {
            return false;
        }
        if (parent != null) {
            View findView = parent.findViewById(mLayout.getId());
            if (findView == null) {
                return false;
            }
        }
        if (view != null) {
            if (view != mLayout) {
                return false;
            }
        }
        return true;
    }

    public void createView(ViewGroup parent) {
        mLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.widget_section, parent, false);
        // The divider flag is read only here. SHOW_DIVIDER_MIDDLE draws dividers between children,
        // not before the first or after the last.
        mLayout.setShowDividers((dividerVisible) ? LinearLayout.SHOW_DIVIDER_MIDDLE : LinearLayout.SHOW_DIVIDER_NONE);
        for (int i = 0; i < mWidgets.size(); i++) {
            View view = mWidgets.get(i).createView(mLayout, mLayoutInflater);
            if (view != null) {
                mLayout.addView(view);
            }
        }
    }

    public void setupView(View view) {
        mLayout = (LinearLayout) view.findViewById(R.id.genericListLayout);
        for (int i = 0; i < mWidgets.size(); i++) {
        	View child = mLayout.getChildAt(i);
            mWidgets.get(i).setupView(child);
            
			// The listener goes only on the child at collapsedToPosition, and only when the
			// section is collapsible; bindView attaches it again on that widget's own view.
			if(i == collapsedToPosition) {
				if(isCollapsible) {
					child.setOnClickListener(this);
				} 
			} 
        }
    }

    public void bindView() {
        for (int i = 0; i < mWidgets.size(); i++) {
            mWidgets.get(i).bindView(null);
            mWidgets.get(i).styleView();
            
            // With the section marked invisible, each widget that still reports itself visible is
            // set to GONE.
            if (!isVisible && mWidgets.get(i).isVisible()) {
				mWidgets.get(i).setVisible(View.GONE);
			}
			
			if(i == collapsedToPosition) {
				if(isCollapsible) {
					mWidgets.get(i).getView().setOnClickListener(this);
				} 
			} 
        }
    }

    public View getView() {
        return mLayout;
    }

	/**
	 * Example: with four widgets and collapsedToPosition 1, the first click hides widgets 0, 2 and
	 * 3 and sets isCollapsed, and the next click makes them VISIBLE again. The widget at
	 * collapsedToPosition is never changed by this handler.
	 */
	@Override
	public void onClick(View v) {
		
		if(isCollapsed) {
			for (int i = 0; i < mWidgets.size(); i++) {
				if(i != collapsedToPosition) {
					mWidgets.get(i).getView().setVisibility(View.VISIBLE);
				} 
			} 
			isCollapsed = false;

        } else {
			for (int i = 0; i < mWidgets.size(); i++) {
				if(i != collapsedToPosition) {
					mWidgets.get(i).getView().setVisibility(View.GONE);
				} 
			}

			isCollapsed = true;
		}
		
	}

	@Override
	public void setCollapsible(boolean isCollapsible) {
		this.isCollapsible = isCollapsible;
	}
	
	/**
	 * There is no range check; a position at or past the widget count matches no index in
	 * setupView or bindView, so no click listener is attached.
	 */
	public void setCollapsedToPosition(int position){
		this.collapsedToPosition = position;
	}
	
	public void setIsVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

    /**
     * Sets if the divider is visible between widgets in this section
     */
    public void setDividerVisible(boolean visible) {
        this.dividerVisible = visible;
    }

    public void refresh() {
        for (int i = 0; i < mWidgets.size(); i++) {
            mWidgets.get(i).refresh();

        }
    }

    public ArrayList<QMWidget> getWidgets() {
        return mWidgets;
    }

    public String getSectionTitle() {
        return null;
    }

    public int getSize() {
        return mWidgets.size();
    }
}
