/*
 * Edits a pet's feeding schedule as up to five NewFeedSettingView rows in add_ll. initData clears
 * the rows, fetches the saved rules for the user's first pet and builds one row per returned
 * entry. The add button appends a row with a default time and intakes of 10. Each row's minus and
 * time controls are wired to the listeners below. The right-hand button gathers every row's data
 * and posts it as timeArr. Each row's tag holds its index, and setChildViewPosition rewrites the
 * tags after every add or remove so that a delete by tag hits the right row.
 */
package com.selrovik.ui;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selrovik.UIApplication;
import com.selrovik.annotation.NetWorkPT;
import com.selrovik.base.BaseActivity;
import com.selrovik.base.BaseBean;
import com.selrovik.bean.FeedSetting;
import com.selrovik.bean.FeedTimerArr;
import com.selrovik.bean.User;
import com.selrovik.util.DateUtil;
import com.selrovik.util.DialogUtil;
import com.selrovik.util.HttpUtil;
import com.selrovik.util.UserUtil;
import com.selrovik.view.NewFeedSettingView;
import com.selrovik.www.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 计划喂食
 */
@NetWorkPT(state = false)
@SuppressLint("ValidFragment")
public class FeedSettingActivity extends BaseActivity {

    /**
     * Set in initView and read by initData and saveToService; both use only the first pet in
     * getPets().
     */
    private User user;

