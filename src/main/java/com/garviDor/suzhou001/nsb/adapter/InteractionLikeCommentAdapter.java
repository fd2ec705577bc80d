/*
 * Feeds one list view from one of two sources: liked messages (SrMessage) or comment replies
 * (SrReplyMessage), chosen by isLike. The caller sets the mode and the lists through setters.
 * getCount, getItem and getView each read isLike, so all three use the same list, and the cast in
 * getView depends on that. Both modes share one layout and ViewHolder. Like rows hide the time and
 * show the like icon, while comment rows show the time and hide the icon. Avatars load through
 * ImageCache, with the URL tag guarding against stale callbacks.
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
import com.hualong.framework.kit.StringKit;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.bean.SrMessage;
import com.garviDor.suzhou001.nsb.bean.SrReplyMessage;
import com.garviDor.suzhou001.nsb.utils.NsbYLPrivateEncode;

import java.util.List;

/**
 * 职能:消息互动-我的评论/我的赞
 */
public class InteractionLikeCommentAdapter extends BaseAdapter {
	
	/**
	 * Starts as false, so the adapter reads replyList until setLike(true) is called.
	 */
	private boolean isLike;
	private Context mContext;
	private List<SrMessage> messagelist = null;
	private List<SrReplyMessage> replyList = null;
	
    public InteractionLikeCommentAdapter(Context c){
    	this.mContext = c;
    }
    
    /**
     * The mode is read on every adapter call, so changing it switches which list the next layout
     * pass draws.
     */
    public void setLike(boolean isLike) {
		this.isLike = isLike;
	}  
    
    public void setMessagelist(List<SrMessage> messagelist) {
		this.messagelist = messagelist;
	}
    
    public void setReplyList(List<SrReplyMessage> replyList) {
		this.replyList = replyList;
	}
    
	@Override
	public int getCount() {
		// Trace: isLike true with 3 messages gives 3; isLike false with a null replyList gives 0,
		// even if messagelist has items.
		return isLike && messagelist != null ? messagelist.size() : !isLike && replyList != null ? replyList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Uses the same mode test as getCount, returning null when the list for the current mode
		// is null.
		return isLike && messagelist != null ? messagelist.get(position) : !isLike && replyList != null ? replyList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.interaction_like_comment_adapter, null);
			vh = new ViewHolder();
			vh.icon = (ImageView) convertView.findViewById(R.id.interaction_like_comment_icon);
			vh.type = (ImageView) convertView.findViewById(R.id.interaction_like_comment_type);
			vh.name = (TextView) convertView.findViewById(R.id.interaction_like_comment_name);
			vh.time = (TextView) convertView.findViewById(R.id.interaction_like_comment_time);
			vh.content = (TextView) convertView.findViewById(R.id.interaction_like_comment_content);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Each branch sets the visibility of both time and type, so a reused row never keeps the
		// state from its earlier bind.
		if (isLike) {
			final ViewHolder holder = vh;
			// This cast holds only because getItem picked messagelist under the same isLike value.
			SrMessage like = (SrMessage) getItem(position);
			final String icon_url = like.getLikedUserIcon();
			// The old avatar is cleared and the new URL tagged before loading, so the callback can
			// tell whether the row still shows this item.
			holder.icon.setImageDrawable(null);
			holder.icon.setTag(icon_url);
			if (StringKit.isNotEmpty(icon_url)) {
				String https_url = NsbYLPrivateEncode.encode(icon_url);
				ImageCache.load(icon_url, https_url, new ImageCache.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// A callback whose URL no longer matches the tag belongs to a row that has
						// since been rebound, and is ignored.
						if (imageDrawable != null && icon_url.equals(holder.icon.getTag())) {
							holder.icon.setImageDrawable(imageDrawable);
						}
					}    				
				});
			}
			
			vh.name.setText(like.getLikedUserName());
			// Like rows carry no time, so the time view is removed from the layout.
			vh.time.setVisibility(View.GONE);
			vh.content.setText(like.getContent());
			vh.type.setVisibility(View.VISIBLE);
			// The like icon is applied as the background of the type view, not as its image.
			vh.type.setBackgroundResource(R.drawable.icon_interaction_like);
		} else {
			final ViewHolder holder = vh;
			// Comment mode reads from replyList, so the item is a SrReplyMessage.
			SrReplyMessage comment = (SrReplyMessage) getItem(position);
			
			final String icon_url = comment.getUserIcon();
			holder.icon.setImageDrawable(null);
			holder.icon.setTag(icon_url);
			if (StringKit.isNotEmpty(icon_url)) {
				String https_url = NsbYLPrivateEncode.encode(icon_url);
				ImageCache.load(icon_url, https_url, new ImageCache.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if (imageDrawable != null && icon_url.equals(holder.icon.getTag())) {
							holder.icon.setImageDrawable(imageDrawable);
						}
					}    				
				});
			}
			
			vh.name.setText(comment.getUserName());
			vh.time.setVisibility(View.VISIBLE);
			vh.time.setText(comment.getShortTime());
			vh.content.setText(comment.getBody());
			// Comment rows show no type icon.
			vh.type.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	
	static class ViewHolder{
		ImageView icon;
		ImageView type;
		TextView name;
		TextView time;
		TextView content;
	}
	
}
