/*
 * Renders one vote on a pager page: its question, end date and one radio button per option, plus
 * the result percentages and a share button once the user has voted or the vote has ended. The
 * vote is fetched in onCreate from VoteDataCenter by the index and type given to newInstance, so
 * that list must be filled first. Tapping an option uploads it on a background task, and on
 * success the vote and its option count are updated in memory and the results redrawn without a
 * reload. Sharing captures a view as an image, saves it to the cache folder and passes its path, a
 * title and the target index to ShareActivity.
 */
package com.garviDor.suzhou001.ui.vote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.hualong.framework.Config;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ad.AdPosition;
import com.garviDor.suzhou001.ad.AdProperties;
import com.garviDor.suzhou001.ad.AdView;
import com.garviDor.suzhou001.bean.Vote;
import com.garviDor.suzhou001.bean.VoteItem;
import com.garviDor.suzhou001.data.VoteDataCenter;
import com.garviDor.suzhou001.data.VoteServiceCenter;
import com.garviDor.suzhou001.data.VoteServiceCenter.VoteType;
import com.garviDor.suzhou001.ui.ShareActivity;
import com.garviDor.suzhou001.utils.RadioGroupHelper;
import com.garviDor.suzhou001.utils.Utils;

public class VoteFragment extends Fragment {

	public static final String TAG = "VoteFragment";
	
	private AdView mAdView;
	
	Vote vote;
	View voteRadioSection;
	View voteResultSection;
	TextView voteQuestionView;
	TextView voteDateView;
	RadioGroup radioGroup;
	TextView item_one;
	TextView item_two;
	
	ProgressBar mProgressBar;
	private final int MAX_PROGRESS = 100;
	
	TextView totalVoteNumber;
	
	View topview;
	ImageView voteShareBtn;
	
	/**
	 * Order matters: the dialog position of each entry is the index passed to shareTo and on to
	 * ShareActivity.
	 */
	private final ShareDialogItem[] shareDialogItems = new ShareDialogItem[] {
			new ShareDialogItem(R.string.dialog_share_to_weibo,
					R.drawable.xinlang),
			new ShareDialogItem(R.string.dialog_share_to_qqweibo,
					R.drawable.tengxun),
			new ShareDialogItem(R.string.dialog_share_by_wechart,
					R.drawable.weixin),
			new ShareDialogItem(R.string.dialog_share_by_wechart_moments,
					R.drawable.pengyouquan),
			new ShareDialogItem(R.string.dialog_share_by_mail,
					R.drawable.mail) };
	
