/*
 * Lists the comments of one status whose id arrives in the STATUS_ID extra. GetDataTask loads them
 * at start and again on each pull to refresh. The task writes mListItems and hands the result to
 * the adapter, which replaces what is shown.
 */
package com.garviDor.suzhou001.ui.weibo;

import android.os.AsyncTask;
import android.os.Bundle;

import com.hualong.framework.log.Logger;
import com.hualong.framework.view.PullToRefreshListView;
import com.hualong.framework.view.PullToRefreshListView.OnRefreshListener;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.bean.Comment;

import java.util.LinkedList;
import java.util.List;

public class WeiboCommentActivity extends WeiboBackActivity {
	
	private final String TAG = getClass().getSimpleName();
	
	private PullToRefreshListView lv = null;
	private WeiboCommentAdapter adapter;
	private List<Comment> mListItems;
	
	private long status_id;
	
	
	@Override
	public void onCreate ( Bundle savedInstanceState ) {
		super.onCreate ( savedInstanceState );
		setContentView ( R.layout.weibo_cmtlist );
		setTitle ( R.string.banner_title_weibo3 );
		lv = (PullToRefreshListView) findViewById ( R.id.id_cmt_list );
		
		Bundle bundle = getIntent ().getExtras ();
		// getExtras must not be null. A missing key yields 0, which is then requested as the
		// status id.
		status_id = bundle.getLong ( "STATUS_ID" );
		
		Logger.d ( TAG, "STATUS_ID: " + status_id );
		
		lv.setOnRefreshListener ( new OnRefreshListener () {
			@Override
			public void onRefresh () {
				new GetDataTask().execute ( "" );
			}
		} );
		mListItems = new LinkedList<Comment>();
		// The task starts before the adapter exists. This works because onPostExecute runs on the
		// main thread only after onCreate has returned.
		new GetDataTask().execute ();
		adapter = new WeiboCommentAdapter ( this, mListItems );
		lv.setAdapter ( adapter );
	}
	
	private class GetDataTask extends AsyncTask<String, Void, List<Comment> > {
		
		
		@Override
		protected List<Comment> doInBackground ( String... params ) {
			try {
				if ( MyApplication.checkNetwork () ) {
					Weibo weibo = Weibo.getInstance ();
					
					Logger.d ( TAG, "STATUS_ID: " + status_id );
					// The id is sent as its decimal string. With no network, or on a
					// WeiboException, mListItems keeps its earlier value, which at first is the
					// empty list.
					mListItems = weibo.getComments ( status_id + "" );
				}
			} catch ( WeiboException e ) {
				Logger.e ( TAG, e.getMessage (), e );
			}
			
			return mListItems;
		}
		
		@Override
		protected void onPostExecute ( List<Comment> result ) {
			if ( result != null ) {
				adapter.setCmtList ( result );
				adapter.notifyDataSetChanged ();
				// The refresh header is reset only when a list came back.
				lv.onRefreshComplete ();
			}
			
			super.onPostExecute ( result );
		}
	}
}
