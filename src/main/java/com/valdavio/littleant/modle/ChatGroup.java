/*
 * A chat group's id and the name the chat lists show for it.
 */
package com.valdavio.littleant.modle;

import java.io.Serializable;

public class ChatGroup implements Serializable {
    private long chatGroupId;
    private String name;

    public long getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(long chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
