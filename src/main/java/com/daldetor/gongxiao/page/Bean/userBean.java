/*
 * Pairs a String name with an int image.
 */
package com.daldetor.gongxiao.page.Bean;

public class userBean {
    public String name;
    /**
     * An int rather than a String, so it starts at 0.
     */
    public int image;

}
