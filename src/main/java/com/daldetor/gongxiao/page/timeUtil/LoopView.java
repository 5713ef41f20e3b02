/*
 * Adapts WheelView for the date picker: wheels wrap by default, items arrive as string lists, and
 * every index change is forwarded to the one listener set, if there is one.
 */
package com.daldetor.gongxiao.page.timeUtil;

import android.content.Context;
import android.util.AttributeSet;

import com.daldetor.gongxiao.wheel.widget.adapters.ArrayWheelAdapter;
import com.daldetor.gongxiao.widget.OnWheelChangedListener;
import com.daldetor.gongxiao.widget.WheelView;

import java.util.List;

/**
 * 循环滚动的文字滚轮（日期时间选择用）。选中项改变时把新序号交给 OnItemSelectedListener。
 */
public class LoopView extends WheelView {

	private OnItemSelectedListener listener;

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCyclic(true);
		addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changes made before setListener, such as setup calls to setCurrentPosition,
				// reach no listener.
				if (listener != null) {
					listener.onItemSelected(newValue);
				}
			}
		});
	}

	/** 复制一份列表显示，调用方之后改列表不影响滚轮 */
	public void setItems(List<String> items) {
		setViewAdapter(new ArrayWheelAdapter<String>(getContext(), items.toArray(new String[items.size()])));
	}

	public void setCurrentPosition(int position) {
		setCurrentItem(position);
	}

	public void setListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	/** 取消循环：到头不再接回另一端 */
	public void setNotLoop() {
		setCyclic(false);
	}
}
