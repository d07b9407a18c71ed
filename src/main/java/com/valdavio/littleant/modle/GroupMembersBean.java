package com.valdavio.littleant.modle;

import java.util.List;

/**
 * The members of a chat group.
 */
public class GroupMembersBean {
    private List<MessageUser> members;

    public List<MessageUser> getMembers() {
        return members;
    }
}
