/*
 * Tests the service screens. Each hotline tap fires an ACTION_CALL intent for its number. The
 * online-service and rules links open web screens whose page is fetched over HTTP from the test
 * server to prove it exists, and the feedback screen submits.
 */
package com.calradex.aimiandroid.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.webkit.WebView;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.util.GlobalConstants;

/**
 * The Apache HTTP client used to fetch pages is deprecated.
 */
@SuppressWarnings("deprecation")
public class ServicesTest extends AppTestCase {

	/** The screen is headed text and its WebView loaded SERVERURL + page, an HTML page with text. */
	private static void assertShowsPage(WebActivity a, String page, String text) throws IOException {
		assertEquals(text, text(a, R.id.tv_title));
		String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(GlobalConstants.SERVERURL + page, url);
		// Fetches the URL for real, because the WebView shadow only records the URL; a page never
		// registered on the server fails here.
		HttpResponse r = new DefaultHttpClient().execute(new HttpGet(url));
		assertEquals(200, r.getStatusLine().getStatusCode());
		assertTrue(r.getFirstHeader("Content-Type").getValue().startsWith("text/html"));
		String html = EntityUtils.toString(r.getEntity(), StandardCharsets.UTF_8);
		// The body is passed as the failure message. The server's page builder puts the title in
		// both <title> and <h3>, so the heading text is expected in the body.
		assertTrue(html, html.contains(text));
	}

	@Test
	public void hotlinesCallKefuAndRulesShowPagesFeedbackSubmits() throws IOException {
		FuwuActivity fuwu = start(FuwuActivity.class, null);
		// The views in tels and the numbers they should dial are paired by index.
		int[] tels = { R.id.tv_tel1, R.id.tv_tel2 };
		String[] numbers = { "tel:4000000000", "tel:01000000000" };
		for (int i = 0; i < 2; i++) {
			fuwu.findViewById(tels[i]).performClick();
			Intent call = shadowOf(fuwu).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals(numbers[i], call.getDataString());
		}
		fuwu.findViewById(R.id.tv_zaixiankefu).performClick();
		assertShowsPage(startNext(fuwu, KefuActivity.class), "kefu.html", "在线客服");

		GuizeActivity guize = start(GuizeActivity.class, null);
		guize.findViewById(R.id.link_web1).performClick();
		assertShowsPage(startNext(guize, WebActivity.class), "guize.html", "退换规则");

		FeedbackActivity feedback = start(FeedbackActivity.class, null);
		// Submitting with the field left empty still gives the success toast and closes the
		// screen.
		feedback.findViewById(R.id.tv_tijiao).performClick();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}
}
