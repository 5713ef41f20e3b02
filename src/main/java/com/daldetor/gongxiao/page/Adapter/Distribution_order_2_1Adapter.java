/*
 * Fills order rows from Distribution_order_2_1bean through the shared show, then shows or hides
 * the return flag for each row.
 */
package com.daldetor.gongxiao.page.Adapter;

import android.content.Context;
import android.view.View;

import com.daldetor.gongxiao.page.Bean.Distribution_order_2_1bean;

import java.util.List;

/** 分销订单的行，另带退货标志。 */
public class Distribution_order_2_1Adapter extends DistributionOrderAdapter<Distribution_order_2_1bean> {

	public Distribution_order_2_1Adapter(Context context, List<Distribution_order_2_1bean> list) {
		super(context, list);
	}

	@Override
	protected void bind(Distribution_order_2_1bean bean, ViewHolder viewHolder) {
		show(viewHolder, bean.user_name, bean.add_time, bean.total_amount, bean.order_status, bean.pay_status, bean.shipping_status);
		// 有退货或下级拿货时显示服务端给的标志
		if (bean.return_goods != null && !bean.return_goods.equals("") && !bean.return_goods.equals("0")) {
			viewHolder.returns.setText(bean.return_goods);
			viewHolder.returns.setVisibility(View.VISIBLE);
		} else {
			viewHolder.returns.setVisibility(View.GONE);
		}
	}
}
