/*
 * Shows one news article from a list handed over in the launching intent, and lets the reader
 * comment on it, like comments, collect it and share it. initData reads the bundle that viewNews
 * builds, fills the header views and starts parallel AsyncTasks for the body HTML, the comment
 * count, the most-liked comments and related articles. Each task writes its result back into views
 * and fields on the UI thread. Shared state such as art, artList, childposition, mCommentList and
 * collectTag ties the tasks and listeners together. A screen-wide GestureDetector flips the
 * picture strip on horizontal flings and hides or shows the operation bar on vertical ones.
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
import android.util.Log;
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
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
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
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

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
import com.garviDor.suzhou001.utils.Utils;
import com.garviDor.suzhou001.utils.YLPrivateEncode;
import com.garviDor.suzhou001.xml.XmlParseException;

import java.util.List;

/**
 * 文章页面
 * 
 */
public class ArticleActivity extends BaseActivity implements
		OnGestureListener, OnTouchListener {

	/**
	 * Pairs a string resource with a drawable resource for one entry of the share platform list.
	 */
	public class ShareDialogItem {
		/**
		 * 
		 * @param textId
		 *            Item名称
		 * @param iconId
		 *            Item图标
		 */
		public ShareDialogItem(int textId, int iconId) {
			super();
			this.textId = textId;
			this.iconId = iconId;
		}

		/**
		 * Both ids are final, so an item cannot be re-pointed after construction.
		 */
		public final int textId;
		public final int iconId;
	}

	/**
	 * Set by SearchTask; the click handlers built in getRelatedView read it to open the tapped
	 * related article at the same index.
	 */
	private List<NewsArticle> relatedArtList;
	private final String TAG = this.getClass().getSimpleName();

	private WebView webView;

	private Button mBack;

	private List<NewsArticle> artList;

	private ImageButton button_share;
	private ImageButton button_make_comment;
	private ImageButton button_collect;
	private TextView textViewTitle;
	private TextView textViewDate;
	private TextView textViewAuthor;
	private View contentView;

	private View operationBar;
	private View commentBar;

	/**
	 * URLs split from the article's large-picture list; passed whole to the album screen when a
	 * small picture is tapped, or left null if the article has none.
	 */
	private String[] largeImage = null;

	private AdView mAdView;
	/**
	 * URLs split from the small-picture list; one flipper page and one indexer dot are made per
	 * entry.
	 */
	private String[] smallImage = null;
	private String category;
	private TextView textViewHeadNote;
	private TextView textViewSubTitle;
	/**
	 * Index of the shown article inside artList; every handler that needs the current article
	 * reads artList at this index.
	 */
	private int childposition = 0;

	/**
	 * Cap on how many comments GetCommentTask keeps; for example 35 results are cut to the first
	 * 20.
	 */
	private static final int MAX_COMMENT_SHOWN = 20;

	private NewsPage page;

	private ViewFlipper flipper;
	/**
	 * 1 means the article counts as collected and the next collect tap removes it; 0 means the
	 * next tap adds it.
	 */
	private int collectTag = 0;

	/**
	 * True while the comment input bar replaces the operation bar; onBackPressed and
	 * hideInputAndCommentBar check it first.
	 */
	private boolean showCommentBar = false;

	/**
	 * Set from the server count by GetCommentsCountTask; while true, both comment entry points
	 * show a toast instead of opening anything.
	 */
	private boolean commentDisabled = false;

	private LinearLayout pointLinear = null;

	private IndexerView pointView = null;

	private PullToRefreshScrollView scrollView;

	private ProgressBar read_Process = null;

	private RelativeLayout relativeLayout = null;

	/* 增加评论 */
	private TextView mCommentNumber;

	private List<NewsComment> mCommentList = null;

	private NewsArticle art = null;

	private LinearLayout mCommentLayout;

	private LinearLayout mLayoutCurrentComment;

	private LinearLayout mRelatedLayout;

	private LinearLayout mRelatedMain;

	/* 分享的平台列表 */
	final ShareDialogItem[] shareDialogItems = new ShareDialogItem[] {
			new ShareDialogItem(R.string.dialog_share_to_weibo,
					R.drawable.xinlang),
			new ShareDialogItem(R.string.dialog_share_to_qqweibo,
					R.drawable.tengxun),
			new ShareDialogItem(R.string.dialog_share_by_wechart,
					R.drawable.weixin),
			new ShareDialogItem(R.string.dialog_share_by_wechart_moments,
					R.drawable.pengyouquan),
			new ShareDialogItem(R.string.dialog_share_by_mail, R.drawable.mail) };

	/**
	 * Reused modal dialog shown for the whole run of SendCommentTask.
	 */
	private ProgressDialog pd;

	/**
	 * Tracks the operation bar so a repeated swipe in the same direction does not restart its
	 * animation.
	 */
	private boolean isOperationBarShow = true;
	private Animation mFadeOutAnim;
	private Animation mFadeInAnim;

	/**
	 * Input for a new comment; textWatcher and sendListener both read its text.
	 */
	private EditText etComment;

	private ImageButton btnSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);

		/* 初始化 ShareSdk */
		ShareSDK.initSDK(this);

		/* 新闻资讯界面的View组件初始化 */
		init();

		// Passing false makes initData take the article index from the "CHILD" extra.
		initData(false);

		/*
		 * 收藏
		 */
		button_collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Without a network the tap does nothing at all, so collectTag is not flipped
				// either.
				boolean network_available = MyApplication.checkNetwork();
				if (network_available) {
					NewsArticle article = artList.get(childposition);
					// Creating the task flips collectTag right away, before it runs, so the next
					// tap already targets the opposite action.
					new CollectTask(article.getId()).execute();

				}

			}
		});

	}

	/**
	 * 开启评论列表
	 */
	public void showComments() {

		try {
			Intent intent = new Intent(this, CommentActivityGroup.class);

			// The comments screen gets the current article id under "id"; "disabled" is always
			// sent as false here.
			intent.putExtra("id", artList.get(childposition).getId());
			intent.putExtra("disabled", false);
			startActivity(intent);
		} catch (Exception e) {
			Logger.e(TAG, "", e);
		}

	}

	/**
	 * Reads the "CHILD", "CATEGORY" and "PAGE" extras and fills the screen. Any exception, for
	 * example an index past the end of artList, is logged and the rest of the setup is skipped.
	 */
	private void initData(boolean nextOrPre) {

		try {

			Bundle bundle = this.getIntent().getExtras();
			// When true, childposition keeps its current value instead of being reloaded from the
			// intent.
			if (!nextOrPre) {
				childposition = bundle.getInt("CHILD");
			}
			category = bundle.getString("CATEGORY");
			page = (NewsPage) bundle.getSerializable("PAGE");

			// The page name becomes both the window title and the back button text.
			if (page != null) {
				artList = page.getArticlelist();
				String blockName = page.getCpage();
				/* 修改界面的Title */
				setTitle(blockName);
				mBack.setText(blockName);

			}

			// Opening from the collect list marks the article as already collected, so the icon
			// starts filled and the first tap deletes it.
			if (page.getCpage().equalsIgnoreCase(
					getString(R.string.title_my_collect))) {

				collectTag = 1;
				button_collect.setImageResource(R.drawable.article_shoucang2);
			} else {
				collectTag = 0;
				button_collect.setImageResource(R.drawable.article_shoucang);
			}

			Logger.i(TAG, "-------------initData---------------");
			art = artList.get(childposition);

			if (art != null) {
				if (art.getTitle() != null) {
					textViewTitle.setText(Html.fromHtml(art.getTitle()));
				}
				// The date view shows the source; the author view gets the date, falling back to
				// the author when the date is empty.
				textViewDate.setText(art.getSource());
				if (StringKit.isNotEmpty(art.getDate())) {
					textViewAuthor.setText(art.getDate());
				} else {
					textViewAuthor.setText(art.getAuthor());
				}

				// Head note and subtitle may hold HTML, so they are rendered through
				// Html.fromHtml; a null value clears the view so text from an earlier article does
				// not remain.
				if (art.getHeadNote() != null) {
					textViewHeadNote.setText(Html.fromHtml(art.getHeadNote()));
				} else {
					textViewHeadNote.setText("");
				}

				if (art.getSubTitle() != null) {
					textViewSubTitle.setText(Html.fromHtml(art.getSubTitle()));
				} else {
					textViewSubTitle.setText("");
				}

				/* 加载正文内容 */
				new DataAsync(true).execute();

				/*
				 * --------获取评论数量和评论内容---------
				 */
				/* 获取评论的数量 */

				new GetCommentsCountTask().execute();
				/* 获取热门评论 */

				new GetCommentTask(art.getId()).execute();

				/* ------相关新闻-------- */
				new SearchTask().execute();

				// The ad is only started when a category extra was passed; its ad id is looked up
				// from the category and the article-detail position.
				if (category != null) {

					mAdView.setAdid(AdProperties.getAdNumber(category,
							AdPosition.NEWS_DETAIL));
					mAdView.start();
				}

				/*
				 * 显示图片列表
				 */
				String imageSmallUrlList = art.getSmallPicture();
				if (imageSmallUrlList != null
						&& imageSmallUrlList.length() != 0) {
					relativeLayout.setVisibility(View.VISIBLE);
					// For example "a.jpg%%b.jpg" gives two pages and two dots.
					smallImage = divideList(imageSmallUrlList);

					// A fresh indexer is built each time, with one dot per small picture, and the
					// current flipper child marked active.
					pointView = new IndexerView(this);
					pointView.setDotImages(R.drawable.page_control_normal,
							R.drawable.page_control_active);
					pointView.setMargins(5);
					pointView.initView(smallImage.length,
							flipper.getDisplayedChild());

					// Pages must exist before the dots are attached, because onFling syncs the dot
					// with flipper.getDisplayedChild().
					addImageView(smallImage);

					// Old dots are removed first so a reload does not stack a second indexer.
					pointLinear.removeAllViews();
					pointLinear.addView(pointView);

				} else {
					relativeLayout.setVisibility(View.GONE);
				}

				/* 大图列表 */
				String imageLarge = art.getLargePicture();
				// The large list is only parsed here; the album screen uses it when a small
				// picture is tapped.
				if (imageLarge != null && imageLarge.length() != 0) {
					largeImage = divideList(imageLarge);
				}

			}

		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Splits on the literal "%%"; String.split drops trailing empty parts, so "a%%b%%" also yields
	 * two URLs.
	 */
	public String[] divideList(String imageUrlList) {
		return imageUrlList.split("%%");
	}

	/**
	 * Horizontal moves over 100 pixels page the flipper, and vertical moves over 50 pixels toggle
	 * the operation bar. Both tests run on the same fling, so a diagonal fling can do both.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Finger moved left: a drag from x=400 to x=250 gives 150, which shows the next picture
		// unless the last one is already shown.
		if (e1.getX() - e2.getX() > 100) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));
			if (flipper.getDisplayedChild() < flipper.getChildCount() - 1) {
				flipper.showNext();
			}

		} else if (e1.getX() - e2.getX() < -100) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			// Paging back stops at the first child instead of wrapping.
			if (flipper.getDisplayedChild() != 0) {
				flipper.showPrevious();
			}
		}

		/* 上下滑动的响应 */
		if (e1.getY() - e2.getY() > 50) {
			// Upward swipe hides the bar; the flag check stops it animating again when it is
			// already hidden.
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

		// Keeps the active dot in step with whichever page is now displayed.
		if (pointView != null) {
			pointView.setCurrentPosition(flipper.getDisplayedChild());
		}
		// Returning true tells the detector the fling was consumed.
		return true;
	}

	/**
	 * Half-transparent icon (alpha 128 of 255) marks commenting as off; the flag is what handlers
	 * actually check.
	 */
	private void disableComment() {
		commentDisabled = true;
		Drawable d = button_make_comment.getDrawable();
		d.setAlpha(128);
	}

	private void enableComment() {
		commentDisabled = false;
		Drawable d = button_make_comment.getDrawable();
		d.setAlpha(255);
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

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
	 * Touches on the flipper go straight to the gesture detector.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		return detector.onTouchEvent(event);
	}

	/**
	 * Views receive the event first through super, then the detector sees every touch on the
	 * screen. So swipes work over the article body too, and the return value is the detector's
	 * answer.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return detector.onTouchEvent(ev);
	}

	/**
	 * Builds one flipper page per URL, each with its own spinner and a click handler that opens
	 * either video or the picture album.
	 */
	private void addImageView(String[] urlArray) {
		// Clears pages from an earlier load so indices start again at 0.
		this.flipper.removeAllViews();

		for (int i = 0; i < urlArray.length; i++) {

			View v = LayoutInflater.from(this).inflate(R.layout.imagebox, null);
			ImageView imageViewSmall = (ImageView) v
					.findViewById(R.id.imagebox_image);
			final ProgressBar imageSmallPb = (ProgressBar) v
					.findViewById(R.id.id_imagebox_progress);

			// Final copy of the loop index so the click handler can pass the tapped picture's
			// index to the album.
			final int number = i;

			imageViewSmall.setTag(number);

			flipper.addView(v);

			try {

				Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.picture_show_animation);

				// The cache gets both the raw URL and the encoded URL that it loads from.
				String eurl = YLPrivateEncode.encode(urlArray[i]);
				ImageCache.load(urlArray[i], eurl, new ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// The spinner is hidden whether or not a drawable arrived; a null drawable
						// leaves the placeholder icon instead.
						imageSmallPb.setVisibility(View.GONE);
						if (imageViewSmall != null && imageDrawable != null) {
							imageSmallPb.setVisibility(View.GONE);
							BitmapDrawable bd = (BitmapDrawable) imageDrawable;
							Bitmap bm = bd.getBitmap();

							imageViewSmall.setAnimation(anim);

							imageViewSmall.setImageBitmap(bm);
						} else {

							imageViewSmall
									.setImageResource(R.drawable.icon_news_pic);

						}
					}
				});

				// The handler reads the article when tapped, so it always uses the current
				// childposition.
				imageViewSmall.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						NewsArticle art = artList.get(childposition);
						// A non-empty video source takes priority over the picture album for every
						// picture of that article.
						if (art.getVideoSource() != null
								&& art.getVideoSource().length() != 0) {
							Intent intent = new Intent();
							intent.setClass(ArticleActivity.this,
									MediaActivity.class);
							intent.putExtra("URL", art.getVideoSource());

							startActivity(intent);
						} else {

							try {
								Intent intent = new Intent(ArticleActivity.this,
										MoviePicAlbum.class);
								// Passes the whole large list plus the tapped index, for example 2
								// for the third small picture.
								intent.putExtra("picture_list", largeImage);
								intent.putExtra("picture_position", number);
								startActivity(intent);

							} catch (Exception e) {
								Logger.e(ArticleActivity.this.TAG,
										"error to show big image.", e);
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
	 * Created in init; onTouch and dispatchTouchEvent use it, so init must run before any touch
	 * arrives.
	 */
	private GestureDetector detector;

	/**
	 * Binds every view and listener and builds the bar animations. It must run before initData,
	 * which writes into these views.
	 */
	private void init() {

		/* 评论数量 */

		mCommentNumber = (TextView) findViewById(R.id.text_comment_number);
		/* 评论 */
		RelativeLayout headCommentBtn = (RelativeLayout) findViewById(R.id.rl_comment);
		// Tapping the comment count opens the full comment list unless commenting is disabled.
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
		/* 标题提要 */
		this.textViewHeadNote = (TextView) this.findViewById(R.id.headNote);
		/* 标题 */
		this.textViewTitle = (TextView) this.findViewById(R.id.textViewTitle);
		/* 副标题 */
		this.textViewSubTitle = (TextView) this
				.findViewById(R.id.textViewSubTitle);
		/* 作者 */
		this.textViewAuthor = (TextView) this.findViewById(R.id.textViewAuthor);
		this.textViewDate = (TextView) this.findViewById(R.id.textViewDate);

		// Taps on this area close the comment input and keyboard.
		this.contentView = this.findViewById(R.id.id_click_area);
		this.contentView.setOnClickListener(contentListener);
		/* 正文 */
		this.webView = (WebView) this.findViewById(R.id.webView);
		mBack = (Button) findViewById(R.id.text_back);

		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ArticleActivity.this.finish();

			}
		});

		// Single-column layout reflows the article to the screen width where the API level
		// supports it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			this.webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}

		/* 字体 */
		int textSize = PreferenceKit.getInt(this, "font_size", -1);
		// A missing preference reads as -1 and is treated as 1.
		if (textSize == -1) {
			textSize = 1;
		}
		// The stored value is shifted by one into the TextSize enum, so the default 1 picks index
		// 2, NORMAL, and 3 picks index 4, LARGEST.
		this.webView.getSettings().setTextSize(
				WebSettings.TextSize.values()[(textSize + 1)]);

		webView.setDrawingCacheEnabled(true);
		this.webView.setOnTouchListener(clickWebviewListener);

		/* 正文获取进度显示 */
		read_Process = (ProgressBar) this.findViewById(R.id.progress01);
		/* 滚动的容器 */
		scrollView = (PullToRefreshScrollView) this
				.findViewById(R.id.ScrollView01);

		// Pull-to-refresh reloads the body with the file cache skipped, plus the count, comments,
		// related list and ad.
		scrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {

				// Offline, only the refresh spinner is stopped; otherwise DataAsync stops it when
				// the body arrives.
				if (MyApplication.checkNetwork()) {
					new DataAsync(false).execute();
					new GetCommentsCountTask().execute();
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
		/* 图片列表 */
		this.relativeLayout = (RelativeLayout) this
				.findViewById(R.id.imageLayout);

		/* 图片显示 */
		detector = new GestureDetector(this);
		// Container that receives the dot indexer built in initData.
		this.pointLinear = (LinearLayout) this.findViewById(R.id.id_point_view);
		flipper = (ViewFlipper) this.findViewById(R.id.ViewFlipper01);
		mAdView = (AdView) findViewById(R.id.article_ad);

		operationBar = findViewById(R.id.id_article_oper_bar);
		// Slides the bar from its own position down by one full height, the hide motion.
		mFadeOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		mFadeOutAnim.setDuration(getResources().getInteger(
				android.R.integer.config_longAnimTime));

		// Reverse motion: starts one height below and slides up into place.
		mFadeInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mFadeInAnim.setDuration(getResources().getInteger(
				android.R.integer.config_longAnimTime));

		button_share = (ImageButton) this.findViewById(R.id.share);

		button_make_comment = (ImageButton) this.findViewById(R.id.comment);
		button_make_comment.setOnClickListener(commentBtnListener);

		button_share.setOnClickListener(shareBtnListener);

		commentBar = findViewById(R.id.id_article_comment_bar);
		// The comment bar starts hidden; showCommentBar swaps it in for the operation bar.
		commentBar.setVisibility(View.GONE);

		etComment = (EditText) commentBar.findViewById(R.id.id_comment_edittext);
		etComment.addTextChangedListener(textWatcher);

		btnSend = (ImageButton) commentBar.findViewById(R.id.id_comment_btn_send);
		btnSend.setOnClickListener(sendListener);


		// Created once and reused; SendCommentTask shows and dismisses it.
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.message_comment_sending));

		/* 收藏的按钮 */
		this.button_collect = (ImageButton) this.findViewById(R.id.collect);
		// The flipper routes its touches to onTouch, and being long-clickable lets it keep
		// receiving the rest of the gesture.
		this.flipper.setOnTouchListener(this);
		this.flipper.setLongClickable(true);
		
		mCommentLayout = (LinearLayout) this
				.findViewById(R.id.news_comment_layout);

		this.mLayoutCurrentComment = (LinearLayout) this
				.findViewById(R.id.current_comment);

		/* 相关新闻 */
		mRelatedLayout = (LinearLayout) this
				.findViewById(R.id.news_related_layout);

		this.mRelatedMain = (LinearLayout) this
				.findViewById(R.id.news_related_main);

	}

	/* 显示/隐藏新闻页面的操作菜单 */
	private void showOperationBarOrNot(Boolean show) {
		// Visibility is set before the animation starts, so on hide the bar leaves the layout at
		// once while the slide plays.
		if (show) {
			operationBar.setVisibility(View.VISIBLE);
			operationBar.startAnimation(mFadeInAnim);
		} else {
			operationBar.setVisibility(View.GONE);
			operationBar.startAnimation(mFadeOutAnim);
		}
	}

	/**
	 * 显示评论输入框
	 */
	private void showCommentBar() {
		// The two bars share the bottom area, so only one is visible at a time.
		operationBar.setVisibility(View.GONE);
		commentBar.setVisibility(View.VISIBLE);
		showCommentBar = true;
	}

	/**
	 * 隐藏评论输入框
	 */
	private void hideCommentBar() {
		commentBar.setVisibility(View.GONE);
		operationBar.setVisibility(View.VISIBLE);
		showCommentBar = false;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open comment bar, and only a second press leaves the screen.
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

	/* 分享到微博 */
	public void oneKeyShare(String articleUrl) {

		// Null or empty head note and title become "" so the joined text never contains "null".
		String headNote = art.getHeadNote();
		String title = art.getTitle();

		if (StringKit.isEmpty(headNote)) {
			headNote = "";
		}
		if (StringKit.isEmpty(title)) {
			title = "";
		}

		// Head note and title are joined with no separator and stripped of HTML before sharing.
		String text = headNote + title;
		Bitmap temp = ImageKit.drawableToBitmap(getResources().getDrawable(
				R.drawable.app_icon));

		// The app icon is written to the external cache dir and used as the default share image.
		String appPath = Utils.saveImage(getExternalCacheDir()
				.getAbsolutePath(), "app_icon", temp);

		OnekeyShare oks = new OnekeyShare();
		// Hides the TencentWeibo platform from the share menu.
		oks.addHiddenPlatform(TencentWeibo.NAME);

		oks.setText(Html.fromHtml(text).toString());

		oks.setUrl(articleUrl);
		Log.d("milo", "shareUrl:" + articleUrl);
		oks.setTitle(Html.fromHtml(title).toString());
		oks.setImagePath(appPath);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			public void onShare(Platform platform, ShareParams paramsToShare) {
				// For SinaWeibo and "Email", the image and link fields are cleared and the link is
				// appended to the plain title text instead.
				if (SinaWeibo.NAME.equals(platform.getName())
						|| "Email".equals(platform.getName())) {
					String title = art.getTitle();
					if (title == null) {
						title = "";
					}
					paramsToShare
							.setImagePath(null);
					paramsToShare
							.setText(Html.fromHtml(title).toString()
									+ articleUrl);
					paramsToShare
							.setUrl(null);
				}
			}
		});

		oks.setSilent(false);

		oks.setTheme(OnekeyShareTheme.CLASSIC);

		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();
		// Authorization goes through the in-app flow instead of single sign-on.
		oks.disableSSOWhenAuthorize();
		oks.show(ArticleActivity.this);

	}

	// 分享到微信,QQ
	public void shareTo(int index) {

		// Kept outside the try so finally can recycle it once it has been saved.
		Bitmap bmp = null;

		try {
			// Takes the closing share text from resources and prefixes it with the source when
			// there is one.
			String endText = getResources().getString(R.string.share_content_end2);

			if (art.getSource() != null) {
				endText = "原文: " + art.getSource() + endText;
			}

			// The share image is a capture of the whole scrolling article, saved as "share.jpg" in
			// the cache root.
			bmp = Utils.getBitmapByScrollView(scrollView);
			String path = Utils.saveImage(Config.getCacheRootFolder(),
					"share.jpg", bmp);

			String orgText = art.getSource();

			if (orgText == null) {
				orgText = "";
			}
			// Example: title "A" and source "B" give "[A]。B"; a null source gives "[A]。".
			String shareText = "[" + art.getTitle() + "]。" + orgText;

			Intent intent = new Intent(ArticleActivity.this, ShareActivity.class);

			intent.putExtra("com.garviDor.suzhou001.share_title", shareText);
			intent.putExtra("com.garviDor.suzhou001.share_type", index);
			intent.putExtra("com.garviDor.suzhou001.share_path", path);

			/* 设置相关的分类 */
			intent.putExtra("CATEGORY", category);

			startActivity(intent);

		} catch (Exception e) {
			MyToast.show("暂时无法分享!");
			Logger.e(TAG, e.getMessage(), e);
		} finally {
			// Recycles the bitmap after the file write, whether or not the share started; any
			// error from recycling is ignored.
			try {
				if (bmp != null)
					bmp.recycle();
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Loads articles related to the current one in the background and shows them, or hides the
	 * section when none came back.
	 */
	class SearchTask extends AsyncTask<String, Void, List<NewsArticle>> {
		@Override
		protected List<NewsArticle> doInBackground(String... params) {

			List<NewsArticle> list = null;
			try {
				// A parse failure is logged and leaves the list null, which onPostExecute treats
				// like an empty result.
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
			// Both null and an empty list hide the related section.
			if (result != null && result.size() != 0) {
				/* 相关新闻 */
				mRelatedMain.setVisibility(View.VISIBLE);
				/* 更新相关新闻 */
				relatedArtList = result;
				addRelatedArt();

			} else {
				mRelatedMain.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 隐藏评论和输入框
	 */
	private void hideInputAndCommentBar() {
		// Does nothing unless the comment bar is open.
		if (showCommentBar) {
			/* 隐藏输入法 */
			InputMethodManager imm = ((InputMethodManager) ArticleActivity.this
					.getSystemService(Context.INPUT_METHOD_SERVICE));
			// The keyboard is hidden using the comment field's window token before the bars are
			// swapped back.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
			}

			hideCommentBar();
		}

	}

	/**
	 * 滚动到顶部
	 */
	private void scrollToTop() {
		if (scrollView != null) {
			// Posted so the scroll happens after pending layout, when content height is known.
			scrollView.post(new Runnable() {

				@Override
				public void run() {

					scrollView.scrollTo(0, 0);

				}

			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen comes back, for example from the comments list, it returns to the
		// top and reloads comments.
		scrollToTop();
		if (art != null) {
			// Guarded because art stays null until initData finds an article.
			new GetCommentTask(art.getId()).execute();
		}

	}

	private void setHaedCommentCount(String string) {
		if (mCommentNumber != null) {
			mCommentNumber.setText(string);
		}
	}

	/* TextWatcher用于监听用户输入的字符数量 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// The send icon changes once the trimmed text reaches 2 characters, the same minimum
			// sendListener enforces.
			if (StringKit.trim(s.toString()).length() < 2) {
				btnSend.setImageResource(R.drawable.write2_icon);
			} else {
				btnSend.setImageResource(R.drawable.write1_icon);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private OnClickListener shareBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// The share menu only opens after the server returns a share URL for this article id.
			if (art != null) {
				new GetWechatShareLiveNewsHtmlContent(art.getId()).execute();
			}
		}
	};

	/* 点击评论的响应事件 */
	private OnClickListener commentBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Opens the input bar, focuses the field and forces the keyboard up.
			if (commentDisabled) {
				MyToast.show(getString(R.string.message_comment_disabled));
			} else {
				showCommentBar();
				etComment.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etComment, InputMethod.SHOW_FORCED);
			}
		}
	};
	
	private OnClickListener sendListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Both trims run, but the text sent to the server is the String.trim result.
			String content = etComment.getText().toString().trim();
			String trimedContent = StringKit.trim(content);
			// Empty and one-character comments get different messages; the format argument 2 is
			// the minimum length.
			if (trimedContent.length() == 0) {
				MyToast.show(getString(R.string.message_comment_empty));
			} else if (trimedContent.length() < 2) {
				MyToast.show(String.format(
						getString(R.string.message_comment_too_short),
						2));
			} else {
				// The comment text goes to doInBackground as params[0].
				new SendCommentTask().execute(content);
			}

		}
	};	
	private OnClickListener contentListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only closes the input bar; it does not toggle the operation bar.
			hideInputAndCommentBar();
		}
	};
	

	/* 提交评论 */
	private class SendCommentTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The dialog closes before the result is handled, for success and failure alike.
			pd.dismiss();
			// On success the field and the stored draft are both cleared.
			if (result) {
				
				etComment.setText("");
				PreferenceKit.putString(ArticleActivity.this,
						"stored_comment", "");
				MyToast.show(getString(R.string.message_comment_succeed));
			} else {
				MyToast.show(getString(R.string.message_comment_failed));
			}

			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);

			// The input bar closes whether or not the send worked.
			hideCommentBar();

			// Refreshes the comment list so a posted comment can appear.
			new GetCommentTask(art.getId()).execute();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.show();
			// The platform message view is recolored to black after the dialog is shown.
			TextView tvMsg = (TextView) pd.findViewById(android.R.id.message);
			tvMsg.setTextColor(Color.BLACK);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;

			try {
				// Location comes from preferences; the value passed as location is city and
				// district joined, such as "A" + "B" giving "AB".
				String text = params[0];

				String city = PreferenceKit.getString(ArticleActivity.this,
						"loc_city");

				String district = PreferenceKit.getString(
						ArticleActivity.this, "loc_district");

				String longitude = PreferenceKit.getString(
						ArticleActivity.this, "loc_longitude");

				String latitude = PreferenceKit.getString(ArticleActivity.this,
						"loc_latitude");

				// If any of the four preferences is empty, all four are replaced by fixed fallback
				// values with coordinates 0 and 0.
				if (StringKit.isEmpty(city) || StringKit.isEmpty(district)
						|| StringKit.isEmpty(longitude)
						|| StringKit.isEmpty(latitude)) {
					city = "火星";
					district = "";

					longitude = "0";
					latitude = "0";
				}

				// A non-numeric longitude or latitude makes Double.valueOf throw; the catch logs
				// it and the task returns false.
				result = CommentServiceCenter.commitComment(art.getId(), text,
						city + district, Double.valueOf(longitude).doubleValue(),
						Double.valueOf(latitude).doubleValue());

			} catch (Exception e) {
				Logger.e("", e.getMessage(), e);
			}

			return result;
		}

	}

	/* 增加评论 */
	private void addComments() {
		// Rebuilds the whole comment block from mCommentList; a null list just leaves it empty.
		mCommentLayout.removeAllViews();

		if (mCommentList != null) {
			for (int i = 0; i < mCommentList.size(); i++) {
				NewsComment comment = mCommentList.get(i);
				View view = getCommentView(i, comment);
				mCommentLayout.addView(view);

			}
		}

	}

	/**
	 * Inflates one comment row; tapping the row sends a like, and position links the row to its
	 * entry in mCommentList.
	 */
	private View getCommentView(final int position, final NewsComment comment) {
		// 判断comment是否为null
		View view = null;
		if (comment != null) {
			view = View.inflate(this, R.layout.comment_item, null);

			TextView nickname = (TextView) view
					.findViewById(R.id.comment_nickname);

			TextView content = (TextView) view
					.findViewById(R.id.comment_content);

			TextView time = (TextView) view.findViewById(R.id.comment_time);

			TextView source = (TextView) view
					.findViewById(R.id.id_comment_source);

			TextView likes = (TextView) view
					.findViewById(R.id.comment_likecount);

			view.setBackgroundResource(android.R.drawable.list_selector_background);
			// 10 dp top padding, turned into pixels by getDp.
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

			// Zero likes show nothing; 3 likes show "+3".
			if (comment.getHits() != 0) {

				likes.setText("+" + comment.getHits());
			} else {
				likes.setText("");
			}

		}
		return view;
	}

	/**
	 * Converts dp to pixels with the screen density; at density 2.0, 10 dp gives 20.
	 */
	private int getDp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/* 添加相关的新闻 */
	private void addRelatedArt() {
		// Rebuilds the related block from relatedArtList, one row per article.
		mRelatedLayout.removeAllViews();

		if (relatedArtList != null) {
			for (int i = 0; i < relatedArtList.size(); i++) {
				NewsArticle art = relatedArtList.get(i);
				View view = getRelatedView(i, art);
				mRelatedLayout.addView(view);

			}
		}

	}

	/**
	 * Inflates one related-article row; the position stays bound to its index in relatedArtList.
	 */
	private View getRelatedView(final int position, final NewsArticle art) {
		// 判断art是否为null
		View view = null;
		if (art != null) {
			view = View.inflate(this, R.layout.related_news_item, null);

			TextView title = (TextView) view
					.findViewById(R.id.related_news_title);

			view.setBackgroundResource(android.R.drawable.list_selector_background);
			// 12 dp horizontal padding on both sides.
			view.setPadding(getDp(12), 0, getDp(12), 0);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Opens a new article screen over the related list, with category "related",
					// which initData then uses for the ad lookup.
					ArticleActivity.viewNews(ArticleActivity.this,
							relatedArtList, position, "related",
							getString(R.string.related_news));

					// Finishes this screen so related articles replace one another instead of
					// stacking.
					finish();
				}
			});
			title.setText(art.getTitle());

		}
		return view;
	}

	/**
	 * Fetches the comment count and turns it into the header number and the enabled or disabled
	 * comment state.
	 */
	private class GetCommentsCountTask extends AsyncTask<Void, Void, Count> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Count doInBackground(Void... params) {

			// Reads art when the task runs, not when it was created.
			String id = art.getId();
			Count result = null;
			try {
				result = CommentServiceCenter.getCount(id);
			} catch (XmlParseException e) {
			}

			return result;
		}

		@Override
		protected void onPostExecute(Count result) {
			super.onPostExecute(result);

			// Null, a missing count and "0" all show "0" and enable commenting.
			if (result != null && result.getCount() != null
					&& !"0".equals(result.getCount())) {

				// "-1" is the value that disables commenting; the header then shows "0".
				if ("-1".equals(result.getCount())) {
					setHaedCommentCount("0");
					disableComment();
				} else {
					setHaedCommentCount(result.getCount());
					enableComment();
				}

			} else {
				enableComment();
				setHaedCommentCount("0");
			}
		}

	}

	/** 获取评论的数据 */
	class GetCommentTask extends AsyncTask<String, Void, List<NewsComment>> {

		/**
		 * Id fixed at creation, so a result always belongs to the article it was requested for.
		 */
		private String id;

		public GetCommentTask(String id) {
			this.id = id;
		}

		@Override
		protected List<NewsComment> doInBackground(String... params) {
			// Requests comments sorted by "Hits", with "0" as the last argument.
			List<NewsComment> cmtList = null;
			try {

				/* 获取热门评论 */
				cmtList = CommentServiceCenter.getComments(id,
						"Hits", "0");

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

			// A null result, after a failure, leaves the old list on screen; an empty list clears
			// it.
			if (result != null) {
				// The comment section is shown once any comment arrives and is never hidden again
				// here.
				if (result.size() > 0) {
					mLayoutCurrentComment.setVisibility(View.VISIBLE);
				}

				List<NewsComment> list = null;
				// subList is a view of the result, so later set calls on mCommentList write
				// through to it.
				if (result.size() > MAX_COMMENT_SHOWN) {
					list = result.subList(0, MAX_COMMENT_SHOWN);
				} else {
					list = result;
				}

				mCommentList = list;
				/* 显示评论数据 */
				addComments();
			}
		}
	}

	/* 异步的评论赞的任务 */
	class CommentLikeTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * The same object shown in the row, so raising its hits updates what addComments draws.
		 */
		private NewsComment comment = null;

		private int position;

		public CommentLikeTask(int position, NewsComment comment) {
			this.position = position;
			this.comment = comment;

		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// Runs off the UI thread; the server answer decides whether the like counted.
			return CommentServiceCenter.likeComment(comment.getId());

		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				// On success the count goes up by one locally with no reload; for example 4
				// becomes 5 and the row shows "+5".
				comment.setHits(comment.getHits() + 1);
				// Puts the comment back at the index its row was built from before the list is
				// redrawn.
				mCommentList.set(position, comment);
				addComments();
			} else {
				MyToast.show(getString(R.string.message_comment_already_liked));
			}

		}
	}

	/* 收藏新闻 */
	private class CollectTask extends AsyncTask<Void, Void, Void> {

		private String id;

		private boolean adding;

		public CollectTask(String id) {
			this.id = id;
			// Reads and flips collectTag on the calling thread, so two quick taps make one add
			// task and one delete task.
			this.adding = collectTag == 0;
			collectTag = adding ? 1 : 0;
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The flag read when the task was created picks add or delete.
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

			// The icon follows the action picked when the task was created, whatever the server
			// did with the request.
			if (adding) {
				button_collect
						.setImageResource(R.drawable.article_shoucang2);

				MyToast.show("文章收藏成功!");
			} else {
				button_collect.setImageResource(R.drawable.article_shoucang);
				MyToast.show("文章已从收藏列表中删除!");
			}

		}
	}

	/* 获取分享链接 */
	class GetWechatShareLiveNewsHtmlContent extends
			AsyncTask<Void, Void, String> {

		/**
		 * Article id the share URL is requested for.
		 */
		private String articleId;

		/* 构造方法 */
		public GetWechatShareLiveNewsHtmlContent(String articleId) {
			this.articleId = articleId;
		}

		@Override
		protected String doInBackground(Void... params) {

			String s = null;
			try {

				// Any failure is ignored and leaves null, so the share menu just does not open.
				s = LiveNewsServiceCenter
						.getWechatShareLiveNewsHtmlContent(articleId);
			} catch (Exception e) {

			}

			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The returned string is handed to oneKeyShare as the article URL.
			if (result != null) {
				oneKeyShare(result);
			}

		}
	}

	/* 异步加载正文内容 */
	class DataAsync extends AsyncTask<String, Integer, String> {
		/**
		 * True on the first load so the cached body file is tried; pull-to-refresh passes false to
		 * always refetch.
		 */
		boolean enableCache;

		public DataAsync(boolean enableCache) {
			this.enableCache = enableCache;
		}

		/*
		 * 先执行这个方法
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			/* 进度条显示 */
			read_Process.setVisibility(View.VISIBLE);

		}

		/*
		 * 再执行这个方法
		 */
		@Override
		protected String doInBackground(String... params) {
			String content = null;
			try {
				/* 缓存内容 */
				String artPath = Config.getCacheRootFolder() + "/articles/";
				// The cache file name is the MD5 of the detail address, so each article has one
				// file under "articles/".
				String filename = MD5.encode(art.getDetailHtml());

				// With the cache off, content stays null and the network branch below always runs.
				if (enableCache) {

					content = FileOperation.getString(artPath, filename);
				}

				// A miss fetches the body from the encoded address and saves it under the same
				// name for next time.
				if (StringKit.isEmpty(content)) {
					content = HttpKit.getStringResponse(YLPrivateEncode
							.encode(art.getDetailHtml()));
					FileOperation.save(content, artPath, filename);

				} else {
					// On a cache hit the content is used at once, and a GET to the same encoded
					// address is still issued, with no callback.
					AsyncHttpKit.get(
							YLPrivateEncode.encode(art.getDetailHtml()), null);
				}

				long allsize = FileOperation.getDirSize(artPath);

				Logger.d(TAG, "Size: " + allsize);

				// When the directory size passes 5242880 (5 × 1024 × 1024), the whole article
				// cache is deleted, including the file just saved.
				if (allsize > 5242880L) {
					FileOperation.deleteDirectory(artPath);
				}

				if (content != null) {
					// Removes empty paragraphs, such as "<p> </p>", that would leave blank gaps in
					// the page.
					content = content.replaceAll("<p>\\s*</p>", "");
				}

			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return content;
		}

		/*
		 * 最后执行这个方法
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Stops the pull-to-refresh spinner on every result, null included.
			scrollView.onRefreshComplete();

			if (result != null) {
				try {
					String startTag = "<body";
					// The body is cut between the end of the first "<body" open tag, attributes
					// included, and the last "</body>". If either
					// tag is missing, substring throws, the catch logs it, and the whole unwrapped
					// response is loaded as is.
					int bodyOpen = result.indexOf(startTag);
					String content = result.substring(
							bodyOpen < 0 ? -1 : result.indexOf('>', bodyOpen) + 1,
							result.lastIndexOf("</body>"));
					result = getTemplate().replace("{NEWS_CONTENT}", content);
				} catch (Exception e) {
					Logger.e(TAG, e.getMessage(), e);
				}
			}

			/* 加载返回的内容 */
			try {
				// The loaded HTML is stored on the article, including when it is null after a
				// failed fetch.
				NewsArticle art = artList.get(childposition);
				art.setContent(result);
				webView.clearView();

				// Null base URL with an HTML mime type and UTF-8 encoding; the progress bar is
				// hidden only if this load does not throw.
				webView.loadDataWithBaseURL(null, result, "text/html",
						"utf-8", null);
				read_Process.setVisibility(View.GONE);

				// Scrolls back to the top once the new body is in place.
				scrollToTop();
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	}

	/**
	 * 点击WebView时隐藏评论框
	 */
	private OnTouchListener clickWebviewListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Only the finger lifting closes the comment bar, so a scroll that ends on the page
			// does too.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				hideInputAndCommentBar();
			}

			// Returning false lets the WebView still handle the touch itself.
			return false;
		}
	};

	/**
	 * 查看新闻
	 * 
	 * @param context
	 * @param newsList
	 *            新闻列表
	 * @param position
	 *            位置
	 * @param title
	 *            页签标题
	 */
	public static void viewNews(Context context, List<NewsArticle> newsList,
			int position, String adtype, String title) {
		// Builds the exact extras initData reads: "CHILD" for the index, "PAGE" wrapping the list
		// and title, "CATEGORY" for the ad lookup.
		Bundle bundle = new Bundle();
		bundle.putInt("CHILD", position);
		NewsPage page = new NewsPage();
		page.setCpage(title);
		page.setArticlelist(newsList);
		bundle.putSerializable("PAGE", page);
		// The adtype argument is stored under "CATEGORY" and later chooses the ad id.
		bundle.putString("CATEGORY", adtype);

		Intent intent = new Intent();
		intent.setClass(context, ArticleActivity.class);
		intent.putExtras(bundle);

		context.startActivity(intent);

	}
}
