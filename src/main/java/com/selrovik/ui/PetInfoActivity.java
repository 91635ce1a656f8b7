/*
 * Lets the user enter or edit their pet's profile and posts it to the server. In normal use,
 * initData calls getPetInfo, which fetches a known pet and fills the form through fillInfo. The
 * response is kept in petInfo so save() can resend fields the form doesn't show. When started with
 * the extra from=login, nothing is fetched: the title-bar button skips to MainActivity, and a next
 * button saves and moves on to DeviceManagerActivity. save() validates the form and builds a JSON
 * body; on success it stores the returned pet id and the entered reward locally.
 */
package com.selrovik.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selrovik.UIApplication;
import com.selrovik.annotation.NetWorkPT;
import com.selrovik.base.BaseActivity;
import com.selrovik.bean.PetID;
import com.selrovik.bean.PetInfo;
import com.selrovik.bean.User;
import com.selrovik.util.DialogUtil;
import com.selrovik.util.HttpUtil;
import com.selrovik.util.UserUtil;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.apache.http.entity.StringEntity;

@NetWorkPT(state = false)
public class PetInfoActivity extends BaseActivity {
	private EditText height_et, weight_et, region_et,pet_name_et,pet_kinds_et,award_et;
	private TextView born_et;
	/**
	 * Set to "login" in initData when the starting intent asks for it. Every later branch compares
	 * against that value, so an empty string means normal editing.
	 */
	private String from = "";
	/**
	 * Created on first use in selecteBornDay and reused afterwards, so it keeps whatever date was
	 * picked last.
	 */
	private DatePickerDialog pickerDialog;
	private User user;
	/**
	 * Last profile loaded successfully from the server. It is null when none was loaded or the
	 * server returned an error, and then save() sends fixed starting values for the fields not
	 * shown on the form.
	 */
	private PetInfo petInfo;
	/**
	 * Trimmed reward text as entered, before the 0.1 scaling applied for the request.
	 */
	private String distanceReward;
	private int type; //0:添加宠物信息，1：修改宠物信息
	private TextView user_name_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pet_info);
		
	}

	@Override
	public void initView() {
		// The logged-in user supplies the credentials and pet list used by both requests.
		user =UserUtil.getUser(mContext);
		findViewById(R.id.back_iv).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.pet_info);
		findViewById(R.id.right_iv).setBackgroundResource(R.drawable.savebtn);
		findViewById(R.id.right_iv).setOnClickListener(this);
		findViewById(R.id.right_iv).setVisibility(View.VISIBLE);
		user_name_tv = (TextView)findViewById(R.id.user_name_tv);
		pet_name_et = (EditText)findViewById(R.id.pet_info_name_et);
		pet_kinds_et = (EditText)findViewById(R.id.pet_info_kinds_et);
		born_et = (TextView) findViewById(R.id.pet_info_born_et);
		born_et.setOnClickListener(this);
		height_et = (EditText) findViewById(R.id.pet_info_height_et);
		weight_et = (EditText) findViewById(R.id.pet_info_weight_et);
		region_et = (EditText) findViewById(R.id.pet_info_region_et);
		award_et=(EditText)findViewById(R.id.pet_info_award_et);
		
		
	}

	@Override
	public void initData() {
		user_name_tv.setText(sp.getUserName());
		Intent i = getIntent();
		
		// Login mode: no profile is fetched, the right title-bar button is redrawn, and the
		// otherwise hidden next button is shown.
		if (i.hasExtra("from") && i.getStringExtra("from").equals("login")) {
			from = "login";
			findViewById(R.id.right_iv).setBackgroundResource(
					R.drawable.tiao_guo);
			findViewById(R.id.pet_info_next_tv).setVisibility(View.VISIBLE);
			findViewById(R.id.pet_info_next_tv).setOnClickListener(this);
		}else{
			getPetInfo();
		}
	}
	
