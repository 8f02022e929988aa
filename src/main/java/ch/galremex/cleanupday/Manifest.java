/*
 * Declares one custom permission name as a string constant, nested under a permission class.
 */
package ch.galremex.cleanupday;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="ch.galremex.cleanupday.permission.MAPS_RECEIVE";
    }
}
