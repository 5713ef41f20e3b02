/*
 * Payment option pairing a pay_id with its display name.
 */
package com.daldetor.gongxiao.page.Bean;

public class PaymentBean {
    public String pay_id;
    public String pay_name;

    /**
     * Leaves both fields null.
     */
    public PaymentBean() {
        super();
    }
}
