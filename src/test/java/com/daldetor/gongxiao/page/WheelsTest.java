/*
 * Robolectric tests for the address and date pickers. The first test builds a bare subclass of
 * AddressBaseActivity, loads its province data, and drives a WheelView from the citylist layout
 * the way the screens do. The second parses the province_data.xml asset with XmlParserHandler. The
 * third sets the month and day wheels of a DataWheelView and checks the text it reports on OK.
 */
package com.daldetor.gongxiao.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.cascade.model.CityModel;
import com.daldetor.gongxiao.cascade.model.ProvinceModel;
import com.daldetor.gongxiao.cascade.service.XmlParserHandler;
import com.daldetor.gongxiao.httpdate.DistrictData;
import com.daldetor.gongxiao.page.timeUtil.DataWheelView;
import com.daldetor.gongxiao.page.timeUtil.LoopView;
import com.daldetor.gongxiao.wheel.widget.adapters.ArrayWheelAdapter;
import com.daldetor.gongxiao.widget.OnWheelChangedListener;
import com.daldetor.gongxiao.widget.WheelView;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The address wheels (data, asset, wheel view) and the date wheel, as their screens use them. */
@RunWith(RobolectricTestRunner.class)
public class WheelsTest {

	/**
	 * An empty subclass, so the base screen can be built as a plain activity.
	 */
	public static class AddressScreen extends AddressBaseActivity {
	}

	@Test
	public void addressDataAndWheel() throws Exception {
		final AddressScreen a = Robolectric.buildActivity(AddressScreen.class).setup().get();
		// Fills the lookup maps and the current province, district and zip fields. A city's first
		// district is 请选择, with zip "0".
		a.initProvinceDatas();
		assertEquals("2", a.mCurrentProviceId);
		assertEquals("请选择", a.mCurrentDistrictName);
		assertEquals("0", a.mCurrentZipCode);
		String[] cities = a.mCitisDatasMap.get("江苏");
		assertEquals("南京", cities[0]);
		assertEquals("220", a.mCitisDatasMapid.get("南京"));
		// A district's zip is its id in DistrictData, found by scanning rows whose second column
		// equals it. The last match wins.
		String id = a.mZipcodeDatasMapMap.get("南京").get("玄武区");
		String[] row = null;
		for (String[] d : DistrictData.District) {
			if (d[1].equals(id)) {
				row = d;
			}
		}
		assertEquals("玄武区", row[0]);

		// The district wheel as the screens drive it: a tap on a row makes it current and is reported.
		View popup = LayoutInflater.from(a).inflate(R.layout.citylist, null);
		final WheelView district = (WheelView) popup.findViewById(R.id.id_district);
		// With seven visible rows the current item is the middle child, index 3. Child 4 is
		// therefore the next item, and tapping it makes item 1 current.
		district.setVisibleItems(7);
		district.setViewAdapter(new ArrayWheelAdapter<String>(a, a.mDistrictDatasMap.get("南京")));
		// The listener maps the new index to a district name and then to its zip, so after the tap
		// the zip is the one found above.
		district.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				a.mCurrentDistrictName = a.mDistrictDatasMap.get("南京")[newValue];
				a.mCurrentZipCode = a.mZipcodeDatasMapMap.get("南京").get(a.mCurrentDistrictName);
			}
		});
		assertEquals("请选择", ((TextView) district.getChildAt(3)).getText().toString());
		district.getChildAt(4).performClick();
		assertEquals(1, district.getCurrentItem());
		assertEquals(id, a.mCurrentZipCode);
		a.addressClose();
	}

	@Test
	public void provinceAssetParses() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		InputStream in = a.getAssets().open("province_data.xml");
		XmlParserHandler handler = new XmlParserHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
		List<ProvinceModel> list = handler.getDataList();
		// The asset holds 34 provinces. The first city's first district has zip "0", and its
		// second has a real code.
		assertEquals(34, list.size());
		CityModel beijing = list.get(0).getCityList().get(0);
		assertEquals("北京市", beijing.getName());
		assertEquals("0", beijing.getDistrictList().get(0).getZipcode());
		assertEquals("100010", beijing.getDistrictList().get(1).getZipcode());
	}

	@Test
	public void dateWheelGivesPickedTime() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		View popup = LayoutInflater.from(a).inflate(R.layout.officemanage_leaverapply_show, null);
		DataWheelView wheel = (DataWheelView) popup.findViewById(R.id.startLoopViewData);
		final String[] picked = new String[1];
		wheel.setListenerOKClick(new DataWheelView.OnListenerOKClick() {
			@Override
			public void selectData(String dataString) {
				picked[0] = dataString;
			}
		});
		LoopView month = (LoopView) wheel.findViewById(R.id.loopView_mooth);
		LoopView day = (LoopView) wheel.findViewById(R.id.loopView_day);
		// Order matters: day index 30 is set before the month, so switching to February must clamp
		// it. The regex allows 28 or 29 for leap years.
		day.setCurrentItem(30);// 31st, or the month's last day
		month.setCurrentItem(1);// February
		wheel.findViewById(R.id.tv_selectOK).performClick();
		assertTrue(picked[0], picked[0].matches("\\d{4}-02-2[89] \\d\\d:\\d\\d"));
		// Parsing checks that the whole string fits yyyy-MM-dd HH:mm; a ParseException fails the
		// test.
		new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(picked[0]);
	}
}
