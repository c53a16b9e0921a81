/*
 * Holds a row view and the widget that renders it. bind attaches the data object to row widgets,
 * sets the adapter's click action, runs the widget's setup, bind and style steps, and posts a
 * context-menu event on RxBus. onClickHeader toggles a collapsible section: the header row and the
 * rows up to the next header flip visibility on a background thread. The adapter is notified only
 * after the caller emits on the returned subject. The remaining getters ask the adapter about this
 * holder's current position.
 */
package com.dralatix.qmactivity.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMRowWidgetInterface;
import com.dralatix.qmactivity.events.QMCreateContextMenuEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.Callable;

public class QMRecyclerViewWidgetHolder<Obj extends QMObject, Widget extends QMWidget> extends RecyclerView.ViewHolder {

    private QMRecyclerViewAdapter mAdapter;
    private final View mView;
    private final Widget mWidget;

    public QMRecyclerViewWidgetHolder(final QMRecyclerViewAdapter adapter, View view, Widget widget) {
        super(view);
        mAdapter = adapter;
        mView = view;
        mWidget = widget;
    }

    public Widget getWidget() {
        return mWidget;
    }

    public View getView() {
        return mView;
    }

    @CallSuper
    public void bind(Obj data) {
        // Data is attached before setupView and bindView so that row widgets can use it while
        // binding.
        if (mWidget instanceof QMRowWidgetInterface) {
            ((QMRowWidgetInterface) mWidget).attachData(data);
        }

        final QMWidgetAction itemClickListener = mAdapter.getItemClickListener(data);
        // When the adapter returns no click action, the widget keeps whatever click it already
        // had.
        if (itemClickListener != null) {
            mWidget.setItemClick(itemClickListener);
        }

        // The order matters: views are set up first, then bound with this holder, then styled.
        mWidget.setupView(mView);
        mWidget.bindView(mView, this);
        mWidget.styleView();

        setupContextMenu(data);
    }

    protected void setupContextMenu(Obj data) {
        // Posted on every bind. The listening fragment decides whether the row's right action view
        // is shown with an overflow menu.
        RxBus.getInstance().post(new QMCreateContextMenuEvent(mWidget, data.getObjectId()));
    }

    public PublishSubject<Boolean> onClickHeader(ViewGroup headerView) {
        Observable<Integer> updateCount = Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Example: a header at position 3 with the next header at 7 toggles rows 3 to 6
                // and returns a count of 4.
                mAdapter.setItemVisibility(getAdapterPosition(), !mAdapter.getItemVisibility(getAdapterPosition()));
                int count = 1;
                int nextIndex = getAdapterPosition() + 1;
                // Stops at the end of the list or at the next header row, whichever comes first.
                while(nextIndex < mAdapter.getItemCount() && !mAdapter.hasHeader(nextIndex))
                {
                    mAdapter.setItemVisibility(nextIndex, !mAdapter.getItemVisibility(nextIndex));
                    nextIndex += 1;
                    count += 1;
                }
                return count;
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());

        final PublishSubject<Boolean> subject = PublishSubject.create();

        // zip waits for both the toggled count and a value pushed on the returned subject. The
        // range refresh and re-enabling the header click therefore happen only after the caller
        // emits.
        Observable.zip(updateCount, subject, new BiFunction<Integer, Boolean, Boolean>() {
            @Override
            public Boolean apply(Integer count, Boolean aBoolean) throws Exception {
                // Refreshes count rows starting at the header's current position, which covers
                // exactly the rows toggled above.
                mAdapter.notifyItemRangeChanged(getAdapterPosition(), count);
                headerView.setClickable(true);
                return true;
            }
        }).subscribe();

        return subject;
    }

    public boolean getVisibility(){
        return mAdapter.getItemVisibility(getAdapterPosition());
    }

    public boolean hasHeader(){
        return mAdapter.hasHeader(getAdapterPosition());
    }

    public final boolean isCollapsible(){
        return mAdapter.isCollapsible();
    }

    public String getHeaderViewText(){
        return mAdapter.getHeaderViewText(getAdapterPosition());
    }
}
