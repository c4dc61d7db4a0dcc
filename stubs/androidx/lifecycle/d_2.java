/*
 * Stand-in for androidx.lifecycle's event enum under the name the code uses, which no registry
 * serves.
 */
package androidx.lifecycle;

public enum d_2 {
    ON_PAUSE,
    ON_STOP
}
