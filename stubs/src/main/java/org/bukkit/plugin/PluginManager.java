// Stand-in for Paper's org.bukkit.plugin.PluginManager: the loaded plug-ins, and event dispatch
// to the @EventHandler methods of registered listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(Class<?> eventType, Method method, Listener listener) {}

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(method.getParameterTypes()[0], method, listener));
            }
        }
    }

    /** Each event type has its own handlers, as with Bukkit's handler lists. */
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (handler.eventType() != event.getClass()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                // A failing handler is reported and the others still run, as on a real server
                new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e).printStackTrace();
            }
        }
    }

    /** Stand-in: adds a loaded plug-in. */
    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }
}
