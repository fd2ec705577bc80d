/*
 * Backs an expandable list where each group is a NewsPage showing its epage and cpage text, and
 * its children come from that page's article list. A child is either an AdView, returned as the
 * row itself, or a NewsArticle, drawn into a recycled or newly inflated row through a
 * ChildViewHolder. Article rows show the title parsed as HTML, a shortened abstract, a picture
 * when one is set, and a comment count looked up in countMap by article id. setPageList and
 * setCountMap replace the data the views read.
 */
package com.garviDor.suzhou001.ui.paper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.kit.StringKit;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ad.AdView;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.NewsPage;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {
	
	public final String TAG = getClass().getSimpleName();

	// 数据源
	private List<NewsPage> pageList = null;
	private Context context = null;
	/**
	 * Maps article id to comment count as text; ids missing from the map count as "0", and both
	 * "0" and "-1" show no count.
	 */
	private HashMap<String, String> countMap;

	public ExpandableAdapter(Context context, List<NewsPage> list) {
		this.context = context;
		// A null list becomes an empty one so group lookups start from a real list; getGroupCount
		// still checks for null because setPageList can store null.
		if (list == null) {
			this.pageList = new ArrayList<NewsPage>();
		} else {
			this.pageList = list;
		}
	}

	public ExpandableAdapter(Context context) {
		this(context, null);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return pageList.get(groupPosition).getArticlelist().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder = null;
		View view = null;
		
		Object adOrArticle = getChild(groupPosition, childPosition);
		// A null child hands back the recycled view unchanged, which may itself be null.
		if (adOrArticle == null) {
			view = convertView;
		} else if ((adOrArticle instanceof AdView)) {
			view = (AdView)adOrArticle;
		} else {
			// Rows with no holder tag get a freshly inflated layout instead of a cast on a missing
			// tag.
			if (convertView == null || convertView.getTag() == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.expandlist_child, null);
				childViewHolder = new ChildViewHolder();
				childViewHolder.title = (TextView) view
						.findViewById(R.id.child_text1);
				childViewHolder.subTitle = (TextView) view
						.findViewById(R.id.child_text2);
				childViewHolder.cmtCount = (TextView) view
						.findViewById(R.id.child_text3);
				childViewHolder.icon = (ImageView) view
						.findViewById(R.id.child_image);
				childViewHolder.relative = (RelativeLayout) view
						.findViewById(R.id.id_child_icon);

				view.setTag(childViewHolder);
			} else {
				view = convertView;
				childViewHolder = (ChildViewHolder) view.getTag();
			}
			
			// 新闻
			NewsArticle article = (NewsArticle) getChild(groupPosition, childPosition);
			if (article.getTitle() != null) {
				childViewHolder.title.setText(Html.fromHtml(article.getTitle()));
			} else {
				childViewHolder.title.setText("");
			}
			String abs = "";
			if (StringKit.isNotEmpty(article.getAbstracts())) {
				abs = article.getAbstracts();
			}
			
			String commentCount = "0";
			if (this.countMap != null && this.countMap.containsKey(article.getId())) {
				commentCount = this.countMap.get(article.getId());
			}
			
			// The abstract limit starts at the no-picture value and is swapped for the
			// with-picture value below when the article has a picture.
			int absLimit = context.getResources().getInteger(R.integer.limit_news_nopic);
			if (commentCount.equals("0") || commentCount.equals("-1")) {
				childViewHolder.cmtCount.setText("");
			} else {
				childViewHolder.cmtCount.setText(context.getString(
						R.string.comment_count, commentCount));
			}
			
			// 图片
			childViewHolder.icon.setImageDrawable(null);
			// The icon was cleared just above, so a reused row never shows the previous article's
			// picture while this one loads.
			String img = article.getIconPicture();
			if (img != null && img.length() != 0) {
				absLimit = context.getResources().getInteger(R.integer.limit_news_withpic);
				childViewHolder.relative.setVisibility(View.VISIBLE);
				
				final String eurl = YLPrivateEncode.encode(img); //获取加密后的url
				// Final copy for the callback. It writes only if this holder's row still shows the
				// same picture when the image arrives.
				final ChildViewHolder holder = childViewHolder;
				holder.icon.setTag(eurl);
				ImageCache.load(img, eurl, new ImageCache.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if (eurl.equals(holder.icon.getTag())) {
							holder.icon.setImageDrawable(imageDrawable);
						}
					}
				});
			} else {
				// Clearing the tag makes any pending load for this row's earlier picture fail the
				// tag check in its callback.
				childViewHolder.icon.setTag(null);
				childViewHolder.relative.setVisibility(View.GONE);
			}

			// 设置缩略
			if (abs.length() > absLimit) {
				// Keeps absLimit - 1 characters and adds "…", so the result is exactly absLimit
				// long; e.g. a limit of 40 and a 50-character abstract give 39 characters plus the
				// ellipsis.
				abs = new StringBuilder().append(abs.substring(0, absLimit - 1)).append("…").toString();
			}
			// Newlines become spaces only after the cut, so the length checked above counts them.
			childViewHolder.subTitle.setText(abs.replace("\n", " "));
		}
		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Children are typed Object because ads and articles share one list.
		List<Object> artList = pageList.get(groupPosition).getArticlelist();
		return artList != null ? artList.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return pageList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return pageList != null ? pageList.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;
		View view;
		// Group rows are recycled on convertView alone, so any view passed back here must carry a
		// GroupViewHolder.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.expandlist_group,
					null);

			groupViewHolder = new GroupViewHolder();
			groupViewHolder.epage = (TextView) view
					.findViewById(R.id.id_group_text1);
			groupViewHolder.cpage = (TextView) view
					.findViewById(R.id.id_group_text2);
			view.setTag(groupViewHolder);
		} else {
			view = convertView;
			groupViewHolder = (GroupViewHolder) view.getTag();
		}

		NewsPage np = pageList.get(groupPosition);
		groupViewHolder.epage.setText(np.getEpage());
		groupViewHolder.cpage.setText(np.getCpage());

		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public List<NewsPage> getPageList() {
		return pageList;
	}

	public void setPageList(List<NewsPage> pageList) {
		this.pageList = pageList;
	}
	
	public HashMap<String, String> getCountMap() {
		return this.countMap;
	}
	
	public void setCountMap(HashMap<String, String> map) {
		this.countMap = map;
	}

	private class GroupViewHolder {
		TextView epage;
		// 版的中文名称
		TextView cpage;
	}

	private class ChildViewHolder {
		TextView cmtCount;
		ImageView icon;
		RelativeLayout relative;
		// 标题
		TextView title;
		TextView subTitle;
	}
}
