/*
 * Serializable model of a single poll option, holding its id, its description text and its vote
 * count, with a readable toString for logging.
 */
package com.garviDor.suzhou001.bean;

import java.io.Serializable;

public class VoteItem implements Serializable {

	private static final long serialVersionUID = -8217310538074395477L;

	private int voteItemId;
	private String voteItemDescription;
	private int voteItemNum;

	public VoteItem() {
		// With the no-arg constructor the id is -1, the description is null and the count is 0
		// until the setters run.
		this.voteItemId = -1;
	}

	public VoteItem(int voteItemId, String voteItemDescription, int voteItemNum) {
		this.voteItemId = voteItemId;
		this.voteItemDescription = voteItemDescription;
		this.voteItemNum = voteItemNum;
	}

	public int getVoteItemId() {
		return voteItemId;
	}

	public String getVoteItemDescription() {
		return voteItemDescription;
	}

	public int getVoteItemNum() {
		return voteItemNum;
	}

	public void setVoteItemId(int voteItemId) {
		this.voteItemId = voteItemId;
	}

	public void setVoteItemDescription(String voteItemDescription) {
		this.voteItemDescription = voteItemDescription;
	}

	public void setVoteItemNum(int voteItemNum) {
		this.voteItemNum = voteItemNum;
	}

	@Override
	public String toString() {
		// A null description prints as the text "null".
		return "VoteItem [voteItemId=" + voteItemId + ", voteItemDescription=" + voteItemDescription
				+ ", voteItemNum=" + voteItemNum + "]";
	}

}