    /**
     * Must hold only NewFeedSettingView rows, because getTimeArr casts every child. Each child's
     * tag is its index.
     */
    private LinearLayout add_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.feed_setting);
    }

    @Override
    public void initView() {
        user = UserUtil.getUser(mContext);
        this.findViewById(R.id.back_iv).setOnClickListener(this);
        TextView title_tv = (TextView) this.findViewById(R.id.title_tv);
        title_tv.setText(R.string.feed_setting);
        this.findViewById(R.id.right_iv).setOnClickListener(this);
        this.findViewById(R.id.feed_add_iv).setOnClickListener(this);

        add_ll = (LinearLayout) findViewById(R.id.add_ll);
    }

    @Override
    public void initData() {
        // Rows already on screen are dropped before the server's rules are added.
        add_ll.removeAllViews();
        if (UIApplication.CURRENT_NETWORK_STATE == UIApplication.NO_NETWORK) {
            DialogUtil.showToast(mContext, "网络没有连接");
        } else {
            if (user.getPets() != null && user.getPets().size() > 0) {
                JSONObject content = new JSONObject();
                content.put("appUserId", user.getAppUserId());
                content.put("appUserSecret", user.getAppUserSecret());
                // Asks for the rules of the first pet only. The body is raw JSON text in a UTF-8
                // entity, not form fields.
                content.put("petId", user.getPets().get(0).getPetId());
                StringEntity entity = null;
                try {
                    entity = new StringEntity(content.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                HttpUtil.post(mContext, "https://api.petservice.example/pet/get_feed_rules", entity, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showWaitDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        closeWaitDialog();
                        if (!TextUtils.isEmpty(content)) {
                            fillFeedSettingData(content);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        closeWaitDialog();
                    }
                });
            } else {
                DialogUtil.showToast(mContext, R.string.please_bind_pet);
            }
        }
    }

    private void fillFeedSettingData(String content) {
        FeedSetting bean = JSON.parseObject(content, FeedSetting.class);
        // A retcode of 0 means success. On any other code, or an empty timeArr, no rows are built
        // and add_ll stays empty after the clear in initData.
        if (bean.getRetcode() == 0) {
            List<FeedTimerArr> list = bean.getTimeArr();
            if (list != null && list.size() > 0) {
                for (FeedTimerArr ftr : list) {
                    NewFeedSettingView view = new NewFeedSettingView(mContext);
                    view.setData(ftr);
                    add_ll.addView(view);
                    view.setMinusChildView(new DelChildViewClickListener(view));
                    view.setOnSelectTimeListener(new SelectTimeViewClickListener(view));
                }
                // Tags are set after all rows are added, so each delete listener can find its row
                // by index.
                setChildViewPosition();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.right_iv:
                saveToService();
                break;
            case R.id.feed_add_iv:
                // Counts the rows on screen. With 4 rows, 4 + 1 = 5 passes and a fifth row is
                // added; with 5 rows, 6 > 5 and the toast is shown instead.
                if (add_ll.getChildCount() + 1 > 5) {// 判断当前添加的数量是否超出限制
                    Toast.makeText(mContext, "最多设置5条,您已达到上限！", Toast.LENGTH_SHORT).show();
                } else {
                    NewFeedSettingView view = new NewFeedSettingView(this);
                    FeedTimerArr ftr = new FeedTimerArr();
                    // A new row starts with the time from DateUtil and both intake values set to
                    // 10 until the user edits it.
                    ftr.setFeedTime(DateUtil.getDateTimeFormat3());
                    ftr.setFoodIntake(10);
                    ftr.setXfoodIntake(10);
                    view.setData(ftr);
                    view.setMinusChildView(new DelChildViewClickListener(view));
                    view.setOnSelectTimeListener(new SelectTimeViewClickListener(view));
                    add_ll.addView(view);
                    // Called after addView so that the new last row gets a tag equal to its index.
                    setChildViewPosition();
                }
                break;
        }
    }

    /**
     * Reads each row's data in on-screen order. The list is empty when there are no rows, which
     * saveToService rejects.
     */
    private List<FeedTimerArr> getTimeArr() {
        List<FeedTimerArr> list = new ArrayList<>();
        int count = add_ll.getChildCount();
        for (int x = 0; x < count; x++) {
            NewFeedSettingView view = (NewFeedSettingView) add_ll.getChildAt(x);
            FeedTimerArr ftr = view.getData();
            list.add(ftr);
        }
        return list;
    }

    /**
     * 提交数据到服务器
     */
    private void saveToService() {
        if (UIApplication.CURRENT_NETWORK_STATE == UIApplication.NO_NETWORK) {
            DialogUtil.showToast(mContext, "网络没有连接");
        } else {
            List<FeedTimerArr> list = getTimeArr();
            if (!(list.size() > 0)) {
                DialogUtil.showToast(mContext, "至少设定一组数据！");
            } else {
                if (user.getPets() != null && user.getPets().size() > 0) {
                    JSONObject content = new JSONObject();
                    content.put("appUserId", user.getAppUserId());
                    content.put("appUserSecret", user.getAppUserSecret());
                    content.put("petId", user.getPets().get(0).getPetId());
                    // fastjson serialises timeArr from the FeedTimerArr objects, so their getters
                    // decide the field names sent.
                    content.put("timeArr", list);
                    content.put("foodAlarm", 200);
                    StringEntity entity = null;
                    try {
                        entity = new StringEntity(content.toString(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    HttpUtil.post(mContext, "https://api.petservice.example/pet/set_feed_rules", entity, new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            showWaitDialog();
                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            super.onSuccess(statusCode, content);
                            closeWaitDialog();
                            if (!TextUtils.isEmpty(content)) {
                                BaseBean bean = JSON.parseObject(content, BaseBean.class);
                                // A retcode of 0 shows a success toast; otherwise the server's msg
                                // is shown. The rows stay as edited either way.
                                if (bean.getRetcode() == 0) {
                                    Toast.makeText(mContext, "设定成功！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            closeWaitDialog();
                        }
                    });
                } else {
                    DialogUtil.showToast(mContext, R.string.please_bind_pet);
                }
            }
        }
    }

    /**
     * The picker opens at the current hour and minute. The current second is kept in arr[2] and
     * reused unchanged in the result, since the dialog edits only hours and minutes.
     */
    public void showTimePickerDialog(NewFeedSettingView view) {

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int[] arr = {hour, minute, second};
        MyTimePickerDialog timePicker = new MyTimePickerDialog(view, arr);
        timePicker.show();
    }

    public class MyOnTimeSetListener implements TimePickerDialog.OnTimeSetListener {
        private NewFeedSettingView view;
        private int[] arr;

        public MyOnTimeSetListener(NewFeedSettingView view, int[] arr) {
            this.view = view;
            this.arr = arr;
        }

        @Override
        public void onTimeSet(TimePicker v, int h, int m) {
            arr[0] = h;
            arr[1] = m;
            String hour = arr[0] < 10 ? "0" + arr[0] : String.valueOf(arr[0]);
            String min = arr[1] < 10 ? "0" + arr[1] : String.valueOf(arr[1]);
            String s = arr[2] < 10 ? "0" + arr[2] : String.valueOf(arr[2]);
            String h_m_s = hour + ":" + min + ":" + s;
            view.setTime(h_m_s);
        }
    }

    public class MyTimePickerDialog extends TimePickerDialog {
        public MyTimePickerDialog(NewFeedSettingView view, int[] arr) {
            // The final true puts the picker in 24-hour mode, which matches the 0 to 23 hour it
            // starts with.
            super(mContext, new MyOnTimeSetListener(view, arr), arr[0], arr[1], true);
        }

        @Override
        protected void onStop() {

        }
    }

    private final class DelChildViewClickListener implements View.OnClickListener {
        private NewFeedSettingView v;

        public DelChildViewClickListener(NewFeedSettingView v) {
            this.v = v;
        }

        @Override
        public void onClick(View view) {
            // Removes the row by its stored tag, then renumbers the rest so later rows shift down:
            // deleting tag 1 of three rows leaves the old row 2 tagged 1.
            add_ll.removeViewAt((int) v.getTag());
            setChildViewPosition();
        }
    }

    private final class SelectTimeViewClickListener implements View.OnClickListener {
        private NewFeedSettingView v;

        public SelectTimeViewClickListener(NewFeedSettingView v) {
            this.v = v;
        }

        @Override
        public void onClick(View view) {
            // Opens the picker for this listener's own row, so the chosen time is written to that
            // row only.
            showTimePickerDialog(v);
        }
    }

    /**
     * Sets each row's tag to its current index; with no rows the loop is skipped.
     */
    private final void setChildViewPosition() {
        int childCount = add_ll.getChildCount();
        if (childCount != 0) {
            for (int x = 0; x < childCount; x++) {
                add_ll.getChildAt(x).setTag(x);
            }
        }
    }
}
