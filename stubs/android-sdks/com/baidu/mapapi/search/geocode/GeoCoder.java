// Stand-in for the Baidu search SDK (no registry serves it): a geocoder that looks addresses and
// points up in a small built-in table of places in Chinese cities and answers on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Unlike the Baidu SDK's GeoCoder, which sends each query to Baidu's online service, this one
 * answers only from the 21 rows of PLACES. Geocode scores each row that passes the city filter
 * (place name 4, district or street 3, city 2, province 1) and keeps the first row with the top
 * score. Reverse geocoding sorts the rows by haversine distance from the point. Each result, found
 * or not, reaches the listener through a post to the main thread.
 */
public class GeoCoder {
	/** province, city, district, street, place name, latitude, longitude */
	private static final Object[][] PLACES = {
			{"北京市", "北京市", "东城区", "东长安街", "天安门", 39.9087, 116.3975},
			{"北京市", "北京市", "海淀区", "新建宫门路", "颐和园", 39.9999, 116.2755},
			{"天津市", "天津市", "和平区", "滨江道", "滨江道商业街", 39.1220, 117.1990},
			{"上海市", "上海市", "黄浦区", "人民大道", "人民广场", 31.2304, 121.4737},
			{"重庆市", "重庆市", "渝中区", "民族路", "解放碑", 29.5570, 106.5770},
			{"河北省", "石家庄市", "长安区", "中山东路", "北国商城", 38.0430, 114.5200},
			{"河南省", "郑州市", "金水区", "金水路", "紫荆山公园", 34.7660, 113.6830},
			{"河南省", "郑州市", "二七区", "二七路", "二七广场", 34.7536, 113.6652},
			{"河南省", "郑州市", "中原区", "中原路", "碧沙岗公园", 34.7519, 113.6380},
			{"河南省", "洛阳市", "西工区", "中州中路", "王城公园", 34.6720, 112.4340},
			{"山东省", "济南市", "历下区", "泉城路", "泉城广场", 36.6610, 117.0210},
			{"江苏省", "南京市", "玄武区", "中山路", "新街口", 32.0415, 118.7843},
			{"浙江省", "杭州市", "西湖区", "北山街", "西湖", 30.2590, 120.1485},
			{"福建省", "厦门市", "思明区", "中山路", "中山路步行街", 24.4560, 118.0800},
			{"广东省", "广州市", "越秀区", "解放北路", "越秀公园", 23.1391, 113.2664},
			{"广东省", "深圳市", "福田区", "福中三路", "市民中心", 22.5431, 114.0579},
			{"湖北省", "武汉市", "江汉区", "江汉路", "江汉路步行街", 30.5800, 114.2880},
			{"湖南省", "长沙市", "芙蓉区", "五一大道", "五一广场", 28.1960, 112.9770},
			{"四川省", "成都市", "锦江区", "红星路", "春熙路", 30.6574, 104.0806},
			{"陕西省", "西安市", "碑林区", "东大街", "钟楼", 34.2610, 108.9470},
			{"辽宁省", "沈阳市", "沈河区", "中街路", "中街", 41.8000, 123.4590},
	};
	/** A point farther than this from every place in the table has no address. */
	private static final double ADDRESS_RANGE = 100000;
	/** Places this close to a point are listed as its surroundings. */
	private static final double NEARBY_RANGE = 10000;

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	/** Finds the table place the address names most closely: place name, then street or district, then city. */
	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		String text = option.address.trim();
		int best = 0;
		for (Object[] p : PLACES) {
			if (!option.city.equals("") && !option.city.contains(cityShort(p))) {
				continue;
			}
			int score = 0;
			if (text.length() > 0) {
				if (text.contains((String) p[4])) {
					score = 4;
				} else if (text.contains((String) p[2]) || text.contains((String) p[3])) {
					score = 3;
				} else if (text.contains(cityShort(p))) {
					score = 2;
				} else if (text.contains(provinceShort(p))) {
					score = 1;
				}
			}
			if (score > best) {
				best = score;
				result.location = point(p);
			}
		}
		if (best == 0) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		main.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Names the address of the nearest table place and lists the places around the point. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		final LatLng at = option.location;
		List<Object[]> sorted = new ArrayList<Object[]>();
		Collections.addAll(sorted, PLACES);
		Collections.sort(sorted, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				return Double.compare(DistanceUtil.getDistance(at, point(a)), DistanceUtil.getDistance(at, point(b)));
			}
		});
		Object[] near = sorted.get(0);
		double d = DistanceUtil.getDistance(at, point(near));
		// A point more than 100 km from every row gets RESULT_NOT_FOUND, wherever on the map it
		// lies.
		if (d > ADDRESS_RANGE) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.address = address(near);
			result.sematicDescription = near[4] + "附近" + Math.round(d) + "米";
			result.addressDetail.province = (String) near[0];
			result.addressDetail.city = (String) near[1];
			result.addressDetail.district = (String) near[2];
			for (Object[] p : sorted) {
				if (DistanceUtil.getDistance(at, point(p)) > NEARBY_RANGE) {
					break;
				}
				PoiInfo poi = new PoiInfo();
				poi.name = (String) p[4];
				poi.address = address(p);
				poi.location = point(p);
				result.poiList.add(poi);
			}
		}
		main.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	private static LatLng point(Object[] p) {
		return new LatLng((Double) p[5], (Double) p[6]);
	}

	private static String address(Object[] p) {
		return (p[0].equals(p[1]) ? "" : p[0]) + "" + p[1] + p[2] + p[3];
	}

	private static String cityShort(Object[] p) {
		return ((String) p[1]).replace("市", "");
	}

	private static String provinceShort(Object[] p) {
		return ((String) p[0]).replaceAll("[省市]$", "");
	}
}
