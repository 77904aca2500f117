/*
 * Exposes a custom permission name as a compile-time constant.
 */
package com.cyrivel.muniu;

public final class Manifest {
    public static final class permission {
        public static final String muniu = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.come56.muniu";
    }
}
