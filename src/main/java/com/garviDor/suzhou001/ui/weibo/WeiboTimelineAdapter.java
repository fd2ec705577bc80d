/*
 * Supplies list rows for a timeline of Weibo statuses. Each row shows the nickname, a short time,
 * the text, an optional thumbnail and an optional retweet block with its own text and thumbnail.
 * Rows are recycled through a ViewHolder stored as the view's tag, so getView resets the pictures
 * and visibilities a previous status may have set. Thumbnails load asynchronously through
 * ImageCache. Each ImageView is tagged with the URL it expects, and the callback draws only if the
 * tag still matches, so a late image does not land in a row reused for another status. The list is
 * held by reference and can be replaced through setStatusList.
 */
package com.garviDor.suzhou001.ui.weibo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.utils.ImageUtil;
import com.garviDor.suzhou001.utils.Utils;
import com.weibo.net.bean.Status;

import java.util.ArrayList;
import java.util.List;

public class WeiboTimelineAdapter extends BaseAdapter {
        
        /**
         * Used for inflating rows and passed to ImageUtil.zoomBitmap.
         */
        private Context context;
        /**
         * Both constructors leave this non-null; setStatusList stores whatever it is given.
         */
        private List<Status> statusList = null;

        /**
         * Child views are looked up once at inflation. upload_pic is the status's own picture,
         * while tweet_upload_pic holds the retweet's picture view (tweet_upload_pic2).
         */
        class ViewHolder {
                TextView nickname;
                TextView date;
                TextView content;
                ImageView upload_pic;
                RelativeLayout tweet_upload_pic_relation;
                LinearLayout src_text_block;
                ImageView tweet_upload_pic;
                TextView tweet_oriTxt;
                TextView tweet_redirect_rt;
                TextView tweet_comment_rt;
        }

        public WeiboTimelineAdapter(Context context) {
                super();
                this.context = context;
                this.statusList = new ArrayList<Status>();
        }
        
        /**
         * A null list becomes a new empty list. Otherwise the caller's list is kept by reference,
         * so the caller's later changes to it appear in the rows.
         */
        public WeiboTimelineAdapter(Context context, List<Status> articleList) {
                super();
                this.context = context;
                if (articleList == null) {
                        this.statusList = new ArrayList<Status>();
                } else {
                        this.statusList = articleList;
                }
        }

        @Override
        public int getCount() {
                return this.statusList.size();
        }

        @Override
        public Object getItem(int position) {
                return this.statusList.get(position);
        }

        @Override
        public long getItemId(int position) {
                // The item id is the status id, not the position.
                return statusList.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder = null;
                if (convertView == null) {
                        // A row is inflated only when there is no recycled view to reuse; its
                        // holder then rides along as the tag.
                        convertView = LayoutInflater.from(context).inflate(R.layout.weibo_timeline_item, null);
                        viewHolder = new ViewHolder();
                        viewHolder.nickname = (TextView) convertView.findViewById(R.id.id_timeline_nickname);
                        viewHolder.date = (TextView) convertView.findViewById(R.id.id_timeline_date);
                        viewHolder.content = (TextView) convertView.findViewById(R.id.id_timeline_content);
                        viewHolder.tweet_upload_pic_relation = (RelativeLayout) convertView.findViewById(R.id.tweet_upload_pic_relation);
                        viewHolder.upload_pic = (ImageView) convertView.findViewById(R.id.tweet_upload_pic);
                        viewHolder.src_text_block = (LinearLayout) convertView.findViewById(R.id.src_text_block);
                        viewHolder.tweet_upload_pic = (ImageView) convertView.findViewById(R.id.tweet_upload_pic2);
                        viewHolder.tweet_oriTxt = (TextView) convertView.findViewById(R.id.tweet_oriTxt);
                        convertView.setTag(viewHolder);
                }else{
                        viewHolder = (ViewHolder) convertView.getTag();
                }
                
                // A final copy of the holder lets the asynchronous image callbacks reach the row's
                // views.
                final ViewHolder holder = viewHolder;
                
                final Status status = statusList.get(position);
                viewHolder.content.setText(status.getText());
                // Each status must carry a user, since getUser() is dereferenced directly, whereas
                // a retweet's user is checked for null.
                viewHolder.nickname.setText(status.getUser().getName());
                viewHolder.date.setText(Utils.getShortTime(status.getCreatedAt()));
                
                // The flag is always true here, so whether pictures show depends only on the URLs.
                boolean image_switch = true;
                
                //处理微博配图
                //线程的异步处理，对应的Holder显示对应的图片
                viewHolder.upload_pic.setImageBitmap(null);
                // The old bitmap is cleared first, so a recycled row never shows the previous
                // status's picture while the new one loads.
                if(status.getThumbnail_pic() != null&&
                                status.getThumbnail_pic().length() != 0
                                && image_switch){
                        
                        // The tag is set before loading starts. For example, if a row tagged "a"
                        // is reused and retagged "b", the late callback for "a" finds "b" and
                        // draws nothing.
                        holder.upload_pic.setTag(status.getThumbnail_pic());
                        ImageCache.load(status.getThumbnail_pic(), new ImageCache.ImageCallback() {

                                @Override
                                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                                        if(imageDrawable != null
                                                        && status.getThumbnail_pic().equals(holder.upload_pic.getTag())){
                                                Bitmap bmp = ((BitmapDrawable)imageDrawable).getBitmap();
                                                holder.upload_pic.setImageBitmap(ImageUtil.zoomBitmap(context, bmp));
                                        }
                                }
                        });
                        // RELATIVE LAYOUT
                        viewHolder.tweet_upload_pic_relation.setVisibility(View.VISIBLE);
                }else{
                        // With no thumbnail the whole picture frame is removed from the layout,
                        // not just emptied.
                        viewHolder.tweet_upload_pic_relation.setVisibility(View.GONE);
                }
              
