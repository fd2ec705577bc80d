/*
 * Shows a pull-to-refresh timeline of Weibo statuses fetched for one fixed id once a session
 * exists, and sends taps and long presses on to the detail screen, the writer, retweet, comment or
 * favorite calls. onCreate builds the views, then either starts GetDataTask or opens the login
 * page. onResume checks SessionStore again and switches between the login panel and the list. Both
 * item listeners index into statusList, which GetDataTask fills and the favorite toggle updates,
 * so items can only be used after a fetch has delivered a list.
 */
package com.garviDor.suzhou001.ui.weibo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.hualong.framework.view.PullToRefreshListView;
import com.hualong.framework.view.PullToRefreshListView.OnRefreshListener;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.utils.SessionStore;
import com.weibo.net.Weibo;
import com.weibo.net.bean.Status;

import java.util.List;

public class WeiboActivity extends WeiboBaseActivity {
	
	private final String TAG = getClass().getSimpleName();
	
	private PullToRefreshListView lv = null;
	private WeiboTimelineAdapter adapter = null;
	private String[] usernames = null;
	private String[] uids = null;
	
	private int currentIndex = 0;
	
	private RelativeLayout blankLayout = null;
	private RelativeLayout loginLayout = null;
	private ImageButton login = null;
	private RelativeLayout ibWrite = null;
	
