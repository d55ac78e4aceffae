package com.velreza.android.acres;

/**
 * Permission names kept as string constants so code can refer to them.
 */
public final class Manifest {

    public static final class permission {

        /**
         * Permission Required: Allows the app that has this permission
         * to send messages to this app.
         */
        public static final String C2D_MESSAGE = "com.velreza.android.firstmap.permission.C2D_MESSAGE";
    }
}
