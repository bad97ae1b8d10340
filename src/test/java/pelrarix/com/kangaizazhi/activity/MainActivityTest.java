/*
 * Robolectric tests that drive MainActivity through its WebView, progress bar, key and back
 * handling, and teardown. JUnit builds a new instance for each test, so every test gets a freshly
 * set-up activity. No page engine runs, so navigation is faked by pushing entries into the shadow
 * WebView's history. Results are read back from the shadow and from the toasts shown.
 */
package pelrarix.com.kangaizazhi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import pelrarix.com.kangaizazhi.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** A page that is none of BackUrl1 to BackUrl7. */
    private static final String ARTICLE = "http://localhost/news/1.html";

    /**
     * setup() takes the activity through create, start and resume so its views and clients exist.
     * The fields below rely on this order because each one reads the field before it.
     */
    private final ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final WebView webView = activity.findViewById(R.id.wv_case_text);
    private final ShadowWebView web = shadowOf(webView);

    /** Plays the engine's part: the pages opened, in order. */
    private void history(String... urls) {
        for (String url : urls) {
            // Later entries sit on top of earlier ones, so back steps return toward the first URL
            // given.
            web.pushEntryToHistory(url);
        }
    }

    private boolean pressKey(int keyCode) {
        // Only a DOWN event is sent, and the result is whether the activity consumed the key.
        return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void launchShowsViewsAndLoadsHomePage() {
        assertTrue(activity.findViewById(R.id.myProgressBar) instanceof SeekBar);
        assertEquals(activity.getString(R.string.yishengUrl), web.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void progressShowsBarUntilLoadedAndLetsImagesThroughOnce() {
        SeekBar bar = activity.findViewById(R.id.myProgressBar);
        WebChromeClient chrome = web.getWebChromeClient();
        // Network images start blocked and stay blocked below 100: at 45 the bar shows the value
        // and remains visible.
        assertTrue(webView.getSettings().getBlockNetworkImage());
        chrome.onProgressChanged(webView, 45);
        assertEquals(45, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(webView.getSettings().getBlockNetworkImage());
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(webView.getSettings().getBlockNetworkImage());
        // Blocking again and reporting 100 a second time leaves images blocked, so the unblock
        // happens only once.
        webView.getSettings().setBlockNetworkImage(true);
        chrome.onProgressChanged(webView, 100);
        assertTrue(webView.getSettings().getBlockNetworkImage());
    }

    @Test
    public void linksLoadInTheWebView() {
        // True means the activity's client handled the link itself by loading it into this
        // WebView.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, ARTICLE));
        assertEquals(ARTICLE, web.getLastLoadedUrl());
    }

    @Test
    public void backKeyGoesBackInHistoryExceptOnBackUrlPages() {
        // As before the first page has a URL: the key must not crash the activity.
        ReflectionHelpers.setField(web, "originalUrl", null);
        pressKey(KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());
        String home = activity.getString(R.string.yishengUrl);
        history(home, ARTICLE);
        // With home and then ARTICLE in history, back is consumed and returns to home.
        assertTrue(pressKey(KeyEvent.KEYCODE_BACK));
        assertEquals(home, webView.getUrl());
        // On a BackUrl page the key does not step back, so the current URL stays on that page.
        history(activity.getString(R.string.BackUrl2));
        pressKey(KeyEvent.KEYCODE_BACK);
        assertEquals(activity.getString(R.string.BackUrl2), webView.getUrl());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
    }

    @Test
    public void backPressWithHistoryOffBackUrlPagesAsksNothing() {
        history(activity.getString(R.string.yishengUrl), ARTICLE);
        // Off BackUrl pages a back press navigates without any toast.
        activity.onBackPressed();
        assertNull(ShadowToast.getTextOfLatestToast());
        history(activity.getString(R.string.BackUrl3));
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_system), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitNeedsSecondBackPressWithinTwoSeconds() throws InterruptedException {
        // With a single entry, each press prompts to exit. The 2100 ms pause outlasts the
        // two-second window, so the second press shows a second toast instead of finishing. The
        // third press falls within the window and finishes.
        history(ARTICLE);
        activity.onBackPressed();
        Thread.sleep(2100);
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressIsConsumedAndTouchesGoToThePage() {
        // A long press returns true, so it is consumed.
        assertTrue(web.getOnLongClickListener().onLongClick(webView));
        // A touch returns false, so the WebView still handles it.
        assertFalse(web.getOnTouchListener().onTouch(webView,
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
    }

    @Test
    public void closingDestroysTheWebView() {
        // destroy() runs onDestroy, which must call destroy on the WebView.
        controller.destroy();
        assertTrue(web.wasDestroyCalled());
    }
}
