/*
 * Turns a list of SrMessage into follow-list rows, each showing the user's avatar, the name and a
 * button. The button label comes from the isFollower flag, which is fixed at construction. getView
 * reuses recycled row views through a ViewHolder kept as the view tag, then binds the message at
 * that position. Avatars load asynchronously through ImageCache, and the row's URL is stored as
 * the ImageView tag so that a late callback for an earlier item is dropped. Tapping the button
 * only swaps its label between the follow and cancel_follow strings.
 */
package com.garviDor.suzhou001.nsb.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.kit.StringKit;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.bean.SrMessage;
import com.garviDor.suzhou001.nsb.utils.NsbYLPrivateEncode;

import java.util.List;

/**
 * 职能:消息互动-关注列表
 */
public class InteractionAttentionAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<SrMessage> mList = null;
	/**
	 * Applies to every row: true labels each button with follow, false with cancel_follow.
	 */
	private boolean isFollower = false;
	
	
    public InteractionAttentionAdapter(Context c, List<SrMessage> list, boolean isFollower){
    	this.mContext = c;
    	this.mList = list;
    	this.isFollower = isFollower;
    }
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not asked to bind anything.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.interaction_attention_adapter, null);
			vh = new ViewHolder();
			vh.icon = (ImageView) convertView.findViewById(R.id.interaction_attention_icon);
			vh.name = (TextView) convertView.findViewById(R.id.interaction_attention_name);
			vh.attention = (Button) convertView.findViewById(R.id.interaction_attention_button);
			// Keeping the holder as the tag lets a recycled view skip the findViewById lookups on
			// later binds.
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		final ViewHolder holder = vh;
		SrMessage message = (SrMessage) getItem(position);
		final String icon_url = message.getUserIcon();
		// The tag is set and the old drawable cleared before the load starts, so a reused row
		// shows no avatar from its previous user while the new one arrives.
		holder.icon.setTag(icon_url);
		holder.icon.setImageDrawable(null);
		if (StringKit.isNotEmpty(icon_url)) {
			// ImageCache.load receives both the raw URL and its NsbYLPrivateEncode form.
			String https_url = NsbYLPrivateEncode.encode(icon_url);
			ImageCache.load(icon_url, https_url, new ImageCache.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// Example: a row bound to user A (tag urlA) is rebound to user B (tag urlB),
					// and A's image then arrives; urlA does not equal urlB, so the image is
					// discarded.
					if (imageDrawable != null && icon_url.equals(holder.icon.getTag())) {
						holder.icon.setImageDrawable(imageDrawable);
					}
				}    				
			});
		}
		vh.name.setText(message.getUserName());
		// The label is reset on each bind, so a label changed by a tap goes back to the flag's
		// value when the row is rebound.
		if(isFollower){
		    vh.attention.setText(R.string.follow);
		}else{
			vh.attention.setText(R.string.cancel_follow);
		}
		
		vh.attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any label other than follow flips to follow. Only the button text changes; no
				// list data is touched.
				if(holder.attention.getText().equals(mContext.getResources().getString(R.string.follow))){
					holder.attention.setText(R.string.cancel_follow);
				}else{
					holder.attention.setText(R.string.follow);
				}
			}
		});
		return convertView;
	}
	
	
	static class ViewHolder{
		ImageView icon;
		TextView name;
		Button attention;
	}
	
}
