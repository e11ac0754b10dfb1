// Stand-in for lifecycle-process's ProcessLifecycleOwner state (not a dependency here): the two counters, the sent flags and the registry.
package androidx.lifecycle;

public class t_2 {
    public int ʻ;
    public int ʼ;
    public boolean ʽ;
    public boolean ʾ;
    public LifecycleRegistry ˆ;
}
