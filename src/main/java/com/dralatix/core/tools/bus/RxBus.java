/*
 * Process-wide event bus over one PublishSubject: post pushes any non-null object. Each
 * subscription receives only objects whose runtime class equals the class it asked for, optionally
 * delivered on a given scheduler. register adds bookkeeping on top: it keeps at most one
 * subscription per event class in a static map, replacing any earlier one. It hands back a
 * Disposable that both ends the subscription and clears its map entry.
 */
package com.dralatix.core.tools.bus;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;

public class RxBus {

    private static final RxBus SINGLETON = new RxBus();
    /**
     * Holds the subscription made by the latest register call for each class; subscriptions made
     * with subscribe directly are not stored here.
     */
    private static final HashMap<Class, Disposable> disposableMap = new HashMap<>();

    private final PublishSubject<Object> mBusSubject = PublishSubject.create();

    public static RxBus getInstance() {
        return SINGLETON;
    }

    public <T> Disposable subscribe(final Class<T> eventClass, Consumer<T> consumer) {
        return subscribe(eventClass, null, consumer);
    }

    public <T> Disposable subscribe(final Class<T> eventClass, Scheduler scheduler, Consumer<T> consumer) {
        Observable<T> observable = mBusSubject
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object object) throws Exception {
                        // Exact class match, so posting a subclass instance does not reach
                        // subscribers of its parent class.
                        return object.getClass().equals(eventClass);
                    }
                })
                .map(new Function<Object, T>() {
                    @Override
                    public T apply(Object object) throws Exception {
                        return (T) object;
                    }
                });
        if (scheduler != null) {
            observable = observable.observeOn(scheduler);
        }
        return observable.subscribe(consumer);
    }

    public <T> Disposable register(Class<T> eventClass, Consumer<T> consumer) {
        // Any consumer registered earlier for this class through register is disposed first, so a
        // second caller registering the same class displaces the first.
        unregister(eventClass);
        Disposable disposable = subscribe(eventClass, consumer);
        disposableMap.put(eventClass, disposable);
        return releasing(eventClass, disposable);
    }

    public <T> Disposable register(Class<T> eventClass, Scheduler scheduler, Consumer<T> consumer) {
        unregister(eventClass);
        Disposable disposable = subscribe(eventClass, scheduler, consumer);
        disposableMap.put(eventClass, disposable);
        return releasing(eventClass, disposable);
    }

    /**
     * Disposing what register returns also drops the map's entry while it is still this
     * subscription, so the bus keeps no reference to a screen that released it.
     */
    private Disposable releasing(final Class eventClass, final Disposable disposable) {
        return Disposables.fromAction(new Action() {
            @Override
            public void run() {
                synchronized (disposableMap) {
                    // The identity check keeps a newer registration for the same class in the map
                    // when an older handle is disposed late.
                    if (disposableMap.get(eventClass) == disposable) {
                        disposableMap.remove(eventClass);
                    }
                }
                disposable.dispose();
            }
        });
    }

    public <T> void unregister(Class<T> eventClass) {
        synchronized (disposableMap) {
            if (disposableMap.containsKey(eventClass)) {
                disposableMap.remove(eventClass).dispose();
            }
        }
    }

    public void post(Object o) {
        if (o != null) {
            mBusSubject.onNext(o);
        }
    }

}
