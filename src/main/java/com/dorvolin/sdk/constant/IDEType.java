/*
 * Enumerates the two values that APPConstants.ideType can hold.
 */
package com.dorvolin.sdk.constant;

/**
 * IDE集成开发环境类型
 *
 */
public enum IDEType
{
    ECLIPSE, ANDROID_STUDIO
}