                // 处理转发微博
                final com.weibo.net.bean.Status retweet = status.getRetweeted_status();
                if(retweet != null){
                	// With a user, the name is coloured and followed by a non-breaking space;
                	// without one, only the retweet text is rendered as HTML.
                	if (retweet.getUser() != null) {
                        String name = retweet.getUser().getName();
                        String txt = "<font color='#0099cc'>" + name + ":&nbsp;" + "</font>"
                                        + retweet.getText();
                        viewHolder.tweet_oriTxt.setText(Html.fromHtml(txt));
                    } else if (retweet.getText() != null) {
                        String txt = retweet.getText();
                        viewHolder.tweet_oriTxt.setText(Html.fromHtml(txt));
                    }
                	
                	// 处理转发图片
                	Logger.d("REWEET", " PICTURE: " + retweet.getOriginal_pic());
                	// The retweet picture path follows the status picture path: clear the image,
                	// tag the view with the expected URL, and draw only if the tag still matches.
                	viewHolder.tweet_upload_pic.setImageBitmap(null);
                	if(StringKit.isNotEmpty(retweet.getThumbnail_pic()) && image_switch){
                		viewHolder.tweet_upload_pic.setTag(retweet.getThumbnail_pic());
                		ImageCache.load(retweet.getThumbnail_pic(), new ImageCache.ImageCallback() {

                            @Override
                            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                                	if(imageDrawable != null
                                			&& retweet.getThumbnail_pic().equals(holder.tweet_upload_pic.getTag())){
                                		Bitmap bmp = ((BitmapDrawable)imageDrawable).getBitmap();
                                		holder.tweet_upload_pic.setImageBitmap(ImageUtil.zoomBitmap(context, bmp));
                                	}
                            }
                        });
                        viewHolder.tweet_upload_pic.setVisibility(View.VISIBLE);
                	}else{
                		// The retweet image view is hidden when the retweet has no thumbnail, so a
                		// recycled row drops the earlier picture.
                		viewHolder.tweet_upload_pic.setVisibility(View.GONE);
                	}
                	
                	// Show retweeted background
                	viewHolder.src_text_block.setVisibility(View.VISIBLE);
                }else{
                	// Hide retweeted background
                	viewHolder.src_text_block.setVisibility(View.GONE);
                }
                
                // Retweet visibility is set on both branches, so a reused row that showed a
                // retweet hides the block for a status without one.
                return convertView;
        }

        
        /**
         * Returns the live list the adapter reads, not a copy.
         */
        public List<Status> getStatusList() {
                return statusList;
        }


        /**
         * The list must be non-null, because getCount and getView read it directly and, unlike the
         * constructor, no empty list is substituted here.
         */
        public void setStatusList(List<Status> statusList) {
                this.statusList = statusList;
        }
}
