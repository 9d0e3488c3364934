/*
 * Asks for location permission, makes sure Bluetooth and GPS are on, then runs one BLE scan and
 * lets the user connect to a found device. Control runs onCreate → checkPermission → checkStatus →
 * scanDevice, and onActivityResult re-enters checkStatus or checkPermission when a settings screen
 * returns. Each scan result is checked against checkList by address and then added to mData. The
 * adapter shares mData but is only refreshed when the scan stops. The activity is also the SDK
 * connection listener, and isConnecting tells a connect started from this screen apart from other
 * connection events.
 */
package com.lannozo.bee.speed.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.adapter.SearchDeviceAdapter;
import com.lannozo.bee.speed.bean.SearchDeviceBean;
import com.lannozo.bee.speed.manager.DeviceManager;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.bee.speed.util.BeeUtils;
import com.lannozo.bee.speed.util.DisplayUtil;
import com.lannozo.bee.speed.util.MyLog;
import com.lannozo.bee.speed.view.HorizontalDividerItemDecoration;
import com.lannozo.yak.sdk.BzlManager;
import com.lannozo.yak.sdk.bean.SearchResultBean;
import com.lannozo.yak.sdk.listener.ConnectorListener;
import com.lannozo.yak.sdk.listener.SearchListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索设备扫描页面
 */
public class SearchDeviceActivity extends BaseActivity implements ConnectorListener {

    /**
     * 展示列表的FrameLayout
     */
    private FrameLayout mFlDeviceList;

    /**
     * 展示列表
     */
    private RecyclerView mRecyclerView;

    /**
     * Built over the same mData list instance, so changing mData and then calling
     * notifyDataSetChanged is enough to update the rows.
     */
    private SearchDeviceAdapter mAdapter;

    /**
     * 数据源
     */
    private List<SearchDeviceBean> mData = new ArrayList<>();
    /**
     * 校验集合（过滤重复数据）
     */
    private List<String> checkList = new ArrayList<>();

    /**
     * 扫描中的样式
     */
    private View mSearchView;

    /**
     * 没有权限的提示
     */
    private View mNoPermissionTip;

    /**
     * Set when scanDevice starts a scan and cleared in onSearchStopped, so a second call to
     * scanDevice while a scan is running returns at once.
     */
    private boolean isSearching = false;

