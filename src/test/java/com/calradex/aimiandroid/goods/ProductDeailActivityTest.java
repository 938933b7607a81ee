/*
 * Tests the product detail screen: its fields, discount and picture count, the count buttons, the
 * introduction's web view and pictures, and the buttons that open a tutorial the first time and a
 * login after that. It also tests an unknown product and a product without a discount. open and
 * replyTo are public helpers that wait for the screen's reply.
 */
package com.calradex.aimiandroid.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.TutorialActivity;
import com.calradex.aimiandroid.login.LoginActivity;

public class ProductDeailActivityTest extends AppTestCase {

	/** ProductDeailActivity for the product, once its details have arrived (or its refusal). */
	public static ProductDeailActivity open(String prodid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDeailActivity.class).putExtra("prodid", prodid);
		// Clears earlier toasts so an old toast cannot end the wait early.
		ShadowToast.reset();
		final ProductDeailActivity a = start(ProductDeailActivity.class, intent);
		// The wait ends when the name is filled or when any toast (a refusal) appears.
		waitFor(() -> text(a, R.id.tv_name).length() > 0 || ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	/** Taps the button and waits for the reply: the screen it opens, or null with a toast. */
	public static Intent replyTo(final android.app.Activity a, int button) {
		ShadowToast.reset();
		// Clears earlier started intents so only the one from this tap is returned.
		shadowOf(a).clearNextStartedActivities();
		a.findViewById(button).performClick();
		final Intent[] next = new Intent[1];
		// The lambda stores into a one-element array because captured locals must be effectively
		// final. getNextStartedActivity removes the intent it returns, so it is kept in next[0].
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null || ShadowToast.getTextOfLatestToast() != null);
		return next[0];
	}

	@Test
	public void detailShowsTheProductCountsAndEachTutorialOnce() throws Exception {
		ProductDeailActivity a = open("1");
		assertEquals("华为 Mate 智能手机", text(a, R.id.tv_name));
		assertEquals("¥ 3999.00", text(a, R.id.tv_price));
		assertEquals("库存：50", text(a, R.id.tv_kucun));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_zhekou).getVisibility());
		assertEquals("8.7", text(a, R.id.tv_zhekou));
		assertEquals(3, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());

		// Minus at 1 stays at 1, and then 1 + 1 + 1 - 1 gives 2.
		a.findViewById(R.id.btn_jian).performClick();
		assertEquals("1", text(a, R.id.et_count));
		a.findViewById(R.id.btn_jia).performClick();
		a.findViewById(R.id.btn_jia).performClick();
		a.findViewById(R.id.btn_jian).performClick();
		assertEquals("2", text(a, R.id.et_count));
		// A cleared count: minus leaves it, plus makes it 1.
		((EditText) a.findViewById(R.id.et_count)).setText("");
		a.findViewById(R.id.btn_jian).performClick();
		a.findViewById(R.id.btn_jia).performClick();
		assertEquals("1", text(a, R.id.et_count));

		// Tapping the name opens the introduction with the product's stored content.
		Intent intro = tapStarts(a, R.id.tv_name, ProdJieshaoActivity.class);
		assertEquals(server.store.find("products", "id", "1").get("content").getAsString(), intro.getStringExtra("content"));
		// The introduction's pictures point below SERVERURL, and the server answers them.
		WebView web = (WebView) start(ProdJieshaoActivity.class, intro).findViewById(R.id.web_view);
		// Takes the src of the first picture in the HTML the web view loaded.
		Matcher src = Pattern.compile("src=\"([^\"]+)\"").matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertTrue(src.find());
		// Fetches that URL over HTTP from the test server and expects a PNG.
		assertEquals("image/png", new URL(src.group(1)).openConnection().getContentType());

		// The first taps open the tutorials: type 0 for the group button and type 1 for the
		// exchange button.
		assertEquals(0, tapStarts(a, R.id.btn_cantuan, TutorialActivity.class).getIntExtra("type", -1));
		assertEquals(1, tapStarts(a, R.id.btn_duihuan, TutorialActivity.class).getIntExtra("type", -1));
		// Logged out, the later taps go to checkout, which asks for a login.
		tapStarts(a, R.id.btn_cantuan, LoginActivity.class);
		tapStarts(a, R.id.btn_duihuan, LoginActivity.class);
	}

	@Test
	public void unknownProductIsRefusedAndNoMarketPriceHidesTheDiscount() {
		// Product 999 is not in the store, so the screen only shows a refusal toast.
		open("999");
		assertEquals("商品不存在或已下架", ShadowToast.getTextOfLatestToast());
		ProductDeailActivity a = open("4");
		assertEquals("海尔 双门冰箱", text(a, R.id.tv_name));
		// Product 4 shows no discount row.
		assertEquals(View.GONE, a.findViewById(R.id.ll_zhekou).getVisibility());
	}
}
