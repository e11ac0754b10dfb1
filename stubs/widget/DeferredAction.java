// Stand-in for a library view's deferred action (unidentified library code): work run later.
package widget;

public interface DeferredAction {
    void perform();
}
