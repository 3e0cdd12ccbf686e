/*
 * Lazily creates one shared registry on the first getInstance call. It keeps subscribers in a set
 * backed by a WeakHashMap, so an entry drops out once its object is otherwise unreachable. Both
 * methods are synchronized, the static one on the class and register on the instance.
 */
package aero.followme.utilities;

import android.content.Context;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Process-wide registry of the screens that take part in the app's event bus. Registered objects
 * are held weakly, so a finished activity that never unregisters is not kept alive.
 */
public class BusRegistry {

    private static BusRegistry instance;

    private final Set<Object> subscribers = Collections.newSetFromMap(new WeakHashMap<>());

    private BusRegistry() {
    }

    public static synchronized BusRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new BusRegistry();
        }
        return instance;
    }

    public synchronized void register(Object subscriber) {
        subscribers.add(subscriber);
    }
}
