/*
 * Shows a bottom panel that describes an app offered for download, with sub-pages for its
 * features, permissions and privacy notice, and one button that downloads, resumes, installs or
 * opens the app. onCreate builds the views and an in-code WebView, sizes the panel with
 * updateContentSize and animates it open. handleIntent then reads the IDataFilter extra, picks a
 * page with switchPage, and finds or creates a matching DownloadTask in the shared
 * DownloadManager. Manager callbacks are filtered by DownloadManager.matches and posted to the
 * WeakHandler, where handleMessage updates the button or progress. Closing runs a shrinking
 * animation that finishes the activity, and onDestroy unregisters from the manager and releases
 * the WebView, animators and pending messages.
 */
package com.ixvovo.openadsdk.download;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;

import cj.mobile.wm.appsdkdex.R;
import cj.mobile.wm.AppContext;
import cj.mobile.wm.ClickUtils;
import cj.mobile.wm.DownloadListener;
import cj.mobile.wm.DownloadManager;
import cj.mobile.wm.DownloadTask;
import cj.mobile.wm.DownloadTaskImpl;
import cj.mobile.wm.DownloadTaskInfo;
import cj.mobile.wm.InstallUtils;
import cj.mobile.wm.ScreenUtils2;
import cj.mobile.wm.UrlUtils;
import cj.mobile.wm.ViewUtils2;
import cj.mobile.wm.WarnDialog;
import cj.mobile.wm.WeakHandler;

import com.ixvovo.openadsdk.image.util.ImageConfig;
import com.ixvovo.openadsdk.utils.DimenUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Serves as the click listener for its own views, as a DownloadListener registered in
 * DownloadManager.listeners, and as the callback of its WeakHandler. One instance shows one
 * IDataFilter at a time, and onNewIntent replaces it with the next one.
 */
public class DownloadAppActivity extends Activity implements View.OnClickListener, DownloadListener, WeakHandler.Callback {

    private static final String TAG = "DownloadAppActivity";

    /**
     * Length in milliseconds of both the opening and the closing height animation.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 300;
    /**
     * Message codes read by handleMessage; only their distinctness matters. Progress and resume
     * redraw the progress bar, finish and start redraw the whole button, pause relabels the
     * progress text, and the popup-size code re-runs layout sizing.
     */
    private static final int MSG_UPDATE_PROGRESS = 0x64;
    private static final int MSG_PAUSE_DOWNLOAD = 0x68;
    private static final int MSG_FINISH_ACTIVITY = 0x69;
    private static final int MSG_RESUME_DOWNLOAD = 0x66;
    private static final int MSG_DOWNLOAD_FINISH = 0x67;
    private static final int MSG_START_DOWNLOAD = 0x65;
    private static final int MSG_UPDATE_POPUP_SIZE = 0x6A;

    /**
     * Set from the "data" extra in handleIntent; every screen and report reads from it.
     */
    public IDataFilter dataFilter;
    /**
     * Taken from dataFilter.getDownloadInfo(). handleIntent finishes the activity when it is null,
     * so later code treats it as present.
     */
    public IDownloadInfoFilter downloadInfo;
    /**
     * The same object held in DownloadManager.tasks, so state changes made elsewhere show up here
     * after syncStatus.
     */
    public DownloadTask downloadTask;

    public LinearLayout rootPanel;
    public ConstraintLayout contentPanel;
    public TextView title;
    public View closeButton;
    public View topSeparator;
    public ScrollView scrollContent;
    public ConstraintLayout mainPanel;
    public ImageView appLogo;
    public TextView appName;
    public TextView appDesc;
    public TextView appDetail;
    public TextView functionDetail;
    public TextView privacyDetail;
    public TextView permissionDetail;
    public ConstraintLayout textDetail;
    public TextView detailDesc;
    public WebView webView;
    public View bottomSeparator;
    public LinearLayout bottomPanel;
    public TextView backLastStep;
    public TextView normalAppDownload;

    /**
     * Target panel height in pixels, written by updateContentSize. The show animation runs from 0
     * to this value and the close animation runs from this value back to 0.
     */
    public int contentHeight = 0;
    public int contentWidth = 0;
    public ValueAnimator showAnimator, closeAnimator;
    public ValueAnimator.AnimatorUpdateListener showListener, closeListener;
    public WeakHandler handler;
    /**
     * Starts at -1 so the first switchPage call never returns early. Valid pages are 0 summary, 1
     * features, 2 permissions and 3 privacy.
     */
    public int currentPage = -1;

