/*
 * Performs a login-related HTTP chain on background threads and passes results back through an
 * Android Handler. sendWxAPI and getImage each start an HttpsThread, and its run method branches
 * on the message tag. GET_IMG downloads bytes and posts them to the handler under the key imgdata.
 * GET_TOKEN parses access_token and openid and chains a GET_INFO request with the same handler.
 * GET_INFO stores nickname and headimgurl in static fields rather than posting a Message. Tags
 * that match no branch, such as CHECK_TOKEN and REFRESH_TOKEN, make the thread do nothing.
 */
package com.qm.xxxcdr.wxapi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * http请求的工具类
 *
 */
public class NetworkUtil extends WXEntryActivity {

    private static String TAG = "MicroMsg.NetworkUtil";
    private static NetworkUtil app = null;
    /**
     * These tags serve both as Message.what values and as the selector tested in HttpsThread.run.
     */
    public static final int GET_TOKEN = 0x1;
    public static final int CHECK_TOKEN = 0x2;
    public static final int REFRESH_TOKEN = 0x3;

    public static final int GET_INFO = 0x4;

    /**
     * Written by the GET_INFO worker thread; after a failed request they keep whatever values they
     * held before.
     */
    public static String nickname="";
    public static String headimgurl="";

    public static final int GET_IMG = 0x5;

    /**
     * Starts a new thread on each call and returns immediately; results arrive only through the
     * handler or the static fields.
     */
    public static void sendWxAPI(Handler handler, String httpUrl, int tag) {
        HttpsThread thread = new HttpsThread(handler, httpUrl, tag);
        thread.start();
    }

    /**
     * Behaves like sendWxAPI but requires an instance; both simply start an HttpsThread.
     */
    public void getImage(Handler handler, String httpUrl, int tag){
        HttpsThread thread = new HttpsThread(handler, httpUrl, tag);
        thread.start();
    }

    /**
     * Runs one request per thread. The handler is used directly on the GET_IMG path and is passed
     * on unchanged when GET_TOKEN chains GET_INFO.
     */
    static class HttpsThread extends Thread {
        private Handler handler;
        private String httpsUrl;
        private int msgTag;
        public HttpsThread(Handler handler, String httpsUrl, int msgTag) {
            this.handler = handler;
            this.httpsUrl = httpsUrl;
            this.msgTag = msgTag;
        }

        @Override
        public void run() {

            // handle解析
            if(msgTag == GET_IMG){
                try {
                    // For a status of 300 or above, data is null and a message carrying a null
                    // imgdata is still sent, so the handler has to check for it.
                    byte[] data = httpURLConnectionGet(httpsUrl);
                    Message message = Message.obtain();
                    message.what = msgTag;
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("imgdata", data);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
                catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                
            }else if (msgTag == GET_TOKEN){
                HttpsURLConnection conn = null;
                try {
                    URL url = new URL(httpsUrl);// 创建连接
                    conn = (HttpsURLConnection) url.openConnection();
                    conn.setAllowUserInteraction(false);// 设置URL是否让用户交互
                    conn.setInstanceFollowRedirects(true);// 设置URL请求是否被重定向
                    conn.setRequestMethod("GET");// 设置URL请求方法
                    conn.connect();
                    // Responses with a status other than 200 are dropped without a log entry or a
                    // chained request.
                    if (conn.getResponseCode() == 200) {// 访问成功
                        // 读取服务器返回的数据
                        InputStream is = conn.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                        StringBuilder sbf = new StringBuilder();
                        String temp = null;
                        while ((temp = br.readLine()) != null) {
                            sbf.append(temp).append("\n");
                        }
                        is.close();// 关闭访问

                        String result = sbf.toString();// 返回结果
                        //解析json
                        JSONObject jsonObject = new JSONObject(result);
                        // get throws JSONException when a key is missing; the catch below logs it,
                        // and no user-info request is made.
                        String accessToken = jsonObject.get("access_token").toString();
                        String openID = jsonObject.get("openid").toString();
                        Log.i("取数据openid", openID);

                        //去拿用户信息
                        if (accessToken != null) {
                            String userInfoUrl = String.format(
                                    "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
                                    accessToken, openID);

                                // Chains the next step on a new thread with the same handler, so
                                // this GET_TOKEN thread finishes without posting anything itself.
                                sendWxAPI(handler, userInfoUrl, GET_INFO);

                        }

                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                } finally {
                    // The finally block disconnects on every path, including JSON parse failures.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }else if (msgTag == GET_INFO){
                HttpsURLConnection conn = null;
                try {
                    URL url = new URL(httpsUrl);// 创建连接
                    conn = (HttpsURLConnection) url.openConnection();
                    conn.setAllowUserInteraction(false);// 设置URL是否让用户交互
                    conn.setInstanceFollowRedirects(true);// 设置URL请求是否被重定向
                    conn.setRequestMethod("GET");// 设置URL请求方法
                    conn.connect();
                    if (conn.getResponseCode() == 200) {// 访问成功
                        // 读取服务器返回的数据
                        InputStream is = conn.getInputStream();
                        // The user-info body is decoded as UTF-8 so that non-ASCII nicknames come
                        // through intact.
                        BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
                        StringBuilder sbf = new StringBuilder();
                        String temp = null;
                        while ((temp = br.readLine()) != null) {
                            sbf.append(temp).append("\n");
                        }
                        is.close();// 关闭访问

                        String result = sbf.toString();// 返回结果
                        Log.i(TAG, result);
                        JSONObject jsonObject = new JSONObject(result);
                        // Both fields are assigned only after the whole body has parsed; a missing
                        // nickname key leaves both unchanged.
                        nickname = jsonObject.get("nickname").toString();
                        Log.i("取数据nickname", nickname);
                        headimgurl = jsonObject.get("headimgurl").toString();
                        Log.i("取数据headimgurl", headimgurl);

                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }


        /**
         * Uses the URL's default GET. It returns the full body, or null for any status of 300 or
         * more; getResponseCode performs the connect, so no explicit connect call is needed.
         */
        private byte[] httpURLConnectionGet(String urlStr) throws Exception {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (null == conn) {
                Log.i(TAG, "open connection failed.");
            }

            int respCode = conn.getResponseCode();
            // Example: a 404 or 500 disconnects and returns null, while a 200 falls through to
            // read the body.
            if (respCode >= 300) {
                conn.disconnect();
                Log.w(TAG, "dz[httpURLConnectionGet 300]");
                return null;
            }

            InputStream inputStream = conn.getInputStream();
            byte data[] = readStream(inputStream);
            conn.disconnect();
            return data;
        }

        /*
         * 读取输入流的全部数据
         */
        private byte[] readStream(InputStream inputStream) throws IOException {
            // Copies in 1024-byte chunks until read returns -1, then closes the input stream
            // itself, so callers must not reuse it.
            byte[] buffer = new byte[1024];
            int len = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            byte[] data = bos.toByteArray();
            bos.close();
            inputStream.close();
            return data;
        }

    }


}
