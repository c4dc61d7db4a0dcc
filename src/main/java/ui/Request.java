package ui;

import layout.Value;

/**
 * Receives the window layouts reported for one attach.
 */
public interface Request {
    void accept(Value value);
}
