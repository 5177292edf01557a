/*
 * Orders map entries by their String keys, comparing them char by char.
 */
package com.bellefen.fcsdk.sdk.internal;

import java.util.Comparator;
import java.util.Map;

public final class EntryKeyComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        Map.Entry e1 = (Map.Entry)obj1;

        Map.Entry e2 = (Map.Entry)obj2;
        String keyA = (String)e1.getKey();
        String keyB = (String)e2.getKey();
        char[] a1 = keyA.toCharArray();
        char[] a2 = keyB.toCharArray();

        int i;
        // The first differing char decides by its UTF-16 value, so "abd" sorts after "abc".
        for(i = 0; i < a1.length && i < a2.length; ++i) {
            if (a1[i] > a2[i]) {
                return 1;
            }
            if (a1[i] < a2[i]) {
                return -1;
            }
        }

        // On a shared prefix the shorter key comes first, so "ab" sorts before "abc", and equal
        // keys give 0.
        if (i == a1.length) {
            return i == a2.length ? 0 : -1;
        } else {
            return i == a2.length ? 1 : 0;
        }
    }
}
