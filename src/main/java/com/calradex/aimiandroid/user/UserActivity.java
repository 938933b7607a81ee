/*
 * Shows the signed-in user's name, avatar, balance, point count and four order-count badges, and
 * opens the related screens when their views are tapped. Login state comes from SharedDataUtil and
 * is re-read in onResume, so each return to the screen either reloads the data or clears it. Two
 * async GETs on the shared baseHttp client update the views: getOrderCount fills the badges and
 * getProfile fills the money, points, nickname and avatar. onActivityResult repeats both when a
 * login opened for result returns result code 1.
 */
package com.calradex.aimiandroid.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.JiaochengActivity;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.address.AddressActivity;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.order.DaifahuoActivity;
import com.calradex.aimiandroid.order.DaifukuanActivity;
import com.calradex.aimiandroid.order.DaipingjiaActivity;
import com.calradex.aimiandroid.order.DaishouhuoActivity;
import com.calradex.aimiandroid.order.ShouhouActivity;
import com.calradex.aimiandroid.user.order.OrderActivity;
import com.calradex.aimiandroid.user.zhanghu.WodeYueActivity;
import com.calradex.aimiandroid.user.zhanghu.WodemizuanActivity;
import com.calradex.aimiandroid.user.zhanghu.ZhanghuActivity;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.util.StringUtil;
import com.calradex.aimiandroid.widget.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Aime User Function Activity 
 */
