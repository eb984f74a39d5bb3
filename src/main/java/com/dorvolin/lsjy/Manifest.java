package com.dorvolin.lsjy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Custom permission names, each prefixed with the com.dorvolin.lsjy package name.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.dorvolin.lsjy.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE="com.dorvolin.lsjy.permission.MIPUSH_RECEIVE";
    }
}
