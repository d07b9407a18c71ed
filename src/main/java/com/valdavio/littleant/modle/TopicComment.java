package com.valdavio.littleant.modle;

/**
 * A comment on a topic; user replies to toUser when that is set. Only type 0 is shown.
 */
public class TopicComment {
    private String content;
    private Users user;
    private Users toUser;
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
