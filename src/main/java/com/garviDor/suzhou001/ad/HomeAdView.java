/*
 * Shows an ad carousel. When a load finishes, onLoadFinish picks a Fade or Push animation, checks
 * the ad's display type against this view's, and stacks one hidden ImageView per ad, tagged with
 * its index. A background AdRunner then walks the list on a timer and posts messages to mHandler.
 * On the view's thread, mHandler fires the listener's onStart and onEnd and reveals the views one
 * by one. Later views sit above earlier ones in the FrameLayout, so each reveal covers the one
 * before.
 */
package com.garviDor.suzhou001.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

public class HomeAdView extends BaseAdView {
	
	private Animation mAnimation;
	
	private final String TAG = getClass().getSimpleName();
	
	OnHomeLoadListener onHomeLoadListener;
	
	
	public HomeAdView(Context context) {
		super(context);
		init();
	}

	public HomeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public HomeAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		setBackgroundColor(getResources().getColor(android.R.color.black));
	}

	
	/**
	 * Built without a Looper, so it is tied to the thread that creates the view; AdRunner posts
	 * here so that view changes run on that thread. The codes are 0 for onStart, 1 for onEnd, 2 to
	 * show the first ad, and 3 to show the ad tagged arg1 with the animation.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(onHomeLoadListener != null){
					onHomeLoadListener.onStart();
				}
				break;
				
			case 1:
				if(onHomeLoadListener != null){
					onHomeLoadListener.onEnd();
				}
				break;
				
			case 2:
				// Tags are boxed Integers and findViewWithTag matches with equals, so the int 0
				// finds the view tagged 0.
				View view = findViewWithTag(0);
				view.setVisibility(View.VISIBLE);
				break;

			case 3:
				int tag = msg.arg1;
				View iv = findViewWithTag(tag);
				// A rotation still running from a load that a repeated start replaced can name
				// a tag that the new load has not.
				if (iv != null) {
					iv.setVisibility(View.VISIBLE);
					iv.startAnimation(mAnimation);
				}
				break;
			}
		}
	};
	
	@Override
	public void onLoadStart() {}

	@Override
	public void onLoadFinish(AdInfo result) {
		if(result != null){
			//初始化动画
			if (result.getRefreshType() != null) {
				String refreshType = result.getRefreshType();
				if (refreshType.equalsIgnoreCase("Fade")) {
					mAnimation = new AlphaAnimation(0.0f, 1.0f);
				} else if (refreshType.equalsIgnoreCase("Push")) {
					mAnimation = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_SELF, 1.0f,
							Animation.RELATIVE_TO_SELF, 0.0f);
				} else if (refreshType.equalsIgnoreCase("MoveIn")) {
				} else if (refreshType.equalsIgnoreCase("Reveal")) {
				}
			}
			if (result.getRefreshInterval() != null && mAnimation != null) {
				// The interval is in seconds, e.g. "5" gives a 5000 ms animation.
				mAnimation.setDuration(Integer.parseInt(result.getRefreshInterval()) * 1000);
			}
			
			try {

				// The check is skipped when either side has no display type. Otherwise the
				// upper-cased server value must appear in this view's constant name, e.g. "top"
				// needs "TOP" in it; if it does not, nothing is shown and no listener call is
				// made.
				if (getDisplayType() != null && result.getDisplayType() != null ) {
					if(!getDisplayType().name().contains(result.getDisplayType().toUpperCase())){
						return;
					}
				}
			} catch (Exception e) {
				Logger.e(TAG, "" , e);
			}
			
			//广告列表不为空，加载广告图片
			if(result.getAdList() != null){
				// A repeated start replaces the views of the load before, whose tags these reuse.
				removeAllViews();
				int count = result.getAdList().size();
				for(int i = 0; i < count; i++){
					Advertisement adv = (Advertisement) result.getAdList().get(i);
					final ImageView view  = new ImageView(getContext());
					String eurl = YLPrivateEncode.encode_for_ad(adv.getSmallPicture());
					ImageCache.load(adv.getSmallPicture(), eurl, new ImageCache.ImageCallback() {
		                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		                    view.setImageDrawable(imageDrawable);
		                }
		                
		            });
					view.setVisibility(View.INVISIBLE);
					view.setTag(i);
					addView(view);
				}
			}
			
			// AdRunner gets the whole result. Nothing keeps this thread, so stop, which cancels
			// only the load task, does not end its timing.
			Thread t = new Thread(new AdRunner(result));
			t.start();
		} else {
			// A null result ends at once, with no onStart before it.
			if(onHomeLoadListener != null){
				onHomeLoadListener.onEnd();
			}
		}

	}

	public OnHomeLoadListener getOnHomeLoadListener() {
		return onHomeLoadListener;
	}
	
	public void setOnHomeLoadListener(OnHomeLoadListener onHomeLoadListener) {
		this.onHomeLoadListener = onHomeLoadListener;
	}
	
	public interface OnHomeLoadListener{
		public void onStart();
		public void onEnd();
	}

	class AdRunner implements Runnable{
		AdInfo mInfo;
		
		public AdRunner(AdInfo adInfo){
			this.mInfo = adInfo;
		}
		
		@Override
		public void run() {
			try {
				if(mInfo != null && mInfo.getAdList() != null){
					mHandler.sendEmptyMessage(0);
					int count = mInfo.getAdList().size();
					if(count >= 1){
						// With three ads and interval "5", tag 0 shows now and tag 1 at once;
						// after 5 s plus 2 s tag 2 shows, and after another 5 s onEnd fires, about
						// 12 s in all. A single ad skips the loop and ends straight away.
						mHandler.sendEmptyMessage(2);
						for(int i = 1; i < count; i++){
							// 如果只有一条广告，则不进行轮播
							Message msg = mHandler.obtainMessage();
							msg.what = 3;
							msg.arg1 = i;
							mHandler.sendMessage(msg);
							try {
								Thread.sleep(Integer.parseInt(mInfo.getRefreshInterval()) * 1000);
								if(i != count - 1){
									Thread.sleep(2000);
								}
							} catch (NumberFormatException e) {
								Logger.e(TAG, "", e);
							} catch (InterruptedException e) {
								Logger.e(TAG, "", e);
							}
						}
					}
				}
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			mHandler.sendEmptyMessage(1);
		}
	}
}
