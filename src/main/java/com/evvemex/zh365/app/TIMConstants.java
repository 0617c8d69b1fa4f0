package com.evvemex.zh365.app;

public class TIMConstants {
    public static final int SDK_APPID = 0; // placeholder: IM SDK app id
    public static final int ACCOUNT_TYPE = 0; // placeholder: IM account type
    public static final String TYPE_PRIVATE_GROUP = "Private";
    public static final String TYPE_PUBLIC_GROUP = "Public";
    public static final String TYPE_CHAT_ROOM = "ChatRoom";

    /**
     * 消息发送时，IM返回的错误码 这是因为在直播中不在房间内
     */
    public static final int SEND_MSG_FAILED_FOR_PEER_NOT_LOGIN = 6011;
    public static final int MAX_TEXT_MSG_LENGTH = 1024;

    /**
     * 消息发送时，IM返回的错误码 这是因为直播中发送的IM消息太长了
     */
    public static final int TEXT_MSG_FAILED_FOR_TOO_LOGNG = 85;
}
