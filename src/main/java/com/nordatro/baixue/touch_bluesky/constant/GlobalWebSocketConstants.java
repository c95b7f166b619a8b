/*
 * Mutable shared WebSocket state; onOpen and a client stop reset the counter to 0.
 */
package com.nordatro.baixue.touch_bluesky.constant;

public class GlobalWebSocketConstants {
    /* 当前连接次数*/
    public static int webSocketConnectNumber = 0;
    /* webSocket自动重连时间间隔*/
    public static long RECONNECT_DELAYED_TIME = 500;
}
