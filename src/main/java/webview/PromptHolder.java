package webview;

/**
 * Something a dialog completes.
 */
public class PromptHolder {
}
