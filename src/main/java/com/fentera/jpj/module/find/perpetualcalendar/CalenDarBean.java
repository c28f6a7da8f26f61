package com.fentera.jpj.module.find.perpetualcalendar;

/**
 * 日历实体类
 */
public class CalenDarBean {
}
