/*
 * Holds a global, mutable IDE type, ECLIPSE unless reassigned at runtime.
 */
package com.dorvolin.sdk.constant;

public class APPConstants
{
    public static IDEType ideType = IDEType.ECLIPSE;

}
