/*
 * Single no-argument callback type that ListenerRegistry keeps in a list.
 */
package app.event;

public interface Listener {

  void onEvent();
}
