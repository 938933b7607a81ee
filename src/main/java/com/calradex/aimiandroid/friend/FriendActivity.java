/*
 * Friend list screen. On creation it reads the "is_login" flag; if the flag is false it opens
 * LoginActivity for a result, otherwise onResume loads the list. getFriends posts the stored user
 * id to the getFriends endpoint. It first checks the raw JSON to switch between an empty-state
 * image and the list, then parses the reply with Gson into FriendListBean and installs a new
 * FriendAdapter. The two tab labels only recolor themselves and their underline views, and the
 * plus icon opens AddFriendActivity.
 */
package com.calradex.aimiandroid.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.widget.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友列表界面
 *
 */
public class FriendActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_add_friend)
    private ImageView iv_add_friend;
    @ViewInject(R.id.tv_andengji)
    private TextView tv_andengji;
    @ViewInject(R.id.tv_taobangzhu)
    private TextView tv_taobangzhu;
    @ViewInject(R.id.view_andengji)
    private View view_andengji;
    @ViewInject(R.id.view_taobangzhu)
    private View view_taobangzhu;
    @ViewInject(R.id.iv_empty)
    private ImageView iv_empty;
    /**
     * Looked up with findViewById after setContentView rather than injected.
     */
    private XListView listFriend;
    /**
     * Read once in onCreate; it decides whether onResume reloads the list.
     */
    private boolean isLogin = false;
    private FriendAdapter friendAdapter;
    /**
     * Replaced, not appended to, on each successful load; the adapter is rebuilt around the new
     * list.
     */
    private List<FriendListBean.FriendListResult> friendList = new ArrayList<FriendListBean.FriendListResult>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        listFriend = (XListView) findViewById(R.id.list_friend);
        // Pull-to-refresh and load-more are both off, so the list reloads only from onResume or
        // onActivityResult.
        listFriend.setPullLoadEnable(false);
        listFriend.setPullRefreshEnable(false);
        tv_andengji.setOnClickListener(this);
        tv_taobangzhu.setOnClickListener(this);
        iv_add_friend.setOnClickListener(this);
        isLogin = SharedDataUtil.getSharedBooleanData(
                getApplicationContext(), "is_login", false);
        if (!isLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            // Uses request code 1; onActivityResult does not check the request code and reacts to
            // result code 1 alone.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the flag read at creation was false, this makes no request and the list is loaded
        // from onActivityResult instead; otherwise every return to the screen reloads it.
        if (isLogin) {
            getFriends();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 loads the list; other codes, including RESULT_OK (-1) and
        // RESULT_CANCELED (0), do nothing.
        if (resultCode == 1) {
            getFriends();
        }
    }

    /**
     * 获取好友列表
     */
    public void getFriends() {

        BaseRequestParams params = new BaseRequestParams();
        params.addBodyParameter("userid",
                SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
        baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL
                + "/api.php?m=member&a=getFriends", params, new BaseRequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                super.onFailure(e, msg);
                dismissProgressDialog();
                Toast.makeText(FriendActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                super.onSuccess(info);
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(info.result);
                    // opt returns the raw value, so this matches only when result is an empty
                    // string; an array or a missing key (null) falls through and shows the list.
                    if ("".equals(jsonObject.opt("result"))) {
                        iv_empty.setVisibility(View.VISIBLE);
                        listFriend.setVisibility(View.GONE);
                        return;
                    } else {
                        iv_empty.setVisibility(View.GONE);
                        listFriend.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // Not JSON (an error page): shown as a network failure.
                    Toast.makeText(FriendActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
                    return;
                }
                Gson gson = new Gson();
                FriendListBean friendListBean = gson.fromJson(info.result, FriendListBean.class);
                // State 1 is taken as success; any other state shows the server's msg and keeps
                // the previous adapter.
                if (friendListBean.getState() == 1) {
                    friendList = friendListBean.getResult();
                    // A fresh adapter wraps the new list; the two-argument constructor keeps each
                    // row's gift and search buttons visible.
                    friendAdapter = new FriendAdapter(FriendActivity.this, friendList);
                    listFriend.setAdapter(friendAdapter);
                } else {
                    Toast.makeText(getApplicationContext(), friendListBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_friend:
                baseStartActivity(this, AddFriendActivity.class);
                break;
            case R.id.tv_andengji:
                // Selecting a tab paints its label and underline red and the other tab black and
                // gray; no data is fetched here.
                tv_andengji.setTextColor(getResources().getColor(R.color.red));
                tv_taobangzhu.setTextColor(getResources().getColor(R.color.black));
                view_andengji.setBackgroundColor(getResources().getColor(R.color.red));
                view_taobangzhu.setBackgroundColor(getResources().getColor(R.color.bg_line_gray));
                break;
            case R.id.tv_taobangzhu:
                tv_andengji.setTextColor(getResources().getColor(R.color.black));
                tv_taobangzhu.setTextColor(getResources().getColor(R.color.red));
                view_andengji.setBackgroundColor(getResources().getColor(R.color.bg_line_gray));
                view_taobangzhu.setBackgroundColor(getResources().getColor(R.color.red));
                break;
            default:
                break;
        }
    }
}
