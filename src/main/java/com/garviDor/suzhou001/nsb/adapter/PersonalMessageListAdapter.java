/*
 * Binds SrMessage items into rows showing the name, short time, HTML content, location and an
 * optional picture. When the message gives nonzero picture dimensions, the picture is sized to the
 * screen width minus 20dp, with its height scaled to keep the aspect ratio. Otherwise it returns
 * to the layout params captured when the row was inflated. Pictures load through ImageLoader with
 * both the raw and the encoded URL. The list is supplied through setMessageList, and a null list
 * yields no rows.
 */
package com.garviDor.suzhou001.nsb.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hualong.framework.kit.StringKit;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.bean.SrMessage;
import com.garviDor.suzhou001.nsb.utils.NsbYLPrivateEncode;
import com.garviDor.suzhou001.nsb.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonalMessageListAdapter extends BaseAdapter {
	public static final String TAG = PersonalMessageListAdapter.class.getSimpleName();
	
	private Context mContext;
	private List<SrMessage> mList;
	/**
	 * Read once in the constructor from the display metrics; every picture width is computed from
	 * it.
	 */
	private int displayWidth;

	public PersonalMessageListAdapter(Context c) {
		this.mContext = c;
		displayWidth = c.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_message_list_adapter, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.personal_message_name);
			vh.date = (TextView) convertView.findViewById(R.id.personal_message_date);
			vh.location = (TextView) convertView.findViewById(R.id.personal_message_location);
			vh.picture = (ImageView) convertView.findViewById(R.id.personal_message_image);
			vh.content = (TextView) convertView.findViewById(R.id.personal_message_content);
			// Captured from the freshly inflated layout before any bind resizes the picture, so
			// rows without dimensions can return to the layout's own size after a reuse.
			vh.pictureDefaultParams = vh.picture.getLayoutParams();
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		SrMessage data = (SrMessage) getItem(position);
		vh.name.setText(data.getUserName());
		vh.date.setText(data.getShortTime());
		// Non-empty content is parsed as HTML. Empty content is cleared explicitly so a reused row
		// does not keep old text.
		if(StringKit.isNotEmpty(data.getContent())){
			vh.content.setText(Html.fromHtml(data.getContent()));
		}else{
			vh.content.setText("");
		}
		vh.location.setText(data.getLocation());
		if(StringKit.isNotEmpty(data.getIcon())){
			vh.picture.setVisibility(View.VISIBLE);
			String url = data.getIcon();
			String eurl = NsbYLPrivateEncode.encode(url);
			
			// Both dimensions must be nonzero; a zero iconX would divide by zero and a zero iconY
			// would give zero height.
			if(data.getIconX() != 0 && data.getIconY() != 0){
				int show_width = this.displayWidth  - Utils.dip2px(mContext, 20);
				// Multiplying before dividing keeps integer precision. Example: with show_width
				// 1040, iconX 800 and iconY 600, the height is 1040*600/800 = 780; any remainder
				// is truncated.
				int show_height = show_width * data.getIconY() / data.getIconX();
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(show_width, show_height);
				vh.picture.setLayoutParams(lp);
			}else{
				vh.picture.setLayoutParams(vh.pictureDefaultParams);
			}
			// ImageLoader receives both the raw URL and its NsbYLPrivateEncode form.
			ImageLoader.getInstance().displayImage(url, eurl, vh.picture);
		}else{
			// GONE hides the picture and releases its space; its layout params are left as they
			// are.
			vh.picture.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView date;
		TextView location;
		ImageView picture;
		ViewGroup.LayoutParams pictureDefaultParams;
		TextView content;
	}

	public void setMessageList(List<SrMessage> mList) {
		this.mList = mList;
	}

}
