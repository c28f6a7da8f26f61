/*
 * Holds one day's calendar record as Gson parses it. Every field is a String bound through
 * @SerializedName to a lowercase JSON key that differs from the Java name, for example lyear to
 * lunarYear. The class has no logic: each field has one getter and one setter that store or return
 * the value as is. Gson fills the fields directly, so a Java field can be renamed only while its
 * annotation keeps the JSON key. A key missing from the JSON leaves its field null, so callers
 * must expect null from any getter.
 */
package com.fentera.jpj.module.find.perpetualcalendar;

import com.google.gson.annotations.SerializedName;

/**
 * <p>日历实体</p>
 *
 * @Package: com.fentera.jpj.module.find.perpetualcalendar
 * @Description: <p>日历实体</p>
 */
public class CalendarDataBean {

    /**
     * 阳历
     */
    @SerializedName("gregoriandatetime")
    private String gregorianDateTime;
    /**
     * 农历
     */
    @SerializedName("lunardatetime")
    private String lunarDateTime;
    /**
     * Bound to JSON key lyear and kept apart from the lunarDateTime string above. Because the type
     * is String, a numeric JSON year arrives as its digits, not as a number.
     */
    @SerializedName("lyear")
    private String lunarYear;//农历
    /**
     * Bound to key wuxingjiazi. No code here parses or checks the value.
     */
    @SerializedName("wuxingjiazi")
    private String wuxingJiaZi;
    /**
     * Bound to key moonname.
     */
    @SerializedName("moonname")
    private String moonName;
    /**
     * Bound to key ljie. It pairs with gregorianFestival further down, which is bound to gjie.
     */
    @SerializedName("ljie")
    private String lunarFestival;//农历节
    /**
     * 月份农历
     */
    @SerializedName("lmonth")
    private String lunarMonth;
    /**
     * 日期农历
     */
    @SerializedName("lday")
    private String lunarDay;
    /**
     * Bound to key lunarshow. It is stored apart from lunarMonth and lunarDay, and nothing here
     * keeps it consistent with them.
     */
    @SerializedName("lunarshow")
    private String lunarShow;
    /**
     * 宜
     */
    @SerializedName("yi")
    private String yi;
    /**
     * 忌
     */
    @SerializedName("ji")
    private String ji;
    /**
     * 胎神
     */
    @SerializedName("taishen")
    private String fetalGod;
    /**
     * 冲
     */
    @SerializedName("chong")
    private String clash;
    /**
     * 建神
     */
    @SerializedName("jianshen")
    private String jianShen;
    /**
     * Bound to key shenwei.
     */
    @SerializedName("shenwei")
    private String godPosition;
    /**
     * Bound to key suisha.
     */
    @SerializedName("suisha")
    private String suiSha;
    /**
     * First of three fields keyed wuxingna plus year, month or day. Each is an independent string,
     * and nothing checks that the three belong to the same date.
     */
    @SerializedName("wuxingnayear")
    private String naYear;
    @SerializedName("wuxingnamonth")
    private String naMonth;
    @SerializedName("wuxingnaday")
    private String naDay;
    /**
     * Bound to key xingeast. westStar below uses xingwest.
     */
    @SerializedName("xingeast")
    private String eastStar;
    @SerializedName("xingwest")
    private String westStar;
    @SerializedName("gjie")
    private String gregorianFestival;//阳历节
    /**
     * Bound to key isjiejia and typed String, so Gson stores a JSON boolean or number as its text,
     * such as "true". Compare it as a string, not as a boolean.
     */
    @SerializedName("isjiejia")
    private String isJieJia;
    /**
     * Bound to key pengzu.
     */
    @SerializedName("pengzu")
    private String pengZu;
    /**
     * Bound to key solartermname. It is null whenever the JSON omits that key.
     */
    @SerializedName("solartermname")
    private String solarTermName;
    /**
     * First of three fields keyed tiangandizhi plus year, month or day, in the same pattern as the
     * wuxingna trio above.
     */
    @SerializedName("tiangandizhiyear")
    private String ganZhiYear;
    @SerializedName("tiangandizhimonth")
    private String ganZhiMonth;
    @SerializedName("tiangandizhiday")
    private String ganZhiDay;
    /**
     * 星期
     */
    @SerializedName("week")
    private String week;
    /**
     * Bound to key lmonthname. It is separate from lunarMonth, which is bound to lmonth.
     */
    @SerializedName("lmonthname")
    private String lunarMonthName;

    /**
     * The accessors are plain pass-throughs with no validation, trimming or defaults, and they are
     * not in field order. All thirty fields have exactly one getter and one setter.
     */
    public String getNaYear() {
        return naYear;
    }

