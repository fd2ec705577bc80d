/*
 * Shows one Sina Weibo status that the caller passes in the "STATUS" extra: its text, time, repost
 * and comment counts, its original picture, and any retweeted status with that status's own text
 * and picture. onCreate binds the views and reads the status, then initData fills the views. Each
 * picture load is handed to ImageCache with a callback that sets the image once a drawable
 * arrives. A single click listener sends repost, share, comment and favorite taps to
 * WeiboWriteActivity, to WeiboCommentActivity or to a background favorite toggle, and calls
 * authorize() when SessionStore reports no access. The status field is shared by these paths and
 * is overwritten by the server's reply after a favorite toggle or a refetch in getData.
 */
package com.garviDor.suzhou001.ui.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hualong.framework.cache.ImageCache;
import com.hualong.framework.log.Logger;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.bean.DataModel;
import com.garviDor.suzhou001.ui.ImageViewer;
import com.garviDor.suzhou001.utils.SessionStore;
import com.garviDor.suzhou001.utils.Utils;
import com.weibo.net.Weibo;

/**
 * 显示新浪微博微博正文，包括转发图片正文，微博配图已经转发
 * 
 */

public class WeiboDetailActivity extends WeiboBackActivity {
    /**
     * Log tag comes from the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    // 解析得到的对象
    private com.weibo.net.bean.Status status = null;
    private TextView tweet_time, tweet_message;
    private Button tweet_redirect, tweet_comment;
    private ImageView small_favorite, small_share, small_comment, tweet_upload_pic;
    private RelativeLayout tweet_upload_pic_relation;
    /**
     * Container for the retweeted status; it keeps its layout-defined visibility unless initData
     * finds a retweet and shows it.
     */
    private LinearLayout src_text_block = null;
    private TextView tweet_oriTxt;
    private ImageView tweet_upload_pic2;
    private TextView tweet_redirect_rt;
    private TextView tweet_comment_rt;

