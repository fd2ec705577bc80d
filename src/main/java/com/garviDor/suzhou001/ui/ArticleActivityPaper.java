/*
 * Shows one news article taken from a serialized NewsPage list passed in the launching Intent, and
 * builds the whole reading screen from it. initData fills the title fields and then starts
 * background tasks for the HTML body (DataAsync), the comment count, the top comments and related
 * articles, while the image strip is loaded into a ViewFlipper. The activity is its own gesture
 * listener, so flings page through images and show or hide the bottom operation bar. That bar
 * swaps with a comment input bar for posting, and also offers favourites and one-key sharing. Most
 * tasks read the shared field art, so initData must have set it before any of them runs.
 */
package com.garviDor.suzhou001.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hualong.framework.Config;
import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.cache.ImageCache.ImageCallback;
import com.hualong.framework.encode.MD5;
import com.hualong.framework.kit.FileOperation;
import com.hualong.framework.kit.ImageKit;
import com.hualong.framework.kit.PreferenceKit;
import com.hualong.framework.kit.StringKit;
import com.hualong.framework.log.Logger;
import com.hualong.framework.net.AsyncHttpKit;
import com.hualong.framework.net.HttpKit;
import com.hualong.framework.view.IndexerView;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.ad.AdPosition;
import com.garviDor.suzhou001.ad.AdProperties;
import com.garviDor.suzhou001.ad.AdView;
import com.garviDor.suzhou001.bean.Count;
import com.garviDor.suzhou001.bean.NewsArticle;
import com.garviDor.suzhou001.bean.NewsComment;
import com.garviDor.suzhou001.bean.NewsPage;
import com.garviDor.suzhou001.data.CommentServiceCenter;
import com.garviDor.suzhou001.data.LiveNewsServiceCenter;
import com.garviDor.suzhou001.onekeyshare.OnekeyShare;
import com.garviDor.suzhou001.onekeyshare.OnekeyShareTheme;
import com.garviDor.suzhou001.onekeyshare.ShareContentCustomizeCallback;
import com.garviDor.suzhou001.ui.comment.CommentActivityGroup;
import com.garviDor.suzhou001.ui.movie.MoviePicAlbum;
import com.garviDor.suzhou001.utils.ImageUtil;
import com.garviDor.suzhou001.utils.Utils;
import com.garviDor.suzhou001.utils.YLPrivateEncode;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.util.List;

/**
 * Touches reach the GestureDetector built in init with this activity as listener, both through
 * onTouch on the flipper and through dispatchTouchEvent for the whole window.
 */