    public String getEastStar() {
        return eastStar;
    }

    public String getWestStar() {
        return westStar;
    }

    public String getYi() {
        return yi;
    }

    public void setClash(String clash) {
        this.clash = clash;
    }

    public void setGregorianFestival(String gregorianFestival) {
        this.gregorianFestival = gregorianFestival;
    }

    public void setGregorianDateTime(String gregorianDateTime) {
        this.gregorianDateTime = gregorianDateTime;
    }

    public void setIsJieJia(String isJieJia) {
        this.isJieJia = isJieJia;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }

    public void setJianShen(String jianShen) {
        this.jianShen = jianShen;
    }

    public void setLunarDay(String lunarDay) {
        this.lunarDay = lunarDay;
    }

    public void setLunarFestival(String lunarFestival) {
        this.lunarFestival = lunarFestival;
    }

    public void setLunarMonth(String lunarMonth) {
        this.lunarMonth = lunarMonth;
    }

    public void setLunarMonthName(String lunarMonthName) {
        this.lunarMonthName = lunarMonthName;
    }

    public void setLunarDateTime(String lunarDateTime) {
        this.lunarDateTime = lunarDateTime;
    }

    public void setLunarShow(String lunarShow) {
        this.lunarShow = lunarShow;
    }

    public void setLunarYear(String lunarYear) {
        this.lunarYear = lunarYear;
    }

    public void setMoonName(String moonName) {
        this.moonName = moonName;
    }

    public void setPengZu(String pengZu) {
        this.pengZu = pengZu;
    }

    public void setGodPosition(String godPosition) {
        this.godPosition = godPosition;
    }

    public void setSolarTermName(String solarTermName) {
        this.solarTermName = solarTermName;
    }

    public void setSuiSha(String suiSha) {
        this.suiSha = suiSha;
    }

    public void setFetalGod(String fetalGod) {
        this.fetalGod = fetalGod;
    }

    public void setGanZhiDay(String ganZhiDay) {
        this.ganZhiDay = ganZhiDay;
    }

    public void setGanZhiMonth(String ganZhiMonth) {
        this.ganZhiMonth = ganZhiMonth;
    }

    public void setGanZhiYear(String ganZhiYear) {
        this.ganZhiYear = ganZhiYear;
    }

    public String getClash() {
        return clash;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setWuxingJiaZi(String wuxingJiaZi) {
        this.wuxingJiaZi = wuxingJiaZi;
    }

    public void setNaDay(String naDay) {
        this.naDay = naDay;
    }

    public void setNaMonth(String naMonth) {
        this.naMonth = naMonth;
    }

    public void setNaYear(String naYear) {
        this.naYear = naYear;
    }

    public void setEastStar(String eastStar) {
        this.eastStar = eastStar;
    }

    public void setWestStar(String westStar) {
        this.westStar = westStar;
    }

    public void setYi(String yi) {
        this.yi = yi;
    }

    public String getGregorianFestival() {
        return gregorianFestival;
    }

    public String getGregorianDateTime() {
        return gregorianDateTime;
    }

    public String getIsJieJia() {
        return isJieJia;
    }

    public String getJi() {
        return ji;
    }

    public String getJianShen() {
        return jianShen;
    }

    public String getLunarDay() {
        return lunarDay;
    }

    public String getLunarFestival() {
        return lunarFestival;
    }

    public String getLunarMonth() {
        return lunarMonth;
    }

    public String getLunarMonthName() {
        return lunarMonthName;
    }

    public String getLunarDateTime() {
        return lunarDateTime;
    }

    public String getLunarShow() {
        return lunarShow;
    }

    public String getLunarYear() {
        return lunarYear;
    }

    public String getMoonName() {
        return moonName;
    }

    public String getPengZu() {
        return pengZu;
    }

    public String getGodPosition() {
        return godPosition;
    }

    public String getSolarTermName() {
        return solarTermName;
    }

    public String getSuiSha() {
        return suiSha;
    }

    public String getFetalGod() {
        return fetalGod;
    }

    public String getGanZhiDay() {
        return ganZhiDay;
    }

    public String getGanZhiMonth() {
        return ganZhiMonth;
    }

    public String getGanZhiYear() {
        return ganZhiYear;
    }

    public String getWeek() {
        return week;
    }

    public String getWuxingJiaZi() {
        return wuxingJiaZi;
    }

    public String getNaDay() {
        return naDay;
    }

    public String getNaMonth() {
        return naMonth;
    }
}
