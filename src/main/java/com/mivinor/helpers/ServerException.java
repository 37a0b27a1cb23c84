/*
 * Checked exception wrapping a Retrofit Response, readable through getResponse. No message is set,
 * so getMessage returns null.
 */
package com.mivinor.helpers;

import retrofit2.Response;

public class ServerException extends Exception {
    private Response response;

    public ServerException(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return this.response;
    }
}
