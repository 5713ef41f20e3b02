/*
 * Supplier id, shop name, service phone and logo as Strings.
 */
package com.daldetor.gongxiao.page.Bean;

public class HpSupplierBean {
	public String supplier_id; 
	public String shop_name; 
	public String service_phone; 
	public String shop_logo; 
}
