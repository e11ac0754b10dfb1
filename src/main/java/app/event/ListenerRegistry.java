/*
 * Exposes a public mutable list of Listener instances and nothing else.
 */
package app.event;

import java.util.ArrayList;

public final class ListenerRegistry {

  public final ArrayList<Listener> listeners = new ArrayList<>();
}
