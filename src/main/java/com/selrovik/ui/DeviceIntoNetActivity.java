/*
 * Joins a device to a Wi-Fi network in one of two modes chosen by the "from" intent extra. In
 * camera mode, the SSID and password are played as an encoded sound and sent through ElianNative
 * smart connection. Three handlers then repeat DeviceSDK searches, refresh the result list and
 * close the screen. In device mode, the credentials are POSTed as JSON to the device's own HTTP
 * address. Search results arrive through CallBack_SearchDevice, and onDestroy clears every pending
 * handler message and stops the native search, smart connection and sound player.
 */
package com.selrovik.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mediatek.elian.ElianNative;
import com.selrovik.annotation.NetWorkPT;
import com.selrovik.base.BaseActivity;
import com.selrovik.bean.CamaraDevice;
import com.selrovik.service.BridgeService;
import com.selrovik.util.DialogUtil;
import com.selrovik.util.HttpUtil;
import com.selrovik.util.NetWorkUtil;
import com.selrovik.util.WifiAdmin;
import com.selrovik.www.R;

import hsl.p2pipcam.nativecaller.DeviceSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;
import voice.encoder.VoicePlayerListener;

@NetWorkPT(state = false)
public class DeviceIntoNetActivity extends BaseActivity {

    public static final String TAG = DeviceIntoNetActivity.class.getSimpleName();

    public static long userid;
    private String currentWifiName;

