/*
 * Binds each found device to a list row showing its name and MAC. The connection flag decides both
 * whether the status text shows and which status icon is used.
 */
package com.lannozo.bee.speed.adapter;

import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.bean.SearchDeviceBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 搜索到的设备列表，显示名称、MAC和连接状态
 */
public class SearchDeviceAdapter extends BaseQuickAdapter<SearchDeviceBean, BaseViewHolder> {
    public SearchDeviceAdapter(List<SearchDeviceBean> data) {
        super(R.layout.adapter_search_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchDeviceBean item) {
        // When the device is not connected, the status text is hidden, and the icon switches to
        // the disconnected image.
        helper.setText(R.id.tv_device_name, item.getName())
                .setText(R.id.tv_device_mac, item.getMac())
                .setVisible(R.id.tv_status, item.isConnStatus())
                .setImageResource(R.id.iv_status, item.isConnStatus() ? R.mipmap.icon_device_connected : R.mipmap.icon_device_disconnected);
    }
}
