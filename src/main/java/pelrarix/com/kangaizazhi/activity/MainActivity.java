/*
 * Hosts one WebView that loads a start page from a string resource, keeps link navigation inside
 * itself, and drives a SeekBar as a loading indicator that hides at 100%. Network images stay
 * blocked until the first page finishes loading. The Back key walks the WebView history, except on
 * seven listed BackUrl pages, where Back falls through to a press-twice-to-exit check with a
 * 2-second window. The Menu key and long presses are swallowed.
 */
package pelrarix.com.kangaizazhi.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.Toast;

import pelrarix.com.kangaizazhi.R;

public class MainActivity extends AppCompatActivity {

    private WebView wv_case_text;
    private SeekBar myProgressBar;

    /**
     * True only from setup until progress first reaches 100; the progress callback reads it to
     * unblock network images once.
     */
    private boolean blockLoadingNetworkImage = false;

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press always show the toast, since the current time is far past 2000.
     */
    long mExitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        /**
         * 设置网页填充键盘，不遮盖输入框
         */
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // initView must come first, because initData configures the WebView through the field that
        // initView assigns.
        initView();
        initData();
    }

    private void initData() {
        wv_case_text.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //设置WebView显示加载方式(此方式，会去加载缓存)
        wv_case_text.getSettings().setDomStorageEnabled(true);// 保存缓存数据，一定要先设置支持DOM storage API
        wv_case_text.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 设置渲染设置为高
        wv_case_text.getSettings().setJavaScriptEnabled(true); //设置支持JavaScript
        // 打开网页时先阻塞网络图片加载
        wv_case_text.getSettings().setBlockNetworkImage(true);
        blockLoadingNetworkImage = true;
        // This names the inner class below, not the platform class, which is not imported, so
        // links are kept inside this view.
        wv_case_text.setWebViewClient(new WebViewClient());
        wv_case_text.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 加载进度发生变化的时候调用

                setProgress(newProgress * 100);
                myProgressBar.setProgress(newProgress * 100);

                // At 100 the bar is hidden; any lower value shows it again, so each new navigation
                // brings it back.
                if (newProgress == 100) {
                    // 网页加载完毕，隐藏进度条
                    myProgressBar.setVisibility(View.GONE);
                } else {
                    // 网页正在加载，显示进度条
                    myProgressBar.setProgress(newProgress);
                    myProgressBar.setVisibility(View.VISIBLE);
                }
                // 加载网络图片
                if (blockLoadingNetworkImage && newProgress == 100) {
                    // This runs when the first page has finished loading, so network images stay
                    // blocked until then. The flag makes the setting change happen once per
                    // activity, not on every later page.
                    wv_case_text.getSettings().setBlockNetworkImage(false);
                    blockLoadingNetworkImage = false;
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // 设置不能长按
        wv_case_text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the WebView's own long-press
                // behaviour does not run.
                return true;
            }
        });
        wv_case_text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the WebView, so taps and scrolling work as
                // usual.
                return false;
            }
        });
        // 设置字符集文本编码
        wv_case_text.getSettings().setDefaultTextEncodingName("UTF-8");
        // Js的响应必须设置
        wv_case_text.getSettings().setJavaScriptEnabled(true);
        // The start page address comes from the R.string.yishengUrl resource.
        wv_case_text.loadUrl(getResources().getString(R.string.yishengUrl));
    }

    private void initView() {
        wv_case_text = findViewById(R.id.wv_case_text);
        myProgressBar = findViewById(R.id.myProgressBar);
    }

    class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link in this same WebView and returns true, so the system does not hand it
            // to another app.
            wv_case_text.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Menu key is consumed and does nothing.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        // 当前地址是任一BackUrl时交由父类处理
        if ((getResources().getString(R.string.BackUrl1).equals(wv_case_text.getUrl())
                || getResources().getString(R.string.BackUrl2).equals(wv_case_text.getUrl())
                || getResources().getString(R.string.BackUrl3).equals(wv_case_text.getUrl())
                || getResources().getString(R.string.BackUrl4).equals(wv_case_text.getUrl())
                || getResources().getString(R.string.BackUrl5).equals(wv_case_text.getUrl())
                || getResources().getString(R.string.BackUrl6).equals(wv_case_text.getUrl())
                || getResources().getString(R.string.BackUrl7).equals(wv_case_text.getUrl()))) {
            // On any BackUrl page, even Back skips history navigation and is left to the
            // activity's default handling, which leads to onBackPressed.
            return super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK && wv_case_text.canGoBack()) {
            wv_case_text.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // With history left on a page outside the BackUrl list, the press is ignored here. Exit
        // handling only runs on a BackUrl page or when no history remains.
        if ((wv_case_text.canGoBack())
                && (!wv_case_text.getUrl().equals(getResources().getString(R.string.BackUrl1))
                && !wv_case_text.getUrl().equals(getResources().getString(R.string.BackUrl2))
                && !wv_case_text.getUrl().equals(getResources().getString(R.string.BackUrl3))
                && !wv_case_text.getUrl().equals(getResources().getString(R.string.BackUrl4))
                && !wv_case_text.getUrl().equals(getResources().getString(R.string.BackUrl5))
                && !wv_case_text.getUrl().equals(getResources().getString(R.string.BackUrl6))
                && !wv_case_text.getUrl().equals(getResources().getString(R.string.BackUrl7)))) {
            return;
        }
        // Example: a press at t=10000 with mExitTime 0 gives 10000 > 2000, so the toast shows and
        // mExitTime becomes 10000. A press at 11500 gives 1500, which is not > 2000, so the
        // activity finishes.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, getResources().getString(R.string.exit_system), Toast.LENGTH_SHORT)
                    .show();
            mExitTime = System.currentTimeMillis();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView's resources once the activity is gone; the view must not be used after
        // this.
        wv_case_text.destroy();
    }
}
