/*
 * Mutable holder that mixes attendance and clock-in data, leave requests and a goods-type section;
 * every field is public, with no accessors or checks.
 */
package com.daldetor.gongxiao.page.Bean;

import java.util.List;
import java.util.Map;

public class OfficeManageBean {
    public String instruction1;
    public String year_months_day;//打卡时间
    public String apply_for_time;//申请时间
    public String apply_for_day;//请假天数
    public String check_id;
    public String shop_user_id;
    public String daka_status;
    public String check_status;
    public String leave_type_name;//请假类型
    public String start_time;//出勤时
    public String end_time;//下班
    public String apply_for_content;
    public String daka_address;
    /**
     * The _out fields repeat the instruction1, daka_address, year_months_day and daka_status
     * fields under separate names, so each pair is stored and read on its own.
     */
    public String instruction1_out;
    public String daka_address_out;
    public String year_months_day_out;
    public String daka_status_out;

    public String daka_time;
    public String daka_time_out;
    /**
     * A list of untyped maps, so each value needs a cast when read; the field starts null, not as
     * an empty list.
     */
    public List<Map<String, Object>> goodsTypeList;
    public String goodsTypeId;
    public String goodsTypeName;
    public String goodsTypeImgUrl;
}
