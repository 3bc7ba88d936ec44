/*
 * Holds one permission name string in the app's package, exposed as
 * Manifest.permission.C2D_MESSAGE.
 */
package ba.sum.fpmoz.evidencija;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ba.sum.fpmoz.evidencija.permission.C2D_MESSAGE";
    }
}
