/*
 * Lets the user pick a city from a grouped, letter-indexed list and returns the choice to the
 * caller. The server's city rows are turned into SortModel items whose sort letter comes from the
 * first character of the name. The items are then sorted by that letter. Each row shows a letter
 * heading only when it starts a new group. A tap sets the result and finishes the screen.
 */
package cn.weltavex.mechef.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.weltavex.mechef.R;
import cn.weltavex.mechef.constant.IntentCodeConst;
import cn.weltavex.mechef.webservice.up.model.base.CityJson;
import cn.weltavex.mechef.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;
import cn.weltavex.misp.webservice.json.MispPageDataJson;

import com.third.sortlist.SortModel;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 城市选择：服务器的城市按首字母分组显示，点选后以结果码10返回SortModel（"jump_data"）
 */
public class CityListActivity extends MispListActivity<SortModel> {

	/**
	 * GB2312一级汉字中各拼音首字母的起始区位码，和下面的字母一一对应
	 */
	private static final int[] GB2312_LETTER_START = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	/**
	 * Has one entry fewer than GB2312_LETTER_START, so entry i of the table is the start of letter
	 * i and entry i+1 is its end.
	 */
	private static final String GB2312_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	public static void jump(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, CityListActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_city_list);
		activityRes.setName(getString(R.string.title_activity_city_list));
		listViewRes.setListView(R.id.country_lvcountry);
		listViewRes.setListItemView(R.layout.list_item_sort_letter);
	}

	@Override
	public void loadSendList() {
		WebServiceContext.getInstance().getCityRest(this).loadCityList(new MispBaseReqJson());
	}

	@Override
	public List<SortModel> loadListRecv(Object obj) {
		MispBaseRspJson rsp = (MispBaseRspJson) obj;
		// An empty list, never null, comes back when the response carries no page data or no rows.
		MispPageDataJson<CityJson> pageData = rsp.GetReqCommonField(new TypeReference<MispPageDataJson<CityJson>>() {
		});
		List<SortModel> list = new ArrayList<SortModel>();
		if (pageData == null || pageData.getRows() == null) {
			return list;
		}
		for (CityJson city : pageData.getRows()) {
			SortModel model = new SortModel();
			model.setId(city.getCity_id());
			model.setName(city.getCity_name());
			// The sort letter is computed once here and is used both for sorting and for the group
			// headings.
			model.setSortLetters(getSortLetter(city.getCity_name()));
			list.add(model);
		}
		// 按首字母排序，"#"排在最后
		Collections.sort(list, new Comparator<SortModel>() {
			@Override
			public int compare(SortModel lhs, SortModel rhs) {
				// "#" is replaced by "{" only for comparison; "{" follows "Z" in ASCII, so
				// unclassified names sort after every letter.
				String l = lhs.getSortLetters().equals("#") ? "{" : lhs.getSortLetters();
				String r = rhs.getSortLetters().equals("#") ? "{" : rhs.getSortLetters();
				return l.compareTo(r);
			}
		});
		return list;
	}

	@Override
	public View getListItemView(View view, SortModel item) {
		TextView catalog = (TextView) view.findViewById(R.id.catalog);
		// 每个字母的第一行显示字母标题
		int position = getDataList().indexOf(item);
		// The comparison with the previous row only works because loadListRecv returned the list
		// sorted by letter.
		if (position == 0 || !getDataList().get(position - 1).getSortLetters().equals(item.getSortLetters())) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(item.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.title)).setText(item.getName());
		return view;
	}

	@Override
	public void onItemListClick(AdapterView<?> parent, View view, long id, SortModel item) {
		Intent data = new Intent();
		data.putExtra(IntentCodeConst.JUMP_DATA, item);
		// The chosen SortModel goes back under JUMP_DATA; the caller must read it with the same
		// key and result code.
		setResult(IntentCodeConst.RESULT_CODE, data);
		finish();
	}

	/**
	 * 名称的首字母：英文字母取其大写，常用汉字取拼音首字母，其它为"#"
	 */
	static String getSortLetter(String name) {
		// Null or empty names fall into the "#" group.
		if (name == null || name.length() == 0) {
			return "#";
		}
		char c = name.charAt(0);
		// ASCII letters of either case map to their upper case, so "beijing" and "Beijing" share
		// the group "B".
		if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
			return String.valueOf(Character.toUpperCase(c));
		}
		// In GB2312 a character from the Chinese range encodes to two bytes, and anything else
		// gives a different length.
		byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
		// Single-byte or unmappable characters are not in the table, so they get "#".
		if (bytes.length != 2) {
			return "#";
		}
		// Each byte minus 160 gives the row and the cell; for example, bytes 0xB0 0xA1 give
		// (176-160)*100 + (161-160) = 1601, the first table entry, which yields "A".
		int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		// A code is matched by a half-open range [start i, start i+1), so a code equal to the next
		// start belongs to the next letter.
		for (int i = 0; i < GB2312_LETTERS.length(); i++) {
			if (code >= GB2312_LETTER_START[i] && code < GB2312_LETTER_START[i + 1]) {
				return String.valueOf(GB2312_LETTERS.charAt(i));
			}
		}
		// Codes below 1601 or at or above 5590 match no range and fall back to "#".
		return "#";
	}
}
