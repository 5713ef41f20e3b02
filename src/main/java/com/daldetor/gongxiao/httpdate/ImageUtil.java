/*
 * Holds one shared ImageLoaderImg, created when the class loads and reached through the static
 * field.
 */
package com.daldetor.gongxiao.httpdate;

import com.daldetor.gongxiao.page.ImageLoaderImg;

public class ImageUtil {
	public static ImageLoaderImg img=new ImageLoaderImg();
}
