/*
 * Lets the user edit a set of search filter conditions received as JSON and sends them back as
 * JSON when confirmed. Each condition is shown as a text row, with a city row first when
 * filterCity is set. Tapping a row opens a city picker, a text editor or a popup choice list. The
 * row list is rebuilt from filterList and cityFilter through getBtnData after every change. On
 * confirm, the chosen city is appended as an equality condition on city_id before the array is
 * returned.
 */
package cn.weltavex.mechef.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.dao.QueryConditionFilterModel;
import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.format.JsonConvert;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.constant.IntentCodeConst;
import cn.weltavex.mechef.ui.user.InfoEditActivity;
import cn.weltavex.misp.ui.common.edit.MispEditParameter;
import cn.weltavex.misp.ui.common.edit.MispTextEditActivity;
import cn.weltavex.misp.ui.info.MispInfoListActivity;
import cn.weltavex.misp.ui.model.CommonItemMeta;
import cn.weltavex.misp.ui.pop.MispPopListWindow;
import cn.weltavex.misp.ui.pop.MispPopWindowListener;

import com.third.sortlist.SortModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterEditActivity extends MispInfoListActivity{

	private FuegoLog log=FuegoLog.getLog(getClass());
	private QueryConditionFilterModel[] filterList;
	/**
	 * Decides whether getBtnData adds a city row and whether onClick appends a city condition;
	 * nothing in this class changes it.
	 */
	private boolean filterCity=true;
	/**
	 * Holds the city picked in CityListActivity; it stays null until a result arrives with request
	 * code REQUEST_CODE_EDIT_CITY.
	 */
	private SortModel cityFilter;
	
	private static final int REQUEST_CODE_EDIT_TEXT=0;
	private static final int REQUEST_CODE_EDIT_CITY=1;
	private static final String STR_CITY="城市";
	
	/**
	 * The array is serialised to JSON under "jump_data", the key initData reads, and the result
	 * comes back to the caller's onActivityResult with request code 0.
	 */
	public static void jump(Activity act, QueryConditionFilterModel[] model) {
		Intent intent = new Intent(act, FilterEditActivity.class);
		intent.putExtra("jump_data", JsonConvert.ObjectToJson(model));
		act.startActivityForResult(intent, 0);
	}

	@Override
	protected void initData() {
		String json=(String) getIntent().getSerializableExtra("jump_data");
		filterList=JsonConvert.jsonToObject(json, QueryConditionFilterModel[].class);
		// Rows are built only after filterList is parsed, because getBtnData reads it.
		getDataList().addAll(getBtnData());
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_user_info);
		activityRes.getButtonIDList().add(R.id.user_info_submit_btn);
		listViewRes.setListView(R.id.user_info_list);
		activityRes.setName("筛选条件");
	}

	@Override
	protected void initView() {
		((Button)findViewById(R.id.user_info_submit_btn)).setText("确认");
		
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.user_info_submit_btn){
			if (filterCity){
				//将城市筛选添加到提交列表
				if (cityFilter!=null){
					// Builds a new array one slot longer than filterList, copying the conditions
					// and adding the city last, so the original array is never resized.
					QueryConditionFilterModel[] listwithcity;
					if (filterList!=null){
						// For example, 3 incoming filters give an array of length 4, with the
						// copies at indexes 0 to 2 and the city condition at index 3.
						listwithcity=new QueryConditionFilterModel[filterList.length+1];
						for (int i=0;i<filterList.length;i++){
							listwithcity[i]=filterList[i];
						}
						QueryConditionFilterModel f=new QueryConditionFilterModel();
						f.setField("city_id");
						f.setQueryCondition(new QueryCondition(ConditionTypeEnum.EQUAL, "city_id", cityFilter.getId()));
						f.setTitle(STR_CITY);
						// The condition stores the city id for querying, while the value holds the
						// city name that a row would display.
						f.setType(4);
						f.setValue(cityFilter.getName());
						listwithcity[filterList.length]=f;
					}else{
						QueryConditionFilterModel f=new QueryConditionFilterModel();
						f.setField("city_id");
						f.setQueryCondition(new QueryCondition(ConditionTypeEnum.EQUAL, "city_id", cityFilter.getId()));
						f.setTitle(STR_CITY);
						f.setType(4);
						f.setValue(cityFilter.getName());
						listwithcity=new QueryConditionFilterModel[1];
						listwithcity[0]=f;
					}
					// filterList now holds the array that is serialised into the result below.
					filterList=listwithcity;
				}
			}
			Intent intent=new Intent();
			intent.putExtra("jump_data", JsonConvert.ObjectToJson(filterList));
			FilterEditActivity.this.setResult(IntentCodeConst.RESULT_CODE, intent);
			finish();
		}
	}

	/**
	 * Produces one text row per filter in display order, with the city row first when filterCity
	 * is set. A null value becomes an empty string so that every row has content.
	 */
	protected List<CommonItemMeta> getBtnData() {
		List<CommonItemMeta> list=new ArrayList<CommonItemMeta>();
		
		if (filterCity){
			if (cityFilter!=null){
				list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, STR_CITY, cityFilter.getName().toString()));
			}else{
				list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, STR_CITY, ""));
			}
		}
		
		if (filterList!=null){
			for (QueryConditionFilterModel f:filterList){
				if (f.getValue()!=null){
					list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, f.getTitle(), f.getValue().toString()));
				}else{
					list.add(new CommonItemMeta(CommonItemMeta.TYPE_TEXT, f.getTitle(), ""));
				}
			}
		}else{
			return list;
		}
		return list;
	}

	@Override
	public void onItemListClick(AdapterView< ? > parent, View view, long id, final CommonItemMeta item) {
		// The row title serves as the lookup key: it becomes the edit key and title, and it is
		// compared against each filter's title to find the filter to edit.
		String title=item.getTitle();
		MispEditParameter data=new MispEditParameter();
		data.setTilteName(title);
		data.setDataKey(title);
		
		if (title.equals(STR_CITY)){//点击地理位置
			CityListActivity.jump(this, REQUEST_CODE_EDIT_CITY);
		}else{
			//点选其他筛选条件
			Log.i("","过滤条件数量="+filterList.length);
			
			// Every filter whose title matches is handled, so two filters sharing a title would
			// each open an editor.
			for (final QueryConditionFilterModel filtermodel:filterList){
				if (filtermodel.getTitle().equals(title)){
					// Type 1 always opens the text editor. Type 2 shows a popup list when the
					// filter has selector values and otherwise falls back to the text editor. Any
					// other type does nothing.
					switch (filtermodel.getType()){
					case 1://一般文本筛选
						data.setDataValue((String) item.getContent());
						InfoEditActivity.jump(this, data, REQUEST_CODE_EDIT_TEXT, filtermodel.getTitle());
						break;
					case 2://下级选择框列表
						if (filtermodel.getSelector()!=null){
							MispPopWindowListener listener=new MispPopWindowListener() {
								@Override
								public void onConfirmClick(String text) {
									//将选中的值设为筛选值并刷新列表
									filtermodel.setValue(text);
									// The popup changes the filter object in place, so rebuilding
									// the rows picks up the new value with no activity result
									// needed.
									refreshList(getBtnData());
								}
							};
							MispPopListWindow popWin=new MispPopListWindow(this, listener, Arrays.asList(filtermodel.getSelector()));
							popWin.setTitle(filtermodel.getTitle());
							// The popup opens anchored to the tapped row and is passed the row's
							// current text.
							popWin.setLocation(0);
							popWin.showWindow(view,(String) item.getContent());
						}else{//一般文本筛选
							data.setDataValue((String) item.getContent());
							InfoEditActivity.jump(this, data, REQUEST_CODE_EDIT_TEXT, filtermodel.getTitle());
						}
						break;
					default:break;	
					}
				}
			}
			
		}
	}
	
	/**
	 * 点击修改信息之后重新刷新列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		log.info("onActivityResult: requestCode="+requestCode+",resultCode="+resultCode+",data="+data);
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==REQUEST_CODE_EDIT_TEXT){
			if (data !=null){
				// The editor returns the key it was given, which is the row title, so the key is
				// matched against filter titles to find the value to update.
				MispEditParameter result_value=(MispEditParameter) data.getSerializableExtra(MispTextEditActivity.JUMP_DATA);
				if (result_value!=null){//将修改的值取出并且修改显示值
					for (QueryConditionFilterModel filtermodel:filterList){
						if (result_value.getDataKey().equals(filtermodel.getTitle())){
							filtermodel.setValue(result_value.getDataValue());
						}
					}
				}
				
			}
			// The list is refreshed even when the editor returned no data, which only redraws the
			// unchanged rows.
			refreshList(getBtnData());
		}else if (REQUEST_CODE_EDIT_CITY==requestCode&&data!=null){
			// The city picker returns a SortModel under "jump_data". A null result leaves the
			// previous city selection in place.
			SortModel sortModel=(SortModel) data.getSerializableExtra("jump_data");
			if (sortModel!=null){
				cityFilter=sortModel;
				log.info(JsonConvert.ObjectToJson(cityFilter));
				refreshList(getBtnData());
			}
		}
	}
}
