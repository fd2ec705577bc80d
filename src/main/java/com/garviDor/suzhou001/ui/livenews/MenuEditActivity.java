/*
 * Lets the user reorder live-news categories and switch each one on or off, then stores the result
 * under the key "com.garviDor.suzhou001.menu". onCreate reads the stored list or builds the
 * default eight entries, and initViews creates the adapter before it receives that list. The
 * activity and its adapter share the same mMenu list: drops reorder it in place, and checkbox
 * clicks change the flags of its Menu objects. Confirm saves the list as it stands, and reset
 * saves the defaults; both finish with RESULT_OK.
 */
package com.garviDor.suzhou001.ui.livenews;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hualong.framework.kit.FileKit;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.Menu;
import com.garviDor.suzhou001.ui.BackActivity;
import com.garviDor.suzhou001.utils.TouchInterceptor;

import java.util.ArrayList;
import java.util.List;

public class MenuEditActivity extends BackActivity {
	public static final String TAG = "MenuEditActivity";
	private TouchInterceptor mTouchInterceptor;
	private MenuAdapter mAdapter = null;
	private List<Menu> mMenu;
	private Button conmfirm;
	private Button reset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_edit_activity);
		setTitle(R.string.title_menu_edit);
		// When nothing is stored, or the stored list is empty, the default list below is used
		// instead.
		mMenu = (List<Menu>)FileKit.getObject(this, "com.garviDor.suzhou001.menu");
		if (mMenu == null || mMenu.size() == 0) {
			initMenu();
		}
		// initViews creates mAdapter, so it has to run before the adapter is given the list.
		initViews();
		if (mMenu != null) {
			mAdapter.setItemList(mMenu);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化menu
	 */
	private void initMenu() {
		// Builds the defaults in a fixed order, each with flag 1, which getView shows as a checked
		// box.
		mMenu = new ArrayList<Menu>();
		mMenu.add(new Menu(LiveNewsCategory.NEWS_LOCAL, 1));
		mMenu.add(new Menu(LiveNewsCategory.NEWS_ENTERTAINMENT, 1));
		mMenu.add(new Menu(LiveNewsCategory.NEWS_YUANQU, 1));
		mMenu.add(new Menu(LiveNewsCategory.NEWS_LIFE, 1));
		mMenu.add(new Menu(LiveNewsCategory.NEWS_TIANXIA, 1));
		mMenu.add(new Menu(LiveNewsCategory.NEWS_XUEBA, 1));
		mMenu.add(new Menu(LiveNewsCategory.NEWS_CHIHUO, 1));
		mMenu.add(new Menu(LiveNewsCategory.NEWS_QUNAER, 1));
	}

	private void initViews() {
		mTouchInterceptor = (TouchInterceptor) findViewById(R.id.menu_edit_list);
		mTouchInterceptor.setDropListener(dropListener);
		conmfirm = (Button) findViewById(R.id.menu_edit_ok);
		conmfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Saving under the key read in onCreate makes this order and these flags the
				// starting point the next time the screen opens.
				FileKit.save(MenuEditActivity.this, mMenu, "com.garviDor.suzhou001.menu");
				setResult(RESULT_OK);
				finish();
			}
		});

		reset = (Button) findViewById(R.id.menu_edit_reset);
		reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reset replaces mMenu with a fresh default list, so earlier moves and cleared
				// boxes are discarded before the save.
				initMenu();
				mAdapter.setItemList(mMenu);
				mAdapter.notifyDataSetChanged();
				FileKit.save(MenuEditActivity.this, mMenu, "com.garviDor.suzhou001.menu");
				setResult(RESULT_OK);
				finish();
			}
		});

		mAdapter = new MenuAdapter(this);
		mTouchInterceptor.setAdapter(mAdapter);
	}

	private TouchInterceptor.DropListener dropListener = new TouchInterceptor.DropListener() {
		// Moves the dragged entry. For example, from 0 to 2 in [A,B,C,D] first removes A to give
		// [B,C,D], then inserts it at 2 to give [B,C,A,D].
		public void drop(int from, int to) {
			if (from == to)
				return;
			Menu item = mMenu.remove(from);
			mMenu.add(to, item);
			mAdapter.setItemList(mMenu);
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Shows each Menu as a title with a checkbox; it reads the list it is given and never copies
	 * it.
	 */
	static class MenuAdapter extends BaseAdapter {

		public MenuAdapter(Context context) {
			mContext = context;
		}
		private Context mContext;
		private List<Menu> mItemList;

		public void setItemList(List<Menu> itemList) {
			this.mItemList = itemList;
		}

		@Override
		public int getCount() {
			return mItemList != null ? mItemList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mItemList != null ? mItemList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row position is the id, so ids follow the current order rather than the
			// category.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;

			// Rows are reused; a new row caches its two child views in a ViewHolder tag so later
			// binds skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.menu_edit_item, null);
				vh = new ViewHolder();
				vh.text = (TextView) convertView.findViewById(R.id.menu_edit_text);
				vh.handle = (CheckBox) convertView.findViewById(R.id.menu_edit_check);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			final Menu item = (Menu) getItem(position);
			if (item != null) {
				vh.text.setText(item.getLiveNewsCategory().getTitle());
			}
			
			if(item.getFlag() == 1) {
				vh.handle.setChecked(true);
			} else {
				vh.handle.setChecked(false);
			}
			// The listener is reset on every bind, so a reused row writes to the Menu now at its
			// position. Flags change at once in the shared list, but they reach storage only
			// through confirm.
			vh.handle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean checked = ((CheckBox)v).isChecked();
					if(checked) {
						item.setFlag(1);
					} else {
						item.setFlag(0);
					}
				}
			});

			return convertView;
		}

		static class ViewHolder {
			CheckBox handle;
			TextView text;
		}
	}

}
