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
        return "";
    }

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
                while ((len = is.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }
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
    private static String postOnce(BaseRequestData requestData) {
        String requestUrl = requestData.getRequestUrl();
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
            connection.setConnectTimeout(15000); // 设置连接超时为15秒
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST"); // 设置请求方式为post
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("wToken", SdkState.serverId);

            os = connection.getOutputStream();
            dos = new DataOutputStream(os);
            dos.write(requestParams.getBytes());
            dos.flush();

            String response = readResponse(connection);
            return response;
        } catch (Exception e) {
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

    private static String postWithRetry(BaseRequestData requestData, int maxRequestCount) {
        String responseStr = "";
        for (int i = 0; i < maxRequestCount; i++) {
            responseStr = postOnce(requestData);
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
