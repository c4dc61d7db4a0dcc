/*
 * Stand-in for the Flutter engine's method call reply (the engine is not part of this project).
 */
package results;

public interface MethodResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
