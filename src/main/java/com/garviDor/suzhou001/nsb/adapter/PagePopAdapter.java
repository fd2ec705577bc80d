/*
 * Lists SrPage entries in a popup, one text row per page, showing the epage name and the cpage
 * name separated by an ideographic space. The row whose position equals checkposition is drawn in
 * the page_dialog_text color, and every other row in popup_list_text. The caller marks the chosen
 * row through setCheckposition. Rows are recycled through a ViewHolder kept as the view tag.
 */
package com.garviDor.suzhou001.nsb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.bean.SrPage;

import java.util.List;

public class PagePopAdapter  extends BaseAdapter {
	public static final String TAG = PagePopAdapter.class.getSimpleName();
	
	private Context mContext;
	private List<SrPage> mList = null;
	/**
	 * Positions start at 0, so -1 leaves every row unhighlighted until setCheckposition is called.
	 */
	private int checkposition = -1;
	
	public PagePopAdapter(Context context,List<SrPage> list){
		this.mContext = context;
		this.mList = list;
	}
	
	public void setCheckposition(int checkposition) {
		this.checkposition = checkposition;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.page_popup_list_item, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.list_popup_item_text);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		SrPage page = (SrPage) getItem(position);
		// Both branches set a color, so a reused row that was highlighted does not keep the
		// highlight.
		if(this.checkposition == position)
		{
			vh.name.setTextColor(mContext.getResources().getColor(R.color.page_dialog_text));
		}
		else {
			vh.name.setTextColor(mContext.getResources().getColor(R.color.popup_list_text));
		}
		
		// A null name shows as the text null, because of Java string concatenation.
		vh.name.setText(page.getEpageName()+"　"+page.getCpageName());

		return convertView;
	}
	
	
	static class ViewHolder{
		TextView name;
	}

}
