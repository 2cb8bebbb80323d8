package com.solrotra.sdk.oversea.na.framework.model.http.entity;

/**
 * The server's answer envelope: {"code":..,"msg":"..","data":..}, with data kept as its JSON text.
 */
public class ResponseData {

    private int code;

    private String msg;

    private String data;

    public ResponseData(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    /**
     * @return the application-level result code (200 = success)
     */
    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * @return the data member as JSON text ("null" for a JSON null)
     */
    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResponseData{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
