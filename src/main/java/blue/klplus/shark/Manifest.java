/*
 * Exposes one permission name string as a constant for other code.
 */
package blue.klplus.shark;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="blue.klplus.shark.permission.C2D_MESSAGE";
    }
}
