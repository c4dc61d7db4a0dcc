/*
 * Stand-in for the Flutter engine's method call handler (the engine is not part of this project).
 */
package handlers;

import binding.PluginBinding;

import results.MethodResult;

public interface MethodCallHandler {
    void onMethodCall(PluginBinding call, MethodResult result);
}
