/*
 * A ListView adapter over a comment list: getView inflates a row once and caches its three text
 * views in a ViewHolder stored as the row's tag. Recycled rows reuse those views and are filled
 * with the name, short time and text of the comment at that position.
 */
package com.garviDor.suzhou001.ui.weibo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.utils.Utils;
import com.weibo.net.bean.Comment;

import java.util.List;

/**
 * Lists the comments on a Weibo status: author, time and text.
 */
public class WeiboCommentAdapter extends BaseAdapter {

	private Context context;
	private List<Comment> cmtList;

	class ViewHolder {
		TextView nickname;
		TextView date;
		TextView content;
	}

	public WeiboCommentAdapter(Context context, List<Comment> cmtList) {
		this.context = context;
		this.cmtList = cmtList;
	}

	@Override
	public int getCount() {
		return cmtList.size();
	}

	@Override
	public Object getItem(int position) {
		return cmtList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.weibo_cmtlist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.tvItemCmtNickname);
			viewHolder.date = (TextView) convertView.findViewById(R.id.tvItemCmtDate);
			viewHolder.content = (TextView) convertView.findViewById(R.id.tvItemCmtContent);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already holds its ViewHolder, so the three lookups are skipped.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Comment comment = cmtList.get(position);
		viewHolder.nickname.setText(comment.getUser().getName());
		viewHolder.date.setText(Utils.getShortTime(comment.getCreatedAt()));
		viewHolder.content.setText(comment.getText());
		return convertView;
	}

	/**
	 * This only swaps the list; notifyDataSetChanged must be called for the list view to redraw.
	 */
	public void setCmtList(List<Comment> cmtList) {
		this.cmtList = cmtList;
	}
}
