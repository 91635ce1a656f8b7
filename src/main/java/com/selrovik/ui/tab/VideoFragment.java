/*
 * Shows the live picture and sound of the camera whose UUID is saved in preferences, and lets the
 * user take photos and record video to external storage. Broadcasts for a network change or the
 * start action call connected(), which creates and opens an SDK device handle kept in userid.
 * BridgeService then reports status to receiveDeviceStatus, which posts it to handler; status 100
 * runs LoadTask, which attaches myRender and starts the stream. The renderer's initComplete stores
 * the frame size that recording later uses. ISCAMARAOPEN is the shared open/closed flag that
 * decides whether a broadcast reconnects or stops the camera. onActivityCreated must create the
 * audio objects and views before the receiver is registered, and onDestroy releases them and
 * unregisters it.
 */
package com.selrovik.ui.tab;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.annotation.NetWorkPT;
import com.selrovik.iner.DeviceStatusListener;
import com.selrovik.iner.PlayListener;
import com.selrovik.service.BridgeService;
import com.selrovik.util.DialogUtil;
import com.selrovik.util.LogUtil;
import com.selrovik.util.NetWorkUtil;
import com.selrovik.util.PreferenceUtil;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;

import hsl.p2pipcam.nativecaller.DeviceSDK;
import hsl.p2pipcam.nativecaller.NativeCaller;
import hsl.p2pipcam.util.AudioPlayer;
import hsl.p2pipcam.util.CustomAudioRecorder;
import hsl.p2pipcam.util.CustomBuffer;
import hsl.p2pipcam.util.CustomBufferData;
import hsl.p2pipcam.util.CustomBufferHead;
import hsl.p2pipcam.util.MyRender;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented interfaces give the fragment device status and media callbacks from the SDK,
 * render callbacks from MyRender, captured talk audio from CustomAudioRecorder, and button clicks.
 */
@NetWorkPT(state = false)
public class VideoFragment extends Fragment implements DeviceStatusListener,PlayListener, MyRender.RenderListener,CustomAudioRecorder.AudioRecordResult, View.OnClickListener {
	/**
	 * Set true by status 100 and false by status 11 or by the stop broadcast; while true, the
	 * receiver does not call connected() again.
	 */
	@SuppressWarnings("unused")
	private boolean ISCAMARAOPEN = false;// ：摄像头是否打开
	private CustomAudioRecorder customAudioRecorder;// 对讲对象
	private CustomBuffer AudioBuffer;// 音频的数据缓冲区
	private AudioPlayer audioPlayer;// 播放对象
	public static final String NETWORK = "android.net.conn.CONNECTIVITY_CHANGE";// ：网络监听标识
	/**
	 * Zero until the first connect; callbacks compare against it to drop data from other handles,
	 * and it is also part of every photo and video file name.
	 */
	private long userid;
	private MyRender myRender;//opengl绘制类
	private PreferenceUtil sp;
	private LinearLayout progressLayout;//加载动画
	
	/**
	 * Not final, and computed once when the class loads, so the two paths below keep the value it
	 * had at that time.
	 */
	public static String RCMEDIA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/SelroVik/";//软件截屏和录屏存储目录
	public static final String IMAGE_PATH = RCMEDIA_PATH + "RCImage/";//软件截屏存储目录
	public static final String VIDEO_PATH = RCMEDIA_PATH + "RCVideo/";//软件录影存储目录
	
	private File fileVideo;
	private File filePhoto;
	/**
	 * True while no recording runs; takeVideo flips it on each start and stop.
	 */
	private boolean isRecordVideo = true;
	private boolean isStartRecording = false;
	private View view;
	
	private TextView take_video_tv;
	
	private GLSurfaceView glSurfaceView;//设备摄像头画面层
	
