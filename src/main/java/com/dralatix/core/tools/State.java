/*
 * Describes one node of an event-driven state graph: optional enter and exit callbacks plus a map
 * from event to next state. The map is filled through chained builder calls and read by
 * StateMachine in the same package.
 */
package com.dralatix.core.tools;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class State<E> {

  /**
   * Looked up with the event's equals and hashCode; a second onEvent with an equal event replaces
   * the earlier target.
   */
  private Map<E, State<E>> transitions = new HashMap<>();
  private Consumer<E> enterConsumer;
  private Consumer<E> exitConsumer;

  public State(Consumer<E> enterConsumer) {
    this.enterConsumer = enterConsumer;
  }

  public State<E> onEnter(Consumer<E> enterConsumer) {
    this.enterConsumer = enterConsumer;
    return this;
  }

  public State<E> onExit(Consumer<E> exitConsumer) {
    this.exitConsumer = exitConsumer;
    return this;
  }

  public State<E> onEvent(E event, State<E> nextState) {
    this.transitions.put(event, nextState);
    return this;
  }

  public Consumer<E> getEnterConsumer() {
    return enterConsumer;
  }

  State<E> getNextState(E event) {
    return this.transitions.get(event);
  }

  void enter(E event) throws Exception {
    if (this.enterConsumer != null) {
      this.enterConsumer.accept(event);
    }
  }

  void exit(E event) throws Exception {
    if (this.exitConsumer != null) {
      this.exitConsumer.accept(event);
    }
  }
}
