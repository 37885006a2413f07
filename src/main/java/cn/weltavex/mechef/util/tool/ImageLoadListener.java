/*
 * Receives the final local path of each image that LocalImageLoader produces.
 */
package cn.weltavex.mechef.util.tool;

public interface ImageLoadListener
{
		public void onImageLoadFinish(String imagepath);
}
