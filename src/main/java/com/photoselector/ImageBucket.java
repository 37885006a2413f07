/*
 * Plain holder of a bucket name, its images and a separate count.
 */
package com.photoselector;

import java.util.List;

/**
 * 媒体库Bucket.
 * 
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