	/**
	 * Last list handed to the adapter. It stays null until a fetch delivers a list, and onResume
	 * starts a fetch whenever it is still null.
	 */
	private List<Status> statusList = null;
	
	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate ( savedInstanceState );
		setContentView ( R.layout.weibo_timeline );
		initViews ();
		authorization ();
	}
	
	public void authorization () {
		// With a stored session the timeline is fetched at once; otherwise the login page from
		// WeiboBase.toLoginPage opens, not the single sign-on flow behind authorize().
		if ( SessionStore.hasAccess ( this ) ) {
			new GetDataTask().execute ();
		} else {
			WeiboBase.toLoginPage ( this );
		}
	}
	
	@Override
	protected void onResume () {
		super.onResume ();
		
		// Runs on every return to the screen, such as back from the login page, so a session
		// gained in the meantime shows the list and fetches it if nothing is loaded yet.
		if ( SessionStore.hasAccess ( this ) ) {
			
			if ( statusList == null ) {
				new GetDataTask().execute ();
			}
			
			loginLayout.setVisibility ( View.GONE );
			lv.setVisibility ( View.VISIBLE );
		} else {
			// Without a session the loading placeholder and the list are both hidden, so only the
			// login panel remains. The click listener is set again on each resume and replaces the
			// earlier one.
			blankLayout.setVisibility ( View.GONE );
			
			loginLayout.setVisibility ( View.VISIBLE );
			login.setOnClickListener ( new OnClickListener () {
	
				@Override
				public void onClick ( View v ) {
					WeiboBase.toLoginPage ( WeiboActivity.this );
				}
	
			} );
			lv.setVisibility ( View.GONE );
		}
		
	}
	
	/**
	 * Must run after setContentView and before authorization or onResume, because those touch lv,
	 * loginLayout and blankLayout.
	 */
	private void initViews () {
		usernames = getResources ().getStringArray ( R.array.weibo_list );
		uids = getResources ().getStringArray ( R.array.weibo_uid_list );
		
		loginLayout = (RelativeLayout) findViewById ( R.id.need_login_layout );
		login = (ImageButton) findViewById ( R.id.weibo_login );
		ibWrite = (RelativeLayout) findViewById ( R.id.write_weibo_btn );
		ibWrite.setOnClickListener ( new OnClickListener () {
			@Override
			public void onClick ( View v ) {
				Intent intent = new Intent ( WeiboActivity.this, WeiboWriteActivity.class );
				WeiboActivity.this.startActivity ( intent );
			}
		} );
		blankLayout = (RelativeLayout) findViewById ( R.id.progressLayout_rank );
		
		
		lv = (PullToRefreshListView) findViewById ( R.id.id_timeline_list );
		lv.setOnRefreshListener ( new OnRefreshListener () {
			@Override
			public void onRefresh () {
				new GetDataTask().execute ();
			}
		} );
		// The adapter starts empty and gets its data only from GetDataTask.onPostExecute.
		adapter = new WeiboTimelineAdapter ( this );
		lv.setAdapter ( adapter );
		
		lv.setOnItemLongClickListener ( OnItemLongClick );
		lv.setOnItemClickListener ( onitemclick );
	}
	
	OnItemClickListener onitemclick = new OnItemClickListener () {
		@Override
		public void onItemClick ( AdapterView<?> parent, View view, int position, long id ) {
			try {
				Logger.d( TAG, "INDEX: " + position );
				
				// List positions run one ahead of statusList indices, so position 1 maps to index
				// 0. Position 0 gives -1, which get rejects with an exception that the catch below
				// only logs.
				Status status = statusList.get ( position - 1 );
				Bundle bundle = new Bundle ();
				bundle.putSerializable ( "STATUS", status );
				Intent intent = new Intent ( WeiboActivity.this, WeiboDetailActivity.class );
				intent.putExtras ( bundle );
				WeiboActivity.this.startActivity ( intent );
			} catch ( Exception e ) {
				Logger.e ( TAG, e.getMessage (), e );
			}
		}
	};
	
	OnItemLongClickListener OnItemLongClick = new OnItemLongClickListener () {
		public boolean onItemLongClick ( AdapterView<?> parent, View view, final int position, long id ) {
			// Same one-step shift as for item clicks: position 3 selects statusList index 2.
			final int index = position - 1;
			final long rid = id;
			Logger.d( TAG, "Retweet ID: " + id );
			
			final Status tempStatus = statusList.get ( index );
			
			// Which string array is shown depends on whether the status is already favorited. The
			// handler below acts on menu positions only, so both arrays must keep their entries in
			// the same order.
			int operation;
			if ( !tempStatus.isFavorited () )
				operation = R.array.operation_list_withfavorite;
			else
				operation = R.array.operation_list_nofavorite;
			
			AlertDialog.Builder builder = new AlertDialog.Builder ( WeiboActivity.this ).setItems ( operation, new DialogInterface.OnClickListener () {
				public void onClick ( DialogInterface dialog, int which ) {
					Logger.d( TAG, "You Select " + which );
					// Only positions 0, 1, 2 and 5 act; any other entry closes the dialog without
					// effect.
					switch ( which ) {
						case 0:
							WeiboBase.doRetweet ( WeiboActivity.this, tempStatus );
							break;
						case 1:
							WeiboBase.doComment ( WeiboActivity.this, tempStatus );
							break;
						case 2:
							// The network call runs on a plain thread, and its result is applied
							// through runOnUiThread because statusList and the adapter are used by
							// the UI.
							if ( SessionStore.hasAccess ( WeiboActivity.this ) ) {
								final Weibo weibo = Weibo.getInstance ();
								final boolean isFavorited = tempStatus.isFavorited ();
								// The id sent is the adapter row id from the long press, not an id
								// read from tempStatus.
								final long id = rid;
								new Thread() {
									@Override
									public void run () {
										super.run ();
										String word = null;
										Status result = null;
										try {
											// The flag captured before the thread starts picks the
											// call: a favorited status is unfavorited, otherwise
											// it is favorited.
											if ( isFavorited ) {
												result = weibo.destroyFavorite ( id );
												word = "取消收藏成功!";
											} else {
												result = weibo.createFavorite ( id );
												word = "收藏成功!";
											}
										} catch ( Exception e ) {
											Logger.e ( TAG, e.getMessage (), e );
										}
										// word stays null when the call throws, so the UI step
										// below skips both the list update and the toast.
										final String words = word;
										final Status temp = result;
										WeiboActivity.this.runOnUiThread ( new Runnable() {
											@Override
											public void run () {
												if ( words != null ) {
													// The returned status replaces the entry at the
													// captured index, so the row redraws with its new
													// favorite state.
													statusList.set ( index, temp );
													adapter.notifyDataSetChanged ();
													MyToast.show ( words );
												}
											}
										} );
									}
								}.start ();
							} else {
								// Without a session this branch uses the single sign-on flow
								// inherited from WeiboBaseActivity rather than the login page.
								authorize ();
							}
							break;
						case 5:
							// Opens the writer with the whole status and OPERATION 1, as a retweet
							// does, but with FLAG 2 instead of 1.
							Intent intent = new Intent ( WeiboActivity.this, WeiboWriteActivity.class );
							intent.putExtra ( "STATUS", tempStatus );
							intent.putExtra ( "OPERATION", 1 );
							intent.putExtra ( "FLAG", 2 );
							WeiboActivity.this.startActivity ( intent );
							break;
					}
				}
			} );
			
			builder.show ();
			// Returning true consumes the long press, so the plain item click does not also fire.
			return true;
		}
	};
	
	private class GetDataTask extends AsyncTask<Void, Void, List<Status> > {
		
		@Override
		protected void onPreExecute () {
			super.onPreExecute ();
		}
		
		@Override
		protected List<com.weibo.net.bean.Status> doInBackground ( Void... params ) {
			try {
				if ( MyApplication.checkNetwork () ) {
					Weibo weibo = Weibo.getInstance ();
					// On error or with no network, the old statusList is handed on. An earlier list
					// stays on screen, and the failure toast appears only if nothing was ever
					// loaded.
					return weibo.getTimelineBatch ( "1867085277" );
				}
			} catch ( Exception e ) {
				Logger.e ( TAG, e.getMessage (), e );
			}
			
			return statusList;
		}
		
		@Override
		protected void onPostExecute ( List<com.weibo.net.bean.Status> result ) {
			// Whatever the outcome, the placeholder goes away, the list shows and the
			// pull-to-refresh header resets, so a failed refresh does not keep spinning.
			blankLayout.setVisibility ( View.GONE );
			lv.setVisibility ( View.VISIBLE );
			lv.onRefreshComplete ();
			
			// A null result also clears statusList, so the next onResume fetches again.
			statusList = result;
			if ( statusList != null ) {
				adapter.setStatusList ( statusList );
				adapter.notifyDataSetChanged ();
			} else {
				MyToast.show ( getString ( R.string.message_timeline_fetch_failed ) );
			}
		}
	}
}
