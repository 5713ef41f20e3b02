/*
 * A compound view that inflates a five-wheel picker for year, month, day, hour and minute, starts
 * each wheel at values read from TimeUtil, and reports the chosen value as a string. The
 * constructor runs initView, initData and initEvent in that order, because data setup needs the
 * wheels found and the listeners need the filled lists. Wheel listeners write the picked value
 * into the year to minute fields, and a year or month change rebuilds the day list through
 * setRightDayCount. The OK label builds the result from those fields and passes it to the OK
 * callback, while the today label only calls the cancel callback.
 */
package com.daldetor.gongxiao.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.timeUtil.LoopView;
import com.daldetor.gongxiao.page.timeUtil.OnItemSelectedListener;
import com.daldetor.gongxiao.page.timeUtil.TimeUtil;

import java.util.ArrayList;

public class StatisticDataWheelView extends LinearLayout {
	
	private LoopView loopView_year, loopView_mooth, loopView_day, loopView_hour,
			loopView_minute;
	private TextView tv_data_title, tv_selectOK, tv_selectToday;
	// 年 月 日 选中
	private int year = 2010, mooth = 10, day = 10, hour = 10, minute = 10;
	/**
	 * Holds the day count last given to the day wheel, so setRightDayCount can skip resetting the
	 * items when the month length is unchanged; it starts at 31 to match the list built by
	 * initDataList.
	 */
	private int oldDayCounts = 31;

	private ArrayList<String> list_year = new ArrayList<String>();
	private ArrayList<String> list_mooth = new ArrayList<String>();
	private ArrayList<String> list_day = new ArrayList<String>();
	private ArrayList<String> list_hours = new ArrayList<String>();
	private ArrayList<String> list_minutes = new ArrayList<String>();
	/**
	 * This keeps its placeholder until the OK label is tapped, which is the only place it is
	 * written.
	 */
	private String startTime="2010-10-10";//选择后的最终结果

	// 回调参数返回时间
	private OnListenerOKClick listenerOKClick;
    private OnListenerCancleClick listenerCancleClick;
    
	public interface OnListenerOKClick {
		void selectData(String dataString);
	}

    public interface OnListenerCancleClick {
		void selectDataCancle();
	}

	public StatisticDataWheelView(Context context) {
		this(context, null);
	}

