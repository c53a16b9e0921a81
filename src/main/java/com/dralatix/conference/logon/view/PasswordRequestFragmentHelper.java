/*
 * Builds the password-request form as three widget sections, in this order: an email field, a send
 * button and an instruction text, all for the fragment held in mFragment. getWidgetSections must
 * run before anything else, because it stores the context and style sheet that every section
 * builder reads. The send button starts disabled, and a text watcher on the email field switches
 * it on once the trimmed text is non-empty. A click checks the address format, then either passes
 * the trimmed address to the fragment's submitEmailAddress or shows a toast.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class PasswordRequestFragmentHelper extends QMDetailViewFragmentHelper<PasswordRequestFragment> {

    private ArrayList<QMWidgetSectionInterface> mSections;
    /**
     * Both widgets are read after the form is built, by the click action and by the text watcher,
     * so getWidgetSections must have assigned them before the user can type or tap.
     */
    private QMEditTextWidget mEmailWidget;
    private QMButtonWidget mSubmitButtonWidget;

    /**
     * Only the event's context and localizer are copied here; the Android context and style sheet
     * stay unset until getWidgetSections supplies them.
     */
    public PasswordRequestFragmentHelper(QMQuickEvent quickEvent){
        mQuickEvent = quickEvent;
        mQMContext = quickEvent.getQMContext();
        mLocaler = quickEvent.getLocaler();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject o, FragmentManager fragmentManager){
        // Stored before any section is built, because each add method reads mContext and
        // mStyleSheet instead of taking them as parameters.
        mContext = context;
        mStyleSheet = styleSheet;

        mSections = new ArrayList<>();
        // List order is screen order. The email watcher refers to mSubmitButtonWidget, which is
        // only built on the next line, but the watcher fires only on user edits, which come after
        // this method has built both.
        mSections.add(addEmailField());
        mSections.add(addSubmitButton());
        mSections.add(addInstruction());

        return mSections;
    }

    protected QMWidgetSectionInterface addEmailField(){
        QMWidgetSectionInterface mEmailSection = new QMWidgetSection(mContext);
        mEmailWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0);
        QMEditTextDataMapper mEmailDataMapper = new QMEditTextDataMapper(
                mContext.getString(R.string.PASSWORD_REQUEST_EMAIL_TEXT_BOX)
                ,""
                ,mLocaler.getString(L.LABEL_EMAIL_ADDRESS_WATERMARK)
                ,true);
        mEmailDataMapper.setTextShouldRequestFocus(true);
        // The email-address variation is combined with TYPE_CLASS_TEXT, as Android input
        // variations are, and suggestions are switched off.
        mEmailDataMapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mEmailDataMapper.setTextChangeListener(getTextChangeListener());
        mEmailWidget.setDataMapper(mEmailDataMapper);
        mEmailSection.addWidget(mEmailWidget);
        return mEmailSection;
    }

    protected QMWidgetSectionInterface addSubmitButton(){
        QMWidgetSectionInterface buttonSection = new QMWidgetSection(mContext);

        final int windowWidth = ActivityUtility.getWindowWidth(mContext);
        // Multiplying before dividing keeps integer precision: a 1080-pixel window with a resource
        // value of 80 gives 1080 * 80 / 100 = 864 pixels, whereas dividing first would give 1080 *
        // 0 = 0.
        final int buttonWidth = windowWidth * mContext.getResources().getInteger(R.integer.percentage_width_of_screen) / 100;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        final QMWidgetStyle style = new QMWidgetStyle()
                .setIsNarrowWidget(true)
                .setLayoutParams(lp);

        final QMButtonWidgetDataMapper mSubmitDataMapper = new QMButtonWidgetDataMapper(
                mLocaler.getString(L.BUTTON_SEND)
        );
        mSubmitDataMapper.setWidgetStyle(style);
        mSubmitButtonWidget = new QMButtonWidget(mContext, mQMContext, mStyleSheet);
        mSubmitButtonWidget.setDataMapper(mSubmitDataMapper);
        // Starts disabled because the email field starts empty; the text watcher is the only code
        // here that enables it.
        mSubmitButtonWidget.setEnabled(false);

        mSubmitButtonWidget.setItemClick(getSubmitButtonWidgetAction(mSubmitButtonWidget));
        buttonSection.addWidget(mSubmitButtonWidget);

        return buttonSection;
    }

    protected QMWidgetAction<QMWidget> getSubmitButtonWidgetAction(final QMWidget widget){
        return new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(final View view, final QMWidget widget) throws Exception
            {
                if(TextUtility.isEmailValid(mEmailWidget.getText().trim())){
                  mFragment.submitEmailAddress(mEmailWidget.getText().trim());
                }else{
                    ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.LABEL_INVALID_EMAIL));
                }
            }

        };
    }

    protected QMWidgetSectionInterface addInstruction(){
        L message = L.LABEL_UPDATE_PASSWORD_MESSAGE;

        // An absent key reads as 0 from Bundle.getInt. Any value other than CREATE_P4SSW0RD, or a
        // null mFragment, keeps the update-password wording.
        if(mFragment != null) {
            int requestType = mFragment.getArguments().getInt("p4ssw0rdRequestType");
            if (requestType == QMLogonComponent.CREATE_P4SSW0RD) {
                message = L.LABEL_CREATE_PASSWORD_MESSAGE;
            }
        }
        QMWidgetSectionInterface mInstructionSection = new QMWidgetSection(mContext);

        String instructionMessage = mLocaler.getString(message);

        QMWidgetStyle qmWidgetStyle = new QMWidgetStyle()
                .setTextSize(mContext.getResources().getInteger(R.integer.subtitle_text_size))
                .setTextAlignment(Gravity.CENTER_HORIZONTAL)
                .setTextColor(mStyleSheet.getBodyTextColor());

        QMTextBlockWidget textBlockWidget = new QMTextBlockWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, instructionMessage, mQuickEvent.getQPicContext(), qmWidgetStyle);
        mInstructionSection.addWidget(textBlockWidget);

        return mInstructionSection;
    }

    private TextWatcher getTextChangeListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every edit and enables the button only for non-empty trimmed text, so
                // whitespace-only input keeps it off; the address format is checked only on click.
                mSubmitButtonWidget.setEnabled(!TextUtility.isEmpty(mEmailWidget.getText().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }
}
