/*
 * Base of all server responses, with a status filled in by Gson. Compare it as
 * SUCCESS.equalsCode(getStatus()), which is false when the status is null.
 */
package com.seltatra.hider.gamebox.api.model;

/**
 * Every response carries a status; code 0 is success.
 */
public class BaseResponse {

    public static final ResponseStatus SUCCESS = new ResponseStatus(0);

    private ResponseStatus status;

    public ResponseStatus getStatus() {
        return status;
    }

    public static class ResponseStatus {
        private int code;

        public ResponseStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public boolean equalsCode(ResponseStatus other) {
            return other != null && other.code == code;
        }
    }
}
