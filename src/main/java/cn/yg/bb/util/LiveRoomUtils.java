/*
 * Joins and leaves the live room's two separate sessions on the NIM SDK: the audio/video room
 * through AVChatManager and the text chat room through ChatRoomService. The two are handled
 * independently, so a caller leaving a live room usually calls both leaveRoom and exitChatRoom.
 * All SDK callbacks only log, except a failed chat-room entry, which also shows a toast.
 */
package cn.yg.bb.util;

import android.widget.Toast;

import cn.yg.bb.Log.L;
import cn.yg.bb.base.MyApp;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

public class LiveRoomUtils {

    /**
     * Stops the local preview and video before leaving, then turns RTC off right after leaveRoom2
     * returns rather than in its callback, so the leave result is only logged.
     */
    public static void leaveRoom(String roomNo){
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().disableVideo();
        AVChatManager.getInstance().leaveRoom2(roomNo, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                L.e("leaveRoom2----onSuccess");
            }

            @Override
            public void onFailed(int i) {
                L.e("leaveRoom2----onFailed");
            }

            @Override
            public void onException(Throwable throwable) {
                L.e("leaveRoom2----onException");
            }
        });
        AVChatManager.getInstance().disableRtc();
    }
    public static void exitChatRoom(String roomNo){
        // Leaves only the chat room; the audio/video room stays joined until leaveRoom is called.
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomNo);
    }
    public static void enterYunXinChatRoom(String account, String roomNo){

            // Only roomNo is sent; entry is asynchronous and the result arrives in the callback
            // below.
            EnterChatRoomData data = new EnterChatRoomData(roomNo);

            NIMClient.getService(ChatRoomService.class)
                    .enterChatRoom(data)
                    .setCallback(new RequestCallback<EnterChatRoomResultData>() {
                        @Override
                        public void onSuccess(EnterChatRoomResultData param) {
                            L.e("enterChatRoom-------onSuccess");
                        }

                        @Override
                        public void onFailed(int code) {
                            L.e("enterChatRoom-------onFailed,code="+code);

                            // Code 13003 gets its own message saying the user is blacklisted and
                            // cannot enter again; every other code is shown raw in the toast.
                            if (code == 13003) {
                                Toast.makeText(MyApp.getContext(), "你已被拉入黑名单，不能再进入", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MyApp.getContext(), "enter chat room failed, code=" + code, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onException(Throwable thr) {
                            L.e("enterChatRoom-------onException");
                        }
                    });
    }
}
