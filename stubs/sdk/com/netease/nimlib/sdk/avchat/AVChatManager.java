// Stand-in for the NetEase AVChat SDK manager: an in-process room service without media.
// createRoom succeeds, or fails with 417 when the room was already created in this process;
// joinRoom2 succeeds and the observers hear onJoinedChannel(200). Callbacks come on the main thread.
// The engine, render, audio and parameter calls are accepted and have no effect.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.NimLocal;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatTextureViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVChatManager {

    private static final AVChatManager INSTANCE = new AVChatManager();

    private final Set<String> createdRooms = new HashSet<>();
    private final List<AVChatStateObserverLite> observers = new CopyOnWriteArrayList<>();
    private long chatId;

    private AVChatManager() {
    }

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public void createRoom(String roomName, String extraMessage, final AVChatCallback<AVChatChannelInfo> callback) {
        final boolean created;
        synchronized (createdRooms) {
            created = createdRooms.add(roomName);
        }
        NimLocal.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (created) {
                    callback.onSuccess(new AVChatChannelInfo());
                } else {
                    callback.onFailed(417);
                }
            }
        });
    }

    public void joinRoom2(String roomName, AVChatType type, final AVChatCallback<AVChatData> callback) {
        chatId++;
        NimLocal.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new AVChatData(NimLocal.account()));
                for (AVChatStateObserverLite o : observers) {
                    o.onJoinedChannel(200, null, null, 0);
                }
            }
        });
    }

    public void leaveRoom2(String roomName, final AVChatCallback<Void> callback) {
        NimLocal.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null);
            }
        });
    }

    public long getCurrentChatId() {
        return chatId;
    }

    public void observeAVChatState(AVChatStateObserverLite observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    public boolean enableRtc() {
        return true;
    }

    public boolean disableRtc() {
        return true;
    }

    public boolean enableVideo() {
        return true;
    }

    public boolean disableVideo() {
        return true;
    }

    public boolean startVideoPreview() {
        return true;
    }

    public boolean stopVideoPreview() {
        return true;
    }

    public void setupVideoCapturer(AVChatCameraCapturer capturer) {
    }

    public boolean setupLocalVideoRender(AVChatTextureViewRenderer render, boolean mirror, int scalingType) {
        return true;
    }

    public boolean setupRemoteVideoRender(String account, AVChatTextureViewRenderer render, boolean mirror, int scalingType) {
        return true;
    }

    public void setParameters(AVChatParameters parameters) {
    }

    public <T> void setParameter(AVChatParameters.Key<T> key, T value) {
    }

    public void setSpeaker(boolean on) {
    }

    public void muteLocalAudio(boolean mute) {
    }

    public void muteLocalVideo(boolean mute) {
    }

    public void setMicrophoneMute(boolean mute) {
    }

    public void setAudioMixingPlaybackVolume(float volume) {
    }

    public void setAudioMixingSendVolume(float volume) {
    }

    public void setVideoQualityStrategy(int strategy) {
    }

    public void setChannelProfile(int profile) {
    }

    public void enableAudienceRole(boolean enable) {
    }
}
