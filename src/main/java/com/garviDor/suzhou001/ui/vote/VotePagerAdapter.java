/*
 * Supplies one VoteFragment per vote to the pager; the list given to setVotes only sets the page
 * count, while each fragment fetches its own vote by position and the type held here.
 */
package com.garviDor.suzhou001.ui.vote;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garviDor.suzhou001.bean.Vote;
import com.garviDor.suzhou001.data.VoteServiceCenter.VoteType;

import java.util.List;

public class VotePagerAdapter extends FragmentPagerAdapter {
	private List<Vote> mVotes;
	private VoteType mType = VoteType.VOTE_AVAILABLE;
	
	public VotePagerAdapter(FragmentManager fm) {
		super(fm);
	}
	public VotePagerAdapter(FragmentManager fm, VoteType type) {
		super(fm);
		this.mType = type;
	}

	public void setVotes(List<Vote> votes) {
		mVotes = votes;
	}
	
	@Override
	public Fragment getItem(int position) {
		return VoteFragment.newInstance(position, mType);
	}

	@Override
	public int getCount() {
		// No pages exist until setVotes is called with a list.
		return mVotes != null ? mVotes.size() : 0;
	}

}
