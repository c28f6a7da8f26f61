/*
 * Turns a MM/dd/yyyy date into one CalendarDataBean and puts it alone in the list the page's
 * adapter shows. The date is parsed in UTC. almanac takes the lunar year and month from ICU's
 * ChineseCalendar, places the day in the sixty-day cycle counted from a 甲子 anchor, and looks up 宜,
 * the year's 纳音 and the star sign. dataList stays the same list object for the presenter's whole
 * life, and a new date only replaces its contents.
 */
package com.fentera.jpj.module.find.perpetualcalendar;

import android.icu.util.ChineseCalendar;

import com.hjq.toast.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 万年历的数据：按选中的公历日算出列表所示的黄历（十二建的宜、年纳音、星座），
 * 放进 getDataList 的列表并刷新页面的列表.
 */
public class CalendarPresenter {
    /** 六十甲子两两一组的纳音. */
    private static final String[] NAYIN = {"海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火", "涧下水", "城头土", "白蜡金", "杨柳木",
            "泉中水", "屋上土", "霹雳火", "松柏木", "长流水", "沙中金", "山下火", "平地木", "壁上土", "金箔金",
            "覆灯火", "天河水", "大驿土", "钗钏金", "桑柘木", "大溪水", "沙中土", "天上火", "石榴木", "大海水"};
    /** 十二建（建除十二神）各自所宜. */
    private static final String[] JIANCHU_YI = {"出行 上任 会友 求财", "祭祀 沐浴 扫舍 求医", "祈福 开市 交易 纳财", "修饰垣墙 平治道涂",
            "祭祀 祈福 嫁娶 纳采", "祭祀 捕捉 纳财", "求医 破屋 坏垣", "祭祀 祈福 安床",
            "嫁娶 开市 入学 移徙", "纳财 收获 捕捉", "祭祀 祈福 入学 开市", "筑堤 补垣 安葬"};
    /** 各星座的起始月日（1 月 20 日起为水瓶座）. */
    private static final int[] SIGN_STARTS = {120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222};
    /**
     * Same order as SIGN_STARTS.
     */
    private static final String[] SIGNS = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    private final PerpetualCalendarActivity activity;
    private final List<CalendarDataBean> dataList = new ArrayList<>();

    public CalendarPresenter(PerpetualCalendarActivity activity) {
        this.activity = activity;
    }

    public List<CalendarDataBean> getDataList() {
        return dataList;
    }

    /** date 为 MM/dd/yyyy；算出那天的黄历换掉列表内容. */
    public void loadCalendar(String date) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // Parsing and reading back in UTC keeps the calendar date from shifting with the device's
        // time zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date day;
        try {
            day = format.parse(date);
        } catch (ParseException e) {
            // Bad input only shows a toast and leaves the list and the page unchanged.
            ToastUtils.show("日期格式错误：" + date);
            return;
        }
        // After a successful parse the list holds exactly one item.
        dataList.clear();
        dataList.add(almanac(day));
        // The adapter can be null when no adapter is set yet; the list is still filled and shows
        // once an adapter is bound to it.
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }

    private static CalendarDataBean almanac(Date day) {
        Calendar solar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        solar.setTime(day);
        int month = solar.get(Calendar.MONTH) + 1;
        int dayOfMonth = solar.get(Calendar.DAY_OF_MONTH);

        // the lunar year and month, at noon Beijing time of that day
        Calendar noon = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        noon.clear();
        noon.set(solar.get(Calendar.YEAR), month - 1, dayOfMonth, 12, 0);
        // The lunar calendar is read in GMT+8 as well, so the noon instant falls on the same day.
        ChineseCalendar lunar = new ChineseCalendar(android.icu.util.TimeZone.getTimeZone("GMT+8"), Locale.getDefault());
        lunar.setTime(noon.getTime());
        // ChineseCalendar's YEAR runs 1 to 60 within the cycle, so cycleYear is 0 to 59 and /2
        // picks one of 30 entries; YEAR 41 gives 40 / 2 = 20.
        int cycleYear = lunar.get(ChineseCalendar.YEAR) - 1;
        // MONTH is 0-based, so lunarMonth runs 1 to 12.
        int lunarMonth = lunar.get(ChineseCalendar.MONTH) + 1;

        // 1949-10-01 is a 甲子 day
        Calendar jiaZi = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        jiaZi.clear();
        jiaZi.set(1949, Calendar.OCTOBER, 1);
        // Both instants are at UTC midnight, so the division gives whole days with no remainder.
        long days = (solar.getTimeInMillis() - jiaZi.getTimeInMillis()) / 86_400_000L;
        // floorMod keeps days before the anchor within 0 to 59 instead of going negative.
        int dayCycle = (int) Math.floorMod(days, 60L);
        // The anchor day is cycle day 0, and 60 is a multiple of 12, so dayCycle % 12 is the day's
        // branch index.
        int dayBranch = dayCycle % 12;
        // Lunar month 1 gives branch 2 and month 11 gives branch 0.
        int monthBranch = (lunarMonth + 1) % 12;
        // Equal branches give 0; day branch 1 with month branch 3 gives floorMod(-2, 12) = 10.
        int jianChu = Math.floorMod(dayBranch - monthBranch, 12);

        CalendarDataBean bean = new CalendarDataBean();
        bean.setYi(JIANCHU_YI[jianChu]);
        bean.setNaYear(NAYIN[cycleYear / 2]);
        bean.setWestStar(sign(month, dayOfMonth));
        return bean;
    }

    private static String sign(int month, int day) {
        int monthDay = month * 100 + day;
        // Scans from the latest start down, and the first start not after the date wins; March 5
        // is 305, below 321 but at least 219, so it gives SIGNS[1].
        for (int i = SIGN_STARTS.length - 1; i >= 0; i--) {
            if (monthDay >= SIGN_STARTS[i]) {
                return SIGNS[i];
            }
        }
        // Dates before 0120 land here in the last sign, as do dates from 1222, which the loop
        // already returns.
        return SIGNS[SIGNS.length - 1];
    }
}
