/*
 * Declares an empty class with no fields or methods, so it holds no state or behaviour.
 */
package com.daldetor.gongxiao.statistics;

public class StatisticDateChoiceActivity {
}
