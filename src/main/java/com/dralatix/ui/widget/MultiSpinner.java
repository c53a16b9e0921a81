/*
 * A spinner whose closed face shows one label from a one-item proxy adapter. Tapping it opens a
 * modal ListPopupWindow of MultiSpinnerUIModel rows, and each click toggles that row's selected
 * flag. setMultiSpinnerUIModelArrayAdapter must be called before any row is clicked, because it
 * supplies both the popup's adapter and the model list that onItemClick indexes. performClick
 * records a bit-mask signature of the selection when the popup opens. hasSelectionChanged later
 * compares against that signature, for example from the dismiss listener.
 */
package com.dralatix.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.ListPopupWindow;

import com.dralatix.adapter.QMArrayAdapter2;
import com.dralatix.conference13.R;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

public class MultiSpinner extends AppCompatSpinner implements AdapterView.OnItemClickListener{

    private ListPopupWindow mListPopupWindow;
    private View mDimView;
    private ArrayList<? extends MultiSpinnerUIModel> mModel;
    private QMArrayAdapter2<? extends MultiSpinnerUIModel> mListAdapter;
    private MultiSelectListener mMultiSelectListener;
    private int mSignature;
    private ArrayAdapter<String> mProxyAdapter;

    public MultiSpinner(Context context) {
        super(context);
        mProxyAdapter = new ArrayAdapter<String>(context, R.layout.multi_select_title);
        // The proxy adapter is set through super.setAdapter because this class's own setAdapter
        // always throws.
        super.setAdapter(mProxyAdapter);
        constructDropdown(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProxyAdapter = new ArrayAdapter<String>(context, R.layout.multi_select_title);
        super.setAdapter(mProxyAdapter);
        constructDropdown(context);
    }

    public void setMultiSpinnerUIModelArrayAdapter(QMArrayAdapter2<? extends MultiSpinnerUIModel> adapter) {
        mListAdapter = adapter;
        mModel = mListAdapter.getList();
        mListPopupWindow.setAdapter(mListAdapter);
    }

    /**
     * Builds the ListPopupWindow used as the drop down; the background depends on the SDK version.
     */
    private void constructDropdown(Context context) {
        mListPopupWindow = new ListPopupWindow(getContext());
        mListPopupWindow.setAnchorView(this);
        // Exactly API level 21 (LOLLIPOP) gets the rounded background, and every other SDK level
        // gets the plain opaque one.
        if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
            mListPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_opaque_normal));
        } else {
            mListPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_opaque_rounded));
        }
        mListPopupWindow.setContentWidth(ActivityUtility.convertDipToPxInt(context, 280));
        mListPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup content is 280dp wide and is shifted 20dp left of the anchor's left edge.
        mListPopupWindow.setHorizontalOffset(ActivityUtility.convertDipToPxInt(context, -20));
        // In modal mode the popup takes focus and touches outside it, so a tap outside dismisses
        // it and calls the dismiss listener.
        mListPopupWindow.setModal(true);
        mListPopupWindow.setOnItemClickListener(this);
    }

    public void setSpinnerLabel(String title) {
        // The proxy holds exactly one item, and selecting position 0 makes the spinner face show
        // this title.
        mProxyAdapter.clear();
        mProxyAdapter.add(title);
        super.setSelection(0);
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener){
        mListPopupWindow.setOnDismissListener(listener);
    }

    public void setMultiSelectListener(MultiSelectListener listener) {
        mMultiSelectListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // Throws when no adapter has been set or when pos is past the model list's end.
        if ((mModel == null) || (pos >= mModel.size()))
            throw new IllegalArgumentException("Argument which is out of bounds.");
        MultiSpinnerUIModel model = mModel.get(pos);
        // After the toggle, notifyDataSetChanged redraws the rows so the check image follows the
        // new state. The listener then fires once for each click.
        model.setSelected(!model.isSelected());
        if (mListAdapter != null)
            mListAdapter.notifyDataSetChanged();
        if (mMultiSelectListener != null)
            mMultiSelectListener.onSelect();
    }

    @Override
    public boolean performClick() {
        // Returns true without calling super, so the platform's own dropdown never opens and only
        // this popup is shown.
        mSignature = computeSignature(mModel);
        mListPopupWindow.show();
        return true;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        throw new RuntimeException("setAdapter is not supported by MultiSelectSpinner.");
    }

    public void setDimView(View dimView) {
        mDimView = dimView;
    }

    // Bit mask of the selected items, used to detect selection changes
    private int computeSignature(ArrayList<? extends MultiSpinnerUIModel> model) {
        int signature = 0;
        if (model != null)
            for (int i = 0; i < model.size(); i++)
                signature += (model.get(i).isSelected() ? 1 : 0) * (1 << i);
        return signature;
    }

    public boolean hasSelectionChanged() {
        // Compares against the signature recorded at the last performClick, which stays 0 until
        // the popup has been opened.
        return mSignature != computeSignature(mModel);
    }

    public void dimBackground(boolean flag) {
        // Does nothing when no dim view has been set.
        if (mDimView != null)
            if (flag)
                mDimView.setVisibility(View.VISIBLE);
            else
                mDimView.setVisibility(View.GONE);
    }

    public interface MultiSelectListener {
        void onSelect();
    }
}
