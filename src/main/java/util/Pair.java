/*
 * Immutable holder for two values whose equality and hash combine both values.
 */
package util;

import java.io.Serializable;

import runtime.Checks;

public final class Pair implements Serializable {

    public final Object first;
    public final Serializable second;

    public Pair(Serializable first, Serializable second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof Pair && Checks.areEqual(this.first, ((Pair) other).first) && Checks.areEqual(this.second, ((Pair) other).second));
    }

    @Override
    public int hashCode() {
        // The hash is 31 times the first value's hash (0 when first is null) plus the second's
        // hash (0 when second is null), so with first null and second "a" it equals "a".hashCode().
        return ((this.second != null) ? this.second.hashCode() : 0) + ((this.first != null) ? this.first.hashCode() : 0) * 31;
    }

    @Override
    public String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
