/*
 * Timer task that carries a task type and an optional object and hands itself to the controller's
 * performTimerTask when it fires. Any throwable is caught and logged to the Console with the type
 * code, so it cannot escape into the Timer thread, where an uncaught exception would stop that
 * timer.
 */
package com.drabevan.reactor.core;

import java.util.TimerTask;

public class ControllerTimeoutTask extends TimerTask implements Runnable {
    public static final int TASK_PING_CHECK = 1;
    public static final int TASK_DISCONNECT = 2;

    private ReactorController controller;
    int taskType;
    public Object taskObject;

    public ControllerTimeoutTask(ReactorController controller, int type) {
        this(controller, type, null);
    }

    public ControllerTimeoutTask(ReactorController controller, int type, Object taskObject) {
        this.controller = controller;
        this.taskType = type;
        this.taskObject = taskObject;
    }

    @Override
    public void run() {
        try {
            controller.performTimerTask(this);
        } catch (Throwable ex) {
            Console.println("Could not perform task " + taskType, ex);
        }
    }
}
