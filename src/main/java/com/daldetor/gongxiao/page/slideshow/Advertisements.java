package com.daldetor.gongxiao.page.slideshow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.page.UserWeb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图: a ViewPager of the ads' images with a dot per page, turning to the next page every
 * timeDratioin milliseconds. Each ad is a JSONObject with its image url under "head_img" (and its
 * id under "ID"); touching an ad opens the articles page (UserWeb), as the home page's own ad
 * image does.
 */
public class Advertisements implements ViewPager.OnPageChangeListener {

	protected final Context context;
	private final boolean fitXY;
	private final LayoutInflater inflater;
	private final int timeDratioin;
	private final Handler handler = new Handler();
	private ViewPager vpAdvertise;
	private final List<ImageView> dots = new ArrayList<ImageView>();

	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			if (vpAdvertise != null) {
				int count = vpAdvertise.getAdapter().getCount();
				vpAdvertise.setCurrentItem((vpAdvertise.getCurrentItem() + 1) % count);
				handler.postDelayed(this, timeDratioin);
			}
		}
	};

	/**
	 * fitXY stretches each image over its page (otherwise it is cropped to fill it). edit is the
	 * home page's "User" preferences editor; the board writes nothing to it.
	 */
	public Advertisements(Context context, boolean fitXY, LayoutInflater inflater,
			int timeDratioin, SharedPreferences.Editor edit) {
		this(context, fitXY, inflater, timeDratioin);
	}

	Advertisements(Context context, boolean fitXY, LayoutInflater inflater, int timeDratioin) {
		this.context = context;
		this.fitXY = fitXY;
		this.inflater = inflater;
		this.timeDratioin = timeDratioin;
	}

	/** Builds a new board for the given ads and starts turning its pages (with two or more). */
	public View initView(final JSONArray advertiseArray) {
		handler.removeCallbacks(nextPage);
		View board = inflater.inflate(R.layout.advertisement_board, null);
		vpAdvertise = (ViewPager) board.findViewById(R.id.vpAdvertise);
		LinearLayout llDots = (LinearLayout) board.findViewById(R.id.llAdvertiseDots);
		dots.clear();
		final List<ImageView> pages = new ArrayList<ImageView>();
		int count = advertiseArray.length();
		for (int i = 0; i < count; i++) {
			ImageView page = new ImageView(context);
			page.setScaleType(fitXY ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
			String url = imageUrl(advertiseArray, i);
			page.setTag(url);
			ImageLoaderUtil.getImage(context, page, url, R.drawable.ic_launcher,
					R.drawable.ic_launcher, 0, 0);
			final int position = i;
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAdClick(advertiseArray, position);
				}
			});
			pages.add(page);

			ImageView dot = new ImageView(context);
			dot.setImageResource(i == 0 ? R.drawable.advertise_dot_on : R.drawable.advertise_dot_off);
			dot.setPadding(4, 0, 4, 0);
			llDots.addView(dot);
			dots.add(dot);
		}
		vpAdvertise.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vpAdvertise.addOnPageChangeListener(this);
		if (count > 1) {
			handler.postDelayed(nextPage, timeDratioin);
		}
		return board;
	}

	/** The image url of ad i. */
	protected String imageUrl(JSONArray advertiseArray, int i) {
		JSONObject ad = advertiseArray.optJSONObject(i);
		return ad == null ? "" : ad.optString("head_img");
	}

	/** Called when ad i is touched. */
	protected void onAdClick(JSONArray advertiseArray, int i) {
		context.startActivity(new Intent(context, UserWeb.class));
	}

	/** Stops turning the pages; the board's views can then be dropped. */
	public void close() {
		handler.removeCallbacks(nextPage);
		vpAdvertise = null;
		dots.clear();
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setImageResource(i == position ? R.drawable.advertise_dot_on
					: R.drawable.advertise_dot_off);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
