/*
 * Shows a system date picker that starts at the year, month and day read from the fragment
 * arguments, then hands the picked date, tagged with the widget id from the same arguments, to a
 * listener and dismisses itself. onAttach finds the listener on the host activity or else on the
 * parent fragment. onCreateDialog opens the picker with this fragment as its callback, and
 * onDateSet converts the picked values and delivers them.
 */
package com.dralatix.qmactivity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;

import com.dralatix.common.QMBundleKeys;

import java.util.Calendar;
import java.util.Date;

public class QMDatePickerDialogFragment extends QMDialogFragment implements DatePickerDialog.OnDateSetListener {

    public static final String TAG = QMDatePickerDialogFragment.class.getCanonicalName();

    public static QMDatePickerDialogFragment newInstance(Bundle args) {
        QMDatePickerDialogFragment f = new QMDatePickerDialogFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Hosts implement this interface. onDatePicked receives the widget id read from the arguments
     * together with the chosen date.
     */
    public interface DatePickerFragmentListener {
        void onDatePicked(int itemId, Date date);

        void launchDatePickerDialog(int itemId, Date date);
    }

    protected DatePickerFragmentListener mListener;

    private int mYear;
    private int mMonth;
    private int mDay;
    private int mWidgetId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mYear = getArguments().getInt(QMBundleKeys.DIALOG_DATE_YEAR);
        mMonth = getArguments().getInt(QMBundleKeys.DIALOG_DATE_MONTH);
        mDay = getArguments().getInt(QMBundleKeys.DIALOG_DATE_DAY);
        mWidgetId = getArguments().getInt(QMBundleKeys.DIALOG_DATETIME_WIDGETID);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity is tried first. A failed cast is ignored so the parent fragment can be
        // tried next, and attaching throws only when neither implements the interface.
        try {
            mListener = (DatePickerFragmentListener) context;
        } catch (Exception e) {
            // do nothing
        }

        if (mListener == null && getParentFragment() != null) {
            try {
                mListener = (DatePickerFragmentListener) getParentFragment();
            } catch (Exception e) {
                // do nothing
            }
        }

        if (mListener == null) {
            throw new IllegalArgumentException("An activity or fragment must implement " + DatePickerFragmentListener.class.getSimpleName());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The picker starts at the date passed in the arguments
        return new DatePickerDialog(mContext, this, mYear, mMonth, mDay);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Hand the chosen date to the listener
        Date d = convertToDate(year, month, day);

        mListener.onDatePicked(mWidgetId, d);
        dismiss();
    }

    /**
     * The month is zero-based as in Calendar, so 0 is January and 11 is December. The time of day
     * keeps the current moment's values, because Calendar.getInstance() starts from now and set
     * changes only the date fields.
     */
    protected Date convertToDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        return c.getTime();
    }
}
