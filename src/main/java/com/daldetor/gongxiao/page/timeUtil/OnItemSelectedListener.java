/*
 * Callback that receives the id of the item the user selected.
 */
package com.daldetor.gongxiao.page.timeUtil;

public interface OnItemSelectedListener {

	/**选中的处理
	 * @param selectedId*/
	public abstract void onItemSelected(int selectedId);

}
