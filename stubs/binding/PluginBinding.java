/*
 * Stand-in for the Flutter engine's method call (not part of this project): its method name and
 * its map of arguments.
 */
package binding;

import java.util.Map;

public final class PluginBinding {
    public final String method;
    public final Map<String, Object> arguments;

    public PluginBinding(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        return arguments == null ? null : arguments.get(key);
    }
}
