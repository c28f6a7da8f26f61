/*
 * Gson data class mapping the server's "applet…" JSON keys onto short field names through
 * @SerializedName; each value is a boxed Integer, so a key missing from the response leaves its
 * field null. The fields are public and also have getters and setters, so code can read them
 * either way.
 */
package com.fentera.jpj.module.find;

import com.google.gson.annotations.SerializedName;

public class AppletConfigBean {
    /**
     * Serialized names must match the JSON keys exactly; renaming a field is safe, but changing an
     * annotation breaks parsing.
     */
    @SerializedName("appletDynamic")
    public Integer dynamic;
    @SerializedName("appletRead")
    public Integer read;
    @SerializedName("appletWannianli")
    public Integer wannianli;
    @SerializedName("appletJisuanqi")
    public Integer jisuanqi;
    @SerializedName("appletDateConversion")
    public Integer dateConversion;
    @SerializedName("appletJiemeng")
    public Integer jiemeng;
    @SerializedName("appletJieqi")
    public Integer jieqi;
    @SerializedName("appletShop")
    public Integer shop;

    public Integer getDynamic() {
        return dynamic;
    }

    public Integer getRead() {
        return read;
    }

    public Integer getWannianli() {
        return wannianli;
    }

    public Integer getJisuanqi() {
        return jisuanqi;
    }

    public Integer getDateConversion() {
        return dateConversion;
    }

    public Integer getJiemeng() {
        return jiemeng;
    }

    public Integer getJieqi() {
        return jieqi;
    }

    public Integer getShop() {
        return shop;
    }

    public void setDynamic(Integer dynamic) {
        this.dynamic = dynamic;
    }

    public void setRead(Integer read) {
        this.read = read;
    }

    public void setWannianli(Integer wannianli) {
        this.wannianli = wannianli;
    }

    public void setJisuanqi(Integer jisuanqi) {
        this.jisuanqi = jisuanqi;
    }

    public void setDateConversion(Integer dateConversion) {
        this.dateConversion = dateConversion;
    }

    public void setJiemeng(Integer jiemeng) {
        this.jiemeng = jiemeng;
    }

    public void setJieqi(Integer jieqi) {
        this.jieqi = jieqi;
    }

    public void setShop(Integer shop) {
        this.shop = shop;
    }
}
