/*
 * Builds comment-list rows from SrReplyMessage items, showing the avatar, the user name, the short
 * time and the body. The reply view is always hidden. The list is supplied through setmReplyList,
 * and a null list yields no rows. Avatars load through ImageCache with both the raw and the
 * encoded URL. The URL is stored as the ImageView tag so a finished load only fills the row it was
 * started for.
 */
package com.garviDor.suzhou001.nsb.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.bean.SrReplyMessage;
import com.garviDor.suzhou001.nsb.utils.NsbYLPrivateEncode;

import java.util.List;

/**
 * 职能:消息评论列表适配器
 */
public class ReplyListAdapter extends BaseAdapter {
	public static final String TAG = ReplyListAdapter.class.getSimpleName();
	
	private Context mContext;
	private List<SrReplyMessage> mReplyList = null;

	public void setmReplyList(List<SrReplyMessage> mReplyList) {
		this.mReplyList = mReplyList;
	}

	public ReplyListAdapter(Context c) {
		this.mContext = c;

	}

	@Override
	public int getCount() {

		// A null list gives zero rows.
		return this.mReplyList != null ? this.mReplyList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.mReplyList != null ? this.mReplyList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.comment_list_adapter, null);
			vh = new ViewHolder();
			vh.icon = (ImageView) convertView.findViewById(R.id.comment_icon);
			vh.name = (TextView) convertView.findViewById(R.id.comment_name);
			vh.time = (TextView) convertView.findViewById(R.id.comment_time);
			vh.reply = (TextView) convertView.findViewById(R.id.comment_reply);

			vh.content = (TextView) convertView
					.findViewById(R.id.comment_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		SrReplyMessage data=(SrReplyMessage) getItem(position);
		
		final String url = data.getUserIcon();
		// ImageCache.load receives both this encoded form and the raw URL.
		String eurl = NsbYLPrivateEncode.encode(url);
		final ViewHolder holder = vh;
		// The previous avatar is cleared and the new URL tagged before the load, so a reused row
		// does not show the prior user's picture.
		holder.icon.setImageDrawable(null);
		holder.icon.setTag(url);
		ImageCache.load(url, eurl, new ImageCache.ImageCallback() {
			
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// This compares references. The tag is the same String object stored for this
				// bind, so the check passes only while no later bind has stored another object.
				if(imageDrawable!=null && url == holder.icon.getTag())
				holder.icon.setImageDrawable(imageDrawable);			
				
			}
		});
		// This adapter never shows the reply view.
		vh.reply.setVisibility(View.GONE);
		vh.time.setText(data.getShortTime());
		vh.name.setText(data.getUserName());
		vh.content.setText(data.getBody());
		

		return convertView;
	}
	
	
	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView time;
		TextView reply;
		TextView content;
	}

}