    public Context context;
    /**
     * Set once the user accepts the mobile-data dialog, so later starts from this instance skip
     * the dialog.
     */
    public boolean nonWifiConfirmed = false;
    public ProgressBar progressBar;
    public TextView progressText;
    /**
     * Read from the "bottomDownloadButton" extra. When it is false the bottom bar is hidden and no
     * download callbacks are registered.
     */
    public boolean showBottomButton = true;
    /**
     * Detail text built once from version, update time and developer. handleIntent clears it so
     * that new data rebuilds it.
     */
    public String cachedDetail = "";
    public WeakReference<DownloadAppActivity> weakSelf;
    /**
     * Filled on the first saveReportParams call that has download info, and kept as is afterwards.
     */
    public HashMap<String, String> reportParams;
    /**
     * Copy of the rendered logo, taken at the first download start and used as the notification's
     * large icon.
     */
    public Bitmap iconBitmap;
    /**
     * Screen size seen by the last resize; updateContentSize skips all work while the size is
     * unchanged.
     */
    public int lastScreenHeight;
    public int lastScreenWidth;
    /**
     * Shown in portrait and hidden in landscape by updateContentSize.
     */
    public View barrierView;

    /**
     * Order matters here: the views must be found and updateContentSize(true) must run before
     * showAnimator is built, because the animator's end value is contentHeight. With init true the
     * panel height is left for the animator to set. handleIntent runs after the animation has
     * started and may still finish the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fanti_activity_download_app);
        // The application context, used for dp conversion, image loading, screen size and toasts.
        context = AppContext.getContext();
        handler = new WeakHandler(this);

        rootPanel = findViewById(R.id.rootPanel);
        contentPanel = findViewById(R.id.contentPanel);
        title = findViewById(R.id.title);
        closeButton = findViewById(R.id.novel_banner_ad_close);
        topSeparator = findViewById(R.id.topSeparator);
        scrollContent = findViewById(R.id.scrollContent);
        mainPanel = findViewById(R.id.mainPanel);
        appLogo = findViewById(R.id.appLogo);
        appName = findViewById(R.id.appName);
        appDesc = findViewById(R.id.appDesc);
        appDetail = findViewById(R.id.appDetail);
        functionDetail = findViewById(R.id.functionDetail);
        privacyDetail = findViewById(R.id.privacyDetail);
        permissionDetail = findViewById(R.id.permissionDetail);
        textDetail = findViewById(R.id.textDetail);
        detailDesc = findViewById(R.id.detailDesc);
        weakSelf = new WeakReference<>(this);
        // The WebView is built in code and kept hidden. switchPage adds it to contentPanel only
        // for pages with an http URL.
        webView = new WebView(weakSelf.get());
        // Width -1 is MATCH_PARENT. Height 0 with top and bottom constraints makes it stretch
        // between the two separators.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(-1, 0);
        layoutParams.topToBottom = R.id.topSeparator;
        layoutParams.bottomToTop = R.id.bottomSeparator;
        webView.setVisibility(View.GONE);
        webView.setLayoutParams(layoutParams);
        WebSettings settings = webView.getSettings();
        // An exception from any setter skips the setters after it but does not stop onCreate.
        try {
            //开启javascript
            settings.setJavaScriptEnabled(true);
            //支持viewport
            settings.setUseWideViewPort(true);
            //缩放至屏幕大小
            settings.setLoadWithOverviewMode(true);
            //设置webview支持缩放
            settings.setSupportZoom(true);
            //使用内置缩放控件
            settings.setBuiltInZoomControls(true);
            //开启DOM storage API功能
            settings.setDomStorageEnabled(true);
            //关闭数据库形式的storage API功能
            settings.setDatabaseEnabled(false);
            //当webview调用requestFocus时为webview设置节点
            settings.setNeedInitialFocus(true);
            //加载混合内容
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } catch (Exception e) {
        }
        // A custom user agent is applied only when one is non-empty; otherwise the WebView keeps
        // its default.
        String ua = AppContext.getUserAgent();
        if (!TextUtils.isEmpty(ua)) {
            settings.setUserAgentString(ua);
        }
        webView.setWebViewClient(new DownloadWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient());
        webView.setBackgroundResource(R.color.fanti_ykn_elevated_primary_background);
        // Gives the WebView an empty starting page before any real URL is loaded.
        webView.loadUrl("about:blank");
        bottomSeparator = findViewById(R.id.bottomSeparator);
        bottomPanel = findViewById(R.id.bottomPanel);
        backLastStep = findViewById(R.id.backLastStep);
        normalAppDownload = findViewById(R.id.normalAppDownload);
        progressBar = findViewById(R.id.downloadProgressBar);
        progressText = findViewById(R.id.downloadProgressText);
        barrierView = findViewById(R.id.barrier);

        // Every view listed here is told apart by id in onClick. Tapping rootPanel outside the
        // content closes the panel.
        ViewUtils2.setOnClickListener(this,
                rootPanel,
                functionDetail, permissionDetail, privacyDetail,
                normalAppDownload, backLastStep,
                closeButton, contentPanel,
                progressText);
        updateContentSize(true);

        // Built after contentHeight is known; the panel grows from 0 to that height.
        showAnimator = ValueAnimator.ofInt(0, contentHeight);
        showAnimator.setDuration(DEFAULT_ANIMATION_DURATION);
        // The listener is created once and reused. It holds the activity only weakly.
        if (showListener == null) {
            showListener = new AnimationListener(this, "show");
        }
        showAnimator.addUpdateListener(showListener);
        showAnimator.start();

        handleIntent(getIntent());

        Window window = getWindow();
        // The cutout mode constant needs API 28. SHORT_EDGES lets the window draw into a notch on
        // the short edges.
        if (Build.VERSION.SDK_INT >= 28) {
            //允许内容延伸到刘海区域
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }

        // Reapplies the system UI flags after the window attributes have changed.
        updateSystemUi();
    }

    /**
     * Sets contentPanel's height from each animator frame. It holds the activity weakly so a
     * running animation does not keep it alive, and does nothing once the activity is gone or
     * finishing. In "close" mode it finishes the activity as soon as the height drops below 10
     * pixels, for example on one of the last frames of contentHeight→0, instead of waiting for
     * exactly 0.
     */
    public static final class AnimationListener implements ValueAnimator.AnimatorUpdateListener {
        public final WeakReference<DownloadAppActivity> activityRef;
        public String mode;

