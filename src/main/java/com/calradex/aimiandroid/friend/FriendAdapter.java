/*
 * List adapter for friends that also drives the gift-sending flow from each row. A row shows the
 * friend's avatar and display name plus two buttons. One button opens TuansousuoActivity with the
 * friend's id. The other starts getLibaoList, which fetches the current user's gifts;
 * showLibaoList then puts them in a dialog, and picking one calls sendLibao with the friend's id
 * and the gift's id. The context must be a BaseActivity, since all three requests use its baseHttp
 * client and progress dialog and showLibaoList uses its layout inflater.
 */
package com.calradex.aimiandroid.friend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.base.BaseActivity;
import com.calradex.aimiandroid.base.BaseBean;
import com.calradex.aimiandroid.base.BaseRequestCallBack;
import com.calradex.aimiandroid.base.BaseRequestParams;
import com.calradex.aimiandroid.peck.LibaoAdapter;
import com.calradex.aimiandroid.peck.LibaoBean;
import com.calradex.aimiandroid.tuan.TuansousuoActivity;
import com.calradex.aimiandroid.util.GlobalConstants;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.util.StringUtil;
import com.calradex.aimiandroid.widget.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendAdapter extends BaseAdapter {
    /**
     * Held by reference as passed in; the rows read the caller's list.
     */
    private List<FriendListBean.FriendListResult> friendList;
    /**
     * Shared list of the last fetched gifts; it is cleared on each empty or successful fetch and
     * passed to the dialog.
     */
    private List<LibaoBean.LibaoResult> libaoList = new ArrayList<LibaoBean.LibaoResult>();

    private Context context;

    public FriendAdapter(Context context, List<FriendListBean.FriendListResult> friendList) {
        this.context = context;
        this.friendList = friendList;
    }

    /**
     * When true, as set by the three-argument constructor, both row buttons are hidden, leaving a
     * plain pick list.
     */
    private boolean isDialog = false;

    public FriendAdapter(Context context, List<FriendListBean.FriendListResult> friendList, boolean isDialog) {
        this.context = context;
        this.friendList = friendList;
        this.isDialog = isDialog;
    }

    @Override
    public int getCount() {
        return friendList.size();
    }

    @Override
    public Object getItem(int position) {
        return friendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids follow positions rather than friends.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_friend, null);
        CircleImageView iv_touxiang = (CircleImageView) view.findViewById(R.id.iv_touxiang);
        // An empty avatar path leaves the layout's default image; otherwise the path is appended
        // to StringUtil.getImageUrl().
        if (!(friendList.get(position).getAvatar().equals(""))) {
            ImageLoader.getInstance().displayImage(
                    StringUtil.getImageUrl() + friendList.get(position).getAvatar(), iv_touxiang);
        }
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        // The nickname is shown when present; a null or empty nickname falls back to the username.
        if (friendList.get(position).getNickname() != null
                && !"".equals(friendList.get(position).getNickname())) {
            tv_name.setText(friendList.get(position).getNickname());
        } else {
            tv_name.setText(friendList.get(position).getUsername());
        }
        ImageButton iv_bang = (ImageButton) view.findViewById(R.id.iv_bang);
        ImageButton iv_can = (ImageButton) view.findViewById(R.id.iv_can);
        // The hidden buttons still get listeners below, but they cannot be tapped while GONE.
        if (isDialog) {
            iv_bang.setVisibility(View.GONE);
            iv_can.setVisibility(View.GONE);
        }
        iv_bang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The friend id is turned into a string with + "" and carried through the request
                // into the dialog for the later send.
                getLibaoList(friendList.get(position).getId() + "");
            }
        });
        iv_can.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TuansousuoActivity.class);
                // The friend id goes in the "user" extra as a string.
                intent.putExtra("user", friendList.get(position).getId() + "");
                context.startActivity(intent);
            }
        });
        return view;
    }

    public void getLibaoList(final String friendId) {
        BaseRequestParams params = new BaseRequestParams();
        // The request asks for the current user's gifts; friendId is not sent here and is only
        // kept in the closure for sendLibao.
        params.addBodyParameter("userid",
                SharedDataUtil.getSharedStringData(context.getApplicationContext(), "id"));
        ((BaseActivity) context).baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL
                + "/api.php?m=gift&a=index", params, new BaseRequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                ((BaseActivity) context).showProgressDialog();
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                super.onFailure(e, msg);
                ((BaseActivity) context).dismissProgressDialog();
                Toast.makeText(context, R.string.network_erro, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                super.onSuccess(info);
                ((BaseActivity) context).dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(info.result);
                    // An empty-string result means there are no gifts: the list is cleared and a
                    // toast is shown, with no dialog.
                    if ("".equals(jsonObject.opt("result"))) {
                        libaoList.clear();
                        Toast.makeText(context, "没有可用红包", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    // Not JSON (an error page): shown as a network failure.
                    Toast.makeText(context, R.string.network_erro, Toast.LENGTH_SHORT).show();
                    return;
                }
                Gson gson = new Gson();
                LibaoBean libaoBean = gson.fromJson(info.result, LibaoBean.class);
                // On state 1 the gifts are copied into the shared field and shown; any other state
                // shows the server's msg.
                if (libaoBean.getState() == 1) {
                    libaoList.clear();
                    libaoList.addAll(libaoBean.getResult());
                    showLibaoList(friendId, libaoList);
                } else {
                    Toast.makeText(context, libaoBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showLibaoList(final String friendId, final List<LibaoBean.LibaoResult> libaoList) {
        // An empty list only shows a toast and returns; this happens when state is 1 but the
        // result array is empty.
        if (libaoList.size() == 0) {
            Toast.makeText(context, "红包", Toast.LENGTH_SHORT).show();
            return;
        } else {
            View layout = ((BaseActivity) context).getLayoutInflater().inflate(
                    R.layout.dialog_friends, null);
            ListView list_view = (ListView) layout.findViewById(R.id.list_friend);
            // LibaoAdapter renders the same list that the click handler indexes, so a position
            // maps straight to a gift.
            LibaoAdapter adapter = new LibaoAdapter(context, libaoList);
            list_view.setAdapter(adapter);
            final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("选择礼包").setView(layout)
                    .create();
            // The item listener is attached after show(); tapping an item dismisses the dialog
            // before sending.
            dialog.show();
            list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    sendLibao(friendId, libaoList.get(position).getId());
                }
            });
        }

    }

    /**
     * Posts userid, giftid and friendid to the gift send endpoint; the user id is read with the
     * adapter's own context rather than the application context.
     */
    public void sendLibao(String friend, String giftid) {
        BaseRequestParams params = new BaseRequestParams();
        params.addBodyParameter("userid", SharedDataUtil.getSharedStringData(context, "id"));
        params.addBodyParameter("giftid", giftid + "");
        params.addBodyParameter("friendid", friend);
        ((BaseActivity) context).baseHttp.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVERURL
                + "/api.php?m=gift&a=sendout", params, new BaseRequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                ((BaseActivity) context).showProgressDialog();
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                super.onFailure(e, msg);
                ((BaseActivity) context).dismissProgressDialog();
                Toast.makeText(context, R.string.network_erro, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                super.onSuccess(info);
                ((BaseActivity) context).dismissProgressDialog();
                Gson gson = new Gson();
                BaseBean baseBean = gson.fromJson(info.result, BaseBean.class);
                // Both branches show the server's msg, so success and failure look the same to the
                // user.
                if (baseBean.getState() == 1) {
                    Toast.makeText(context, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
