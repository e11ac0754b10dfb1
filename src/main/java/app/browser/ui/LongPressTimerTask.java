/*
 * Timer task for a long-press countdown; run only posts a type 3 DispatchRunnable for its owner to
 * the owner's handler, which leaves all work to that handler's thread.
 */
package app.browser.ui;

import app.dispatch.DispatchRunnable;

import java.util.TimerTask;

public final class LongPressTimerTask extends TimerTask {

    public final CountdownTask owner;

    public LongPressTimerTask(CountdownTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.handler.post(new DispatchRunnable(3, owner));//切换到主线程处理
    }
}
