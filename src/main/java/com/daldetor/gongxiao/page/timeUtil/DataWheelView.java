/*
 * Builds a five-wheel date-time picker from LoopView wheels. The constructor fills each wheel from
 * TimeUtil's current values and hooks the year and month wheels so they rebuild the day list. The
 * OK and tv_selectToday buttons call whichever listener was set. Wheel positions are indices, and
 * they are turned back into values only when OK formats the result.
 */
package com.daldetor.gongxiao.page.timeUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldetor.gongxiao.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 年月日时分五个滚轮的时间选择，初始为现在。确定把选中的时间以 "yyyy-MM-dd HH:mm" 交给
 * OnListenerOKClick，取消通知 OnListenerCancleClick。日的个数随年、月变化。
 */
public class DataWheelView extends LinearLayout {

	private static final int YEARS = 10;// 今年前后各几年
	private LoopView loopView_year, loopView_mooth, loopView_day, loopView_hour, loopView_minute;
	private TextView tv_data_title;
	private int firstYear;
	private OnListenerOKClick listenerOKClick;
	private OnListenerCancleClick listenerCancleClick;

	public interface OnListenerOKClick {
		void selectData(String dataString);
	}

	public interface OnListenerCancleClick {
		void selectDataCancle();
	}

	public DataWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_loop_data, this);
		loopView_year = (LoopView) findViewById(R.id.loopView_year);
		loopView_mooth = (LoopView) findViewById(R.id.loopView_mooth);
		loopView_day = (LoopView) findViewById(R.id.loopView_day);
		loopView_hour = (LoopView) findViewById(R.id.loopView_hour);
		loopView_minute = (LoopView) findViewById(R.id.loopView_minute);
		tv_data_title = (TextView) findViewById(R.id.tv_data_title);

		int year = TimeUtil.getTimeInt("yyyy");
		// The year wheel holds firstYear to year + YEARS, which is 21 items, so position YEARS is
		// this year and any position p maps back to firstYear + p.
		firstYear = year - YEARS;
		loopView_year.setItems(numbers(firstYear, year + YEARS));
		loopView_year.setCurrentPosition(YEARS);
		loopView_year.setNotLoop();
		loopView_mooth.setItems(numbers(1, 12));
		// Month positions are zero-based, which is also what Calendar expects in setRightDayCount.
		loopView_mooth.setCurrentPosition(TimeUtil.getTimeInt("M") - 1);
		// Must run after the year and month positions are set and before the day position, so the
		// day list already has this month's length when the day is chosen.
		setRightDayCount();
		loopView_day.setCurrentPosition(TimeUtil.getTimeInt("d") - 1);
		loopView_hour.setItems(numbers(0, 23));
		loopView_hour.setCurrentPosition(TimeUtil.getTimeInt("H"));
		loopView_minute.setItems(numbers(0, 59));
		loopView_minute.setCurrentPosition(TimeUtil.getTimeInt("m"));

		// The listener ignores the index it is given and rereads both wheels. It is attached only
		// after the initial positions are set, so those setup changes do not rebuild the days.
		OnItemSelectedListener dayCount = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int selectedId) {
				setRightDayCount();
			}
		};
		loopView_year.setListener(dayCount);
		loopView_mooth.setListener(dayCount);

		findViewById(R.id.tv_selectOK).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listenerOKClick != null) {
					// Indices become values: the year is firstYear + index, month and day are
					// index + 1, and hour and minute are used as they are. For example, year index
					// 10, month 2, day 4, hour 9 and minute 7 give this year's "-03-05 09:07".
					// Locale.US keeps the digits ASCII.
					listenerOKClick.selectData(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
							firstYear + loopView_year.getCurrentItem(), loopView_mooth.getCurrentItem() + 1,
							loopView_day.getCurrentItem() + 1, loopView_hour.getCurrentItem(),
							loopView_minute.getCurrentItem()));
				}
			}
		});
		findViewById(R.id.tv_selectToday).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listenerCancleClick != null) {
					listenerCancleClick.selectDataCancle();
				}
			}
		});
	}

	/** 日滚轮取选中年月的天数；原来的日超出时落到月末 */
	private void setRightDayCount() {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, so only the set year, the month and day 1 decide
		// the month's length. For example, a leap-year February yields 29 items.
		c.clear();
		c.set(firstYear + loopView_year.getCurrentItem(), loopView_mooth.getCurrentItem(), 1);
		loopView_day.setItems(numbers(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	private static List<String> numbers(int from, int to) {
		List<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			list.add(String.valueOf(i));
		}
		return list;
	}

	public void setTitleName(String titleName) {
		tv_data_title.setText(titleName);
	}

	public void setListenerOKClick(OnListenerOKClick listenerOKClick) {
		this.listenerOKClick = listenerOKClick;
	}

	public void setListenerCancleClick(OnListenerCancleClick listenerCancleClick) {
		this.listenerCancleClick = listenerCancleClick;
	}
}
