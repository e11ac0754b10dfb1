package app.browser.ui;

import android.os.Handler;
import android.os.Looper;

import com.x6v8.xinyuan.R;

import java.util.Timer;

import app.dispatch.DispatchCallback;

/**
 * The splash countdown: ticks every 200 ms on the main thread, fills the skip ring and hands over
 * to the callback when the time is up.
 */
public class CountdownTask {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final CircleProgressView view;
    public final int duration;
    public int elapsed;
    public Timer timer;
    public DispatchCallback callback;

    public CountdownTask(CircleProgressView view, int duration, DispatchCallback callback) {
        this.view = view;
        this.duration = duration;
        this.callback = callback;
    }

    public void start() {
        onTick();
        timer = new Timer();
        timer.schedule(new LongPressTimerTask(this), 200, 200);
    }

    public void onTick() {
        int left = (duration - elapsed + 999) / 1000;
        view.label = view.getContext().getString(R.string.skip) + " " + Math.max(left, 0);
        view.setProgress(duration <= 0 ? 1f : Math.min(1f, elapsed / (float) duration));
    }
}
