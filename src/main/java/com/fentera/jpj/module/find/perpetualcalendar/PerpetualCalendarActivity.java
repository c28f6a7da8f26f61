/*
 * Shows a calendar widget and a list, and reloads the list's data for whichever date is chosen.
 * initView creates the CalendarAdapter and CalendarPresenter, finds the views, hands the
 * presenter's list to the adapter, and asks the presenter to load today as a zero-padded
 * MM/dd/yyyy string. onCalendarSelect repeats that formatting for each picked date. curYear,
 * curMonth and curDay hold the last requested date as strings. bindListeners wires the calendar
 * callback, the jump-to-today frame and the back button.
 */
package com.fentera.jpj.module.find.perpetualcalendar;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.fentera.jpj.R;
import com.fentera.jpj.annotation.Page;
import com.fentera.jpj.base.BaseActivity;

/**
 * <p>万年历界面</p>
 *
 * @Package: com.fentera.jpj.module.find.perpetualcalendar
 * @Description: <p>万年历界面</p>
 */
@Page(layoutId = R.layout.activity_perpetual_calendar, statusTextLightModeNotFullScreen = true)
public class PerpetualCalendarActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener {

    public TextView tvMonthDay;
    public CalendarView calendarView;
    public FrameLayout flCurrent;
    public ImageView backView;

    public String curYear, curMonth, curDay;

    public RecyclerView calendarRecyclerView;
    public CalendarAdapter adapter;
    public CalendarPresenter presenter;

    @Override
    public void initView() {
        super.initView();
        // The adapter is created with null data. Its real list comes from presenter.getDataList()
        // once the RecyclerView has a layout manager.
        adapter = new CalendarAdapter(R.layout.item_calendar, null);
        presenter = new CalendarPresenter(this);
        tvMonthDay = findViewById(R.id.tv_month_day);
        calendarView =  findViewById(R.id.calendarView);
        flCurrent =  findViewById(R.id.fl_current);
        backView = findViewById(R.id.back);
        calendarRecyclerView = findViewById(R.id.calendarRecyclerView);
        tvMonthDay.setText("公历" + calendarView.getCurYear() + "年" + calendarView.getCurMonth() + "月" + calendarView.getCurDay() + "日");

        calendarRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This must run after the presenter is created above, because the list is fetched from it.
        adapter.setNewData(presenter.getDataList());
        calendarRecyclerView.setAdapter(adapter);

        curYear = String.valueOf(calendarView.getCurYear());
        curMonth = String.valueOf(calendarView.getCurMonth());
        curDay = String.valueOf(calendarView.getCurDay());
        // Pads single digits, so month 3 and day 7 become "03" and "07". The label above was built
        // from the unpadded numbers.
        if (calendarView.getCurMonth() < 10) {
            curMonth = "0" + curMonth;
        }
        if (calendarView.getCurDay() < 10) {
            curDay = "0" + curDay;
        }
        // 日期格式 MM/dd/yyyy
        presenter.loadCalendar(curMonth + "/" + curDay + "/" + curYear);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        calendarView.setOnCalendarSelectListener(this);
        flCurrent.setOnClickListener(view -> onCurrentClick(view));
        backView.setOnClickListener(view -> onBackClick(view));
    }

    /**
     * Left empty, so picking a date outside the view's range loads nothing and leaves the cur
     * fields unchanged.
     */
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    /**
     * Uses the same padding as initView and overwrites curYear, curMonth and curDay before each
     * load. Across both paths they therefore hold the last date sent to the presenter.
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        curYear = String.valueOf(calendar.getYear());
        curMonth = String.valueOf(calendar.getMonth());
        curDay = String.valueOf(calendar.getDay());
        if (calendar.getMonth() < 10) {
            curMonth ="0" + curMonth;
        }
        if (calendar.getDay() < 10) {
            curDay = "0" + curDay;
        }
        tvMonthDay.setText("公历" + calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日");
        presenter.loadCalendar(curMonth + "/" + curDay + "/" + curYear);
    }

    /**
     * Only scrolls the calendar. This method itself neither updates the label nor calls the
     * presenter.
     */
    private void onCurrentClick(View view) {
        calendarView.scrollToCurrent();
    }


    private void onBackClick(View view) {
        finish();
    }
}
