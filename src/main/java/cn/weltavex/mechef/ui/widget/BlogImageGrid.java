/*
 * Fills a three-by-three grid of thumbnails inside the given view from a list of image paths, or
 * hides the grid block when the list is null or empty. Each thumbnail opens the same image viewer
 * with the stored large-image string and content text.
 */
package cn.weltavex.mechef.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import cn.weltavex.mechef.R;
import cn.weltavex.mechef.ui.base.ImageShowActivity;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.ui.util.LoadImageUtil;

import java.util.List;

public class BlogImageGrid
{
	private static final int[] imageViewID = 
	{ 
		R.id.blog_img1,
		R.id.blog_img2,
		R.id.blog_img3,
		R.id.blog_img4,
		R.id.blog_img5,
		R.id.blog_img6,
		R.id.blog_img7,
		R.id.blog_img8,
		R.id.blog_img9
	};
	
	private static final int[] imageViewRowID = 
	{
		R.id.blog_img_row1,
		R.id.blog_img_row2,
		R.id.blog_img_row3
	};
	
	private View view;
	private List<String> imageList;
	private String largeList;
	private String content;
	private Activity context;
	
	BlogImageGrid(Activity context, View view, List<String> imageList, String largeList, String content)
	{
		this.context = context;
		this.view = view;
		this.imageList = imageList;
		this.largeList = largeList;
		this.content = content;
	}
	
	public void initView()
	{
		if (imageList != null && imageList.size() > 0)
		{	
			for (int i = 0; i < imageList.size(); i++)
			{
				// three images per row
				View row = view.findViewById(imageViewRowID[i / 3]);
				// Only rows that receive an image are set visible here; four images turn on rows
				// one and two.
				row.setVisibility(View.VISIBLE);
				
				// Image 4, for example, uses the fifth cell id and sits in row 4 / 3 = 1, the
				// second row.
				ImageView image = (ImageView) view.findViewById(imageViewID[i]);
				image.setVisibility(View.VISIBLE);
				// The URL is the cached base image URL followed by the list entry.
				LoadImageUtil.getInstance().loadImage(image,
				                    MemoryCache.getImageUrl() + imageList.get(i));
				
				image.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Every thumbnail passes the same arguments, so which one was tapped is
						// not passed on.
						ImageShowActivity.jump(context, largeList, content);
					}
				});
			}
		}
		else
			view.findViewById(R.id.blog_img_view).setVisibility(View.GONE);
	}
}
