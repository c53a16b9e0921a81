/*
 * Shows an AlertDialog with a multi-line text field, an optional live character limit and
 * Done/Cancel buttons, and returns the entered text with a caller-supplied field id to a listener.
 * The factories pack the id, title, initial text and limit into arguments that onCreate reads
 * back. onAttach locates the listener on the host activity or the parent fragment. onCreateDialog
 * builds the view and wires the buttons and the limit watcher, and onCreateView opens the keyboard
 * on the field. Done reports the text and dismisses, while Cancel dismisses without reporting.
 */
package com.dralatix.qmactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class QMEditTextDialogFragment extends QMDialogFragment {

    public static final String TAG = QMEditTextDialogFragment.class.getCanonicalName();

    public static QMEditTextDialogFragment newInstance(Bundle args) {
        QMEditTextDialogFragment f = new QMEditTextDialogFragment();
        f.setArguments(args);
        return f;
    }

    public static QMEditTextDialogFragment newInstance(int editTextFiledId, String title, String defaultText) {
        // A limit of 0 means no limit: the counter is hidden and no watcher ever disables Done.
        return newInstance(editTextFiledId, title, defaultText, 0);
    }

    /**
     * None of the factory overloads set a hint or a max line count, so those come only from a
     * Bundle given to newInstance(Bundle).
     */
    public static QMEditTextDialogFragment newInstance(int editTextFiledId, String title, String defaultText, int characterLimit) {
        Bundle args = new Bundle();
        args.putInt(QMBundleKeys.DIALOG_EDIT_CONTENT_FIELD_ID, editTextFiledId);
        // The title argument is stored under the title key and defaultText under the text key.
        // onCreate reads them back as the dialog title and the initial text.
        args.putString(QMBundleKeys.DIALOG_TITLE, title);
        args.putString(QMBundleKeys.DIALOG_EDIT_CONTENT_TEXT, defaultText);
        args.putInt(QMBundleKeys.DIALOG_EDIT_CONTENT_CHARACTER_LIMIT, characterLimit);

        return newInstance(args);
    }

    public interface EditTextDialogFragmentListener {

        void onEditTextDialogComplete(int editTextFiledId, String value);

        void launchEditTextDialog(String title, String hint);
    }

    protected EditTextDialogFragmentListener mListener;

    private EditText mEditText;
    private String mTitle;
    private int mEditTextFieldId;
    private TextView mCharactersLeftTV;
    private int mMaxInputCharacterLength = 0;
    private int mMaxInputMaxLineLength = -1;

    private String mDefaultEditTextValue;
    private String mDefaultEditTextHint;

    private static int EDIT_TEXT_MIN_LINES_DEFAULT = 3;
    private static int EDIT_TEXT_MAX_LINES_DEFAULT = 8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getArguments().getString(QMBundleKeys.DIALOG_TITLE);
        mEditTextFieldId = getArguments().getInt(QMBundleKeys.DIALOG_EDIT_CONTENT_FIELD_ID);
        mDefaultEditTextValue = getArguments().getString(QMBundleKeys.DIALOG_EDIT_CONTENT_TEXT);
        mDefaultEditTextHint = getArguments().getString(QMBundleKeys.DIALOG_EDIT_CONTENT_HINT);
        mMaxInputCharacterLength = getArguments().getInt(QMBundleKeys.DIALOG_EDIT_CONTENT_CHARACTER_LIMIT);
        // -1 is the default when the key is absent, which makes onCreateDialog fall back to
        // EDIT_TEXT_MAX_LINES_DEFAULT.
        mMaxInputMaxLineLength = getArguments().getInt(QMBundleKeys.DIALOG_EDIT_CONTENT_MAX_LINE_LIMIT, -1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity is tried first and a failed cast is ignored, then the parent fragment
        // is tried. Attaching throws only when neither implements the interface.
        try {
            mListener = (EditTextDialogFragmentListener) context;
        } catch (Exception e) {
            // do nothing
        }

        if (mListener == null && getParentFragment() != null) {
            try {
                mListener = (EditTextDialogFragmentListener) getParentFragment();
            } catch (Exception e) {
                // do nothing
            }
        }

        if (mListener == null) {
            throw new IllegalArgumentException("An activity or fragment must implement " + EditTextDialogFragmentListener.class.getSimpleName());
        }
    }

    /**
     * Declared here, this field hides the base class mView, so setupFragment in initUI receives
     * the value stored by onCreateView below.
     */
    protected View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);

        // mEditText is already set at this point, because the fragment obtains its dialog, and so
        // runs onCreateDialog, before onCreateView.
        TextUtility.showKeyboardFrom(getDialog().getWindow(), mEditText);
        return mView;
    }

    public EditText getEditText() {
        return mEditText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mTitle);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View contentView = inflater.inflate(R.layout.standard_edit_text_with_limit_for_dialog, null);
        mEditText = (EditText) contentView.findViewById(R.id.editText);
        mCharactersLeftTV = (TextView) contentView.findViewById(R.id.charactersLeftTextView);

        mEditText.setText(mDefaultEditTextValue);
        mEditText.setHint(mDefaultEditTextHint);
        // The cursor is placed after the initial text so that typing appends to it rather than
        // inserting before it.
        mEditText.setSelection(mEditText.getText().length());
        getEditText().setMinLines(EDIT_TEXT_MIN_LINES_DEFAULT);

        // A max line count is honoured only when it is above the minimum of 3. A value of 5 gives
        // 5 lines, while 3, 0 or the -1 default give 8.
        if (mMaxInputMaxLineLength > EDIT_TEXT_MIN_LINES_DEFAULT) {
            mEditText.setMaxLines(mMaxInputMaxLineLength);
        } else {
            mEditText.setMaxLines(EDIT_TEXT_MAX_LINES_DEFAULT);
        }

        // mLocaler comes from the quick event found on attach, so the host must provide one for
        // the button labels below.
        builder.setView(contentView);

        // Add action buttons
        builder.setPositiveButton(mLocaler.getString(L.BUTTON_DONE), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                mListener.onEditTextDialogComplete(mEditTextFieldId, mEditText.getText().toString());
                TextUtility.hideKeyboardFromTextView(mEditText);
                dismiss();
            }
        });

        builder.setNegativeButton(mLocaler.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                TextUtility.hideKeyboardFromTextView(mEditText);
                dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        // The watcher gets the built dialog so it can reach the positive button once the dialog is
        // shown.
        setCharacterLimitSettings(alertDialog);
        return alertDialog;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Runs after initData from the base onActivityCreated, by which time onCreateDialog and
        // onCreateView have filled the fields these hooks use.
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    private void setCharacterLimitSettings(final AlertDialog alertDialog) {
        if (mMaxInputCharacterLength > 0) {
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    // Done is disabled while the text is over the limit and enabled again once the
                    // text is back within it.
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!isOverCharacterLimit());
                    updateCharactersLeft();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            };

            mEditText.addTextChangedListener(textWatcher);

            // Fills the counter once up front, so it shows the remaining count for the initial
            // text before any edit.
            updateCharactersLeft();

        } else {
            TextUtility.setViewVisibility(mCharactersLeftTV, View.GONE);
        }
    }

    @Override
    public void styleViews() {
        TextUtility.setTextStyle(mEditText, getStyleSheet().getDefaultTextSize(), Color.GRAY, Typeface.NORMAL);
        TextUtility.setHintTextColor(mEditText, Color.LTGRAY);
    }

    private void updateCharactersLeft() {
        if (isOverCharacterLimit()) {
            TextUtility.setTextColor(mCharactersLeftTV, Color.RED);
        } else {
            TextUtility.setTextColor(mCharactersLeftTV, Color.LTGRAY);
        }
        // Example with a limit of 10: 7 characters show 3 in light grey, 10 characters show 0
        // still in grey, and 12 characters show -2 in red.
        TextUtility.setText(mCharactersLeftTV, "" + getCharactersLeft());
    }

    private int getCharactersLeft() {
        return mMaxInputCharacterLength - mEditText.length();
    }

    private boolean isOverCharacterLimit() {
        return getCharactersLeft() < 0;
    }
}
