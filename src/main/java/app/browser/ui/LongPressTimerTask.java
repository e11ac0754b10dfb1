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
        CountdownTask o = this.owner;
        // TimerTask runs on the Timer thread, so the work is posted to the handler's thread.
        o.handler.post(new DispatchRunnable(3, o));//切换到主线程处理
    }
}
