// Stand-in for dynamicanimation's Choreographer frame callback: runs the frame runnable.
package animation;

import android.view.Choreographer;

public final class FrameCallbackAdapter implements Choreographer.FrameCallback {
    public final Runnable runnable;

    public FrameCallbackAdapter(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        runnable.run();
    }
}
