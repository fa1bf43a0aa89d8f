/*
 * A WebView that does no setup in its constructors. Once initWebView is called it turns off zoom,
 * enables JavaScript and automatic image loading, uses narrow-column layout with a default font
 * size of 18, keeps link clicks inside itself and passes load progress to an optional listener.
 * initWebView must be called before loading for these settings and clients to apply.
 */
package cn.talvotor.shell.netmeeting.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 类XWebView.表示
 * <pre>
 * 定义WebView显示视图
 * </pre>
 */
public class XWebView extends WebView {
	/**
	 * Filled only by initWebView; each call makes new client objects.
	 */
	private WebSettings wSettings;
	private XWebViewClient xWebViewClient;
	private XWebChromeClient xWebChromeClient;
	private UpdateWebPageProgress uwProgress;

	/**
	 * 构造方法XWebView.
	 * @param context
	 */
	public XWebView(Context context) {
		super(context);
	}

	/**
	 * 构造方法XWebView.
	 * @param context
	 * @param attrs
	 */
	public XWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构造方法XWebView.
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public XWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	/**
	 * 方法initWebView(初始化WebView).
	 */

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void initWebView() {

		wSettings = this.getSettings();
		xWebViewClient = new XWebViewClient();
		xWebChromeClient = new XWebChromeClient();
		wSettings.setSupportZoom(false);
		wSettings.setBuiltInZoomControls(false);
		wSettings.setLoadsImagesAutomatically(true);
		wSettings.setJavaScriptEnabled(true);
		wSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		wSettings.setDefaultFontSize(18);
		this.setWebViewClient(xWebViewClient);
		this.setWebChromeClient(xWebChromeClient);
	}

	/**
	 * 类XWebView.XWebViewClient表示
	 * <pre>
	 * 在当前WebView中打开链接
	 * </pre>
	 */
	class XWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the link in this same view and returns true, so the system does not hand the
			// URL to another app.
			view.loadUrl(url);
			return true;
		}

	}

	/**
	 * 类XWebView.XWebChromeClient表示
	 * <pre>
	 * 将加载进度通知监听
	 * </pre>
	 */
	class XWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The listener is checked on every callback, so it can be set or replaced at any time
			// after initWebView; newProgress runs from 0 to 100.
			if (uwProgress != null) {
				uwProgress.updateProgress(newProgress);
			}
		}
	}
	
	/**
	 * 方法setProgressListener(设置监听).
	 * @param uwProgress
	 */
	public void setProgressListener(UpdateWebPageProgress uwProgress) {
		// Passing null stops progress reports.
		this.uwProgress = uwProgress;
	}
	
	/**
	 * 接口XWebView.UpdateWebPageProgress表示
	 * <pre>
	 * 定义监听
	 * </pre>
	 */
	public interface UpdateWebPageProgress {
		void updateProgress(int newProgress);
	}

}
