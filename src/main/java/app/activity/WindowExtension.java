package app.activity;

/**
 * The device's window extension, as ActivityTracker holds it.
 */
public interface WindowExtension {
}
