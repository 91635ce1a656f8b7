/*
 * Shows the name of the phone's current Wi-Fi network, read through WifiAdmin, under a title bar.
 * initView binds the views and click handlers, and initData fills in the name. The back icon and
 * the settings button close the screen. The right-hand image opens MainActivity and closes this
 * screen.
 */
package com.selrovik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.base.BaseActivity;
import com.selrovik.util.WifiAdmin;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;

public class FailedConnectedWifiActivity extends BaseActivity {

    private TextView wifi_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.failed_connected_wifi_device);
    }

    @Override
    protected void initView() {

        this.findViewById(R.id.back_iv).setOnClickListener(this);
        ImageView iv = (ImageView) this.findViewById(R.id.right_iv);
        iv.setImageResource(R.drawable.tiao_guo);
        iv.setOnClickListener(this);
        TextView title_tv = (TextView) this.findViewById(R.id.title_tv);
        title_tv.setText("选择设备wifi");

        wifi_name = (TextView) this.findViewById(R.id.current_wifi_name_tv);

        findViewById(R.id.go_to_setting_btn).setOnClickListener(this);
        findViewById(R.id.connect_wifi_ll).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // wifi_name is assigned in initView, so this call needs initView to have run first.
        wifi_name.setText(WifiAdmin.getInstance(mContext).getCurrentWiFiName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                this.finish();
                break;
            case R.id.go_to_setting_btn:
                this.finish();
                break;
            case R.id.right_iv:
                // Finishing after the start removes this screen from the back stack, so going back
                // from MainActivity does not return here.
                this.startActivity(new Intent(this,MainActivity.class));
                this.finish();
                break;
        }
    }

}
