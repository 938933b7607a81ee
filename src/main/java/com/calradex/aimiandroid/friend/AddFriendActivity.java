/*
 * Screen where the logged-in user adds a friend by phone number. The add button calls addFriend,
 * which posts the stored user id and the trimmed number to the friendAdd endpoint through the
 * inherited baseHttp client. The base class's progress dialog shows from the start of the request
 * until it succeeds or fails. The server's message from the JSON reply is shown as a toast
 * whatever its state. An empty field only shows a prompt and sends nothing.
 */
package com.calradex.aimiandroid.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 添加好友界面
 *
 */
public class AddFriendActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.et_friend)
    private EditText et_friend;
    @ViewInject(R.id.btn_tianjia)
    private TextView btn_tianjia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        // The back arrow gets its own listener that closes the screen, while the add button is
        // routed through onClick.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_tianjia.setOnClickListener(this);
    }

    public void addFriend() {
        // Trimming makes whitespace-only input count as empty; trim never returns null, so the
        // empty-string test is the check that actually rejects input.
        String mobile = et_friend.getText().toString().trim();
        if (mobile != null && !"".equals(mobile)) {
            BaseRequestParams params = new BaseRequestParams();
            // The sender is identified by the id stored in shared preferences under the key "id".
            params.addBodyParameter("userid",
                    SharedDataUtil.getSharedStringData(getApplicationContext(), "id"));
            params.addBodyParameter("mobile", mobile);
            baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL
                    + "/api.php?m=member&a=friendAdd", params, new BaseRequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFailure(HttpException e, String msg) {
                    super.onFailure(e, msg);
                    dismissProgressDialog();
                    Toast.makeText(AddFriendActivity.this, R.string.network_erro, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    super.onSuccess(info);
                    dismissProgressDialog();
                    Gson gson = new Gson();
                    // Only msg is read from the reply, so an accepted and a rejected request both
                    // just show the server's text.
                    BaseBean baseBean = gson.fromJson(info.result, BaseBean.class);
                    Toast.makeText(AddFriendActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "请输入对方手机号", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id; the add button starts the request.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_tianjia:
                addFriend();
                break;
            default:
                break;
        }
    }
}
