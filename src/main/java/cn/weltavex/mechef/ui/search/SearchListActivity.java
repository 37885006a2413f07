/*
 * Base screen for keyword-plus-filter searches. Pressing the save action stores the trimmed
 * keyword and calls the subclass's loadSendList, and the subclass's reply handler is expected to
 * close pd_search. The filter controls open FilterEditActivity with the subclass's filter models.
 * onActivityResult turns the returned JSON into filterList, which subclasses read when they build
 * each request. isFirst stays true until the first keyword search, so subclasses can tell the
 * opening load apart from a user search.
 */
package cn.weltavex.mechef.ui.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.weltavex.common.contanst.ConditionTypeEnum;
import cn.weltavex.common.dao.QueryCondition;
import cn.weltavex.common.dao.QueryConditionFilterModel;
import cn.weltavex.common.util.format.JsonConvert;
import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.mechef.R;
import cn.weltavex.mechef.constant.IntentCodeConst;
import cn.weltavex.misp.ui.list.MispListActivity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * E is the row type shown in the list; subclasses supply filter models, row views and request and
 * reply handling.
 */
public abstract class SearchListActivity<E>extends MispListActivity<E>{
	private String selType;
	private Class current_class;
	private String input_value;
	//搜索中对话框
	public ProgressDialog pd_search;
	//搜索值输入框	
	public EditText txt_title;
	//是否首次进入列表
	public boolean isFirst=true;
	
	/**
	 * Only stored and read through its accessors in this class, starting at 0.
	 */
	private int city_id=0;
	
	/**当前筛选条件*/	
	public List<QueryCondition> filterList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		txt_title=((EditText)findViewById(R.id.search_list_title));
		txt_title.setHint("关键字");
		 
	    Drawable d_left=getResources().getDrawable(R.drawable.icon_search_sm);
		d_left.setBounds(0, 0,d_left.getMinimumWidth(), d_left.getMinimumHeight());//必须设置  
		txt_title.setCompoundDrawablePadding(10);
		txt_title.setCompoundDrawablesWithIntrinsicBounds(d_left, null, null, null);
	}
	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_search_list);
		activityRes.setSaveBtnName("搜索");
		// Registers the four filter controls with the base's button list; their clicks arrive in
		// onClick below.
		activityRes.getButtonIDList().add(R.id.filter_btn);
		activityRes.getButtonIDList().add(R.id.filter_str);
		activityRes.getButtonIDList().add(R.id.search_filter_view);
		activityRes.getButtonIDList().add(R.id.cancel_filter);
		
		listViewRes.setListView(R.id.search_list_result);
		
		isFirst=true;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.search_filter_view:
		case R.id.filter_btn: 
		// All three controls open the filter editor, seeded from the subclass's current model
		// array.
		case R.id.filter_str: //条件筛选
		{
			QueryConditionFilterModel[] filter = getQueryConditionFilterModelArray();
			FilterEditActivity.jump(this, filter);	
		}break;
		case R.id.cancel_filter: //取消条件筛选
		{
			// Clears the list in place, so a subclass holding the same list sees it empty; nothing
			// is reloaded until the next search.
			if(filterList!=null)
				filterList.clear();
			ShowTextView(R.id.filter_str, "无内容");
		}
		default: break;
		}
	}
	@Override
	public void saveOnClick(View v) {
		//搜索按钮
		String name=txt_title.getText().toString().trim();	
		this.setInput_value(name);
		
		if(this.isFirst)
		{
			isFirst=false;
		}
		// The dialog stays up until the subclass's loadListRecv dismisses it.
		pd_search=ProgressDialog.show(SearchListActivity.this, null, "开始查询");
		loadSendList();//查询列表	
	}
	/**筛选条件调整后 筛选条件返回处理*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
			Log.i("RESULT", "resultCode="+resultCode);
			// Only the editor's result code with data is handled; any other result leaves
			// filterList as it was.
			if(resultCode==IntentCodeConst.RESULT_CODE && data!=null)
			{
				//取回筛选条件对象
				String queryConditionModleListStr=(String)data.getSerializableExtra("jump_data");
				if(queryConditionModleListStr!=null)
				{
					//Json转化QueryConditionFilterModel
					QueryConditionFilterModel[] modleArray =
					JsonConvert.jsonToObject(queryConditionModleListStr, 
							new TypeReference<QueryConditionFilterModel[]>(){});
					// A new list on each return, so the returned filters replace the previous
					// ones, and they take effect on the next loadSendList.
					filterList = new ArrayList<QueryCondition>();
					//将筛选条件转成搜索条件
					//遍历处理 字段转换为查询字段
					for(QueryConditionFilterModel model:modleArray)
					{
						// Fields left blank in the editor add no condition.
						if(ValidatorUtil.isEmpty((String)model.getValue()))
							continue;
						/**筛选条件用编号进行转化*/
						//切换变量对应的值类型   处理数据
						switch(model.getType())
						{
						case 1:
						{
							QueryCondition queryCondition =new QueryCondition(ConditionTypeEnum.LIKE_LEFT, 
									model.getField(),model.getValue());
							filterList.add(queryCondition);
						}break;
						case 2: 
						{
							//对于 枚举为避免枚举列表的应用 这里公用手动处理
							QueryCondition queryCondition =FilterValueAdaptor(model);
							if(queryCondition==null)
								queryCondition =new QueryCondition(ConditionTypeEnum.EQUAL, 
										model.getField(), model.getValue());
							filterList.add(queryCondition);
						}break;
						// Type 4 models carry a ready-made condition that is used as is; types
						// other than 1, 2 and 4 add nothing.
						case 4: 
						{
							if(model.getQueryCondition()!=null)
							filterList.add(model.getQueryCondition());
						}break;
						}
					}
					
					Log.i("RESULT", "筛选条件="+JsonConvert.ObjectToJson(filterList));
					ShowFilterStr(modleArray);
				}
			}
		}
		/**
		 * Maps nothing, so each type 2 model uses EQUAL with its raw value unless a subclass
		 * overrides this.
		 */
		public  QueryCondition FilterValueAdaptor(QueryConditionFilterModel model)
		{
			return null;
		}
		/**显示筛选条件*/
		private void ShowFilterStr(QueryConditionFilterModel[] modleArray)
		{
			String str ="";
			// Builds "title:value;" per model with a non-empty value; one sex filter set to 男
			// shows 性别:男; and no selection shows an empty label.
			for(QueryConditionFilterModel model : modleArray )
			{
				if(model.getValue()!=null && !model.getValue().toString().isEmpty())
				str +=model.getTitle()+":"+model.getValue() +";";
			}
			ShowTextView(R.id.filter_str,str);
		}
		
	public String getSelType() {
		return selType;
	}
	public void setSelType(String selType) {
		this.selType = selType;
	}
	public String getInput_value() {
		return input_value;
	}
	public void setInput_value(String input_value) {
		this.input_value = input_value;
	}
	public Class getCurrent_class() {
		return current_class;
	}
	public void setCurrent_class(Class current_class) {
		this.current_class = current_class;
	}
	public int getCity_id() {
		return city_id;
	}
	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}
	public List<QueryCondition> getFilterList() {
		return filterList;
	}
	public void setFilterList(List<QueryCondition> filterList) {
		this.filterList = filterList;
	}
	/**
	 * Called on every filter click; the returned models seed the filter editor.
	 */
	public abstract QueryConditionFilterModel[] getQueryConditionFilterModelArray();
}
