/*
 * A node of a knowledge tree: id, description, creation time and child points, nested to any
 * depth. fastjson skips the check and hasBoinded flags in both directions, so they hold only local
 * state and are false on every parsed point.
 */
package com.valdavio.littleant.modle;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * A point of the knowledge tree. check and hasBoinded are kept on the client only.
 */
public class KnowledgePoint implements Serializable {
    private long id;
    private String description;
    private long createTime;
    /**
     * Null when the JSON has no children, so code walking the tree must treat null as a leaf.
     */
    private List<KnowledgePoint> children;
    @JSONField(serialize = false, deserialize = false)
    private boolean check;
    @JSONField(serialize = false, deserialize = false)
    private boolean hasBoinded;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<KnowledgePoint> getChildren() {
        return children;
    }

    public void setChildren(List<KnowledgePoint> children) {
        this.children = children;
    }

    public boolean isChecked() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean getHasBoinded() {
        return hasBoinded;
    }

    public void setHasBoinded(boolean hasBoinded) {
        this.hasBoinded = hasBoinded;
    }
}