    private EditText wifi_name_et;
    private EditText wifi_pwd_et;
    private String wifi_name, wifi_pwd;
    private TextView instruc_tv;
    private ListView list_devices;
    private VoicePlayer player;
    /**
     * Maps each accepted DeviceID to its Mac; only the presence of the key is checked, so it is
     * what filters out repeat search results.
     */
    private Map<String, String> macMap = new HashMap<String, String>();
    private String device;
    /**
     * Holds the raw JSON string of each found device and backs the adapter, so new entries only
     * appear after notifyDataSetChanged runs in searchHandler message 7.
     */
    private List<String> searchDeviceList = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    /**
     * Defaults to an empty string so the equals checks are safe without the extra; if no mode
     * matches, the confirm button validates input and then does nothing.
     */
    private String from = "";
    private TextView search;
    /**
     * Stops the search button from starting a second search while one is pending; searchHandler
     * message 7 clears it.
     */
    private boolean isSearch = false;
    /**
     * Keeps handler message 1 rescheduling itself; onDestroy sets it false.
     */
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camara_net);
    }

    @Override
    public void initView() {
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
        instruc_tv = (TextView) findViewById(R.id.instruc_tv);
        wifi_name_et = (EditText) findViewById(R.id.wifi_name_et);
        wifi_pwd_et = (EditText) findViewById(R.id.wifi_pwd_et);
        list_devices = (ListView) findViewById(R.id.list_devices);
        search = (TextView) findViewById(R.id.search);
        wait_dialog = DialogUtil.createWaitDialog(mContext, R.string.join_net);
        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
        }
        // Only camera mode shows the result list and the search button; device mode keeps them
        // hidden.
        if (from.equals("camaraintonet")) {
            title_tv.setText(getResources().getString(R.string.camara_into_net));
            instruc_tv.setText(Html.fromHtml(getResources().getString(R.string.camara_net_tips)));
            list_devices.setVisibility(View.VISIBLE);
            findViewById(R.id.view).setVisibility(View.VISIBLE);
            search.setVisibility(View.VISIBLE);
            search.setOnClickListener(this);
        }
        else if (from.equals("deviceintonet")) {
            title_tv.setText(getResources().getString(R.string.device_into_net));
            instruc_tv.setText(Html.fromHtml(getResources().getString(R.string.device_net_tips)));
        }
    }

    @Override
    public void initData() {
        if (NetWorkUtil.isWifi(mContext)) {
            currentWifiName = WifiAdmin.getInstance(mContext).getCurrentWiFiName();
            wifi_name_et.setText(currentWifiName);
        }

        // Search must be initialised and this activity registered as the callback before any
        // searchDevice call, so results reach CallBack_SearchDevice.
        DeviceSDK.initSearchDevice();
        DeviceSDK.setSearchCallback(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, searchDeviceList);
        list_devices.setAdapter(adapter);
        list_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the unparsed JSON string stored by CallBack_SearchDevice, so it is
                // parsed again here.
                device = (String) parent.getItemAtPosition(position);
                CamaraDevice cd = JSON.parseObject(device, CamaraDevice.class);
                // Only a smartConnect value of 0 gives feedback; other values do nothing.
                if (cd.getSmartConnect() == 0) {
                    DialogUtil.showToastShort(mContext, "该设备入网成功！");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.sure:
                // Checks run in order (Wi-Fi connection, then name, then password), and each
                // failure shows a toast and stops there.
                if (!NetWorkUtil.isWifi(mContext)) {
                    DialogUtil.showToast(mContext, "设备入网需要连接WiFi哦！");
                }
                else {
                    wifi_name = wifi_name_et.getText().toString().trim();
                    wifi_pwd = wifi_pwd_et.getText().toString().trim();
                    if (TextUtils.isEmpty(wifi_name)) {
                        Toast.makeText(mContext, "请输入wifi名称！", Toast.LENGTH_SHORT).show();
                    }
                    else if (TextUtils.isEmpty(wifi_pwd)) {
                        Toast.makeText(mContext, "请输入wifi密码！", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        if (from.equals("camaraintonet")) {
                            wifiConfiguration();
                        }
                        else if (from.equals("deviceintonet")) {
                            deviceIntoNet();
                        }
                    }
                }
                break;
            case R.id.search:
                if (!isSearch) {
                    isSearch = true;
                    search.setText(getResources().getString(R.string.searching));
                    DeviceSDK.searchDevice();
                    // Eight seconds later, message 7 shows the results and sends message 4, which
                    // schedules message 9, so a manual search also ends with the screen finishing.
                    searchHandler.sendEmptyMessageDelayed(7, 8000);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued set-up and search steps die with the screen
        handler.removeCallbacksAndMessages(null);
        sendElianhandler.removeCallbacksAndMessages(null);
        searchHandler.removeCallbacksAndMessages(null);
        DeviceSDK.unInitSearchDevice();
        ElianNative.StopSmartConnection();
        BridgeService.stoptService(mContext);
        // The player is stopped on its own thread, and only if camera mode created it.
        if (player != null) {
            new Thread() {
                @Override
                public void run() {
                    player.stop();
                }
            }.start();
        }
        flag = false;
    }

    /**
     * 摄像机配置wifi
     * */
    protected void wifiConfiguration() {
        // Runs before playback so the encoded tones are played at a fixed share of the music
        // stream volume.
        autoSetAudioVolumn();
        player = new VoicePlayer();
        // Nineteen tones from 4000 to 7600 Hz, spaced 200 Hz apart.
        player.setFreqs(new int[]{4000, 4200, 4400, 4600, 4800, 5000, 5200, 5400, 5600, 5800, 6000, 6200, 6400, 6600,
                6800, 7000, 7200, 7400, 7600});
        player.setListener(new VoicePlayerListener() {
            @Override
            public void onPlayStart(VoicePlayer voicePlayer) {
                // Playback callbacks go through the main-thread handler: start shows the wait
                // dialog, and end starts searching after 5 s.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onPlayEnd(VoicePlayer voicePlayer) {
                handler.sendEmptyMessageDelayed(1, 5000);
            }
        });

        new Thread() {
            @Override
            public void run() {
                super.run();
                // The payload is the SSID and password encoded together; play runs on a separate
                // thread rather than the main thread.
                player.play(DataEncoder.encodeSSIDWiFi(wifi_name, wifi_pwd), 1, 200);
            }
        }.start();

        // The Elian broadcast starts 5 s after setup, alongside the sound, so both carry the same
        // credentials.
        sendElianhandler.sendEmptyMessageDelayed(3, 5000);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Starts the search loop. For example, if playback ends at time T, a search runs
                // at T+5, again every 4 s while flag holds, and message 7 arrives at T+13.
                case 1:
                    DeviceSDK.searchDevice();
                    isSearch = true;
                    if (flag) {
                        handler.sendEmptyMessageDelayed(1, 4000);
                        searchHandler.sendEmptyMessageDelayed(7, 8000);
                    }
                    break;
                case 2:
                    if (wait_dialog != null) {
                        wait_dialog.show();
                    }
                    break;
                // Runs right after each message 7: it dismisses the dialog, and 3 s later message
                // 9 finishes the activity, so in the example above the screen closes at about
                // T+16.
                case 4:
                    if (wait_dialog != null && wait_dialog.isShowing()) {
                        wait_dialog.dismiss();
                    }
                    searchHandler.sendEmptyMessageDelayed(9, 3 * 1000);
                    break;
                default:
                    break;
            }
        }
    };

    private Handler sendElianhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    // The library and protocol versions are only logged; they do not change the
                    // flow.
                    int libVersion = ElianNative.GetLibVersion();
                    int protoVersion = ElianNative.GetProtoVersion();
                    System.out.println("elian libVersion==" + libVersion + " protoVersion==" + protoVersion);

                    new SendElianTask().execute();
                    break;
            }
        }
    };

    private class SendElianTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // AsyncTask keeps the native calls off the main thread, and the connection is
            // initialised before it is started with the SSID and password.
            ElianNative.InitSmartConnection(null, 0, 1);
            ElianNative.StartSmartConnection(wifi_name, wifi_pwd, "0123456789012345");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 7:
                    // Publishes every device collected since the last refresh, re-enables the
                    // search button and passes control to handler message 4.
                    adapter.notifyDataSetChanged();
                    isSearch = false;
                    search.setText(getResources().getString(R.string.search));
                    handler.sendEmptyMessage(4);
                    break;
                case 9:
                    finish();
                    break;
            }
        }
    };

    // Search callback from DeviceSDK; keeps one entry per DeviceID
    public void CallBack_SearchDevice(String deviceInfo) {
        // If DeviceID is missing, getString gives null, and TextUtils.isEmpty rejects it the same
        // way as an empty ID.
        JSONObject obj = JSON.parseObject(deviceInfo);
        String strDeviceID = obj.getString("DeviceID");

        String strMac = obj.getString("Mac");
        // The first report of a DeviceID wins; later reports with the same ID, even with a
        // different Mac, are dropped.
        if (!macMap.containsKey(strDeviceID) && !TextUtils.isEmpty(strDeviceID)) {
            macMap.put(strDeviceID, strMac);
            searchDeviceList.add(deviceInfo);
        }

    }

    /**
     * 自动设置音量模式
     */
    @SuppressWarnings("ResourceType")
    public void autoSetAudioVolumn() {
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        final int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Sets music volume to 60% of the maximum, cast down, with no UI flags; for example, a
        // maximum of 15 gives (int) 9.0 = 9.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (max * 0.6), 0);
    }

    /**
     * 配置设备连接的wifi
     * */
    @SuppressWarnings("unchecked")
    private void deviceIntoNet() {
        RequestParams params = new RequestParams();
        // Builds the station-mode settings with empty User and Passwd and fixed type, auth,
        // encryption and channel codes; only SSID and WPAPSK come from the user.
        JSONObject content = new JSONObject();
        content.put("User", "");
        content.put("Passwd", "");
        content.put("NetworkType", 1);
        content.put("AuthMode", 7);
        content.put("EncrypType", 6);
        content.put("SSID", wifi_name);
        content.put("WPAPSK", wifi_pwd);
        content.put("Channel", 0);
        // The whole JSON object is sent as the single form field "content".
        params.put("content", content.toJSONString());
        // The target host comes from the device address stored in sp, so the phone must reach the
        // device directly.
        HttpUtil.post("http://" + sp.getDeviceAddress() + "/cgi-bin/sta.cgi?type=WifiModeToSTA", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                closeWaitDialog();
                // A reply is parsed only when it is a 200 with a non-empty body; status 10000
                // counts as success and closes the screen, and any other status shows the device's
                // msg.
                if (statusCode == 200 && !TextUtils.isEmpty(content)) {
                    JSONObject obj = JSONObject.parseObject(content);
                    if (obj != null) {
                        Integer status = obj.getInteger("status");
                        if (status == 10000) {
                            DialogUtil.showToastShort(mContext, "入网成功");
                            finish();
                        }
                        else {
                            DialogUtil.showToastShort(mContext, obj.getString("msg"));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // On failure the dialog closes with no message, and the user stays on the form to
                // retry.
                closeWaitDialog();
            }
        });
    }
}
