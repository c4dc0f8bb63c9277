/*
 * Holds a server reply as a code part and a data part. data is untyped, so each caller converts it
 * to the shape of its own reply.
 */
package com.kcode.lib.bean;

/**
 * The server's answer: {"code":{"error":"00000"},"data":{...}}; "00000" means success.
 */
public class ResponseBean {
    private CodeBean code;
    private Object data;

    public ResponseBean(CodeBean code, Object data) {
        this.code = code;
        this.data = data;
    }

    public CodeBean getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public static class CodeBean {
        /**
         * There is no setter or constructor for error; it stays null unless a parser fills the
         * field directly.
         */
        private String error;

        public String getError() {
            return error;
        }
    }
}
