/*
 * Shows one news article, either from a list passed in the launching intent or as a single article
 * fetched by id when opened from a custom-scheme link. onCreate wires the views in init. initData
 * then fills the header text and the image flipper, and starts background tasks for the article
 * HTML (from a file cache or the network), the comment count, the top comments, related articles
 * and an ad. The field art and the index childposition into artList identify the current article,
 * and the tasks and the share, collect and comment actions read them. Touches go through a
 * GestureDetector: sideways flings flip images, and vertical flings hide or show the bottom
 * operation bar. A comment bar with its own send task swaps in for that bar.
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
import android.os.Build;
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
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.TextSize;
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
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hualong.framework.Config;
import com.hualong.framework.cache.ImageCache;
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
import com.garviDor.suzhou001.nsb.data.MsgDataCenter;
import com.garviDor.suzhou001.nsb.xml.XmlParseException;
import com.garviDor.suzhou001.onekeyshare.OnekeyShare;
import com.garviDor.suzhou001.onekeyshare.OnekeyShareTheme;
import com.garviDor.suzhou001.onekeyshare.ShareContentCustomizeCallback;
import com.garviDor.suzhou001.ui.comment.CommentActivityGroup;
import com.garviDor.suzhou001.ui.movie.MoviePicAlbum;
import com.garviDor.suzhou001.utils.ImageUtil;
import com.garviDor.suzhou001.utils.Utils;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own gesture listener. onFling holds the only real handling; the other
 * OnGestureListener callbacks return false or do nothing. onTouch and dispatchTouchEvent feed
 * events to detector.
 */
public class ArticleActivityRe extends BaseActivity implements OnGestureListener, OnTouchListener {

	private final String TAG = getClass().getSimpleName();

	private static final int MAX_COMMENT_SHOWN = 20;

	/**
	 * Articles the user can view, built from the intent's NewsPage, or a one-item list when the
	 * article came from a link. childposition indexes into it.
	 */
	private List<NewsArticle> artList;

	/**
	 * Result of SearchTask, kept so a tap on a related article can pass the whole list to
	 * viewNews.
	 */
	private List<NewsArticle> relatedArtList;
	
	/**
	 * URLs split from the article's picture fields. smallImage feeds the flipper pages; largeImage
	 * goes to the full-screen album along with the tapped page's index.
	 */
	private String[] largeImage = null;
	private String[] smallImage = null;
	/**
	 * Index of the current article in artList, read from the intent's CHILD extra or reset to 0
	 * for a linked article.
	 */
	private int childposition = 0;

	/**
	 * 1 when the current article counts as collected, 0 otherwise. initData sets it from the list
	 * title, and each CollectTask flips it when created.
	 */
	private int collectTag = 0;

	private TextView textViewTitle;

	private TextView textViewSubTitle;

	private TextView textViewDate;

	private TextView textViewAuthor;

	private TextView textViewHeadNote;

	private Button mBack;

	private TextView mCommentNumber;

	private LinearLayout mCommentLayout;

	private LinearLayout mRelatedLayout;

	private LinearLayout mRelatedMain;

	private ViewFlipper flipper;

	private PullToRefreshScrollView scrollView;

	private WebView webView;

	/**
	 * True while the comment bar replaces the operation bar. Back presses and taps on the content
	 * check it so they can close the bar first.
	 */
	private boolean showCommentBar = false;
	
	/**
	 * Set from the count service's -1 answer. While it is true, both comment entry points show a
	 * toast instead of opening anything.
	 */
	private boolean commentDisabled = false;

	private LinearLayout pointLinear = null;

	private IndexerView pointView = null;

	private ProgressBar read_Process = null;
	
	private RelativeLayout relativeLayout = null;

	/**
	 * Comments currently rendered, at most MAX_COMMENT_SHOWN. CommentLikeTask replaces entries by
	 * position and redraws.
	 */
	private List<NewsComment> mCommentList = null;
	
	/**
	 * Article being shown. initData sets it from artList and GetArticleRelaTask sets it directly;
	 * the background tasks read its id and detail URL when they run.
	 */
	private NewsArticle art = null;

	private View operationBar;

	private View commentBar;
	
	private View contentView;

	/**
	 * Slide animations for the operation bar, built in init. In enters from one own-height below;
	 * out leaves downward by one own-height.
	 */
	private Animation mFadeInAnim;

	private Animation mFadeOutAnim;

	private ImageButton button_share;

	private ImageButton button_make_comment;

	private ImageButton button_collect;

	private ImageButton btnSend;

	private EditText etComment;

	private TextView tvCommentHeader;

	private GestureDetector detector;

	private NewsPage page;

	private String category;

	private AdView mAdView;

	private ProgressDialog pd;

