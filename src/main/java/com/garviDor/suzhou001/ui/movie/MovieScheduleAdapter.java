/*
 * Feeds a list view with one row per MovieSchedule, showing a short start time and a "language
 * type" label. The list comes from the constructor or setScheduleList, and while it is null the
 * adapter reports zero rows. getView reuses a recycled row when it carries a ViewHolder tag;
 * otherwise it inflates the row layout and caches its two text views in a new holder.
 */
package com.garviDor.suzhou001.ui.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.MovieSchedule;

import java.util.List;

public class MovieScheduleAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<MovieSchedule> mScheduleList = null;
	
	public MovieScheduleAdapter(Context context) {
		this.mContext = context;
	}
	
	public MovieScheduleAdapter(Context context, List<MovieSchedule> list) {
		this.mContext = context;
		this.mScheduleList = list;
	}
	
	public void setScheduleList(List<MovieSchedule> list) {
		this.mScheduleList = list;
	}
	
	@Override
	public int getCount() {
		return this.mScheduleList != null ? this.mScheduleList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.mScheduleList != null ? this.mScheduleList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A recycled view without a tag gets a freshly inflated row instead of a failed cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.movie_schedule_item, null);
			vh = new ViewHolder();
			
			vh.time = (TextView) convertView.findViewById(R.id.schedule_item_time);
			vh.type = (TextView) convertView.findViewById(R.id.schedule_item_type);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		MovieSchedule movieSchedule = (MovieSchedule) this.getItem(position);
		if (movieSchedule != null) {
			String timeAll = movieSchedule.getShowTime();
			// Keeps the five characters that end three before the end of the string, e.g.
			// "2014-09-08 15:23:54" gives "15:23"; a show time shorter than eight characters
			// throws here.
			String time = timeAll.substring(timeAll.length() - 8, timeAll.length() - 3);
			
			vh.time.setText(time);
			vh.type.setText(new StringBuilder().append(movieSchedule.getLanguage())
					.append(" ").append(movieSchedule.getType()).toString());
		}
		
		return convertView;
	}
	
	private class ViewHolder {
        public TextView time;
        public TextView type;
    }
}