public class UserActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.iv_share) private ImageView iv_share;
	@ViewInject(R.id.ll_zhuanghu) private LinearLayout ll_zhuanghu;
	@ViewInject(R.id.iv_setting) private ImageView iv_setting;
	@ViewInject(R.id.iv_user_data) private CircleImageView iv_user_data;
	@ViewInject(R.id.tv_user_name) private TextView tv_user_name;
	@ViewInject(R.id.link_feeback) private LinearLayout link_feeback;
	@ViewInject(R.id.link_shouhou) private LinearLayout link_shouhou;
	@ViewInject(R.id.link_myorder) private LinearLayout link_myorder;
	@ViewInject(R.id.ll_daifukuan) private RelativeLayout ll_daifukuan;
	@ViewInject(R.id.ll_daifahuo) private RelativeLayout ll_daifahuo;
	@ViewInject(R.id.ll_daishouhuo) private RelativeLayout ll_daishouhuo;
	@ViewInject(R.id.ll_daipingjia) private RelativeLayout ll_daipingjia;
	@ViewInject(R.id.ll_shouhou) private LinearLayout ll_shouhou;
	@ViewInject(R.id.ll_mizuan) private LinearLayout ll_mizuan;
	@ViewInject(R.id.ll_wodeyue) private LinearLayout ll_wodeyue;
	@ViewInject(R.id.tv_wode_yue) private TextView tv_wode_yue;
	@ViewInject(R.id.tv_mizuan) private TextView tv_mizuan;
	@ViewInject(R.id.ll_address) private LinearLayout ll_address;
	@ViewInject(R.id.ll_fuwu) private LinearLayout ll_fuwu;
	@ViewInject(R.id.link_tutorail) private LinearLayout link_tutorail;
	/**
	 * Order-count badges. Each is shown only while its count from the stats request is non-empty
	 * and not "0".
	 */
	@ViewInject(R.id.tv_count_daifukuan) private TextView tv_count_daifukuan;
	@ViewInject(R.id.tv_count_daifahuo) private TextView tv_count_daifahuo;
	@ViewInject(R.id.tv_count_dashouhuo) private TextView tv_count_dashouhuo;
	@ViewInject(R.id.tv_count_daipingjia) private TextView tv_count_daipingjia;
	
	/**
	 * Cached by onResume. onClick reads the flag again into a local of the same name and does not
	 * use this field.
	 */
	private boolean isLogin;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        
        // Every view registered here dispatches through onClick by view id, so a new tappable view
        // needs both a listener line and a case there.
        link_feeback.setOnClickListener(this);
    	link_shouhou.setOnClickListener(this);   	
    	ll_zhuanghu.setOnClickListener(this);
    	iv_setting.setOnClickListener(this);
    	link_myorder.setOnClickListener(this);
    	iv_user_data.setOnClickListener(this);
    	ll_address.setOnClickListener(this);
    	ll_daifukuan.setOnClickListener(this);
    	ll_daifahuo.setOnClickListener(this);
    	ll_daishouhuo.setOnClickListener(this);
    	ll_daipingjia.setOnClickListener(this);
    	ll_shouhou.setOnClickListener(this);
    	ll_fuwu.setOnClickListener(this);
    	link_tutorail.setOnClickListener(this);
    	// Badges start hidden and become visible only when getOrderCount later reports a non-zero
    	// count.
    	tv_count_daifukuan.setVisibility(View.GONE);
    	tv_count_daifahuo.setVisibility(View.GONE);
        tv_count_dashouhuo.setVisibility(View.GONE);
        tv_count_daipingjia.setVisibility(View.GONE);
        ll_mizuan.setOnClickListener(this);
        ll_wodeyue.setOnClickListener(this);
        iv_share.setOnClickListener(this);
      
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Read on every resume, not only in onCreate, so a login or logout done on another screen
    	// shows up when the user comes back here.
    	isLogin = SharedDataUtil.getSharedBooleanData(getApplicationContext(), "is_login", false);
    	if(isLogin){
    		// The stored name shows at once. getProfile may replace it with the nickname when its
    		// response arrives.
    		tv_user_name.setText(SharedDataUtil.getSharedStringData(getApplicationContext(), "name")); 
    		getOrderCount();
    		getProfile();
    	}else{
    		// The avatar and name are reset as well, because the logged-in branch changes both.
    		tv_user_name.setText("未登录"); 
    		iv_user_data.setImageResource(R.drawable.avatar_default);
    		// 退出登录后不再显示上一个账号的余额、米钻和订单数
    		tv_wode_yue.setText("0");
    		tv_mizuan.setText("0");
    		tv_count_daifukuan.setVisibility(View.GONE);
    		tv_count_daifahuo.setVisibility(View.GONE);
    		tv_count_dashouhuo.setVisibility(View.GONE);
    		tv_count_daipingjia.setVisibility(View.GONE);
    	}
    	
    }
    
    // 获取用户资料
    public void getProfile(){
    	String id= SharedDataUtil.getSharedStringData(getApplicationContext(), "id");
        // The call is async, so the views change later on the callback. Unlike getOrderCount, this
        // request shows no progress dialog.
        baseHttp.send(HttpRequest.HttpMethod.GET, GlobalConstants.SERVERURL+"/api.php?m=member&a=getProfile&userid="+id,new BaseRequestCallBack<String>(){
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(HttpException e, String msg) {
				super.onFailure(e, msg);
				Toast.makeText(UserActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				super.onSuccess(info);
				// The body is parsed twice: Gson into BaseBean for the state and message, then as
				// a raw JSONObject for the nested fields BaseBean does not model.
				BaseBean bean=new Gson().fromJson(info.result, BaseBean.class);
				if(bean.getState()==1){
					try {
						JSONObject json = new JSONObject(info.result);
						// A missing result or meta_info key, or a missing field, throws a
						// JSONException that is only printed below. Any setText calls made before
						// the failing read stay applied, so the views can be partly updated.
						JSONObject jo = json.getJSONObject("result").getJSONObject("meta_info");
						// user_money goes through StringUtil.formatPrice, while user_point is
						// shown exactly as received.
						tv_wode_yue.setText(StringUtil.formatPrice(jo.getString("user_money")));
						tv_mizuan.setText(jo.getString("user_point"));
						String nickname = jo.getString("nickname");
						// An empty nickname keeps the name already on screen, which came from
						// shared data.
						if (!"".equals(nickname)) {
							tv_user_name.setText(nickname);
							
						}
						
						//更新头像
						String touxiang =jo.getString("avatar");
						// avatar is a relative path appended to StringUtil.getImageUrl(). An empty
						// value falls back to the default drawable, so the previous user's picture
						// does not remain.
						if(touxiang!=null && !"".equals(touxiang)){
							ImageLoader.getInstance().displayImage(StringUtil.getImageUrl()+touxiang, iv_user_data);	
						
						}else{
							iv_user_data.setImageResource(R.drawable.avatar_default);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}//end catch
				}else{
					// Any state other than 1 shows the server's message and leaves the views
					// unchanged.
					Toast.makeText(UserActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
         });  
    
    }
    
    /**
     * GetCount 
     */
    public void getOrderCount(){
    	final String userid= SharedDataUtil.getSharedStringData(getApplicationContext(), "id");
        baseHttp.send(HttpRequest.HttpMethod.GET, GlobalConstants.SERVERURL+"/api.php?m=memberorder&a=stats&userid="+userid,new BaseRequestCallBack<String>(){
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog opened here is closed on both the failure and the success
				// path, before the response is parsed.
				showProgressDialog();
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				super.onFailure(e, msg);
				dismissProgressDialog();
				Toast.makeText(UserActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				super.onSuccess(info);
				dismissProgressDialog();
				BaseBean bean=new Gson().fromJson(info.result, BaseBean.class);
				if(bean.getState()==1){
					try {
						JSONObject json = new JSONObject(info.result);
						// The four counts are read from "result" as strings. count_status_1,
						// count_status_2, count_status_3 and count_status_comment feed the
						// daifukuan, daifahuo, dashouhuo and daipingjia badges.
						String daifukuan = json.getJSONObject("result").getString("count_status_1");
						String daishouhuo = json.getJSONObject("result").getString("count_status_3");
						String daipingjia = json.getJSONObject("result").getString("count_status_comment");
						String daifahuo = json.getJSONObject("result").getString("count_status_2");
						
						// Example: "3" sets the text to 3 and shows the badge. Both "0" and ""
						// hide it, so a zero count never shows a badge.
						if(!"".equals(daifukuan) && !"0".equals(daifukuan)){
							tv_count_daifukuan.setText(daifukuan);
							tv_count_daifukuan.setVisibility(View.VISIBLE);
						}else{
							tv_count_daifukuan.setVisibility(View.GONE);
						}
						
						
						if(!"".equals(daifahuo) && !"0".equals(daifahuo)){
							tv_count_daifahuo.setText(daifahuo);
							tv_count_daifahuo.setVisibility(View.VISIBLE);
						}else{
							tv_count_daifahuo.setVisibility(View.GONE);
						}
						
						if(!"".equals(daishouhuo) && !"0".equals(daishouhuo)){
							tv_count_dashouhuo.setText(daishouhuo);
							tv_count_dashouhuo.setVisibility(View.VISIBLE);
						}else{
							tv_count_dashouhuo.setVisibility(View.GONE);
						}
						
						// Only this count is also hidden for the text "null". Android's org.json
						// getString returns that text for a JSON null value, where the three
						// checks above would show it as a badge.
						if(daipingjia!=null && !"".equals(daipingjia) && !"0".equals(daipingjia) && !"null".equals(daipingjia)){
							tv_count_daipingjia.setText(daipingjia);
							tv_count_daipingjia.setVisibility(View.VISIBLE);
						}else{
							tv_count_daipingjia.setVisibility(View.GONE);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}//end catch
				}else{
					Toast.makeText(UserActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
         });   
    
    }
    
    
    /**
     * 当登陆信息或修改后刷新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// The request code is ignored, and only result code 1 triggers a refresh. The name is set
    	// from shared data first so it updates before getProfile responds.
    	if (resultCode==1){
    		getOrderCount();
    		
    		// 更新用户名
    		tv_user_name.setText(SharedDataUtil.getSharedStringData(getApplicationContext(), "name")); 
    		getProfile();
    	}
    }
    
	@Override
	public void onClick(View view) {
		Intent intent;
		// Read fresh on each click, so a click made before onResume has run still sees the current
		// login state.
		boolean isLogin = SharedDataUtil.getSharedBooleanData(getApplicationContext(), "is_login", false);
		switch (view.getId()) {
		case R.id.link_shouhou: //退换规则
			// Opens without a login check. The settings, service, feedback and tutorial entries
			// below behave the same way.
			baseStartActivity(this, GuizeActivity.class );
			break;
		case R.id.iv_user_data://个人信息
			if(isLogin){
				baseStartActivity(this, UserDataActivity.class );			
			}else{
				// The avatar and ll_zhuanghu open login with request code 1, so onActivityResult
				// can refresh. The other gated entries use baseStartActivity and rely on onResume
				// to refresh afterwards.
				intent = new Intent(this,LoginActivity.class);
				startActivityForResult(intent, 1);	
			}
			break;
		case R.id.iv_setting://设置
			baseStartActivity(this, SettingActivity.class );
			break;
		case R.id.iv_share: //分享
			showQrcodeDialog();
			break;
			
		case R.id.ll_wodeyue: //我的余额
			// This and each gated case below share one pattern: open the target screen when logged
			// in, otherwise open LoginActivity without waiting for a result.
			if(isLogin){
				 baseStartActivity(this, WodeYueActivity.class);
			}else{
				baseStartActivity(this, LoginActivity.class );
			}
			break;
		case R.id.ll_mizuan: //我的米钻
			if(isLogin){
				 baseStartActivity(this, WodemizuanActivity.class);
			}else{
				baseStartActivity(this, LoginActivity.class );
			}
			break;
		case R.id.ll_address: //我的收货地址
			if(isLogin){
			 baseStartActivity(this, AddressActivity.class);
			}else{
				baseStartActivity(this, LoginActivity.class );
			}
			break;
		
		case R.id.link_myorder: //我的订单
			if(isLogin){
				baseStartActivity(this, OrderActivity.class );
			}else{
				baseStartActivity(this, LoginActivity.class );
			}
			break;
		case R.id.ll_daifukuan: //待付款
			if(isLogin){
				baseStartActivity(this, DaifukuanActivity.class );
			}else{
				baseStartActivity(this, LoginActivity.class );
			}
			break;
		case R.id.ll_daifahuo: //待发货
			if(isLogin){
				baseStartActivity(this, DaifahuoActivity.class );
			}else{
				baseStartActivity(this, LoginActivity.class );
			}
			break;
		case R.id.ll_daishouhuo: //待收货
			if(isLogin){
				baseStartActivity(this, DaishouhuoActivity.class );
			}else{
				baseStartActivity(this, LoginActivity.class );
			}
			
			break;
		case R.id.ll_daipingjia: //待评价
			if(isLogin){
				baseStartActivity(this, DaipingjiaActivity.class );
			}else{
				baseStartActivity(this, LoginActivity.class );
			}
			
			break;
		case R.id.ll_shouhou: //申请售后
			if(isLogin){
				baseStartActivity(this, ShouhouActivity.class );
			}else{
				baseStartActivity(this, LoginActivity.class );
			}
			
			break;
		case R.id.ll_zhuanghu:    //我的账户
			if(isLogin){
				baseStartActivity(this, ZhanghuActivity.class );
			}else{
				intent = new Intent(this,LoginActivity.class);
				startActivityForResult(intent, 1);	
			}
			break;
		case R.id.ll_fuwu: //我的服务
			baseStartActivity(this, FuwuActivity.class );
			break;
			
		case R.id.link_feeback: //意见反馈
			baseStartActivity(this, FeedbackActivity.class );
			break;
		case R.id.link_tutorail: //教程
			baseStartActivity(this, JiaochengActivity.class );
			break;
		default:
			break;
		}
	}
	
	/**
	 * ShowQrcodeDialog 
	 */
	public void showQrcodeDialog() {
		// Inflated with no parent, so the layout's root layout parameters are not applied until
		// the dialog attaches the view.
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_qrcode, null);
		// The theme wrapper gives the dialog the Theme_Transparent style. The dialog is local and
		// is never kept or dismissed by this class.
		final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Transparent)).setView(dialogView).create();
		// Sets the same view again with zero spacing on every side, replacing the builder's view
		// so the AlertDialog adds no default padding around the QR layout.
		dialog.setView(dialogView, 0, 0, 0, 0);
		dialog.show();

	}
	
}
