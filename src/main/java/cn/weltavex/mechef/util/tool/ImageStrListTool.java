/*
 * Turns an image field into a list of paths, whether the field holds a JSON array of strings or
 * one bare path.
 */
package cn.weltavex.mechef.util.tool;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

import cn.weltavex.common.util.format.JsonConvert;
import cn.weltavex.common.util.validate.ValidatorUtil;

/**
 * 图片字段解析：字段可能是JSON数组，也可能是单个路径
 */
public class ImageStrListTool {

	/**
	 * 图片路径列表，空字段返回空列表，不返回null
	 */
	public static List<String> getImgList(String imgStr) {
		List<String> list = new ArrayList<String>();
		if (ValidatorUtil.isEmpty(imgStr)) {
			return list;
		}
		// Leading spaces are ignored when testing for "[", so " [\"a.jpg\"]" is still parsed as an
		// array; a bare "a.jpg" becomes a one-item list.
		if (imgStr.trim().startsWith("[")) {
			List<String> parsed = JsonConvert.jsonToObject(imgStr, new TypeReference<List<String>>() {
			});
			if (parsed != null) {
				list.addAll(parsed);
			}
		} else {
			list.add(imgStr);
		}
		return list;
	}

	/**
	 * 第一张图片的路径，没有图片时返回""
	 */
	public static String getFirstImg(String imgStr) {
		List<String> list = getImgList(imgStr);
		return list.isEmpty() ? "" : list.get(0);
	}
}
