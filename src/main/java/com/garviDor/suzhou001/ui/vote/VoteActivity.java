/*
 * Shows a swipeable set of votes, one page per vote: the open votes by default, or past ones when
 * the intent's "TYPE" extra asks for history. onCreate sets up the pager, the dot indexer and an
 * adapter for the chosen type, and onResume starts a background load while no votes are held. On
 * success the list is stored both here and in VoteDataCenter, where each page fragment looks up
 * its vote by index, and is then handed to the adapter and indexer. An empty or failed load shows
 * the no-votes view instead.
 */
package com.garviDor.suzhou001.ui.vote;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.hualong.framework.log.Logger;
import com.hualong.framework.view.IndexerView;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.Vote;
import com.garviDor.suzhou001.data.VoteDataCenter;
import com.garviDor.suzhou001.data.VoteServiceCenter;
import com.garviDor.suzhou001.data.VoteServiceCenter.VoteType;
import com.garviDor.suzhou001.ui.BackFragmentActivity;

import java.io.Serializable;
import java.util.List;

public class VoteActivity extends BackFragmentActivity {
	private final String TAG = getClass().getSimpleName();

	private ViewPager pager;
	private ProgressBar progressCircle;
	private View dialogue;
	private IndexerView indexer;

	private List<Vote> voteList;
	private VotePagerAdapter adapter;
	/**
	 * Stays on open votes when the intent carries no "TYPE" extra.
	 */
	private VoteType mVoteType = VoteType.VOTE_AVAILABLE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.vote_frame);
		pager = (ViewPager) findViewById(R.id.vote_pager);
		pager.setOnPageChangeListener(pageChanged);

		progressCircle = (ProgressBar) findViewById(R.id.vote_progress);
		dialogue = findViewById(R.id.vote_pager_dialogue);
		indexer = (IndexerView) findViewById(R.id.vote_indexer);

		Button historyBtn = (Button) findViewById(R.id.toHistory);

		Serializable object = getIntent().getSerializableExtra("TYPE");
		if (object != null) {
			mVoteType = (VoteType) object;
		}
		
		// Open votes hide the banner; history mode keeps it, retitles the screen and hides the
		// button that leads to history, so history is not opened again from itself.
		if (mVoteType == VoteType.VOTE_AVAILABLE) {
			setBannerVisibility(View.GONE);
		} else {
			setTitle(R.string.title_vote_history);
			historyBtn.setVisibility(View.GONE);
		}

		adapter = new VotePagerAdapter(getSupportFragmentManager(), mVoteType);
		pager.setAdapter(adapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Loading runs only while the list is empty, so a failed or empty load is retried on every
		// resume, while a loaded list is kept.
		if (voteList == null || voteList.size() == 0) {
			new LoadQuestionsTask(mVoteType).execute();
		}
	}

	/**
	 * page picks the dot shown as active; the list must already be set, since its size gives the
	 * number of dots.
	 */
	public void loadPage(int page) {
		dialogue.setVisibility(View.GONE);
		pager.setVisibility(View.VISIBLE);
		adapter.setVotes(voteList);
		adapter.notifyDataSetChanged();
		indexer.setDotImages(R.drawable.vote_page_inactive,
				R.drawable.vote_page_active);
		indexer.setMargins(5);
		indexer.initView(voteList.size(), page);
	}

	private void loadNoVotesPage() {
		pager.setVisibility(View.GONE);
		dialogue.setVisibility(View.VISIBLE);
	}

	OnPageChangeListener pageChanged = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		// Keeps the active dot in step with the page swiped to.
		@Override
		public void onPageSelected(int position) {
			indexer.setCurrentPosition(position);
		}

	};

	private class LoadQuestionsTask extends AsyncTask<Integer, Void, List<Vote>> {
		VoteType mType = VoteType.VOTE_AVAILABLE;
		
		public LoadQuestionsTask(VoteType type) {
			mType = type;
		}
		
		@Override
		protected void onPreExecute() {
			progressCircle.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<Vote> doInBackground(Integer... args) {
			List<Vote> voteList = null;
			// Any failure is logged and yields null, which onPostExecute treats like an empty
			// result.
			try {
				voteList = VoteServiceCenter.getVoteList(0, 20, mType);
			} catch (Exception e) {
				Logger.e(TAG, "Error loading XML", e);
			}
			return voteList;
		}

		@Override
		protected void onPostExecute(List<Vote> voteList) {
			progressCircle.setVisibility(View.GONE);
			if (voteList == null || voteList.size() == 0) {
				Logger.d(TAG, "VoteList is null");
				loadNoVotesPage();
			} else {
				// The list is stored before loadPage because the adapter's fragments read their
				// vote from VoteDataCenter by position.
				setVoteList(voteList);
				loadPage(0);
			}
		}

		private void setVoteList(List<Vote> voteList) {
			VoteActivity.this.voteList = voteList;
			if (mType == VoteType.VOTE_AVAILABLE) {
				VoteDataCenter.setVoteListAvailable(voteList);
			} else if (mType == VoteType.VOTE_HISTORY) {
				VoteDataCenter.setVoteListHistory(voteList);
			}
		}

	}
	
	/**
	 * Starts a second instance of this activity in history mode; the view is used only for its
	 * context.
	 */
	public void openVoteList(View view) {
		Intent intent = new Intent(view.getContext(), VoteActivity.class);
		intent.putExtra("TYPE", VoteType.VOTE_HISTORY);
		startActivity(intent);
	}

}
