// Stand-in for Fast Android Networking's com.androidnetworking.common.ANResponse (not served):
// the outcome of a synchronous request: a result or an ANError, and the OkHttp response when
// the server answered.
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

import okhttp3.Response;

public class ANResponse<T> {

    private final T result;
    private final ANError error;
    private final Response okHttpResponse;

    public ANResponse(T result, ANError error, Response okHttpResponse) {
        this.result = result;
        this.error = error;
        this.okHttpResponse = okHttpResponse;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public ANError getError() {
        return error;
    }

    public Response getOkHttpResponse() {
        return okHttpResponse;
    }
}
