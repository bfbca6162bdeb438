/*
 * Holds one constant naming a custom permission, in a nested permission class.
 */
package com.LantaDex;

public final class Manifest {

    public static final class permission {
        public static final String LantaDex="getui.permission.GetuiService.com.LantaDex";
    }
}
