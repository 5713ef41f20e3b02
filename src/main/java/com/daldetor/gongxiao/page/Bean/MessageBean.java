/*
 * Message record made of seven public String fields: id, title, content, time, type, and the
 * re_user_name and re_msg_content pair, all null until set.
 */
package com.daldetor.gongxiao.page.Bean;

public class MessageBean {
        public String msg_id;
        public String msg_title;
        public String msg_content;
        public String msg_time;
        public String re_user_name;
        public String re_msg_content;
        public String msg_type;
    }
