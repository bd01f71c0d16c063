/*
 * Talks to the face service over HTTP POST. It first fetches an access token with a key pair, then
 * sends Base64 images either to register a face or to search for one in the set group. Every
 * request goes through post, which runs send and the given Parser on a new thread and hands the
 * parsed value or a FaceError to the listener on that thread. The singleton keeps the token and
 * group id that reg and identify read. So a token must have been delivered, and setGroupId called,
 * before either of them is used.
 */
package com.dalberen.renlian;

import android.content.Context;

import com.dalberen.renlian.exception.FaceError;
import com.dalberen.renlian.model.AccessToken;
import com.dalberen.renlian.model.RegResult;
import com.dalberen.renlian.model.RequestParams;
import com.dalberen.renlian.model.ResponseResult;
import com.dalberen.renlian.parser.Parser;
import com.dalberen.renlian.utils.FileBase64Encoder;
import com.dalberen.renlian.utils.OnResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Client of the face service at Config.serverUrl: the access token, face registration in the group
 * and face search within it. Each call runs on a thread of its own and reports to its listener on
 * that thread.
 */
public class APIService {
    /**
     * Each path is appended straight to Config.serverUrl with no separator added.
     */
    private static final String TOKEN_PATH = "oauth/2.0/token";
    private static final String REG_PATH = "face/v3/faceset/user/add";
    private static final String IDENTIFY_PATH = "face/v3/search";

    /**
     * Created lazily by getInstance and shared by every caller, so groupId and accessToken are the
     * same for the whole process.
     */
    private static APIService instance;

    private Context context;
    private String groupId;
    private String accessToken;

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized APIService getInstance() {
        if (instance == null) {
            instance = new APIService();
        }
        return instance;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Asks for a token with the key pair; a token received is kept for the later calls.
     */
    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, Context context,
                                        String ak, String sk) {
        init(context);
        // A null JSON body makes send post stringParams as a URL-encoded form.
        Params params = new Params(null);
        params.stringParams.put("grant_type", "client_credentials");
        params.stringParams.put("client_id", ak);
        params.stringParams.put("client_secret", sk);
        post(Config.serverUrl + TOKEN_PATH, params, new Parser<AccessToken>() {
            @Override
            public AccessToken parse(String json) throws FaceError {
                JSONObject object = toJson(json);
                // A reply with an "error" field becomes a FaceError. error_code defaults to 110
                // when the reply lacks it.
                if (object.has("error")) {
                    throw new FaceError(object.optInt("error_code", 110), object.optString("error") + ": "
                            + object.optString("error_description"));
                }
                AccessToken token = new AccessToken(object.optString("access_token"), object.optLong("expires_in"));
                // Stored before post calls onResult, so reg or identify started from the
                // listener's onResult already use this token.
                accessToken = token.getAccessToken();
                return token;
            }
        }, listener);
    }

    /**
     * Registers the face in the image file under uid in the group, with username as its user info.
     */
    public void reg(OnResultListener<RegResult> listener, File file, String uid, String username) {
        // uid is sent as user_id and username as user_info in the JSON body.
        postFace(REG_PATH, file, RegResult.class, listener, "group_id", groupId, "user_id", uid, "user_info", username);
    }

    /**
     * Searches the group for the user whose face is in the image file.
     */
    public void identify(OnResultListener<ResponseResult> listener, File file) {
        // The single group id is sent as group_id_list.
        postFace(IDENTIFY_PATH, file, ResponseResult.class, listener, "group_id_list", groupId);
    }

    /**
     * POSTs the image file with the given field name / value pairs to the path, with the token.
     */
    private <T extends ResponseResult> void postFace(String path, File file, Class<T> cls, OnResultListener<T> listener,
                                                     String... fields) {
        // Failures that happen before the request, such as an unreadable file or a JSON error,
        // reach the listener at once on the caller's thread, not on a worker thread.
        try {
            JSONObject json = faceJson(file);
            // fields holds name/value pairs, so it needs an even count. For example, ("group_id",
            // "g1") puts "group_id":"g1" into the body.
            for (int i = 0; i < fields.length; i += 2) {
                json.put(fields[i], fields[i + 1]);
            }
            // The JSON body is set, so send posts it as application/json and does not send the
            // form map.
            post(tokenUrl(path), new Params(json.toString()), new ResultParser<T>(cls), listener);
        } catch (FaceError e) {
            listener.onError(e);
        } catch (JSONException e) {
            listener.onError(new FaceError(FaceError.JSON_PARSE_ERROR, e.getMessage(), e));
        }
    }

