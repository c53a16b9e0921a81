/*
 * Presentation widget holding a label, a token recipient field and an add/clear button, styled
 * from the style sheet or from the data mapper's styles. Calls are meant to run in this order:
 * createWidgetViewHolder collects the views, setupView reads the holder back from the view's tag
 * into fields, styleView colors them, and bindView wires the shared adapter, its DAO, the text
 * watcher, the token limit, the initial recipients and the click handling onto the field. The
 * setters for limit, initial recipients, watcher and select listener store values that bindView
 * reads, so they belong before binding; only setRecipientLimit and setInputText also update a
 * field that already exists. The button shows a close icon once the recipient count reaches the
 * limit and the add icon after any removal or clear, and onClick uses the same count to choose
 * between clearing and opening selection.
 */
package com.dralatix.conference.messaging.chat.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralatix.conference.messaging.chat.adapter.QMChatMessageRecipientAdapter;
import com.dralatix.conference.messaging.chat.model.Recipient;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.input.QMAutoCompleteTextWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMPresentationWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.Collection;

public class QMChatRecipientsWidget extends QMPresentationWidget implements View.OnClickListener, QMChatMessageRecipientList.Callback {

    private ViewGroup mLayoutBackground;
    private QMChatMessageRecipientList mEditText;
    private ImageButton mAddRecipientsButton;
    private QMAutoCompleteTextWidgetDataMapper mDataMapper;
    /**
     * Suggestions appear after one typed character; bindView applies this threshold to the field.
     */
    private int mRecipientAutoCompleteThreshold = 1;
    private Collection<Recipient> mInitialRecipients;
    private View.OnClickListener mOnSelectRecipientListener;
    /**
     * Zero means no limit: bindView then skips setTokenLimit, and onClick never takes the clear
     * branch.
     */
    private int mRecipientLimit;

    public QMChatRecipientsWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPicQMContext, QMChatMessageRecipientAdapter autoCompleterAdapter, QMAutoCompleteTextWidgetDataMapper dataMapper) {
        super(context, qmContext, styleSheet,qPicQMContext);
        mContext = context;
        mAutoCompleterAdapter = autoCompleterAdapter;
        mDataMapper = dataMapper;
    }

    @Override
    protected int getLayout() {
        return R.layout.chat_message_recipients;
    }

    public QMAutoCompleteTextWidgetDataMapper getDataMapper() {
        return mDataMapper;
    }




    private QMChatMessageRecipientAdapter mAutoCompleterAdapter;

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        //noinspection ResourceType
        viewHolder.putViewFromParent(getView(), R.id.multiTextLayout);
        //noinspection ResourceType
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow1);
        //noinspection ResourceType
        viewHolder.putViewFromParent(getView(), R.id.editText);
        //noinspection ResourceType
        viewHolder.putViewFromParent(getView(), R.id.messageRecipientSelect);
        return viewHolder;
    }

    @Override
    public void setupView(View v) {
        super.setupView(v); //Sets up default QM Views
        // When the tag holds no holder, only an error is logged and every view field stays null,
        // yet styleView and bindView dereference those fields.
        ViewHolder viewHolder = (ViewHolder) getView().getTag();
        if(viewHolder != null) {
            mLayoutBackground = (ViewGroup) viewHolder.get(R.id.multiTextLayout);
            mEditText = (QMChatMessageRecipientList) viewHolder.get(R.id.editText);
            textView1 = (TextView) viewHolder.get(R.id.multiTextRow1);
            mAddRecipientsButton = (ImageButton) viewHolder.get(R.id.messageRecipientSelect);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        super.styleView();

        TextUtility.setTextBackgroundColor(mLayoutBackground, this.mStyleSheet.getBackgroundColor());

        // A mapper style, when present, replaces the default end-aligned label in body color and
        // default size; the field makes the same choice through TextView2Style, with start
        // alignment as its default.
        if(mDataMapper.getTextView1Style() == null) {
            TextUtility.setTextGravity(textView1, Gravity.END | Gravity.CENTER_VERTICAL);
            TextUtility.setTextColor(textView1, this.mStyleSheet.getBodyTextColor());
            TextUtility.setTextSize(textView1, this.mStyleSheet.getDefaultTextSize());
        } else {
            setTextStyle(textView1, mDataMapper.getTextView1Style());
        }

        if(mDataMapper.getTextView2Style() == null) {
            TextUtility.setTextGravity(mEditText, Gravity.START | Gravity.CENTER_VERTICAL);
            TextUtility.setTextColor(mEditText, this.mStyleSheet.getBodyTextColor());
            TextUtility.setTextSize(mEditText, this.mStyleSheet.getDefaultTextSize());
        } else {
            setTextStyle(mEditText, mDataMapper.getTextView2Style());
        }

        // Transparent themes take the dropdown color from a color resource, other themes from the
        // style sheet background. On API 21 exactly, the color goes into a GradientDrawable with a
        // 5 pixel corner radius; on every other level it goes into a plain ColorDrawable.
        if(mStyleSheet.isThemeTransparent()) {
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                final GradientDrawable dropDownDrawable = new GradientDrawable();
                dropDownDrawable.setCornerRadius(5f);
                dropDownDrawable.setColor(mContext.getResources().getColor(R.color.bg_generic_content_row));
                mEditText.setDropDownBackgroundDrawable(dropDownDrawable);
            } else {
                final ColorDrawable dropDownDrawable = new ColorDrawable(mContext.getResources().getColor(R.color.bg_generic_content_row));
                mEditText.setDropDownBackgroundDrawable(dropDownDrawable);
            }
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                final GradientDrawable dropDownDrawable = new GradientDrawable();
                dropDownDrawable.setCornerRadius(5f);
                dropDownDrawable.setColor(mStyleSheet.getBackgroundColor());
                mEditText.setDropDownBackgroundDrawable(dropDownDrawable);
            } else {
                final ColorDrawable dropDownDrawable = new ColorDrawable(mStyleSheet.getBackgroundColor());
                mEditText.setDropDownBackgroundDrawable(dropDownDrawable);
            }

            // The button is tinted only for non-transparent themes.
            mAddRecipientsButton.setColorFilter(mStyleSheet.getBodyTextColor());
        }
    }

    @Override
    public void bindView(View v) {
        TextUtility.setText(textView1, getDataMapper().getTextView1Data());

        String editTextData = getDataMapper().getTextView2Data();

        mEditText.setHint(getDataMapper().getEditTextHint());
        mEditText.setText(editTextData);
        mEditText.setCallback(this);
        // With prefilled text the cursor is moved past its last character; for example, 12
        // characters put the selection at 12.
        if(!TextUtils.isEmpty(editTextData)) {
            mEditText.setSelection(mEditText.getText().toString().length());
        }

        // This must come before setAdapter and addObject: chips are drawn through
        // getViewForObject, which needs the style sheet, and cursor selections are decoded with
        // the adapter's DAO.
        mEditText.init(this.mStyleSheet, mAutoCompleterAdapter.getAttendeeDAO());

        mEditText.setAdapter(mAutoCompleterAdapter);

        // The watcher is added, not replaced, so each call to bindView registers it once more.
        if (textWatcher != null) {
            mEditText.addTextChangedListener(textWatcher);
        }

        // A limit of 0 leaves the field's own token limit untouched.
        if(mRecipientLimit != 0) {
            mEditText.setTokenLimit(mRecipientLimit);
        }

        if(mInitialRecipients != null) {
            for(Recipient recipient : mInitialRecipients) {
                mEditText.addObject(recipient);
            }
        }

        mEditText.setThreshold(mRecipientAutoCompleteThreshold);

        if(getDataMapper().isEditTextShouldRequestFocus()) {
            mEditText.requestFocus();
        }

        if(mAddRecipientsButton != null) {
            mAddRecipientsButton.setOnClickListener(this);
        }

        mEditText.setEnabled(getDataMapper().isEditTextIsEnabled());
        mEditText.setContentDescription(getDataMapper().getEditTextContentDescription());
    }

    public QMChatMessageRecipientList getRecipientList() {
        return mEditText;
    }

    public boolean isEmpty() {
        // Emptiness is judged from the field's raw editable text, not from the recipient count.
        return mEditText.getEditableText().toString().isEmpty();
    }

    //region Text watcher
    private TextWatcher textWatcher;

    public void setTextChangeListener(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }
