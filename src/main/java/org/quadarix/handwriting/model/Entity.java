/*
 * Base for Book and Note: creation and modification times, a status code and a soft-delete flag
 * that their queries fill from table columns.
 */
package org.quadarix.handwriting.model;

public class Entity {
    protected long createdTime;
    protected long modifyTime;
    protected int status;
    protected boolean deleted;

    public final long getCreatedTime() {
        return createdTime;
    }

    public final void setStatus(int newStatus) {
        status = newStatus;
    }

    public final void setModifyTime(long time) {
        modifyTime = time;
    }

    public final long getModifyTime() {
        return modifyTime;
    }
}
