/*
 * Turns the date-keyed article map into an expandable list. Each key becomes a group header
 * showing the day and weekday, and each article in that day's list becomes a child row with title,
 * abstract, comment count and an optional icon. Group positions are found by walking the map's key
 * iterator, so group order follows the map's own ordering. With no map set there are zero groups.
 */
package com.garviDor.suzhou001.ui.rank;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.utils.Utils;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RankAdapter extends BaseExpandableListAdapter {

    public final String TAG = this.getClass().getSimpleName();
    private Map<String, List<NewsArticle>> mArticleMap;
    private Context context;
    public RankAdapter(Context context) {
        super();
        this.context = context;
    }
    
    /**
     * Keeps the caller's map reference, so changes to it appear after notifyDataSetChanged;
     * passing null empties the list.
     */
    public void setMap(Map<String, List<NewsArticle>> articleMap)
    {
        mArticleMap = articleMap;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when the group key or its list is missing; a childPosition past the list's
        // end throws.
        String key = (String) this.getGroup(groupPosition);
        if (key != null) {
            List<NewsArticle> list = mArticleMap.get(key);
            if (list != null) {
                return list.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        final ChildViewHolder childView ;
        // Reuses a recycled row only when it carries a holder tag; otherwise the row is inflated
        // and its views are cached in a new holder.
        if(null == convertView || null == convertView.getTag()){
            convertView = LayoutInflater.from(context).inflate(R.layout.expandlist_child,null);
            childView = new ChildViewHolder();
            childView.title = (TextView) convertView.findViewById(R.id.child_text1);
            childView.subTitle = (TextView) convertView.findViewById(R.id.child_text2);
            childView.cmtCount = (TextView) convertView.findViewById(R.id.child_text3);
            childView.icon = (ImageView) convertView.findViewById(R.id.child_image);
            childView.relative = (RelativeLayout) convertView.findViewById(R.id.id_child_icon);
            convertView.setTag(childView);
        }else{
            childView = (ChildViewHolder) convertView.getTag();
        }
        
        NewsArticle article = (NewsArticle) getChild(groupPosition, childPosition);
        childView.title.setText(article.getTitle());
        String sub;

        if (StringKit.isNotEmpty(article.getAbstracts())) {
            sub = article.getAbstracts();
        } else {
            sub = "";
        }

        String count = article.getCommentNumber();
        int limit = context.getResources().getInteger(R.integer.limit_news_nopic);
        // Counts of "0" or "-1" show no text; any other value is formatted through the
        // comment_count string.
        if (!count.equals("0") && !count.equals("-1")) {
            childView.cmtCount.setText(context.getString(R.string.comment_count, count));
        } else {
            childView.cmtCount.setText("");
        }

        // Cleared first, because a recycled row would otherwise show the previous article's icon
        // until the new load finishes.
        childView.icon.setImageDrawable(null);
        String picture = article.getIconPicture();
        if (picture == null || picture.length() == 0) {
            childView.relative.setVisibility(View.GONE);
            childView.icon.setTag(null);
        } else {
            // Rows with an icon switch from the no-picture limit to the with-picture limit for the
            // abstract length.
            limit = context.getResources().getInteger(R.integer.limit_news_withpic);
            childView.relative.setVisibility(View.VISIBLE);
            final String eurl = YLPrivateEncode.encode(picture);
            // The tag holds the encoded key; the callback sets the drawable only while the tag
            // still matches, so a late load for a row since reused for another article is dropped.
            childView.icon.setTag(eurl);

            ImageCache.load(picture, eurl, new ImageCache.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    if (eurl.equals(childView.icon.getTag())) {
                        childView.icon.setImageDrawable(imageDrawable);
                    }
                }
            });

        }
        // Keeps limit-1 characters plus an ellipsis, so the result is exactly limit long; for
        // example, limit 40 and a 55-character abstract give 39 characters plus "…".
        if (sub.length() > limit) {
            sub = sub.substring(0, limit-1) + "…";
        }
        // Line breaks are turned into spaces after truncation, so the length limit counts them as
        // single characters.
        childView.subTitle.setText(sub.replace("\n", " "));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        String key = (String) this.getGroup(groupPosition);
        if (key != null) {
            List<NewsArticle> list = mArticleMap.get(key);
            if (list != null) {
                count = list.size();
            }
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        
        // Walks the keys until the counter reaches groupPosition, e.g. keys [B, A] at position 1
        // return A; a position past the end returns the last key, and each call costs time linear
        // in the position.
        if (mArticleMap != null) {
            String s = null;
            Iterator<String>iter = mArticleMap.keySet().iterator();
            int i = 0;
            while (iter.hasNext()) {
                s = iter.next();
                if (i++ == groupPosition) {
                    break;
                }
            }
            return s;
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        int count = 0;
        if (mArticleMap != null) {
            count = mArticleMap.size();
        }
        return count;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupViewHolder groupView;
        // Header rows are reused whenever a convertView is supplied, and the holder is read back
        // from its tag.
        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.common_expandlist_group, null);
            groupView= new GroupViewHolder();
            groupView.page = (TextView) convertView.findViewById(R.id.id_common_group_text);
            convertView.setTag(groupView);
        }else{
            groupView =  (GroupViewHolder) convertView.getTag();
        }
        String group = (String) this.getGroup(groupPosition);
        // The date key is formatted by Utils.getWeekDateStr into the day-and-weekday label.
        String DayAndWeek = Utils.getWeekDateStr(group);
        groupView.page.setText(DayAndWeek);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    
    private class ChildViewHolder{
        TextView title;         //新闻標題
        TextView subTitle;
        TextView cmtCount;      //評論數量
        ImageView icon;         //新聞icon
        RelativeLayout relative;
    }
    private class GroupViewHolder{
        TextView page;
    }
   
}
