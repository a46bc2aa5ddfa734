// Stand-in for the NetEase AVChat SDK manager: an in-process room service without media.
// createRoom succeeds, or fails with 417 when the room was already created in this process;
// joinRoom2 succeeds and the observers hear onJoinedChannel(200). Callbacks come on the main thread.
// While the preview runs with KEY_VIDEO_FRAME_FILTER set, a capture thread hands blank YUV420 frames
// (format 1) of the capture size to the observers' onVideoFrameFilter, as a camera would.
// userJoinedForTest(account) stands in for a seat holder's video joining the channel.
// liveUrlForTest() gives the bypass live push address (KEY_SESSION_LIVE_URL) of the last setParameters.
// The engine, render and audio calls are accepted and have no effect.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.NimLocal;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatTextureViewRenderer;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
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
    /** The camera's capture size and rate. */
    private static final int CAPTURE_WIDTH = 640, CAPTURE_HEIGHT = 480, CAPTURE_FPS = 15;
    private volatile boolean frameFilter;
    private volatile Thread capture;
    private volatile String liveUrl;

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

    public synchronized boolean startVideoPreview() {
        if (capture == null) {
            capture = new Thread(new Runnable() {
                @Override
                public void run() {
                    capture();
                }
            }, "AVChat capture");
            capture.setDaemon(true);
            capture.start();
        }
        return true;
    }

    public synchronized boolean stopVideoPreview() {
        Thread t = capture;
        capture = null;
        if (t != null) {
            t.interrupt();
        }
        return true;
    }

    private void capture() {
        while (capture == Thread.currentThread()) {
            if (frameFilter) {
                for (AVChatStateObserverLite o : observers) {
                    AVChatVideoFrame frame = new AVChatVideoFrame();
                    frame.width = CAPTURE_WIDTH;
                    frame.height = CAPTURE_HEIGHT;
                    frame.format = 1;
                    frame.dataLen = CAPTURE_WIDTH * CAPTURE_HEIGHT * 3 / 2;
                    frame.data = new byte[frame.dataLen];
                    frame.dataMirror = new byte[frame.dataLen];
                    o.onVideoFrameFilter(frame, false);
                }
            }
            try {
                Thread.sleep(1000 / CAPTURE_FPS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** For tests: the observers hear onUserJoined(account), as when that member's video joins the channel. */
    public void userJoinedForTest(final String account) {
        NimLocal.runOnMain(new Runnable() {
            @Override
            public void run() {
                for (AVChatStateObserverLite o : observers) {
                    o.onUserJoined(account);
                }
            }
        });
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
        liveUrl = parameters.get(AVChatParameters.KEY_SESSION_LIVE_URL);
        Boolean filter = parameters.get(AVChatParameters.KEY_VIDEO_FRAME_FILTER);
        if (filter != null) {
            frameFilter = filter;
        }
    }

    /** For tests: the push address the last setParameters gave, or null. */
    public String liveUrlForTest() {
        return liveUrl;
    }

    public <T> void setParameter(AVChatParameters.Key<T> key, T value) {
        if (key == AVChatParameters.KEY_VIDEO_FRAME_FILTER) {
            frameFilter = (Boolean) value;
        }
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
