/*
 * Opens WebActivity on an article page from the test server, with a type and an id extra as share
 * data, and checks the share button. When the server knows the id, the button is shown and sharing
 * succeeds; when it does not, the server's message appears and the button stays hidden.
 */
package com.melnolia.offerbar.function.web;

import android.content.Intent;
import android.view.View;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.base.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.melnolia.offerbar.TestServer.waitFor;
import static com.melnolia.offerbar.function.login.LoginTest.waitForToast;
import static org.junit.Assert.assertEquals;

/** A web page opened with share data (an article: type 3 and its link), shared through WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WebShareTest {

    @Before
    public void setUp() {
        // This only fetches the shared server; unlike other tests' setups, it does not reset it.
        TestServer.get();
    }

    private WebActivity open(String type, String id) {
        String link = TestServer.get().baseUrl() + "files/page/article-1.html";
        Intent intent = WebActivity.createIntent(RuntimeEnvironment.getApplication(), link);
        intent.putExtra(Constants.TYPE_KEY, type);
        // A null id falls back to the page link itself, which is the id the successful test
        // depends on.
        intent.putExtra(Constants.ID_KEY, id == null ? link : id);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void sharesThePageWithTheServersShareData() {
        WebActivity web = open("3", null);
        View share = web.findViewById(R.id.top_right);
        // The button is only visible once the share data has loaded, so the click waits for that.
        waitFor(() -> share.getVisibility() == View.VISIBLE);
        share.performClick();
        waitForToast("分享成功");
    }

    @Test
    public void unknownShareDataShowsTheServersErrorAndNoShareButton() {
        WebActivity web = open("3", "no-such-article");
        waitForToast("分享内容不存在");
        assertEquals(View.GONE, web.findViewById(R.id.top_right).getVisibility());
    }
}
