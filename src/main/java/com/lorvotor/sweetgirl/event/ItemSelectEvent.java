package com.lorvotor.sweetgirl.event;

/** 让 act（"meng1" 或 "meng2"）载入 key 下保存的形象，key 为 "random" 时随机生成 */
public class ItemSelectEvent {

    private String act;
    private String key;

    /**
     * Both values are fixed at construction; there are no setters.
     */
    public ItemSelectEvent(String act, String key) {
        this.act = act;
        this.key = key;
    }

    public String getAct() {
        return act;
    }

    public String getKey() {
        return key;
    }
}
