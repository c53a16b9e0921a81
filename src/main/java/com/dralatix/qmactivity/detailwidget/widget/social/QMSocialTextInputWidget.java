/*
 * Provides a data-bound text input row for writing a social comment on the status object obtained
 * from the widget interface. createView inflates the binding and tags the root view with a holder
 * for the input, the send button and the character counter. setupView reads those views back from
 * that tag, so it relies on createView having run first. bindView hands this widget, the hint and
 * the colours to the binding, and watches the input to switch between the send button and the
 * remaining-characters counter. sendAction, reached through the binding, posts the comment when
 * online and asks the comments list to refresh.
 */
package com.dralatix.qmactivity.detailwidget.widget.social;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.binding.QMTextInputBinding;
import com.dralatix.conference.social.event.QMSocialCommentsListRefreshEvent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference.social.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.BindingViewHolder;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class QMSocialTextInputWidget extends QMWidget {

    private EditText mInputText;
    private Button mSendButton;
    protected QMTextInputBinding qmTextInputBinding;
    private QMSocialWidgetInterface widgetInterface;
    private QMSocialComponent qmSocialComponent;
    /**
     * The watcher compares the full input length against this value on every edit; it is static,
     * so every instance shares it.
     */
    private static int MAX_CHARACTERS = 140;
    private TextView mCharactersLeftTextView;
    private String mHintText;
    private int mTextColour;
    private int mHintTextColour;
    private QMSocialStatusObject mSocialStatusObject;
    /**
     * When empty, sendAction posts a new comment (Add); otherwise it edits the comment with this
     * id.
     */
    private String mExistingCommentId;

    public QMSocialTextInputWidget(Context context, QMContext qmContext, QMStyleSheet mStyleSheet,
                                   QMSocialComponent qmSocialComponent, QMSocialWidgetInterface widgetInterface, String hintText, int textColor, int hintTextColor) {
        super(context, qmContext, mStyleSheet);

        this.qmSocialComponent = qmSocialComponent;
        this.widgetInterface = widgetInterface;
        // The status object is captured once here, and sendAction later reads its object id from
        // this captured reference.
        this.mSocialStatusObject = widgetInterface.getSocialStatusObject();


        this.mTextColour = textColor;
        this.mHintText = hintText;
        this.mHintTextColour = hintTextColor;
    }



    @Override
    public View createView(ViewGroup container, LayoutInflater inflater) {
        // The false argument means the inflater does not attach the view, so the caller adds the
        // returned root to the container itself.
        qmTextInputBinding = QMTextInputBinding.inflate(inflater, container, false);
        this.updateView(qmTextInputBinding.getRoot());
        // Falls back to the inflated view's context when the widget was built without one, because
        // sendAction and the online check need it.
        if (mContext == null) {
            mContext = mView.getContext();
        }
        ViewHolder viewHolder = createWidgetViewHolder();
        viewHolder.putParent(mView);
        if (viewHolder != null) {
            mView.setTag(viewHolder);
        }
        return qmTextInputBinding.getRoot();
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        // Reads views from the tag set in createView. A missing tag is only logged, which leaves
        // the input, button and counter fields null for bindView.
        ViewHolder holder = (ViewHolder) getView().getTag();
        if(holder == null) {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        } else {
            mInputText = (EditText) holder.get(R.id.inputEditText);
            mSendButton = (Button) holder.get(R.id.sendButton);
            mCharactersLeftTextView = (TextView) holder.get(R.id.charactersLeftTextView);
        }
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        BindingViewHolder viewHolder = new BindingViewHolder(qmTextInputBinding);
        viewHolder.putViewFromParent(getView(), R.id.inputEditText);
        viewHolder.putViewFromParent(getView(), R.id.sendButton);
        viewHolder.putViewFromParent(getView(), R.id.charactersLeftTextView);
        return viewHolder;
    }

    @Override
    public void bindView(View view) {
        // Passing this widget to the binding lets the layout call sendAction from the send button.
        qmTextInputBinding.setTextInputWidget(this);
        qmTextInputBinding.setHintText(mHintText);
        qmTextInputBinding.setTextColor(mTextColour);
        qmTextInputBinding.setHintTextColor(mHintTextColour);

        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Three cases with the limit of 140: 10 characters shows send and hides the
                // counter; empty text hides both, with send INVISIBLE so it keeps its space; 150
                // characters hides send and shows the counter as "-10".
                if (!TextUtility.isEmpty(mInputText.getText().toString())
                        && mInputText.getText().toString().length() <= MAX_CHARACTERS) {
                    mSendButton.setVisibility(View.VISIBLE);
                    mCharactersLeftTextView.setVisibility(View.GONE);
                } else if(TextUtility.isEmpty(mInputText.getText().toString())) {
                    mSendButton.setVisibility(View.INVISIBLE);
                    mCharactersLeftTextView.setVisibility(View.GONE);
                } else {
                    mSendButton.setVisibility(View.INVISIBLE);
                    mCharactersLeftTextView.setVisibility(View.VISIBLE);
                    TextUtility.setText(mCharactersLeftTextView,String.valueOf(MAX_CHARACTERS - mInputText.getText().toString().length()));
                }
            }
        });
        // The send button is tinted with the style sheet's row header background colour, not with
        // the text colours given to the constructor.
        BitmapDrawableUtility.styleButton(mSendButton, mStyleSheet.getRowHeaderBackgroundColor());
    }

    @Override
    protected int getLayout() {
        return R.layout.text_input_widget;
    }

    @Override
    public void styleView() {
        super.styleView();
        // This runs after base styling, so this rounded background replaces any background the
        // base class set.
        mView.setBackgroundResource(R.drawable.bg_opaque_rounded);
    }

    public void sendAction(View view){
        // When offline, nothing is posted and the typed text stays in the input.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            // The action is Add or Edit depending on whether mExistingCommentId is empty. The
            // target component name and object id identify which item the comment belongs to.
            qmSocialComponent.comment(widgetInterface.getTargetComponentName(), mSocialStatusObject.getObjectId(),
                    mExistingCommentId, mInputText.getText().toString(),
                    TextUtility.isEmpty(mExistingCommentId)
                            ? QMSocialNetworkHelper.SocialAction.Add
                            : QMSocialNetworkHelper.SocialAction.Edit, null);

            // The refresh event is posted right after comment() returns, not from any completion
            // handler, so listeners may reload before the comment is stored.
            QMEventBus.getInstance().post(new QMSocialCommentsListRefreshEvent());
            // Only the keyboard is hidden; the input text is not cleared here.
            TextUtility.hideKeyboardFromTextView(mView);
        }
    }


}
