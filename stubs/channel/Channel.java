/*
 * Stand-in for the Flutter engine's method channel (the engine is not part of this project). The
 * Dart side's calls come in through call(); what the app sends to the Dart side is recorded in
 * sent as {method, arguments}.
 */
package channel;

import binding.PluginBinding;

import engine.Engine;

import handlers.MethodCallHandler;

import results.MethodResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Channel {
    public final String name;
    public final List<Object[]> sent = new ArrayList<>();
    public MethodCallHandler handler;

    public Channel(Engine engine, String name) {
        this.name = name;
        engine.channels.put(name, this);
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    public void invoke(String method, Object arguments, MethodResult reply) {
        sent.add(new Object[]{method, arguments});
    }

    public void call(String method, Map<String, Object> arguments, MethodResult result) {
        handler.onMethodCall(new PluginBinding(method, arguments), result);
    }
}
