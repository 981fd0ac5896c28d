/*
 * LitePal table row for the second screen's unlocked items, with the same two columns as
 * UnLock1DataSupport but kept in a table of its own.
 */
package com.lorvotor.sweetgirl.bean;

import org.litepal.crud.LitePalSupport;

/** MengActivity2 里已解锁的项目：name 为项目缩略图路径 */
public class UnLock2DataSupport extends LitePalSupport {

    private String name;
    private long unLockTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUnLockTime() {
        return unLockTime;
    }

    public void setUnLockTime(long unLockTime) {
        this.unLockTime = unLockTime;
    }
}
