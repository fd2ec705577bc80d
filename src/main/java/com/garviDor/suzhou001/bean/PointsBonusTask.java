/*
 * Serializable bonus task that pays coins: id, name, detail, coin amount, start and end times and
 * a finished flag. The coin amount is a String, and finished defaults to false. Detail, start time
 * and end time have setters only.
 */
package com.garviDor.suzhou001.bean;

import java.io.Serializable;

public class PointsBonusTask implements Serializable {

	private static final long serialVersionUID = 1L;

	private String taskId;
	private String taskName;
	private String taskDetail;
	private String coins;
	private String startTime;
	private String endTime;
	private boolean finished;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setTaskDetail(String taskDetail) {
		this.taskDetail = taskDetail;
	}

	public String getCoins() {
		return coins;
	}

	public void setCoins(String coins) {
		this.coins = coins;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
