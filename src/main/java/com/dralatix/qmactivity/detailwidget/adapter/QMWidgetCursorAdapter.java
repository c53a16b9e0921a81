package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMPresentationWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMRowWidgetInterface;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

/**
 * Base for cursor-backed adapters whose rows are drawn by a QMWidget; subclasses supply the row
 * model, the widget and the click action.
 */
public abstract class QMWidgetCursorAdapter<DataType extends QMObject> extends QMCursorBaseAdapter2<ViewHolder,ViewHolder>{

	/**
	 * Holds the widget of the row last built by newView or bound by bindContents, which binds
	 * through the widget kept for each row view.
	 */
	protected QMWidget mWidget;
	private final Map<View, QMWidget> mRowWidgets = new WeakHashMap<View, QMWidget>();
	protected QMQuickEvent mQMQuickEvent;
	protected Localer mLocaler;


	public QMWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet){
		super(context, styleSheet, cursor);
		this.mQMQuickEvent = quickEvent;
		// quickEvent must be non-null here, because its Localer is read at once.
		this.mLocaler = mQMQuickEvent.getLocaler();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		// The inflater is created on first use from the adapter's own context, not the context
		// passed in.
		if (mLayoutInflater == null) {
			mLayoutInflater = LayoutInflater.from(this.getContext());
		}
		// Each new row gets a fresh widget that replaces the previous one in mWidget.
		mWidget = initWidget(getCursorData(cursor));
		View rowView = mWidget.createView(viewGroup, mLayoutInflater);
		mRowWidgets.put(rowView, mWidget);
		return rowView;
	}

	@Override
	protected void bindContents(ViewHolder holder, Context context, Cursor cursor) {
		DataType data = getCursorData(cursor);
		// The row is bound through the widget made for its view, which mWidget then holds for
		// subclasses.
		QMWidget rowWidget = mRowWidgets.get(holder.getParent());
		if(rowWidget != null){
			mWidget = rowWidget;
		}
		// Data is attached before setupView and bindView below, so those steps see the current
		// row.
		if(mWidget instanceof QMRowWidgetInterface){
			((QMRowWidgetInterface)mWidget).attachData(data);
		}
		if(mWidget instanceof QMPresentationWidget){
			QMPresentationWidgetDataMapper dataMapper = getPresentationWidgetDataMapper(data);
			// A null mapper leaves whatever mapper the widget already had.
			if(dataMapper != null){
				((QMPresentationWidget)mWidget).setDataMapper(dataMapper);
			}
		}
        QMWidgetAction<DataType> itemClickListener = getItemClickListener(data);
        // A null action clears the widget's previous click handler.
        mWidget.setItemClick(itemClickListener);
		// These run in order: setupView, then bindView, then styleView.
		mWidget.setupView(holder.getParent());
		mWidget.bindView(holder.getParent());
		mWidget.styleView();
	}

	/**
	 *
	 * @param object
	 * @return null or a valid data mapper
	 */
	protected QMPresentationWidgetDataMapper getPresentationWidgetDataMapper(DataType object){
		// Default supplies no mapper, so presentation widgets keep their own.
		return null;
	}

	/**
	 * This needs to return the specific widget that will hold the data
	 * @param object
	 * @return Initiated Widget
	 */
	abstract protected QMWidget initWidget(DataType object);
	
	abstract protected DataType getCursorData(Cursor cursor);

	/**
	 * Sets up all desired listeners for when an item layout is clicked
     * @param data
	 * @return QMWidgetAction or null
	 */
	public abstract QMWidgetAction<DataType> getItemClickListener(DataType data);

    @Override
    protected void styleContents(ViewHolder holder) {
        // Currently unused
    }

	/**
	 * When true, subclasses may show the widget's right-hand action view.
	 */
	public boolean isActionViewVisible() {
		return false;
	}

	@Override
	protected int getHeaderViewLayoutResource() {
		return R.layout.list_view_widget_header;
	}

	@Override
	protected ViewHolder createHeaderRowViewHolder(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		holder.putViewFromParent(convertView, R.id.rowHeaderLayout);
		holder.putViewFromParent(convertView, R.id.rowHeaderText);
		return holder;
	}

	@Override
	protected void bindHeaderViews(ViewHolder holder, int position) {
		TextView rowHeaderText = (TextView) holder.get(R.id.rowHeaderText);
		// The header background is cast to GradientDrawable, so the header layout must give that
		// text view a shape drawable.
		GradientDrawable holderDrawable = (GradientDrawable) rowHeaderText.getBackground();
		int headerBarColor = mStyleSheet.getHeaderBarColor();
		// Opaque themes put white text on the header bar colour. Transparent themes reverse this
		// and use the bar colour for the text.
		if(!mStyleSheet.isThemeTransparent()){
			holderDrawable.setColor(headerBarColor);
			TextUtility.setTextColor(rowHeaderText, Color.WHITE);
		}else{
			holderDrawable.setColor(mStyleSheet.getTransparentHeaderBarColor());
			TextUtility.setTextColor(rowHeaderText, headerBarColor);
		}
		String headerText = getHeaderViewText(position);
		// Only non-empty text is upper-cased; empty or null text is passed through as is.
		if(!TextUtility.isEmpty(headerText)){
			headerText = TextUtility.toUpper(headerText);
		}
		TextUtility.setText(rowHeaderText, headerText);
		TextUtility.setTextSize(rowHeaderText, mContext.getResources().getInteger(R.integer.large_text_size));
	}
}