    /**
     * True only after an item tap has called connectDevice; onConnect and onConnectFailed read it
     * to decide whether the event answers this screen's own request.
     */
    private boolean isConnecting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device);
        initView();
        checkPermission();
        // Registered for the whole life of the activity and removed in onDestroy, so connect and
        // disconnect events from any source update the rows.
        BzlManager.getInstance().getYakService().addConnectListener(this);
    }

    /**
     * 界面初始化
     */
    private void initView() {
        mFlDeviceList = findViewById(R.id.fl_device_list);
        mRecyclerView = findViewById(R.id.rv_device);
        mSearchView = findViewById(R.id.ll_search);
        mNoPermissionTip = findViewById(R.id.tv_no_permission_tip);
        initRecyclerView();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The tip is shown only after a denial; tapping it skips a new runtime request and goes
        // straight to the settings dialog for fine location.
        mNoPermissionTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> deniedPermissions = new ArrayList<>();
                deniedPermissions.add(Permission.ACCESS_FINE_LOCATION);
                showSettingDialog(deniedPermissions);
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps the mData reference, so rows added in onDeviceFounded show up on the
        // next notifyDataSetChanged.
        mAdapter = new SearchDeviceAdapter(mData);
        // 给列表设置动画效果
        mAdapter.openLoadAnimation();
        mAdapter.bindToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        // Item 分割线
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                // 装饰器颜色
                .color(getResources().getColor(R.color.color_custom_gray_line))
                // 将尺寸指定好
                .size(DisplayUtil.dp2px(1))
                .build());
        // Item 的点击事件
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                SearchDeviceBean bean = mData.get(position);
                // Tapping a row already marked connected does nothing.
                if (!bean.isConnStatus()) {
                    // If some device is already connected, the user must confirm unbinding it
                    // first; otherwise the connect starts at once in the else branch.
                    if (BzlManager.getInstance().getYakService().getBleConnectState()) {
                        new AlertDialog.Builder(SearchDeviceActivity.this)
                                .setTitle(getString(R.string.prompt))
                                .setMessage(getString(R.string.confirm_unbind_strap))
                                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // disconnect() also clears the saved MAC and the
                                        // DeviceManager fields before the new device is connected.
                                        disconnect();
                                        SearchDeviceActivity.this.showLoadingDialog(getString(R.string.device_connecting));
                                        // The connect is posted 1000 ms after the disconnect
                                        // request, and position is looked up in mData again when
                                        // it runs.
                                        mRecyclerView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                BzlManager.getInstance().getYakService().connectDevice(mData.get(position).getMac());
                                                // Marks the coming onConnect or onConnectFailed as
                                                // belonging to this screen.
                                                isConnecting = true;
                                            }
                                        }, 1000);
                                    }
                                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                    } else {
                        showLoadingDialog(getString(R.string.device_connecting));
                        BzlManager.getInstance().getYakService().connectDevice(mData.get(position).getMac());
                        isConnecting = true;
                    }
                }
            }
        });
    }

    /**
     * When nothing is connected, this only shows a toast and leaves the stored device data as it
     * is; otherwise it disconnects and resets the saved MAC to an empty string and the static
     * device fields.
     */
    private void disconnect() {
        if (!BzlManager.getInstance().getYakService().getBleConnectState()) {
            Toast.makeText(SearchDeviceActivity.this, getString(R.string.device_not_connected), Toast.LENGTH_SHORT).show();
            return;
        }
        BzlManager.getInstance().getYakService().disConnectDevice();
        DeviceManager.saveDeviceMac("");
        DeviceManager.deviceMac = null;
        DeviceManager.deviceName = null;
        DeviceManager.deviceConnStatus = false;
    }

    /**
     * 校验定位权限
     */
    private void checkPermission() {
        // All three must already be held to skip the request, but only fine location is asked for
        // at runtime.
        String[] permissions = {Permission.ACCESS_FINE_LOCATION, "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN"};
        if (AndPermission.hasPermissions(this, permissions)) {
            mNoPermissionTip.setVisibility(View.GONE);
            checkStatus();
        } else {
            AndPermission.with(this).runtime()
                    .permission(Permission.ACCESS_FINE_LOCATION)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            checkStatus();
                        }
                    }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    Toast.makeText(SearchDeviceActivity.this, getString(R.string.string_no_permission), Toast.LENGTH_SHORT).show();
                    // A permanent denial ("don't ask again") sends the user to the settings
                    // dialog; a plain denial only shows the tap-to-retry tip.
                    if (AndPermission.hasAlwaysDeniedPermission(SearchDeviceActivity.this, data)) {
                        SearchDeviceActivity.this.showSettingDialog(data);
                    } else {
                        mNoPermissionTip.setVisibility(View.VISIBLE);
                    }
                }
            }).start();
        }
    }

    /**
     * 校验蓝牙和GPS是否已开启
     */
    private void checkStatus() {
        // 检查蓝牙是否开启
        BluetoothAdapter bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        // A null adapter (no Bluetooth hardware) passes this check and moves on to the GPS check.
        // Request code 100 brings the result back through onActivityResult into checkStatus.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            BeeUtils.openBluetooth(this, 100);
            return;
        }
        // If GPS is off, a dialog is shown whose confirm button opens location settings with
        // request code 200; the scan starts only once both checks pass.
        boolean gpsStatus = BeeUtils.getGpsStatus();
        // 检查GPS是否开启
        if (!gpsStatus) {
            openLocationSwitch();
        } else {
            scanDevice();
        }
    }

    /**
     * 切换扫描和显示设备列表
     *
     * @param scan 是否是正在扫描
     */
    private void changeMode(boolean scan) {
        // true shows the scanning view and hides the list; false shows the list and refreshes it
        // with everything collected so far.
        if (scan) {
            mFlDeviceList.setVisibility(View.GONE);
            mSearchView.setVisibility(View.VISIBLE);
        } else {
            mFlDeviceList.setVisibility(View.VISIBLE);
            mSearchView.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The codes match those passed to openBluetooth (100), openGps (200) and the permission
        // settings screen (1001). The result code is ignored, so the checks simply run again and
        // prompt once more if the user still declined.
        if (requestCode == 100) {
            checkStatus();
        } else if (requestCode == 200) {
            checkStatus();
        } else if (requestCode == 1001) {
            checkPermission();
        }
    }

    /**
     * 扫描设备
     */
    private void scanDevice() {
        if (isSearching) {
            return;
        }
        isSearching = true;
        // Read once when the scan starts; a device whose address equals this MAC is marked
        // connected. If it is null, equals(null) is false and no row is marked.
        String connMac = BzlManager.getInstance().getYakService().getConnectedBleMac();
        BzlManager.getInstance().getYakService().startScanBleDevice(new SearchListener() {
            @Override
            public void onDeviceFounded(SearchResultBean resultBean) {
                // Results with an empty address or name are dropped, and so are repeats: a device
                // that advertises five times during the scan still gets one row.
                if (!StringHelper.isEmpty(resultBean.getAddress()) && !StringHelper.isEmpty(resultBean.getName())
                        && !checkList.contains(resultBean.getAddress())) {
                    checkList.add(resultBean.getAddress());
                    SearchDeviceBean bean = new SearchDeviceBean();
                    bean.setName(resultBean.getName());
                    bean.setMac(resultBean.getAddress());
                    bean.setRssi(resultBean.rssi);
                    bean.setScanRecord(resultBean.scanRecord);
                    bean.setConnStatus(resultBean.getAddress().equals(connMac));
                    if (bean.isConnStatus()) {
                        // The connected device goes to the top of the list and all others are
                        // appended in the order they are found.
                        mData.add(0, bean);
                    } else {
                        mData.add(bean);
                    }
                }
            }

            @Override
            public void onSearchStopped() {
                isSearching = false;
                changeMode(false);
            }
        }, 6000, 1);
    }

    /**
     * 打开gps开关
     */
    private void openLocationSwitch() {
        // A null cancel listener makes showMsg use a plain dismiss for the cancel button.
        showMsg(getString(R.string.string_open_gps), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                BeeUtils.openGps(SearchDeviceActivity.this, 200);
            }
        }, null);
    }

    /**
     * 跳转到权限设置界面对话框
     */
    public void showSettingDialog(List<String> permissions) {
        // The names are joined through List.toString, so the message ends with them in square
        // brackets, separated by commas.
        List<String> permissionNames = Permission.transformText(this, permissions);
        String message = getResources().getString(R.string.string_get_permission) + "\n" + permissionNames;
        showMsg(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the app's permission settings with request code 1001; on return,
                // onActivityResult calls checkPermission again.
                AndPermission.with(SearchDeviceActivity.this)
                        .runtime()
                        .setting()
                        .start(1001);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling leaves the scanning view and the tip visible and starts no scan.
                dialog.dismiss();
                changeMode(true);
                mNoPermissionTip.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 对话框
     */
    private void showMsg(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // Cannot be cancelled, so the dialog closes only through one of its two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false)
                .setTitle(getString(R.string.prompt))
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.confirm), okListener);
        if (cancelListener != null) {
            builder.setNegativeButton(getResources().getString(R.string.cancel), cancelListener);
        } else {
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        }
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running scan and unregisters the listener added in onCreate, so no callbacks
        // reach the destroyed activity.
        BzlManager.getInstance().getYakService().stopScan();
        BzlManager.getInstance().getYakService().removeConnectListener(this);
    }

    @Override
    public void onConnect() {
        // The connected MAC is saved on every connect event, even one this screen did not start.
        DeviceManager.saveDeviceMac(BzlManager.getInstance().getYakService().getConnectedBleMac());
        closeLoadingDialog();
        // A connect started here opens the success screen and closes this one. Any other connect
        // only updates which row is marked connected.
        if (isConnecting) {
            startActivity(new Intent(this, ConnSuccessActivity.class));
            finish();
        } else {
            String mac = BzlManager.getInstance().getYakService().getConnectedBleMac();
            for (SearchDeviceBean bean : mData) {
                bean.setConnStatus(bean.getMac().equals(mac));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDisconnect() {
        // A disconnect clears the connected mark on every row.
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setConnStatus(false);
        }
        // Null-checked because a callback may arrive when the adapter has not been created yet.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConnectFailed(int errorCode) {
        // Failures of connects this screen did not start are ignored. Resetting the flag keeps a
        // later failure from being reported again.
        if (isConnecting) {
            isConnecting = false;
            closeLoadingDialog();
            MyLog.e("zdw_search_connFailed", "code=====" + errorCode);
            // 错误码 1 表示配对失败
            int id = errorCode == 1 ? R.string.device_pair_failed : R.string.device_conn_failed;
            Toast.makeText(this, getString(id), Toast.LENGTH_SHORT).show();
        }
    }
}