    /**
     * getData's worker thread posts 1 on success and 2 on failure to this handler; only 2 leads to
     * a toast.
     */
    private Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_detail);
        setTitle(R.string.banner_title_weibo2);

        tweet_time = (TextView) findViewById(R.id.tweet_time);
        tweet_message = (TextView) findViewById(R.id.tweet_message);
        tweet_redirect = (Button) findViewById(R.id.tweet_redirect);
        tweet_comment = (Button) findViewById(R.id.tweet_comment);
        small_favorite = (ImageView) findViewById(R.id.id_small_favorite);
        small_share = (ImageView) findViewById(R.id.id_small_share);
        small_comment = (ImageView) findViewById(R.id.id_small_comment);
        tweet_upload_pic = (ImageView) findViewById(R.id.tweet_upload_pic);
        tweet_upload_pic_relation = (RelativeLayout) findViewById(R.id.RelativeLayout01);
        src_text_block = (LinearLayout) findViewById(R.id.src_text_block);
        tweet_oriTxt = (TextView) findViewById(R.id.tweet_oriTxt);
        tweet_upload_pic2 = (ImageView) findViewById(R.id.tweet_upload_pic2);
        tweet_redirect_rt = (TextView) findViewById(R.id.tweet_redirect_rt);
        tweet_comment_rt = (TextView) findViewById(R.id.tweet_comment_rt);

        // All five views share one listener, which picks the action by view id.
        tweet_comment.setOnClickListener(onclick);
        tweet_redirect.setOnClickListener(onclick);
        small_favorite.setOnClickListener(onclick);
        small_share.setOnClickListener(onclick);
        small_comment.setOnClickListener(onclick);

        // The caller must supply a Serializable status under "STATUS", because initData
        // dereferences it without a null check.
        status = (com.weibo.net.bean.Status) getIntent().getExtras().getSerializable("STATUS");

        initData();
        // The no-argument Handler binds to the looper of the calling thread, so building it here
        // in onCreate makes messages from worker threads run on the main thread.
        createHandler();
    }

    /**
     * Fills the views from the status, picks the pictures to load and wires taps that open the
     * full-size image in ImageViewer.
     */
    private void initData() {
        tweet_message.setText(status.getText());
        tweet_time.setText(Utils.getSimpleDate(status.getCreatedAt()));
        tweet_redirect.setText(status.getReposts_count());
        tweet_comment.setText(status.getComments_count());

        // 处理图片地址如果不为空就显示图片
        if (status.getOriginal_pic() != null && status.getOriginal_pic().length() != 0) {
            // Only a non-null, non-empty original-picture URL reaches this branch. The full-size
            // original, not the medium URL logged beside it, is the one loaded and opened.
            Logger.d(TAG, status.getBmiddle_pic() + " Image URL: " + status.getOriginal_pic());
            ImageCache.load(status.getOriginal_pic(), new ImageCache.ImageCallback() {

                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    if (imageDrawable != null) {
                        // The cast assumes ImageCache delivers a BitmapDrawable; a null drawable
                        // leaves the view unchanged.
                        Bitmap bitmap = ((BitmapDrawable) imageDrawable).getBitmap();
                        Logger.d(TAG, "WIDTH: " + bitmap.getWidth() + " HEIGHT: " + bitmap.getHeight());
                        tweet_upload_pic.setImageBitmap(bitmap);
                    }
                }
            });
            // A tap passes the image title and original URL to ImageViewer as a DataModel under
            // "data_model".
            tweet_upload_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WeiboDetailActivity.this, ImageViewer.class);
                    DataModel data = new DataModel(getString(R.string.title_image), status.getOriginal_pic());
                    intent.putExtra("data_model", data);
                    startActivity(intent);
                }
            });
            // The picture frame is shown only in this branch; otherwise it keeps its layout
            // visibility.
            tweet_upload_pic_relation.setVisibility(View.VISIBLE);
        }
        // 处理转发微博
        final com.weibo.net.bean.Status retweet = status.getRetweeted_status();
        if (retweet != null) {
            StringBuilder sb = new StringBuilder();
            if (retweet.getUser() != null) {
                String username = retweet.getUser().getName();
                // The name is wrapped in a font tag that Html.fromHtml colours. For example, user
                // "abc" with text "hi" becomes "<font color="#0099cc">abc: </font>hi".
                sb.append("<font color=\"#0099cc\">");
                sb.append(username + ": ");
                sb.append("</font>");
            }
            if (retweet.getText() != null) {
                sb.append(retweet.getText());
            }
            // The retweet text goes through Html.fromHtml as well, so any markup inside it is
            // interpreted, not shown literally.
            tweet_oriTxt.setText(Html.fromHtml(sb.toString()));
            // Only a null check guards this branch. The list shows the medium (bmiddle) picture,
            // but a tap opens the retweet's original-size URL.
            if (retweet.getBmiddle_pic() != null) {
                ImageCache.load(retweet.getBmiddle_pic(), new ImageCache.ImageCallback() {

                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        if (imageDrawable != null) {
                            tweet_upload_pic2.setImageDrawable(imageDrawable);
                        }
                    }
                });
                tweet_upload_pic2.setVisibility(View.VISIBLE);
                tweet_upload_pic2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WeiboDetailActivity.this, ImageViewer.class);
                        DataModel data = new DataModel(getString(R.string.title_image), retweet.getOriginal_pic());
                        intent.putExtra("data_model", data);
                        startActivity(intent);
                    }
                });
            }
            // The retweet block is shown whenever a retweet exists, even when it has neither user
            // nor text.
            src_text_block.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refetches the status by id on a new thread, overwrites the status field with the result and
     * reports the outcome to the handler.
     */
    private void getData() {
        new Thread() {

            @Override
            public void run() {
                super.run();
                Logger.d(TAG, "-----------------getCount-----------------");
                Weibo weibo = Weibo.getInstance();
                try {
                    long id = status.getId();
                    Logger.d(TAG, "Retweet ID: " + status.getInReplyToStatusId());
                    // The status field is replaced from the worker thread, so any view reading it
                    // afterwards sees the fetched copy.
                    status = weibo.getStatus(String.valueOf(id));
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage(), e);
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    /**
     * 
     * 根据点击的控件进行对应的操作
     * 
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            // Repost and share do the same thing. Comment and favorite require an access token;
            // the small comment icon does not check for one.
            switch (v.getId()) {
            case R.id.tweet_redirect:
            case R.id.id_small_share:
                // The writer receives the whole status together with OPERATION 1 and FLAG 1. The
                // small comment icon below sends only the id, with OPERATION 3.
                intent = new Intent(WeiboDetailActivity.this, WeiboWriteActivity.class);
                intent.putExtra("STATUS", status);
                intent.putExtra("OPERATION", 1);
                intent.putExtra("FLAG", 1);
                startActivity(intent);
                break;
            case R.id.tweet_comment:
                // Opening the comment list needs a stored session; without one, the inherited
                // authorize() is called.
                if (SessionStore.hasAccess(WeiboDetailActivity.this)) {
                    intent = new Intent();
                    intent.setClass(WeiboDetailActivity.this, WeiboCommentActivity.class);
                    intent.putExtra("STATUS_ID", status.getId());
                    startActivity(intent);
                } else {
                    authorize();
                }
                break;
            case R.id.id_small_comment:
                intent = new Intent(WeiboDetailActivity.this, WeiboWriteActivity.class);
                intent.putExtra("STATUS_ID", status.getId());
                intent.putExtra("OPERATION", 3);
                startActivity(intent);
                break;
            case R.id.id_small_favorite:
                if (SessionStore.hasAccess(WeiboDetailActivity.this)) {
                    final Weibo weibo = Weibo.getInstance();
                    // The current favorite state is read before the thread starts, so the
                    // direction of the toggle is fixed at tap time.
                    final boolean isFavorited = status.isFavorited();
                    new Thread() {

                        @Override
                        public void run() {
                            super.run();
                            String word = null;
                            try {
                                if (!isFavorited) {
                                    // The server's returned status replaces the field, so the next
                                    // tap reads the updated favorited flag.
                                    status = weibo.createFavorite(status.getId());
                                    word = "收藏成功!";
                                } else {
                                    status = weibo.destroyFavorite(status.getId());
                                    word = "取消收藏成功!";
                                }
                            } catch (Exception e) {
                                // On failure word stays null, and the UI runnable then shows no
                                // toast.
                                Logger.e(TAG, e.getMessage(), e);
                            }
                            final String words = word;
                            // The toast has to be posted back to the UI thread, because this code
                            // runs on a worker thread.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (words != null)
                                        MyToast.show(words);
                                }
                            });

                        }
                    }.start();
                } else {
                    authorize();
                }
                break;
            }
        }
    };

    private void createHandler() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Only code 2 has an effect; other codes, including the success code 1, are
                // ignored.
                switch (msg.what) {
                case 2:
                    MyToast.show("转发数、评论数获取失败!");
                    break;
                }

            }
        };
    }
}
