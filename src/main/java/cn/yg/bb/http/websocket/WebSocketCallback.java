/*
 * Declares an interface with no methods, so implementing it adds no obligations.
 */
package cn.yg.bb.http.websocket;

public interface WebSocketCallback {
}