	/**
	 * Five share targets, each pairing a string resource with an icon resource.
	 */
	private final ShareDialogItem[] shareDialogItems = {
			new ShareDialogItem(R.string.dialog_share_to_weibo,
					R.drawable.xinlang),
			new ShareDialogItem(R.string.dialog_share_to_qqweibo,
					R.drawable.tengxun),
			new ShareDialogItem(R.string.dialog_share_by_wechart,
					R.drawable.weixin),
			new ShareDialogItem(R.string.dialog_share_by_wechart_moments,
					R.drawable.pengyouquan), new ShareDialogItem(
							R.string.dialog_share_by_mail,
							R.drawable.mail), };

	/**
	 * Tracks whether the operation bar is visible, so repeated vertical flings in the same
	 * direction do not replay the animation.
	 */
	private boolean isOperationBarShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before init, since init looks up every view and both the link
		// path and initData use those fields.
		setContentView(R.layout.news);
		init();
		
		// Opened from a link: load the article by the id in the link
		String page_view_data = getIntent().getDataString();
		if (StringKit.isNotEmpty(page_view_data) && page_view_data.startsWith("szxw://icitymobile.com/")) {
			// Whatever follows the prefix is passed on as the article id.
			page_view_data = page_view_data.replace("szxw://icitymobile.com/", "");
			new GetArticleRelaTask(page_view_data).execute();
		} else {
			initData(false, false);
		}

