/*
 * Pairs an EntityDataBean payload with an entityType string. Serializing the pair also writes
 * entityData, which works because EntityDataBean is Serializable.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.data;

import java.io.Serializable;

public class CommentAndHistoryBean implements Serializable {

    private EntityDataBean entityData;
    /**
     * A free string; nothing in this class checks it against entityData's contents.
     */
    private String entityType;

    public EntityDataBean getEntityData() {
        return entityData;
    }

    public void setEntityData(EntityDataBean entityData) {
        this.entityData = entityData;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }
}
