package collections;

/**
 * Turns one element into the text that joinToString appends.
 */
public interface ElementFormatter {
}
