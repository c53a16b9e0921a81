/*
 * Shows one survey answer as a row. setDataMapper fills the first text with the answer title in
 * the body color, at normal size, aligned to start. bindView shows a check mark on the right
 * action view when the answer is selected, tinted white on transparent themes or in the title
 * color otherwise. It clears the mark when the answer is not selected.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSingleChoiceWidget extends QMStandardRowWidget<QMSurveyAnswer>{

    public QMSingleChoiceWidget(Context pContext, QMContext qmContext, QMStyleSheet pStyleSheet, QPicQMContext qPicQMContext, QMSurveyAnswer pQMObject) {
        super(pContext, qmContext, pStyleSheet, qPicQMContext, pQMObject);
        mStyleSheet = pStyleSheet;
    }
    
    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<QMSurveyAnswer>(mStyleSheet);         
        // A null answer still gets an empty mapper, so the row binds with no text instead of
        // failing.
        if (mQMObject != null){
            dataMapper.setTextView1Data(mQMObject.getTitle());
            QMWidgetStyle style = new QMWidgetStyle()
                .setTextColor(mStyleSheet.getBodyTextColor())
                .setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size))
                .setTextAlignment(Gravity.START);
            dataMapper.setTextView1Style(style);
        }
        setDataMapper(dataMapper); 
    }
    
    @Override
    public void bindView(View pView){
        // Runs after super so that the check mark is decided after the parent has bound the row.
        super.bindView(pView);
        // Like setDataMapper this allows a null answer, which shows no check mark.
        QMSurveyAnswer answer = mQMObject;
        if(answer != null && answer.selected){
            mRightActionView.setBackgroundResource(R.drawable.image_indicator_check);
            // White keeps the mark visible on transparent themes; other themes use the title
            // color.
            int colorTint = mStyleSheet.isThemeTransparent() ? Color.WHITE : mStyleSheet.getTitleColor();
            BitmapDrawableUtility.styleDrawable(mRightActionView.getBackground(), colorTint);
        }else{
            // Resource 0 removes the background, so a reused row that showed a check mark loses
            // it.
            mRightActionView.setBackgroundResource(0);
        }
    }
    
    @Override
    public void showRightView() {
        // Always visible, even when unselected, so the right slot takes up the same space on every
        // answer row.
        TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
    }

    @Override
    protected void setTextData(TextView pTextView, CharSequence pText) {
        TextUtility.setText(pTextView, pText);
    }   

}
