/*
 * Lays out a list of widgets in a horizontal layout, using the same create, setup, bind and
 * refresh sequence as the vertical section but with no title, collapse or click behavior.
 * createView inflates the row and appends each widget's view, setupView then hands the child at
 * each index to the widget at that index, and bindView binds and styles every widget. The collapse
 * and click members exist to satisfy the implemented interfaces and do nothing.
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

public class QMHorizontalWidgetSection implements QMWidgetSectionInterface, View.OnClickListener{

    private Context mContext;
    private ArrayList<QMWidget> mWidgets;
    private LayoutInflater mLayoutInflater;
    private LinearLayout mLayout;
    private QMWidgetStyle style;

    public QMHorizontalWidgetSection(Context context) {
        this.mContext = context;
        mWidgets = new ArrayList<QMWidget>();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void addWidget(QMWidget widget) {
        mWidgets.add(widget);
    }

    /**
     * Returns false until createView or setupView has set the layout. A non-null parent must
     * contain a view with the layout's id, and a non-null view must be the layout instance itself;
     * passing null for both only checks that the layout exists.
     */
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
        mLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.widget_section_horizontal, parent, false);
        for (int i = 0; i < mWidgets.size(); i++) {
            View view = mWidgets.get(i).createView(mLayout, mLayoutInflater);
            if (view != null) {
                mLayout.addView(view);
            }
        }
    }

    /**
     * Expects a view containing genericListLayout with one child per widget in list order, because
     * child i is handed to widget i.
     */
    public void setupView(View view) {
        mLayout = (LinearLayout) view.findViewById(R.id.genericListLayout);
        for (int i = 0; i < mWidgets.size(); i++) {
        	View child = mLayout.getChildAt(i);
            mWidgets.get(i).setupView(child);
        }
    }

    public void bindView() {
        for (int i = 0; i < mWidgets.size(); i++) {
            // Each widget is bound with null and then styled, in that order, one widget at a time.
            mWidgets.get(i).bindView(null);
            mWidgets.get(i).styleView();
        }
    }

    public View getView() {
        return mLayout;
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

	public void setCollapsible(boolean isCollapsible) {
	}

    public int getSize() {
        return mWidgets.size();
    }

	@Override
	public void onClick(View view) {
	}
	
	public void setCollapsedToPosition(int position){
		
	}
}
