/*
 * Loads remote images into image views through the shared ImageLoader instance, first passing each
 * URL through a host-rewriting step. displayImage calls replaceImageUrl, then hands the result to
 * the loader together with a listener that drives the view through the load lifecycle. For
 * ImageViewTouchBase views, the listener shows the shared placeholder bitmap when loading starts,
 * fails or is cancelled, and shows the loaded bitmap on success. An optional progress bar is made
 * visible at start and hidden on every outcome.
 */
package com.solvivo.Calculator.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.solvivo.Calculator.R;
import com.solvivo.Calculator.app.SolvivoApp;

/**
 * 图片加载类
 */
public class LoaderImageExpandUtil {


	/**
	 * Decoded once when the class loads, from the application's resources, so SolvivoApp.getSelf()
	 * must already return an instance before this class is first touched; every listener shares
	 * this one bitmap as the placeholder.
	 */
	private static Bitmap defaultBmp = BitmapFactory.decodeResource(SolvivoApp.getSelf().getResources(), R.drawable.image_loding);
	private static DisplayImageOptions options = null;
	private static int defaultID = -1;
	
	/**
	 * Keyed to one view; only an ImageViewTouchBase target gets bitmaps set here, and for any
	 * other view type the callbacks touch only the progress bar.
	 */
	private static class MImageLoadingListener implements ImageLoadingListener{
		private ImageView imageView=null;
		private ProgressBar progressBar=null;
		
		public MImageLoadingListener(ImageView imageView){
			this.imageView=imageView;
		}
		public MImageLoadingListener(ImageView imageView,ProgressBar progressBar){
			this.imageView=imageView;
			this.progressBar=progressBar;
		}
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// Progress bar stays null when built with the one-argument constructor, so every
			// callback checks it before use.
			if(progressBar!=null){
				progressBar.setVisibility(View.VISIBLE);
			}
			// The placeholder is set at start so the view shows the placeholder image while the
			// download runs; any exception from setting it is caught here.
			if(imageView instanceof ImageViewTouchBase){
				try{
					((ImageViewTouchBase)imageView).setImageBitmapResetBase(defaultBmp, true,false);
				}catch(Exception e){
					e.getStackTrace();
				}
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
			if(progressBar!=null){
				progressBar.setVisibility(View.GONE);
			}
			if(imageView instanceof ImageViewTouchBase){
				try{
					((ImageViewTouchBase)imageView).setImageBitmapResetBase(defaultBmp, true,false);
				}catch(Exception e){
					e.getStackTrace();
				}
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			if(progressBar!=null){
				progressBar.setVisibility(View.GONE);
			}
			// Only this callback passes true as the last argument, and it is the only one that
			// shows the downloaded bitmap rather than the placeholder.
			if(imageView instanceof ImageViewTouchBase){
				((ImageViewTouchBase)imageView).setImageBitmapResetBase(loadedImage, true, true);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if(progressBar!=null){
				progressBar.setVisibility(View.GONE);
			}
			if(imageView instanceof ImageViewTouchBase){
				((ImageViewTouchBase)imageView).setImageBitmapResetBase(defaultBmp, true,false);
			}
		}
	}
	
	
	/**
	 * Uses the single-argument listener, so no progress bar is shown for loads started here.
	 */
	public static void displayImage(String url,ImageView imageView){
		String path=replaceImageUrl(url);
		ImageLoader.getInstance().displayImage(path, imageView,new MImageLoadingListener(imageView));
	}
	
	
	
	
	
	/**
	 * Each array lists hosts that share one target host; a URL is checked against the groups in
	 * declaration order and the first host it contains decides the rewrite.
	 */
	private static final String[] img = new String[]{"img.portal.example","imgu.portal.example","imgu.imgcdn.example","imgnew.homes.example","imgn0.imgcdn.example","imgn1.imgcdn.example","imgn2.imgcdn.example","imgn3.imgcdn.example","imgn5.imgcdn.example","img-0.imgcdn.example","img-1.imgcdn.example","img-2.imgcdn.example","img-3.imgcdn.example","img-5.imgcdn.example"};
	private static final String[] imgs = new String[]{"imgs.portal.example","imgsu.portal.example","imgsu.imgcdn.example","imgsnew.homes.example","imgs0.imgcdn.example","imgs1.imgcdn.example","imgs2.imgcdn.example","imgs3.imgcdn.example","imgs5.imgcdn.example"};
	private static final String[] img1 = new String[]{"img1.portal.example","imghome1.portal.example","img1.imgcdn.example","img1u.imgcdn.example","imghome1.imgcdn.example","img1.homes.example","img1test.portal.example","img1u1.portal.example","img1-0.imgcdn.example","img1-1.imgcdn.example","img1-2.imgcdn.example","img1-3.imgcdn.example"};
	private static final String[] img1n = new String[]{"img1n.portal.example","img1nu.portal.example","img1nu.imgcdn.example","img1n.homes.example","img1n-0.imgcdn.example","img1n-1.imgcdn.example","img1n-2.imgcdn.example","img1n-3.imgcdn.example","imgworld.portal.example"};
	private static final String[] imgd = new String[]{"imgd.portal.example","imgdu.portal.example","imgdu.imgcdn.example","imgd0.imgcdn.example","imgd1.imgcdn.example","imgd2.imgcdn.example","imgd3.imgcdn.example","imgd5.imgcdn.example"};
	private static final String[] imgdn = new String[]{"imgdn.portal.example","imgdnu.portal.example","imgdnu.imgcdn.example","imgdn0.imgcdn.example","imgdn1.imgcdn.example","imgdn2.imgcdn.example","imgdn3.imgcdn.example","imgdn5.imgcdn.example"};
	// Maps known image hosts onto a single host per group; the switch below currently leaves URLs unchanged
	public static String replaceImageUrl(String url){
		if("0".equals("0")){
			return url;
		}
		// Null or empty input yields an empty string rather than null.
		if(StringUtils.isNullOrEmpty(url)){
			return "";
		}

		for(int i = 0;i<img.length;i++){
			if(url.contains(img[i])){
				return url.replace(img[i], "img.imgcdn.example");
			}
		}
		for(int i = 0;i<imgs.length;i++){
			if(url.contains(imgs[i])){
				return url.replace(imgs[i], "imgs.imgcdn.example");
			}
		}
		for(int i = 0;i<img1.length;i++){
			if(url.contains(img1[i])){
				return url.replace(img1[i], "img1.imgcdn.example");
			}
		}
		for(int i = 0;i<img1n.length;i++){
			if(url.contains(img1n[i])){
				return url.replace(img1n[i], "img1n.imgcdn.example");
			}
		}
		for(int i = 0;i<imgd.length;i++){
			if(url.contains(imgd[i])){
				return url.replace(imgd[i], "imgd.imgcdn.example");
			}
		}
		for(int i = 0;i<imgdn.length;i++){
			if(url.contains(imgdn[i])){
				return url.replace(imgdn[i], "imgdn.imgcdn.example");
			}
		}
		// A URL that contains none of the listed hosts is returned as given.
		return url;
	}
}
