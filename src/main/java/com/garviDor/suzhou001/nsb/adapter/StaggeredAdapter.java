/*
 * Feeds a list of message items into a staggered grid, one home_item row per message. A caller
 * passes in the list through setSrMessageList, and the grid then calls getCount, getItem and
 * getView to draw the rows. getView reuses each row's cached child views through a ViewHolder kept
 * in the row's tag. It fills in the text at once, sets a default avatar chosen by user kind, and
 * then starts async loads for the avatar and for the optional picture. The picture's frame is
 * sized to half of displayWidth, scaled to the picture's own proportions.
 */
package com.garviDor.suzhou001.nsb.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Display;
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
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.bean.SrMessage;
import com.garviDor.suzhou001.nsb.utils.NsbYLPrivateEncode;
import com.garviDor.suzhou001.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class StaggeredAdapter extends BaseAdapter {

	private final String TAG = getClass().getSimpleName();

	private Context mContext;

	private List<SrMessage> srMessageList = null;

	private int displayWidth;

	public StaggeredAdapter(Context context) {
		this.mContext = context;

		// The context must be an Activity, because the cast throws ClassCastException for any
		// other Context.
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		// Usable width is the screen width minus what Utils.dip2px gives for 24; for example, 720
		// minus 48 gives 672.
		displayWidth = display.getWidth()
				- Utils.dip2px(context, 24.0F);
	}

	@Override
	public int getCount() {
		// Before any list is set, or after null is set, the grid shows no rows.
		return srMessageList != null ? srMessageList.size() : 0;
	}

	/**
	 * Only the reference is stored and nothing is notified, so callers must call
	 * notifyDataSetChanged themselves for the grid to redraw.
	 */
	public void setSrMessageList(List<SrMessage> srMessageList) {
		this.srMessageList = srMessageList;
	}

	@Override
	public Object getItem(int position) {
		return srMessageList != null ? srMessageList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the child views found once at inflation, so that recycled rows skip the findViewById
	 * calls.
	 */
	class ViewHolder {
		LinearLayout layout;
		ImageView imageView;
		TextView content;
		ImageView userHead;
		TextView likeNum;
		TextView commentNum;
		TextView UserName;
		TextView articleTime;
		View mIconProgress;
		View mIconContainer;
		ImageView mIconSide;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled view without a ViewHolder tag is not reused; a fresh row is inflated instead.
		if ((convertView != null) && (convertView.getTag() != null)) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.home_item, null);
			holder = new ViewHolder();
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.grid_content_layout);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.grid_icon);
			holder.content = (TextView) convertView
					.findViewById(R.id.grid_content);
			holder.userHead = (ImageView) convertView
					.findViewById(R.id.user_head);
			holder.likeNum = (TextView) convertView.findViewById(R.id.like_num);
			holder.commentNum = (TextView) convertView
					.findViewById(R.id.comment_num);
			holder.UserName = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.articleTime = (TextView) convertView
					.findViewById(R.id.article_category);
			holder.mIconProgress = convertView
					.findViewById(R.id.grid_icon_progress);
			holder.mIconContainer = convertView.findViewById(R.id.grid_icon_container);
			holder.mIconSide = (ImageView) convertView.findViewById(R.id.side_icon);
			convertView.setTag(holder);
		}

		SrMessage msg = (SrMessage) getItem(position);

		if (msg != null) {

			String icon = msg.getUserIcon();
			String eicon = NsbYLPrivateEncode.encode(icon);
			
			// The badge and default head are always reset, so a recycled row never keeps the
			// previous user's avatar while the new one loads.
			if(msg.getUserKind() == 4) {//记者
				holder.mIconSide.setImageResource(R.drawable.icon_reporter);
				holder.userHead.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.head_reporter));
			}else if(msg.getUserKind() == 1) {//速报
				holder.mIconSide.setImageResource(R.drawable.icon_subao);
				holder.userHead.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.head_subao));
			}else {//网友
				holder.mIconSide.setImageResource(R.drawable.icon_net_friend);
				holder.userHead.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.head_net_friend));
			}

			holder.articleTime.setText(msg.getShortTime());

			// The callback replaces the default head only when a drawable arrives for the user this
			// row still shows; otherwise the kind's default stays.
			holder.userHead.setTag(icon);
			ImageCache.load(icon, eicon, new ImageCache.ImageCallback() {

				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// This is a reference comparison against the exact String stored by setTag, so
					// a row rebound to another message holds a different object and ignores the
					// late result.
					if (imageDrawable != null && icon == holder.userHead.getTag()) {
						holder.userHead.setImageDrawable(imageDrawable);
					}
				}
			});

			// The digest is rendered as HTML; when it is empty, the text is cleared so old content
			// does not show through on a reused row.
			if (StringKit.isNotEmpty(msg.getDigest())) {
				holder.content.setText(Html.fromHtml(msg.getDigest()));
			} else {
				holder.content.setText("");
			}
			
			// The picture is cleared before any new load so a recycled row never flashes the
			// previous item's image.
			holder.imageView.setImageDrawable(null);
			if (msg.getIcon() != null && msg.getIcon().length() > 0) {
				int width = msg.getIconX();
				int height = msg.getIconY();

				// A zero dimension hides the frame, which also keeps the division by width below
				// from dividing by zero.
				if (height == 0 || width == 0) {
					holder.mIconContainer.setVisibility(View.GONE);
				} else {

					holder.mIconContainer.setVisibility(View.VISIBLE);
					
					int show_width = displayWidth / 2;
					// Integer math runs left to right: with displayWidth 672, height 450 and width
					// 300, it gives 336*450/300 = 504.
					int show_height = displayWidth / 2 * height/width;

					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, show_height);
					// The height is fixed before loading so the row already has its final size
					// while the image arrives.
					holder.imageView.setLayoutParams(param);

					ImageLoader.getInstance().displayImage(msg.getIcon(),
							NsbYLPrivateEncode.encode(msg.getIcon()),
							holder.imageView, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									// The spinner shows while loading and is hidden on failure or
									// completion.
									holder.mIconProgress
											.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									holder.mIconProgress
											.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									holder.mIconProgress
											.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							});
				}

			} else {
				holder.mIconContainer.setVisibility(View.GONE);
			}
			holder.likeNum.setText(Utils.getFormatNumber(msg.getLikeCount()));
			holder.commentNum
					.setText(Utils.getFormatNumber(msg.getReplyCount()));
			holder.UserName.setText(msg.getUserName());

		}

		return convertView;
	}
}