public class ArticleActivityPaper extends BaseActivity implements
		OnGestureListener, OnTouchListener{

	private final String TAG = getClass().getSimpleName();
	private List<NewsArticle> artList;
	/**
	 * Read from the CHILD extra only when initData is called with nextOrPre false; every handler
	 * that needs the current article indexes artList with it.
	 */
	private int childposition = 0;															// 文章列表中的文章的位置.
	private Button mBack;
	private WebView webView;
	private String category;
	private TextView textViewTitle;															// 文章的标题.
	private TextView textViewSubTitle;														// 文章的副标题.
	private TextView textViewAuthor;													// 文章作者.
	private TextView textViewDate;														// 文章日期.
	private TextView textViewHeadNote;													// 文章引导文字.
	private ProgressBar read_Process = null;
	private PullToRefreshScrollView scrollView;
	private ViewFlipper flipper;
	private GestureDetector detector;
	private LinearLayout pointLinear = null;
	private IndexerView pointView = null;
	private AdView mAdView;
	private RelativeLayout relativeLayout = null;
	private NewsPage page;																// 文章列表.
	/**
	 * Both arrays come from divideList splitting the article's %%-separated picture fields;
	 * tapping flipper image i opens the album at index i of largeImage.
	 */
	private String[] largeImage = null;													// 放大的图片的地址.
	private String[] smallImage = null;													// 文章中的要显示的图片.
	private ImageButton button_share;
	private ImageButton button_make_comment;
	private ImageButton button_collect;
	private View commentBar;
	private EditText etComment;
	private ImageButton btnSend;
	private ProgressDialog pd;
	/**
	 * 1 means the article is shown as a favourite, 0 means it is not; initData sets it from the
	 * page title, and CollectTask flips it on each tap.
	 */
	private int collectTag = 0;
	/**
	 * True while the comment input bar replaces the operation bar; the back key and taps on the
	 * content check it before hiding the input.
	 */
	private boolean showCommentBar = false;
	/**
	 * Set when the server reports a comment count of "-1"; both the comment button and the
	 * comment-count area then show a toast instead of acting.
	 */
	private boolean commentDisabled = false;
	private TextView mCommentNumber;

	private View operationBar;
	private List<NewsComment> mCommentList = null;
	private List<NewsArticle> relatedArtList;
	/**
	 * GetCommentTask keeps only this many comments, so a list of 35 is cut to its first 20 before
	 * the views are built.
	 */
	private final static int MAX_COMMENT_SHOWN = 20;
	private LinearLayout mCommentLayout;
	private LinearLayout mLayoutCurrentComment;
	private LinearLayout mRelatedLayout;
	private LinearLayout mRelatedMain;
	private NewsArticle art = null;
	
	/**
	 * Pairs a string resource for a share target's label with its icon drawable.
	 */
	public class ShareDialogItem {
		public final int textId;
		public final int iconId;
		
		public ShareDialogItem(int textId, int iconId) {
			this.textId = textId;
			this.iconId = iconId;
		}
	}
	
	/**
	 * Five share targets in display order, each given as a label and icon resource pair.
	 */
	public final ShareDialogItem[] shareDialogItems = {
		new ShareDialogItem(R.string.dialog_share_to_weibo, R.drawable.xinlang),
		new ShareDialogItem(R.string.dialog_share_to_qqweibo, R.drawable.tengxun),
		new ShareDialogItem(R.string.dialog_share_by_wechart, R.drawable.weixin),
		new ShareDialogItem(R.string.dialog_share_by_wechart_moments, R.drawable.pengyouquan),
		new ShareDialogItem(R.string.dialog_share_by_mail, R.drawable.mail),
	};
	
	/**
	 * Tracks the operation bar so that onFling starts the slide animation only when the visibility
	 * really changes.
	 */
	private boolean isOperationBarShow = true;

	/**
	 * Switches the send icon as the user types, using the same two-character minimum that
	 * sendListener checks.
	 */
	private TextWatcher textWatcher = new TextWatcher(){
		
		@Override
		public void afterTextChanged(Editable s) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// After StringKit.trim, "a " counts as one character and gets the write2 icon, while
			// "ab" gets write1.
			if(StringKit.trim(s.toString()).length() < 2){
				btnSend.setImageResource(R.drawable.write2_icon);
			}else{
				btnSend.setImageResource(R.drawable.write1_icon);
			}
		}
	};
	
	private OnClickListener shareBtnListener = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// The share flow first fetches an article link from the server; oneKeyShare runs only
			// if that request returns a non-null string.
			if(art!=null)
				new GetWechatShareLiveNewsHtmlContent(art.getId()).execute();;
		}
	};
	
	private OnClickListener commentBtnListener = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// The flag comes from GetCommentsCountTask; while it is set, the input bar is never
			// shown.
			if(commentDisabled){
				MyToast.show(getString(R.string.message_comment_disabled));
			}else{
				
				showCommentBar();
				// Focus has to be on the EditText before showSoftInput, otherwise the keyboard has
				// no view to attach to.
				etComment.requestFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etComment, InputMethodManager.SHOW_FORCED);
			}
		}
	};
	
	private OnClickListener sendListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
				String content = etComment.getText().toString().trim();
				// The content is trimmed twice, first with String.trim and then with
				// StringKit.trim, and the length rules use the second result, although the task
				// receives the first.
				String trimedContent = StringKit.trim(content);
				if (trimedContent.length() == 0) {
					MyToast.show( getString(R.string.message_comment_empty));
				}else if (trimedContent.length() < 2){
					// The minimum of 2 is formatted into the message, so the toast and this check
					// use the same number.
					MyToast.show(String.format(getString(R.string.message_comment_too_short), 2));
				} else {
					new SendCommentTask().execute(content);
				}
				
			
		}
	};
	
	/**
	 * Tapping the content area closes the comment bar and keyboard, but only when the bar is open.
	 */
	private OnClickListener contentListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			hideInputAndCommentBar();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		// ShareSDK is initialised before any share dialog can be built by oneKeyShare.
		ShareSDK.initSDK(this);
		// init must run before initData, because initData writes into the views and the flipper
		// that init looks up.
		init();
		initData(false);
		
		// The favourites listener is attached after initData, which has already set collectTag and
		// the button icon for this page.
		button_collect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean network_available = MyApplication.checkNetwork();
				if (network_available) {
					// With no network the tap does nothing and collectTag stays unchanged, because
					// only the CollectTask constructor flips it.
					NewsArticle  article=artList.get(childposition);
					new CollectTask(article.getId()).execute();
				}
			}
		});
	}
	
	/**
	 * Opens the full comment list for the current article; the disabled extra is always false
	 * here, since callers check commentDisabled first.
	 */
	public void showComments() {
		try {
			Intent intent = new Intent(this, CommentActivityGroup.class);
			intent.putExtra("id", artList.get(childposition).getId());
			intent.putExtra("disabled", false);
			startActivity(intent);
		} catch (Exception e) {
			Logger.e(TAG, "", e);
		}
		
	}
	
	/**
	 * nextOrPre false takes the article position from the CHILD extra; true keeps the current
	 * childposition. The category, the page and its article list are read again from the Intent
	 * each time.
	 */
	private void initData(boolean nextOrPre) {
		try {
			Bundle bundle = getIntent().getExtras();
			// Any failure below, such as a missing bundle or an out-of-range position, is caught
			// at the end and only logged, leaving whatever the views showed before.
			if (!nextOrPre)
				childposition = bundle.getInt("CHILD");
			category = bundle.getString("CATEGORY");
			// 文章列表.
			page = (NewsPage)bundle.getSerializable("PAGE");
			if (page != null) {
				artList = page.getArticlelist();
				String blockName = page.getCpage();	
				setTitle(blockName);
				mBack.setText(blockName);
			}
			// The favourite state comes only from the page title: a page titled with the
			// title_my_collect string starts with collectTag 1 and the filled star icon.
			if (page.getCpage().equalsIgnoreCase(getString(R.string.title_my_collect))) {
				collectTag=1;
				button_collect.setImageResource(R.drawable.article_shoucang2);
			}else{
				collectTag = 0;
				button_collect.setImageResource(R.drawable.article_shoucang);
			}
			// 找到要显示的文章在文章列表中的位置.
			// 文章
			Logger.i(TAG, "-------------initData---------------");
			// Every task started below reads this field, so it must be assigned before they
			// execute.
			art = artList.get(childposition);
			if (art != null) {
				if (art.getTitle() != null)
					textViewTitle.setText(Html.fromHtml(art.getTitle()));
				// The date view receives the article source, and the author view shows the date
				// when there is one, falling back to the author name.
				textViewDate.setText(art.getSource());
				if (StringKit.isNotEmpty(art.getDate()))
					textViewAuthor.setText(art.getDate());
				else
					textViewAuthor.setText(art.getAuthor());
				if (art.getHeadNote() != null)
					textViewHeadNote.setText(Html.fromHtml(art.getHeadNote()));
				else 
					textViewHeadNote.setText("");
				if (art.getSubTitle() != null)
					textViewSubTitle.setText(Html.fromHtml(art.getSubTitle()));
				else 
					textViewSubTitle.setText("");
				
				// The first load allows the on-disk HTML cache; a pull-to-refresh starts DataAsync
				// with false so that the body is fetched again.
				new DataAsync(true).execute();
				new GetCommentsCountTask().execute();
				new GetCommentTask(art.getId()).execute();
				new SearchTask().execute();

				// Without a CATEGORY extra no ad id can be looked up, so the ad view is not
				// started.
				if (category != null) {
					mAdView.setAdid(AdProperties.getAdNumber(category, AdPosition.NEWS_DETAIL));
					mAdView.start();
				}
				// 文章中的图片数据.
				String imageSmallUrlList = art.getSmallPicture();
				if (imageSmallUrlList != null
						&& imageSmallUrlList.length() != 0) {
					relativeLayout.setVisibility(View.VISIBLE);
					// For "a.jpg%%b.jpg%%c.jpg" this builds three flipper pages and an indexer
					// with three dots, marking the flipper's current child.
					smallImage = divideList(imageSmallUrlList);
					pointView = new IndexerView(this);
					pointView.setDotImages(R.drawable.page_control_normal,
							R.drawable.page_control_active);
					pointView.setMargins(5);
					pointView.initView(smallImage.length,
							flipper.getDisplayedChild());
					addImageView(smallImage);
					// The old indicator is removed first so that repeated calls leave one dot row.
					pointLinear.removeAllViews();
					pointLinear.addView(pointView);
				} else {
					relativeLayout.setVisibility(View.GONE);
				}
				String imageLarge = art.getLargePicture();
				if (imageLarge != null && imageLarge.length() != 0) {
					// The large list is not checked against the small one; album positions simply
					// index into it.
					largeImage = divideList(imageLarge);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * 分割文章中的照片数据.
	 * 
	 * @param imageUrlList
	 * @return
	 */
	public String[] divideList(String imageUrlList) {

		// String.split drops trailing empty strings, so "a%%b%%" gives two entries, while an input
		// with no %% gives a single-element array.
		return imageUrlList.split("%%");
	}

	@Override
	public boolean onDown(MotionEvent arg0) {

		return false;
	}

	/**
	 * A horizontal move of more than 100 px pages the image flipper; a vertical move of more than
	 * 50 px hides or shows the operation bar. Both checks run on the same fling.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// e1 is where the finger went down: going from x=400 to x=250 gives 150, which is more
		// than 100, so the next image slides in from the right.
		if (e1.getX() - e2.getX() > 100) {
			this.flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));
			// Stop at the last page. The bound is the number of flipper children.
			if (this.flipper.getDisplayedChild() < this.flipper.getChildCount() - 1) {
				
				this.flipper.showNext();			
			}
		} else if (e1.getX() - e2.getX() < -100) {
			this.flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			// Index 0 is the lower bound, so a right swipe on the first image only sets the
			// animations.
			if(this.flipper.getDisplayedChild() != 0)
				this.flipper.showPrevious();
		}
	
		// A swipe up (start y larger than end y by more than 50) hides the bar, and a swipe down
		// by more than 50 shows it again.
		if((e1.getY()-e2.getY()) > 50){
			if(isOperationBarShow){
			    showOperationBarOrNot(false);
			    isOperationBarShow = false;
			}
		}
		else if((e1.getY()-e2.getY()) < -50){
			if(!isOperationBarShow){
			    showOperationBarOrNot(true);
			    isOperationBarShow = true;
			}
		}
		
		// pointView exists only when the article has small pictures; the dots follow the flipper's
		// index after any change.
		if(pointView != null)
			this.pointView
				.setCurrentPosition(this.flipper.getDisplayedChild());
		return true;
	}

	/**
	 * The comment icon is dimmed to half alpha (128 of 255) so the disabled state can be seen;
	 * enableComment restores full alpha.
	 */
	private void disableComment(){
		commentDisabled = true;
		button_make_comment.getDrawable().setAlpha(128);
	}
	
	private void enableComment(){
		commentDisabled = false;
		button_make_comment.getDrawable().setAlpha(255);
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		
		return false;
	}

	/**
	 * Set on the flipper so that its touches reach the gesture detector;
	 * flipper.setLongClickable(true) in init keeps the touch stream going after ACTION_DOWN.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return detector.onTouchEvent(event);
	}

	/**
	 * The window dispatch runs first so that child views still get every event, and the detector
	 * then sees the same event, which lets flings anywhere on screen count. The return value is
	 * the detector's, not the children's.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		super.dispatchTouchEvent(ev);
		return detector.onTouchEvent(ev);
	}

	/**
	 * 为flipper动态添加图片.
	 * 
	 * @param urlArray
	 */
	private void addImageView(String[] urlArray) {
		// One imagebox view is inflated per URL and added to the flipper straight away, so the
		// spinner shows until ImageCache calls back.
		flipper.removeAllViews();
		for (int i = 0; i < urlArray.length; i++) {
			View v = LayoutInflater.from(this).inflate(R.layout.imagebox, null);
			final ImageView imageViewSmall = (ImageView) v
					.findViewById(R.id.imagebox_image);
			final ProgressBar imageSmallPb = (ProgressBar) v.findViewById(R.id.id_imagebox_progress);
			// The index is captured in a final copy so that each click listener opens the album at
			// its own image.
			final int number = i;
			imageViewSmall.setTag(number);
			flipper.addView(v);
			try {
				final Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.picture_show_animation);

				// ImageCache.load receives both the raw URL and the one passed through
				// YLPrivateEncode.encode.
				String eurl = YLPrivateEncode.encode(urlArray[i]);
				ImageCache.load(urlArray[i], eurl, new ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {

						// The spinner is hidden in both branches; when no drawable arrives, a
						// default news picture is shown instead.
						imageSmallPb.setVisibility(View.GONE);
						if (imageViewSmall != null && imageDrawable!=null) {		
							imageSmallPb.setVisibility(View.GONE);
							BitmapDrawable bd = (BitmapDrawable) imageDrawable;
							Bitmap bm = bd.getBitmap();
							imageViewSmall.setAnimation(anim);							
							// The bitmap goes through ImageUtil.zoomBitmap before display, and the
							// animation loaded for this page plays as it appears.
							imageViewSmall.setImageBitmap(ImageUtil
									.zoomBitmap(bm));
						} else {
							imageViewSmall
									.setImageResource(R.drawable.icon_news_pic);
						}
					}
				});

			
				imageViewSmall.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewsArticle art = artList.get(childposition);
						// When the article has a video source, every image opens MediaActivity
						// with that URL instead of the picture album.
						if (art.getVideoSource() == null || art.getVideoSource().length() == 0) {
							try {
								Intent intent = new Intent(ArticleActivityPaper.this,
										MoviePicAlbum.class);
								intent.putExtra("picture_list", largeImage);
								intent.putExtra("picture_position", number);

								startActivity(intent);
							} catch (Exception e) {
								Logger.e(TAG, "error to show big image.", e);
							}
						} else {
							Intent intent = new Intent();
							intent.setClass(ArticleActivityPaper.this,
									MediaActivity.class);
							intent.putExtra("URL", art.getVideoSource());
							startActivity(intent);
						}
					}
				});
				
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	}

	
	/**
	 * Looks up every view, attaches the listeners, reads the font preference and builds the
	 * operation bar animations; initData and all tasks need these fields.
	 */
	private void init() {
		mCommentNumber = (TextView)findViewById(R.id.text_comment_number);
		RelativeLayout commentBtn = (RelativeLayout)findViewById(R.id.rl_comment);
		commentBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(commentDisabled){
					MyToast.show(getString(R.string.message_comment_disabled));
				}else{
					showComments();
				}
				
			}
		});
		mBack = (Button) findViewById(R.id.text_back);
		mBack.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		textViewHeadNote = (TextView) findViewById(R.id.headNote);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewSubTitle = (TextView) findViewById(R.id.textViewSubTitle);
		textViewAuthor = (TextView) findViewById(R.id.textViewAuthor);
		textViewDate = (TextView) findViewById(R.id.textViewDate);
		contentView = findViewById(R.id.id_click_area);
		contentView.setOnClickListener(contentListener);
		webView = (WebView) findViewById(R.id.webView);
		// SINGLE_COLUMN layout is set only from API level 8 (FROYO) onwards.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
        }
		
		// The stored font size is used as an index one below the TextSize constant: no preference
		// (-1) becomes 1, giving values()[2], which is NORMAL; a stored 0 gives SMALLER and 3
		// gives LARGEST.
		int textSize = PreferenceKit.getInt(this, "font_size", -1);
		if(textSize == -1)
			textSize = 1;
		
		webView.getSettings().setTextSize(WebSettings.TextSize.values()[textSize + 1]);
		webView.setDrawingCacheEnabled(true);
		// The WebView has its own touch listener, so a tap on the article body also closes an open
		// comment bar.
		webView.setOnTouchListener(clickWebviewListener);
		read_Process = (ProgressBar) findViewById(R.id.progress01);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.ScrollView01);
		// A pull reloads the body without the cache, along with comments, related articles and the
		// ad; without a network, onRefreshComplete is called at once so the spinner does not stay.
		scrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						boolean network_available = MyApplication
								.checkNetwork();
						if (network_available) {
							new DataAsync(false).execute(); // 加载textview webview等等

							new GetCommentsCountTask().execute();
							// The id comes from the article set by initData; the refresh reloads
							// the same article and does not change position.
							new GetCommentTask(art.getId()).execute();
							new SearchTask().execute();

							if (category != null) {
								mAdView.setAdid(AdProperties.getAdNumber(category, 
										AdPosition.NEWS_DETAIL));
								mAdView.start();
							}

						} else {
							scrollView.onRefreshComplete();
						}
					}
				});
		relativeLayout = (RelativeLayout) findViewById(R.id.imageLayout);
		// This constructor registers the activity itself as the gesture listener whose onFling
		// handles swipes.
		detector = new GestureDetector(this);
		pointLinear = (LinearLayout) findViewById(R.id.id_point_view);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		mAdView = (AdView) findViewById(R.id.article_ad);
		operationBar = findViewById(R.id.id_article_oper_bar);
		// Moves the bar from one own height below its place (y delta 1.0) up to its layout
		// position.
		mFadeInAnim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		mFadeInAnim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
		
		// Moves the bar from its place down by its own height; both slides take
		// config_longAnimTime.
		mFadeOutAnim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		mFadeOutAnim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
		
		button_share = (ImageButton) findViewById(R.id.share);
		button_make_comment = (ImageButton) findViewById(R.id.comment);

		
		button_make_comment.setOnClickListener(commentBtnListener);

		button_share.setOnClickListener(shareBtnListener);

		commentBar = findViewById(R.id.id_article_comment_bar);
		// The input bar starts hidden and takes the operation bar's place only through
		// showCommentBar.
		commentBar.setVisibility(View.GONE);
		etComment = (EditText)commentBar.findViewById(R.id.id_comment_edittext);
		etComment.addTextChangedListener(textWatcher);
		btnSend = (ImageButton)commentBar.findViewById(R.id.id_comment_btn_send);
		btnSend.setOnClickListener(sendListener);
		// One dialog is reused for every send, shown in onPreExecute and dismissed in
		// onPostExecute.
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.message_comment_sending));
		
		button_collect = (ImageButton) findViewById(R.id.collect);
	
		flipper.setOnTouchListener(this);
		flipper.setLongClickable(true);
		
		mCommentLayout = (LinearLayout)findViewById(R.id.news_comment_layout);
		mLayoutCurrentComment = (LinearLayout)findViewById(R.id.current_comment);
		mRelatedLayout = (LinearLayout)findViewById(R.id.news_related_layout);
		mRelatedMain = (LinearLayout)findViewById(R.id.news_related_main);
		 
	}
	
	private Animation mFadeInAnim;
	private Animation mFadeOutAnim;
	/**
	 * Visibility changes before the animation starts, so a hidden bar is GONE at once while the
	 * slide-out plays on it.
	 */
	private void showOperationBarOrNot(Boolean show){
		 if(show) {
			 operationBar.setVisibility(View.VISIBLE); 
			 operationBar.startAnimation(mFadeInAnim);
		 }
		 else {
			 operationBar.setVisibility(View.GONE);
			 operationBar.startAnimation(mFadeOutAnim);
		 }
	}
	
	/**
	 * The comment and operation bars are never shown together: each of these two methods shows one
	 * and hides the other.
	 */
	private void showCommentBar(){
		operationBar.setVisibility(View.GONE);
		commentBar.setVisibility(View.VISIBLE);
		showCommentBar = true;
	}
	
	private void hideCommentBar(){
		commentBar.setVisibility(View.GONE);
		operationBar.setVisibility(View.VISIBLE);
		showCommentBar = false;
	}
	
	
	/**
	 * When the comment bar is open, back closes it and goes back to the operation bar instead of
	 * leaving the activity.
	 */
	@Override
	public void onBackPressed() {
		if(showCommentBar){
			hideCommentBar();
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * 异步加载网页数据
	 */
	class DataAsync extends AsyncTask<String, Integer, String> {
		/**
		 * true lets a cached copy of the page stand in for the download; false always fetches and
		 * overwrites the cache.
		 */
		boolean enableCache;
		
		public DataAsync(boolean enableCache) {
			this.enableCache = enableCache;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			read_Process.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... arg0) {
			String content = null;
			try {
				
				// Pages are cached in an articles folder under the framework cache root, and the
				// file name is MD5.encode of the article's detail URL, so each URL maps to one
				// file.
				String artPath = new StringBuilder(String.valueOf(Config.getCacheRootFolder())).append("/articles/").toString();
				String filename = MD5.encode(art.getDetailHtml());
				// With caching off, content stays null and the branch below always downloads.
				if (enableCache) {
					content = FileOperation.getString(artPath, filename);
				}
				if(StringKit.isEmpty(content)) {
					content = HttpKit.getStringResponse(YLPrivateEncode.encode(art
							.getDetailHtml()));
					FileOperation.save(content, artPath, filename);
				}else {
					// On a cache hit the encoded URL is still requested through AsyncHttpKit with
					// a null handler, so the response is not used here.
					AsyncHttpKit.get(YLPrivateEncode.encode(art
							.getDetailHtml()), null);
				}

				// When the folder grows past 5,242,880 bytes (5 MB), the whole folder is deleted,
				// including the file just saved.
				long allsize =FileOperation.getDirSize(artPath);
				Logger.d(TAG, "Size: "+allsize);
				if(allsize > 1024 * 1024 * 5) {
					FileOperation.deleteDirectory(artPath);
				}
				
				if (content != null) {
					// Paragraphs holding only whitespace, such as "<p> </p>", are removed so that
					// they add no empty space.
					content = content.replaceAll("<p>\\s*</p>", "");
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The pull-to-refresh spinner is stopped even when nothing was loaded.
			scrollView.onRefreshComplete();
			if (result != null) {
				try {
					// Only the part between the end of the first <body ...> open tag and the last
					// </body> goes into the template's {NEWS_CONTENT} slot. If either tag is missing,
					// substring throws, the exception is logged, and the raw page is shown unchanged.
					int bodyOpen = result.indexOf("<body");
					String content = result.substring(bodyOpen < 0 ? -1 : result.indexOf('>', bodyOpen)
							+ 1, result.lastIndexOf("</body>"));
					result = getTemplate().replace("{NEWS_CONTENT}", content);
				} catch (Exception e) {
					Logger.e(TAG, e.getMessage(), e);
				}
			}
			try {
				// The final HTML, or null when loading failed, is stored on the article and loaded
				// into the WebView, with the view scrolled back to the top.
				NewsArticle art = artList.get(childposition);
				art.setContent(result);
				webView.clearView();		
				webView.loadDataWithBaseURL(null, result, "text/html", "utf-8",
						null);
				read_Process.setVisibility(View.GONE);
				
				scrollToTop();
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}			
		}
	}
	
	/**
	 * System.gc only asks the VM to collect; the shown code does not release the WebView or any
	 * bitmaps here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * 获取评论数量的异步任务.
	 */
	private class GetCommentsCountTask extends AsyncTask<Void, Void, Count> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Count doInBackground(Void... arg0) {
			// Reads the shared art field, so the count belongs to whichever article initData last
			// set.
			String id = art.getId();
			Count result = null;
			try {
				result = CommentServiceCenter.getCount(id);
			} catch ( XmlParseException e ) { }
			return result;
		}

		@Override
		protected void onPostExecute(Count result) {
			super.onPostExecute(result);
			// A missing result or "0" leaves comments enabled with 0 shown; "-1" shows 0 and
			// disables commenting; any other string, such as "12", is shown as it is.
			if (result == null || result.getCount() == null || "0".equals(result.getCount())) {
				enableComment();
				setHaedCommentCount("0");
			}else if("-1".equals(result.getCount())){
				setHaedCommentCount("0");
				disableComment();
			} else {
				setHaedCommentCount(result.getCount());
				enableComment();
			}
		}
	}
	
	private void setHaedCommentCount(String string) {
		if(mCommentNumber != null){
			mCommentNumber.setText(string);
		}
	}

	/**
	 * 发送评论的异步任务.
	 */
	private class SendCommentTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The dialog is dismissed first; on success the input and the stored_comment
			// preference are cleared.
			pd.dismiss();
			if (result) {
				etComment.setText("");
				PreferenceKit.putString(ArticleActivityPaper.this, "stored_comment", "");
				MyToast.show(getString(R.string.message_comment_succeed));
			} else {
				MyToast.show(getString(R.string.message_comment_failed));
			}

			// The keyboard is hidden and the bar closed whatever the result, then the comment list
			// is reloaded from the server.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 强制隐藏键盘
			imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
			hideCommentBar();
			new GetCommentTask(art.getId()).execute();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.show();
			//为保证对话框文字可见
			TextView tv = (TextView) pd.findViewById(android.R.id.message);
			tv.setTextColor(Color.BLACK);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;
			try {
				// Location comes from four stored preferences; if any of them is empty, all four
				// are replaced by a fixed city name, an empty district and coordinates 0 and 0.
				String text = params[0];
				String city = PreferenceKit.getString(ArticleActivityPaper.this, "loc_city");
				String district = PreferenceKit.getString(ArticleActivityPaper.this, "loc_district");
				String longitude = PreferenceKit.getString(ArticleActivityPaper.this, "loc_longitude");
				String latitude = PreferenceKit.getString(ArticleActivityPaper.this, "loc_latitude");
				if (StringKit.isEmpty(city) || StringKit.isEmpty(district) || StringKit.isEmpty(longitude) || StringKit.isEmpty(latitude)){
					city = "火星";
					district = "";
					longitude = "0";
					latitude = "0";
				}
				// The city and district strings are joined with no separator, and the coordinates
				// are parsed with Double.valueOf; a non-numeric value throws, is logged, and the
				// task reports false.
				result = CommentServiceCenter.commitComment(art.getId(), text,
						new StringBuilder(city).append(district).toString(), Double.valueOf(longitude),
						Double.valueOf(latitude));
			} catch (Exception e) {
				Logger.e("", e.getMessage(), e);
			}
			return result;
		}
	}
	
	/**
	 * 检索子线程.
	 */
	class SearchTask extends AsyncTask<String, Void, List<NewsArticle>> {

		@Override
		protected List<NewsArticle> doInBackground(String... params) {
			List<NewsArticle> list = null;
			try {
				// Related articles are looked up by the current article's id; a parse failure is
				// logged and leaves the list null.
				list = LiveNewsServiceCenter.getRelatedArticles(art.getId());
			} catch (XmlParseException e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<NewsArticle> result) {
			super.onPostExecute(result);
			// An empty or null result hides the whole related section; otherwise the list is kept
			// in relatedArtList, which the click handlers later index.
			if (result == null || result.size() == 0) {
				mRelatedMain.setVisibility(View.GONE);
			} else {
				mRelatedMain.setVisibility(View.VISIBLE);
				relatedArtList = result;
				addRelatedArt();
			}
		}
	}
	
	/** 获取评论的异步任务. */
	class GetCommentTask extends AsyncTask<String, Void, List<NewsComment>> {
		private String id;

		public GetCommentTask(String id) {
			this.id = id;
		}

		@Override
		protected List<NewsComment> doInBackground(String... params) {
			List<NewsComment> cmtList = null;
			try {
				// Comments are requested with the arguments "Hits" and "0"; any exception gives
				// null, and the onPostExecute below then leaves the list untouched.
				cmtList = CommentServiceCenter.getComments(id, "Hits", "0");
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return cmtList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<NewsComment> result) {
			super.onPostExecute(result);
			if (result != null) {
				// The current-comment layout is only ever made visible here.
				if(result.size()>0){
					mLayoutCurrentComment.setVisibility(View.VISIBLE);
				}
				List<NewsComment> list;
				// subList returns a view of the first 20 entries of the server list, and
				// mCommentList keeps that view.
				if (result.size() > MAX_COMMENT_SHOWN) {
					list = result.subList(0, MAX_COMMENT_SHOWN);
				} else {
					list = result;
				}
				mCommentList = list;
				addComments();
			}
		}
	}
	
	/**
	 * Posted to the view's queue so that the scroll happens after layout, once the new WebView
	 * content has been measured.
	 */
	private void scrollToTop() {
		if (scrollView != null) {
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(0, 0);
				}
			});
		}
	}
	
	/**
	 * Reloads comments on every resume, so that coming back from the comment screen shows new
	 * entries; on first start this runs alongside the GetCommentTask from initData.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		scrollToTop();

		if (art != null) {
			new GetCommentTask(art.getId()).execute();
		}
	}
	

	/**
	 * Rebuilds all comment rows from mCommentList each time; a like only changes the data and
	 * calls this again.
	 */
	private void addComments() {
		mCommentLayout.removeAllViews();
		if (mCommentList != null) {
			for (int i = 0; i < mCommentList.size(); i++) {
				NewsComment comment = mCommentList.get(i);
				mCommentLayout.addView(getCommentView(i, comment));
			}
		}
	}

	/**
	 * Returns null for a null comment; the position is captured so that a like updates the same
	 * list slot.
	 */
	private View getCommentView(final int position,
			final NewsComment comment) {
		View view = null;
		if (comment != null) {
			view = View.inflate(this, R.layout.comment_item, null);
			TextView nickname = (TextView) view.findViewById(R.id.comment_nickname);
			TextView content = (TextView) view.findViewById(R.id.comment_content);
			TextView time = (TextView) view.findViewById(R.id.comment_time);
			TextView source_type = (TextView) view.findViewById(R.id.id_comment_source);
			TextView count = (TextView) view.findViewById(R.id.comment_likecount);
			
			view.setBackgroundResource(android.R.drawable.list_selector_background);
			// Top padding of 10 dp, which is 20 px on a density-2.0 screen.
			view.setPadding(0, getDp(10), 0, 0);
			// Tapping anywhere on the row sends a like for that comment.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new CommentLikeTask(position, comment).execute();
				}
			});

			nickname.setText(comment.getNickName());
			time.setText(Utils.getShortTime(comment.getTime()));
			content.setText(comment.getContent());
			source_type.setVisibility(View.GONE);
			// The like counter is left blank at zero and shows "+5" for five hits.
			if (comment.getHits() != 0) {
				count.setText("+" + comment.getHits());
			} else {
				count.setText("");
			}
		}
		return view;
	}

	/**
	 * Converts density-independent pixels to raw pixels with the screen's DisplayMetrics,
	 * truncated to an int.
	 */
	private int getDp(int dp) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
						.getDisplayMetrics());
	}
	
	/**
	 * Sends one like and, on success, raises the local hit count so the row shows the new number
	 * without a refetch.
	 */
	class CommentLikeTask extends AsyncTask<Void, Void, Boolean> {
		private int position;
		private NewsComment comment = null;

		public CommentLikeTask(int position, NewsComment comment) {
			this.position = position;
			this.comment = comment;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The Boolean from likeComment is returned as it is; a false result means the server
			// refused, and the toast reports that the comment was already liked.
			return CommentServiceCenter.likeComment(comment.getId());
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The comment object is written back into the slot it was built from before all rows
			// are rebuilt.
			if (result) {
				comment.setHits(comment.getHits() + 1);
				mCommentList.set(position, comment);
				addComments();
			} else {
				MyToast.show(getString(R.string.message_comment_already_liked));
			}
		}
	}
	
	/**
	 * Rebuilds all related-article rows from relatedArtList, whose positions the click handlers
	 * use.
	 */
	private void addRelatedArt() {
		mRelatedLayout.removeAllViews();
		if (relatedArtList != null) {
			for (int i = 0; i < relatedArtList.size(); i++) {
				NewsArticle art = relatedArtList.get(i);
				mRelatedLayout.addView(getRelatedView(i, art));
			}
		}
	}
	
	/**
	 * Each row shows only the title; tapping it opens that article through viewNews with the
	 * related list and the category "related".
	 */
	private View getRelatedView(final int position, NewsArticle art) {
		View view = null;
		if (art != null) {
			view = View.inflate(this, R.layout.related_news_item, null);
			TextView title = (TextView) view
					.findViewById(R.id.related_news_title);
			view.setBackgroundResource(android.R.drawable.list_selector_background);
			view.setPadding(getDp(12), 0, getDp(12), 0);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current screen is finished after the new one starts, so back does not
					// step through earlier articles.
					viewNews(ArticleActivityPaper.this, relatedArtList, position, "related",
							getString(R.string.related_news));
					finish();
				}
			});

			title.setText(art.getTitle());
		}
		return view;
	}
	
	/**
	 * 浏览文章.
	 * @param context 上下文
	 * @param newsList 文章的列表
	 * @param position 要打开文章的位置
	 * @param adtype 广告
	 * @param title 标题
	 */
	public static void viewNews(Context context, List<NewsArticle> newsList, int position, String adtype, String title) {
		// These bundle keys, CHILD, PAGE and CATEGORY, are the ones initData reads; the title
		// becomes the page name shown on the back button.
		Bundle bundle = new Bundle();
		bundle.putInt("CHILD", position);
		NewsPage page = new NewsPage();
		page.setCpage(title);
		page.setArticlelist(newsList);
		bundle.putSerializable("PAGE", page);
		bundle.putString("CATEGORY", adtype);
		Intent intent = new Intent();
	    intent.setClass(context, ArticleActivityPaper.class);
	    intent.putExtras(bundle);
	    context.startActivity(intent);
	}
	
	/**
	 * 点击Webview时触发的方法.
	 */
	private OnTouchListener clickWebviewListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Closes the comment bar on ACTION_UP only, and returns false so that the WebView
			// still handles scrolling and links.
			if(event.getAction() == MotionEvent.ACTION_UP){
				hideInputAndCommentBar();
			}
			
			return false;
		}
	};
	
	/** 隐藏键盘和评论框 */
	private void hideInputAndCommentBar() {
		// Nothing happens unless the comment bar is open; the keyboard is hidden only if the input
		// method manager reports it active.
		if(showCommentBar){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
			}
			hideCommentBar();
		}
	}
	
	private View contentView;

	private class CollectTask extends AsyncTask<Void, Void, Void> {

		private String id;
		private boolean adding;
		public CollectTask(String articleId) {
			id = articleId;
			// The flag flips on the UI thread when the task is created, before the request runs,
			// so two quick taps queue an add and then a delete.
			adding = collectTag == 0;
			collectTag = adding ? 1 : 0;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// collectTag 0, when the task was created, means the article was not in favourites,
			// so the tap adds it. A value of 1 removes it.
			if (adding) {
				CommentServiceCenter.addFav(id);
			}else {
				CommentServiceCenter.delFav(id);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The flag flipped when the task was created, so the next tap makes the opposite call.
			if (adding) {
				button_collect.setImageResource(R.drawable.article_shoucang2);
				MyToast.show("文章收藏成功!");
			}else{
				button_collect.setImageResource(R.drawable.article_shoucang);
				MyToast.show("文章已从收藏列表中删除!");
			}
		}
	}
	
	public void oneKeyShare(String articleUrl) {
		
		// The share text joins head note, title and source with no separator, empty strings
		// standing in for missing fields, and Html.fromHtml below strips any markup.
		String headNote = art.getHeadNote();
		String title = art.getTitle();
		String source = art.getSource();
		if(StringKit.isEmpty(headNote))
			headNote = "";
		if(StringKit.isEmpty(title))
			title = "";
		if(StringKit.isEmpty(source))
			source = "";
		String text = headNote + title + source;
		
		// The app icon is saved as a bitmap file in the external cache, for use by the WeChat
		// platforms.
		Bitmap temp = ImageKit.drawableToBitmap(getResources().getDrawable(R.drawable.app_icon));
		final String appPath = Utils.saveImage(getExternalCacheDir().getAbsolutePath(), "app_icon", temp);

		// A screenshot of the whole scroll view is saved as share.jpg in the cache root and used
		// as the image for the other platforms.
		Bitmap bmpScrollView = Utils.getBitmapByScrollView(scrollView);

		String filename = "share.jpg";
		String imagePath = Utils.saveImage(Config.getCacheRootFolder(), filename, bmpScrollView);
		
		OnekeyShare oks = new OnekeyShare();
		// Tencent Weibo is hidden from the platform list in this dialog.
		oks.addHiddenPlatform(TencentWeibo.NAME);
		oks.setText(Html.fromHtml(text).toString());
		oks.setUrl(articleUrl);
		oks.setImagePath(imagePath);
		oks.setTitle(Html.fromHtml(title).toString());
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform,
					cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
				
				//微信和朋友圈分享时使用应用图标作为图片
				if (WechatMoments.NAME.equals(platform.getName()) || Wechat.NAME.equals(platform.getName())) {
					// For WeChat and WeChat Moments the screenshot path is replaced by the saved
					// app icon path.
					paramsToShare.setImagePath(appPath);
				}
			}
		});
		
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// The editing page appears as a dialog, and SSO is turned off when the user grants access.
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize(); 
		// 令编辑页面显示为Dialog模式
		// 在自动授权时可以禁用SSO方式
		oks.show(this);
	}
	
	/**
	 * Builds a title of the form "[title]。source", saves a screenshot of the scroll view and
	 * passes both, with the share type and category, to ShareActivity.
	 */
	public void shareTo(int shareType) {
		Bitmap bmp = null;
		try {
			String shareTitle = null;
			String source = null;
			String tail = getResources().getString(R.string.share_content_end2);
			
			if (art.getSource() != null) {
				source = "原文: " + art.getSource() + tail;
			}
			
			// The screenshot bitmap is recycled in the finally block, so it is used only to write
			// the file whose path goes into the Intent.
			bmp = Utils.getBitmapByScrollView(scrollView);

			String filename = "share.jpg";
			String imagePath = Utils.saveImage(Config.getCacheRootFolder(), filename, bmp);

			String content = art.getSource() == null ? "" : art.getSource();
			// A missing source gives an empty string, so an article titled "X" with no source
			// gives "[X]。".
			shareTitle = "[" + art.getTitle() + "]。" + content;
			
			Intent intent = new Intent(this, ShareActivity.class);

			intent.putExtra("com.garviDor.suzhou001.share_title", shareTitle);
			intent.putExtra("com.garviDor.suzhou001.share_type", shareType);
			intent.putExtra("com.garviDor.suzhou001.share_path", imagePath);
			intent.putExtra("CATEGORY", category);

			startActivity(intent);
		} catch (Exception e) {
			MyToast.show("暂时无法分享!");
			Logger.e(TAG, e.getMessage(), e);
		} finally {
			try {
				// Failures in recycle are ignored, so cleanup cannot hide the share error already
				// reported.
				if (bmp != null)
					bmp.recycle();
			} catch (Exception e2) {}
		}
		
	}
	
	/**
	 * 获取微信分享的信息的异步任务.
	 */
	class GetWechatShareLiveNewsHtmlContent extends AsyncTask<Void, Void, String> {

		/**
		 * The id is captured when the task is created, because art may change before
		 * doInBackground runs.
		 */
		private String articleId;

		public GetWechatShareLiveNewsHtmlContent(String articleId) {
			this.articleId = articleId;
		}

		@Override
		protected String doInBackground(Void... params) {
			String s = null;
			try {
				// Any exception is swallowed and yields null, and onPostExecute then shows no
				// share dialog and no message.
				s = LiveNewsServiceCenter.getWechatShareLiveNewsHtmlContent(articleId);
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The returned string is passed to oneKeyShare as the URL for the article being
			// shared.
			if (result != null) {
				oneKeyShare(result);
			} 
		}
	}
}
