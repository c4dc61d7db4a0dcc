package callbacks;

/**
 * Receives what a DataLoader loaded.
 */
public interface LoadCallback {
}
