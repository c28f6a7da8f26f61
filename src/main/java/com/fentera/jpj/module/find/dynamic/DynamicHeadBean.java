/*
 * Holds one header entry (guid, title, state and sort) that Gson fills from JSON, with each field
 * bound to its key by @SerializedName. state and sort stay 0 when their keys are missing, and the
 * class only stores values.
 */
package com.fentera.jpj.module.find.dynamic;

import com.google.gson.annotations.SerializedName;

public class DynamicHeadBean {
    @SerializedName("guid")
    private String guid;
    /**
     * 状态
     */
    @SerializedName("state")
    private int state;
    /**
     * 标题
     */
    @SerializedName("title")
    private String title;
    /**
     * 排序
     */
    @SerializedName("sort")
    private int sort;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
