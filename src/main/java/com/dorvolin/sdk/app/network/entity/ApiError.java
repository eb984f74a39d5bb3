package com.dorvolin.sdk.app.network.entity;

public class ApiError {
    private int code;
    private String msg;

    public ApiError() {
    }

    public ApiError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * For example, code 404 and msg "x" give "Error[code : 404, msg : x]". A null msg prints as
     * "null".
     */
    @Override
    public String toString() {
        return "Error[code : " + code + ", msg : " + msg + "]";
    }
}
