package com.daldetor.gongxiao.page.slideshow;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;

import com.daldetor.gongxiao.page.ShowPictureActivity;

import org.json.JSONArray;

/**
 * The pictures of one goods, recipe or task as a slide show: like Advertisements, but each entry
 * of the array is the picture's url, and touching a picture opens it full screen with zoom
 * (ShowPictureActivity).
 */
public class Advertisements2 extends Advertisements {

	public Advertisements2(Context context, boolean fitXY, LayoutInflater inflater, int timeDratioin) {
		super(context, fitXY, inflater, timeDratioin);
	}

	@Override
	protected String imageUrl(JSONArray advertiseArray, int i) {
		return advertiseArray.optString(i);
	}

	@Override
	protected void onAdClick(JSONArray advertiseArray, int i) {
		Intent intent = new Intent(context, ShowPictureActivity.class);
		intent.putExtra("showWebUrl", advertiseArray.optString(i));
		context.startActivity(intent);
	}
}
