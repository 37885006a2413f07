/*
 * Builds query filter descriptors and looks up condition values for DAO queries. The two factories
 * differ only in the type code they set: 1 for a free-text filter, 2 for a combo filter that also
 * carries its selectable items. FindValueByField scans a condition list and returns the first
 * value of the first condition whose attribute name matches.
 */
package cn.weltavex.common.dao;

import java.util.List;

public class QueryConditionFilterFactory {
	
	public static QueryConditionFilterModel CreateTextFilter(String title, String field) {
		
		QueryConditionFilterModel queryConditionFilter = new QueryConditionFilterModel();
		
		queryConditionFilter.setTitle(title);
		queryConditionFilter.setType(1);
		queryConditionFilter.setField(field);
		
		return queryConditionFilter;
	}
	
	public static QueryConditionFilterModel CreateComboFilter(String title, String field, String[] selectItem) {
		
		QueryConditionFilterModel queryConditionFilter = new QueryConditionFilterModel();
		
		queryConditionFilter.setTitle(title);
		queryConditionFilter.setField(field);
		queryConditionFilter.setSelector(selectItem);
		queryConditionFilter.setType(2);
		
		return queryConditionFilter;
	}
	
	/**
	 * Returns null when the list is null or nothing matches; a null fieldName never matches,
	 * because String.equals(null) is false.
	 */
	public static Object FindValueByField(List<QueryCondition> queryConditionList, String fieldName) {
		
		if (queryConditionList != null) {
			
			for (QueryCondition queryCondition : queryConditionList) {
				
				String attrName = queryCondition.getAttrName();
				
				if (attrName != null && attrName.equals(fieldName)) {
					
					return queryCondition.getFirstValue();
				}
			}
		}
		
		return null;
	}
}
