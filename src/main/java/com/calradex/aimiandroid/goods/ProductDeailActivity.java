/*
 * Shows one product's details and starts a purchase from it. onCreate reads the "prodid" extra,
 * wires the back and two purchase buttons, then posts a details request. On success the gallery
 * list is filled from the raw JSON; if the state is 1, the result is stored and initView sizes the
 * views, builds the image pager, fills name, price, stock and discount, and wires the quantity
 * buttons. The purchase buttons show a tutorial on the first tap and later call checkout, which
 * needs a stored login and opens the confirmation screen with the amount the server returns.
 */
package com.calradex.aimiandroid.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.TutorialActivity;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.goods.ProductDetailBean.ProductDetailResult;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.order.QuerenActivity;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.util.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品详情
 * 
 */
public class ProductDeailActivity extends BaseActivity implements OnClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;// 返回
	@ViewInject(R.id.btn_cantuan)
	private Button btn_cantuan;// 参团
	@ViewInject(R.id.btn_duihuan)
	private Button btn_duihuan;// 兑换
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;// 滚轮
	@ViewInject(R.id.iv_image)
	private ImageView iv_image;// 图片
	@ViewInject(R.id.tv_name)
	private TextView tv_name;// 名字
	@ViewInject(R.id.tv_kucun)
	private TextView tv_kucun;// 库存
	@ViewInject(R.id.tv_price)
	private TextView tv_price;// 价格
	@ViewInject(R.id.et_count)
	private EditText et_count;// 件数
	@ViewInject(R.id.btn_jian)
	private Button btn_jian;// 减
	@ViewInject(R.id.btn_jia)
	private Button btn_jia;// 加
	@ViewInject(R.id.ll_zhekou)
	private LinearLayout ll_zhekou;// 折扣布局
	@ViewInject(R.id.tv_zhekou)
	private TextView tv_zhekou;// 折扣

	private ImageAdapter imageAdapter;
	private String prodid;
	/**
	 * Filled in getProdDetail's success callback before initView reads it; entries are only
	 * appended, never cleared.
	 */
	private List<GalleryInfo> gallery = new ArrayList<GalleryInfo>();
	/**
	 * Null until a details response with state 1 arrives; initView, the name click, the pager's
	 * end swipe and checkout all dereference it.
	 */
	private ProductDetailResult result;
	/**
	 * False from the start of a drag until the pager settles or goes idle, so an idle state with
	 * it still false means the drag moved nothing.
	 */
	private boolean misScrolled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		prodid = getIntent().getStringExtra("prodid");
		iv_back.setOnClickListener(this);
		btn_cantuan.setOnClickListener(this);
		btn_duihuan.setOnClickListener(this);
		// The views are filled only when this request succeeds with state 1.
		getProdDetail();
	}

	public void initView() {
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Integer division happens first, so the height is a multiple of 3, e.g. width 1081 gives
		// 270 * 3 = 810.
		iv_image.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth / 4 * 3));
		viewpager.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
		initGallery(gallery);
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// The flag stays false only when a drag ends without the pager moving.
				switch (state) {
				// Example: on the last of 3 pages the user drags further; DRAGGING clears the
				// flag, the pager cannot move and goes straight to IDLE with item 2 == 3 - 1, so
				// the intro opens. With an empty gallery the count is 0 and this never matches.
				case ViewPager.SCROLL_STATE_IDLE:
					// 在最后一页继续滑动时打开产品介绍
					if (viewpager.getCurrentItem() == viewpager.getAdapter().getCount() - 1 && !misScrolled) {
						Intent intent = new Intent(ProductDeailActivity.this, ProdJieshaoActivity.class);
						intent.putExtra("content", result.getContent());
						baseStartActivity(intent);
					}
					// Set here so a later idle without a new drag cannot open the intro again.
					misScrolled = true;
					break;

				case ViewPager.SCROLL_STATE_DRAGGING:
					misScrolled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					misScrolled = true;
					break;
				}
			}
		});
		BitmapUtils util = new BitmapUtils(this);// 使用xUtils加载网络图并显示
		// The stored image path is relative and is appended to the base URL from StringUtil.
		util.display(iv_image, StringUtil.getImageUrl() + result.getImage());
		tv_name.setText(result.getName());
		tv_price.setText("¥ " + StringUtil.formatPrice(result.getPrice()));
		tv_kucun.setText("库存：" + result.getStock());

		btn_jian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int count = typedCount();
				// Keeps the quantity at 1 or more; an empty field reads as 0, so this button then
				// does nothing.
				if (count > 1) {
					et_count.setText(String.valueOf(count - 1));
				}
			}
		});
		btn_jia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int count = typedCount();
				// An empty or non-number field reads as 0, so this sets it to 1; there is no upper
				// bound against the stock.
				et_count.setText(String.valueOf(count + 1));
			}
		});
		tv_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductDeailActivity.this, ProdJieshaoActivity.class);
				intent.putExtra("content", result.getContent());
				baseStartActivity(intent);
			}
		});

		// 计算折扣
		if (!"0.0000".equals(result.getMktprice())
				&& StringUtil.getPrice(result.getPrice()) < StringUtil.getPrice(result.getMktprice())) {
			// Shown only when the market price string is not "0.0000" and the sale price is lower
			// than it.
			ll_zhekou.setVisibility(View.VISIBLE);
			// The discount is expressed in tenths, e.g. price 68 over market price 100 gives 6.8.
			double zhekou = (StringUtil.getPrice(result.getPrice()) / StringUtil.getPrice(result.getMktprice())) * 10;
			DecimalFormat df = new DecimalFormat("##.0");
			// Together with the formatting below, any value past one decimal is raised to the next
			// tenth: 6.83 formats to 6.8, is greater, so becomes 6.9; 6.87 already formats to 6.9
			// and stays.
			if (zhekou > Double.parseDouble(df.format(zhekou))) {
				zhekou = Double.parseDouble(df.format(zhekou)) + 0.1;
			}
			tv_zhekou.setText(String.valueOf(Double.parseDouble(df.format(zhekou))));
		} else {
			ll_zhekou.setVisibility(View.GONE);
		}
	}

	/** The typed count; an empty or non-number field counts as 0. */
	private int typedCount() {
		try {
			return Integer.valueOf(et_count.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The type is "1" from the group button and "2" from the exchange button; without a stored
	 * login only the login screen opens and nothing is sent.
	 */
	public void checkout(final String type) {
		boolean is_login = SharedDataUtil.getSharedBooleanData(ProductDeailActivity.this, "is_login", false);
		LogUtils.e("is_login" + is_login);
		if (!is_login) {
			baseStartActivity(ProductDeailActivity.this, LoginActivity.class);
		} else {
			BaseRequestParams params = new BaseRequestParams();
			params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(ProductDeailActivity.this, "id"));
			params.addBodyParameter("type", type);
			params.addBodyParameter("goodsid", result.getId());
			// The quantity is sent exactly as typed, not through typedCount, so an empty field
			// goes out as an empty value.
			params.addBodyParameter("qty", et_count.getText().toString());
			baseHttp.send(HttpMethod.POST, GlobalConstants.SERVERURL + "/api.php?m=order&a=checkout", params,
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
							Toast.makeText(ProductDeailActivity.this, R.string.network_erro, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							super.onSuccess(info);
							dismissProgressDialog();
							// Gson reads only state and msg here; the nested final_money is read
							// again from the raw JSON below, and a missing key only prints the
							// error, with no screen opened.
							BaseBean bean = new Gson().fromJson(info.result, BaseBean.class);
							if (bean.getState() == 1) {
								JSONObject json;
								try {
									json = new JSONObject(info.result);
									Intent intent = new Intent(ProductDeailActivity.this, QuerenActivity.class);
									intent.putExtra("money", json.getJSONObject("result").getString("final_money"));
									// The product result read in initView travels as an extra,
									// together with the quantity text and type, to the
									// confirmation screen.
									intent.putExtra("goods", result);
									intent.putExtra("count", et_count.getText().toString());
									intent.putExtra("type", type);
									baseStartActivity(intent);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(ProductDeailActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	public void getProdDetail() {
		// The product id goes in the query string even though the method is POST.
		baseHttp.send(HttpMethod.POST,
				GlobalConstants.SERVERURL + "/api.php?m=product&a=details&prodid=" + prodid,
				new BaseRequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						super.onSuccess(info);
						dismissProgressDialog();
						ProductDetailBean bean = new Gson().fromJson(info.result, ProductDetailBean.class);
						try {
							JSONObject js = new JSONObject(info.result);
							// Reading gallery as a string first lets a response that sends an
							// empty string instead of an array skip the loop.
							String galleryText = js.getJSONObject("result").getString("gallery");
							if (galleryText != null && !"".equals(galleryText)) {
								JSONArray array = js.getJSONObject("result").getJSONArray("gallery");
								for (int i = 0; i < array.length(); i++) {
									GalleryInfo galleryInfo = new GalleryInfo();
									galleryInfo.setId(array.getJSONObject(i).getString("id"));
									galleryInfo.setImage(array.getJSONObject(i).getString("image"));
									galleryInfo.setListorder(array.getJSONObject(i).getString("listorder"));
									gallery.add(galleryInfo);
								}
							}
							// The attrs array is only logged; a missing key here or above throws,
							// skipping the rest of this block, but the state check below still
							// runs.
							JSONArray attrs = js.getJSONObject("result").getJSONArray("attrs");
							Log.e("attrs", attrs.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The gallery is parsed before this check, so it is filled even when the
						// state is not 1, though the views are then never built.
						if (bean.getState() == 1) {
							result = bean.getResult();
							initView();
						} else {
							Toast.makeText(ProductDeailActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						super.onFailure(e, msg);
						dismissProgressDialog();
						// On a network failure the whole screen is replaced by the error layout.
						setContentView(R.layout.activity_network_erro);
						Toast.makeText(ProductDeailActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Makes one ImageView per entry in list order (listorder is not used for sorting); FIT_XY
	 * stretches each image to the square pager.
	 */
	public void initGallery(List<GalleryInfo> gallery) {
		List<View> views = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < gallery.size(); i++) {
			ImageView imageview = new ImageView(this);
			imageview.setScaleType(ScaleType.FIT_XY);
			imageview.setLayoutParams(mParams);
			BitmapUtils util = new BitmapUtils(this);// 使用xUtils加载网络图并显示
			util.display(imageview, StringUtil.getImageUrl() + gallery.get(i).getImage());
			views.add(imageview);
		}
		imageAdapter = new ImageAdapter(views);
		viewpager.setAdapter(imageAdapter);
	}

	/**
	 * Each purchase button shows its tutorial on the first tap, when its flag still has the
	 * default true, then clears the flag; only later taps call checkout.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_duihuan:
			if (SharedDataUtil.getSharedBooleanData(getApplicationContext(), "show_hongbao_jiaocheng", true)) {
				Intent intent = new Intent(ProductDeailActivity.this, TutorialActivity.class);
				intent.putExtra("type", 1);
				baseStartActivity(intent);
				SharedDataUtil.setSharedBooleanData(getApplicationContext(), "show_hongbao_jiaocheng", false);
			}else{
				checkout("2");
			}
			break;
		case R.id.btn_cantuan:
			if (SharedDataUtil.getSharedBooleanData(getApplicationContext(), "show_goumai_jiaocheng", true)) {
				Intent intent = new Intent(ProductDeailActivity.this, TutorialActivity.class);
				intent.putExtra("type", 0);
				baseStartActivity(intent);
				SharedDataUtil.setSharedBooleanData(getApplicationContext(), "show_goumai_jiaocheng", false);
			}else{
				checkout("1");
			}
			break;
		}
	}

	/**
	 * Holds one gallery entry's id, image path and list order as the strings read from the
	 * response; only the image path is used, to build pager pages.
	 */
	public class GalleryInfo implements Serializable {
		private String id;
		private String image;
		private String listorder;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getListorder() {
			return listorder;
		}

		public void setListorder(String listorder) {
			this.listorder = listorder;
		}

	}
}
