/*
 * Stand-in for the Flutter engine's key event callback (the engine is not part of this project).
 */
package ui;

public interface KeyEventReply {
    void complete(boolean handled);
}
