/*
 * Hosts three tab pages in a pager that the user cannot swipe, switched by a bottom tab bar, and
 * on each start tries to restore the wristband Bluetooth link. onCreate builds the pager once.
 * onStart checks for the fine-location permission and, when it is granted, asks the SDK service to
 * auto-reconnect to the saved device address, but only if the service exists and is not already
 * connected. Back must be pressed twice within two seconds to finish, and destroying the activity
 * stops the wristband service.
 */
package com.lannozo.bee.speed.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.adapter.FragmentAdapter;
import com.lannozo.bee.speed.fragment.DateFragment;
import com.lannozo.bee.speed.fragment.HomeFragment;
import com.lannozo.bee.speed.fragment.MineFragment;
import com.lannozo.bee.speed.manager.DeviceManager;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.bee.speed.view.NoScrollViewPager;
import com.lannozo.yak.sdk.BzlManager;
import com.lannozo.yak.sdk.BzlWristbandService;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    NoScrollViewPager noScrollViewPager;
    BottomBar bottomBar;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means there has
     * been none, so the first press always shows the toast.
     */
    private long lastClickBackTime = 0;

    private List<Fragment> fragmentList;
    FragmentStatePagerAdapter fragmentPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();

    }

    private void initViews() {
        noScrollViewPager = findViewById(R.id.no_scroll_viewPager);
        bottomBar = findViewById(R.id.bottom_bar);

        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }
        // The order of these adds fixes the page indices 0, 1 and 2 that the tab listener below
        // switches to.
        fragmentList.add(new HomeFragment());
        fragmentList.add(new DateFragment());
        fragmentList.add(new MineFragment());

        fragmentPagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        if (noScrollViewPager != null) {
            noScrollViewPager.setAdapter(fragmentPagerAdapter);
            // A limit of 4 is more than the three pages, so every page stays alive and keeps its
            // state when the user switches tabs.
            noScrollViewPager.setOffscreenPageLimit(4);
        }

        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {
                switch (tabId) {
                    case R.id.x_watch_tab_home:
                        // Passing false switches pages instantly, with no scroll animation.
                        noScrollViewPager.setCurrentItem(0, false);
                        break;
                    case R.id.x_watch_table_sport:
                        noScrollViewPager.setCurrentItem(1, false);
                        break;
                    case R.id.x_watch_tab_my:
                        noScrollViewPager.setCurrentItem(2, false);
                        break;
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so coming back to the app also retries the reconnection, not
        // only the first launch.
        isAutoConnYak();
    }

    /**
     * 检查是否是自动重连
     */
    private void isAutoConnYak() {
        boolean hasLocationPermission = AndPermission.hasPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        // Without the permission the method only logs; it does not request the permission here.
        if (!hasLocationPermission) {
            Log.e("zdw", "YakHomeActivity--reconnectDevice--requestPermissions");
        } else {
            Log.e("zdw", "YakHomeActivity--reconnectDevice");
            doAutoConn();
        }
    }

    /**
     * 进行自动重连
     */
    private void doAutoConn() {
        if (BzlManager.getInstance().getYakService() != null) {
            // Reconnects only when the link is down and a MAC address was saved; with an empty
            // saved MAC the call is skipped.
            if (!BzlManager.getInstance().getYakService().getBleConnectState() && !StringHelper.isEmpty(DeviceManager.getSavedDeviceMac())) {
                BzlManager.getInstance().getYakService().startAutoReconnect(DeviceManager.getSavedDeviceMac());
            }
        }
    }

    @Override
    public void onBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a first press at t=10000 shows the toast and stores 10000. A press at 11500
        // gives 1500, which is not above 2000, so the activity finishes. A press at 12500 instead
        // shows the toast again and stores the new time.
        if (currentTimeMillis - lastClickBackTime > 2000) {
            Toast.makeText(this, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
            lastClickBackTime = currentTimeMillis;
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(new Intent(this, BzlWristbandService.class));
    }

}
