/*
 * Builds the shop's home screen. onCreate sizes the top banner area from the screen width, routes
 * most taps to one shared onClick, and fills the brand wall from local resources. It then sends
 * two requests: one reply fills both banner pagers and the recommended-goods grid, the other fills
 * up to six group slots. Both pagers use ViewPagerAdapter. Each pager has a row of dots that
 * tracks its page through currentIndex or currentIndex_bottom, updated from onPageSelected. Screen
 * changes go through baseStartActivity, with extras such as cid/title, keyword, prodid or tuan.
 */
package com.calradex.aimiandroid.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.ProdSearchActivity;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.goods.FenleiActivity;
import com.calradex.aimiandroid.goods.ProductDeailActivity;
import com.calradex.aimiandroid.goods.ProductListActivity;
import com.calradex.aimiandroid.home.tuiguang.TuiguangActivity;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.tuan.GoodsBean;
import com.calradex.aimiandroid.tuan.JinduActivity;
import com.calradex.aimiandroid.tuan.TuansousuoActivity;
import com.calradex.aimiandroid.user.order.OrderActivity;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	/**
	 * Top pager. initBanner gives it a new adapter when the home-page reply arrives, and this
	 * activity is its page-change listener.
	 */
	@ViewInject(R.id.viewpager)
	private ViewPager vp;// 轮播viewpager
	private ViewPagerAdapter vpAdapter;// 轮播viewpager加载适配器
	/**
	 * Holds one ImageView per banner_home entry. The adapter keeps this same list and reads it by
	 * position.
	 */
	private List<View> views;// 轮播图
	/**
	 * Filled from the first children of layout ll. A disabled dot marks the page now shown, and
	 * every other dot is enabled.
	 */
	private ImageView[] dots;// 小圆点标志
	/**
	 * Index of the dot that is now disabled. setCurDot re-enables it before marking the new one.
	 */
	private int currentIndex;// 当前小圆点的index
	@ViewInject(R.id.viewpager_bottom)
	private ViewPager vp_bottom;// 底部轮播viewpager
	private ViewPagerAdapter vpAdapter_bottom;// 底部轮播viewpager加载适配器
	private List<View> views_bottom;// 底部轮播图
	private ImageView[] dots_bottom;// 底部轮播图小圆点标志
	/**
	 * Same role as currentIndex, but for dots_bottom and setCurDotBottom.
	 */
	private int currentIndex_bottom;// 底部轮播图当前小圆点的index
	@ViewInject(R.id.ll_category)
	private ImageView ll_category;// 分类
	/**
	 * onCreate resizes this layout so the banner keeps a fixed width-to-height ratio.
	 */
	@ViewInject(R.id.rl_top)
	private RelativeLayout rl_top;// 轮播图布局，设置高度
	/**
	 * Created in onCreate and used by both banner builders. initGroupList declares its own local
	 * BitmapUtils instead.
	 */
	private BitmapUtils bitmapUtils;
	// 超级会员2项按钮
	@ViewInject(R.id.image_tuiguang)
	private ImageButton image_tuiguang;// 推广中心
	@ViewInject(R.id.image_wuliuchaxun)
	private ImageButton image_wuliuchaxun;// 物流查询
	// 签到、拼团搜索2项按钮
	@ViewInject(R.id.image_qiandao)
	private ImageButton image_qiandao;// 每日签到
	@ViewInject(R.id.image_tuansousuo)
	private ImageButton image_tuansousuo;// 拼团搜索
	@ViewInject(R.id.txt_keyword)
	private TextView txt_keyword;// 搜索框
	// 拼团状态
	@ViewInject(R.id.tv_tuan_1_jibie)
	private TextView tv_tuan_1_jibie;// 级别
	@ViewInject(R.id.tv_tuan_1_gongxiang)
	private TextView tv_tuan_1_gongxiang;// 共享
	@ViewInject(R.id.iv_tuan_1)
	private ImageView iv_tuan_1;
	@ViewInject(R.id.tv_tuan_2_jibie)
	private TextView tv_tuan_2_jibie;// 级别
	@ViewInject(R.id.tv_tuan_2_gongxiang)
	private TextView tv_tuan_2_gongxiang;// 共享
	@ViewInject(R.id.iv_tuan_2)
	private ImageView iv_tuan_2;
	@ViewInject(R.id.tv_tuan_3_jibie)
	private TextView tv_tuan_3_jibie;// 级别
	@ViewInject(R.id.tv_tuan_3_gongxiang)
	private TextView tv_tuan_3_gongxiang;// 共享
	@ViewInject(R.id.iv_tuan_3)
	private ImageView iv_tuan_3;
	@ViewInject(R.id.tv_tuan_4_jibie)
	private TextView tv_tuan_4_jibie;// 级别
	@ViewInject(R.id.tv_tuan_4_gongxiang)
	private TextView tv_tuan_4_gongxiang;// 共享
	@ViewInject(R.id.iv_tuan_4)
	private ImageView iv_tuan_4;

	@ViewInject(R.id.tv_tuan_5_jibie)
	private TextView tv_tuan_5_jibie;// 级别
	@ViewInject(R.id.tv_tuan_5_gongxiang)
	private TextView tv_tuan_5_gongxiang;// 共享
	@ViewInject(R.id.iv_tuan_5)
	private ImageView iv_tuan_5;

	@ViewInject(R.id.tv_tuan_6_jibie)
	private TextView tv_tuan_6_jibie;// 级别
	@ViewInject(R.id.tv_tuan_6_gongxiang)
	private TextView tv_tuan_6_gongxiang;// 共享
	@ViewInject(R.id.iv_tuan_6)
	private ImageView iv_tuan_6;// 图片

	// 推荐产品
	private YoupinAdapter recGoodsAdapter;
	@ViewInject(R.id.grid_view)
	private ScrollGridView grid_view;
	/** 6个产品点击 */
	@ViewInject(R.id.iv_cat1)
	private ImageView iv_cat1;
	@ViewInject(R.id.iv_cat2)
	private ImageView iv_cat2;
	@ViewInject(R.id.iv_cat3)
	private ImageView iv_cat3;
	@ViewInject(R.id.iv_cat4)
	private ImageView iv_cat4;
	@ViewInject(R.id.iv_cat5)
	private ImageView iv_cat5;
	@ViewInject(R.id.iv_cat6)
	private ImageView iv_cat6;
	// 9个好货pic
	@ViewInject(R.id.image_youpin_1)
	private ImageButton image_youpin_1;
	@ViewInject(R.id.image_youpin_2)
	private ImageButton image_youpin_2;
	@ViewInject(R.id.image_youpin_3)
	private ImageButton image_youpin_3;
	@ViewInject(R.id.image_youpin_4)
	private ImageButton image_youpin_4;
	@ViewInject(R.id.image_youpin_5)
	private ImageButton image_youpin_5;
	@ViewInject(R.id.image_youpin_6)
	private ImageButton image_youpin_6;
	@ViewInject(R.id.image_youpin_7)
	private ImageButton image_youpin_7;
	@ViewInject(R.id.image_youpin_8)
	private ImageButton image_youpin_8;
	@ViewInject(R.id.image_youpin_9)
	private ImageButton image_youpin_9;

	// 广告图
	private int[] pics = { R.drawable.img_top_banner, R.drawable.img_top_banner, R.drawable.img_top_banner,
			R.drawable.img_top_banner };
	/**
	 * The code reads only the length of pics and pics_bottom. That length (4) sets how many dots
	 * each row wires up and the index range that setCurView, setCurDot and setCurDotBottom accept,
	 * however many banners the server sends.
	 */
	private int[] pics_bottom = { R.drawable.img_top_banner, R.drawable.img_top_banner, R.drawable.img_top_banner,
			R.drawable.img_top_banner };

	// 推荐品牌的图标
	private int[] pinpaiResource = { R.drawable.pinpai_1, R.drawable.pinpai_2, R.drawable.pinpai_3, R.drawable.pinpai_4, R.drawable.pinpai_5,
			R.drawable.pinpai_6, R.drawable.pinpai_7, R.drawable.pinpai_8, R.drawable.pinpai_9, R.drawable.pinpai_10, R.drawable.pinpai_11,
			R.drawable.pinpai_12, R.drawable.pinpai_13, R.drawable.pinpai_14, R.drawable.pinpai_15, R.drawable.pinpai_16, R.drawable.pinpai_17,
			R.drawable.pinpai_18, R.drawable.pinpai_19, R.drawable.pinpai_20, R.drawable.pinpai_21, R.drawable.pinpai_22, R.drawable.pinpai_23,
			R.drawable.pinpai_24, R.drawable.pinpai_25, R.drawable.pinpai_26, R.drawable.pinpai_27, R.drawable.pinpai_28, R.drawable.pinpai_29,
			R.drawable.pinpai_30, R.drawable.pinpai_31, R.drawable.pinpai_32, R.drawable.pinpai_33 };
	// 品牌名
	private String[] pinpaiStr = new String[] { "法拉利", "华为", "奔腾", "迪士尼", "京润", "三星", "韩后", "冰洁", "波司登", "欧莱雅", "韩伊", "凯蒂猫", "男性主义",
			"麦斯卡", "芭比", "韩束", "巴塞", "蓝秀", "特步", "圣蜜莱雅", "斯伯丁", "威尔胜", "小米", "苹果", "活泉", "祖迪斯", "美源坊", "狮普高", "尤尼克斯",
			"梦娜世家", "伊莱克斯", "茵曼", "雪中飞" };
	/**
	 * Shared cursor into pinpaiResource and pinpaiStr, which pair by index: image i opens a
	 * product list searched by name i. initPinpai advances it once per image it places, so with 33
	 * entries it ends at 33.
	 */
	private int pinpaiIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// The height follows a 720:400 ratio. A 720px-wide screen gives 400px, and a 1080px screen
		// gives 600px.
		double height = screenWidth * 400.0 / 720;// 按720:400计算轮播图高度
		// Width fills the screen. The double height is cut to int here, so 1000px wide gives
		// 555.55… and becomes 555.
		rl_top.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) height));
		bitmapUtils = new BitmapUtils(this);
		// 事件监听
		txt_keyword.setOnClickListener(this);
		ll_category.setOnClickListener(this);
		// 超级会员2项按钮
		image_tuiguang.setOnClickListener(this);
		image_wuliuchaxun.setOnClickListener(this);
		// 签到、拼团搜索2项按钮
		image_qiandao.setOnClickListener(this);
		image_tuansousuo.setOnClickListener(this);
		// 9个优品按钮
		image_youpin_1.setOnClickListener(this);
		image_youpin_2.setOnClickListener(this);
		image_youpin_3.setOnClickListener(this);
		image_youpin_4.setOnClickListener(this);
		image_youpin_5.setOnClickListener(this);
		image_youpin_6.setOnClickListener(this);
		image_youpin_7.setOnClickListener(this);
		image_youpin_8.setOnClickListener(this);
		image_youpin_9.setOnClickListener(this);
		// 6个产品
		iv_cat1.setOnClickListener(this);
		iv_cat2.setOnClickListener(this);
		iv_cat3.setOnClickListener(this);
		iv_cat4.setOnClickListener(this);
		iv_cat5.setOnClickListener(this);
		iv_cat6.setOnClickListener(this);

		// Runs at once from bundled drawables and needs no network reply.
		initPinpai();

		// 初始化推荐产品信息
		getHomepageInfo();
		// 获取拼团组列表
		getGroupList();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// The keyword box only opens the search screen; no text is typed on this screen.
		case R.id.txt_keyword:// 搜索
			intent.setClass(this, ProdSearchActivity.class);
			baseStartActivity(intent);
			break;
		case R.id.ll_category:// 分类
			baseStartActivity(this, FenleiActivity.class);
			break;
		case R.id.image_tuiguang:// 推广中心
			baseStartActivity(this, TuiguangActivity.class);
			break;
		case R.id.image_wuliuchaxun:// 订单管理(物流查询)
			baseStartActivity(this, OrderActivity.class);
			break;
		case R.id.image_qiandao:// 签到
			// qiandao first checks for a stored user id and may open the login screen instead of
			// signing in.
			qiandao();
			break;
		case R.id.image_tuansousuo:// 拼团搜索
			baseStartActivity(this, TuansousuoActivity.class);
			break;
		// Dots have no id, so they arrive here with the index they were tagged with in initDots or
		// initDotsBottom. A dot inside layout ll drives the top pager through setCurView's range
		// check. Any other id-less view is treated as a bottom dot and moves vp_bottom directly.
		case View.NO_ID:// 小圆点：按Tag切换到对应的轮播图
			if (v.getParent() == findViewById(R.id.ll)) {
				setCurView((Integer) v.getTag());
			} else {
				vp_bottom.setCurrentItem((Integer) v.getTag());
			}
			break;
		// Each category tile sends an integer cid and a title string. Some tiles share a cid:
		// iv_cat6 and image_youpin_3 both send 96, and iv_cat3 and image_youpin_9 both send 1.
		case R.id.iv_cat1:// 男鞋
			intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("cid", 149);
			intent.putExtra("title", "运动男鞋");
			baseStartActivity(intent);
			break;
		case R.id.iv_cat2:// 零食
			intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("cid", 677);
			intent.putExtra("title", "吃货必备");
			baseStartActivity(intent);
			break;
		case R.id.iv_cat3:// 电器
			intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("cid", 1);
			intent.putExtra("title", "家用电器");
			baseStartActivity(intent);
			break;
		case R.id.iv_cat4:// 个护
			intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("cid", 5);
			intent.putExtra("title", "女神挚爱");
			baseStartActivity(intent);
			break;
		case R.id.iv_cat5:// 女装
			intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("cid", 146);
			intent.putExtra("title", "时尚女装");
			baseStartActivity(intent);
			break;
		case R.id.iv_cat6:
			intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("cid", 96);
			intent.putExtra("title", "恰到壕处");
			baseStartActivity(intent);
			break;
		case R.id.image_youpin_1:// 汽车用品
			intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("cid", 9);
			intent.putExtra("title", "汽车用品馆");
			baseStartActivity(intent);
			break;
		case R.id.image_youpin_2:// 服装城
			intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("cid", 3);
			intent.putExtra("title", "服装城");
			baseStartActivity(intent);
			break;
		case R.id.image_youpin_3:// 手机通讯
			intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("cid", 96);
			intent.putExtra("title", "手机通讯");
			baseStartActivity(intent);
			break;
		case R.id.image_youpin_4:// 图书音像
			intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("cid", 10);
			intent.putExtra("title", "图书音像");
			baseStartActivity(intent);
			break;
		case R.id.image_youpin_5: // 玩具
			intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("cid", 7);
			intent.putExtra("title", "童装玩具");
			baseStartActivity(intent);
			break;
		case R.id.image_youpin_6: // 电脑
			intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("cid", 97);
			intent.putExtra("title", "电脑数码");
			baseStartActivity(intent);
			break;
		case R.id.image_youpin_7: // 美妆
			intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("cid", 5);
			intent.putExtra("title", "个护美妆");
			baseStartActivity(intent);
			break;
		case R.id.image_youpin_8: // 家居
			intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("cid", 6);
			intent.putExtra("title", "家居家装");
			baseStartActivity(intent);
			break;
		case R.id.image_youpin_9: // 电器
			intent = new Intent(this, ProductListActivity.class);
			intent.putExtra("cid", 1);
			intent.putExtra("title", "电器城");
			baseStartActivity(intent);
			break;
		case R.id.iv_oulaiya:
			intent.setClass(this, ProductListActivity.class);
			intent.putExtra("keyword", "欧莱雅");
			baseStartActivity(intent);
			break;
		case R.id.iv_yulanyou:
			intent.setClass(this, ProductListActivity.class);
			intent.putExtra("keyword", "玉兰油");
			baseStartActivity(intent);
			break;
		case R.id.iv_pingguo:
			intent.setClass(this, ProductListActivity.class);
			intent.putExtra("keyword", "苹果");
			baseStartActivity(intent);
			break;
		case R.id.iv_haier:
			intent.setClass(this, ProductListActivity.class);
			intent.putExtra("keyword", "海尔");
			baseStartActivity(intent);
			break;
		case R.id.iv_jianeng:
			intent.setClass(this, ProductListActivity.class);
			intent.putExtra("keyword", "佳能");
			baseStartActivity(intent);
			break;
		case R.id.iv_lianxiang:
			intent.setClass(this, ProductListActivity.class);
			intent.putExtra("keyword", "联想");
			baseStartActivity(intent);
			break;
		}
	}

	/**
	 * 获取首页信息：轮播图、热销商品
	 */
	public void getHomepageInfo() {
		// POST with no parameters. The progress dialog shown in onStart is dismissed in both
		// onFailure and onSuccess, so it never stays up after a reply.
		baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.URL_HOME_PAGE, new BaseRequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				Log.e("getHomepageInfo", error.toString());
				Toast.makeText(HomeActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				dismissProgressDialog();
				Log.e("getHomepageInfo", info.result);
				// Gson reads the state, message and both banner lists. The recommended goods are
				// then read by hand from the same text with org.json.
				HomeBean bean = new Gson().fromJson(info.result, HomeBean.class);
				if (bean.getState() == 1) {
					// 轮播图片
					initBanner(bean);
					// Both banners are built before the goods are parsed, so a JSONException below
					// still leaves the banners on screen.
					initBannerBottom(bean);
					try {
						JSONObject json = new JSONObject(info.result);
						// getString on an array returns its JSON text. When the server sends
						// rec_goods as an empty string instead of an array, the check below skips
						// the grid and leaves it unchanged.
						String rec_goods = json.getJSONObject("result")
								.getString("rec_goods");
						if (!"".equals(rec_goods)) {
							List<RecGoods> recGoods = new ArrayList<RecGoods>();
							JSONArray array = json.getJSONObject("result")
									.getJSONArray("rec_goods");
							// Each item must carry id, name, price and thumb. One missing key
							// throws JSONException, which ends the loop before initRecGoods, so no
							// goods are shown at all.
							for (int i = 0; i < array.length(); i++) {
								RecGoods good = new RecGoods();
								good.setId(array.getJSONObject(i).getString(
										"id"));
								good.setName(array.getJSONObject(i).getString(
										"name"));
								good.setPrice(array.getJSONObject(i).getString(
										"price"));
								good.setThumb(array.getJSONObject(i).getString(
										"thumb"));
								recGoods.add(good);
							}
							// 热销商品
							initRecGoods(recGoods);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Any state other than 1 shows the server's own message and builds nothing.
					Toast.makeText(HomeActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 轮播图片
	 * 
	 * @param bean
	 */
	public void initBanner(HomeBean bean) {
		// 初始化viewpager
		views = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);// 设置imageview大小
		// One page per banner_home entry. Each image loads asynchronously from the image base URL
		// plus that entry's thumb path.
		for (int i = 0; i < bean.getResult().getBanner_home().size(); i++) {
			ImageView iv = new ImageView(this);
			// FIT_XY stretches the picture to fill the fixed-ratio area sized in onCreate.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(mParams);
			// 使用BitmapUtils
			bitmapUtils.display(iv, StringUtil.getImageUrl() + bean.getResult().getBanner_home().get(i).getThumb());
			views.add(iv);// 向视图中添加图片资源
		}
		// 设置适配器加载图片
		vpAdapter = new ViewPagerAdapter(views);
		vp.setAdapter(vpAdapter);
		// Page changes reach onPageSelected below, which moves the top dots.
		vp.setOnPageChangeListener(this);// 设置监听
		// 初始化小圆点
		initDots();
	}

	/*
	 * 获取签到信息
	 */
	public void qiandao() {
		// The user id is read from shared data under the key "id". Null or empty means not logged
		// in: the login screen opens and no request is sent.
		String id = SharedDataUtil.getSharedStringData(getApplicationContext(), "id");
		if (id == null || "".equals(id)) {
			baseStartActivity(this, LoginActivity.class);
		} else {
			// The user id travels in the query string of this POST, not in a body.
			baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL + "/api.php?m=member&a=dailySign&userid=" + id,
					new BaseRequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							showProgressDialog();
						}

						@Override
						public void onFailure(HttpException e, String msg) {
							super.onFailure(e, msg);
							dismissProgressDialog();
							Toast.makeText(HomeActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							super.onSuccess(info);
							dismissProgressDialog();
							// The reply is parsed first as BaseBean for state and message. Only on
							// state 1 is it parsed again as QiandaoBean, to read signnum,
							// signpoint and user_point for the dialog.
							BaseBean baseBean = new Gson().fromJson(info.result, BaseBean.class);
							if (baseBean.getState() == 1) {
								QiandaoBean bean = new Gson().fromJson(info.result, QiandaoBean.class);
								String message = "连续签到" + bean.getResult().getSignnum() + "次!\n签到奖励" + bean.getResult().getSignpoint() + "米钻！\n会员可用米钻"
										+ bean.getResult().getUser_point() + "个。";
								// The positive button has a null listener, so pressing it only
								// closes the dialog.
								new AlertDialog.Builder(HomeActivity.this).setTitle("签到成功!").setMessage(message).setPositiveButton("确定", null).show();
							} else {
								Toast.makeText(HomeActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * 底部轮播图
	 */
	public void initBannerBottom(HomeBean bean) {
		// 初始化viewpager
		views_bottom = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);// 设置imageview大小
		// Same steps as initBanner, but it reads banner_home_c and fills views_bottom.
		for (int i = 0; i < bean.getResult().getBanner_home_c().size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(mParams);
			// 使用BitmapUtils
			bitmapUtils.display(iv, StringUtil.getImageUrl() + bean.getResult().getBanner_home_c().get(i).getThumb());
			views_bottom.add(iv);
		}
		// 设置适配器加载图片
		vp_bottom = (ViewPager) findViewById(R.id.viewpager_bottom);
		vpAdapter_bottom = new ViewPagerAdapter(views_bottom);
		vp_bottom.setAdapter(vpAdapter_bottom);
		// The activity itself already listens to the top pager, so the bottom pager gets its own
		// listener that drives setCurDotBottom instead of setCurDot.
		vp_bottom.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// 改变小圆点
				setCurDotBottom(position);
			}
		});
		// 初始化小圆点
		initDotsBottom();
	}

	/**
	 * 初始化小圆点
	 */
	private void initDots() {
		// The layout must give ll at least pics.length ImageView children. The first four children
		// become the dots in order.
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		dots = new ImageView[pics.length];
		// 循环取得小点图片
		for (int i = 0; i < pics.length; i++) {
			dots[i] = (ImageView) ll.getChildAt(i);// 得到一个LinearLayout下面的每一个子元素
			dots[i].setEnabled(true);// 都设为灰色
			dots[i].setOnClickListener(this);// 设置监听（也可以监听viewpager）
			// The tag is read back in onClick's NO_ID branch to choose the page.
			dots[i].setTag(i);// 设置位置Tag，方便取出与当前位置对应
		}
		// The new adapter starts on page 0, so the first dot is marked as selected to match.
		currentIndex = 0;
		dots[currentIndex].setEnabled(false);// 设置为白色，即选中状态
	}

	/**
	 * 初始化底部图片小圆点
	 */
	private void initDotsBottom() {
		// Same steps as initDots for the row in ll_bottom, sized by pics_bottom.length.
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_bottom);
		dots_bottom = new ImageView[pics_bottom.length];
		// 循环取得小点图片
		for (int i = 0; i < pics_bottom.length; i++) {
			dots_bottom[i] = (ImageView) ll.getChildAt(i);// 得到一个LinearLayout下面的每一个子元素
			dots_bottom[i].setEnabled(true);// 都设为灰色
			dots_bottom[i].setOnClickListener(this);// 设置监听
			dots_bottom[i].setTag(i);// 设置位置Tag，方便取出与当前位置对应
		}
		currentIndex_bottom = 0;
		dots_bottom[currentIndex_bottom].setEnabled(false);// 设置为白色，即选中状态
	}

	/**
	 * 设置当前的引导页（滑动图片）
	 * 
	 * @param position
	 */
	private void setCurView(int position) {
		// Tags from initDots are 0–3, so a dot tap always passes. Other values are ignored rather
		// than sent to the pager.
		if (position < 0 || position >= pics.length) {
			return;
		}
		// The pager then calls onPageSelected, which moves the dots, so this method changes no dot
		// itself.
		vp.setCurrentItem(position);// 滑到指定图片
	}

	/**
	 * 设置底部当前的小圆点
	 * 
	 * @param position
	 */
	private void setCurDotBottom(int position) {
		// Same rule as setCurDot, applied to dots_bottom and currentIndex_bottom.
		if (position < 0 || position > pics_bottom.length - 1 || currentIndex_bottom == position) {
			return;
		}
		dots_bottom[position].setEnabled(false);
		dots_bottom[currentIndex_bottom].setEnabled(true);
		currentIndex_bottom = position;
	}

	/**
	 * 设置当前的小圆点
	 * 
	 * @param position
	 */
	private void setCurDot(int position) {
		// The equality exit matters. Without it, position == currentIndex would disable and then
		// re-enable the same dot, leaving no dot marked.
		if (position < 0 || position > pics.length - 1 || currentIndex == position) {
			return;
		}
		// Trace: with currentIndex 0 and position 2, dot 2 is disabled, dot 0 is enabled, and
		// currentIndex becomes 2.
		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		currentIndex = position;
	}

	// ViewPager滚动切换触发
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Called both for swipes and for setCurrentItem from dot taps, so both paths update the top
	 * dots here.
	 */
	@Override
	public void onPageSelected(int position) {
		// 改变小圆点
		setCurDot(position);
	}

	/**
	 * 获取拼团列表
	 */
	public void getGroupList() {
		// GET request. Its progress dialog is shared with the home-page request, so whichever
		// reply comes first dismisses it.
		baseHttp.send(HttpRequest.HttpMethod.GET, GlobalConstants.SERVERURL + "/api.php?m=group&a=index",
				new BaseRequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						dismissProgressDialog();
						// Uses the application context, unlike the home-page request, which uses
						// the activity.
						Toast.makeText(getApplicationContext(), R.string.network_erro, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						super.onSuccess(info);
						dismissProgressDialog();
						// No groups come as an empty "result" (""), which cannot fill a list; the
						// six slots stay as laid out.
						try {
							if ("".equals(new JSONObject(info.result).getString("result"))) {
								return;
							}
						} catch (JSONException e) {
							// Not JSON (an error page), or no result: the slots stay as laid out too.
							e.printStackTrace();
							return;
						}
						// On any state other than 1, nothing is shown and no message appears,
						// unlike getHomepageInfo, which toasts the server message.
						GoodsBean bean = new Gson().fromJson(info.result, GoodsBean.class);
						if (bean.getState() == 1) {
							// 初始化拼团图片信息
							initGroupList(bean);
						}
					}
				});
	}

	/**
	 * 初始化6组首页拼团数据
	 */
	public void initGroupList(final GoodsBean bean) {
		// The reply may hold fewer than six groups: the slots after the last one stay as laid out.
		// A group without prod_info shows no image.
		// 第一组
		tv_tuan_1_jibie.setText("级别¥" + bean.getResult().get(0).getMax_point());
		// Slot n reads list index n-1. The level line comes from max_point and the share line from
		// share_rate, both added after fixed labels.
		tv_tuan_1_gongxiang.setText("共享：" + bean.getResult().get(0).getShare_rate());
		// A local instance used for all six slot images, separate from the field created in
		// onCreate.
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		if (bean.getResult().get(0).getProd_info() != null) {
			bitmapUtils.display(iv_tuan_1, StringUtil.getImageUrl() + bean.getResult().get(0).getProd_info().getThumb());
		}
		iv_tuan_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, JinduActivity.class);
				// The whole group object goes to JinduActivity as the "tuan" extra, so its type
				// must be one that putExtra accepts.
				intent.putExtra("tuan", bean.getResult().get(0));
				baseStartActivity(intent);
			}
		});
		// 第二组
		if (bean.getResult().size() < 2) {
			return;
		}
		tv_tuan_2_jibie.setText("级别¥" + bean.getResult().get(1).getMax_point());
		tv_tuan_2_gongxiang.setText("共享：" + bean.getResult().get(1).getShare_rate());
		// The second group also skips its image when the thumb is null.
		if (bean.getResult().get(1).getProd_info() != null && bean.getResult().get(1).getProd_info().getThumb() != null) {
			bitmapUtils.display(iv_tuan_2, StringUtil.getImageUrl() + bean.getResult().get(1).getProd_info().getThumb());
		}
		iv_tuan_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, JinduActivity.class);
				intent.putExtra("tuan", bean.getResult().get(1));
				baseStartActivity(intent);
			}
		});
		// 第三组
		if (bean.getResult().size() < 3) {
			return;
		}
		tv_tuan_3_jibie.setText("级别¥" + bean.getResult().get(2).getMax_point());
		tv_tuan_3_gongxiang.setText("共享：" + bean.getResult().get(2).getShare_rate());
		if (bean.getResult().get(2).getProd_info() != null) {
			bitmapUtils.display(iv_tuan_3, StringUtil.getImageUrl() + bean.getResult().get(2).getProd_info().getThumb());
		}
		iv_tuan_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, JinduActivity.class);
				intent.putExtra("tuan", bean.getResult().get(2));
				baseStartActivity(intent);
			}
		});
		// 第四组
		if (bean.getResult().size() < 4) {
			return;
		}
		tv_tuan_4_jibie.setText("级别¥" + bean.getResult().get(3).getMax_point());
		tv_tuan_4_gongxiang.setText("共享：" + bean.getResult().get(3).getShare_rate());
		if (bean.getResult().get(3).getProd_info() != null) {
			bitmapUtils.display(iv_tuan_4, StringUtil.getImageUrl() + bean.getResult().get(3).getProd_info().getThumb());
		}
		iv_tuan_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, JinduActivity.class);
				intent.putExtra("tuan", bean.getResult().get(3));
				baseStartActivity(intent);
			}
		});
		// 第五组
		if (bean.getResult().size() < 5) {
			return;
		}
		tv_tuan_5_jibie.setText("级别¥" + bean.getResult().get(4).getMax_point());
		tv_tuan_5_gongxiang.setText("共享：" + bean.getResult().get(4).getShare_rate());
		if (bean.getResult().get(4).getProd_info() != null) {
			bitmapUtils.display(iv_tuan_5, StringUtil.getImageUrl() + bean.getResult().get(4).getProd_info().getThumb());
		}
		iv_tuan_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, JinduActivity.class);
				intent.putExtra("tuan", bean.getResult().get(4));
				baseStartActivity(intent);
			}
		});
		// 第六组
		if (bean.getResult().size() < 6) {
			return;
		}
		tv_tuan_6_jibie.setText("级别¥" + bean.getResult().get(5).getMax_point());
		tv_tuan_6_gongxiang.setText("共享：" + bean.getResult().get(5).getShare_rate());
		if (bean.getResult().get(5).getProd_info() != null) {
			bitmapUtils.display(iv_tuan_6, StringUtil.getImageUrl() + bean.getResult().get(5).getProd_info().getThumb());
		}
		iv_tuan_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, JinduActivity.class);
				intent.putExtra("tuan", bean.getResult().get(5));
				baseStartActivity(intent);
			}
		});
	}

	/**
	 * 热销商品，设置gridview
	 */
	public void initRecGoods(final List<RecGoods> goods) {
		// A new adapter over the parsed list replaces any earlier one.
		recGoodsAdapter = new YoupinAdapter(this, goods);
		grid_view.setAdapter(recGoodsAdapter);
		grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HomeActivity.this, ProductDeailActivity.class);
				// position indexes the same list given to the adapter, and that item's id is sent
				// as "prodid".
				intent.putExtra("prodid", goods.get(position).getId());
				baseStartActivity(intent);
			}
		});
	}

	/**
	 * 初始化推荐品牌
	 */
	public void initPinpai() {
		LinearLayout id_gallery = (LinearLayout) findViewById(R.id.id_gallery);
		// Each inflated item holds two brand images. So i steps by 2 while pinpaiIndex moves once
		// per image placed. With 33 brands, 17 items are added. In the last one the top image gets
		// index 32, and the bottom check fails (33 < 33 is false), so that bottom view keeps its
		// layout image and gets no listener.
		for (int i = 0; i < pinpaiResource.length; i += 2) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_pinpaiqiang, null);
			ImageView iv_top = (ImageView) view.findViewById(R.id.iv_top);
			ImageView iv_bottom = (ImageView) view.findViewById(R.id.iv_bottom);
			// A final copy is needed. The listener runs later, when pinpaiIndex has already
			// reached 33, and reading the field then would go past the end of pinpaiStr.
			final int index = pinpaiIndex;
			if (pinpaiIndex < pinpaiResource.length) {
				iv_top.setImageResource(pinpaiResource[pinpaiIndex]);
				iv_top.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(HomeActivity.this, ProductListActivity.class);
						intent.putExtra("keyword", pinpaiStr[index]);
						baseStartActivity(intent);
					}
				});
				pinpaiIndex++;
			}
			if (pinpaiIndex < pinpaiResource.length) {
				iv_bottom.setImageResource(pinpaiResource[pinpaiIndex]);
				// Same reason as index: this copies the cursor before it advances again.
				final int index2 = pinpaiIndex;
				iv_bottom.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(HomeActivity.this, ProductListActivity.class);
						intent.putExtra("keyword", pinpaiStr[index2]);
						baseStartActivity(intent);
					}
				});
				pinpaiIndex++;
			}
			// 添加布局
			id_gallery.addView(view);
		}
	}

	/**
	 * 轮播图片适配器
	 * 
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Keeps the caller's list by reference, so adding to that list later changes what the
		 * pager sees.
		 */
		private List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		/**
		 * Removes the page's view from the pager but keeps it in the list, so instantiateItem can
		 * add the same view back later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages instead of failing.
			return views != null ? views.size() : 0;
		}

		/**
		 * Adds the stored view for this position and returns the view itself as the page key.
		 * isViewFromObject then matches the key by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No adapter state is saved, so restoreState has nothing to read back.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
