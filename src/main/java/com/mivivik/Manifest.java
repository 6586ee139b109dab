package com.mivivik;

/**
 * Holds permission name strings as constants for code use.
 */
public final class Manifest {
	public static final class permission {
        /**
         * Full permission name, qualified by the app package com.mivivik.
         */
        public static final String JPUSH_MESSAGE="com.mivivik.permission.JPUSH_MESSAGE";
	}
}
