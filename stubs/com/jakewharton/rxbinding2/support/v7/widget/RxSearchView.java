// Stand-in for com.jakewharton.rxbinding2.support.v7.widget.RxSearchView (rxbinding-appcompat-v7 2.2.0 is
// served but built against the old support library's SearchView): the same observable for
// androidx.appcompat.widget.SearchView.
package com.jakewharton.rxbinding2.support.v7.widget;

import androidx.appcompat.widget.SearchView;

import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.internal.Preconditions;

import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public final class RxSearchView {
    private RxSearchView() {
    }

    /**
     * The query text of the view: its current text first, then every change. Listens through the view's
     * OnQueryTextListener (replacing any other) until disposed; subscribe on the main thread.
     */
    public static InitialValueObservable<CharSequence> queryTextChanges(final SearchView view) {
        Preconditions.checkNotNull(view, "view == null");
        return new InitialValueObservable<CharSequence>() {
            @Override
            protected void subscribeListener(final Observer<? super CharSequence> observer) {
                if (!Preconditions.checkMainThread(observer)) {
                    return;
                }
                MainThreadDisposable disposable = new MainThreadDisposable() {
                    @Override
                    protected void onDispose() {
                        view.setOnQueryTextListener(null);
                    }
                };
                view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        if (!disposable.isDisposed()) {
                            observer.onNext(newText);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }
                });
                observer.onSubscribe(disposable);
            }

            @Override
            protected CharSequence getInitialValue() {
                return view.getQuery();
            }
        };
    }
}
