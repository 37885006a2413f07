/*
 * Formats blog data for display. It turns a publish timestamp into a relative-age label from
 * string resources and a count into text. It also turns image URL lists into JSON, including their
 * "_small" thumbnail variants, and decodes Base64 image names. The methods are static and keep no
 * state apart from the shared logger.
 */
package cn.weltavex.mechef.util;

import android.content.Context;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.common.util.format.DateUtil;
import cn.weltavex.common.util.format.JsonConvert;
import cn.weltavex.mechef.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.util.Base64;

public class BlogInfoConvertUtil {
	
	 static FuegoLog log= FuegoLog.getLog(BlogInfoConvertUtil.class);
	
	/**
	 * Parses pptime as yyyy-MM-dd HH:mm:ss and checks age bands from newest to oldest: after now-1
	 * min, after now-10 min, after now-60 min, after now-120 min, after now-24 h, else older. A
	 * post 5 minutes old fails the first test and passes the second, so it gets
	 * R.string.less_than_1min. Any exception while parsing or comparing is logged, and the empty
	 * string is returned.
	 */
	public static String toBlogPublishedTime(Context context,String pptime)
	{
				String value="";
				try
				{
						Date ppdate=DateUtil.stringToDate(pptime, "yyyy-MM-dd HH:mm:ss");
						long now=System.currentTimeMillis();	
						log.info("handle time:"+pptime+",time="+new Date(now+60*1000));
						if(pptime==null)
						{
							value="";
						}else if(ppdate.compareTo(new Date(now-60*1000))>0)
						{
							value=context.getString(R.string.right_now);
						}else if(ppdate.compareTo(new Date(now-10*60*1000))>0)
						{
							value=context.getString(R.string.less_than_1min);
						}else if(ppdate.compareTo(new Date(now-60*60*1000))>0)
						{
							value=context.getString(R.string.less_than_10min);
						}else if(ppdate.compareTo(new Date(now-120*60*1000))>0)
						{
							value=context.getString(R.string.less_than_60min);
						}else if(ppdate.compareTo(new Date(now-24*60*60*1000))>0)
						{
							value=context.getString(R.string.less_than_120min);
						}else
						{
							value=context.getString(R.string.less_than_1day);
						}
				}catch(Exception e)
				{
					log.error("date time convert error!",e);
				}
				return value;
	}
	
	public static String toActivityNum(int count)
	{
				return String.valueOf(count);
	}
	
	public static String toLargeImgStr(List<String> pic_uri)
	{
				return JsonConvert.ObjectToJson(pic_uri);
	}
	
	/**
	 * 返回的json字符串里的小图片命名规则为[图片原名去掉后缀]加上[_small]再加上后缀，
	 * 故必须后台存储的图片遵循这个命名规则
	 */
	public static String toSmallImgStr(List<String> pic_uri)
	{
				
				List<String> pic_uri_small=new ArrayList<String>();
				
				try
				{
					// http://127.0.0.1:8080/blog_pic/aaaa.bmp
					// http://127.0.0.1:8080/blog_pic/aaaa_small.bmp
					for(String path:pic_uri)
					{
							String small_path=AddSmallImagePostfix(path);
							pic_uri_small.add(small_path);
					}
					
					// A null list throws inside the try, which logs the error and returns null
					// instead of JSON.
					return JsonConvert.ObjectToJson(pic_uri_small);
				}catch(Exception e)
				{
						log.error("error when convert image name to small image name.", e);
						return null;
				}
	}
	
	
	/**
	 * Scans from the end for the last '.' and inserts "_small" before it, so ".../aaaa.bmp"
	 * becomes ".../aaaa_small.bmp". A null string, or one with no dot, gives null.
	 */
	public static String AddSmallImagePostfix(String pic_uri)
	{
		if(pic_uri!=null)
		{
			for(int i=0;i<pic_uri.length();i++)
			{
				int n=pic_uri.length()-1-i;
				if(pic_uri.charAt(n)=='.')
				{
					StringBuilder smallbuid=new StringBuilder(pic_uri);
					smallbuid.insert(n, "_small");
					return smallbuid.toString();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * If Base64 decoding throws, the input is returned unchanged.
	 */
	public static String getDecode64(String node_img)
	{
		String image_name="";
		try
		{
			image_name=new String(Base64.decode(node_img));
		}catch(Exception e)
		{
			log.info("decode error!");
			image_name=node_img;
		}
		
		return image_name;
	}
}
