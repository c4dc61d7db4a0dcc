/*
 * Stand-in for the Flutter engine's reply handler (the engine is not part of this project).
 */
package handlers;

public interface ReplyHandler {
    void onReceive(Object reply);
}
