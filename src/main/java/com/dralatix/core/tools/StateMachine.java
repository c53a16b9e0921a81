/*
 * Drives a graph of State objects from events pushed in through accept, applying them only while
 * the Observable from connect() is subscribed. Each event exits the current state, switches to the
 * state mapped for that event, then enters it; both callbacks receive the event.
 */
package com.dralatix.core.tools;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

public class StateMachine<E> implements Consumer<E> {

  private State<E> initialState;
  private State<E> state;
  /**
   * PublishSubject keeps no history, so events accepted before connect() is subscribed are lost.
   */
  private final PublishSubject<E> events = PublishSubject.create();

  public StateMachine(State<E> initialState) {
    this.initialState = initialState;
    this.state = this.initialState;
  }

  public Observable<Void> connect() {
      return Observable.create(new ObservableOnSubscribe<Void>() {
          @Override
          public void subscribe(ObservableEmitter<Void> e) throws Exception {
              // Each subscription to connect() adds its own listener over the one shared state
              // field, so with two subscriptions every event is applied twice.
              e.setDisposable(events.subscribe(new Consumer<E>() {
                  @Override
                  public void accept(E event) throws Exception {
                      State<E> nextState = state.getNextState(event);
                      // Throwing here ends this subscription, and the error consumer below logs
                      // it; later events are not processed until connect() is subscribed again.
                      if (nextState == null) {
                          throw new RuntimeException("Invalid event : " + event + " for "
                              + state + "::" + state.getEnterConsumer());
                      }
                      state.exit(event);
                      state = nextState;
                      state.enter(event);
                  }
              }, new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) throws Exception {
                      Log.e("StateMachine", throwable.getMessage(), throwable);
                  }
              }));
          }
      });
  }

  public State<E> getState() {
    return this.state;
  }

  @Override
  public void accept(E event) {
    this.events.onNext(event);
  }

  /**
   * Jumps back without calling any exit or enter callback.
   */
  public void reset() {
    this.state = this.initialState;
  }
}
