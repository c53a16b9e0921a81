/*
 * Binds a left and a right text view to the values stored under the keys "Text1" and "Text2" in a
 * multi-text data mapper, and colors both with the stylesheet's body text color. The mapper is set
 * through setDataMapper. When it is null, bindView leaves both texts as they are. setupView caches
 * the two views from the holder that createWidgetViewHolder builds.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMTwoColumnWidget extends QMPresentationWidget {

    /**
     * bindView reads it only by the fixed keys "Text1" and "Text2", so the mapper must store the
     * column values under exactly those keys.
     */
    private QMMultiTextDataMapper mDataMapper;

    private TextView mLeftTextView;
    private TextView mRightTextView;

    public QMTwoColumnWidget(Context context, QMContext qmContext,
            QMStyleSheet stylesheet, QPicQMContext pqmContext) {
        super(context, qmContext, stylesheet,pqmContext);
        mContext = context;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.leftText);
        viewHolder.putViewFromParent(getView(), R.id.rightText);
        return viewHolder;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_two_column_widget;
    }

    @Override
    public void setupView(View newView) {
        super.setupView(newView);

        // Without a holder in the tag, an error is logged and the text view fields are not
        // assigned.
        ViewHolder viewHolder = (ViewHolder)getView().getTag();
        if(viewHolder!=null){
            mLeftTextView = (TextView)viewHolder.get(R.id.leftText);
            mRightTextView = (TextView)viewHolder.get(R.id.rightText);
        }else{
            QL.with(qmContext, this).e("ViewHolder should not be null at this point."
                    + " Please verify createWidgetViewHolder() is implemented and correctly fills"
                    + " the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextColor(mLeftTextView, mStyleSheet.getBodyTextColor());
        TextUtility.setTextColor(mRightTextView, mStyleSheet.getBodyTextColor());
    }

    @Override
    public void bindView(View viewtoBind) {
        if(mDataMapper!=null){
            // The left column takes "Text1" and the right column takes "Text2".
            TextUtility.setText(mLeftTextView, mDataMapper.getData("Text1"));
            TextUtility.setText(mRightTextView, mDataMapper.getData("Text2"));
        }
    }

    public QMMultiTextDataMapper getDataMapper() {
        return mDataMapper;
    }

    public void setDataMapper(QMMultiTextDataMapper dataMapper) {
        mDataMapper = dataMapper;
    }
}
