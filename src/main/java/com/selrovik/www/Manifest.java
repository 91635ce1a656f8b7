/*
 * Holds one permission name constant, grouped under a nested permission class.
 */
package com.selrovik.www;

public final class Manifest {
    public static final class permission {
        /**
         * 推送消息权限
         */
		public static final String C2D_MESSAGE="neutral.safe.chinese.permission.C2D_MESSAGE";
    }
}
