/*
 * Adapts a list of bonus tasks to rows showing each task's name, the coins it awards and whether
 * it is finished. The list can be passed to the constructor or set later through setTaskList. The
 * caller calls notifyDataSetChanged after replacing it, as PointsTaskActivity does.
 */
package com.garviDor.suzhou001.ui.points;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.PointsBonusTask;

import java.util.List;

//用户积分界面任务信息
public class PointsTaskListAdapter extends BaseAdapter {

	private List<PointsBonusTask> taskList = null;
	private Context context;

	public PointsTaskListAdapter(Context context) {
		this.context = context;
	}

	public PointsTaskListAdapter(Context context, List<PointsBonusTask> list) {
		this.context = context;
		this.taskList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows before data arrives.
		int count = 0;
		if (taskList != null) {
			count = taskList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return taskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		String action = taskList.get(position).getTaskId();
		// The task id string becomes the row id; a non-numeric id makes parseLong throw
		// NumberFormatException.
		return Long.parseLong(action);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are inflated once and their three text views cached in a ViewHolder stored as the
		// tag; recycled rows reuse that holder.
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.points_task_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.points_task_name);
			viewHolder.coin = (TextView) convertView.findViewById(R.id.points_task_coins);
			viewHolder.finish = (TextView) convertView.findViewById(R.id.points_task_finish);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PointsBonusTask news = (PointsBonusTask) getItem(position);
		// A null name clears the title, so a reused row never keeps its earlier text.
		if (news.getTaskName() != null) {
			viewHolder.title.setText(news.getTaskName());
		} else {
			viewHolder.title.setText("");
		}
		// For a task worth 5 coins this shows "+5分".
		viewHolder.coin.setText("+" + news.getCoins() + "分");
		// Each branch sets both the label text and its color, so a recycled row never keeps the
		// other state's color.
		if(news.isFinished()) {
			viewHolder.finish.setText(R.string.points_task_finish);
			viewHolder.finish.setTextColor(context.getResources().getColor(
					R.color.movie_blue));
		} else {
			viewHolder.finish.setText(R.string.points_task_uodo);
			viewHolder.finish.setTextColor(context.getResources().getColor(
					R.color.menu_red));
		}
		return convertView;
	}

	
	public List<PointsBonusTask> getTaskList() {
		return taskList;
	}

	public void setTaskList(List<PointsBonusTask> taskList) {
		this.taskList = taskList;
	}

	private class ViewHolder {
		TextView title, coin, finish;

	}
}
