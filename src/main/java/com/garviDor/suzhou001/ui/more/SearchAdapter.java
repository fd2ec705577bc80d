/*
 * Adapter for search results. Each row inflates expandlist_child once and caches its views in a
 * ViewHolder stored as the row's tag. The title shows every occurrence of the keyword wrapped in
 * blue font HTML, the abstract is rendered as HTML, and the icon loads through ImageCache. The
 * owner sets the list and the keyword through the setters and then notifies the adapter itself.
 */
package com.garviDor.suzhou001.ui.more;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.kit.StringKit;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

	private String keywords;
	private Context context;
	private ListView lv;
	private List<NewsArticle> articleList = null;

	public SearchAdapter(Context context, ListView lv) {
		this.context = context;
		this.articleList = new ArrayList<NewsArticle>();
		this.lv = lv;
	}

	public SearchAdapter(Context context, List<NewsArticle> articleList, ListView lv) {
		this.context = context;
		// A null argument becomes an empty list, so a freshly built adapter starts with a count of
		// 0.
		if (articleList == null) {
			this.articleList = new ArrayList<NewsArticle>();
		} else {
			this.articleList = articleList;
		}
		this.lv = lv;
	}

	public int getCount() {
		int count = 0;
		// setArticleList can store null, so the count falls back to 0. That also keeps getView and
		// getItem from running against a null list.
		if (articleList != null) {
			count = articleList.size();
		}
		return count;
	}

	public Object getItem(int position) {
		return articleList.get(position);
	}

	public long getItemId(int position) {
		String id = articleList.get(position).getId();
		// The row id is the article's string id parsed as a long.
		return Long.parseLong(id);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.expandlist_child, null);
			viewHolder = new ViewHolder();

			viewHolder.icon = (ImageView) view.findViewById(R.id.child_image);
			viewHolder.title = (TextView) view.findViewById(R.id.child_text1);
			viewHolder.subTitle = (TextView) view.findViewById(R.id.child_text2);
			viewHolder.relative = (RelativeLayout) view.findViewById(R.id.id_child_icon);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		// 待高亮文字的格式
		String newText = "<font color='blue'>" + keywords + "</font>";

		NewsArticle article = (NewsArticle) getItem(position);

		// 标题
		String title = article.getTitle();
		if (title != null && keywords != null) {
			// String.replace swaps every literal, case-sensitive match. With keyword "cat", the
			// title "cat and cats" gets two wrapped copies, and Html.fromHtml then renders both in
			// blue.
			title = title.replace(keywords, newText);
		}
		if (title != null) {
			viewHolder.title.setText(Html.fromHtml(title));
		} else {
			viewHolder.title.setText("");
		}

		// 摘要
		String sabstra = article.getAbstracts();
		if (StringKit.isNotEmpty(sabstra)) {
			viewHolder.subTitle.setText(Html.fromHtml(sabstra));
		} else {
			viewHolder.subTitle.setText("");
		}

		// 图标
		String icon = article.getIconPicture();
		// With no icon, clearing the tag makes any pending callback for this recycled row fail its
		// check, and the image frame is hidden.
		if (icon == null || icon.length() == 0) {
			viewHolder.icon.setTag(null);
			viewHolder.icon.setImageBitmap(null);
			viewHolder.relative.setVisibility(View.GONE);
		} else {
			String eurl = YLPrivateEncode.encode(icon);
			viewHolder.relative.setVisibility(View.VISIBLE);
			// The tag records which icon this row now wants. The callback sets the drawable only
			// if the tag still matches when the load finishes, so a recycled row does not show an
			// earlier article's image.
			viewHolder.icon.setTag(icon);

			ViewHolder holder = viewHolder;
			ImageCache.load(icon, eurl, new ImageCache.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if (icon.equals(holder.icon.getTag())) {
						holder.icon.setImageDrawable(imageDrawable);
					}
				}
			});
		}

		return view;
	}

	public List<NewsArticle> getArticleList() {
		return articleList;
	}

	public void setArticleList(List<NewsArticle> articleList) {
		// The reference is stored without copying or notifying, and null is accepted.
		this.articleList = articleList;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	private class ViewHolder {
		ImageView icon;
		RelativeLayout relative;
		TextView title;
		TextView subTitle;
	}

}
