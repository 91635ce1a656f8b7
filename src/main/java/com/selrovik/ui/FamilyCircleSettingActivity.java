/*
 * Edits a list of up to five family members for the current user and pet. The list is held in
 * familyArr, shown in a grid, and synced with the server through three requests. familyArr is kept
 * ending with an empty JSONObject, which the adapter shows as the add cell: loaded entries go
 * before it and new ones are inserted just ahead of it. Tapping the add cell opens
 * AddDialogActivity, whose result goes through handler to addData. A long press toggles a delete
 * mode, in which tapping an entry removes it and hands it to deleteData. Each request shows the
 * wait dialog and treats status 10000 as success.
 */
package com.selrovik.ui;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selrovik.UIApplication;
import com.selrovik.adapter.FamilyAdapter;
import com.selrovik.base.BaseActivity;
import com.selrovik.util.HttpUtil;
import com.selrovik.www.R;

public class FamilyCircleSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private GridView gv;
    private ImageView iv;
    private FamilyAdapter adapter;
    private Vibrator mVibrator;
    private int clickedPosition;//已被点击的position
    /**
     * True while the grid shows delete marks. Item clicks, long presses, the back key and a
     * successful delete read or reset it, and each change is passed to the adapter with
     * setIsShowDelete.
     */
    private boolean isShowDelete = false;
    /**
     * Holds the entries followed by one placeholder, so its size is the entry count plus one. It
     * is handed to the adapter in initView, and every edit is followed by notifyDataSetChanged so
     * the grid shows it.
     */
    public JSONArray familyArr = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.family_circle_setting);
    }

    @Override
    protected void initView() {
        mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        this.findViewById(R.id.back_iv).setOnClickListener(this);
        TextView title_tv = (TextView) this.findViewById(R.id.title_tv);
        title_tv.setText(R.string.family_circl);

        iv = (ImageView) findViewById(R.id.right_iv);
        iv.setImageResource(R.drawable.wancheng);
        iv.setOnClickListener(this);

        gv = (GridView) findViewById(R.id.family_gridview);
        gv.setOnItemClickListener(this);
        gv.setOnItemLongClickListener(this);


        // Starting with only the placeholder lets the add cell appear before any server data
        // arrives, or without it.
        familyArr = new JSONArray();
        familyArr.add(new JSONObject());
        adapter = new FamilyAdapter(this, familyArr);
        gv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        // Without a network nothing is loaded and only the placeholder is shown.
        if (UIApplication.CURRENT_NETWORK_STATE == UIApplication.NO_NETWORK) {
            APPLICATION.showToast("网络没有连接");
        } else {
            // The body is a JSON object sent as a single form field named content. The add and
            // delete requests use the same shape, with osType 1 and the version name alongside the
            // ids.
            final JSONObject content = new JSONObject();
            content.put("userid", sp.getUserId());
            content.put("petid", sp.getPetId());
            content.put("osType", 1);
            content.put("versionCode", VERSIONNAME);
            RequestParams params = new RequestParams();
            params.put("content", content.toString());
            HttpUtil.post("https://api.petservice.example/pet/GetUserFamilyAction", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showWaitDialog();
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    closeWaitDialog();
                    if (statusCode == 200 && content != null && !content.equals("")) {
                        JSONObject obj = JSON.parseObject(content);
                        if (obj != null) {
                            // Any status other than 10000 leaves the list holding only the
                            // placeholder.
                            if (obj.getInteger("status") == 10000) {
                                JSONArray list = obj.getJSONArray("familyArr");
                                if (list != null && list.size() != 0) {
                                    // Inserting at index 0 keeps the placeholder last: with server
                                    // entries A and B, the array becomes [A, B, placeholder].
                                    familyArr.addAll(0, list);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    closeWaitDialog();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                this.finish();
                break;
            case R.id.right_iv:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isShowDelete) {
            // The last position is the add cell. In delete mode, tapping it leaves delete mode
            // instead of adding.
            if (position == parent.getCount() - 1) {
                isShowDelete = false;
                adapter.setIsShowDelete(isShowDelete);
                adapter.notifyDataSetChanged();
            } else {
                // The position travels to handler in a message, so the removal and the delete
                // request run in handleMessage on the thread handler was created on, which is the
                // UI thread for an activity field.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = Message.obtain();
                        message.obj = position;
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                }).start();

            }

        } else {
            if (position == parent.getCount() - 1) {
                // The count includes the placeholder, so 6 means five entries already exist. With
                // four entries the count is 5 and the dialog opens.
                if (parent.getCount() >= 6) {
                    Toast.makeText(this, "已达到添加上限，最多5条!", Toast.LENGTH_SHORT).show();
                } else {

                    clickedPosition = position;
                    Intent i = new Intent(this, AddDialogActivity.class);
                    // Request code 100 is matched in onActivityResult to pick up the dialog's
                    // result.
                    startActivityForResult(i, 100);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean isDelete;
        // A long press on the add cell leaves delete mode and returns false, so the event is not
        // reported as consumed. On an entry it toggles delete mode, vibrates for 50 ms, shakes the
        // grid and returns true.
        if (position == parent.getCount() - 1) {
            isDelete = false;
            isShowDelete = false;
            adapter.setIsShowDelete(isShowDelete);
            adapter.notifyDataSetChanged();
        } else {
            if (!isShowDelete) {
                isShowDelete = true;
            } else {
                isShowDelete = false;
            }
            isDelete = true;
            mVibrator.vibrate(50);
            adapter.setIsShowDelete(isShowDelete);
            adapter.notifyDataSetChanged();
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            gv.startAnimation(shake);
        }
        return isDelete;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // In delete mode, back only leaves delete mode and consumes the key; outside it, the key
        // reaches the default handling.
        if (isShowDelete && keyCode == KeyEvent.KEYCODE_BACK) {
            isShowDelete = false;
            adapter.setIsShowDelete(isShowDelete);
            adapter.notifyDataSetChanged();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 100 is used, so a cancelled dialog changes nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = Message.obtain();
                    message.obj = data;
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    /**
     * Applies list edits on handler's thread. Message what 1 carries the Intent from
     * AddDialogActivity, and what 2 carries the Integer position of an entry to delete.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Intent data = (Intent) msg.obj;
                    // The extras nickname, username and pwd become one entry, with pwd stored
                    // under the key password.
                    String nickname = data.getStringExtra("nickname");
                    String username = data.getStringExtra("username");
                    String pwd = data.getStringExtra("pwd");
                    JSONObject obj = new JSONObject();
                    obj.put("nickname", nickname);
                    obj.put("username", username);
                    obj.put("password", pwd);
                    // Inserting at size - 1 places the new entry just before the placeholder: [A,
                    // placeholder] becomes [A, C, placeholder].
                    familyArr.add(familyArr.size() - 1, obj);
                    addData();

                    break;
                case 2:
                    int position = (int) msg.obj;
                    // The entry is removed from familyArr before the delete request is sent, and put
                    // back at its place when the server refuses it or the request fails.
                    JSONObject remove = (JSONObject) familyArr.remove(position);
                    deleteData(position, remove);
                    break;
            }
        }
    };
    /**
     * 添加数据
     */
    private void addData() {

        // Dropping the last element removes the placeholder, so the familyArr sent below holds
        // every entry, including the new one. For example, [A, C, placeholder] is sent as [A, C],
        // giving the server the full list rather than only the addition.
        familyArr.remove(familyArr.size() - 1);
        JSONObject content = new JSONObject();
        content.put("petid", sp.getPetId());
        content.put("userid", sp.getUserId());
        content.put("familyArr", familyArr);
        content.put("osType", 1);
        content.put("versionCode", VERSIONNAME);
        RequestParams params = new RequestParams();
        params.put("content", content.toJSONString());
        HttpUtil.post("https://api.petservice.example/pet/AddUserFamilyAction", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                closeWaitDialog();
                // Every outcome, including onFailure, ends the list with the placeholder again: on
                // success it is appended, and on any failure it takes the place of the unsaved
                // entry. Any new branch must do the same, or the add cell disappears.
                if (statusCode == 200) {
                    if (content != null && !content.equals("")) {
                        JSONObject obj = JSON.parseObject(content);
                        if (obj != null) {
                            if (obj.getInteger("status") == 10000) {
                                Toast.makeText(FamilyCircleSettingActivity.this, "添加数据成功！", Toast.LENGTH_SHORT).show();
                                // Appending a fresh placeholder turns [A, C] back into [A, C,
                                // placeholder].
                                familyArr.add(familyArr.size(), new JSONObject());
                                adapter.setIsShowDelete(false);
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(FamilyCircleSettingActivity.this, "添加数据失败,请稍后再试！", Toast.LENGTH_SHORT).show();
                                familyArr.set(familyArr.size() - 1, new JSONObject());
                            }
                        } else {
                            familyArr.set(familyArr.size() - 1, new JSONObject());
                        }
                    } else {
                        familyArr.set(familyArr.size() - 1, new JSONObject());
                    }
                } else {
                    familyArr.set(familyArr.size() - 1, new JSONObject());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // After a failed request the array is [A, C]. Overwriting the last slot gives [A,
                // placeholder], which drops the unsaved C.
                familyArr.set(familyArr.size() - 1, new JSONObject());
                adapter.notifyDataSetChanged();
                closeWaitDialog();
            }
        });
    }

    /**
     * Sends only the removed entry, wrapped in a one-element familyArr array, with the user id but
     * no pet id. Restoring at position assumes familyArr is not changed between the removal and
     * the answer: removing B from [A, B, C, placeholder] and putting it back returns it to index
     * 1.
     */
    private void deleteData(final int position, final JSONObject remove) {
        JSONArray array = new JSONArray();
        array.add(remove);
        JSONObject content = new JSONObject();
        content.put("userid", sp.getUserId());
        content.put("familyArr", array);
        content.put("osType", 1);
        content.put("versionCode", VERSIONNAME);
        RequestParams params = new RequestParams();
        params.put("content", content.toJSONString());
        HttpUtil.post("https://api.petservice.example/pet/DelUserFamilyAction", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                closeWaitDialog();
                if (statusCode == 200 && content != null && !content.equals("")) {
                    JSONObject obj = JSON.parseObject(content);
                    if (obj != null) {
                        if (obj.getInteger("status") == 10000) {
                            Toast.makeText(FamilyCircleSettingActivity.this, "删除数据成功！", Toast.LENGTH_SHORT).show();
                            // A successful delete also leaves delete mode, so deleting another
                            // entry needs a new long press.
                            adapter.setIsShowDelete(false);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(FamilyCircleSettingActivity.this, "删除数据成功失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                            familyArr.add(position, remove);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                familyArr.add(position, remove);
                adapter.notifyDataSetChanged();
                closeWaitDialog();
            }
        });
    }
}
