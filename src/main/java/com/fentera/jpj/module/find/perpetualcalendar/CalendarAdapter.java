/*
 * Binds almanac rows. Each field is set, and its view shown, only when it is non-null. 宜 and 年纳音
 * hide their whole containers, while the two star fields hide only their text.
 */
package com.fentera.jpj.module.find.perpetualcalendar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentera.jpj.R;

import java.util.List;

/**
 * 选中那天的黄历：宜、年纳音、星宿与星座；没有的项不显示.
 */
public class CalendarAdapter extends BaseQuickAdapter<CalendarDataBean, BaseViewHolder> {

    public CalendarAdapter(int layoutResId, List<CalendarDataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CalendarDataBean item) {
        helper.setText(R.id.tvYi, item.getYi())
                .setGone(R.id.llYi, item.getYi() != null)
                .setText(R.id.tvNaYear, item.getNaYear())
                .setGone(R.id.llNaYear, item.getNaYear() != null)
                .setText(R.id.tvEastStar, item.getEastStar())
                .setGone(R.id.tvEastStar, item.getEastStar() != null)
                .setText(R.id.tvWestStar, item.getWestStar())
                .setGone(R.id.tvWestStar, item.getWestStar() != null);
    }
}
