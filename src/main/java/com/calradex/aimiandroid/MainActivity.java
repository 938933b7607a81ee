/*
 * Hosts five tab screens in a TabHost behind a custom five-item bottom bar. Tabs 1 to 3 open only
 * when the shared boolean "is_login" is true; otherwise a tap starts LoginActivity and the current
 * tab stays. onCreate must call findViewById before initView, because initView loops over the
 * nav_menu array that findViewById allocates. Umeng hooks run on resume and pause, and the back
 * key sends the task to the background instead of closing it.
 */
package com.calradex.aimiandroid;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.calradex.aimiandroid.friend.FriendActivity;
import com.calradex.aimiandroid.home.HomeActivity;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.peck.PackageActivity;
import com.calradex.aimiandroid.tuan.GoodsActivity;
import com.calradex.aimiandroid.user.UserActivity;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends TabActivity {
	private TabHost mTabHost;
	/**
	 * These tags both name the tabs and serve as their indicator text; setCurrentTabByTag depends
	 * on them matching the tags used in initView.
	 */
	public static final String TAB_HOME = "HOME_ACTIVITY";
	public static final String TAB_GOODS = "GOODS_ACTIVITY";
	public static final String TAB_PACKAGE = "PACKAGE_ACTIVITY";
	public static final String TAB_FRIEND = "FRIEND_ACTIVITY";
	public static final String TAB_MEMBER = "MEMBER_ACTIVITY";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById();
		initView();
		UmengUpdateAgent.update(this);
	}


	private LinearLayout[] nav_menu; 
	private ImageView[] nav_menu_img;
	private TextView[] nav_menu_txt;
	/**
	 * The five id, image and colour arrays are parallel and indexed by bar position 0 to 4. Adding
	 * a tab means extending every one of them together, along with the size 5 used in
	 * findViewById.
	 */
	private int[] nav_menu_id = { R.id.iv_menu_0, R.id.iv_menu_1,
			R.id.iv_menu_2, R.id.iv_menu_3, R.id.iv_menu_4 };
	private int[] nav_menu_img_id = { R.id.img_menu_0, R.id.img_menu_1,
			R.id.img_menu_2, R.id.img_menu_3, R.id.img_menu_4 };
	private int[] nav_menu_txt_id = { R.id.txt_menu_0, R.id.txt_menu_1,
			R.id.txt_menu_2, R.id.txt_menu_3, R.id.txt_menu_4 };
	private int[] select_on={R.drawable.nav_001_hover,R.drawable.nav_002_hover,R.drawable.nav_003_hover,R.drawable.nav_004_hover,R.drawable.nav_005_hover};
	private int[] select_off={R.drawable.nav_001,R.drawable.nav_002,R.drawable.nav_003,R.drawable.nav_004,R.drawable.nav_005};

	// 初始化控件
	private void findViewById() {
		// Only the arrays are created here; nav_menu's slots are filled and given listeners later,
		// in initView.
		nav_menu = new LinearLayout[5];
		nav_menu_img = new ImageView[5];
		nav_menu_txt=new TextView[5];
		
		for (int i = 0; i < nav_menu_img.length; i++)
			nav_menu_img[i] = (ImageView) findViewById(nav_menu_img_id[i]);

		for(int i=0;i<nav_menu_img.length;i++){
			nav_menu_txt[i]=(TextView) findViewById(nav_menu_txt_id[i]);
		}
	}

	private void initView() {
		mTabHost = getTabHost();

		// Each tab's content is its own activity, started by TabHost from these intents.
		Intent i_home = new Intent(this, HomeActivity.class);
		Intent i_goods = new Intent(this, GoodsActivity.class);
		Intent i_package = new Intent(this, PackageActivity.class);
		Intent i_friend = new Intent(this, FriendActivity.class);
		Intent i_member = new Intent(this, UserActivity.class);

		mTabHost.addTab(mTabHost.newTabSpec(TAB_HOME).setIndicator(TAB_HOME)
				.setContent(i_home));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_GOODS).setIndicator(TAB_GOODS)
				.setContent(i_goods));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_PACKAGE)
				.setIndicator(TAB_PACKAGE).setContent(i_package));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_FRIEND)
				.setIndicator(TAB_FRIEND).setContent(i_friend));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_MEMBER)
				.setIndicator(TAB_MEMBER).setContent(i_member));
		mTabHost.setCurrentTabByTag(TAB_HOME);

		// 初始化菜单监听事件
		for (int i = 0; i < nav_menu.length; i++) {
			nav_menu[i] = (LinearLayout) findViewById(nav_menu_id[i]);
			nav_menu[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.iv_menu_0:
						mTabHost.setCurrentTabByTag(TAB_HOME);
						break;
					case R.id.iv_menu_1:
						// "is_login" defaults to false when absent, so a user with no stored flag
						// is sent to LoginActivity.
						if(SharedDataUtil.getSharedBooleanData(getApplicationContext(), "is_login", false)){
						mTabHost.setCurrentTabByTag(TAB_GOODS);}
						else{
							startActivity(new Intent(MainActivity.this, LoginActivity.class));
							// The return skips the repaint loop below, so the bar keeps
							// highlighting the tab still on screen.
							return;
						}
						break;
					case R.id.iv_menu_2:
						if(SharedDataUtil.getSharedBooleanData(getApplicationContext(), "is_login", false)){
						mTabHost.setCurrentTabByTag(TAB_PACKAGE);}
						else
						{
							startActivity(new Intent(MainActivity.this, LoginActivity.class));
							return;
						}
						break;
					case R.id.iv_menu_3:
						if(SharedDataUtil.getSharedBooleanData(getApplicationContext(), "is_login", false)){
						mTabHost.setCurrentTabByTag(TAB_FRIEND);}
						else{
							startActivity(new Intent(MainActivity.this, LoginActivity.class));
							return;
						}
						break;
					case R.id.iv_menu_4:
						mTabHost.setCurrentTabByTag(TAB_MEMBER);
						break;
					}
					// Every item is first reset to its off image and white text, then only the
					// item whose id matches the clicked view gets its hover image and red text.
					// For example, tapping iv_menu_4 lights index 4 only.
					for (int i = 0; i < nav_menu_img.length; i++) {
						nav_menu_img[i]
								.setImageResource(select_off[i]);
						nav_menu_txt[i].setTextColor(Color.parseColor("#FFFFFF"));
						if (v.getId() == nav_menu_id[i]) {
							nav_menu_img[i]
									.setImageResource(select_on[i]);
							nav_menu_txt[i].setTextColor(Color.parseColor("#FF3C3C"));
						}
					}
				}

			});
		}
		// Matches the initial TAB_HOME selection, since no click has run the repaint loop yet.
		nav_menu_img[0].setImageResource(select_on[0]);
		nav_menu_txt[0].setTextColor(Color.parseColor("#ff3c3c"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟数据统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟数据统计
		MobclickAgent.onPause(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The task moves to the background without finishing, so the tabs keep their state.
			// All other keys use the default handling.
			moveTaskToBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
