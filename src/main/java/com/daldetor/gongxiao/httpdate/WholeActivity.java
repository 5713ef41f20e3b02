package com.daldetor.gongxiao.httpdate;

import com.daldetor.gongxiao.page.BaseActivity;

/**
 * Base of the tab screens (cart, user center) and the search screen: the same as BaseActivity,
 * whose loading dialog and preferences they use.
 */
public class WholeActivity extends BaseActivity {
}
