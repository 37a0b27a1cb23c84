/*
 * Exception holding the optional code and message from a server error body already parsed into a
 * map. Both stay null when the map is null or the values have other types.
 */
package com.mivinor.services;

import java.util.Map;

public class MiviNorException extends Exception {
    private Integer code;
    private String message;

    MiviNorException(Map<String, Object> errorBodyMap) {
        if (errorBodyMap != null) {
            Object codeObj = errorBodyMap.get("code");
            Object messageObj = errorBodyMap.get("message");

            // Gson parses untyped JSON numbers as Double, so the value is read as a Number and
            // truncated; 2.0 becomes 2.
            if (codeObj != null && codeObj instanceof Number) {
                this.code = ((Number) codeObj).intValue();
            }

            if (messageObj != null && messageObj instanceof String) {
                this.message = (String) messageObj;
            }
        }
    }

    public Integer getCode() {
        return code;
    }
    /**
     * Returns the parsed server message, which may be null, instead of the usual exception
     * message.
     */
    @Override
    public String getMessage() {return message;}
}
