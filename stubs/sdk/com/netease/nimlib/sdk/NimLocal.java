// Internal part of the NetEase NIM SDK stand-in: an in-process sign-in and messaging service.
// Login succeeds for the account and token given; sent messages are kept per session; the
// receive observers get the P2P messages addressed to the logged-in account. Callbacks and
// events arrive on the main thread, as with the real service.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NimLocal {

    private static volatile String account;
    /**
     * Messages are held only in memory, so the history is gone when the process ends, unlike the
     * real SDK, which keeps messages in a local database across restarts.
     */
    private static final List<Message> messages = new CopyOnWriteArrayList<>();
    private static final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<BroadcastMessage>> broadcastObservers = new CopyOnWriteArrayList<>();

    private NimLocal() {
    }

    /** The account logged in in this process, or null. */
    public static String account() {
        return account;
    }

    public static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Test entry: the server broadcasts a message from the given account (the app cannot send one). */
    public static void broadcastForTest(String fromAccount) {
        final BroadcastMessage msg = new BroadcastMessage(fromAccount);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (Observer<BroadcastMessage> o : broadcastObservers) {
                    o.onEvent(msg);
                }
            }
        });
    }

    /** A message: text or empty anchor. */
    public static class Message implements ChatRoomMessage {
        private static final long serialVersionUID = 1L;
        final String from;
        final String sessionId;
        final SessionTypeEnum sessionType;
        final MsgTypeEnum type;
        final String content;
        final long time;

        public Message(String from, String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type,
                       String content, long time) {
            this.from = from == null ? "" : from;
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.type = type;
            this.content = content;
            this.time = time;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public String getFromAccount() {
            return from;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return type;
        }

        /** True when the message belongs to the conversation of the logged-in account with peer. */
        boolean inSession(String peer, SessionTypeEnum type) {
            if (sessionType != type) {
                return false;
            }
            if (type != SessionTypeEnum.P2P) {
                return Objects.equals(sessionId, peer);
            }
            String me = account == null ? "" : account;
            return (from.equals(me) && Objects.equals(sessionId, peer))
                    || (Objects.equals(sessionId, me) && from.equals(peer));
        }
    }

    /** A call that has already finished; the callback is answered on the main thread. */
    static class Done<T> implements AbortableFuture<T> {
        private final T result;

        Done(T result) {
            this.result = result;
        }

        /**
         * Every call through this stub succeeds, because only onSuccess is ever called. The real
         * service also reports server errors through onFailed and onException.
         */
        @Override
        public void setCallback(final RequestCallback<T> callback) {
            if (callback == null) {
                return;
            }
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }

        @Override
        public boolean abort() {
            return false;
        }
    }

    static final AuthService AUTH = new AuthService() {
        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            account = info.getAccount();
            return new Done<>(info);
        }

        @Override
        public void logout() {
            account = null;
        }
    };

    static final MsgService MSG = new MsgService() {
        @Override
        public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
            final Message m = (Message) msg;
            if (!messages.contains(m)) {
                messages.add(m);
            }
            if (m.sessionType == SessionTypeEnum.P2P && account != null && account.equals(m.sessionId)) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        for (Observer<List<IMMessage>> o : receiveObservers) {
                            List<IMMessage> list = new ArrayList<>();
                            list.add(m);
                            o.onEvent(list);
                        }
                    }
                });
            }
            return new Done<>(null);
        }

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListExTime(IMMessage anchor, long toTime,
                                                                      QueryDirectionEnum direction, int limit) {
            Message a = (Message) anchor;
            boolean old = direction == QueryDirectionEnum.QUERY_OLD;
            List<IMMessage> found = new ArrayList<>();
            for (Message m : messages) {
                boolean inRange = old ? (m.time <= a.time && m.time >= toTime)
                        : (m.time >= a.time && (toTime <= 0 || m.time <= toTime));
                if (inRange && m.inSession(a.sessionId, a.sessionType)) {
                    found.add(m);
                }
            }
            // kept in send order (oldest first); QUERY_OLD answers newest first
            if (old) {
                Collections.reverse(found);
            }
            if (found.size() > limit) {
                found = new ArrayList<>(found.subList(0, limit));
            }
            return new Done<>(found);
        }
    };

    static final MsgServiceObserve MSG_OBSERVE = new MsgServiceObserve() {
        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            if (register) {
                receiveObservers.add(observer);
            } else {
                receiveObservers.remove(observer);
            }
        }

        @Override
        public void observeBroadcastMessage(Observer<BroadcastMessage> observer, boolean register) {
            if (register) {
                broadcastObservers.add(observer);
            } else {
                broadcastObservers.remove(observer);
            }
        }
    };

    static final ChatRoomService CHAT_ROOM = new ChatRoomService() {
        @Override
        public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
            return new Done<>(new EnterChatRoomResultData());
        }

        @Override
        public void exitChatRoom(String roomId) {
        }

        @Override
        public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
            return new Done<>(new ChatRoomInfo());
        }
    };

    // Nothing in the app sends chat room notifications, so these observers hear nothing.
    static final ChatRoomServiceObserver CHAT_ROOM_OBSERVER = new ChatRoomServiceObserver() {
        @Override
        public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        }
    };
}