/**从服务器获取宠物信息*/
	private void getPetInfo(){
		if (UIApplication.CURRENT_NETWORK_STATE == UIApplication.NO_NETWORK) {
			DialogUtil.showToast(mContext, "网络没有连接");
		}
		else{
			// Prefers the user's first pet and falls back to the pet id saved in preferences. If
			// neither exists, nothing is requested and the form stays blank.
			if(user.getPets()!=null&& user.getPets().size()>0){
				requestPetInfo(user.getPets().get(0).getPetId());
			}
			else{
				if(!TextUtils.isEmpty(sp.getPetId())){
					requestPetInfo(sp.getPetId());
				}
			}
		}
	}
	
	private void requestPetInfo( String petId){
		// The body is a JSON object with the user's credentials and the pet id, sent as a UTF-8
		// string entity.
		JSONObject content = new JSONObject();
		content.put("appUserId", user.getAppUserId());
		content.put("appUserSecret", user.getAppUserSecret());
		content.put("petId", petId);
		StringEntity entity = null;
		try {
			entity = new StringEntity(content.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil.post(mContext, "https://www.pettracker.example/pet/get_petinfo", entity, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showWaitDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
					closeWaitDialog();
					// An empty body is ignored once the wait dialog is closed.
					if(!TextUtils.isEmpty(content)){
						petInfo=JSON.parseObject(content, PetInfo.class);
						// Only retcode 0 fills the form. Any other code shows the server message
						// and clears petInfo, so save() falls back to starting values.
						if(petInfo.getRetcode()==0){
							fillInfo(petInfo);
						}
						else{
							DialogUtil.showToast(mContext, petInfo.getMsg());
							petInfo = null;
						}
					}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A failure only closes the dialog; the form keeps whatever it held.
				closeWaitDialog();
			}
		});
	}
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.right_iv:
			// In login mode this button goes to MainActivity without saving. Otherwise it saves,
			// provided the network is up.
			if (from.equals("login")) {
				startActivity(new Intent(mContext, MainActivity.class));
			} else {
				if (UIApplication.CURRENT_NETWORK_STATE == UIApplication.NO_NETWORK) {
					DialogUtil.showToast(mContext, "网络没有连接");
				}else{
					save();
				}
			}
			break;
		case R.id.pet_info_born_et:
			selecteBornDay();
			break;
		
		// Only shown in login mode, where it is the way to save and continue.
		case R.id.pet_info_next_tv:
			if (UIApplication.CURRENT_NETWORK_STATE == UIApplication.NO_NETWORK) {
				DialogUtil.showToast(mContext, "网络没有连接");
			}
			else{
				save();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Opens a date picker seeded with the current date when it is first created. The chosen date
	 * is written to born_et as year-MM-DD.
	 */
	private void selecteBornDay() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (pickerDialog == null) {
			pickerDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int month,
							int day) {
						// The month is zero-based, so 1 is added, and both parts are zero-padded:
						// month index 0 and day 7 give "-01-07" after the year.
						born_et.setText(year
								+ "-"
								+ (month + 1 <= 9 ? "0" + (month + 1)
										: (month + 1)) + "-"
								+ (day <= 9 ? "0" + day : day));
						pickerDialog.dismiss();
					}
				}, year, month, day);
		}
		pickerDialog.show();
	}

	/**
	 * Validates the form, builds the save request and posts it; nothing is sent when a check
	 * fails.
	 */
	private void save() {
		distanceReward=award_et.getText().toString().trim();
		// An empty reward becomes "0", which then fails the minimum-of-30 check below.
		if(TextUtils.isEmpty(distanceReward)){
			distanceReward="0";
		}
		String petName =pet_name_et.getText().toString().trim();
		String dogBreed = pet_kinds_et.getText().toString().trim();
		String dogAge = born_et.getText().toString().trim();
		String dogLength = height_et.getText().toString().trim();
		String dogWeight = weight_et.getText().toString().trim();
		String dogRegional = region_et.getText().toString().trim();
		
		// Checks run in order and stop at the first missing value; the pet name is not checked.
		if(TextUtils.isEmpty(dogBreed)){
			Toast.makeText(mContext, "请输入宠物品种", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(dogAge)){
			Toast.makeText(mContext, "请输入宠物出生日期", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(dogLength)) {
			Toast.makeText(mContext, "请输入宠物身长", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(dogWeight)){
			Toast.makeText(mContext, "请输入宠物体重", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(distanceReward)){
			Toast.makeText(mContext, "请输入奖励", Toast.LENGTH_SHORT).show();
		}else if(Integer.parseInt(distanceReward)< 30){
			Toast.makeText(mContext, "奖励不得低于30", Toast.LENGTH_SHORT).show();
		}else{
			JSONObject content=new JSONObject();
			
			// In login mode, type is 0 and the saved pet id is sent if there is one. Otherwise, an
			// existing first pet makes type 1 with that pet's id, and no pet means 0 with an empty
			// id.
			if (from.equals("login")) {
				if(TextUtils.isEmpty(sp.getPetId())){
					type=0;
					content.put("petId", "");
				}else{
					type=0;
					content.put("petId", sp.getPetId());
				}
			}
			else{
				if(user!=null && user.getPets()!=null && user.getPets().size()>0 ){
					type=1;
					content.put("petId", user.getPets().get(0).getPetId());
				}
				else{
					type=0;
					content.put("petId", "");
				}
			}
			content.put("appUserId", user.getAppUserId());
			content.put("appUserSecret", user.getAppUserSecret());
			content.put("type", type);
			content.put("petName", petName);
			content.put("dogBreed", dogBreed);
			content.put("dogAge", dogAge);
			content.put("dogLength", dogLength);
			content.put("dogWeight", dogWeight);
			content.put("dogRegional", dogRegional);
			// Fields not on this form are copied from the loaded profile, so an edit keeps them;
			// with no profile, fixed starting values are sent.
			if(petInfo!=null ){
				content.put("dogFoodNum", petInfo.getDogFoodNum());
				content.put("dogFoodTotal", petInfo.getDogFoodTotal());
				content.put("dogSportTotal", petInfo.getDogSportTotal());
				content.put("cardId", petInfo.getCardId());
				content.put("dogType", petInfo.getDogType());
				content.put("dogVaccine", petInfo.getDogVaccine());
				content.put("medicalHistory", petInfo.getMedicalHistory());
				content.put("rewardFood", petInfo.getRewardFood());
			}
			else{
				content.put("dogFoodNum", 0);
				content.put("dogFoodTotal", 0);
				content.put("dogSportTotal", "0");
				content.put("cardId", "");
				content.put("dogType", "");
				content.put("dogVaccine", "");
				content.put("medicalHistory", "");
				content.put("rewardFood", 100);
			}
			// The entered reward is scaled down by 10 for the server, so 50 is sent as 5.0;
			// fillInfo multiplies by 10 on the way back.
			content.put("distanceReward", Integer.parseInt(distanceReward)*0.1);
			StringEntity entity = null;
			try {
				entity = new StringEntity(content.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			HttpUtil.post(mContext, "https://www.pettracker.example/pet/set_petinfo", entity, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
						showWaitDialog();
				}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
						closeWaitDialog();
						// The response carries the pet id, which is saved to preferences where
						// getPetInfo and other screens look for it.
						PetID bean = JSON.parseObject(content, PetID.class);
						if(bean.getRetcode()==0){
							sp.setPetId(bean.getPetId());
							String msg="";
							// Login mode continues to DeviceManagerActivity and passes the same
							// marker on. Otherwise the message follows type and the screen closes.
							if(from.equals("login")){
								msg="添加宠物信息成功！";
								Intent intent = new Intent(
										mContext, DeviceManagerActivity.class);
								intent.putExtra("from", "login");
								startActivity(intent);
								
							}else {
								if(type==0){
									msg="添加宠物信息成功！";
								}
								else if (type==1){
									msg="修改宠物信息成功！";
								}
									
								finish();
							}
							DialogUtil.showToastShort(mContext, msg);
							// Stores the reward as entered, unscaled, in the user's own
							// preferences file.
							setDistanceReward(user.getAppUserId(),distanceReward);
							
						}
						else{
							// On a non-zero retcode the server message is shown and the form stays
							// open for correction.
							DialogUtil.showToast(mContext, bean.getMsg());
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
	/**
	 * Copies the server profile into the form. The reward is multiplied by 10, so a stored 5 shows
	 * as 50, and that value is also written to local preferences.
	 */
	private void fillInfo(PetInfo petInfo) {
		pet_name_et.setText(petInfo.getPetName());
		pet_kinds_et.setText(petInfo.getDogBreed());
		born_et.setText(petInfo.getDogAge());
		height_et.setText(petInfo.getDogLength());
		weight_et.setText(petInfo.getDogWeight());
		region_et.setText(petInfo.getDogRegional());
		award_et.setText(String.valueOf(petInfo.getDistanceReward()*10));
		setDistanceReward(user.getAppUserId(),String.valueOf(petInfo.getDistanceReward()*10));
	}
	/**
	 * Writes the reward into a preferences file named after the user id, under the key
	 * distanceReward; commit() writes synchronously.
	 */
	private void setDistanceReward( String userId ,String distanceReward){
		SharedPreferences sp = getSharedPreferences(userId, Context.MODE_APPEND);
		sp.edit().putString("distanceReward", distanceReward).commit();
	}
	
}
