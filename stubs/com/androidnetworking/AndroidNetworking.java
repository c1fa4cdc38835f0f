// Stand-in for Fast Android Networking's com.androidnetworking.AndroidNetworking (not served):
// the request entry points the code calls, as a thin layer on OkHttp 3.14.9.
// Host names are sent to this machine through the system property "androidnetworking.hosts"
// ("host=127.0.0.1:port,host2=127.0.0.1:port2"); see ANRequest.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder("POST", url);
    }

    public static ANRequest.DeleteRequestBuilder delete(String url) {
        return new ANRequest.DeleteRequestBuilder(url);
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }
}