	/**
	 * Filled by initComplete and passed to StartRecord, so both stay 0 if recording starts before
	 * the renderer has reported a frame size.
	 */
	private int width;
	private int height;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.live_video, null);
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {// activiy创建成功后调用
		super.onActivityCreated(savedInstanceState);
		// 创建对讲和音频播放对象
		customAudioRecorder = new CustomAudioRecorder(this);		
		AudioBuffer = new CustomBuffer();
		audioPlayer = new AudioPlayer(AudioBuffer);
		createFile();
		// initView must run before registration, since connected() reads sp and handler shows
		// progressLayout, and both are set there.
		initView();
		// 监听网络状态的广播
		IntentFilter filter = new IntentFilter(NETWORK);
		filter.addAction(MainActivity.ACTION_STOP_CONNECTED_CAMARA);
		filter.addAction(Sport.ACTION_START_CONNECTED_CAMARA);
		getActivity().registerReceiver(receiver, filter);
		BridgeService.setDeviceStatusListener(this);
	}

	/*
	 * 创建存储目录
	 */
	private void createFile(){
		// mkdirs also creates the missing SelroVik parent; its result is not checked.
		fileVideo = new File(VIDEO_PATH);
		filePhoto = new File(IMAGE_PATH);
		
		if(!fileVideo.exists()){
			fileVideo.mkdirs();
		}
		if(!filePhoto.exists()){
			filePhoto.mkdirs();
		}
	}
	
	/*
	 * 初始化UI和容器
	 */
	@SuppressLint("NewApi")
	protected void initView() {
		view.findViewById(R.id.take_photo).setOnClickListener(this);		
		take_video_tv = (TextView) view.findViewById(R.id.take_video);
		take_video_tv.setOnClickListener(this);
		
		sp = PreferenceUtil.getInstance(getActivity());//用户信息存储工具类
		
		glSurfaceView = (GLSurfaceView)view.findViewById(R.id.glsurfaceview);//声明显示设备图像view
		progressLayout = (LinearLayout)view.findViewById(R.id.progressLayout);//显示加载动画的控件
		
		myRender = new MyRender(glSurfaceView);//创建一个opengl绘制类
		// The listener is what makes initComplete reach this fragment, which supplies the
		// recording size.
		myRender.setListener(this);
		glSurfaceView.setRenderer(myRender);
	}

	/**
	 * 连接设备
	 */
	private void connected() {// 连接设备
		// With no bound UUID, only a toast is shown and no handle is created.
		if(TextUtils.isEmpty(sp.getCamaraUUID())){
			DialogUtil.showToast(getActivity(), R.string.please_goto_device_manager_to_bind_camara);
		}else{
			
			// The returned handle is kept in userid and reused by every later SDK and NativeCaller
			// call. Each reconnect closes the earlier handle before it replaces it.
			if (userid > 0)
				DeviceSDK.closeDevice(userid);
			userid = DeviceSDK.createDevice("admin", "", "", 0,
					sp.getCamaraUUID(), 1);
					
			// A handle of zero or less is not opened, so no status arrives and the next connect
			// skips the close step.
			if (userid > 0)
				DeviceSDK.openDevice(userid);
			
		}		
	}
	@Override
	public void receiveDeviceStatus(long userId, int status) {
		// Statuses for other handles are ignored; matching ones go through handler so the view and
		// toast work runs on the handler's thread.
		if (this.userid == userId) {
			Message msg = handler.obtainMessage(0, status, 0);
			handler.sendMessage(msg);
		}
	}
	@Override
	public void cameraGetParamsResult(long userID, String params) {
	}
	
	/*
	 * 播放设备返回的音频数据
	 */
	@Override
	public void callBackAudioData(long userID, byte[] pcmData, int flag) {
		if (userID != this.userid)
		return;
		CustomBufferHead headData = new CustomBufferHead();
		final CustomBufferData bufferData = new CustomBufferData();
		headData.length = flag;
		headData.startcode = 0xFF00FF;
		bufferData.head = headData;
		bufferData.data = pcmData;
		if (audioPlayer.isAudioPlaying()) {
			AudioBuffer.addData(bufferData);
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// arg1 holds the status: 0 shows the loading view, 100 means opened, and the other
				// listed codes show the matching toast.
				if (msg.arg1 == 0) {
					progressLayout.setVisibility(View.VISIBLE);
				} else if (msg.arg1 == 100) {
					ISCAMARAOPEN = true;
					//延迟后再隐藏加载动画并打开音视频
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							progressLayout.setVisibility(View.GONE);
							new LoadTask().execute();
						}
					}, 500);
					
					
				} else if (msg.arg1 == 101) {
					DialogUtil.showToast(getActivity(), "连接错误");
				} else if (msg.arg1 == 10) {
					DialogUtil.showToast(getActivity(), "连接超时");
				} else if (msg.arg1 == 9) {
					DialogUtil.showToast(getActivity(), "不在线");
				} else if (msg.arg1 == 5) {
					DialogUtil.showToast(getActivity(), "无效ID");
				} else if (msg.arg1 == 11) {
					// Clearing the flag lets the next network or start broadcast reconnect.
					ISCAMARAOPEN = false;
				} else if (msg.arg1 == 1) {
					DialogUtil.showToast(getActivity(), "用户名密码错误");
				}
			}

		};
	};
	
	/**
	 * 开启一次性任务，完成打开音视频
	 */
	private class LoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// The renderer is attached before the stream starts, so incoming frames already have a
			// target to draw on.
			DeviceSDK.setRender(userid, myRender);// 设备中的opengl绘图设置界面
			DeviceSDK.startPlayStream(userid, 10, 1);// 开启视频和音频
			try {
				JSONObject bitRate = new JSONObject();
				//设置码率模式
				bitRate.put("param", 13);
				bitRate.put("value", 1024);
				
				// Both settings use the same command 0x2026, each as its own JSON payload, e.g.
				// {"param":13,"value":1024}.
				DeviceSDK.setDeviceParam(userid, 0x2026, bitRate.toString());
				
				JSONObject frameRate = new JSONObject();
				
				//设置帧率
				frameRate.put("param", 0x06);
				frameRate.put("value", 15);
				
				
				DeviceSDK.setDeviceParam(userid, 0x2026, frameRate.toString());
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	@Override
	public void callBack_RGB(long lpUserID, byte[] rgb, int w, int h, int scale) {
		
	}
	
	/*
	 * 隐藏加载动画
	 */
	private Handler frushHandler = new Handler() { 
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressLayout.setVisibility(View.GONE);
		}
	};
	
	@Override
	public void initComplete(int size, int w, int h) {
		this.width = w;
		this.height = h;
		frushHandler.sendEmptyMessage(0);
	}

	@Override
	public void takePicture(byte[] imageBuffer, int width, int height) {
		
	}

	@Override
	public void AudioRecordData(byte[] pcmData, int flag) {//音频录入时的回调
		// Captured talk audio goes to whatever handle userid holds at that moment.
		DeviceSDK.SendTalkData(userid, pcmData, flag);
	}


	/**
	 * 网络连接状态的广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts with a null or empty action are ignored.
			if(!TextUtils.isEmpty(action)){
				
				if(action.equals(NETWORK)){
					ConnectivityManager cm = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					// A device without Wi-Fi or without mobile radio has no info for that type.
					NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					// Null info gives a null state, which the constant-first comparisons below
					// treat as not connected.
					NetworkInfo.State wifiState = wifiInfo == null ? null : wifiInfo.getState();
					NetworkInfo.State mobileState = mobileInfo == null ? null : mobileInfo.getState();
					// Either transport is enough: for example, Wi-Fi DISCONNECTED with mobile
					// CONNECTED still calls connected() if the camera is closed.
					if (NetworkInfo.State.CONNECTED == wifiState
							|| NetworkInfo.State.CONNECTED == mobileState) {
						if(!ISCAMARAOPEN){
							connected();
						}
						LogUtil.d("TAG", "///网络连接成功///");
					}
				}else if(action.equals(MainActivity.ACTION_STOP_CONNECTED_CAMARA)){
					if(ISCAMARAOPEN){
						// The stop request only closes the camera when the phone is not on Wi-Fi;
						// on Wi-Fi it leaves the stream running.
						if(!NetWorkUtil.isWifi(getActivity())){
							DeviceSDK.stopPlayStream(userid);
							DeviceSDK.closeDevice(userid);
							ISCAMARAOPEN = false;
						}
					}
				}else if(action.equals(Sport.ACTION_START_CONNECTED_CAMARA)){
					if(!ISCAMARAOPEN){
						connected();
					}
				}
			}
			
		}
	};
	

		
	@Override
	public void onDestroy() {// fragmen销毁时调用
		super.onDestroy();
		// Audio is stopped and its buffer cleared before the player stops, then the stream and
		// device close, and the receiver is removed last so no later broadcast reconnects.
		DeviceSDK.stopPlayAudio(userid);// 断开音频
		AudioBuffer.ClearAll();// 销毁音频数据
		audioPlayer.AudioPlayStop();// 停止播放
		DeviceSDK.stopPlayStream(userid);
		DeviceSDK.closeDevice(userid);// 关闭设备
		customAudioRecorder.releaseRecord();// 对讲对象销毁
		// 注销网络监听广播
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.take_photo:
				takePhoto();
				break;
			case R.id.take_video:
				takeVideo();
				break;
			default:
				break;
		}
	}
	/*
	 * 开始/停止录像
	 */
	private void takeVideo() {
		// First tap: isRecordVideo is true and isStartRecording false, so the label and indicator
		// change and VideoRecorderTask starts; the next tap takes the else branch and stops.
		if(isRecordVideo){
			if(!isStartRecording){
				isRecordVideo = false;
				take_video_tv.setText(getResources().getString(R.string.is_record));
				view.findViewById(R.id.view).setVisibility(View.VISIBLE);
				new VideoRecorderTask().execute();
			}
		}else{
			NativeCaller.StopRecord(userid);
			take_video_tv.setText(getResources().getString(R.string.start_record));
			view.findViewById(R.id.view).setVisibility(View.GONE);
			isRecordVideo = true;
			isStartRecording = false;
		}
	}
	
	/*
	 * 截屏
	 */
	private void takePhoto() {
		new PhotoTask().execute();
	}
	
	/**
	 * 录像，异步线程
	 */
	private class VideoRecorderTask extends AsyncTask<Void,Void,File>{
		@Override
		protected File doInBackground(Void... params) {
			// The name has one-second precision, so two recordings in the same second for the same
			// handle get the same path.
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String strDate = f.format(new Date());
			// For example, with userid 7 this gives VIDEO_PATH + "<yyyyMMdd_HHmmss>_7.mp4".
			String fileName = VIDEO_PATH+strDate+"_"+userid+".mp4";
			
			NativeCaller.StartRecord(userid, fileName, width, height, 15);
			
			// The File only wraps the path; nothing here checks that StartRecord created it.
			return new File(fileName);
		}
		
		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			// The media scanner is asked to index the file right after recording starts, while it
			// is still being written.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(result);
			intent.setData(uri);
			getActivity().sendBroadcast(intent);
		}
	}
	
	/**
	 * 图片截取，异步线程
	 */
	private class PhotoTask extends AsyncTask<Void,Void,File>{
		@Override
		protected File doInBackground(Void... params) {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String strDate = f.format(new Date());
			String fileName = IMAGE_PATH + strDate + "_" + userid +".jpg";
			
			// No result of CapturePicture is checked, so the toast and scan in onPostExecute
			// follow either way.
			NativeCaller.CapturePicture(userid, fileName);//截取图像
			
			return new File(fileName);
		}
		
		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			DialogUtil.showToastShort(getActivity(), "图片已抓取");
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(result);
			intent.setData(uri);
			getActivity().sendBroadcast(intent);
		}
	}

	
	
	@Override
	public void smartAlarmCodeGetParamsResult(long userID, String params) {
		
	}

	@Override
	public void smartAlarmNotify(long userID, String message) {
		
	}

	/**
	 * Left empty, so raw video data from this callback is not used; the picture reaches the screen
	 * through myRender.
	 */
	@Override
	public void callBackVideoData(long userID, byte[] data, int type, int size) {
		
	}
}