		button_collect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collecting needs the network; with no connection the tap does nothing. The
				// CollectTask constructor flips collectTag right away.
				boolean network_available = MyApplication.checkNetwork();
				if (network_available) {
					// Takes the article at childposition at tap time, so it matches whatever
					// article is shown.
					NewsArticle article = artList.get(childposition);
					new CollectTask(article.getId()).execute();
				}
			}
		});

	}

	/**
	 * Opens the comment screen for the current article. The disabled extra is always false here
	 * because the one caller, in init, checks commentDisabled first.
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
	 * nextOrPre true keeps the current childposition instead of rereading CHILD. isFromPageLayout
	 * true skips the intent entirely and uses art as already set, which is how GetArticleRelaTask
	 * calls it.
	 */
	private void initData(boolean nextOrPre, boolean isFromPageLayout) {
		try {
			if (!isFromPageLayout) {
				Bundle bundle = getIntent().getExtras();
				if (!nextOrPre) {
					childposition = bundle.getInt("CHILD");
				}
				category = bundle.getString("CATEGORY");

				page = (NewsPage) bundle.getSerializable("PAGE");
				if (page != null) {
					artList = page.getArticlelist();

					String blockName = page.getCpage();
					setTitle(blockName);
					mBack.setText(blockName);
				}

				// 是否是收藏列表的列表进来的
				if (page.getCpage().equalsIgnoreCase(getString(R.string.title_my_collect))) {
					// The match against the my-collect title ignores case, and it alone decides
					// the starting icon and collectTag.
					this.collectTag = 1;
					button_collect.setImageResource(R.drawable.article_shoucang2);
				} else {
					this.collectTag = 0;
					button_collect.setImageResource(R.drawable.article_shoucang);
				}

				Logger.i(TAG, "-------------initData---------------");
				// An index outside artList throws here. The catch below logs it, and the rest of
				// the method is skipped.
				art = artList.get(childposition);
				if (art == null) {
					return;
				}
			}
			if (art.getTitle() != null) {
				textViewTitle.setText(Html.fromHtml(art.getTitle()));
			}

			// The date view shows the source. The author view shows the date, or the author when
			// the date is empty.
			textViewDate.setText(art.getSource());

			if (StringKit.isNotEmpty(art.getDate())) {
				textViewAuthor.setText(art.getDate());
			}
			else {
				textViewAuthor.setText(art.getAuthor());
			}
			
			// Headnote and subtitle are set to empty text when absent rather than keeping older
			// text; the title is only set when present.
			if (art.getHeadNote() != null) {
				textViewHeadNote.setText(Html.fromHtml(art.getHeadNote()));
			} else {
				textViewHeadNote.setText("");
			}

			if (art.getSubTitle() != null) {
				textViewSubTitle.setText(Html.fromHtml(art.getSubTitle()));
			}
			else {
				textViewSubTitle.setText("");
			}

			// Starts the loads for this article. DataAsync(true) lets a cached copy of the HTML be
			// used.
			new DataAsync(true).execute();

			new GetCommentsCountTask().execute();
			new GetCommentTask(art.getId()).execute();
			new SearchTask().execute();

			// The ad id depends on the category extra, so when category is unset, as on the link
			// path, no ad is started.
			if (category != null) {
				mAdView.setAdid(AdProperties.getAdNumber(category, AdPosition.NEWS_DETAIL));
				mAdView.start();
			}
			String imageSmallUrlList = art.getSmallPicture();
			// An article with no small pictures hides the whole image area.
			if (imageSmallUrlList == null || imageSmallUrlList.length() == 0) {
					relativeLayout.setVisibility(View.GONE);
			} else {
				relativeLayout.setVisibility(View.VISIBLE);
				// Each small URL becomes one flipper page. The dot indicator is rebuilt with one
				// dot per URL and placed in pointLinear after the old one is removed.
				smallImage = divideList(imageSmallUrlList);
				pointView = new IndexerView(this);
				pointView.setDotImages(R.drawable.page_control_normal,
						R.drawable.page_control_active);
				pointView.setMargins(5);
				pointView.initView(smallImage.length,
						flipper.getDisplayedChild());
				addImageView(smallImage);
				pointLinear.removeAllViews();
				pointLinear.addView(pointView);
			}
			
			String imageLarge = art.getLargePicture();
			if (imageLarge != null && imageLarge.length() != 0) {
				largeImage = divideList(imageLarge);
			}
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Splits on the %% separator: a%%b%%c gives three URLs. String.split drops trailing empty
	 * pieces, so a%%b%% gives two.
	 */
	public String[] divideList(String imageUrlList) {

		return imageUrlList.split("%%");
	}

	/**
	 * A horizontal distance over 100 px flips the image pager; a vertical distance over 50 px
	 * toggles the operation bar, and both can fire on one fling. Example: start (400, 300) and end
	 * (250, 380) give dx 150, so the next image shows, and dy -80, so a hidden bar is shown again.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1.getX() - e2.getX() > 100) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));
			// Stops at the last page rather than wrapping around; the backward branch likewise
			// stops at page 0.
			if (flipper.getDisplayedChild() < flipper.getChildCount() - 1) {
				flipper.showNext();
			}
		} else if (e1.getX() - e2.getX() < -100) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			if (flipper.getDisplayedChild() != 0) {
				flipper.showPrevious();
			}
		}

		// An upward swipe hides the bar and a downward one shows it, each only when the bar is in
		// the other state.
		if (e1.getY() - e2.getY() > 50) {
			if (isOperationBarShow) {
				showOperationBarOrNot(false);
				isOperationBarShow = false;
			}
		} else if (e1.getY() - e2.getY() < -50) {
			if (!isOperationBarShow) {
				showOperationBarOrNot(true);
				isOperationBarShow = true;
			}
		}

		// Keeps the dot indicator on the page now displayed, whether or not a flip happened.
		if (pointView != null) {
			pointView.setCurrentPosition(flipper.getDisplayedChild());
		}
		return true;
	}
	
	/**
	 * Greys the comment button to half opacity; enableComment restores full opacity.
	 */
	private void disableComment() {
		commentDisabled = true;
		button_make_comment.getDrawable().setAlpha(128);
	}
	
	private void enableComment() {
		commentDisabled = false;
		button_make_comment.getDrawable().setAlpha(255);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * Touch listener on the flipper that hands events to the gesture detector.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	/**
	 * Every touch in the window reaches the normal views first and then the detector, so flings
	 * over the web view or text also flip images and toggle the bar. The detector's answer is
	 * returned, not the views'.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return detector.onTouchEvent(ev);
	}
	
	/**
	 * Builds and opens the share panel. articleUrl is the link fetched by
	 * GetWechatShareLiveNewsHtmlContent. Null or empty headnote, title and source become empty
	 * strings, so the joined text never contains null.
	 */
	public void oneKeyShare(String articleUrl) {
		String headNote = art.getHeadNote();
		String title = art.getTitle();
		String source = art.getSource();
		if (StringKit.isEmpty(headNote)) {
			headNote = "";
		}
		if (StringKit.isEmpty(title)) {
			title = "";
		}
		if (StringKit.isEmpty(source)) {
			source = "";
		}
		String text = headNote + title + source;
		// The app icon is written to the external cache dir for the Wechat targets, and a
		// screenshot of the whole scroll view is written as share.jpg for the others; both files
		// exist before the panel opens.
		Bitmap temp = ImageKit.drawableToBitmap(this.getResources().getDrawable(R.drawable.app_icon));
        final String appPath = Utils.saveImage(getExternalCacheDir().getAbsolutePath(), "app_icon", temp);
        
        Bitmap bmpScrollView = Utils.getBitmapByScrollView(scrollView);

        String fileName = "share.jpg";
        String imagePath = Utils.saveImage(Config.getCacheRootFolder(), fileName, bmpScrollView);
        
		OnekeyShare oks = new OnekeyShare();
		// TencentWeibo is hidden from the panel's platform list.
		oks.addHiddenPlatform(TencentWeibo.NAME);
		// Html.fromHtml turns the markup into plain text for the shared text and title.
		oks.setText(Html.fromHtml(text).toString());
		oks.setUrl(articleUrl);
		oks.setImagePath(imagePath);
		oks.setTitle(Html.fromHtml(title).toString());

		// WeChat and WeChat Moments share the app icon instead of the screenshot
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform,
					ShareParams paramsToShare) {
				if (WechatMoments.NAME.equals(platform.getName())
						|| Wechat.NAME.equals(platform.getName())) {
					paramsToShare.setImagePath(appPath);
				}
			}
		});
		oks.setSilent(false);

		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();

		// 启动分享GUI
		oks.show(ArticleActivityRe.this);
	}
	
	/**
	 * Replaces all flipper pages with one inflated imagebox per URL, in order, so the page index
	 * equals the URL index. Each image loads through ImageCache with the URL and its encoded form;
	 * the callback hides the spinner and shows the zoomed bitmap, or a default picture when
	 * nothing loaded.
	 */
	private void addImageView(String[] urlArray) {
		flipper.removeAllViews();
		for (int i = 0; i < urlArray.length; i++) {
			
			View v = LayoutInflater.from(this)
					.inflate(R.layout.imagebox, null);

			final ImageView imageViewSmall = (ImageView) v
					.findViewById(R.id.imagebox_image);

			final ProgressBar imageSmallPb = (ProgressBar) v
					.findViewById(R.id.id_imagebox_progress);

			// Copied into a final local so the click listener can open the album at this page.
			final int number = i;
			imageViewSmall.setTag(number);
			flipper.addView(v);

			try {
				Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.picture_show_animation);

				String eurl = YLPrivateEncode.encode(urlArray[i]);

				ImageCache.load(urlArray[i], eurl,
						new ImageCache.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								imageSmallPb.setVisibility(View.GONE);
								if (imageViewSmall != null
										&& imageDrawable != null) {

									imageSmallPb.setVisibility(View.GONE);

									// The loaded drawable is cast to BitmapDrawable to get a
									// bitmap for zooming.
									Bitmap bm = ((BitmapDrawable) imageDrawable)
											.getBitmap();
									imageViewSmall.setAnimation(anim);
									imageViewSmall.setImageBitmap(ImageUtil.zoomBitmap(bm));
								} else {
									imageViewSmall
											.setImageResource(R.drawable.icon_news_pic);
								}
							}
						});

				imageViewSmall.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Looks the article up at click time. A video source takes priority over
						// the picture album.
						NewsArticle art = artList.get(childposition);
						if (art.getVideoSource() != null && art.getVideoSource().length() != 0) {
							Intent intent = new Intent();
							intent.setClass(ArticleActivityRe.this, MediaActivity.class);
							intent.putExtra("URL", art.getVideoSource());
							startActivity(intent);
						} else {
							try {
								Intent intent = new Intent(
										ArticleActivityRe.this,
										MoviePicAlbum.class);
								intent.putExtra("picture_list", largeImage);
								intent.putExtra("picture_position", number);
								ArticleActivityRe.this.startActivity(intent);
							} catch (Exception e) {
								Logger.e(TAG, "error to show big image.", e);
							}
						}
					}
				});
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	}

	/**
	 * Looks up every view and attaches listeners. It must run before initData or any task, since
	 * all of them use these fields.
	 */
	private void init() {
		mCommentNumber = (TextView) findViewById(R.id.text_comment_number);
		mBack = (Button) findViewById(R.id.text_back);
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout headCommentBtn = (RelativeLayout) findViewById(R.id.rl_comment);
		headCommentBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commentDisabled) {
					MyToast.show(getString(R.string.message_comment_disabled));
				} else {
					showComments();
				}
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
		// SINGLE_COLUMN layout is only applied from API level 8 on.
		if (Build.VERSION.SDK_INT >= 8) {
			webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		}

		webView.getSettings().getTextSize().ordinal();
		// The stored font_size is shifted by one into the TextSize enum. Missing (-1) becomes 1,
		// giving index 2, NORMAL; stored 0 gives SMALLER and 3 gives LARGEST, so only 0 to 3 stay
		// in range.
		int textSize = PreferenceKit.getInt(this, "font_size", -1);
		if (textSize == -1) {
			textSize = 1;
		}

		webView.getSettings().setTextSize(TextSize.values()[textSize+1]);
		webView.setDrawingCacheEnabled(true);
		webView.setOnTouchListener(clickWebviewListener);

		read_Process = (ProgressBar) findViewById(R.id.progress01);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.ScrollView01);

		// Pull to refresh reruns the loads with DataAsync(false), which skips the file cache and
		// refetches. When offline it only closes the refresh spinner.
		scrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (MyApplication.checkNetwork()) {
					new DataAsync(false).execute();
					new GetCommentsCountTask().execute();
					new GetCommentTask(art.getId()).execute();
					new SearchTask().execute();

					if (category != null) {
						mAdView.setAdid(AdProperties.getAdNumber(category, AdPosition.NEWS_DETAIL));
						mAdView.start();
					}
				} else {
					scrollView.onRefreshComplete();
				}
			}
		});

		relativeLayout = (RelativeLayout) findViewById(R.id.imageLayout);

		// Detector that reports to this activity's onFling and the other gesture callbacks.
		detector = new GestureDetector(this);
		pointLinear = (LinearLayout) findViewById(R.id.id_point_view);

		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		
		mAdView = (AdView) findViewById(R.id.article_ad);

		operationBar = (View) findViewById(R.id.id_article_oper_bar);
		// Moves from y offset 0 to 1 of its own height, so the bar slides down out of view.
		mFadeOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		mFadeOutAnim.setDuration(getResources().getInteger(
				android.R.integer.config_longAnimTime));

		// Moves from 1 to 0 of its own height, so the bar slides up into place.
		mFadeInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f);
		mFadeInAnim.setDuration(getResources().getInteger(
				android.R.integer.config_longAnimTime));

		button_share = (ImageButton) findViewById(R.id.share);
		button_make_comment = (ImageButton) findViewById(R.id.comment);
		button_make_comment.setOnClickListener(commentBtnListener);
		
		button_share.setOnClickListener(shareBtnListener);

		commentBar = (View) findViewById(R.id.id_article_comment_bar);
		// Starts hidden; showCommentBar and hideCommentBar swap it with the operation bar.
		commentBar.setVisibility(View.GONE);
		etComment = (EditText) commentBar.findViewById(R.id.id_comment_edittext);
		etComment.addTextChangedListener(textWatcher);
		btnSend = (ImageButton) commentBar.findViewById(R.id.id_comment_btn_send);
		btnSend.setOnClickListener(sendListener);

		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.message_comment_sending));

		button_collect = (ImageButton) findViewById(R.id.collect);

		flipper.setOnTouchListener(this);
		flipper.setLongClickable(true);

		mCommentLayout = (LinearLayout) findViewById(R.id.news_comment_layout);
		tvCommentHeader = (TextView) findViewById(R.id.id_commentlist_header_text);
		

		mRelatedLayout = (LinearLayout) findViewById(R.id.news_related_layout);

		mRelatedMain = (LinearLayout) findViewById(R.id.news_related_main);

	}

	/**
	 * Called only from onFling, which keeps isOperationBarShow in step with the visibility set
	 * here.
	 */
	private void showOperationBarOrNot(Boolean show) {
		if (show) {
			operationBar.setVisibility(View.VISIBLE);
			operationBar.startAnimation(mFadeInAnim);
		} else {
			operationBar.setVisibility(View.GONE);
			operationBar.startAnimation(mFadeOutAnim);
		}
	}

	/**
	 * Switches the send icon once the trimmed text reaches two characters, the same minimum
	 * sendListener enforces.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (StringKit.trim(s.toString()).length() < 2) {
				btnSend.setImageResource(R.drawable.write2_icon);
			} else {
				btnSend.setImageResource(R.drawable.write1_icon);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * Sharing first fetches a share link for the article. The panel opens only if that call
	 * returns non-null; otherwise the tap has no visible effect.
	 */
	private OnClickListener shareBtnListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (art != null) {
				new GetWechatShareLiveNewsHtmlContent(art.getId()).execute();
			}
		}
	};
	
	/**
	 * Opens the comment bar, focuses the field and forces the soft keyboard up.
	 */
	private OnClickListener commentBtnListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (commentDisabled) {
				MyToast.show(getString(R.string.message_comment_disabled));
			} else {
				showCommentBar();
				etComment.requestFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etComment, InputMethodManager.SHOW_FORCED);
			}
		}
	};
	
	/**
	 * Empty text and one-character text get different toasts, the second filled with the minimum
	 * of 2. Two or more characters start SendCommentTask with the String.trim result.
	 */
	private OnClickListener sendListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String content = etComment.getText().toString().trim();
			String trimedContent = StringKit.trim(content);
			if (trimedContent.length() == 0) {
				MyToast.show(getString(R.string.message_comment_empty));
			} else if (trimedContent.length() < 2) {
				MyToast.show(String.format(getString(R.string.message_comment_too_short), 2));
			} else {
				new SendCommentTask().execute(content);
			}
		}
	};
	
	/**
	 * A tap on the article area closes an open comment bar and the keyboard.
	 */
	private OnClickListener contentListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			hideInputAndCommentBar();
		}
		
	};
	
	/**
	 * Acts only on finger lift. It returns false so the web view still handles the touch itself.
	 */
	private final OnTouchListener clickWebviewListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				hideInputAndCommentBar();
			}
			return false;
		}
	};

	/**
	 * Only one of the two bars is visible at a time; showCommentBar records which one.
	 */
	private void showCommentBar() {
		operationBar.setVisibility(View.GONE);
		commentBar.setVisibility(View.VISIBLE);
		showCommentBar = true;
	}
	
	private void hideCommentBar() {
		commentBar.setVisibility(View.GONE);
		operationBar.setVisibility(View.VISIBLE);
		showCommentBar = false;
	}
	
	/**
	 * Back first closes an open comment bar; only a second press leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if (showCommentBar) {
			hideCommentBar();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Screenshots the scroll view into share.jpg and opens ShareActivity with the bracketed title
	 * plus source, the target id, the image path and the category. Any failure shows a toast. The
	 * bitmap is recycled in finally, after the file has been written.
	 */
	public void shareTo(int modelId) {
		Bitmap bmp = null;
		try {
			String extra = getResources().getString(R.string.share_content_end2);
			if (art.getSource() != null) {
				extra = "原文: " + art.getSource() + extra;
			}
			String shareTitle = art.getTitle() + extra;
			bmp = Utils.getBitmapByScrollView(scrollView);
			String fileName = "share.jpg";
			String imagePath = Utils.saveImage(Config.getCacheRootFolder(), fileName, bmp);

			String source = art.getSource() == null ? "" : art.getSource();
			String shareContent = "[" + art.getTitle() + "]。" +source;

			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("com.garviDor.suzhou001.share_title", shareContent);
			intent.putExtra("com.garviDor.suzhou001.share_type", modelId);
			intent.putExtra("com.garviDor.suzhou001.share_path", imagePath);
			intent.putExtra("CATEGORY", category);
			startActivity(intent);
		} catch (Exception e) {
			MyToast.show("暂时无法分享!");
			Logger.e(TAG, e.getMessage(), e);
		} finally {
			if (bmp != null) {
				try {
					bmp.recycle();
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * Does nothing unless the comment bar is open. The keyboard is hidden only when the input
	 * method reports itself active.
	 */
	private void hideInputAndCommentBar() {
		if (showCommentBar) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
			}
			hideCommentBar();
		}
	}

	/**
	 * Posted to the view's queue so the scroll runs after the current UI work, such as content
	 * just loaded into the web view.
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
	 * Reloads comments on every return, so a comment written on the comment screen shows here.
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
	 * Loads the article HTML, wraps its body in the page template and shows it in the web view.
	 * enableCache true reads a cached copy first; false always fetches and overwrites the cache
	 * file.
	 */
	class DataAsync extends AsyncTask<String, Integer, String> {
		boolean enableCache;

		public DataAsync(boolean enableCache) {
			super();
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
				// The cache file name is the MD5 of the detail URL, so each article URL maps to
				// one file under articles/.
				String artPath = Config.getCacheRootFolder() + "/articles/";
				String filename = MD5.encode(art.getDetailHtml());

				if (enableCache) {
					content = FileOperation.getString(artPath, filename);
				}
				// A cache miss or an empty file fetches the encoded URL and saves the response.
				if (StringKit.isEmpty(content)) {
					content = HttpKit.getStringResponse(YLPrivateEncode.encode(art
							.getDetailHtml()));
					FileOperation.save(
							content, artPath, filename);
				}
				else {
					// On a cache hit a request for the same encoded URL is still sent with a null
					// second argument, while the cached text is what gets shown.
					AsyncHttpKit.get(YLPrivateEncode.encode(art
							.getDetailHtml()), null);
				}
				long allsize = FileOperation.getDirSize(artPath);
				Logger.d(TAG, "Size: " + allsize);
				// Clear the article cache once it grows past 5 MB
				if (allsize > 1024 * 1024 * 5) {
					FileOperation.deleteDirectory(artPath);
				}

				if (content != null) {
					// Drops empty paragraphs, including ones holding only whitespace, such as <p>
					// </p>.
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
			// Ends the pull-to-refresh spinner whether or not content arrived.
			scrollView.onRefreshComplete();
			if (result != null) {
				try {
					StringKit.stream2String(getResources().getAssets().open(
							"template.html"));

					String startTag = "<body";
					// Only the part between the end of the first <body ...> open tag and the last
					// </body> goes into the template. If either tag is missing, substring throws and
					// the catch leaves result as the raw response, which is then loaded as is.
					int bodyOpen = result.indexOf(startTag);
					String content = result.substring(bodyOpen < 0 ? -1 : result.indexOf('>', bodyOpen) + 1, result.lastIndexOf("</body>"));

					// The extracted body replaces the {NEWS_CONTENT} placeholder in the template.
					result = getTemplate().replace("{NEWS_CONTENT}", content);

				} catch (Exception e) {
					Logger.e(TAG, e.getMessage(), e);
				}
			}

			try {
				// The HTML that is shown is also stored on the list entry at childposition.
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
	 * Fetches comments for an id with the fixed arguments Hits and 0. A null result shows the
	 * no-comments header and leaves the previous comment views in place.
	 */
	class GetCommentTask extends AsyncTask<String, Void, List<NewsComment>> {

		private String id;

		public GetCommentTask(String id) {
			this.id = id;
		}

		@Override
		protected List<NewsComment> doInBackground(String... params) {
			List<NewsComment> cmtList = null;
			try {
				cmtList = CommentServiceCenter.getComments(id, "Hits", "0");
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return cmtList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		};

		@Override
		protected void onPostExecute(List<NewsComment> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.size() > 0) {
					tvCommentHeader.setText(R.string.comment_list_header);
				} else {
					tvCommentHeader.setText(R.string.comment_list_header_no);
				}
				// Keeps only the first 20; for example, 35 fetched comments show 20.
				if (result.size() > MAX_COMMENT_SHOWN) {
					result = result.subList(0, MAX_COMMENT_SHOWN);
				}
				mCommentList = result;
				addComments();
			} else {
				tvCommentHeader.setText(R.string.comment_list_header_no);
			}
		};
	}

	/**
	 * Puts the count text in the header comment badge when that view exists.
	 */
	private void setHaedCommentCount(String string) {
		if (mCommentNumber != null) {
			mCommentNumber.setText(string);

		}
	}

	/**
	 * Rebuilds every comment view from mCommentList. It is called after a load and after a like.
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
	 * Tapping a comment sends a like for it. The likes label shows +n, or nothing for zero hits.
	 */
	private View getCommentView(final int position, final NewsComment comment) {
		View view = null;
		if (comment != null) {
			view = View.inflate(this, R.layout.comment_item, null);
			TextView nickname = (TextView) view.findViewById(R.id.comment_nickname);
			final TextView content = (TextView) view.findViewById(R.id.comment_content);
			TextView time = (TextView) view.findViewById(R.id.comment_time);
			TextView source = (TextView) view.findViewById(R.id.id_comment_source);
			TextView likes = (TextView) view.findViewById(R.id.comment_likecount);

			view.setBackgroundResource(android.R.drawable.list_selector_background);
			view.setPadding(0, getDp(10), 0, 0);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new CommentLikeTask(position, comment).execute();
				}
			});

			nickname.setText(comment.getNickName());
			time.setText(Utils.getShortTime(comment.getTime()));
			content.setText(comment.getContent());
			source.setVisibility(View.GONE);
			if (comment.getHits() != 0) {
				likes.setText("+" + comment.getHits());
			} else {
				likes.setText("");
			}
		}
		return view;
	}

	/**
	 * Converts dp to pixels and truncates: 10 dp at density 1.5 gives 15 px, and 12 dp gives 18
	 * px.
	 */
	private int getDp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Loads related articles for the current id. A null or empty result hides the whole related
	 * section.
	 */
	class SearchTask extends AsyncTask<String, Void, List<NewsArticle>> {

		@Override
		protected List<NewsArticle> doInBackground(String... params) {
			List<NewsArticle> list = null;
			try {
				list = LiveNewsServiceCenter.getRelatedArticles(art.getId());
			} catch (com.garviDor.suzhou001.xml.XmlParseException e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		};

		@Override
		protected void onPostExecute(List<NewsArticle> result) {
			super.onPostExecute(result);
			if (result == null || result.size() == 0) {
				mRelatedMain.setVisibility(View.GONE);
			} else {
				mRelatedMain.setVisibility(View.VISIBLE);
				relatedArtList = result;
				addRelatedArt();
			}
		}

	}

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
	 * A tap opens the related list at this position with category related, then finishes this
	 * screen so the new one replaces it.
	 */
	private View getRelatedView(int position, NewsArticle art) {
		View view = null;
		if (art != null) {
			view = View.inflate(this, R.layout.related_news_item, null);
			final TextView title = (TextView) view.findViewById(R.id.related_news_title);

			view.setBackgroundResource(android.R.drawable.list_selector_background);
			view.setPadding(getDp(12), 0, getDp(12), 0);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewNews(ArticleActivityRe.this, relatedArtList, position, "related", getString(R.string.related_news));
					finish();
				}
			});

			title.setText(art.getTitle());
		}
		return view;
	}

	/**
	 * Likes one comment. On success the local hit count goes up by one and the list is redrawn; a
	 * false answer is shown as already liked.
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
			return CommentServiceCenter.likeComment(comment.getId());
		}

		@Override
		protected void onPostExecute(Boolean result) {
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
	 * Adds the article to favourites or removes it, depending on collectTag when the task is
	 * created.
	 */
	private class CollectTask extends AsyncTask<Void, Void, Void> {
		
		private String id;

		private boolean adding;

		public CollectTask(String articleId) {
			id = articleId;
			adding = collectTag == 0;
			collectTag = adding ? 1 : 0;
		}

		@Override
		protected Void doInBackground(Void... params) {

			// collectTag 0, when the task was created, means the article was not collected, so the
			// tap adds it. Otherwise the tap removes it.
			if (adding) {
				CommentServiceCenter.addFav(id);
			} else {
				CommentServiceCenter.delFav(id);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The flag was toggled when the task was created and the icon follows after the call
			// whatever the server did, since doInBackground returns no result.
			if (adding) {
				button_collect.setImageResource(R.drawable.article_shoucang2);
				MyToast.show("文章收藏成功!");
			} else {
				button_collect.setImageResource(R.drawable.article_shoucang);
				MyToast.show("文章已从收藏列表中删除!");
			}
		}
	}

	/**
	 * Reads the comment count and, with it, whether commenting is allowed. A null result, a
	 * missing count or "0" enables comments and shows 0; any other value except -1 is shown as is.
	 */
	private class GetCommentsCountTask extends AsyncTask<Void, Void, Count> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Count doInBackground(Void... arg0) {
			// Reads art when the task runs, so it counts the article current at that moment.
			String id = art.getId();
			Count result = null;
			try {
				result = CommentServiceCenter.getCount(id);
			} catch (com.garviDor.suzhou001.xml.XmlParseException e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(Count result) {
			super.onPostExecute(result);
			if (result == null || result.getCount() == null || "0".equals(result.getCount())) {
				enableComment();
				setHaedCommentCount("0");
			} else if ("-1".equals(result.getCount())) {
				// A count of -1 means comments are disabled for this article
				setHaedCommentCount("0");
				disableComment();
			} else {
				setHaedCommentCount(result.getCount());
				enableComment();
			}
		}
	}

	/**
	 * Fetches one article by id for the link path. On success it becomes a one-item artList at
	 * index 0, the title becomes the fixed board name, and initData runs with isFromPageLayout
	 * true so intent extras are not read.
	 */
	class GetArticleRelaTask extends AsyncTask<Void, Void, NewsArticle> {
		
		private String id;

		public GetArticleRelaTask(String id) {
			this.id = id;
		}
		
		@Override
		protected NewsArticle doInBackground(Void... params) {
			NewsArticle articleRela;
			try {
				articleRela = MsgDataCenter.getArticleRela(this.id);
			} catch (XmlParseException e) {
				e.printStackTrace();
				articleRela = null;
			}
			
			return articleRela;
		}
		@Override
		protected void onPostExecute(NewsArticle result) {
			if (result != null) {
				art = result;
				artList = new ArrayList<NewsArticle>();
				artList.add(result);
				childposition = 0;
				String blockName = "版面";
				setTitle(blockName);
				mBack.setText(blockName);
				initData(false, true);
			} else {
				MyToast.show(getString(R.string.get_message_failed));
			}
		}
	}

	/**
	 * Posts a comment with the stored location. If any of the four location preferences is empty,
	 * all four are replaced by fixed values with coordinates 0 and 0. Non-numeric coordinates make
	 * Double.valueOf throw, which is caught and reported as failure.
	 */
	private class SendCommentTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Whatever the outcome, the dialog, keyboard and comment bar are closed and the
			// comment list reloaded. Success also clears the text and the stored_comment
			// preference.
			pd.dismiss();
			if (result) {
				etComment.setText("");
				PreferenceKit.putString(ArticleActivityRe.this, "stored_comment", "");
				MyToast.show(getString(R.string.message_comment_succeed));
			} else {
				MyToast.show(getString(R.string.message_comment_failed));
			}
			
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
			hideCommentBar();
			
			new GetCommentTask(art.getId()).execute();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The message text colour is set after show(), once the dialog's content views exist
			// to be found.
			pd.show();
			((TextView) pd.findViewById(android.R.id.message)).setTextColor(Color.BLACK);
		}
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;
			try {
				String text = params[0];
				String city = PreferenceKit.getString(ArticleActivityRe.this, "loc_city");
				String district = PreferenceKit.getString(ArticleActivityRe.this, "loc_district");
				String longitude = PreferenceKit.getString(ArticleActivityRe.this, "loc_longitude");
				String latitude = PreferenceKit.getString(ArticleActivityRe.this, "loc_latitude");
				if (StringKit.isEmpty(city) || StringKit.isEmpty(district)
						|| StringKit.isEmpty(longitude) || StringKit.isEmpty(latitude)) {
					city = "火星";
					district = "";
					longitude = "0";
					latitude = "0";
				}
				result = CommentServiceCenter.commitComment(art.getId(), text,
						city + district, Double.valueOf(longitude), Double.valueOf(latitude));
			} catch (Exception e) {
				Logger.e("", e.getMessage(), e);
			}
			return result;
		}
	}

	/**
	 * Fetches the share link for an article. Any exception gives null, and null skips the share
	 * panel.
	 */
	class GetWechatShareLiveNewsHtmlContent extends AsyncTask<Void, Void, String> {

		private String articleId;

		public GetWechatShareLiveNewsHtmlContent(String id) {
			articleId = id;
		}

		@Override
		protected String doInBackground(Void... params) {
			String s = null;
			try {
				s = LiveNewsServiceCenter.getWechatShareLiveNewsHtmlContent(articleId);
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				oneKeyShare(result);
			}
		}
	}
	/**
	 * Holds a string resource id and an icon resource id for one share target.
	 */
	private class ShareDialogItem {

		public ShareDialogItem(final int textId, final int iconId) {
			this.textId = textId;
			this.iconId = iconId;
		}

		public final int textId;
		public final int iconId;
	}

	/**
	 * 查看某条新闻.
	 * @param context the Context
	 * @param newsList the List of news
	 * @param position the position of news within news list to show
	 * @param adtype the type of advertisement
	 * @param title the title of the news list
	 */
	public static void viewNews(Context context, List<NewsArticle> newsList, int position, String adtype, String title) {
		Bundle bundle = new Bundle();
        // CHILD, PAGE and CATEGORY are the same keys initData reads back from the intent.
        bundle.putInt("CHILD", position);
        NewsPage page = new NewsPage();
        page.setCpage(title);
        page.setArticlelist(newsList);
        bundle.putSerializable("PAGE", page);
        bundle.putString("CATEGORY", adtype);

        Intent intent = new Intent();
        intent.setClass(context, ArticleActivityRe.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
