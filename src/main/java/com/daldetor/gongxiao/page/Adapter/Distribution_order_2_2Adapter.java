/*
 * Fills rows from Distribution_order_2_2bean by passing its user, time, amount and three status
 * fields to show. It never sets the return-flag view.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.content.Context;

import com.daldetor.gongxiao.page.Bean.Distribution_order_2_2bean;

import java.util.List;

/** 分销订单（进行中）的行。 */
public class Distribution_order_2_2Adapter extends DistributionOrderAdapter<Distribution_order_2_2bean> {

	public Distribution_order_2_2Adapter(Context context, List<Distribution_order_2_2bean> list) {
		super(context, list);
	}

	@Override
	protected void bind(Distribution_order_2_2bean bean, ViewHolder viewHolder) {
		show(viewHolder, bean.user_name, bean.add_time, bean.total_amount, bean.order_status, bean.pay_status, bean.shipping_status);
	}
}
