/*
 * Holds an error code and message, with a readable toString. Code that refers to Error by this
 * package or import gets this type instead of java.lang.Error.
 */
package com.dorvolin.sdk.entity;

public class Error {
    private int code;
    private String msg;

    /**
     * Leaves code at 0 and msg null; no setters exist, so these stay fixed.
     */
    public Error() {
    }

    public Error(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // For example, code 1 with msg "x" prints Error[code : 1, msg : x], and a null msg prints
        // as null.
        return "Error[code : " + code + ", msg : " + msg + "]";
    }
}
