/*
 * Maps an index by taking it modulo 32 and adding a base of 0; for example, nextIndex(35) returns
 * 3, and inputs from 0 to 31 come back unchanged.
 */
package tv.fun.baseplayer.playpanel;

import android.support.annotation.IntRange;

/*
* 将索引按模数取余后加上基数。
* */
public class RingIndexer{
    private static int modulus = 32;
    private static int base = 0;
    private static int window = 32;
    private static int limit = 64;

    public static final int nextIndex(@IntRange(from = 0,to = 31) int range) {
        return wrapIndex(base,range);
    }

    private static int wrapIndex(int base,int range){
        return ( range % modulus)+base;
    }


}
