/*
 * Shows one client's fashion articles as swipeable pages, using the client id received in the "ID"
 * extra. GetFashionTask fills mFashionList off the main thread, then hands it to FashionAdapter
 * and refreshes the pager. Each page displays the article text and loads its photo through
 * ImageCache, with a spinner shown until the image arrives. Tapping the photo fades the text panel
 * out or back in. The two fade animations are shared by all pages.
 */
package com.garviDor.suzhou001.ui.fashion;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.FashionItem;
import com.garviDor.suzhou001.data.FashionServiceCenter;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.List;

public class FashionContentActivity extends Activity{
	public static final String TAG=FashionContentActivity.class.getSimpleName();
	
	private List<FashionItem> mFashionList = null;
	private ViewPager vp;
	private FashionAdapter adapter;
	private RelativeLayout progress;
	private AlphaAnimation fadeInAnim;
	private AlphaAnimation fadeOutAnim;
	private String clientId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fashion_content);
		
		initViews();
		initAnims();
		
		clientId = getIntent().getStringExtra("ID");
		if(MyApplication.getInstance().isNetworkAvailable()){// 判断手机是否有上网
			new GetFashionTask().execute();
		}else{
			MyToast.show(getString(R.string.message_no_network));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Retries the load when no list is held, for example when the network was down during
		// onCreate or an earlier fetch failed.
		if(mFashionList==null) new GetFashionTask().execute();
	}

	private void initViews() {
		vp = (ViewPager)findViewById(R.id.id_fashion_viewpager);
		vp.setOnPageChangeListener(pageChange);
		
		adapter = new FashionAdapter();
		vp.setAdapter(adapter);
		
		progress = (RelativeLayout)findViewById(R.id.id_fashion_progress_content);
		progress.setVisibility(View.GONE);
	}
	
	private void initAnims() {
		fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnim.setInterpolator(this, android.R.anim.accelerate_interpolator);
        fadeInAnim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnim.setInterpolator(this, android.R.anim.accelerate_interpolator);
        fadeOutAnim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
	}
	
    private ViewPager.OnPageChangeListener pageChange = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageSelected(int position) {
			// A toast is shown only on the first and last page, giving the 1-based position and
			// the total. With 5 items, positions 0 and 4 show 1 and 5 of 5. A single item triggers
			// it at position 0.
			if(position==0||position==mFashionList.size()-1){
				MyToast.show("第"+(position+1)+"张（共"+mFashionList.size()+"张）");
			}
		}
	};

	private class FashionAdapter extends PagerAdapter {
		/**
		 * This field shadows the activity's list. It stays null until setDataset is called, so the
		 * pager shows no pages before the first successful load.
		 */
		private List<FashionItem> mFashionList = null;

		public void setDataset(List<FashionItem> fashionList) {
			mFashionList = fashionList;
		}

		@Override
		public int getCount() {
			return mFashionList!=null?mFashionList.size():0;
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			// Identity comparison is enough because instantiateItem returns the page view itself
			// as its key object.
			return v == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The pager is the container here, so this undoes the addView done in instantiateItem.
			vp.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Logger.d(TAG, "instantiateItem, Client: "+clientId+" Item: "+position);
			final FashionItem item = mFashionList.get(position);
			
			View fashionView = LayoutInflater.from(FashionContentActivity.this).inflate(R.layout.fashion_item, null);
			
			final ImageView ivPhoto = (ImageView)fashionView.findViewById(R.id.id_fashion_photo);
			final RelativeLayout progressPhoto = (RelativeLayout)fashionView.findViewById(R.id.id_fashion_progress_photo);
			final View infoContainer = fashionView.findViewById(R.id.id_fashion_info_container);
			ivPhoto.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(infoContainer.getVisibility()==View.VISIBLE){
						// The fade-out is started before hiding the panel. The fade-in below makes
						// the panel visible first so that it can be seen animating. Any other
						// visibility state is left unchanged.
						infoContainer.startAnimation(fadeOutAnim);
						infoContainer.setVisibility(View.GONE);
					}else if(infoContainer.getVisibility()==View.GONE){
						infoContainer.setVisibility(View.VISIBLE);
						infoContainer.startAnimation(fadeInAnim);
					}
				}
			});
			
			TextView tvInfo = (TextView)fashionView.findViewById(R.id.id_fashion_info_text);
			// Lets long article text scroll inside its TextView instead of being cut off.
			tvInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
			tvInfo.setText(item.getContent());
			
			progressPhoto.setVisibility(View.VISIBLE);
			vp.addView(fashionView);
			
			final String imageUrl = item.getImage();
    		String encodeUrl = YLPrivateEncode.encode(imageUrl);
			// Both the raw URL and its YLPrivateEncode form are passed in. The callback clears
			// this page's spinner and sets the photo.
			ImageCache.load(imageUrl, encodeUrl, new ImageCache.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					progressPhoto.setVisibility(View.GONE);
					
					ivPhoto.setImageDrawable(imageDrawable);
				}
			});
			
			return fashionView;
		}
	}

	private class GetFashionTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The spinner is hidden whether or not the load succeeded. On failure the adapter
			// keeps its previous dataset.
			progress.setVisibility(View.GONE);
			if(mFashionList!=null){
				adapter.setDataset(mFashionList);
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			getXML();
			return null;
		}
		
		private int getXML(){
			try {
				// This runs on the background thread and writes the activity's field directly.
				// onPostExecute reads the field afterwards on the main thread. If an exception is
				// thrown, the field is left at its previous value.
				mFashionList = FashionServiceCenter.getClientArticle(clientId);
			} catch(Exception e) {
				Logger.d(TAG, "getClientArticle failed, Client: "+clientId+" "+e);
				return -1;
			}
			
			if(mFashionList!=null){
				return 0;
			}else{
				return -1;
			}
		}
	}
}
