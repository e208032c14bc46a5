/*
 * Holds the fully qualified name of the app's C2D_MESSAGE permission as a string constant.
 */
package br.stella.stella;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "br.stella.stella.permission.C2D_MESSAGE";
    }

}