//endregion




    public String getInputText() {
        // Before binding, the text comes from the mapper; with neither a field nor a mapper the
        // result is an empty string.
        if(mEditText != null) {
            return mEditText.getText().toString();
        } else if(mDataMapper != null){
            return mDataMapper.getTextView2Data();
        }
        return "";
    }

    public void setInputText(String text) {
        // Both the mapper and any live field are updated, so a later bindView shows the same text.
        if(mDataMapper != null) {
            mDataMapper.setTextView2Data(text);
        }
        if(mEditText != null) {
            mEditText.setText(text);
        }
    }

    public void setRecipientLimit(int limit) {
        mRecipientLimit = limit;
        if(mEditText != null) {
            mEditText.setTokenLimit(limit);
        }
    }

    public void setOnSelectRecipientListener(View.OnClickListener listener) {
        mOnSelectRecipientListener = listener;
    }

    @Override
    public void onClick(View v) {
        // At the limit the button acts as clear-all and resets its icon. With no limit (0) the
        // button always opens recipient selection.
        if (mRecipientLimit != 0 && mRecipientLimit == mEditText.getRecipientCount()) {
            mEditText.clear();
            mAddRecipientsButton.setImageResource(R.drawable.ic_add_white_24dp);
        } else if(mOnSelectRecipientListener != null) {
            mOnSelectRecipientListener.onClick(v);
        }
    }

    public void setInitialRecipients(Collection<Recipient> recipients) {
        mInitialRecipients = recipients;
    }

    @Override
    public void onRecipientAdded(QMChatMessageRecipientList qmChatMessageRecipientList, Recipient recipient) {
        // With a limit of 0 this never matches, because the set already holds the recipient just
        // added, so the count is at least 1.
        if(qmChatMessageRecipientList.getRecipientCount() == mRecipientLimit) {
            mAddRecipientsButton.setImageResource(R.drawable.ic_close_white_18dp);
        }
    }

    @Override
    public void onRecipientRemoved(QMChatMessageRecipientList qmChatMessageRecipientList, Recipient recipient) {
        // A removal leaves the count below any limit it had reached, so the add icon is restored
        // without checking the count.
        mAddRecipientsButton.setImageResource(R.drawable.ic_add_white_24dp);
    }
}
