/*
 * Shows a title-less screen that parses the JSON reply passed in the "result" extra and displays
 * the gift package's point range. The close icon and the confirm button both just finish it.
 */
package com.calradex.aimiandroid.order.putong;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class LibaoDialogActivity extends BaseActivity {

	@ViewInject(R.id.iv_close)
	private ImageView iv_close;

	@ViewInject(R.id.btn_queding)
	private Button btn_queding;

	@ViewInject(R.id.tv_jibie)
	private TextView tv_jibie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, since Android rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_libao_huode);

		String result = getIntent().getStringExtra("result");

		try {
			JSONObject jsonObject = new JSONObject(result);

			String point_min = jsonObject.getJSONObject("result").getJSONObject("pkg_info")
					.getString("point_min");

			String point_max = jsonObject.getJSONObject("result").getJSONObject("pkg_info")
					.getString("point_max");

			// point_min and point_max are read from result.pkg_info as strings and joined with a
			// dash plus a level suffix; for example, 100 and 500 give "100-500" followed by the
			// suffix.
			String jibie = point_min + "-" + point_max + "元级";
			tv_jibie.setText(jibie);
		} catch (JSONException e) {
			// A missing key or a malformed reply only logs the stack trace, so tv_jibie keeps its
			// layout text.
			e.printStackTrace();
		}

		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
