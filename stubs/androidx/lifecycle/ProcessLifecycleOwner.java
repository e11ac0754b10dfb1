// Stand-in for lifecycle-process's ProcessLifecycleOwner state (not a dependency here): the two counters, the sent flags and the registry.
package androidx.lifecycle;

public class ProcessLifecycleOwner {
    public int mStartedCounter;
    public int mResumedCounter;
    public boolean mPauseSent;
    public boolean mStopSent;
    public LifecycleRegistry mRegistry;
}
