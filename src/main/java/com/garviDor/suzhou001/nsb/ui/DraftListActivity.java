/*
 * Shows the drafts stored under the "file_draft" key as a list, or an empty-state image when there
 * are none. The list is read through FileKit in onCreate. It is read again after each deletion and
 * after PublishActivity returns RESULT_OK, and each read goes through initData, which switches the
 * visibility and rebinds the adapter. Tapping a draft opens PublishActivity with the draft and its
 * position. Long-pressing offers to delete that one draft or to remove the whole stored file.
 */
package com.garviDor.suzhou001.nsb.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hualong.framework.kit.FileKit;
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.bean.DraftsData;
import com.garviDor.suzhou001.nsb.data.DraftsDataCenter;
import com.garviDor.suzhou001.ui.BackActivity;

import java.util.List;

public class DraftListActivity extends BackActivity {
	private List<DraftsData> mDraftList;
	private DraftItemAdapter adapter;
	private ListView mListView;
	private ImageView mNoContentBg;
	private LinearLayout mListMain;
	/**
	 * Request code checked in onActivityResult; the tap handler passes the literal 0, which equals
	 * it.
	 */
	private static final int REQUEST_CODE = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draft_list);
		setTitle(R.string.more_draft_box);
		// The stored object is cast to a list without a check; a null result is treated by
		// initData as the empty state.
		mDraftList = (List<DraftsData>) FileKit
				.getObject(this, "file_draft");
		initViews();
		initData();
	}

	private void initViews() {
		mListView = (ListView) findViewById(R.id.draft_list);
		mListMain = (LinearLayout) findViewById(R.id.draft_list_main);
		mNoContentBg = (ImageView) findViewById(R.id.no_item_bg);
		// The adapter is created here but attached to the ListView only in initData, once there is
		// at least one draft.
		adapter = new DraftItemAdapter(this);
		mListView.setOnItemClickListener(onItemClick);
		mListView.setOnItemLongClickListener(OnItemLongClick);
	}

	/**
	 * Chooses between the list and the empty image from mDraftList. Null or size 0 hides the list
	 * container and shows the image. Otherwise the adapter gets the current list and is set on the
	 * ListView again, so each reread refreshes the rows.
	 */
	private void initData() {
		if (mDraftList == null || mDraftList.size() == 0) {
			mListMain.setVisibility(View.GONE);
			mNoContentBg.setVisibility(View.VISIBLE);
		} else {
			mListMain.setVisibility(View.VISIBLE);
			mNoContentBg.setVisibility(View.GONE);
			adapter.setDraftList(mDraftList);
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	OnItemClickListener onItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The item comes from the adapter's getItem, so position is the draft's index in
			// mDraftList.
			DraftsData item = (DraftsData) parent.getItemAtPosition(position);
			if (item != null) {
				Intent intent = new Intent(DraftListActivity.this,
						PublishActivity.class);
				// The position goes along with the draft as its index in the stored list; putExtra
				// only accepts the draft if DraftsData is Serializable or Parcelable.
				intent.putExtra("draft_position", position);
				intent.putExtra("draft_item", item);
				startActivityForResult(intent, 0);
			}

		}
	};
	
	OnItemLongClickListener OnItemLongClick = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Copied into a final local because the dialog listener runs later and needs the
			// pressed index.
			final int pos = position;
			new AlertDialog.Builder(DraftListActivity.this).setItems(R.array.dialog_delete_draft, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					// Choice 0 removes only the pressed draft through DraftsDataCenter, then
					// rereads the file so the list matches what is stored.
					case 0:
						DraftsDataCenter.removeDraft(DraftListActivity.this, pos);
						mDraftList = (List<DraftsData>) FileKit.getObject(DraftListActivity.this, "file_draft");
						initData();
						break;
					// Choice 1 deletes the whole stored draft file; the reread then gets whatever
					// FileKit returns for the missing key, and initData shows the empty state if
					// that is null or empty.
					case 1:
						FileKit.remove(DraftListActivity.this, "file_draft");
						mDraftList = (List<DraftsData>) FileKit.getObject(DraftListActivity.this, "file_draft");
						initData();
						break;
					}

				}
			}).show();
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	};

	/**
	 * Binds each draft to a row showing its content and saved time; setDraftList keeps the
	 * activity's list reference rather than a copy.
	 */
	private class DraftItemAdapter extends BaseAdapter {
		private List<DraftsData> draftList;
		private Context mContext;
		private ListView mListView;

		public DraftItemAdapter(Context context) {
			mContext = context;
		}

		public void setDraftList(List<DraftsData> draftList) {
			this.draftList = draftList;
		}

		@Override
		public int getCount() {
			return draftList != null ? draftList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return draftList != null ? draftList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, so ids shift when a draft is deleted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewCache;
			DraftsData draft = draftList.get(position);
			// Inflates the row and caches both text views only for a new row; recycled rows reuse
			// the holder kept in their tag.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.draft_list_item,
						null);
				viewCache = new ViewHolder();
				viewCache.text1 = (TextView) convertView
						.findViewById(R.id.draft_content);
				viewCache.text2 = (TextView) convertView
						.findViewById(R.id.draft_time);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewHolder) convertView.getTag();
			}
			if (draft != null) {
				viewCache.text1.setText(draft.getContent());
				viewCache.text2.setText(draft.getSavedTime());
			}
			return convertView;
		}

		class ViewHolder {
			TextView text1;
			TextView text2;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.i(TAG, "MainActivity onActivityResult");
		// Reloads only when the editor returned RESULT_OK for this request code; a canceled edit
		// leaves the list unchanged.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			mDraftList = (List<DraftsData>) FileKit
					.getObject(this, "file_draft");
			initData();
		}

	}
}
