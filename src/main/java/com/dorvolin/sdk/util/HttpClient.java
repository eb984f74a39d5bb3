/*
 * Sends SDK requests over HttpURLConnection and returns the response body as a string. send
 * chooses the path from the request's method: POST goes through postWithRetry, which calls
 * postOnce up to maxRequestCount times with a 15-second timeout, while sendWithTimeout makes a
 * single POST with a timeout the caller picks. postOnce maps the URL through toServerUrl, writes
 * the form-encoded parameters, attaches the wToken header and hands the connection to
 * readResponse. Failures come back as an empty string rather than an exception, and the retry loop
 * relies on that.
 */
package com.dorvolin.sdk.util;

import android.text.TextUtils;

import com.dorvolin.sdk.app.network.entity.request.BaseRequestData;
import com.dorvolin.sdk.state.SdkState;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {

    /**
     * 发送一个网络请求，并得到一个返回结果。不带重试机制。
     * 
     * @param requestData
     * @return
     */
    public static String send(BaseRequestData requestData) {
        return send(requestData, 1);
    }

    /**
     * 发送一个网络请求，并得到一个返回结果。带重试机制，最大请求次数为<tt>maxRequestCount</tt>。
     * 
     * @param requestData
     * @param maxRequestCount
     *            最大的请求次数
     * @return 返回的数据体。若POST请求失败，则返回空字符串；GET请求返回null。
     */
    public static String send(BaseRequestData requestData, int maxRequestCount) {
        String requestMethod = requestData.getRequestMethod();
        if ("POST".equals(requestMethod)) {
            return postWithRetry(requestData, maxRequestCount);
        } else if ("GET".equals(requestMethod)) {
            return getWithRetry(requestData, maxRequestCount);
        }
        // Any method other than POST or GET, including a null method, returns "" without touching
        // the network.
        return "";
    }

    /**
     * 发送一个POST请求，连接和读取的超时为<tt>timeoutMillis</tt>毫秒。不带重试机制。
     */
    public static String sendWithTimeout(BaseRequestData requestData, int timeoutMillis) {
        return postOnce(requestData, timeoutMillis);
    }

    /**
     * Returns the body only for HTTP 200; any other status code, or an IOException, including one
     * thrown by getResponseCode itself, yields "".
     */
    private static String readResponse(HttpURLConnection connection) {
        InputStream is = null;
        OutputStream os = null;
        String responseStr = "";

        try {
            int responseCode = connection.getResponseCode();
            Logger.d("HttpURLConnection responseCode : " + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                // 请求成功是，读取响应内容
                is = connection.getInputStream();
                os = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = -1;
                // read returns -1 at end of stream, and each chunk of up to 1024 bytes is
                // appended, so a body of any length is kept whole.
                while ((len = is.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }
                // The body is decoded as UTF-8 whatever charset the server declares.
                responseStr = new String(((ByteArrayOutputStream) os).toByteArray(), "utf-8");
                Logger.d("response : [" + responseStr + "]");
                return responseStr;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamCloser.closeQuietly(is);
            StreamCloser.closeQuietly(os);
        }
        return "";
    }

    /**
     * 不带重试机制的POST请求
     * 
     * @param requestData
     * @return
     */
    private static String postOnce(BaseRequestData requestData, int timeoutMillis) {
        String requestUrl = toServerUrl(requestData.getRequestUrl());
        String requestParams = requestData.getEncodedRequestParams();
        String rawParams = requestData.getRawRequestParams();
        Logger.d("requestUrl : " + requestUrl);
        Logger.d("requestParams : " + rawParams);

        HttpURLConnection connection = null;
        DataOutputStream dos = null;
        OutputStream os = null;
        try {
            URL url = new URL(requestUrl);
            connection = (HttpURLConnection) url.openConnection();

            // 设置参数
            connection.setDoInput(true); // 需要输入
            connection.setDoOutput(true); // 需要输出
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setRequestMethod("POST"); // 设置请求方式为post
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Carries the token that AvmpSigner.sign last stored in SdkState, so the header
            // reflects the most recent successful sign call.
            connection.setRequestProperty("wToken", SdkState.wToken);

            os = connection.getOutputStream();
            dos = new DataOutputStream(os);
            // The encoded parameters go out in the platform default charset, while the log above
            // shows the raw, unencoded form.
            dos.write(requestParams.getBytes());
            dos.flush();

            // readResponse runs before the finally block closes the streams and disconnects, so
            // the body is fully read first.
            return readResponse(connection);
        } catch (Exception e) {
            // Any failure, such as a malformed URL or a timeout, is printed and turned into "".
            e.printStackTrace();
        } finally {
            StreamCloser.closeQuietly(os);
            StreamCloser.closeQuietly(dos);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return "";
    }

    /**
     * With the system property sdk.api.base set (e.g. http://127.0.0.1:18080), the SDK's hosts are
     * served from there: https://user.sdk.example becomes base/user and https://pay.sdk.example
     * becomes base/pay.
     */
    private static String toServerUrl(String requestUrl) {
        String base = System.getProperty("sdk.api.base");
        // Only a leading https user or pay host is rewritten, and the rest of the path follows
        // base/user or base/pay; other URLs, and all URLs when the property is unset, pass through
        // unchanged.
        return base == null ? requestUrl : requestUrl.replaceFirst("^https://(user|pay)\\.sdk\\.example", base + "/$1");
    }

    private static String postWithRetry(BaseRequestData requestData, int maxRequestCount) {
        String responseStr = "";
        // With maxRequestCount 3, replies "", "" and a body make three calls and return the body,
        // and three empty replies return "". A count of 0 or less makes no call and returns "".
        for (int i = 0; i < maxRequestCount; i++) {
            responseStr = postOnce(requestData, 15000); // 超时为15秒
            if (!TextUtils.isEmpty(responseStr)) {
                return responseStr;
            }
        }
        return responseStr;
    }

    private static String getWithRetry(BaseRequestData requestData, int maxRequestCount) {
        return null;
    }

}
