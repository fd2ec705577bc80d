/*
 * Fetches the list of clients in the background, builds a horizontal strip of radio buttons from
 * it and shows the chosen client's content in a frame below. onResume starts GetClientListTask
 * whenever the network is up and no clients are held yet. The task's result fills mClientList, and
 * setupTabs turns it into buttons kept in rbList. setupTabs slides the strip in and checks the
 * first button when the slide ends. Each check goes through rgListener to switchContent, which
 * embeds a FashionContentActivity for that client's id.
 */
package com.garviDor.suzhou001.ui.fashion;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.ClientItem;
import com.garviDor.suzhou001.data.FashionServiceCenter;
import com.garviDor.suzhou001.ui.BaseActivityGroup;

import java.util.ArrayList;
import java.util.List;

public class FashionActivity extends BaseActivityGroup{
	public static final String TAG="FashionActivity";
	
	private List<RadioButton> rbList;
	private List<ClientItem> mClientList = null;
	
	private RadioGroup rg;
	private FrameLayout contentView;
	private RelativeLayout progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fashion);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// A fetch is started only while mClientList is null or empty, so returning to the screen
		// retries after a failed or empty load but never reloads a filled list.
		if(MyApplication.getInstance().isNetworkAvailable()){// 判断手机是否有上网
			if(mClientList==null||mClientList.size()==0) new GetClientListTask().execute();
		}else{
			MyToast.show(getString(R.string.message_no_network));
		}
	}

	private void initViews() {
		contentView = (FrameLayout)findViewById(R.id.id_fashion_content);
		progress = (RelativeLayout)findViewById(R.id.id_fashion_progress_client);
		progress.setVisibility(View.GONE);
		
		rg = (RadioGroup)findViewById(R.id.id_fashion_client_rg);
		rg.setOnCheckedChangeListener(rgListener);
		rg.setOrientation(RadioGroup.HORIZONTAL);
	}

	private RadioGroup.OnCheckedChangeListener rgListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(rbList!=null){
				// checkedId is used as an index into rbList; this works because setupTabs gives
				// each button the id equal to its position.
				RadioButton rb = rbList.get(checkedId);
				String id = (String) rb.getTag();
				switchContent(id);
			}
		}
	};
	
	/**
	 * Needs mClientList to be non-null. Calling it again discards the previous buttons and
	 * dividers.
	 */
	private void setupTabs(){
		rg.removeAllViews();
		rbList = new ArrayList<RadioButton>(mClientList.size());
		
		ImageView line = new ImageView(this);
		line.setBackgroundResource(R.drawable.tab_divider);
		rg.addView(line, RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
		
		for(int i=0;i<mClientList.size();i++){
	    	ClientItem client = mClientList.get(i);
	    	
	    	RadioButton rb = (RadioButton) View.inflate(this, R.layout.fashion_radio_button, null);
	    	// Makes the view id match the index in rbList, which is what rgListener depends on.
	    	rb.setId(i);
            rb.setText(client.getName());
            // The tag holds the client id that switchContent passes on as the "ID" extra.
            rb.setTag(client.getId());
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, 0);
			rb.setLayoutParams(lp);
			rg.addView(rb);
            rbList.add(rb);
            
            // A divider goes between buttons but not after the last one; a leading divider was
            // already added before the loop.
            if(i!=mClientList.size()-1){
	            ImageView line1 = new ImageView(this);
				line1.setBackgroundResource(R.drawable.tab_divider);
	    		rg.addView(line1, RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
            }
	    }
		
		// 增加一个动画
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,0.0f, Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE,0.0f);
		// RELATIVE_TO_SELF 1.0 to 0.0 moves the strip in from one full strip width to the right,
		// with no vertical movement.
		animation.setInterpolator(this,android.R.anim.decelerate_interpolator);
		animation.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The spinner stays visible until the strip has finished arriving, not just until
				// the data has arrived.
				progress.setVisibility(View.GONE);
				// Checking button 0 fires rgListener, so the first client's content loads without
				// a tap. The emptiness guard covers a fetch that returned an empty list.
				if(!rbList.isEmpty()) rg.check(0);
			}
		});
		rg.startAnimation(animation);
	}
	
    private void switchContent(String clientId){
		Intent intent = new Intent(FashionActivity.this,FashionContentActivity.class);
		intent.putExtra("ID",clientId);
		// The view that switchActivity returns for this id and intent replaces whatever the frame
		// held before.
		View view = switchActivity(clientId,intent);
		contentView.removeAllViews();
		contentView.addView(view);
    }
    
	private class GetClientListTask extends AsyncTask<Void, Void, List<ClientItem>> {
		@Override
		protected List<ClientItem> doInBackground(Void... params) {
			List<ClientItem> data = null;
			try{
				data = FashionServiceCenter.getClients();
			}catch(Exception e){
				// On failure data stays null, and onPostExecute treats that as a failed load.
				Logger.e(TAG, e.getMessage(), e);
			}
			return data;
		}
		
		@Override
	    protected void onPostExecute(List<ClientItem> result) {
	    	if(result!=null){
	    		mClientList = result;
	    		setupTabs();
	    	}else{
	        	progress.setVisibility(View.GONE);
	        	MyToast.show("获取数据失败！");
	        }
	    }
		
		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
		}
	}
}
