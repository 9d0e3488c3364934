/*
 * Shows today's saved detailed sleep record as a stepped, filled line chart with total, deep,
 * light and awake durations and their percentages. findSleepData reads the stored JSON from
 * StringHelper.getDetailSleep, and getSaveData accepts it only when it was saved on the current
 * day. setSleepData then merges adjacent same-type segments and turns each run into its own
 * coloured LineDataSet on an x axis of 5-minute steps. The refresh button asks the device to read
 * sleep detail data and re-runs findSleepData 2 seconds later, reading whatever is stored by then.
 * initView sets up the chart before the first load.
 */
package com.lannozo.bee.speed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.bean.SaveDataBean;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.bee.speed.util.DateUtils;
import com.lannozo.bee.speed.view.SleepValueFormatter;
import com.lannozo.yak.sdk.BzlManager;
import com.lannozo.yak.sdk.bean.DetailSleepBean;
import com.lannozo.yak.sdk.bean.SleepBean;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SleepDetailActivity extends BaseActivity implements View.OnClickListener {

    private LineChart mChartSleep;
    private TextView mTvTotalSleepTime, mTvDeepSum, mTvDeepPercent, mTvLightSum, mTvLightPercent, mTvAwakeSum, mTvAwakePercent;
    private static final int[] colorRes = {R.color.color_D33F0F, R.color.color_EDCC48, R.color.color_53F9D4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_detail_activtity);

        initView();
    }

    private void initView() {
        mChartSleep = findViewById(R.id.sleep_detail_chart);
        mTvTotalSleepTime = findViewById(R.id.tv_total_sleep);
        mTvDeepSum = findViewById(R.id.tv_deep_sleep_sum);
        mTvDeepPercent = findViewById(R.id.tv_deep_percent);
        mTvLightSum = findViewById(R.id.tv_light_sleep_sum);
        mTvLightPercent = findViewById(R.id.tv_light_percent);
        mTvAwakeSum = findViewById(R.id.tv_awake_sum);
        mTvAwakePercent = findViewById(R.id.tv_awake_percent);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_refresh).setOnClickListener(this);

        initSleepChart();

        findSleepData();

    }

    private void initSleepChart() {
        // initChart disables every axis and caps the visible value count at 60. This method runs
        // after it, turns the X axis back on and raises the cap to 121, so the order of these
        // calls matters.
        initChart(mChartSleep);
        mChartSleep.getXAxis().setEnabled(true);
        mChartSleep.setMaxVisibleValueCount(121); //设置最大显示数
        XAxis x = mChartSleep.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setDrawGridLines(false);
        // X values count 5-minute steps from 22:00, so the range 0–144 spans 720 minutes, which is
        // 12 hours ending at 10:00, shown with exactly 7 labels.
        x.setGranularity(100f);
        x.setLabelCount(7, true);
        x.setTextColor(0xffffffff);
        x.setAxisMaximum(144);
        x.setAxisMinimum(0);
        x.setValueFormatter(new SleepValueFormatter());
        YAxis yAxis = mChartSleep.getAxisLeft();
        // The top of the Y axis matches the highest band level of 10, so the levels 3, 7 and 10
        // stack as visibly different heights.
        yAxis.setAxisMaximum(10f);
    }

    private void initChart(BarLineChartBase barLineChartBase){
        // This is shared setup: no touch or zoom, no legend or description, and a no-data text
        // that shows whenever the chart holds no data.
        barLineChartBase.setNoDataText(getString(R.string.chart_no_data));
        barLineChartBase.setNoDataTextColor(getResources().getColor(R.color.color_D33F0F));
        barLineChartBase.setTouchEnabled(false);
        barLineChartBase.getDescription().setEnabled(false);
        barLineChartBase.setMaxVisibleValueCount(60);
        barLineChartBase.setPinchZoom(false);
        barLineChartBase.setDoubleTapToZoomEnabled(false);
        barLineChartBase.setDrawGridBackground(false);
        YAxis yAxisLeft = barLineChartBase.getAxisLeft();
        yAxisLeft.setEnabled(false);
        YAxis yAxisRight = barLineChartBase.getAxisRight();
        yAxisRight.setEnabled(false);
        XAxis xAxis = barLineChartBase.getXAxis();
        xAxis.setEnabled(false);
        barLineChartBase.getLegend().setEnabled(false);
    }

    /**
     * 获取睡眠数据
     */
    private void findSleepData() {
        //准备填写数据
        DetailSleepBean detailSleepBean = null;

        // A missing, empty or not-today record gives null here, which leaves the chart empty and
        // every text field at "--".
        SaveDataBean saveDataBean = getSaveData(StringHelper.getDetailSleep());
        if (saveDataBean == null) {
            showNoDataText(mChartSleep);
        } else {
            detailSleepBean = new Gson().fromJson(saveDataBean.getData(), DetailSleepBean.class);
            setSleepData(detailSleepBean);
        }

        String totalTime = "--";
        String deepTime = "--";
        String lightTime = "--";
        String awakeTime = "--";

        String deepPercent = "--";
        String lightPercent = "--";
        String awakePercent = "--";

        if (detailSleepBean != null) {
            totalTime = DateUtils.hourAndMinute(detailSleepBean.getTotalTime());
            deepTime = DateUtils.hourAndMinute(detailSleepBean.getRestfulTime());
            lightTime = DateUtils.hourAndMinute(detailSleepBean.getLightTime());
            awakeTime = DateUtils.hourAndMinute(detailSleepBean.getSoberTime());
            // The guard avoids division by zero, and each percentage is truncated by the int cast.
            // For example, 90 restful minutes of 480 gives 18.75, shown as "18", so the three
            // values can add up to less than 100.
            if (detailSleepBean.getTotalTime() != 0) {
                deepPercent = String.valueOf((int) ((float) detailSleepBean.getRestfulTime() / detailSleepBean.getTotalTime() * 100f));
                lightPercent = String.valueOf((int) ((float) detailSleepBean.getLightTime() / detailSleepBean.getTotalTime() * 100f));
                awakePercent = String.valueOf((int) ((float) detailSleepBean.getSoberTime() / detailSleepBean.getTotalTime() * 100f));
            }
        }

        //数据填写
        mTvTotalSleepTime.setText(totalTime);
        mTvDeepSum.setText(deepTime);
        mTvDeepPercent.setText(getString(R.string.percent, deepPercent));
        mTvLightSum.setText(lightTime);
        mTvLightPercent.setText(getString(R.string.percent, lightPercent));
        mTvAwakeSum.setText(awakeTime);
        mTvAwakePercent.setText(getString(R.string.percent, awakePercent));

    }

    private void setSleepData(DetailSleepBean detailSleepBean) {

        // merge consecutive segments of the same sleep type
        List<SleepBean> beans = new ArrayList<>();
        // Each segment either extends the last kept bean in place, updating its end time and total
        // time, or starts a new run. The kept beans are the same objects as in detailSleepBean's
        // list, so those entries change too. Example: light 30, light 20, deep 40 becomes light
        // 50, deep 40.
        for (int i = 0; i < detailSleepBean.getSleepBeanList().size(); i++) {
            if (beans.size() == 0) {
                beans.add(detailSleepBean.getSleepBeanList().get(i));
            } else {
                if (beans.get(beans.size() - 1).getType() == detailSleepBean.getSleepBeanList().get(i).getType()) {
                    beans.get(beans.size() - 1).setEndTime(detailSleepBean.getSleepBeanList().get(i).getEndTime());
                    beans.get(beans.size() - 1).setTotalTime(beans.get(beans.size() - 1).getTotalTime() + detailSleepBean.getSleepBeanList().get(i).getTotalTime());
                } else {
                    beans.add(detailSleepBean.getSleepBeanList().get(i));
                }
            }
        }

        List<ArrayList<Entry>> arrayLists = new ArrayList<>();
        int start = 0;

        for (int i = 0; i < beans.size(); i++) {
            // One point per 5 minutes plus one, using integer division; 30 minutes gives 7 points
            // at x to x+6.
            int totalCount = beans.get(i).getTotalTime() / 5 + 1;
            // x position in 5-minute steps counted from 22:00
            if (start == 0) {
                // Only while start is still 0 does the position come from the segment's own start
                // time; start times below 22*60 are moved a day forward. For example, 1410 gives
                // (1410-1320)/5 = 18, and 60 gives (60+1440-1320)/5 = 36.
                if (beans.get(i).getStartTime() < (22 * 60)) {
                    start = (beans.get(i).getStartTime() + (60 * 24) - (60 * 22)) / 5;
                } else {
                    start = (beans.get(i).getStartTime() - (60 * 22)) / 5;
                }

            }
            ArrayList<Entry> values = new ArrayList<>();
            for (int j = start; j < start + totalCount; j++) {
                float val = 10f;
                // Type 1 is drawn at height 7, type 0 at height 3 and any other type at 10;
                // initSleepSet maps these heights back to colours.
                if (beans.get(i).getType() == 1) {
                    val = 7f;
                } else if (beans.get(i).getType() == 0) {
                    val = 3f;
                }
                values.add(new Entry(j, val));
            }

            arrayLists.add(values);
            // The next run starts on this run's last x, so neighbouring fills touch. Example: a
            // run at 18 with 7 points ends at 24, and the next run begins at 24.
            start = start + totalCount - 1;
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        for (int i = 0; i < arrayLists.size(); i++) {
            // Each run gets its own data set so it can have its own fill colour; the label is just
            // its index.
            dataSets.add(initSleepSet(arrayLists.get(i), "" + i));
        }

        // create a data object with the data sets
        LineData data = new LineData(dataSets);
        data.setDrawValues(false);
        // set data
        mChartSleep.setData(data);
        mChartSleep.invalidate();
    }

    private LineDataSet initSleepSet(ArrayList<Entry> lineSteps, String key) {
        int colorValue = R.color.color_D33F0F;
        // lineSteps is never empty because totalCount is at least 1. The colour follows the first
        // point's height: 7 gives EDCC48, 3 gives 53F9D4 and anything else gives D33F0F.
        if (lineSteps.get(0).getY() == 7f) {
            colorValue = R.color.color_EDCC48;
        } else if (lineSteps.get(0).getY() == 3f) {
            colorValue = R.color.color_53F9D4;
        }
        LineDataSet set = new LineDataSet(lineSteps, key);
        set.setDrawFilled(true);
        set.setDrawIcons(false);
        set.setDrawCircles(false);
        set.setFillColor(getResources().getColor(colorValue));
        // The fill is fully opaque and the line itself is transparent, so only the coloured bands
        // are drawn.
        set.setFillAlpha(255);
        set.setColor(getResources().getColor(R.color.transparent));
        return set;
    }

    private SaveDataBean getSaveData(String saveDataStr) {

        if (!StringHelper.isEmpty(saveDataStr)) {
            SaveDataBean saveDataBean = new Gson().fromJson(saveDataStr, SaveDataBean.class);
            if (saveDataBean != null) {
                if (!StringHelper.isEmpty(saveDataBean.getData())) {
                    // Data saved on an earlier day is treated as absent.
                    if (DateUtils.isSameDay(System.currentTimeMillis(), saveDataBean.getSaveTime())) {
                        return saveDataBean;
                    }
                }
            }
        }
        return null;
    }

    private static void showNoDataText(Chart chart) {
        // Clearing removes the data so that the chart draws the no-data text set in initChart.
        chart.clear();
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_refresh) {
            // A refresh requires a live connection; without one, only a toast is shown.
            if (!BzlManager.getInstance().getYakService().getBleConnectState()) {
                Toast.makeText(this, getString(R.string.device_not_connected), Toast.LENGTH_SHORT).show();
                return;
            }
            showLoadingDialog();
            BzlManager.getInstance().getYakService().readYakSleepDetailData();
            // The reload waits a fixed 2000 ms and is not tied to the read finishing, so if
            // nothing new has been stored yet, findSleepData shows the earlier data or the empty
            // state.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeLoadingDialog();
                    findSleepData();
                }
            }, 2000);

        }
    }
}
