/*
 * Shows today's step detail as a bar chart, with step, distance and calorie summaries. All of it
 * comes from JSON strings kept by StringHelper. Each string is parsed into a SaveDataBean and used
 * only when its save time falls on the current day; otherwise the chart is cleared and the texts
 * show "--". onCreate binds the views, styles the chart once and runs findStepData. The refresh
 * button runs findStepData again after asking the connected device, through BzlManager, to re-read
 * detail steps and totals. The highest bar sits in its own orange data set, so only that bar shows
 * a value label.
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
import com.lannozo.bee.speed.util.DisplayUtil;
import com.lannozo.bee.speed.view.HalfHourValueFormatter;
import com.lannozo.bee.speed.view.NoZeroValueFormatter;
import com.lannozo.yak.sdk.BzlManager;
import com.lannozo.yak.sdk.bean.DetailStepBean;
import com.lannozo.yak.sdk.bean.StepBean;
import com.lannozo.yak.sdk.bean.TotalSportDataBean;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 每日运动数据详情
 */
public class StepDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Once data is set, it holds two sets: index 0 for ordinary bars and index 1 for the single
     * peak bar. setData relies on that order when it updates the chart.
     */
    private BarChart mChart;
    private TextView mTvStepSum;
    //今日步数提示
    private TextView mTvTodayTip;
    //运动总结
    private TextView mTvSummaryTip1, mTvSummaryTip2, mTvSummaryTip3, mTvSummaryTip4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_detail);
        initView();
    }

    private void initView() {
        mChart = findViewById(R.id.step_chart);
        mTvStepSum = findViewById(R.id.tv_total_step);
        mTvTodayTip = findViewById(R.id.tv_today_step_tip);
        mTvSummaryTip1 = findViewById(R.id.tv_summary_tip1);
        mTvSummaryTip2 = findViewById(R.id.tv_summary_tip2);
        mTvSummaryTip3 = findViewById(R.id.tv_summary_tip3);
        mTvSummaryTip4 = findViewById(R.id.tv_summary_tip4);
        initChart();
        //查询历史步数
        findStepData();

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_refresh).setOnClickListener(this);
    }

    private void initChart() {
        mChart.setNoDataText(getString(R.string.chart_no_data));
        mChart.setNoDataTextColor(getResources().getColor(R.color.color_D33F0F));
        mChart.setTouchEnabled(false);
        mChart.getDescription().setEnabled(false);
        // Values are drawn only while the entry count stays under this limit, so the peak bar's
        // label stays visible.
        mChart.setMaxVisibleValueCount(1000);

        mChart.setPinchZoom(false);
        mChart.setDoubleTapToZoomEnabled(false);

        mChart.setDrawGridBackground(false);
        mChart.getAxisRight().setEnabled(false);
        mChart.getLegend().setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextColor(getResources().getColor(R.color.white));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new HalfHourValueFormatter());
        // With seven forced labels and the x axis pinned from 0 to 48, a label falls every 8
        // units: 0, 8, 16 and so on up to 48.
        xAxis.setLabelCount(7, true);
        xAxis.setAxisMaximum(48f);
        xAxis.setAxisMinimum(0f);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(getResources().getColor(R.color.white));
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setLabelCount(5);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setValueFormatter(new NoZeroValueFormatter());
    }

    /**
     * Reads both cached records, draws the chart or the empty state, and fills every summary text.
     * It can run repeatedly, as refresh does, because each path either clears or replaces the
     * chart contents.
     */
    private void findStepData() {
        String detailStepStr = StringHelper.getDetailStep();
        SaveDataBean stepSaveData = getSaveData(detailStepStr);
        if (stepSaveData == null) {
            showNoDataText(mChart);
        } else {
            DetailStepBean detailStepBean = new Gson().fromJson(stepSaveData.getData(), DetailStepBean.class);
            // A missing or empty step list counts as no data.
            if (detailStepBean == null || detailStepBean.getStepList() == null || detailStepBean.getStepList().size() == 0) {
                showNoDataText(mChart);
            } else {
                // A day where every entry has zero steps also shows the no-data text instead of a
                // flat chart.
                boolean isZero = true;
                for (StepBean stepBean : detailStepBean.getStepList()) {
                    if (stepBean.getSteps() != 0) {
                        isZero = false;
                    }
                }
                if (isZero) {
                    showNoDataText(mChart);
                } else {
                    setData(mChart, detailStepBean);
                }
            }
        }
        //步数,距离，热量
        TotalSportDataBean totalSportDataBean = null;
        // The totals get the same same-day check as getSaveData, done inline here. A record saved
        // on an earlier day leaves totalSportDataBean null.
        String data = StringHelper.getTotalSportData();
        if (!StringHelper.isEmpty(data)) {
            Gson gson = new Gson();
            SaveDataBean saveDataBean = gson.fromJson(data, SaveDataBean.class);
            if (saveDataBean != null && !StringHelper.isEmpty(saveDataBean.getData()) &&
                    DateUtils.isSameDay(System.currentTimeMillis(), saveDataBean.getSaveTime())) {
                totalSportDataBean = gson.fromJson(saveDataBean.getData(), TotalSportDataBean.class);
            }
        }
        //步数，步行距离，卡路里
        String stepSum = "--", distance = "--", distanceTip = "--", calory = "--", caloryTip = "--";
        // Without today's totals every field stays "--", and "--" is still passed into the format
        // strings below.
        if (totalSportDataBean != null) {
            stepSum = String.valueOf(totalSportDataBean.getTotalStepCount());
            DecimalFormat d = new DecimalFormat("#.##");
            // Up to two decimals in the unit set for the device, e.g. 3456 gives "3.46" km or "2.15" mi.
            distance = d.format(totalSportDataBean.getDistance() / (StringHelper.getDeviceUnit() ? 1000f : 1609.344f));
            //消耗体能=（距离/20000）*1.14
            distanceTip = d.format(totalSportDataBean.getDistance() / 20000f * 1.14f);
            calory = String.valueOf(totalSportDataBean.getCalories());
            // Calories are scaled by 45/120, so 240 calories gives "90".
            caloryTip = d.format(totalSportDataBean.getCalories() / 120f * 45f);
        }
        mTvStepSum.setText(stepSum);
        // The tip reuses stepSum, so it also shows "--" when there are no totals.
        mTvTodayTip.setText(getString(R.string.step_detail_tip, stepSum));
        // The device unit setting picks the string that matches the figure.
        mTvSummaryTip1.setText(getString(StringHelper.getDeviceUnit() ? R.string.step_detail_summary_1 : R.string.step_detail_summary_1_1, distance));
        mTvSummaryTip2.setText(getString(R.string.step_detail_summary_2, distanceTip));
        mTvSummaryTip3.setText(getString(R.string.step_detail_summary_3, calory));
        mTvSummaryTip4.setText(getString(R.string.step_detail_summary_4, caloryTip));
    }

    /**
     * Builds one bar per step record, with entry i placed at x = i, and tracks the largest value
     * as the peak.
     */
    private void setData(BarChart chart, DetailStepBean bean) {
        ArrayList<BarEntry> values = new ArrayList<>();
        ArrayList<BarEntry> maxValues = new ArrayList<>();
        BarEntry maxEntry = null;
        for (int i = 0; i < bean.getStepList().size(); i++) {
            int steps = bean.getStepList().get(i).getSteps();
            BarEntry barEntry = new BarEntry(i, steps);
            values.add(barEntry);
            // The strict comparison keeps the first of equal peaks. For steps [0, 500, 500], index
            // 1 is picked.
            if (maxEntry == null) {
                maxEntry = barEntry;
            } else {
                if (barEntry.getY() > maxEntry.getY()) {
                    maxEntry = barEntry;
                }
            }
        }
        // A peak of zero or less stays among the ordinary bars, and the peak set is left empty.
        if (maxEntry != null && maxEntry.getY() > 0) {
            // Taking the peak out of values leaves a gap in the white set at that x. The orange
            // set draws the bar there, with its label.
            values.remove(maxEntry);
            maxValues.add(maxEntry);
            mChart.getAxisLeft().setAxisMaximum(maxEntry.getY() + 1000F);
        }
        // Reuse path: it replaces the values of both existing sets, relying on index 1 created by
        // the build path below. The left axis keeps the peak + 1000 maximum set above.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            BarDataSet set = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set.setValues(values);
            BarDataSet set2 = (BarDataSet) chart.getData().getDataSetByIndex(1);
            set2.setValues(maxValues);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(values, "customBar");
            set1.setDrawValues(false);
            set1.setDrawIcons(false);
            set1.setColor(getResources().getColor(R.color.white));
            BarDataSet set2 = new BarDataSet(maxValues, "maxBar");
            set2.setDrawValues(true);
            set2.setDrawIcons(false);
            set2.setColor(getResources().getColor(R.color.color_F14F1A));
            BarData data = new BarData(set1, set2);
            data.setBarWidth(0.4f);
            data.setValueTextColor(getResources().getColor(R.color.white));
            data.setValueTextSize(DisplayUtil.px2dp(DisplayUtil.sp2px(13)));
            data.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return String.valueOf((int) value);
                }
            });
            chart.setData(data);
            // On the first build this overrides the +1000 limit set above, leaving 400 of
            // headroom; a peak of 3200 gives 3600. The 100 fallback applies only when there were
            // no entries.
            chart.getAxisLeft().setAxisMaximum(maxEntry == null ? 100F : maxEntry.getY() + 400F);
        }
        chart.invalidate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_refresh) {
            // Refresh needs a live BLE connection. Without one, a toast is shown and nothing is
            // requested.
            if (!BzlManager.getInstance().getYakService().getBleConnectState()) {
                Toast.makeText(this, getString(R.string.device_not_connected), Toast.LENGTH_SHORT).show();
                return;
            }
            // The requests are staggered: detail steps go out now, totals after 1300 ms. At 2000
            // ms the cached strings are reread, and whatever has been stored by then is shown.
            showLoadingDialog();
            BzlManager.getInstance().getYakService().readDetailStep();
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BzlManager.getInstance().getYakService().readTotalSportData();
                }
            }, 1300);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeLoadingDialog();
                    findStepData();
                }
            }, 2000);
        }
    }

    /**
     * Returns the record only when the string is non-empty, parses to a bean with non-empty data,
     * and was saved today. Anything else gives null, which callers treat as no data.
     */
    private SaveDataBean getSaveData(String saveDataStr) {
        if (!StringHelper.isEmpty(saveDataStr)) {
            SaveDataBean saveDataBean = new Gson().fromJson(saveDataStr, SaveDataBean.class);
            if (saveDataBean != null && !StringHelper.isEmpty(saveDataBean.getData()) && DateUtils.isSameDay(System.currentTimeMillis(), saveDataBean.getSaveTime())) {
                return saveDataBean;
            }
        }
        return null;
    }

    /**
     * Clearing removes the chart data, so the no-data text set in initChart shows. A later setData
     * then builds fresh sets.
     */
    private static void showNoDataText(Chart chart) {
        chart.clear();
        chart.notifyDataSetChanged();
        chart.invalidate();
    }
}
