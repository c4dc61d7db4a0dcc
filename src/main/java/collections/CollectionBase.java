/*
 * Base class of the collection helpers.
 */
package collections;

public abstract class CollectionBase {
}
