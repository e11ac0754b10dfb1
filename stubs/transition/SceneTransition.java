// Stand-in for androidx.transition's Transition.TransitionNotification (newer than transition 1.2.0).
package transition;

public class SceneTransition {
    public interface Listener {
        void onTransitionChanged(SceneTransition transition);

        void onTransitionReset();
    }

    public interface Notification {
        /**
         * Unlike androidx's TransitionNotification, this takes no isReverse flag.
         */
        void notifyListener(Listener listener, SceneTransition transition);
    }
}
