package com.garviDor.suzhou001.nsb.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.hualong.framework.log.Logger;
import com.hualong.framework.net.HttpKit;
import com.hualong.framework.view.MyToast;
import com.garviDor.suzhou001.MyApplication;
import com.garviDor.suzhou001.R;
import com.garviDor.suzhou001.nsb.bean.SrPage;
import com.garviDor.suzhou001.nsb.utils.Utils;
import com.garviDor.suzhou001.utils.YLPrivateEncode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageItemFragment extends Fragment {
    private final String TAG = getClass().getSimpleName();
    private WebView mWebView;
    private String url;
    private String pageName = "版面";
    private int width;// 手机屏幕宽度
    private float density = 1.0f;
    private int areaHeight;
    /**
     * areaHeight divided by width, compared in GetNewUrl with page height over screen width to
     * choose between fitting by height and fitting by width.
     */
    private float proportion;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs only after
     * doInBackground has returned.
     */
    private boolean heightFull = false;
    /**
     * Page width and height parsed from the HTML, used to size the WebView when heightFull is set.
     */
    private int widthWeb;
    private int heightWeb;
    /**
     * Kept as a plain string because replaceFirst compiles it as a regex to drop the first
     * viewport meta tag.
     */
    static String regxMeta = "(<meta[^>]+name\\s*=\\s*['\"]viewport['\"][^>]+>)";
    /**
     * Each pattern captures one quoted attribute value in group 1; callers loop over every match,
     * so for width, height and img the last match wins.
     */
    static Pattern regxArea = Pattern
            .compile("<Area[^>]+coords\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
    static Pattern regxHeight = Pattern
            .compile("<input[^>]+imgHeight[^>]+value\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
    static Pattern regxWidth = Pattern
            .compile("<meta[^>]+content\\s*=\\s*['\"]\\s*width\\s*=\\s*([^'\"]+)['\"][^>]*>");
    static Pattern regImg = Pattern
            .compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
    static Pattern regxAreaHref = Pattern
            .compile("<Area[^>]+href\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
    private String content;
    private ProgressBar pb;
    
    /**
     * The two values are stored under the same keys that onCreate reads back, so the fragment can
     * be rebuilt from its arguments alone.
     */
    public static Fragment newInstance(SrPage page) {
        PageItemFragment fragment = new PageItemFragment();

        Bundle args = new Bundle();
        args.putString("pagelayout_url", page.getPageHtml());
        args.putString("pagelayout_name", page.getCpageName());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments().getString("pagelayout_url");
        pageName = getArguments().getString("pagelayout_name");
        width = MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
        // Example: heightPixels 1920, with Utils.dip2px returning 132 and a status bar top of 88,
        // leaves areaHeight 1700.
        areaHeight = MyApplication.getInstance().getResources().getDisplayMetrics().heightPixels
                - Utils.dip2px(getActivity(), 44);
        Rect frame = new Rect();  
        Window window= getActivity().getWindow();  
        window.getDecorView().getWindowVisibleDisplayFrame(frame);  
        int statusBarHeight = frame.top; 
        areaHeight -= statusBarHeight;// 去除状态栏高度
        // The guard leaves proportion at 0 when width is 0. Example: 1700 / 1080 gives about
        // 1.574.
        if (width != 0)
            proportion = (float) areaHeight / (float) width;
        density = MyApplication.getInstance().getResources().getDisplayMetrics().density;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.page_layout_item, null);
        mWebView = (WebView) view.findViewById(R.id.page_webview);
        pb = (ProgressBar) view.findViewById(R.id.webview_progressBar);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isProtocol = false;
                if (url.startsWith("szxw://icitymobile.com/")) {
                    // Android客户端路由
                    isProtocol = true;
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    startActivity(intent);
                    return true;
                }
                return isProtocol;
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.requestFocus();
        // Starts the fetch each time the view is created, using the url read in onCreate.
        new GetNewUrl(url).execute();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    class GetNewUrl extends AsyncTask<Void, Void, String> {
        private String url;

        public GetNewUrl(String url) {
            this.url = url;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null if encoding or the request throws or the response is null; onPostExecute
            // then shows a toast instead of loading.
            String newContent = null;
            try {
                String encodedUrl = YLPrivateEncode.encode(url);
                String content = HttpKit.getStringResponse(encodedUrl);
                if (null != content) {
                    // 加密图片地址
                    String imgUrl = "";
                    Matcher mImg = regImg.matcher(content);
                    while (mImg.find()) {
                        imgUrl = mImg.group(1);
                    }
                    // Only the last <img> src found is encoded, and every occurrence of that text
                    // is substituted. A page without an image is kept as it is.
                    String newImgUrl = YLPrivateEncode.encode(imgUrl);
                    newContent = imgUrl.length() == 0 ? content : content.replace(imgUrl,
                            newImgUrl);
                    // 增加文章地址项
                    Matcher mAreaHref = regxAreaHref.matcher(newContent);
                    // mAreaHref keeps scanning the string it was created on, so its group offsets
                    // stay valid while newContent is rebuilt; replace swaps every identical copy
                    // of this tag.
                    while (mAreaHref.find()) {
                        String href = mAreaHref.group(1);
                        // Only this area's href is prefixed, so a link that repeats or is part of
                        // another is prefixed once.
                        String area = mAreaHref.group();
                        // Offset of the href inside the matched tag, e.g. a tag starting at 500
                        // with its href at 530 gives 30, so the prefix is inserted before
                        // character 30 of the tag.
                        int at = mAreaHref.start(1) - mAreaHref.start();
                        newContent = newContent.replace(area, area.substring(0, at)
                                + "szxw://icitymobile.com/" + href + area.substring(at + href.length()));
                    }

                    // 解析成功时读取图片宽度和高度
                    int htmlWidth = 111;// 实际页面宽度
                    // Group 1 takes all text after width= up to the quote, which must parse as a
                    // plain integer; otherwise the exception ends the rewrite early. The literal
                    // values above are kept when no tag matches.
                    Matcher mWidth = regxWidth.matcher(newContent);
                    while (mWidth.find()) {
                        htmlWidth = Integer.parseInt(mWidth.group(1));
                    }
                    int htmlHeight = 878;// 实际页面高度
                    Matcher mHeight = regxHeight.matcher(newContent);
                    while (mHeight.find()) {
                        htmlHeight = Integer.parseInt(mHeight.group(1));
                    }
                    float clickProportion;
                    // Example with width 1080, areaHeight 1700, density 3: a 600 by 2000 page
                    // gives 1.85 > 1.574, so clickProportion = 1700 / 2000 / 3 ≈ 0.283; a 600 by
                    // 1500 page gives 1.389, so clickProportion = 1080 / 600 / 3 = 0.6.
                    if ((float) htmlHeight / (float) width > proportion) {
                        // 图片太长，按高度压缩
                        clickProportion = (float) areaHeight
                                / (float) htmlHeight / density;
                        heightFull = true;
                    } else {
                        clickProportion = (float) width / (float) htmlWidth
                                / density;
                        heightFull = false;
                    }

                    widthWeb = htmlWidth;
                    heightWeb = htmlHeight;

                    // 挖点地址重新计算
                    Matcher mArea = regxArea.matcher(newContent);
                    // Each coord is multiplied by clickProportion and truncated by the int cast,
                    // e.g. 100,200 with 0.6 becomes 60,120. replaceFirst takes coords as a regular
                    // expression and rewrites the first match in the whole document.
                    while (mArea.find()) {
                        String coords = mArea.group(1);
                        String[] parts = coords.split(",");
                        String newStr = "";
                        for (int j = 0; j < parts.length; j++) {
                            int num = Integer.parseInt(parts[j]);
                            num = (int) (num * clickProportion);
                            parts[j] = String.valueOf(num);
                            if (j != parts.length - 1) {
                                newStr += parts[j] + ",";
                            } else {
                                newStr += parts[j];
                            }
                        }
                        newContent = newContent
                                .replaceFirst(coords, newStr);
                    }
                    // 删除Meta标签
                    newContent = newContent.replaceFirst(
                            regxMeta, "");
                    Logger.d(TAG, newContent);
                    return newContent;
                }
            } catch (Exception e) {
                // A parse failure after newContent is set falls through to the return below, so
                // the partly rewritten HTML is still loaded; a failure before that returns null.
                Logger.e(TAG, "", e);
            }
            return newContent;
        }

        @Override
        protected void onPostExecute(String result) {
            if (null != result) {
                // When height limits the page, the WebView is made areaHeight tall and the page
                // width is scaled by the same factor, e.g. 600 * 1700 / 2000 = 510 px; the cast
                // needs the WebView's parent in the layout to be a RelativeLayout.
                if (heightFull) {
                    // 设置WebView长度
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mWebView
                            .getLayoutParams();
                    linearParams.height = areaHeight;
                    linearParams.width = (int) (widthWeb * ((float) areaHeight / (float) heightWeb));
                    mWebView.setLayoutParams(linearParams);
                }
                mWebView.loadDataWithBaseURL(null, result, "text/html",
                        "utf-8", null);
            } else if (isAdded()) {
                MyToast.show(getString(R.string.fail_to_get_page_layout));
            }
        }
    }
}
