/*
 * Shows a four-character code entry as four single-character boxes, fed by one main EditText that
 * actually receives the typing. Touching any box moves focus to the main field and opens the
 * keyboard. A TextWatcher on the main field copies each typed character into the box at the same
 * position and moves the highlighted-box marker. Once four characters are present it hands the
 * code to the submit callback, hides the keyboard and clears the entry half a second later. The
 * labels, and whether the boxes show at all, come from the data and visibility mappers under the
 * keys Text1 to Text4; setupView must run before styleView and bindView, since both use the views
 * it looks up.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextVisibilityMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class QMPinWidget extends QMWidget {

    /**
     * Gates the next-box highlighting that stylePinViews does for both the touch listener and the
     * text watcher.
     */
    private final static boolean SHOW_HIGHLIGHTED = true;

    protected QMMultiTextVisibilityMapper mVisibilityMapper;
    protected QMMultiTextDataMapper mDataMapper;
    protected EditText mPinText;
    protected EditText mPin4Text;
    protected EditText mPin3Text;
    protected EditText mPin2Text;
    protected EditText mPin1Text;
    /**
     * Holds the four display boxes in reading order, so index i is the box for the character at
     * position i of the main field; its size of 4 is the code length that the watcher and the
     * highlighting use.
     */
    protected ArrayList<EditText> mPinTextArray;
    /**
     * Kept so bindView can detach the previous watcher before adding a new one; without that, each
     * rebind would add another watcher and every keystroke would be handled, and submitted, more
     * than once.
     */
    private TextWatcher mTextWatcher;
    protected TextView mInstructionsTopText;
    protected TextView mMiddleText;
    protected TextView mCodeText;
    protected int mTypeface;
    /**
     * Receives the finished code; when null, a full entry is neither submitted nor cleared, and
     * the keyboard stays up.
     */
    private final QMCallback<String> mSubmitCallback;
    protected boolean mWidgetInListView;
    /**
     * Normal and highlighted box backgrounds, which differ only in stroke width; they are built in
     * styleView only when no Text2 style is supplied, and clearPinViews and stylePinViews apply
     * whatever these fields hold.
     */
    protected GradientDrawable backgroundDrawable;
    protected GradientDrawable backgroundDrawableSelected;

    public QMPinWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet,
                       int typeFace,
                       QMMultiTextDataMapper dataMapper,
                       QMMultiTextVisibilityMapper visibilityMapper,
                       QMCallback<String> submitCallback,
                       boolean widgetInListView) {
        super(context, qmContext, styleSheet);
        mTypeface = typeFace;
        mDataMapper = dataMapper;
        mVisibilityMapper = visibilityMapper;
        mSubmitCallback = submitCallback;
        mWidgetInListView = widgetInListView;
    }

    @Override
    public void setupView(View v) {
        super.setupView(v);

        // The holder is read from the root view's tag; if it is missing, the error is logged and
        // every view field stays unset.
        ViewHolder holder = (ViewHolder) getView().getTag();

        mPinTextArray = new ArrayList<EditText>();

        if (holder != null) {
            mInstructionsTopText = (TextView) holder.get(R.id.instructionsTopText);
            mPinText = (EditText) holder.get(R.id.mainPinText);
            mPin4Text = (EditText) holder.get(R.id.pin4Text);
            mPin3Text = (EditText) holder.get(R.id.pin3Text);
            mPin2Text = (EditText) holder.get(R.id.pin2Text);
            mPin1Text = (EditText) holder.get(R.id.pin1Text);
            // Added in order 1 to 4, the reverse of the lookup order above, so that list position
            // matches character position.
            mPinTextArray.add(mPin1Text);
            mPinTextArray.add(mPin2Text);
            mPinTextArray.add(mPin3Text);
            mPinTextArray.add(mPin4Text);

            mMiddleText = (TextView) holder.get(R.id.middleText);
            mCodeText = (TextView) holder.get(R.id.codeText);

            // The main field only collects keystrokes, so its cursor is hidden and the boxes show
            // the visible state.
            mPinText.setCursorVisible(false);

            // Stops the keyboard from switching to its full-screen extract editor, which would
            // cover the boxes.
            mPinText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        } else {
            QL.with(qmContext, this)
                    .e("ViewHolder should not be null at this point. " +
                            "Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }


    @Override
    public void styleView() {
        // Each default style is applied only when the data mapper supplies no style for that key.
        if (mDataMapper.getStyle("Text1") == null) {
            TextUtility.setTextStyle(mInstructionsTopText, mContext.getResources().getInteger(R.integer.normal_text_size), mStyleSheet.getTitleColor(), mTypeface);
        }
        if (mDataMapper.getStyle("Text2") == null) {
            Resources res = mContext.getResources();
            TextUtility.setTextStyle(mPin4Text, res.getInteger(R.integer.pinscannerwidget_edittext_text_size), Color.DKGRAY, mTypeface);
            TextUtility.setTextStyle(mPin3Text, res.getInteger(R.integer.pinscannerwidget_edittext_text_size), Color.DKGRAY, mTypeface);
            TextUtility.setTextStyle(mPin2Text, res.getInteger(R.integer.pinscannerwidget_edittext_text_size), Color.DKGRAY, mTypeface);
            TextUtility.setTextStyle(mPin1Text, res.getInteger(R.integer.pinscannerwidget_edittext_text_size), Color.DKGRAY, mTypeface);

            backgroundDrawable = (GradientDrawable) ContextCompat.getDrawable(mContext, R.drawable.bg_transparent_rounded_pin);
            backgroundDrawable.setStroke(res.getInteger(R.integer.pinscannerwidget_stroke_width), Color.DKGRAY);
            backgroundDrawableSelected = (GradientDrawable) ContextCompat.getDrawable(mContext, R.drawable.bg_transparent_rounded_pin);
            backgroundDrawableSelected.setStroke(res.getInteger(R.integer.pinscannerwidget_selected_stroke_width), Color.DKGRAY);
            // Starts with every box in the unhighlighted background.
            clearPinViews();
        }
        if (mDataMapper.getStyle("Text3") == null) {
            TextUtility.setTextStyle(mCodeText, mContext.getResources().getInteger(R.integer.normal_text_size), mStyleSheet.getTitleColor(), mTypeface);
        }
        if (mDataMapper.getStyle("Text4") == null) {
            TextUtility.setTextStyle(mMiddleText, mContext.getResources().getInteger(R.integer.normal_text_size), mStyleSheet.getTitleColor(), mTypeface);
        }
    }

    /**
     * Highlights the box where the next character will land: with 2 characters typed, every box is
     * reset and index 2 (mPin3Text) gets the selected background. Once all four are filled the
     * length is not below the list size, so the backgrounds are left as they are.
     */
    private void stylePinViews() {
        if (mPinText.length() < mPinTextArray.size()) {
            clearPinViews();
            EditText et = mPinTextArray.get(mPinText.length());
            if (et != null) {
                et.setBackground(backgroundDrawableSelected);
            }
        }
    }

    private void clearPinViews() {
        mPin1Text.setBackground(backgroundDrawable);
        mPin2Text.setBackground(backgroundDrawable);
        mPin3Text.setBackground(backgroundDrawable);
        mPin4Text.setBackground(backgroundDrawable);
    }

    @Override
    public void bindView(View v) {
        if (mTextWatcher != null) {
            mPinText.removeTextChangedListener(mTextWatcher);
        }
        mTextWatcher = getTextChangedListener();
        mPinText.addTextChangedListener(mTextWatcher);

        // Each box gets its own listener instance, and all of them route touches to the main
        // field.
        mPin1Text.setOnTouchListener(getOnTouchListener());
        mPin2Text.setOnTouchListener(getOnTouchListener());
        mPin3Text.setOnTouchListener(getOnTouchListener());
        mPin4Text.setOnTouchListener(getOnTouchListener());

        // Text1 fills the top instructions, Text3 the code label and Text4 the middle label, each
        // with its content description and visibility.
        if (mDataMapper != null) {
            String instructionsTop = mDataMapper.getData("Text1");
            String instructionsTopContentDescription = mDataMapper.getContentDescriptor("Text1");
            mInstructionsTopText.setText(instructionsTop);
            mInstructionsTopText.setContentDescription(instructionsTopContentDescription);
            mInstructionsTopText.setVisibility(mVisibilityMapper.getVisibility("Text1") ? View.VISIBLE : View.GONE);

            String codeText = mDataMapper.getData("Text3");
            String codeTextContentDescription = mDataMapper.getContentDescriptor("Text3");
            mCodeText.setText(codeText);
            mCodeText.setContentDescription(codeTextContentDescription);
            mCodeText.setVisibility(mVisibilityMapper.getVisibility("Text3") ? View.VISIBLE : View.GONE);

            String middleText = mDataMapper.getData("Text4");
            String middleTextContentDescription = mDataMapper.getContentDescriptor("Text4");
            mMiddleText.setText(middleText);
            mMiddleText.setContentDescription(middleTextContentDescription);
            mMiddleText.setVisibility(mVisibilityMapper.getVisibility("Text4") ? View.VISIBLE : View.GONE);

            // The middle label is hidden from accessibility services even when it is visible.
            mMiddleText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            // Runs after the individual visibility settings, so hiding Text2 overrides the Text3
            // and Text4 visibility just set and removes the whole entry area.
            if (!mVisibilityMapper.getVisibility("Text2")) {
                mCodeText.setVisibility(View.GONE);
                mMiddleText.setVisibility(View.GONE);

                mPin1Text.setVisibility(View.GONE);
                mPin2Text.setVisibility(View.GONE);
                mPin3Text.setVisibility(View.GONE);
                mPin4Text.setVisibility(View.GONE);
                mPinText.setVisibility(View.GONE);

            }
        }
    }

    /**
     * On ACTION_DOWN it clicks the main field and consumes the event. On ACTION_UP it highlights
     * the next box, focuses the main field and shows the keyboard, then returns false so the
     * touched box's own handling still runs. All other actions, such as moves, are consumed.
     */
    private View.OnTouchListener getOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPinText.performClick();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (SHOW_HIGHLIGHTED) {
                        stylePinViews();
                    }
                    mPinText.requestFocus();
                    toggleKeyboard(mPinText, true);
                } else {
                    return true;
                }
                return false;
            }
        };
    }

    private TextWatcher getTextChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // start is the position in the main field where the change began, so only changes
                // within the first four positions update the boxes.
                if (start < mPinTextArray.size()) {
                    if (SHOW_HIGHLIGHTED && mPinText.isFocused()) {
                        stylePinViews();
                    }

                    // A non-empty result updates only the box at start: a deletion (before > 0)
                    // blanks it, and an insertion copies the character there. Typing B after A
                    // gives start 1 and before 0, so mPin2Text shows B; deleting it gives start 1
                    // and before 1, which blanks mPin2Text.
                    if (s.length() > 0) {
                        EditText et = mPinTextArray.get(start);
                        if (et != null) {
                            if (before > 0) {
                                et.setText("");
                            } else {
                                et.setText(String.valueOf(s.charAt(start)));
                            }
                            // Reaching four characters submits the code and schedules the clear
                            // after 500 ms. Clearing focus here also means the watcher call fired
                            // by that later clear skips highlighting, which requires focus.
                            if (mPinText.length() == mPinTextArray.size() && mPinText.length() >= 1) {
                                if (mSubmitCallback != null) {
                                    // The value passed is an empty string if the entry holds
                                    // anything other than ASCII letters or digits.
                                    mSubmitCallback.done(getFullPinData(), null);
                                    clearPinDataDelayed(500);
                                    TextUtility.hideKeyboardFromTextView(mPinText);
                                    mPinText.clearFocus();
                                }
                            }

                        }
                    } else {
                        // The field became empty, for example after deleting its only character or
                        // clearing it in code, so every box is blanked.
                        mPin1Text.setText("");
                        mPin2Text.setText("");
                        mPin3Text.setText("");
                        mPin4Text.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * toggleSoftInput flips the keyboard state rather than setting it, so a call while the
     * keyboard is already up can hide it. Returns without acting if the view, its context or the
     * input service is unavailable.
     */
    private void toggleKeyboard(final View view, boolean show) {
        if (view == null || view.getContext() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Registers the same eight view ids that setupView reads back from the holder.
     */
    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder holder = new ViewHolder();
        holder.putViewFromParent(getView(), R.id.instructionsTopText);
        holder.putViewFromParent(getView(), R.id.mainPinText);
        holder.putViewFromParent(getView(), R.id.pin4Text);
        holder.putViewFromParent(getView(), R.id.pin3Text);
        holder.putViewFromParent(getView(), R.id.pin2Text);
        holder.putViewFromParent(getView(), R.id.pin1Text);
        holder.putViewFromParent(getView(), R.id.middleText);
        holder.putViewFromParent(getView(), R.id.codeText);
        return holder;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_pin_scanner_widget;
    }

    /**
     * Returns the main field's text only when it consists entirely of ASCII letters and digits:
     * 12a4 is returned as is, 12-4 yields an empty string, and an empty field also yields an empty
     * string.
     */
    public String getFullPinData() {
        String val = mPinText.getText().toString();
        if (val.matches("^[a-zA-Z0-9]*$")) {
            return val;
        } else {
            return "";
        }
    }

    public void setFullPinData(String pinAsString, int pinAsInteger) {

    }

    /**
     * Emptying the field fires the watcher, which blanks all four boxes, before the widget
     * refreshes.
     */
    public void clearPinData() {
        mPinText.setText("");
        this.refresh();
    }

    /**
     * Posts the clear onto the main field's message queue after delay milliseconds; the watcher
     * blanks the boxes, and clearPinViews then removes any highlight.
     */
    public void clearPinDataDelayed(long delay) {
        mPinText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPinText.setText("");
                clearPinViews();
            }
        }, delay);
    }

}
