/*
 * Shows the stored pet's notable events, fetched from the server into a list view. initData
 * downloads the events into a fresh list and, when any arrive, posts message 0 to the handler,
 * which hands the list to the adapter. A broadcast with action "refresh" posts message 1, which
 * reruns initData. The receiver is registered in initView and unregistered in onDestroy. The
 * title-bar button opens PetMemorabiliaEditorActivity.
 */
package com.selrovik.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selrovik.UIApplication;
import com.selrovik.adapter.PetMemoraAdapter;
import com.selrovik.annotation.NetWorkPT;
import com.selrovik.base.BaseActivity;
import com.selrovik.bean.PetMemorBean;
import com.selrovik.constant.Resource;
import com.selrovik.util.DialogUtil;
import com.selrovik.util.HttpUtil;
import com.selrovik.www.R;

import java.util.ArrayList;

@NetWorkPT(state = false)
public class PetMemorabiliaActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Holds this activity for use as a Context inside the anonymous callbacks.
	 */
	private PetMemorabiliaActivity mActivity;
	private ListView lv;
	/**
	 * Replaced by a new list on every initData call, so a refresh rebuilds the events rather than
	 * appending to them.
	 */
	private ArrayList<PetMemorBean> list = null;
	private PetMemoraAdapter adapter;
	private MyBroadCast cast;

	/**
	 * Created with the activity, so the worker threads below only post messages, and the adapter
	 * updates and reloads run on the thread that owns this handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter.setData(list);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				initData();
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.pet_memorabilia);
	}

	@Override
	public void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv))
				.setText(R.string.pet_memorabilia);
		findViewById(R.id.right_iv).setBackgroundResource(R.drawable.edit);
		findViewById(R.id.right_iv).setOnClickListener(this);
		findViewById(R.id.right_iv).setVisibility(View.VISIBLE);

		lv = (ListView) findViewById(R.id.pet_memor_lv);
		// The adapter starts with the current list reference; later data reaches it through
		// setData in the handler.
		adapter = new PetMemoraAdapter(mActivity, list);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Listens for the refresh action until onDestroy.
		cast = new MyBroadCast();
		IntentFilter filter = new IntentFilter(
				"refresh");
		registerReceiver(cast, filter);
	}

	@Override
	public void initData() {
		list = new ArrayList<PetMemorBean>();
		// Without a saved pet id, nothing is requested; an alert points the user to
		// PetInfoActivity instead.
		if (sp.getPetId() == null || sp.getPetId().equals("")) {
			DialogUtil.showAlertDialog(this, Resource.PET_INFO, new Intent(
					mActivity, PetInfoActivity.class));
			return;
		}

		if (UIApplication.CURRENT_NETWORK_STATE == UIApplication.NO_NETWORK) {
			// 网络没有连接
			APPLICATION.showToast("网络没有连接");
		}
		else{
			// The request is a form post whose single content parameter holds a JSON string with
			// the pet id, osType 1 and the app version.
			RequestParams params = new RequestParams();
			JSONObject content = new JSONObject();
			content.put("petid", sp.getPetId());
			content.put("osType", 1);
			content.put("versionCode", VERSIONNAME);
			params.put("content", content.toJSONString());
			HttpUtil.post("https://www.pettracker.example/pet/GetBigEventsAction", params,
					new AsyncHttpResponseHandler() {
	
						@Override
						public void onStart() {
							super.onStart();
								showWaitDialog();
						}
	
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
								closeWaitDialog();
								if (statusCode == 200) {
									if (content != null && !content.equals("")) {
										JSONObject object = JSON
												.parseObject(content);
										if (object != null) {
											JSONObject obj = null;
											Integer status = object
													.getInteger("status");
											// Only status 10000 is treated as success; other
											// statuses, non-200 codes and empty bodies are dropped
											// without a message.
											if (status == 10000) {
												JSONArray eventsArr = object
														.getJSONArray("eventsArr");
												// Each entry becomes a bean with its date and text.
												// An empty or missing array posts nothing, so the
												// adapter keeps showing its previous data.
												if (eventsArr != null
														&& !eventsArr.isEmpty()) {
													int size = eventsArr.size();
													for (int x = 0; x < size; x++) {
														obj = eventsArr
																.getJSONObject(x);
														String eventDate = obj
																.getString("eventDate");
														String eventContent = obj
																.getString("eventContent");
														PetMemorBean bean = new PetMemorBean();
														bean.setEventDate(eventDate);
														bean.setEventContent(eventContent);
														list.add(bean);
													}
													new Thread(
															new Runnable() {
																public void run() {
																	handler.sendEmptyMessage(0);
																};
															}).start();
												}
											}
										}
	
									}
								}
	
						}
	
						@Override
						public void onFailure(Throwable error,
								String content) {
							super.onFailure(error, content);
							closeWaitDialog();
							// A network failure shows a toast after the wait dialog is closed.
							Toast.makeText(mActivity, "获取数据失败！",
									Toast.LENGTH_SHORT).show();
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.right_iv:
			Intent intent = new Intent(mActivity,
					PetMemorabiliaEditorActivity.class);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Posts message 1 so initData reruns through the handler.
			if (intent.getAction().equals(
					"refresh")) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						handler.sendEmptyMessage(1);

					}
				}).start();
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded so that a receiver that was never created is not unregistered.
		if (cast != null) {
			unregisterReceiver(cast);
		}
	}
}
