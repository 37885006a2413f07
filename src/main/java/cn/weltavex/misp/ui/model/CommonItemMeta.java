/*
 * One row of the info list: a type, a title, content of any type and an optional image string, all
 * fixed by the constructors. Types other than 1 and 4 are drawn as text rows.
 */
package cn.weltavex.misp.ui.model;

/**
 * 信息列表的一行：类型1 标题+文字，类型4 标题+图片
 *
 */
public class CommonItemMeta {

	public static final int TYPE_TEXT = 1;

	public static final int TYPE_IMAGE = 4;

	private int type;

	private String title;

	/**
	 * Any object; the list shows it through String.valueOf.
	 */
	private Object content;

	/**
	 * 图片：完整地址、相对图片地址的路径、"file://..."，或文字形式的drawable ID
	 */
	private String image;

	public CommonItemMeta(int type, String title, Object content) {
		this.type = type;
		this.title = title;
		this.content = content;
	}

	public CommonItemMeta(int type, String title, Object content, String image) {
		this(type, title, content);
		this.image = image;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public Object getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}
}
