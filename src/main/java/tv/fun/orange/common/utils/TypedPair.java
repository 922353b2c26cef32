/*
 * Pair subclass with a null-safe hashCode and a readable toString; equality comes from
 * android.util.Pair.
 */
package tv.fun.orange.common.utils;

import android.util.Pair;

public class TypedPair<F, S> extends Pair<F, S> {

    public TypedPair(F first, S second) {
        super(first, second);
    }

    @Override
    public int hashCode() {
        // XOR of both element hashes with null counted as 0, so (a, b) and (b, a) hash the same.
        return ((this.first == null) ? 0 : this.first.hashCode()) ^ ((this.second == null) ? 0 : this.second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
