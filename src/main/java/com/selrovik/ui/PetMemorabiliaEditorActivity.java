/*
 * Edits one pet event. The date label defaults to today as yyyy-MM-dd and can be changed with a
 * date picker. On save, the label and the typed text go out as a JSON string in a form field named
 * content. A status of 10000 broadcasts refresh and closes the screen. Any other status shows the
 * server's msg, and a network failure shows a save-failed toast.
 */
package com.selrovik.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selrovik.annotation.NetWorkPT;
import com.selrovik.base.BaseActivity;
import com.selrovik.util.DateUtil;
import com.selrovik.util.DialogUtil;
import com.selrovik.util.HttpUtil;
import com.selrovik.www.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 添加宠物大事记
 */
@NetWorkPT(state = false)
public class PetMemorabiliaEditorActivity extends BaseActivity {
	private TextView time_tv;
	private EditText input_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pet_memor_edit);
	}

	@Override
	protected void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.pet_memorabilia);
		time_tv = (TextView) findViewById(R.id.time_tv);
		time_tv.setOnClickListener(this);
		input_edit = (EditText) findViewById(R.id.input_edit);
		findViewById(R.id.save_btn).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The shared per-thread formatter gives the same yyyy-MM-dd shape the picker writes, so
		// the posted date has one format whichever way it was set.
		time_tv.setText(DateUtil.sdf_date_format.get().format(new Date()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.time_tv:
			// The picker always opens on today, not on the date the label currently shows.
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// 月份从 0 开始，补零成 yyyy-MM-dd
					time_tv.setText(String.format("%d-%02d-%02d", year, month + 1, day));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.save_btn:
			save();
			break;
		}
	}

	/** 以表单字段 content 提交，status 10000 时通知列表刷新 */
	private void save() {
		String text = input_edit.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			DialogUtil.showToast(mContext, "请输入大事记内容");
			return;
		}
		JSONObject content = new JSONObject();
		// The pet id is read from preferences, where login stores the first pet's id or an empty
		// string.
		content.put("petid", sp.getPetId());
		// The date is sent as the label's text, so whatever the label shows is what the server
		// receives.
		content.put("eventDate", time_tv.getText().toString());
		content.put("eventContent", text);
		content.put("osType", 1);
		content.put("versionCode", VERSIONNAME);
		RequestParams params = new RequestParams();
		// The JSON travels as one form value, not as the request body, so this uses the
		// form-parameter post helper.
		params.put("content", content.toJSONString());
		HttpUtil.post("https://www.pettracker.example/pet/AddBigEventsAction", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showWaitDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				closeWaitDialog();
				if (TextUtils.isEmpty(content)) {
					return;
				}
				JSONObject object = JSON.parseObject(content);
				// getIntValue yields 0 when status is missing, so such a reply falls through to
				// the error toast.
				if (object.getIntValue("status") == 10000) {
					// The refresh broadcast carries no extras.
					sendBroadcast(new Intent("refresh"));
					finish();
				} else {
					DialogUtil.showToast(mContext, object.getString("msg"));
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				closeWaitDialog();
				DialogUtil.showToast(mContext, "保存失败！");
			}
		});
	}
}
