/*
 * Shows a flipping strip of ad images inside a container driven by the load callbacks. init adds a
 * ViewFlipper with a five-second default interval and sets real-time loading. onLoadStart picks a
 * transition, and onLoadFinish applies the list's interval, checks its display type, inflates one
 * clickable image item per ad, loads each picture asynchronously and starts flipping when there is
 * more than one. The OnLoadListener receives the flipper and whether any ad item was added at the
 * end.
 */
package com.garviDor.suzhou001.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.Random;

public class AdView extends BaseAdView {
	private final String TAG = getClass().getSimpleName();
	private final int DEFAULT_SHOW_TIME = 5000;
	
	private AdViewFlipper adFlipper;
	
	public AdView(Context context) {
		super(context);
		init();
	}
	
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// Skipped in the layout editor, so adFlipper stays null there.
		if (!isInEditMode()) {
			this.setBackgroundColor(getResources().getColor(R.color.black));
			this.setmAdLoadMode(AdLoadTask.AdLoadMode.MODE_REALTIME);
			adFlipper = new AdViewFlipper(getContext());
			this.addView(adFlipper);
			adFlipper.setPadding(0, 0, 0, 0);
			adFlipper.setFlipInterval(DEFAULT_SHOW_TIME);
		}
	}

	private void initAnimation() {
		if (getAdAnimation() == AdAnimation.ANIMATION_RANDOM) {
			// nextInt can be negative, and negative remainders reach the last branch, which
			// disables animation.
			int number = new Random().nextInt();
			if (number % 3 == 0){
				adFlipper.setInAnimation(getContext(),R.anim.push_left_in);
				adFlipper.setOutAnimation(getContext(), R.anim.push_left_out);
			} else if (number % 3 == 1){
				adFlipper.setInAnimation(getContext(),R.anim.push_up_in);
				adFlipper.setOutAnimation(getContext(), R.anim.push_up_out);
			} else {
				adFlipper.setInAnimation(null);
				adFlipper.setOutAnimation(null);
			}
				
		} else if (getAdAnimation() == AdAnimation.ANIMATION_PUSH_UP) {
			adFlipper.setInAnimation(getContext(),R.anim.push_up_in);
			adFlipper.setOutAnimation(getContext(), R.anim.push_up_out);
		} else if (getAdAnimation() == AdAnimation.ANIMATION_PUSH_LEFT) {
			adFlipper.setInAnimation(getContext(),R.anim.push_left_in);
			adFlipper.setOutAnimation(getContext(), R.anim.push_left_out);
		} else if (getAdAnimation() == AdAnimation.ANIMATION_NONE){
			adFlipper.setInAnimation(null);
			adFlipper.setOutAnimation(null);
		}
		
	}

	public AdViewFlipper getAdFlipper() {
		return adFlipper;
	}

	public void setAdFlipper(AdViewFlipper adFlipper) {
		this.adFlipper = adFlipper;
	}

	@Override
	public void onLoadStart() {
		initAnimation();
	}

	@Override
	public void onLoadFinish(AdInfo result) {
		boolean hasAd = false;
		if (result != null && result.getAdList() != null) {
			try {
				if(StringKit.isNotEmpty(result.getRefreshInterval())) {
					// Interval is given in seconds, e.g. 8 becomes 8000 ms; an unparsable value is
					// logged and the previous interval kept.
					adFlipper.setFlipInterval(Integer.parseInt(result.getRefreshInterval()) * 1000);
				}
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			
			try {
				if(getDisplayType() != null && result.getDisplayType() != null) {
					// Match by substring of the enum name, e.g. a view set to ONCE_OR_LOOP accepts
					// once and loop lists, while LOOP rejects once and reports no ads.
					if(!getDisplayType().name().contains(result.getDisplayType().toUpperCase())) {
						if(onLoadListener != null) {
							onLoadListener.onLoadComplete(adFlipper, hasAd);
						}
						return;
					}
				}
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
			
			// A repeated start replaces the ads of the load before.
			adFlipper.removeAllViews();
			int count = result.getAdList().size();
			for (int i = 0; i < count; i++) {
				final Advertisement ad = result.getAdList().get(i);
				// Each ad gets its own inflated item, so click and image callbacks capture that
				// item's views.
				final View view = LayoutInflater.from(getContext()).inflate(R.layout.ad_item, null);
				final ImageView iv = (ImageView) view.findViewById(R.id.ad_image);
				final ProgressBar mProgress = (ProgressBar) view.findViewById(R.id.ad_progress);
				
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicking reports the ad id and opens its target as Advertisement.jump
						// decides.
						if(ad != null) ad.jump(getContext());
					}
				});
				
				// 异步加载图片，提高用户体验
				String eurl = YLPrivateEncode.encode_for_ad(ad.getSmallPicture());
				ImageCache.load(ad.getSmallPicture(), eurl, new ImageCache.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// When fit-center is on, the item height follows the image's aspect ratio
						// once it arrives.
						if (isFitCenter()) {
							setHeightAutoFit(view,imageDrawable);
						}
						iv.setImageDrawable(imageDrawable);
						mProgress.setVisibility(View.GONE);
					}
				});
				
				hasAd = true;
				adFlipper.addView(view);
			}
			
			// Zero or one child must not flip; a single ad stays static.
			if(adFlipper.getChildCount() <= 1) {
				adFlipper.stopFlipping();
			} else {
				adFlipper.startFlipping();
			}
			
		} 
		
		// hasAd is true once at least one item was added, even before its image loads.
		if(onLoadListener != null) onLoadListener.onLoadComplete(adFlipper, hasAd);
	}

	private void setHeightAutoFit(View view, Drawable drawable) {
		if(view == null || drawable == null) return;
		int imgWidth = drawable.getIntrinsicWidth();
		int imgHeight = drawable.getIntrinsicHeight();
		Logger.d(TAG, String.format("Ad Image2, Width: %s , Height: %s", imgWidth, imgHeight));
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getAdHeight(imgWidth, imgHeight)));
	}

	private int getAdHeight(int width, int height) {
		final int screen_width = MyApplication.getDisplayMetrics().widthPixels;
		// Scales height to screen width, e.g. a 640x100 image on a 1080-pixel screen gives
		// round(1080*100/640) = round(168.75) = 169; needs a positive intrinsic width.
		int adheight = Math.round(screen_width * height * 1f / width);
		Logger.d(TAG, "Ad Image, " + adheight);
		return adheight;
	}

	public interface OnLoadListener {
		void onLoadComplete(ViewFlipper adFlipper, boolean hasAd);
	}

	OnLoadListener onLoadListener;

	public OnLoadListener getOnLoadListener() {
		return onLoadListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}
}
