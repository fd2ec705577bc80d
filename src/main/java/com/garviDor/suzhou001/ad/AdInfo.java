/*
 * Serializable holder for one parsed ad list: its timing and display settings, kept as raw
 * strings, plus the advertisements. AdLoadTask stamps each advertisement with the requested
 * identifier, and AdView reads refreshInterval as seconds between flips and compares displayType
 * against its own display mode.
 */
package com.garviDor.suzhou001.ad;

import java.io.Serializable;
import java.util.List;

public class AdInfo implements Serializable{
	private static final long serialVersionUID = -953156604919284942L;
	/**
	 * Seconds as text; AdView multiplies the parsed number by 1000.
	 */
	private String refreshInterval;
	private String displayInterval;
	private String displayType;
	private String refreshType;
	private List<Advertisement> adList;
	
	
	
	public String getRefreshInterval() {
		return refreshInterval;
	}
	public void setRefreshInterval(String refreshInterval) {
		this.refreshInterval = refreshInterval;
	}
	
	
	public String getDisplayInterval() {
		return displayInterval;
	}
	public void setDisplayInterval(String displayInterval) {
		this.displayInterval = displayInterval;
	}
	
	
	public List<Advertisement> getAdList() {
		return adList;
	}
	public void setAdList(List<Advertisement> adList) {
		this.adList = adList;
	}
	
	public String getRefreshType() {
		return refreshType;
	}
	public void setRefreshType(String refreshType) {
		this.refreshType = refreshType;
	}
	
	
	public String getDisplayType() {
		return displayType;
	}
	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}
	
	

}
