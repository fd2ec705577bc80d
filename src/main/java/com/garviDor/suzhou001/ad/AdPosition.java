/*
 * Ad slots; each numeric id ends the ad number, HOME selects full height.
 */
package com.garviDor.suzhou001.ad;

public enum AdPosition {
	HOME(103),
	BANNER(100),
	NEWS_DETAIL(101),
	WEATHER(102),
	VOTE_LIST(106),
	TOP_NEWS(107);
	
	int id;
	
	private AdPosition(int id){
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
}
