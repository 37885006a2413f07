/*
 * GridView that always measures to the full height of all its rows, so inside a ScrollView it
 * never scrolls by itself.
 */
package cn.weltavex.misp.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView，高度为全部行的高度（放在ScrollView中使用）
 *
 */
public class MispGridView extends GridView {

	public MispGridView(Context context) {
		super(context);
	}

	public MispGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MispGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is a large size that still fits in a MeasureSpec's 30 size bits,
		// and AT_MOST lets the grid take exactly its content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
