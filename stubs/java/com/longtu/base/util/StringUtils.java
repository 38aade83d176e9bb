// Stand-in for com.longtu.base.util.StringUtils (longtu base library, not served by any registry).
package com.longtu.base.util;

public final class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
