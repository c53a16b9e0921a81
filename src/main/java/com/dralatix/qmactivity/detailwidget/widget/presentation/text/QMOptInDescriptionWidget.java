/*
 * Shows an opt-in description as HTML text in a dedicated layout. createWidgetViewHolder records
 * the description text view, and setupView reads it back through the holder stored as the view's
 * tag. styleView then colours it and bindView fills it with the HTML. Nothing is filled in when
 * the text is null.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMOptInDescriptionWidget extends QMSingleTextWidget{

    String mText;
    TextView mTextView;
    
    public QMOptInDescriptionWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String text, String optinAcceptedKey) {
        super(context, qmContext, styleSheet);
        this.mText = text;
    }

    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        // Registers the description view under its id so setupView can fetch it from the holder
        // kept as the view's tag.
        viewHolder.putViewFromParent(getView(), R.id.optIn_description_text);
        return viewHolder;
    }
    
    @Override
    public void setupView(View view) {
        super.setupView(view);
        // If no holder is tagged, mTextView stays null, an error is logged and bindView later sets
        // no text.
        ViewHolder viewHolder = (ViewHolder) getView().getTag();
        if(viewHolder!=null){
            mTextView = (TextView)viewHolder.get(R.id.optIn_description_text);    
        }else{
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
        
    }
    
    @Override
    protected int getLayout() {
        return R.layout.qm_optin_description;
    }


    @Override
    public void styleView() {
        if(mText!=null){            
            TextUtility.setTextColor(mTextView, mStyleSheet.getTitleColor());
        }
    }
    
    @Override
    public void bindView(View view) {
        // Both checks matter: mTextView is null when the holder was missing, and mText may be null
        // from the constructor; the text is rendered as HTML.
        if(mTextView != null && mText != null){
            TextUtility.setHtmlTextInTextView(mTextView, mText);
        }
    }

    
    
    
}
