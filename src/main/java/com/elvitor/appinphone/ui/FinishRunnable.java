/*
 * When run, finishes the car activity held by the given DelayedFinishClickListener, which
 * schedules this runnable after its delay.
 */
package com.elvitor.appinphone.ui;

final class FinishRunnable implements Runnable {
    final DelayedFinishClickListener listener;

    FinishRunnable(DelayedFinishClickListener delayedFinishClickListener) {
        this.listener = delayedFinishClickListener;
    }

    public final void run() {
        this.listener.activity.finish();
    }
}
