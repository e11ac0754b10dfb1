package app.widget;

/**
 * Work that starts or is dropped on the user's answer.
 */
public interface LoadTask {
    void start();

    void cancel();
}
