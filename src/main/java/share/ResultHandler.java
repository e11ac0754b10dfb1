package share;

/**
 * Takes the result a presented page gives back.
 */
public interface ResultHandler {
    void onResult(String result);
}
