/*
 * Exposes one permission name, referenced as Manifest.permission.C2D_MESSAGE.
 */
package uk.co.jaldanix.aicc2017;

public final class Manifest {
        public static final class permission {
            public static final String C2D_MESSAGE = "uk.co.jaldanix.aicc2017.permission.C2D_MESSAGE";
        }
    }