	/**
	 * Only the index and type are stored; the vote itself is looked up again in onCreate, which
	 * also works when the fragment is recreated from its arguments.
	 */
	public static final VoteFragment newInstance(int index, VoteType type) {
		VoteFragment f = new VoteFragment();

		Bundle bdl = new Bundle(1);
		bdl.putInt("VoteIndex", index);
		bdl.putSerializable("VoteType", type);
		f.setArguments(bdl);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			int index = args.getInt("VoteIndex");
			VoteType type = (VoteType) args.getSerializable("VoteType");
			// History votes are marked expired so they show results and their options cannot be
			// tapped; any other type leaves vote null, and the page then shows no question,
			// options or results.
			if (type == VoteType.VOTE_AVAILABLE) {
				vote = VoteDataCenter.getVoteListAvailable().get(index);
			} else if (type == VoteType.VOTE_HISTORY) {
				vote = VoteDataCenter.getVoteListHistory().get(index);
				vote.setExpire(true);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vote_page, container, false);
		
		mAdView = (AdView) view.findViewById(R.id.vote_ad);
		
		voteRadioSection = view.findViewById(R.id.vote_radio_section);
		voteResultSection = view.findViewById(R.id.vote_result_section);
		voteQuestionView = (TextView) view
				.findViewById(R.id.vote_question);
		voteDateView = (TextView) view.findViewById(R.id.vote_date);
		radioGroup = (RadioGroup) view
				.findViewById(R.id.vote_radio_group);
		item_one=(TextView)view.findViewById(R.id.vote_item1_progress);
		item_two=(TextView)view.findViewById(R.id.vote_item2_progress);
		mProgressBar=(ProgressBar) view.findViewById(R.id.vote_progress);
		mProgressBar.setMax(MAX_PROGRESS);
		totalVoteNumber = (TextView)view.findViewById(R.id.results_total);
		topview=view.findViewById(R.id.vote_takeshot);
		voteShareBtn = (ImageView)view.findViewById(R.id.vote_share_btn);
		voteShareBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setAdapter(new ArrayAdapter<ShareDialogItem>(getActivity(),
						android.R.layout.select_dialog_item,
						android.R.id.text1, shareDialogItems) {
					// The default item view would show the entry's toString, so the text, its size
					// and a left icon are set from the entry at this position.
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View view = super.getView(position, convertView,
								parent);
						TextView textView = (TextView) view
								.findViewById(android.R.id.text1);

						textView.setText(shareDialogItems[position].textId);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

						textView.setCompoundDrawablesWithIntrinsicBounds(
								shareDialogItems[position].iconId, 0, 0, 0);

						// 10dp in pixels, rounded to the nearest whole pixel: at density 2.25 this
						// gives 22.5 + 0.5 = 23.
						int padding = (int) (10 * getResources()
								.getDisplayMetrics().density + 0.5f);
						textView.setCompoundDrawablePadding(padding);

						return view;
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Positions 0 to 4 match the five entries and pass straight through to
						// shareTo; any other value does nothing.
						switch (which) {
						case 0:
							shareTo(0);
							break;
						case 1:
							shareTo(1);
							break;
						case 2:
							shareTo(2);
							break;
						case 3:
							shareTo(3);
							break;
						case 4:
							shareTo(4);
							break;
						default:
							break;
						}
					}
				});
				builder.show();
			}
		});

		if (vote != null) {
			voteQuestionView.setText(vote.getContent());
			String date = vote.getEndTime();
			voteDateView.setText(date + "结束");
		}

		// Buttons are added before showResult; both do nothing while vote is null.
		addRadioButtons();
		showResult();

		return view;

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Configured and started only when the layout provided the ad view.
		if (mAdView != null) {
			mAdView.setAdid(AdProperties.getAdNumber("vote", AdPosition.VOTE_LIST));
			mAdView.start();
		}
	}

	/**
	 * index selects the share target in dialog entry order. The bitmap of topview is saved to a
	 * file before the intent is built and recycled in finally whether or not sharing started,
	 * since only the file path is passed on. Any exception shows a short notice and is logged
	 * rather than reaching the caller.
	 */
	public void shareTo(final int index) {
			Bitmap bmp = null;
			try {
				final String share1=getResources().getString(R.string.share_content_end2);
				bmp = Utils.getViewBitmap(topview);
				String imgPath = Utils.saveImage(Config.getCacheRootFolder(), "vote_share.jpg", bmp);
				// A missing question yields a title made only of the bracketed resource text.
				String shareTitle = vote.getContent() == null ? "" : vote.getContent();
				shareTitle += " （" + share1 + "）";
				Intent intent = new Intent(getActivity(), ShareActivity.class);
				intent.putExtra("com.garviDor.suzhou001.share_title", shareTitle);
				intent.putExtra("com.garviDor.suzhou001.share_type", index);
				intent.putExtra("com.garviDor.suzhou001.share_path", imgPath);
				startActivity(intent);
			} catch (Exception e) {
				MyToast.show("暂时无法分享!");
				Logger.e("VoteFragment", e.getMessage(), e);
			} finally {
				if (bmp != null) {
					try {
						bmp.recycle();
					} catch (Exception e) {
					}
				}
			}
	}
	
	private void showResult() {
		// Results appear only after voting or once the vote has ended; otherwise nothing here
		// changes.
		if (vote != null && (vote.isVoted() || vote.isExpire())) {
			voteResultSection.setVisibility(View.VISIBLE);
			totalVoteNumber.setVisibility(View.VISIBLE);
			voteShareBtn.setVisibility(View.VISIBLE);
			
			// format vote results
			totalVoteNumber.setText(getString(R.string.vote_total_number, vote.getVoteNum()));
			int itemNum = 0;
			if (vote.getVoteItemList() != null) {
				itemNum = vote.getVoteItemList().size();
				// Only two result slots exist, so options past the second are not shown.
				if (itemNum > 2) {
					itemNum = 2;
				}
			}
			
			int totalPercent = 0;
			
			for (int i = 0; i < itemNum; i++) {
				VoteItem voteItem = vote.getVoteItemList().get(i);
				int percent = 0;
				// With zero total votes every option shows 0%, avoiding a division by zero.
				if (vote.getVoteNum() != 0) {
					percent = Math.round(voteItem.getVoteItemNum() * 100 * 1.0f / vote.getVoteNum());
				}
				
				// Rounding each share can overshoot 100, so the second is cut to the remainder:
				// with 8 votes split 3 and 5, 37.5 rounds to 38 and 62.5 to 63, and the second
				// shows 62 instead.
				if (totalPercent + percent <= 100) {
					totalPercent += percent;
				} else {
					percent = 100 - totalPercent;
				}
				
				// The progress bar reflects only the first option; the second is shown as text
				// alone.
				if (i == 0) {
					item_one.setText(percent + "%");
					mProgressBar.setProgress(percent);
				} else {
					item_two.setText(percent + "%");
				}
			}
		}
	}

	private void addRadioButtons() {
		if (vote != null && vote.getVoteItemList() != null) {
			for (int i = 0; i < vote.getVoteItemList().size(); i++) {
				VoteItem voteItem = vote.getVoteItemList().get(i);
				RadioButton r = new RadioButton(getActivity());
				r.setText(voteItem.getVoteItemDescription());
				// The button id is the option id, which submitAnswer reads back from the group's
				// checked id, so option ids must differ within a vote.
				r.setId(voteItem.getVoteItemId());
				// The transparent drawable hides the radio circle; the background and the
				// alternating up and down icons carry the look instead.
				r.setButtonDrawable(android.R.color.transparent);
				
				r.setBackgroundResource(R.drawable.vote_btn);
				if (i % 2 == 0) {
					r.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vote_up_icon, 0, 0, 0);
				} else {
					r.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vote_down_icon, 0, 0, 0);
				}
				
				// 20dp of horizontal padding and 5dp vertical margins, converted to pixels for
				// this screen.
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
				r.setPadding(padding, 0, padding, 0);
				r.setGravity(Gravity.CENTER);
				
				int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(0, margin, 0, margin);
				
				r.setLayoutParams(params);
				
				// Tapping runs submitAnswer, which reads the group's checked button rather than
				// this one.
				r.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						submitAnswer();
					}
					
				});

				// A voted or ended vote shows its options read-only, with the earlier choice
				// checked and bolded.
				if (vote.isVoted() || vote.isExpire()) {
					r.setClickable(false);
					if (voteItem.getVoteItemId() == vote.getVotedItemId()) {
						r.setChecked(true);
						r.getPaint().setFakeBoldText(true);
					}
				}

				radioGroup.addView(r);
			}
		}
	}

	private void submitAnswer() {
		int voteItemId = radioGroup.getCheckedRadioButtonId();
		// The index is looked up before the check below and used only when an option is checked;
		// -1 means the group has nothing checked.
		int voteItemIndex = vote.getIndexFromVoteItemList(voteItemId);
		if (voteItemId == -1) {
			Toast.makeText(getActivity(),
					getString(R.string.vote_no_choice_set), Toast.LENGTH_LONG)
					.show();
		} else {
			new UploadAnswerTask(voteItemId, voteItemIndex).execute();
		}
	}

	private class UploadAnswerTask extends AsyncTask<Void, Void, Boolean> {
		
		int voteItemId;
		int voteItemIndex;
		
		public UploadAnswerTask(int voteItemId, int voteItemIndex) {
			this.voteItemId = voteItemId;
			this.voteItemIndex = voteItemIndex;
		}
		
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected Boolean doInBackground(Void... v) {
			// The boolean from submitVote alone decides between the success and failure paths in
			// onPostExecute.
			boolean flag = VoteServiceCenter.submitVote(voteItemId);
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean successful) {
			// A page left before the reply is detached: its vote data is still updated, but
			// nothing is shown on it.
			if (successful) {
				// notify user
				if (isAdded()) {
					Toast.makeText(getActivity(),
							getString(R.string.vote_upload_success),
							Toast.LENGTH_LONG).show();
				}
				
				// update vote data
				vote.setVoted(true);
				vote.setVotedItemId(voteItemId);
				
				// Counts are raised locally by one so showResult shows new percentages without a
				// reload: an option at 3 of 8 becomes 4 of 9.
				vote.setVoteNum(vote.getVoteNum() + 1);
				
				VoteItem voteItem = vote.getVoteItemList().get(voteItemIndex);
				voteItem.setVoteItemNum(voteItem.getVoteItemNum() + 1);
				
				// disable answer section and show results
				RadioGroupHelper.disableRadioGroup(radioGroup);
				
				if (isAdded()) {
					showResult();
				}
			} else if (isAdded()) {
				Toast.makeText(getActivity(),
						getString(R.string.vote_upload_fail),
						Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Pairs a string resource for a share target's label with its icon drawable.
	 */
	private class ShareDialogItem {
		public final int textId;
		public final int iconId;

		public ShareDialogItem(int textId, int iconId) {
			this.textId = textId;
			this.iconId = iconId;
		}
	}
}
