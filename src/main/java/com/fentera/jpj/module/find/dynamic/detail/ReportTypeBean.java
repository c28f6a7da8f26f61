/*
 * Holds one report type as Gson reads it from JSON, each field under the key of the same name,
 * with a plain getter and setter for each; nothing here checks or converts the values.
 */
package com.fentera.jpj.module.find.dynamic.detail;

import com.google.gson.annotations.SerializedName;

public class ReportTypeBean {
    @SerializedName(value = "guid")
    private String guid;

    @SerializedName(value = "createTime")
    private String createTime;

    @SerializedName(value = "name")
    private String name;

    /**
     * A JSON reply without "sort" leaves this at the int default of 0.
     */
    @SerializedName(value = "sort")
    private int sort;

    public String getCreateTime() {
        return createTime;
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
