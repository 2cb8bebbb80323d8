package com.solrotra.sdk.oversea.na.api;

/**
 * A result handed to {@link RastarCallback}: the result code, its data as text and a message.
 * The type parameter only documents the kind of data; {@link #data} is always a String.
 */
public class RastarResult<T> {

    public int code;

    public String data;

    public String msg;

    public RastarResult(int code, String data, String msg) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "RastarResult{" +
                "code=" + code +
                ", data='" + data + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
