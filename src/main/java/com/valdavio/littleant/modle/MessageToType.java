/*
 * Holds the target of a chat: the type code, the target's numeric id, and the user or chat group
 * object. The fields are independent, so nothing here keeps toId in step with toUser or chatGroup.
 */
package com.valdavio.littleant.modle;

/**
 * Whom a chat goes to: type 1 a user, type 4 a chat group.
 */
public class MessageToType {
    private int type;
    private long toId;
    private Users toUser;
    private ChatGroup chatGroup;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getToId() {
        return toId;
    }

    public void setToId(long toId) {
        this.toId = toId;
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