    private String tokenUrl(String path) {
        return Config.serverUrl + path + "?access_token=" + accessToken;
    }

    /**
     * The image as Base64, read with FileBase64Encoder.
     */
    private static JSONObject faceJson(File file) throws FaceError, JSONException {
        FileBase64Encoder encoder = new FileBase64Encoder();
        try {
            encoder.setInputFile(file);
        } catch (IOException e) {
            throw new FaceError(FaceError.NETWORK_REQUEST_ERROR, "image file not found: " + file, e);
        }
        StringBuilder image = new StringBuilder();
        // encode is called repeatedly until it returns null, and each chunk is appended in order.
        for (byte[] chunk = encoder.encode(); chunk != null; chunk = encoder.encode()) {
            image.append(new String(chunk));
        }
        JSONObject json = new JSONObject();
        json.put("image", image.toString());
        json.put("image_type", "BASE64");
        return json;
    }

    private static JSONObject toJson(String json) throws FaceError {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new FaceError(FaceError.JSON_PARSE_ERROR, "not a JSON reply: " + json, e);
        }
    }

    private <T> void post(final String url, final RequestParams params, final Parser<T> parser,
                          final OnResultListener<T> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    // The reply is parsed on the worker thread as well. The parser for the token
                    // call stores the token there.
                    result = parser.parse(send(url, params));
                } catch (FaceError e) {
                    listener.onError(e);
                    return;
                } catch (IOException e) {
                    // Timeouts and connection failures become NETWORK_REQUEST_ERROR, with the
                    // exception's text as the message.
                    listener.onError(new FaceError(FaceError.NETWORK_REQUEST_ERROR, e.toString(), e));
                    return;
                }
                listener.onResult(result);
            }
        }).start();
    }

    /**
     * POSTs the JSON params, or else the string params as a form, and returns the reply's text.
     */
    private static String send(String url, RequestParams params) throws IOException {
        String body;
        String type;
        // When a JSON body is present it takes precedence, and the form map is not sent at all.
        if (params.getJsonParams() != null) {
            body = params.getJsonParams();
            type = "application/json";
        } else {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.getStringParams().entrySet()) {
                // Each pair is URL-encoded and the pairs are joined with &. Params keeps insertion
                // order, so the token form starts with grant_type=client_credentials.
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            body = form.toString();
            type = "application/x-www-form-urlencoded";
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Allows 10 seconds each for connecting and for reading.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", type + "; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // For a status of 400 or above, the body is read from the error stream. The service's
            // JSON error then still reaches the parser, instead of getInputStream throwing an
            // IOException.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // in is null-checked because getErrorStream can return null. In that case the reply
            // text is empty.
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            return reply.toString("UTF-8");
        } finally {
            // disconnect runs even when writing or reading throws.
            connection.disconnect();
        }
    }

    /**
     * A JSON body, or form fields when there is none; no file fields.
     */
    private static class Params implements RequestParams {
        final String jsonParams;
        final Map<String, String> stringParams = new java.util.LinkedHashMap<>();

        Params(String jsonParams) {
            this.jsonParams = jsonParams;
        }

        @Override
        public String getJsonParams() {
            return jsonParams;
        }

        @Override
        public Map<String, String> getStringParams() {
            return stringParams;
        }

        @Override
        public Map<String, File> getFileParams() {
            return Collections.emptyMap();
        }
    }

    /**
     * A reply with error_code 0 becomes a result holding its log id and JSON; any other code is a
     * FaceError with the service's message.
     */
    private static class ResultParser<T extends ResponseResult> implements Parser<T> {
        private final Class<T> cls;

        ResultParser(Class<T> cls) {
            this.cls = cls;
        }

        @Override
        public T parse(String json) throws FaceError {
            JSONObject object = toJson(json);
            // A missing error_code counts as -1, so a reply without one is treated as an error,
            // not a success.
            int code = object.optInt("error_code", -1);
            if (code != 0) {
                // The service's error_msg becomes the message. When it is absent, the whole reply
                // is used.
                throw new FaceError(code, object.optString("error_msg", json));
            }
            T result;
            try {
                // cls needs an accessible no-argument constructor. If instantiation fails, the
                // failure is reported as JSON_PARSE_ERROR.
                result = cls.newInstance();
            } catch (Exception e) {
                throw new FaceError(FaceError.JSON_PARSE_ERROR, e.getMessage(), e);
            }
            result.setLogId(object.optLong("log_id"));
            // The full reply text is kept so callers can read fields beyond log_id, such as
            // "result".
            result.setJsonRes(json);
            return result;
        }
    }
}
