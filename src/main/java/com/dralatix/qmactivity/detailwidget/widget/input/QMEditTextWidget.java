/*
 * Wraps an EditText row whose content comes from a QMEditTextDataMapper and whose user edits flow
 * back into it. createWidgetViewHolder registers the background and field views, setupView reads
 * them from the view's tag and publishes the field into a BehaviorSubject, and styleView and
 * bindView then use those views. styleView reads mDataMapper without a null check, so
 * setDataMapper must be called before it. bindView copies mapper values into the field, writes
 * each edit back with setText, and posts a QMEditTextWidgetEvent on RxBus when the field goes from
 * empty to filled or back. Length limits and click listeners must be set before bindView, because
 * bindView reads them.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.jakewharton.rxbinding2.widget.TextViewBeforeTextChangeEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class QMEditTextWidget extends QMWidget {

    /**
     * Stays null until setupView finds R.id.editText, so getText and requestFocus need setupView
     * to have run first.
     */
    protected EditText mEditText;
    protected ViewGroup mLayoutBackground;
    /**
     * 0 means "use the default layout", as decided in getLayout.
     */
    protected int mLayout;
    protected QMEditTextDataMapper mDataMapper;
    /**
     * 0 means no length limit, and bindView then leaves the field's filters unchanged.
     */
    protected int mMaxCharCount;
    protected int mTypeface;
    protected View.OnClickListener mListener;
    /**
     * Replays the latest EditText to each new subscriber, so an observer that subscribes before
     * setupView still receives the field once it exists.
     */
    private final BehaviorSubject<EditText> mEditTextReady = BehaviorSubject.create();

    public QMEditTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, int typeface) {
        // Passes layout 0, which makes getLayout fall back to R.layout.qm_edittext_widget.
        this(context, qmContext, styleSheet, typeface, 0);
    }

    public QMEditTextWidget(Context context,
                            QMContext qmContext,
                            QMStyleSheet styleSheet,
                            int typeface,
                            int layout) {
        super(context, qmContext, styleSheet);

        mContext = context;
        mTypeface = typeface;
        mLayout = layout;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.layoutBackground);
        viewHolder.putViewFromParent(getView(), R.id.editText);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        // Reads the holder from getView()'s tag rather than the view argument; if no holder is
        // found, both views stay unset and only an error is logged.
        ViewHolder viewHolder = (ViewHolder) getView().getTag();
        if (viewHolder != null) {
            mLayoutBackground = (ViewGroup) viewHolder.get(R.id.layoutBackground);
            mEditText = (EditText) viewHolder.get(R.id.editText);
            // Each setupView that finds a field emits it, so the switchMap in
            // createAfterTextChangesObservable moves to the newest field.
            if (mEditText != null) mEditTextReady.onNext(mEditText);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextBackgroundColor(mLayoutBackground, mStyleSheet.getBackgroundColor());
        // A mapper style replaces size, color, hint color and typeface together; mTypeface is used
        // only when the mapper gives no style.
        QMWidgetStyle textStyle = mDataMapper.getTextStyle();
        if (textStyle == null) {
            // On a transparent theme the hint uses a fixed opaque color; otherwise it is derived
            // from the body text color with 50 passed as the opacity percentage.
            int textHintColor = mStyleSheet.isThemeTransparent() ? 0xFFDDDDDD : BitmapDrawableUtility.calculateOpacityByPercentage(mStyleSheet.getBodyTextColor(), 50);
            TextUtility.setTextStyle(mEditText, mContext.getResources().getInteger(R.integer.normal_text_size), mStyleSheet.getBodyTextColor(), textHintColor, mTypeface);
        } else {
            TextUtility.setTextStyle(mEditText, textStyle.textSize, textStyle.textColor, textStyle.textHintColor, textStyle.textTypeface);
        }
    }

    @Override
    public void bindView(View view) {
        // setFilters replaces every filter on the field, so a limit of 10 rejects an 11th typed
        // character; with 0 no filter is set.
        if (mMaxCharCount != 0){
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(mMaxCharCount);
            mEditText.setFilters(FilterArray);
        }
        if (mDataMapper != null) {
            String text = mDataMapper.getText();
            String textHint = mDataMapper.getTextHint();
            boolean isEditable = mDataMapper.getIsEditable();
            // This setText runs before this call's own watcher is attached, so the initial value
            // is not posted as an event by it.
            mEditText.setText(text);
            mEditText.setHint(textHint);
            // The field is enabled only when the mapper marks it editable and the widget itself is
            // enabled.
            mEditText.setEnabled(isEditable && isEnabled());
            if (mDataMapper.isTextShouldRequestFocus()) {
                mEditText.requestFocus();
            }
            if (mDataMapper.shouldDefaultCursorAtStart()) {
                mEditText.setSelection(0);
            }
            // setInputType may reset the transformation depending on the type given, so the
            // password mask is applied after it.
            mEditText.setInputType(mDataMapper.getInputType());
            if (mDataMapper.isPasswordMasked()) {
                mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mEditText.setImeOptions(mDataMapper.getImeOptions());
            if (mDataMapper.getOnEditorActionListener() != null) {
                mEditText.setOnEditorActionListener(mDataMapper.getOnEditorActionListener());
            }
            // The mapper's listener is attached before the internal watcher, so it is called first
            // on each change.
            if (mDataMapper.getTextChangeListener() != null){
                mEditText.addTextChangedListener(mDataMapper.getTextChangeListener());
            }
            mEditText.addTextChangedListener(new TextWatcher() {
                // Holds the text length seen in beforeTextChanged, which afterTextChanged compares
                // with the new text.
                int length;
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Copies the whole current text into the mapper on every change, so
                    // getDataMapper().getText() follows what the user typed.
                    mDataMapper.setText(mEditText.getText().toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    length = s.length();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Example: "" to "a" posts an event built with false, "a" to "" posts one
                    // built with true, and "ab" to "a" reaches the last branch and posts false; an
                    // empty field that stays empty posts nothing.
                    if(length == 0 && s.toString().length() > 0){
                        RxBus.getInstance().post(new QMEditTextWidgetEvent(false));
                    }else if(length > 0 && s.toString().isEmpty()){
                        RxBus.getInstance().post(new QMEditTextWidgetEvent(true));
                    }else{
                        if(!TextUtility.isEmpty(mEditText.getText().toString())){
                            RxBus.getInstance().post(new QMEditTextWidgetEvent(false));
                        }
                    }

                }
            });
            // A non-focusable field cannot take typed input, so taps go only to the listener.
            if(mListener != null){
                mEditText.setFocusable(false);
                mEditText.setOnClickListener(mListener);
            }
            mEditText.setContentDescription(mDataMapper.getTextViewContentDescription());
        }
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    /**
     * Does nothing before setupView, unlike getText, which needs the field to exist.
     */
    public void setText(String text) {
        if (mEditText != null) {
            mEditText.setText(text);
        }
    }

    @Override
    protected int getLayout() {
        // A layout passed to the constructor wins; 0 selects the default layout.
        if (mLayout != 0) {
            return mLayout;
        } else {
            return R.layout.qm_edittext_widget;
        }
    }

    public void setDataMapper(QMEditTextDataMapper dataMapper) {
        mDataMapper = dataMapper;
    }

    public QMEditTextDataMapper getDataMapper() {
        return mDataMapper;
    }

    public void setMaxNumberOfCharacters(int maxCharCount){ mMaxCharCount = maxCharCount; }

    public void setOnClickListener(View.OnClickListener theListener){
        mListener = theListener;
    }

    /**
     * Attaches at once, so it has no effect if called before setupView; a listener on the mapper
     * is attached in bindView instead.
     */
    public void setTextChangeListener(TextWatcher mTextChangeListener) {
        if(mEditText!=null) {
            mEditText.addTextChangedListener(mTextChangeListener);
        }
    }

    /**
     * The before and plain text change observables wrap the current mEditText, so they must be
     * created after setupView.
     */
    public Observable<TextViewBeforeTextChangeEvent> createBeforeTextChangesObservable(){
        return RxTextView.beforeTextChangeEvents(mEditText);
    }

    /**
     * Like the before-change observable, this is bound to the field present when it is called, so
     * it must be created after setupView.
     */
    public Observable<CharSequence> createTextChangesObservable(){
        return RxTextView.textChanges(mEditText);
    }

    public Observable<TextViewAfterTextChangeEvent> createAfterTextChangesObservable(){
        // Follows the field made by the latest setupView, also when it is asked before the first
        // one or the list makes the row's views again later.
        return mEditTextReady.switchMap(RxTextView::afterTextChangeEvents);
    }

    /**
     * Needs setupView to have set mEditText.
     */
    public void requestFocus() {
        mEditText.requestFocus();
    }
}
