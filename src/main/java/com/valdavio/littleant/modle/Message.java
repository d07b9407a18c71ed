/*
 * A chat message with its text, time, sender and recipient; a group message carries chatGroup,
 * which RecentChatFragment checks before the users to choose the chat.
 */
package com.valdavio.littleant.modle;

import java.io.Serializable;

/**
 * A chat message: from user to toUser, or to chatGroup in a group chat.
 */
public class Message implements Serializable {
    private long id;
    private String content;
    /**
     * Milliseconds since the epoch.
     */
    private long createTime;
    /**
     * The sender; its uid is compared with the logged-in user's to find the other side, and
     * ChatFragment shows a blank name when it is null.
     */
    private Users user;
    private Users toUser;
    private ChatGroup chatGroup;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Users getUser() {
        return user;
    }

    public void setUser(Users user) {
        this.user = user;
    }

    public Users getToUser() {
        return toUser;
    }

    public void setToUser(Users toUser) {
        this.toUser = toUser;
    }

    public ChatGroup getChatGroup() {
        return chatGroup;
    }

    public void setChatGroup(ChatGroup chatGroup) {
        this.chatGroup = chatGroup;
    }
}
