/*
 * Serializable model of a poll: its id, text, start and end time strings, a vote total and a list
 * of VoteItem options, plus flags for whether the user has voted and whether the poll has expired.
 * Two helpers read the option list: one finds an option's position by id and one builds an
 * id-to-count map. The list is held by reference, and the no-arg constructor leaves it null, so
 * every list method throws NullPointerException until a list is set.
 */
package com.garviDor.suzhou001.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Vote implements Serializable {

	private static final long serialVersionUID = 1842990814025211266L;

	/**
	 * Stays -1 unless the full constructor or setId assigns an id.
	 */
	private int id = -1;
	/**
	 * The full constructor never sets this; only setVotedItemId does, so it starts at 0.
	 */
	private int votedItemId;
	private boolean isVoted = false;
	/**
	 * The constructor leaves this false; only setExpire changes it.
	 */
	private boolean isExpire = false;
	private String content;
	private String startTime;
	private String endTime;
	private int voteNum;
	private List<VoteItem> voteItemList;

	public Vote() {
	}

	public Vote(int voteId, boolean isVote, String voteContent, String startTime, String endTime,
			int voteNum, List<VoteItem> voteItemList) {
		this.id = voteId;
		this.isVoted = isVote;
		this.content = voteContent;
		this.startTime = startTime;
		this.endTime = endTime;
		this.voteNum = voteNum;
		this.voteItemList = voteItemList;

	}
	
	/**
	 * Linear scan that returns the first position whose option id equals itemId, or -1 when none
	 * matches. For example, options with ids 5 and 8 give 1 for itemId 8.
	 */
	public int getIndexFromVoteItemList(int itemId){
		for(int i=0;i<voteItemList.size();i++){
			if(getVoteItemList().get(i).getVoteItemId() == itemId)
				return i;
		}
		return -1;
	}
	
	/**
	 * A new HashMap is built on each call. If two options share an id, the later option's count
	 * overwrites the earlier one: ids 3, 3 with counts 2, 7 give {3=7}.
	 */
	public Map<Integer, Integer> getVoteMap(){
		Map<Integer, Integer> voteMap = new HashMap<Integer, Integer>(); 
		for(VoteItem vi: voteItemList){
			voteMap.put(vi.getVoteItemId(), vi.getVoteItemNum());
		}
		return voteMap;
	}

	public void addVoteItem(VoteItem voteItem) {
		// Appends to the list held by this Vote, so the caller's list passed to the constructor or
		// setVoteItemList is changed too.
		voteItemList.add(voteItem);
	}

	public int getId() {
		return id;
	}

	public void setId(int voteId) {
		this.id = voteId;
	}

	public int getVotedItemId() {
		return votedItemId;
	}

	public void setVotedItemId(int votedItemId) {
		this.votedItemId = votedItemId;
	}

	public void setVoted(boolean isVote) {
		this.isVoted = isVote;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String voteContent) {
		this.content = voteContent;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getVoteNum() {
		return voteNum;
	}

	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}

	public List<VoteItem> getVoteItemList() {
		return voteItemList;
	}

	public void setVoteItemList(List<VoteItem> voteItemList) {
		this.voteItemList = voteItemList;
	}

	public boolean isVoted() {
		return isVoted;
	}

	public boolean isExpire() {
		return isExpire;
	}

	public void setExpire(boolean isExpire) {
		this.isExpire = isExpire;
	}

}
