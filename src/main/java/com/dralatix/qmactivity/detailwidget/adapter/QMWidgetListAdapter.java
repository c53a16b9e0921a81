/*
 * Turns a list of items into rows for a sticky-header list. Every getView call builds a new
 * QMSmartTextBlockWidget for its row, while header views are reused and restyled. Subclasses
 * supply the row widget and the click action for each item. Header text and grouping come from
 * getHeaderViewText and getHeaderId, which by default give every row an empty header in one group.
 * The inflater, context, event configuration, style sheet and localer set in the constructor serve
 * both row and header building.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class QMWidgetListAdapter<T> extends ArrayAdapter<T> implements StickyListHeadersAdapter{
    /**
     * Every position returns this same id, so under the default getHeaderId all rows fall into a
     * single header group.
     */
    private static final long UNUSED_HEADER_ID = 0;

    protected LayoutInflater mLayoutInflater;
    protected Context mContext;

    protected QMQuickEvent mQMQuickEvent;
    protected QMStyleSheet mStyleSheet;
    protected Localer mLocaler;

    /**
     * The localer is read from quickEvent during construction, so quickEvent must be non-null.
     */
    public QMWidgetListAdapter(QMQuickEvent quickEvent, Context context, int resource, int textViewResourceId, List<T> objects, QMStyleSheet styleSheet) {
        super(context, resource, textViewResourceId, objects);
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mQMQuickEvent = quickEvent;
        this.mStyleSheet = styleSheet;
        this.mLocaler = mQMQuickEvent.getLocaler();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call creates a new widget and inflates a new view and no
        // row view is reused. The order matters: the click action is attached first, the view is
        // created and set up next, then bound, then styled.
        T data = getItem(position);
        QMSmartTextBlockWidget textBlockWidget = createRowWidget(data);
        textBlockWidget.setItemClick(getItemClickListener(data));
        textBlockWidget.setupView(textBlockWidget.createView(parent, mLayoutInflater));
        textBlockWidget.bindView(null);
        textBlockWidget.styleView();
        // The right-hand view is shown only when a subclass overrides isActionViewVisible to
        // return true.
        if(isActionViewVisible()){
            textBlockWidget.showRightView();
        }
        return textBlockWidget.getView();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A header layout is inflated only when no convertView is given. Reused views are rebound
        // on every call.
        if (convertView == null) {
            // If the inflater field has been set to null, it is rebuilt from the adapter's context
            // before inflating.
            if (mLayoutInflater == null) {
                mLayoutInflater = LayoutInflater.from(this.getContext());
            }
            convertView = mLayoutInflater.inflate(getHeaderViewLayoutResource(), null, false);
        }
        bindHeaderViews(convertView, position);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return UNUSED_HEADER_ID;
    }

    /**
     * On an opaque theme, the bar takes the header bar color and the text is white if that color
     * is dark, otherwise the dark section-header color. On a transparent theme, the bar uses the
     * transparent header color and the text takes the header bar color. The text view's background
     * must be a GradientDrawable for the cast to succeed.
     */
    @SuppressWarnings("deprecation")
    protected void bindHeaderViews(View convertView, int position) {
        TextView rowHeaderText = (TextView) convertView.findViewById(R.id.rowHeaderText);
        GradientDrawable holderDrawable = (GradientDrawable) rowHeaderText.getBackground();
        int headerBarColor = mStyleSheet.getHeaderBarColor();
        if(!mStyleSheet.isThemeTransparent()){
            holderDrawable.setColor(headerBarColor);
            if(BitmapDrawableUtility.isColorDark(headerBarColor)) {
                TextUtility.setTextColor(rowHeaderText, Color.WHITE);
            } else {
                TextUtility.setTextColor(rowHeaderText, mContext.getResources().getColor(R.color.section_header_dark_text));
            }
        }else{
            holderDrawable.setColor(mStyleSheet.getTransparentHeaderBarColor());
            TextUtility.setTextColor(rowHeaderText, headerBarColor);
        }
        // Non-empty text is upper-cased, and empty text is passed on unchanged.
        String headerText = getHeaderViewText(position);
        if(!TextUtility.isEmpty(headerText)){
            headerText = TextUtility.toUpper(headerText);
        }
        TextUtility.setText(rowHeaderText, headerText);
        TextUtility.setTextSize(rowHeaderText, mContext.getResources().getInteger(R.integer.large_text_size));
    }

    protected int getHeaderViewLayoutResource() {
        return R.layout.list_view_widget_header;
    }

    /**
     * Returns an empty label for every position. Subclasses override this to give rows their own
     * headers.
     */
    public String getHeaderViewText(int position){
        return "";
    }
    public abstract QMSmartTextBlockWidget createRowWidget(T data);
    public abstract QMWidgetAction<T> getItemClickListener(T data);

    /**
     * Returns false by default, so getView never shows the right-hand view unless a subclass
     * overrides this.
     */
    public boolean isActionViewVisible() {
        return false;
    }
}
