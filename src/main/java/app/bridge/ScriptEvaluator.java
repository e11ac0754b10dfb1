package app.bridge;

/**
 * Takes the value of a script run in the page; with a callback the callback gets it instead.
 */
public class ScriptEvaluator {

    public interface ScriptCallback {
        void onResult(String value);
    }

    public String lastValue;

    public void handleValue(String value) {
        lastValue = value;
    }
}
