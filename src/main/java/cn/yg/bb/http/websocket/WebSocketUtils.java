/*
 * Opens an OkHttp WebSocket to a given address, sending a token in the handshake headers and
 * passing every socket event to the caller's listener. Each call builds its own client with
 * 3-second read, write and connect timeouts.
 */
package cn.yg.bb.http.websocket;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketUtils {
    /**
     * Returns nothing, so the caller has to keep the WebSocket handed to the listener's onOpen in
     * order to send or close later. The token travels as the sec-websocket-protocol header of the
     * upgrade request.
     */
    public static void okHttpSocket(String address, String token, WebSocketListener mListener) {

        //1构造OkHttpClient对象,可以设置超时等属性
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(3, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(3, TimeUnit.SECONDS)//设置写的超时时间
                .connectTimeout(3, TimeUnit.SECONDS)//设置连接超时时间
                .build();
        //2.new Request() Request.Builder() 去构造Request请求对象
        Request request = new Request.Builder().url(address).addHeader("sec-websocket-protocol", token).build();
        //3.通过okHttpClient对象调用newWebSocket方法传入构造好的request对象与自己的WebSocketListener(回调接口)
        okHttpClient.newWebSocket(request, mListener);
        //4.把OkHttpClient的异步线程关闭掉
        okHttpClient.dispatcher().executorService().shutdown();

    }

    public static void okHttpSocketRelink(WebSocket webSocket, WebSocketListener listener) {
        webSocket.request();
        webSocket.queueSize();
    }
}
