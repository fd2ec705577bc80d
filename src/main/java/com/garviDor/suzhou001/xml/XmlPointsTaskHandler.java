/*
 * Builds a list of PointsBonusTask beans from a SAX stream, one per BonusTask element.
 * startDocument creates the list and notes the start time. startElement clears the text buffer and
 * opens a new bean at BonusTask. endElement writes the buffered text into the matching field and
 * appends the bean when BonusTask closes.
 */
package com.garviDor.suzhou001.xml;

import com.hualong.framework.log.Logger;
import com.garviDor.suzhou001.bean.PointsBonusTask;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlPointsTaskHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();

	private long start_time;

	private final static String TAG_BonusTaskList = "BonusTaskList";
	private final static String TAG_BonusTask = "BonusTask";
	private final static String TAG_TaskId = "TaskId";
	private final static String TAG_TaskName = "TaskName";
	private final static String TAG_TaskDetail = "TaskDetail";
	private final static String TAG_Coins = "Coins";
	private final static String TAG_StartTime = "StartTime";
	private final static String TAG_EndTime = "EndTime";
	private final static String TAG_IsFinished = "IsFinished";
	

	private com.garviDor.suzhou001.bean.PointsBonusTask task = null;
	private List<com.garviDor.suzhou001.bean.PointsBonusTask> taskList = null;

	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		sb.append(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		long end_time = System.currentTimeMillis();
		Logger.d(TAG, "Parse RankList's Xml Cost: " + (end_time - start_time)
				+ " !!");

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		String str = sb.toString();

		// 填充bean类对象属性
		if (TAG_TaskId.equals(localName)) {
			task.setTaskId(str);
		} else if (TAG_TaskName.equals(localName)) {
			task.setTaskName(str);
		} else if (TAG_TaskDetail.equals(localName)) {
			task.setTaskDetail(str);
		} else if (TAG_Coins.equals(localName)) {
			task.setCoins(str);
		} else if (TAG_StartTime.equals(localName)) {
			task.setStartTime(str);
		} else if (TAG_EndTime.equals(localName)) {
			task.setEndTime(str);
		} else if (TAG_IsFinished.equals(localName)) {
			// Only the exact text "1" marks the task finished. "0", "true", an empty element, or
			// "1" with surrounding whitespace all give false, since the buffer is not trimmed.
			task.setFinished("1".equals(str)); 
		}
		
		// Runs after the field chain, so a BonusTask close adds the bean with every field its
		// children have already set.
		if (TAG_BonusTask.equals(localName)) {
			taskList.add(task);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
		taskList = new ArrayList<com.garviDor.suzhou001.bean.PointsBonusTask>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);
		// 如果是结果节点新建bean
		if (TAG_BonusTask.equals(localName)) {
			task = new com.garviDor.suzhou001.bean.PointsBonusTask();
		}
		
	}

	/**
	 * Null until startDocument has run; afterwards it is an empty list if the document had no
	 * BonusTask.
	 */
	public List<com.garviDor.suzhou001.bean.PointsBonusTask> getTaskList() {
		return taskList;
	}

	

}