        public AnimationListener(DownloadAppActivity activity, String mode) {
            this.activityRef = new WeakReference<>(activity);
            this.mode = mode;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animator) {
            DownloadAppActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // The cast holds because both animators are built with ValueAnimator.ofInt.
            int newValue = (Integer) animator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = activity.contentPanel.getLayoutParams();
            layoutParams.height = newValue;
            activity.contentPanel.setLayoutParams(layoutParams);

            if ("close".equals(this.mode) && newValue < 10) {
                activity.finish();
            }
        }
    }

    /**
     * In portrait only LAYOUT_STABLE is set. Any other orientation, including an undefined one,
     * gets sticky immersive fullscreen with the status and navigation bars hidden. Missing
     * resources, window or decor view leave the flags as they are.
     */
    private void updateSystemUi() {
        boolean isPortrait = true;
        if (getResources() != null
                && getResources().getConfiguration() != null
                && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = false;
        }
        Window w = getWindow();
        if (w == null) {
            return;
        }
        View decorView = w.getDecorView();
        if (decorView == null) {
            return;
        }
        //横屏时隐藏系统栏，沉浸式显示
        int uiOptions = isPortrait ?
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE :
                (View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Page 0 fills the native summary panel. Pages 1 to 3 take a string from downloadInfo. Pages 2
     * and 3 load that string in the WebView when it starts with "http"; otherwise, and always for
     * page 1, the string is shown as plain text in detailDesc. For example, permission info that
     * is a plain list of permissions is shown as text, while an https privacy URL is loaded in the
     * WebView.
     */
    private void switchPage(int page) {
        // Repeated taps on the current page do nothing.
        if (this.currentPage == page) {
            return;
        }

        // Bottom bar visibility is reapplied on every switch from showBottomButton.
        ViewUtils2.setVisible(this.showBottomButton, bottomPanel, bottomSeparator);
        this.currentPage = page;
        boolean isWebPage = false; //是否是网页
        String pageUrl = "";
        String pageTitle = "";
        if (page == 0) {
            this.title.setText("应用简介");
            ViewUtils2.setVisible(true, mainPanel, scrollContent);
            if (this.webView != null) {
                ViewUtils2.setVisible(false, this.textDetail, this.webView, backLastStep);
            }
            String logoUrl = this.downloadInfo.getAppIconUrl();
            this.appLogo.setVisibility(View.VISIBLE);

            // The logo loads asynchronously, so it may appear after the rest of the page is shown.
            ImageConfig config = new ImageConfig.Builder(this.context).url(logoUrl).build();
            AppContext.getSdkConfig().imageLoader.load(config, new ImageDownloadListener() {

                @Override
                protected void onSuccess(Bitmap bitmap) {
                    super.onSuccess(bitmap);
                    // Any failure here, such as a null bitmap, leaves the logo view unchanged.
                    try {
                        int bitmapW = bitmap.getWidth();
                        int bitmapH = bitmap.getHeight();
                        // Only square bitmaps wider than 70dp are scaled down. At density 3.0,
                        // 70dp is 210px, so a 512x512 icon becomes 210x210; a 300x200 icon is kept
                        // as is.
                        if (bitmapW == bitmapH) {
                            //等比例缩放
                            int maxSize = DimenUtil.dp2px(context, 70.0f);
                            if (bitmapW > maxSize) {
                                int w = maxSize, h = maxSize;
                                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
                                bitmap = scaled;
                            }
                        }
                        appLogo.setImageBitmap(bitmap);
                    } catch (Exception e) {
                    }
                }
            });
            this.appName.setText(this.downloadInfo.getAppName());
            String desc = this.dataFilter.getTitle();
            this.appDesc.setText(desc);
            // The description line is hidden when the title is empty.
            ViewUtils2.setVisible(!TextUtils.isEmpty(desc), this.appDesc);

            IDownloadInfoFilter localInfo = this.downloadInfo;

            // Each of the three lines is added only when its field is non-empty, and trim drops
            // the last newline. With only a version and a developer set, the text has two lines;
            // with none set it is empty and appDetail is hidden.
            String detailInfo = this.cachedDetail;
            if (TextUtils.isEmpty(detailInfo) && localInfo != null) {
                detailInfo = "";
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(this.downloadInfo.getAppVersion())) {
                    builder.append("版本号：").append(this.downloadInfo.getAppVersion()).append("\n");
                }
                if (!TextUtils.isEmpty(this.downloadInfo.getAppUpdateTime())) {
                    builder.append("更新时间：").append(this.downloadInfo.getAppUpdateTime()).append("\n");
                }
                if (!TextUtils.isEmpty(this.downloadInfo.getAppDeveloperName())) {
                    builder.append("开发者：").append(this.downloadInfo.getAppDeveloperName()).append("\n");
                }
                detailInfo = builder.toString().trim();
                this.cachedDetail = detailInfo;
            }
            this.appDetail.setText(detailInfo);
            boolean canShow = !TextUtils.isEmpty(detailInfo);
            ViewUtils2.setVisible(canShow, this.appDetail);

            // Each page starts scrolled to the top.
            this.scrollContent.scrollTo(0, 0);
            return;
        } else if (page == 1) {
            pageUrl = this.downloadInfo.getAppIntroduction();
            pageTitle = "功能介绍";
        } else if (page == 2) {
            pageUrl = this.downloadInfo.getAppPermissionInfo();
            pageTitle = "权限列表";
        } else if (page == 3) {
            pageUrl = this.downloadInfo.getAppPrivacyUrl();
            pageTitle = "隐私声明";
        }

        //未获取到URL，展示text
        if ((page == 2 || page == 3) && (pageUrl != null && pageUrl.startsWith("http")))
            isWebPage = true;

        // Text mode hides the summary panel and the WebView and reuses scrollContent for
        // detailDesc.
        if (!isWebPage) {
            ViewUtils2.setVisible(true, this.textDetail, scrollContent, backLastStep);
            if (this.webView != null) {
                ViewUtils2.setVisible(false, this.mainPanel, this.webView);
            }
            this.title.setText(pageTitle);
            // A null string leaves the previous detail text in place.
            if (pageUrl != null) {
                this.detailDesc.setText(pageUrl);
            }
            this.scrollContent.scrollTo(0, 0);
            return;
        }

        if (this.webView != null) {
            this.webView.clearView();
        }
        //URL
        if (this.webView != null) {
            ViewUtils2.setVisible(true, this.backLastStep, this.webView);
        }
        ViewUtils2.setVisible(false, this.scrollContent);
        // A view can have only one parent, so the WebView is detached before it is added again on
        // a later visit; addView would throw otherwise.
        if (this.webView != null && !TextUtils.isEmpty(pageUrl)) {
            if (this.webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.webView.getParent()).removeView(this.webView);
            }
            this.contentPanel.addView(this.webView);
            this.webView.loadUrl(pageUrl);
        }
    }

