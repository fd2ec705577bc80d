/*
 * Holds the available-vote and history-vote lists in static fields shared across the app. Each
 * getter creates an empty list the first time it is called. Because of this, setting a list to
 * null makes the next get return a new empty list instead of null.
 */
package com.garviDor.suzhou001.data;

import com.garviDor.suzhou001.bean.Vote;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票列表内存
 */
public class VoteDataCenter {
	private static List<Vote> voteListAvailable = null;		//可用投票
	private static List<Vote> voteListHistory = null;		//历史投票
	
	
	/**
	 * 获取可用投票
	 * @return
	 */
	public static List<Vote> getVoteListAvailable() {
		// Lazy creation means callers never receive null, though the list returned may be a fresh,
		// empty one.
		if(voteListAvailable == null){
			voteListAvailable = new ArrayList<Vote>();
		}
		return voteListAvailable;
	}
	
	
	/**
	 * 设置可用投票
	 * @param voteListAvailable
	 */
	public static void setVoteListAvailable(List<Vote> voteListAvailable) {
		VoteDataCenter.voteListAvailable = voteListAvailable;
	}
	
	
	/**
	 * 获取历史投票
	 * @return
	 */
	public static List<Vote> getVoteListHistory() {
		if(voteListHistory == null){
			voteListHistory = new ArrayList<Vote>();
		}
		return voteListHistory;
	}
	
	
	/**
	 * 设置历史投票
	 * @param voteListHistory
	 */
	public static void setVoteListHistory(List<Vote> voteListHistory) {
		VoteDataCenter.voteListHistory = voteListHistory;
	}
	

}
