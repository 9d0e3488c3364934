/*
 * Inflates the profile tab and wires five rows, each opening its own screen: profile details,
 * account, device, device settings and app settings. It inherits LazyFragment's visibility
 * callback without overriding it, so showing or hiding the tab changes nothing here.
 */
package com.lannozo.bee.speed.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.activity.AccountInfoActivity;
import com.lannozo.bee.speed.activity.DeviceActivity;
import com.lannozo.bee.speed.activity.DeviceSettingActivity;
import com.lannozo.bee.speed.activity.MyInfoActivity;
import com.lannozo.bee.speed.activity.SettingActivity;

/**
 * Third tab: entries to the profile, account, device and settings screens.
 */
public class MineFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Kept so that initView can look up the rows after inflation.
     */
    private View mRoot;

    /**
     * The framework recreates the fragment through this no-argument constructor, so no state can
     * be passed in here.
     */
    public MineFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRoot = inflater.inflate(R.layout.fragment_mine, container, false);
        // Has to follow the inflate, since initView reads mRoot.
        initView();
        return mRoot;
    }

    private void initView() {
        mRoot.findViewById(R.id.tv_mine_info).setOnClickListener(this);
        mRoot.findViewById(R.id.tv_mine_account).setOnClickListener(this);
        mRoot.findViewById(R.id.tv_mine_device).setOnClickListener(this);
        mRoot.findViewById(R.id.tv_mine_device_setting).setOnClickListener(this);
        mRoot.findViewById(R.id.tv_mine_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All five rows share this listener and are told apart by view id. The host from
        // getActivity() is the context for each launch.
        switch (v.getId()) {
            case R.id.tv_mine_info:
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
                break;
            case R.id.tv_mine_account:
                startActivity(new Intent(getActivity(), AccountInfoActivity.class));
                break;
            case R.id.tv_mine_device:
                startActivity(new Intent(getActivity(), DeviceActivity.class));
                break;
            case R.id.tv_mine_device_setting:
                startActivity(new Intent(getActivity(), DeviceSettingActivity.class));
                break;
            case R.id.tv_mine_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            // Any other view is ignored.
            default:
                break;
        }
    }
}