	public StatisticDataWheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StatisticDataWheelView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs, defStyleAttr);
		initData();
		initEvent();
	}

	private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
		LayoutInflater.from(context)
				.inflate(R.layout.layout_loop_data, this);
		loopView_year = (LoopView) findViewById(R.id.loopView_year);
		loopView_mooth = (LoopView) findViewById(R.id.loopView_mooth);
		loopView_day = (LoopView) findViewById(R.id.loopView_day);
		loopView_hour = (LoopView) findViewById(R.id.loopView_hour);
		loopView_minute = (LoopView) findViewById(R.id.loopView_minute);
		tv_selectOK = (TextView) findViewById(R.id.tv_selectOK);
		tv_data_title = (TextView) findViewById(R.id.tv_data_title);
		tv_selectToday = (TextView) findViewById(R.id.tv_selectToday);
	}

	private void initData() {
		initDataList();
		year = getYear();
		mooth = getMooth();
		day = getDay();
		hour = getHours();
		minute = getMinutes();
		// This runs before the day wheel gets its items, so the day list already has the month's
		// length, e.g. 30 entries for April.
		setRightDayCount();

		// The positions set below rely on each list's order: the month and day lists start at 1,
		// so the position is the value minus one, and the minute list starts at 0, so the minute
		// is its own position.
		loopView_year.setItems(list_year);
		loopView_mooth.setItems(list_mooth);
		loopView_day.setItems(list_day);
		loopView_hour.setItems(list_hours);
		loopView_minute.setItems(list_minutes);
		
		// Searches for the year value; if it falls outside 2000 to 2030, no position is set and
		// the wheel keeps its default.
		for (int i = 0; i < list_year.size(); i++) {
			if (Integer.parseInt(list_year.get(i)) == getYear()) {
				loopView_year.setCurrentPosition(i);
			}
		}

		loopView_mooth.setCurrentPosition(getMooth() - 1);
		loopView_day.setCurrentPosition(getDay() - 1);

		for (int i = 0; i < list_hours.size(); i++) {
			if (Integer.parseInt(list_hours.get(i)) == getHours()) {
				loopView_hour.setCurrentPosition(i);
			}
		}
		loopView_minute.setCurrentPosition(getMinutes());
	}

	private void initEvent() {
		loopView_year.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// A year change can change February's length, so the day list is rebuilt.
				year = Integer.parseInt(list_year.get(index));
				setRightDayCount();
			}
		});
		loopView_mooth.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				mooth = Integer.parseInt(list_mooth.get(index));
				setRightDayCount();
			}
		});
		loopView_day.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				day = Integer.parseInt(list_day.get(index));
			}
		});
		loopView_hour.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				hour = Integer.parseInt(list_hours.get(index));
			}
		});
		loopView_minute.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				minute = Integer.parseInt(list_minutes.get(index));
			}
		});
		tv_selectOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are joined without zero padding, so year 2024, month 3, day 5, hour 9
				// and minute 7 give 2024-3-5 9:7.
				startTime = year + "-" + mooth + "-" + day + " " + hour + ":" + minute;
				if (listenerOKClick != null) {
					listenerOKClick.selectData(startTime);
				}
			}
		});
		
		/*
		 * @description 选择今天按钮点击事件 
		 * 设置点击回调
		 */
		tv_selectToday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The today label does not move the wheels or change the fields; it only notifies
				// the cancel callback when one is set.
				if (listenerCancleClick != null) {
					listenerCancleClick.selectDataCancle();
				}
			}
		});
	}

	private void initDataList() {
		// The lists are cleared first so that a repeat call does not append duplicate entries.
		list_year.clear();
		list_mooth.clear();
		list_day.clear();
		list_hours.clear();
		list_minutes.clear();
		// Years run from 2000 through 2030 inclusive, which is 31 entries; hours run 0 to 23 and
		// minutes 0 to 59.
		for (int i = 2000; i < 2031; i++) {
			list_year.add("" + i);
		}
		for (int i = 1; i < 13; i++) {
			list_mooth.add("" + i);
		}
		for (int i = 1; i < 32; i++) {
			list_day.add("" + i);
		}
		for (int i = 0; i <= 23; i++) { 
			list_hours.add("" + i);
		}
		for (int i = 0; i <= 59; i++) {
			list_minutes.add("" + i);
		}
	}

	private void setRightDayCount() {
		int dayCounts;
		// February gets 29 or 28 days depending on the leap year, April, June, September and
		// November get 30, and every other month gets 31.
		if (leapYear(year) && mooth == 2) { // 闰年二月
			dayCounts = 29;
		} else if (!leapYear(year) && mooth == 2) { // 非闰年二月
			dayCounts = 28;
		} else if (mooth == 2 || mooth == 4 || mooth == 6 || mooth == 9
				|| mooth == 11) {
			dayCounts = 30;
		} else {
			dayCounts = 31;
		}
		// The list is always rebuilt, but the wheel only receives it again when the count differs
		// from oldDayCounts.
		list_day.clear();
		for (int i = 1; i <= dayCounts; i++) {
			list_day.add("" + i);
		}
		if (oldDayCounts != dayCounts) {
			loopView_day.setItems(list_day);
			// A selected day past the new month end is clamped: day 31 followed by a switch to
			// April sets position 29 and day 30.
			if (dayCounts < day) {
				loopView_day.setCurrentPosition(dayCounts - 1);
				day = dayCounts;
			}
			oldDayCounts = dayCounts;
		}
	}

	private boolean leapYear(int year) {
		// This is the Gregorian rule, and && binds tighter than ||, so 2000 and 2024 are leap
		// years and 1900 is not.
		return year % 400 == 0 || year % 100 != 0 && year % 4 == 0;
	}

	private int getDay() {
		return TimeUtil.getTimeInt("d");
	}

	private int getMooth() {
		return TimeUtil.getTimeInt("M");
	}

	private int getYear() {
		return TimeUtil.getTimeInt("yyyy");
	}

	private int getMinutes() {
		return TimeUtil.getTimeInt("m");
	}

	private int getHours() {
		return TimeUtil.getTimeInt("H");
	}

	public void setTitleName(String titleName) {
		// Concatenating with an empty string means a null title shows as the text null instead of
		// throwing.
		this.tv_data_title.setText("" + titleName);
	}

	public void setTitleColor(int color) {
		this.tv_data_title.setTextColor(color);
	}

	public void setTitleBackground(int color) {
		this.tv_data_title.setBackgroundColor(color);
	}

	// 取消年月日的循环滚动
	public void setNotLoop() {
		// Only the date wheels stop looping; the hour and minute wheels keep wrapping.
		loopView_year.setNotLoop();
		loopView_mooth.setNotLoop();
		loopView_day.setNotLoop();
	}

	public void setListenerOKClick(OnListenerOKClick listenerOKClick) {
		// The new listener takes effect on the next OK tap, and null turns the callback off
		// because the click handler checks for it.
		this.listenerOKClick = listenerOKClick;
	}
	
	public void setListenerCancleClick(OnListenerCancleClick listenerCancleClick) {
		this.listenerCancleClick = listenerCancleClick;
	}

}
