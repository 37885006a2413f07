/*
 * Keeps two in-memory blog lists for the world and friends feeds in a lazily created instance,
 * plus static helpers that store BlogJson rows in the xUtils database. Reads from the database
 * come back newest first, ordered by blog id.
 */
package cn.weltavex.mechef.cache;

import android.content.Context;

import cn.weltavex.common.log.FuegoLog;
import cn.weltavex.mechef.webservice.up.model.base.BlogJson;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BlogCache {
	static FuegoLog log = FuegoLog.getLog(BlogCache.class);
	private static BlogCache blogCache;
	private List<BlogJson> worldBlogList = new ArrayList<BlogJson>();
	private List<BlogJson> friendsBlogList = new ArrayList<BlogJson>();

	public static BlogCache getInstance() {
		if (blogCache == null) {
			blogCache = new BlogCache();
		}
		return blogCache;
	}

	/**
	 * Removes at most the first match from each list. Stopping right after remove ends the
	 * for-each loop before its iterator takes another step, which would otherwise throw
	 * ConcurrentModificationException.
	 */
	public void DeleteBlog(int blog_id) {
		for (BlogJson l : worldBlogList) {
			if (l.getBlog_id() == blog_id) {
				worldBlogList.remove(l);
				break;
			}
		}
		for (BlogJson l : friendsBlogList) {
			if (l.getBlog_id() == blog_id) {
				friendsBlogList.remove(l);
				break;
			}
		}
	}

	/**
	 * Sorted by descending blog id, so ids 3, 9, 5 come back as 9, 5, 3. Returns null when the
	 * query fails.
	 */
	public static List<BlogJson> getBlogCacheList(Context context) {
		List<BlogJson> list = null;
		try {
			DbUtils db = DbUtils.create(context);
			list = db.findAll(BlogJson.class);
			if (list != null) {
				// newest blog first
				Collections.sort(list, new Comparator<BlogJson>() {
					@Override
					public int compare(BlogJson l, BlogJson r) {
						return r.getBlog_id() - l.getBlog_id();
					}
				});
			}
		} catch (DbException e) {
			log.error("load cache failed..", e);
			e.printStackTrace();
		}
		return list;
	}

	public static void clear(Context context) {
		try {
			DbUtils db = DbUtils.create(context);
			db.deleteAll(BlogJson.class);
		} catch (DbException e) {
			log.error("load cache failed..", e);
			e.printStackTrace();
		}
	}

	/**
	 * Saves row by row; a DbException stops the loop and leaves the rows saved before it in place.
	 */
	public static void addBlogCash(Context context, List<BlogJson> newlist) {
		try {
			DbUtils db = DbUtils.create(context);
			if (newlist != null)
				for (BlogJson l : newlist) {
					db.save(l);
				}
		} catch (DbException e) {
			log.error("save cache failed..", e);
			e.printStackTrace();
		}
	}

	/**
	 * A null list skips the delete, so the stored cache is kept rather than wiped.
	 */
	public static void RefreshData(Context context, List<BlogJson> newlist) {
		// 更新缓存
		DbUtils db = DbUtils.create(context);
		if (newlist != null)
			try {
				db.deleteAll(BlogJson.class);
				db.saveAll(newlist);
			} catch (DbException e) {
				log.error("save cache failed..", e);
				e.printStackTrace();
			}
	}

	public List<BlogJson> getWorldBlogList() {
		return worldBlogList;
	}

	public void setWorldBlogList(List<BlogJson> worldBlogList) {
		this.worldBlogList = worldBlogList;
	}

	public List<BlogJson> getFriendsBlogList() {
		return friendsBlogList;
	}

	public void setFriendsBlogList(List<BlogJson> friendsBlogList) {
		this.friendsBlogList = friendsBlogList;
	}
}
