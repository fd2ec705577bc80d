/*
 * Shows the articles of one topic, chosen by an int id passed in the intent. GetTopicArticlesTask
 * loads the topic in the background, fills the list adapter, and loads the topic picture into a
 * header sized to the screen width. A pull to refresh runs the same task again. Tapping an article
 * records it as read, redraws the list, and opens the article viewer at that article.
 */
package com.garviDor.suzhou001.ui.livenews;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.hualong.framework.view.PullToRefreshListView;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.NewsTopic;
import com.garviDor.suzhou001.data.LiveNewsServiceCenter;
import com.garviDor.suzhou001.ui.ArticleActivity;
import com.garviDor.suzhou001.ui.BackActivity;
import com.garviDor.suzhou001.utils.ImageUtil;
import com.garviDor.suzhou001.utils.YLPrivateEncode;
import com.garviDor.suzhou001.xml.XmlParseException;

public class TopicActivity extends BackActivity{
	public static final String TAG = "TopicActivity";
	private NewsTopic mTopic;
	private LiveNewsListAdapter mAdapter;
	private PullToRefreshListView mListView;
	private ImageView mIvPicture;
	private View mProgress;
	private int mTopicId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_activity);
		// 0 is the value when the extra is absent; it skips the fetch, and the list stays
		// invisible.
		mTopicId = this.getIntent().getIntExtra("EXTRA_TOPIC_ID", 0);
		initViews();
		if(mTopicId != 0){
			new GetTopicArticlesTask().execute();
		}
	}
	
	private void initViews(){
		setTitle(R.string.title_topic);
		mListView = (PullToRefreshListView) findViewById(R.id.topic_listview);
		// The list stays hidden until the first result reaches onPostExecute, while the progress
		// view is shown instead.
		mListView.setVisibility(View.INVISIBLE);
		mListView.setOnItemClickListener(onItemClick);
		mAdapter = new LiveNewsListAdapter(this);
		View header = View.inflate(this, R.layout.topic_head, null);
		mIvPicture = (ImageView) header.findViewById(R.id.topic_picture);
		// Passing false makes the header unclickable, but it still counts in getHeaderViewsCount,
		// which the click handler subtracts.
		mListView.addHeaderView(header, null, false);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetTopicArticlesTask().execute();
			}
		});
		mListView.setAdapter(mAdapter);
		mProgress = findViewById(R.id.topic_progress);
	}
	
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(mTopic != null){
				// Click positions include the header rows. With one header row, a tap on the first
				// article gives position 1, so pos is 0.
				int pos = position - mListView.getHeaderViewsCount();
				IsReadDataCenter.saveReadIds(TopicActivity.this, mTopic.getArticles().get(pos).getId());
				// The list is set again and redrawn so the newly read row can show its changed
				// state.
				mAdapter.setArticleList(mTopic.getArticles());
				mAdapter.notifyDataSetChanged();
				ArticleActivity.viewNews(TopicActivity.this, mTopic.getArticles(), pos, null, getString(R.string.title_topic));
			}
		}
	};
	
	class GetTopicArticlesTask extends AsyncTask<Void, Void, NewsTopic>{
		
		@Override
		protected NewsTopic doInBackground(Void... params) {
			// A parse error is logged and null is returned, which onPostExecute reports with a
			// toast.
			NewsTopic topic = null;
			try {
				topic = LiveNewsServiceCenter.getTopicArticles(mTopicId);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return topic;
		}
		
		@Override
		protected void onPreExecute(){
			mProgress.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onPostExecute(NewsTopic result){
			mProgress.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			// The refresh is ended whether or not the fetch worked, so the pull header always
			// resets.
			mListView.onRefreshComplete();
			if(result != null){
				mTopic = result;
				mAdapter.setArticleList(mTopic.getArticles());
				mAdapter.notifyDataSetChanged();
				if(mTopic.getPicture() != null){
					String url = mTopic.getPicture();
					String eurl = YLPrivateEncode.encode(url);
					ImageCache.load(url, eurl, new ImageCache.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							if (imageDrawable != null) {
								try {
									Bitmap bmp = ImageUtil.drawableToBitmap(imageDrawable);
									if(bmp != null && bmp.getWidth() != 0){
										int with = getResources().getDisplayMetrics().widthPixels;
										// Scales the height to keep the aspect ratio. For example,
										// a 400x200 bitmap on a 1080-pixel-wide screen gives
										// 200*1080/400 = 540. The width check above prevents
										// division by zero.
										int height = bmp.getHeight() * with / bmp.getWidth();
										mIvPicture.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
										mIvPicture.setImageDrawable(imageDrawable);
									}
								} catch (Exception e) {
									Logger.e(TAG, "", e);
								}
							}
						}
					});
				}else{
					// With no picture, the header image is hidden instead of leaving an empty
					// space.
					mIvPicture.setVisibility(View.GONE);
				}
			}else{
				MyToast.show("获取专题内容失败！");
			}
		}
	}

}
