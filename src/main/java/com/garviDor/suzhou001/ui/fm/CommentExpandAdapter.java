/*
 * Feeds an ExpandableListView with comments grouped by day: each key of the TreeMap is a group,
 * and its list holds that group's children. Group positions follow the map's own key order, which
 * getGroup finds by walking the key set; getChild and getChildrenCount then use that key to look
 * up the day's list. Group rows show the day through Utils.getWeekDateStr, and child rows reuse
 * comment_item and always show the article-title line. The map is read live at each call, so
 * callers must call notifyDataSetChanged after changing it; a null map yields no groups.
 */
package com.garviDor.suzhou001.ui.fm;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hualong.framework.kit.StringKit;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.NewsComment;
import com.garviDor.suzhou001.utils.Utils;

import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class CommentExpandAdapter extends	BaseExpandableListAdapter {

	public final String	TAG			= this.getClass().getSimpleName();
	private Context		context		= null;
	/**
	 * setMap stores the caller's reference, so later puts and clears by the caller are seen here
	 * directly.
	 */
	private TreeMap<String, List<NewsComment>>	mCommentMap = null;

	public CommentExpandAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setMap(TreeMap<String, List<NewsComment>> map) {
		mCommentMap = map;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String day = (String) getGroup(groupPosition);
		if (day != null) {
			// getGroup returns null when the map is null, so this lookup is reached only with a
			// map set.
			List<NewsComment> lstcs = mCommentMap.get(day);
			if (lstcs != null)
				return lstcs.get(childPosition);
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are all 0 and hasStableIds is false, so the list cannot use ids to track child
		// rows across data changes.
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder vh;
		// A recycled view without a holder tag is inflated anew instead of being cast, since a
		// missing tag means no child holder is available.
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater.inflate(R.layout.comment_item, null);
			vh = new ChildViewHolder();

			vh.nickname = (TextView) convertView.findViewById(R.id.comment_nickname);
			vh.time = (TextView) convertView.findViewById(R.id.comment_time);
			vh.content = (TextView) convertView.findViewById(R.id.comment_content);
			
			vh.source = (TextView) convertView.findViewById(R.id.id_comment_source);
			

			vh.likes = (TextView) convertView.findViewById(R.id.comment_likecount);
			
			convertView.setTag(vh);
		} else {
			vh = (ChildViewHolder) convertView.getTag();
		}
		NewsComment comm = (NewsComment) getChild(groupPosition, childPosition);

		vh.nickname.setText(comm.getNickName());
		vh.time.setText(Utils.getShortTime(comm.getTime()));
		vh.content.setText(comm.getContent());
		
		// The "deleted" text stays unless the article exists with a non-empty title. The result
		// goes through Html.fromHtml, so markup in the formatted string is rendered rather than
		// shown.
		String srcText = context.getString(R.string.comment_source_deleted);
		NewsArticle art = comm.getArticle();
		if ( art != null && !StringKit.isEmpty(art.getTitle()) ) {
			srcText = String.format(context.getString(R.string.comment_source), art.getTitle());
		}
		if ( srcText != null )
			vh.source.setText(Html.fromHtml(srcText));
		
		if (comm.getHits() != 0) {
			vh.likes.setText("+" + comm.getHits());
		} else {
			vh.likes.setText("");
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		String day = (String) this.getGroup(groupPosition);
		if (day != null) {
			List<NewsComment> lstcs = mCommentMap.get(day);
			if (lstcs != null)
				return lstcs.size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Walks the sorted keys up to the requested position, e.g. with keys c, b, a, position 1
		// returns b on the second step; the cost grows with the position.
		String group = null;
		if (mCommentMap != null) {
			Iterator<String> iter = mCommentMap.keySet().iterator();
			int index = 0;
			while (iter.hasNext()) {
				group = iter.next();
				if (index == groupPosition)
					return group;
				index++;
			}
		}
		return group;
	}

	@Override
	public int getGroupCount() {
		int res = 0;
		// Every key is one group, so the group count is the map size.
		if (mCommentMap != null)
			res = mCommentMap.size();
		return res;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group id is just the position, matching the position-based lookup in getGroup.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder vh;
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater.inflate(R.layout.common_expandlist_group, null);
			vh = new GroupViewHolder();
			vh.page = (TextView) convertView.findViewById(R.id.id_common_group_text);
			convertView.setTag(vh);
		} else {
			vh = (GroupViewHolder) convertView.getTag();
		}

		// The group key is passed straight to Utils.getWeekDateStr to build the day-and-weekday
		// header.
		String day = (String) getGroup(groupPosition);
		String DayAndWeek = Utils.getWeekDateStr(day);
		vh.page.setText(DayAndWeek);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	private class GroupViewHolder {
		TextView page;
	}

	private class ChildViewHolder {
		ImageView image;
		TextView nickname, time, content, source, likes;
	}

}
