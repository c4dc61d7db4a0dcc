package model;

/**
 * What a DataLoader is asked to load.
 */
public interface LoadRequest {
}
