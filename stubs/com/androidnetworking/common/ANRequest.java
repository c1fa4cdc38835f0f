// Stand-in for Fast Android Networking's com.androidnetworking.common.ANRequest and its builders
// (not served): requests built by AndroidNetworking.get/post/delete/upload and run synchronously
// on the calling thread through OkHttp 3.14.9, answering as the library does:
// - executeForOkHttpResponse(): any HTTP answer is a success holding the OkHttp response;
// - executeForJSONObject()/executeForJSONArray(): status >= 400 is an ANError with that status,
//   the error body and the OkHttp response; an unreadable body is an ANError "parseError";
// - no connection: an ANError with code 0 and no OkHttp response.
// No request leaves this machine: the system property "androidnetworking.hosts"
// ("api.spotify.com=127.0.0.1:8081,service.example=127.0.0.1:8082") sends each named host to a
// loopback address over plain http; any other host fails as "no connection".
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    public static final String HOSTS_PROPERTY = "androidnetworking.hosts";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    private final Builder<?> builder;

    ANRequest(Builder<?> builder) {
        this.builder = builder;
    }

    public ANResponse<JSONObject> executeForJSONObject() {
        return execute(false);
    }

    public ANResponse<JSONArray> executeForJSONArray() {
        return execute(true);
    }

    public ANResponse<Response> executeForOkHttpResponse() {
        Response response;
        try {
            response = call();
        } catch (Exception e) {
            return new ANResponse<>(null, new ANError(e, ANError.CONNECTION_ERROR), null);
        }
        // Closed before it is returned, so a caller can use the status and headers but cannot read
        // the body, which the library leaves open for the caller.
        response.close();
        return new ANResponse<>(response, null, response);
    }

    @SuppressWarnings("unchecked")
    private <R> ANResponse<R> execute(boolean array) {
        Response response;
        String text;
        try {
            response = call();
            text = response.body().string();
        } catch (Exception e) {
            return new ANResponse<>(null, new ANError(e, ANError.CONNECTION_ERROR), null);
        }
        if (response.code() >= 400) {
            return new ANResponse<>(null, new ANError(response, text), response);
        }
        try {
            Object result = array ? new JSONArray(text) : new JSONObject(text);
            return new ANResponse<>((R) result, null, response);
        } catch (Exception e) {
            return new ANResponse<>(null, new ANError(e, ANError.PARSE_ERROR), response);
        }
    }

    private Response call() throws IOException {
        HttpUrl.Builder target = route(HttpUrl.get(builder.url)).newBuilder();
        for (Map.Entry<String, String> parameter : builder.queryParameters.entrySet()) {
            target.addQueryParameter(parameter.getKey(), parameter.getValue());
        }
        Request.Builder request = new Request.Builder().url(target.build());
        for (Map.Entry<String, String> header : builder.headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        RequestBody requestBody = builder.body();
        if (requestBody == null && builder.method.equals("POST")) {
            requestBody = RequestBody.create(null, new byte[0]);
        }
        request.method(builder.method, requestBody);
        return client.newCall(request.build()).execute();
    }

    /** The URL with its host replaced by the loopback address the hosts property names for it. */
    private static HttpUrl route(HttpUrl url) throws IOException {
        String hosts = System.getProperty(HOSTS_PROPERTY, "");
        for (String entry : hosts.split(",")) {
            int eq = entry.indexOf('=');
            int colon = entry.lastIndexOf(':');
            if (eq > 0 && colon > eq && entry.substring(0, eq).trim().equalsIgnoreCase(url.host())) {
                return url.newBuilder().scheme("http")
                        .host(entry.substring(eq + 1, colon).trim())
                        .port(Integer.parseInt(entry.substring(colon + 1).trim()))
                        .build();
            }
        }
        // Reached for every host when the property is unset or empty, so each request then ends as
        // a connection ANError with code 0.
        throw new IOException("Host " + url.host() + " is not mapped to this machine (" + HOSTS_PROPERTY + ")");
    }

    public abstract static class Builder<B extends Builder<B>> {
        final String method;
        final String url;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> queryParameters = new LinkedHashMap<>();

        Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        @SuppressWarnings("unchecked")
        public B addHeaders(String key, String value) {
            headers.put(key, value);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B addQueryParameter(String key, String value) {
            queryParameters.put(key, value);
            return (B) this;
        }

        RequestBody body() {
            return null;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super("GET", url);
        }
    }

    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        private JSONObject jsonBody;

        public PostRequestBuilder(String method, String url) {
            super(method, url);
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject jsonObject) {
            jsonBody = jsonObject;
            return this;
        }

        @Override
        RequestBody body() {
            return jsonBody == null ? null : RequestBody.create(JSON, jsonBody.toString());
        }
    }

    public static class DeleteRequestBuilder extends PostRequestBuilder {
        public DeleteRequestBuilder(String url) {
            super("DELETE", url);
        }
    }

    public static class MultiPartBuilder extends Builder<MultiPartBuilder> {
        private final Map<String, File> files = new LinkedHashMap<>();
        private final Map<String, String> parameters = new LinkedHashMap<>();

        public MultiPartBuilder(String url) {
            super("POST", url);
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            files.put(key, file);
            return this;
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            parameters.put(key, value);
            return this;
        }

        @Override
        RequestBody body() {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                multipart.addFormDataPart(parameter.getKey(), parameter.getValue() == null ? "" : parameter.getValue());
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                String type = URLConnection.guessContentTypeFromName(file.getValue().getName());
                multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                        RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file.getValue()));
            }
            return multipart.build();
        }
    }
}
