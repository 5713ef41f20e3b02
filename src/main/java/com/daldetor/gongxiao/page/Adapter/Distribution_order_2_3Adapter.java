/*
 * Fills rows from Distribution_order_2_3bean by passing its user, time, amount and three status
 * fields to show. The return-flag view is left as inflated or recycled.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.content.Context;

import com.daldetor.gongxiao.page.Bean.Distribution_order_2_3bean;

import java.util.List;

/** 分销订单（退单）的行。 */
public class Distribution_order_2_3Adapter extends DistributionOrderAdapter<Distribution_order_2_3bean> {

	public Distribution_order_2_3Adapter(Context context, List<Distribution_order_2_3bean> list) {
		super(context, list);
	}

	@Override
	protected void bind(Distribution_order_2_3bean bean, ViewHolder viewHolder) {
		show(viewHolder, bean.user_name, bean.add_time, bean.total_amount, bean.order_status, bean.pay_status, bean.shipping_status);
	}
}