    /**
     * arg1 and arg2 carry optional numbers. Every caller here also relies on the message code
     * alone.
     */
    private void sendMessage(int what, int arg1, int arg2) {
        Message msg = handler.obtainMessage(what);
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = null;
        handler.sendMessage(msg);
    }

    /**
     * A new intent reuses this instance: the data, page and task are all reloaded.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Reads extras "data" (an IDataFilter), "bottomDownloadButton" (default "1") and "selectPage"
     * (default 0). The activity finishes when there are no extras, when data is not an
     * IDataFilter, or when it has no download info, and in each case no task is looked up.
     */
    private void handleIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            finish();
            return;
        }
        Bundle extras = intent.getExtras();
        Serializable obj = extras.getSerializable("data");
        this.showBottomButton = "1".equals(extras.getString("bottomDownloadButton", "1"));
        int selectPage = extras.getInt("selectPage", 0);
        if (!(obj instanceof IDataFilter)) {
            finish();
            return;
        } else {
            this.dataFilter = (IDataFilter) obj;
            this.downloadInfo = this.dataFilter.getDownloadInfo();

            if (this.downloadInfo == null) {
                finish();
                return;
            }
        }
        //清除上次的缓存内容
        this.cachedDetail = null;
        switchPage(selectPage);
        DownloadManager manager = DownloadManager.getInstance();
        IDataFilter dataFilter1 = this.dataFilter;
        if (dataFilter1 == null || dataFilter1.getDownloadInfo() == null) {
            downloadTask = null;
        } else {
            IDownloadInfoFilter downloadInfo = dataFilter1.getDownloadInfo();
            DownloadTask source = null;
            // The first task that matches wins; later matching tasks are ignored.
            for (DownloadTask task : manager.tasks) {
                if (DownloadManager.matches(task.getTaskInfo(), downloadInfo)) {
                    if (source == null) {
                        source = task;
                    }
                }
            }
            // A new task gets its URL and a key derived from it, the manager's shared listener and
            // status 0. It is added to manager.tasks before onDownloadTaskCreate announces it, and
            // the package name is copied when present.
            if (source == null) { //创建下载任务
                source = new DownloadTaskImpl();
                DownloadTaskInfo newInfo = new DownloadTaskInfo();
                IDownloadInfoFilter info = dataFilter1.getDownloadInfo();
                newInfo.url = info.getDownloadUrl();
                newInfo.key = UrlUtils.toKey(newInfo.url);
                manager.currentDownloadInfo = info;
                source.setTaskInfo(newInfo).setListener(manager.downloadListener).init();
                manager.tasks.add(source);

                if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getPackageName())) {
                    DownloadTaskInfo taskInfo = source.getTaskInfo();
                    taskInfo.packageName = downloadInfo.getPackageName();
                }

                DownloadTaskInfo taskInfo = source.getTaskInfo();
                taskInfo.setStatus(0);
                manager.downloadListener.onDownloadTaskCreate(source.getTaskInfo());
            } else if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getPackageName())) {
                DownloadTaskInfo taskInfo = source.getTaskInfo();
                taskInfo.packageName = downloadInfo.getPackageName();
            }
            DownloadTaskInfo taskInfo = source.getTaskInfo();
            // The download type from the current data is copied onto both new and existing tasks.
            taskInfo.downloadType = this.dataFilter.getDownloadInfo().getDownloadType();
            downloadTask = source;
        }
        if (this.downloadTask == null) {
            finish();
            return;
        }

        //不展示底部下载条，不需要同步下载状态
        if (!showBottomButton) {
            return;
        }

        // Syncs the task's status before the button is drawn, so the label matches the real state.
        this.downloadTask.syncStatus();
        updateDownloadButton();

        DownloadManager manager2 = DownloadManager.getInstance();
        // The contains check keeps repeated onNewIntent calls from registering this activity
        // twice.
        if (!manager2.listeners.contains(this)) {
            manager2.listeners.add(this);
        }
    }

    /**
     * The map is built only once. Values from getReportParamsMap overwrite downloadUrl and
     * downloadPackageName when they share a key, but downloadType is put last and always wins. If
     * download info is missing on the first call, the map stays empty for good.
     */
    private void saveReportParams(IDataFilter dataFilter) {
        if (dataFilter == null) {
            return;
        }
        if (this.reportParams == null) {
            this.reportParams = new HashMap<>();
            IDownloadInfoFilter downloadInfo = dataFilter.getDownloadInfo();
            if (downloadInfo != null) {
                this.reportParams.put("downloadUrl", downloadInfo.getDownloadUrl());
                this.reportParams.put("downloadPackageName", downloadInfo.getPackageName());
                HashMap<String, String> reportParamsMap = dataFilter.getReportParamsMap();
                if (reportParamsMap != null) {
                    this.reportParams.putAll(reportParamsMap);
                }
                this.reportParams.put("downloadType", downloadInfo.getDownloadType());
            }
        }
    }

    /**
     * Back plays the close animation instead of finishing at once; AnimationListener calls finish.
     */
    @Override
    public void onBackPressed() {
        startCloseAnimation();
    }

    /**
     * Unregisters from the manager first so that no callbacks reach a destroyed activity, then
     * tears down the WebView, animators and handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadManager manager = DownloadManager.getInstance();
        manager.listeners.remove(this);

        this.contentPanel.removeView(this.webView);

        if (this.webView != null) {
            // Stops any script-driven loading, then network loading, before the WebView is
            // destroyed. Setting the field to null turns the later null checks in this class into
            // no-ops.
            String call = "window.stop();";
            this.webView.evaluateJavascript(call, null);
            this.webView.stopLoading();
            this.webView.onPause();
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }

        // Cancelling and clearing the listeners stops any further height updates on the panel.
        if (closeAnimator != null) {
            closeAnimator.cancel();
            closeAnimator.removeAllUpdateListeners();
            closeAnimator = null;
        }
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator.removeAllUpdateListeners();
            showAnimator = null;
        }

        // Drops pending resize, progress and finish messages, including the delayed ones.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        Log.d("LeakCanary", "DownloadAppActivity onDestroy");
    }

    /**
     * Landscape uses a width of min(screen width, 375dp) and a height of min(80% of screen height,
     * 500dp). Portrait uses the full width and 55% of the height. For example, at density 3.0 a
     * 2340x1080 landscape screen gives min(2340,1125)=1125 by min(864,1500)=864, and a 1080x2340
     * portrait screen gives 1080 by 1287.
     */
    private void updateContentSize(boolean init) {
        updateSystemUi();

        int width = ScreenUtils2.getScreenWidth(this.context);
        int height = ScreenUtils2.getScreenHeight(this.context);
        Log.d(TAG, "updateContentSize: width = " + width + ", height = " + height);
        // The last size starts at 0x0, so the first call always goes on.
        if (width == lastScreenWidth && height == lastScreenHeight) {
            return;
        }
        this.lastScreenWidth = width;
        this.lastScreenHeight = height;

        contentHeight = (int) (height * 0.7f);
        AppContext.getDeviceInfo();

        if (lastScreenWidth > lastScreenHeight) {
            //横竖屏最大值
            this.contentWidth = Math.min(lastScreenWidth, DimenUtil.dp2px(this.context, 375));
            //横竖屏最大值
            this.contentHeight = Math.min((int) (lastScreenHeight * 0.8f), DimenUtil.dp2px(this.context, 500));
            ViewUtils2.setVisible(false, this.barrierView);
        } else {
            this.contentWidth = width;
            this.contentHeight = (int) (height * 0.55f);
            ViewUtils2.setVisible(true, this.barrierView);
        }

        ViewGroup.LayoutParams layoutParams = this.contentPanel.getLayoutParams();
        layoutParams.width = this.contentWidth;
        //初次展示的高度交给动画处理，尺寸变化时直接重设高度
        if (!init) {
            layoutParams.height = this.contentHeight;
        }
        this.contentPanel.setLayoutParams(layoutParams);
    }

    /**
     * Checks the states in priority order: installed, downloaded, downloading, paused, and then
     * any other state. Every state except downloading shows the text button and hides the progress
     * bar. Downloading hands off to updateProgress, which hides the button.
     */
    private void updateDownloadButton() {

        if (downloadTask == null) {
            return;
        }
        String buttonText = "立即下载";
        if (this.downloadTask.isInstalled()) {
            buttonText = "已安装";
            ViewUtils2.setVisible(true, this.normalAppDownload);
            ViewUtils2.setVisible(false, this.progressBar, this.progressText);
        } else if (this.downloadTask.isDownloaded()) {
            buttonText = "立即安装";
            ViewUtils2.setVisible(true, this.normalAppDownload);
            ViewUtils2.setVisible(false, this.progressBar, this.progressText);
        } else if (this.downloadTask.isDownloading()) {
            updateProgress();
        } else if (this.downloadTask.isPaused()) {
            buttonText = "继续下载";
            ViewUtils2.setVisible(true, this.normalAppDownload);
            ViewUtils2.setVisible(false, this.progressBar, this.progressText);
        } else {
            ViewUtils2.setVisible(true, this.normalAppDownload);
            ViewUtils2.setVisible(false, this.progressBar, this.progressText);
        }
        normalAppDownload.setText(buttonText);
    }

    private void updateProgress() {

        if (this.downloadTask == null || this.downloadTask.getTaskInfo() == null) {
            return;
        }

        // The int cast drops any fraction of the progress value. The same number feeds both the
        // bar and the percentage text.
        int i = (int) this.downloadTask.getTaskInfo().progress;
        this.progressBar.setProgress(i);
        this.progressText.setText("正在下载中" + i + "%");
        ViewUtils2.setVisible(false, this.normalAppDownload);
        ViewUtils2.setVisible(true, this.progressBar, this.progressText);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizing is posted 100 ms later through MSG_UPDATE_POPUP_SIZE rather than done inline.
        handler.sendEmptyMessageDelayed(MSG_UPDATE_POPUP_SIZE, 100);
    }

    /**
     * Builds a new animator from the current contentHeight down to 0 each time it is called,
     * reusing a single close listener.
     */
    private void startCloseAnimation() {
        closeAnimator = ValueAnimator.ofInt(contentHeight, 0);
        closeAnimator.setDuration(DEFAULT_ANIMATION_DURATION);
        if (closeListener == null) {
            closeListener = new AnimationListener(this, "close");
        }
        closeAnimator.addUpdateListener(closeListener);
        closeAnimator.start();
    }

    /**
     * Every DownloadListener callback first ignores tasks that do not match this activity's
     * downloadInfo.
     */
    @Override
    public final void onDownloadTaskCreate(DownloadTaskInfo info) {
        if (!DownloadManager.matches(info, this.downloadInfo))
            return;

        Log.d(TAG, "onDownloadTaskCreate: " + info);
    }

    @Override
    public final void onDownloadTaskRemoved(DownloadTaskInfo info) {
        if (!DownloadManager.matches(info, this.downloadInfo))
            return;

        // Finishes the panel 100 ms after its task is removed from the manager.
        this.handler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 100);
    }

    @Override
    public final void onDownloadProgress(DownloadTaskInfo info, long current, long total) {
        if (!DownloadManager.matches(info, this.downloadInfo))
            return;

        // handleMessage redraws from the task's own progress field, not from the numbers in this
        // message.
        sendMessage(MSG_UPDATE_PROGRESS, (int) current, (int) total);
    }

    @Override
    public final void onDownloadPause(DownloadTaskInfo info, boolean cancel) {
        if (!DownloadManager.matches(info, this.downloadInfo))
            return;

        Log.d(TAG, "onDownloadPause: " + cancel);
        sendMessage(MSG_PAUSE_DOWNLOAD, 0, 0);
    }

    @Override
    public final void onDownloadStart(DownloadTaskInfo info) {
        if (!DownloadManager.matches(info, this.downloadInfo))
            return;

        // The UI update is posted first, and then a notification builder is prepared for the
        // manager.
        sendMessage(MSG_RESUME_DOWNLOAD, 0, 0);

        Log.d(TAG, "onDownloadStart: ");
        if (this.downloadInfo == null) {
            return;
        }

        DownloadManager manager = DownloadManager.getInstance();
        String url = this.downloadInfo.getDownloadUrl();
        String appName = this.downloadInfo.getAppName();
        // The logo's drawing cache is copied because the cache is switched off right afterwards.
        // This runs only once per instance.
        if (this.iconBitmap == null && this.appLogo != null) {
            this.appLogo.setDrawingCacheEnabled(true);
            Bitmap cache = this.appLogo.getDrawingCache();
            if (cache != null) {
                this.iconBitmap = cache.copy(Bitmap.Config.ARGB_8888, false);
            }
            this.appLogo.setDrawingCacheEnabled(false);
        }

        if (!TextUtils.isEmpty(url)) {
            String urlKey = UrlUtils.toKey(url);
            // Stored under the URL key. The builder shows the host app's icon and title, an
            // indeterminate bar, low priority (-1 is NotificationCompat.PRIORITY_LOW), a single
            // alert, and no auto-cancel.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext.getContext(), DownloadManager.getNotificationChannelId());
            builder.setSmallIcon(AppContext.getContext().getApplicationInfo().icon)
                    .setContentTitle(appName)
                    .setPriority(-1)
                    .setProgress(0, 0, true)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(false);
            if (this.iconBitmap != null) {
                builder.setLargeIcon(this.iconBitmap);
            }
            manager.notificationBuilders.put(urlKey, builder);
        }
    }

    @Override
    public final void onDownloadFinish(DownloadTaskInfo info, boolean delete, long elapsed, String cachePath) {
        if (!DownloadManager.matches(info, this.downloadInfo))
            return;

        sendMessage(MSG_DOWNLOAD_FINISH, 0, 0);
        Log.d(TAG, "onDownloadFinish: " + delete + ", elapsed = " + elapsed + ", cachePath = " + cachePath);
    }

    @Override
    public final void onDownloadInstalled(DownloadTaskInfo info) {
        if (!DownloadManager.matches(info, this.downloadInfo))
            return;

        Log.d(TAG, "onDownloadInstalled: ");
    }

    /**
     * Tapping the root panel or the close button closes the panel. The detail links switch pages,
     * backLastStep returns to the summary, and the main button and the progress text drive the
     * download task.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rootPanel) {
            startCloseAnimation();
            saveReportParams(dataFilter);
        } else if (id == R.id.functionDetail) {
            switchPage(1);
        } else if (id == R.id.permissionDetail) {
            switchPage(2);
        } else if (id == R.id.privacyDetail) {
            switchPage(3);
        } else if (id == R.id.normalAppDownload) {
            if (this.downloadTask != null) {

                // Downloaded is checked before installed, so a finished file is installed; once
                // the app is installed the button opens it by package name, or shows a toast when
                // no package name is known.
                if (this.downloadTask.isDownloaded()) {
                    this.downloadTask.install();
                    saveReportParams(dataFilter);
                } else if (this.downloadTask.isInstalled()) {
                    String pkgName = null;
                    if (this.dataFilter != null && this.dataFilter.getDownloadInfo() != null) {
                        pkgName = this.dataFilter.getDownloadInfo().getPackageName();
                    }
                    if (!TextUtils.isEmpty(pkgName)) {
                        InstallUtils.openApp(DownloadAppActivity.this.context, pkgName);
                    } else {
                        new Toast(context).makeText(AppContext.getContext(), "已安装该应用", Toast.LENGTH_SHORT).show();
                    }
                    saveReportParams(dataFilter);
                } else {
                    //check net connection
                    boolean available = false;
                    // With no connected active network the download is not started and only a
                    // toast is shown.
                    ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo localNetworkInfo = cm.getActiveNetworkInfo();
                    if (localNetworkInfo != null && localNetworkInfo.isConnected()) {
                        available = true;
                    }
                    if (!available) {
                        new Toast(context).makeText(AppContext.getContext(), "当前无网络，请稍后重试", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    boolean shouldTip = false;
                    ConnectivityManager connMgr = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = (connMgr != null) ? connMgr.getActiveNetworkInfo() : null;

                    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        shouldTip = true;
                    }
                    // A download starts at once on non-mobile networks, after the user has already
                    // confirmed, or when resuming a paused task. Only a first start on mobile data
                    // shows the confirmation dialog.
                    if (!shouldTip || nonWifiConfirmed || this.downloadTask.isPaused()) {
                        saveReportParams(dataFilter);
                        this.downloadTask.start();
                    } else {
                        saveReportParams(dataFilter);
                        WarnDialog dialog = new WarnDialog(this, "dialog_a1");
                        dialog.titleView.setText("温馨提示");
                        dialog.messageView.setText("您正在使用非WIFI网络，继续下载将消耗流量");
                        dialog.cancelButton.setText("取消");
                        dialog.confirmButton.setText("继续下载");
                        dialog.cancelButton.setOnClickListener(view -> {
                            dialog.dismiss();
                            // Cancelling the dialog also stops the task.
                            downloadTask.stop();
                            saveReportParams(dataFilter);
                        });
                        dialog.confirmButton.setOnClickListener(view -> {
                            nonWifiConfirmed = true;
                            saveReportParams(dataFilter);
                            dialog.dismiss();
                            downloadTask.start();
                        });
                        dialog.show();
                    }
                }
            }
        } else if (id == R.id.backLastStep) {
            switchPage(0);
        } else if (id == R.id.novel_banner_ad_close) {
            startCloseAnimation();
            saveReportParams(dataFilter);
        } else if (id == R.id.downloadProgressText) {
            // Toggles between stop and start. The 500 ms guard uses the shared
            // ClickUtils.lastClickTime, so taps at 1000 ms and 1300 ms start or stop only once.
            if (this.downloadTask == null) {
                return;
            }
            //防止快速重复点击
            long now = System.currentTimeMillis();
            if (now - ClickUtils.lastClickTime < 500L) {
                return;
            }
            ClickUtils.lastClickTime = now;
            if (this.downloadTask.isDownloading()) {
                Log.d(TAG, "downloadTask.stop");
                this.downloadTask.stop();
                saveReportParams(dataFilter);
            } else {
                Log.d(TAG, "downloadTask.resume");
                this.downloadTask.start();
                saveReportParams(dataFilter);
            }
        }
    }

    /**
     * Runs on the handler's thread, so every view update from a download callback is applied here
     * rather than inside the callback.
     */
    @Override
    public final void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }

        switch (msg.what) {
            case DownloadAppActivity.MSG_UPDATE_POPUP_SIZE:
                this.updateContentSize(false);
                break;
            case DownloadAppActivity.MSG_RESUME_DOWNLOAD:
            case DownloadAppActivity.MSG_UPDATE_PROGRESS:
                this.updateProgress();
                break;
            case DownloadAppActivity.MSG_DOWNLOAD_FINISH:
            case DownloadAppActivity.MSG_START_DOWNLOAD:
                this.updateDownloadButton();
                break;
            case DownloadAppActivity.MSG_PAUSE_DOWNLOAD:
                // Relabels the progress text so that tapping it reads as resume; the button itself
                // is redrawn on the next status message.
                this.progressText.setText("继续下载");
                break;
            // Sent 100 ms after the matching task is removed.
            case DownloadAppActivity.MSG_FINISH_ACTIVITY:
                this.finish();
            default:
                break;
        }
    }
}
