/*
 * Reads today's cached heart record and draws its readings as a line, one point per list index on
 * a 0 to 24 axis. It also fills the average, lowest and highest labels. onCreate configures the
 * chart once, then findHeartData chooses between the no-data text and setHeartData and computes
 * the figures. The refresh button works only when the band is connected: it triggers a device sync
 * and runs findHeartData again after a delay. The chart and the three labels are the shared state
 * that both paths overwrite.
 */
package com.lannozo.bee.speed.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.bean.SaveDataBean;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.bee.speed.util.DateUtils;
import com.lannozo.bee.speed.view.HourValueFormatter;
import com.lannozo.yak.sdk.BzlManager;
import com.lannozo.yak.sdk.bean.DetailHeartBean;
import com.lannozo.yak.sdk.bean.HeartBean;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Shows today's heart readings as a line over the day with their average, lowest and highest.
 * Readings of 0 count as no reading.
 */
public class HeartRateDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Configured once in initChart. setHeartData reuses or replaces its data set, and
     * showNoDataText clears it.
     */
    private LineChart mChart;
    /**
     * Set on every findHeartData call, either to the computed figures or to "--".
     */
    private TextView mTvAvg, mTvMin, mTvMax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_detail);
        initView();
    }

    private void initView() {
        mChart = findViewById(R.id.heart_rate_chart);
        mTvAvg = findViewById(R.id.tv_heart_avg);
        mTvMin = findViewById(R.id.tv_heart_min);
        mTvMax = findViewById(R.id.tv_heart_max);
        initChart();
        findHeartData();
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_refresh).setOnClickListener(this);
    }

    private void initChart() {
        mChart.setNoDataText(getString(R.string.chart_no_data));
        mChart.setNoDataTextColor(getResources().getColor(R.color.color_D33F0F));
        // Touch is off, so the chart is display-only; the zoom switches below are also turned off.
        mChart.setTouchEnabled(false);
        mChart.getDescription().setEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setDrawGridBackground(false);

        // Both Y axes and the legend are hidden, so only the X axis with its labels is drawn.
        mChart.getAxisLeft().setEnabled(false);
        mChart.getAxisRight().setEnabled(false);
        mChart.getLegend().setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // With force set to true, exactly 7 labels are spread evenly from minimum to maximum. (24
        // - 0) / 6 = 4, so labels fall at 0, 4, 8, 12, 16, 20 and 24.
        xAxis.setLabelCount(7, true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setValueFormatter(new HourValueFormatter());
        // One entry per hour at its list index.
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(24f);
    }

    /**
     * Reads the cached record, which getSaveData limits to today. The chart shows no data when the
     * record is missing, the list is empty, or every reading is 0.
     */
    private void findHeartData() {
        // Declared outside the branches so the figures below can use it even when the chart shows
        // no data.
        DetailHeartBean bean = null;
        SaveDataBean saveDataBean = getSaveData(StringHelper.getDetailHeart());
        if (saveDataBean == null) {
            showNoDataText(mChart);
        } else {
            bean = new Gson().fromJson(saveDataBean.getData(), DetailHeartBean.class);
            if (bean == null || bean.getHeartList() == null || bean.getHeartList().size() == 0) {
                showNoDataText(mChart);
            } else {
                // One nonzero reading is enough to draw the line. The loop keeps scanning, but the
                // result cannot change back.
                boolean isAllZero = true;
                for (HeartBean heartBean : bean.getHeartList()) {
                    if (heartBean.getHeartValue() != 0) {
                        isAllZero = false;
                    }
                }
                if (isAllZero) {
                    showNoDataText(mChart);
                } else {
                    // Zero readings that sit between real ones are still plotted, as drops to 0,
                    // while the figures below skip them.
                    setHeartData(mChart, bean);
                }
            }
        }

        // Zero readings are skipped; the average uses integer division.
        String avg = "--", min = "--", max = "--";
        if (bean != null && bean.getHeartList() != null && bean.getHeartList().size() != 0) {
            int total = 0;
            int count = 0;
            int low = 0;
            int high = 0;
            for (HeartBean heartBean : bean.getHeartList()) {
                int value = heartBean.getHeartValue();
                if (value != 0) {
                    // low starts at 0, and no positive reading is below that. So the first counted
                    // reading sets low through the count == 0 test.
                    if (count == 0 || value < low) low = value;
                    if (value > high) high = value;
                    count++;
                    total += value;
                }
            }
            // Example: readings 0, 70, 81, 0 give count 2 and total 151, so avg is 75 (151 / 2
            // truncated), min 70 and max 81. An all-zero list leaves count at 0, so all three
            // labels keep "--" and no division by zero happens.
            if (count > 0) {
                avg = String.valueOf(total / count);
                min = String.valueOf(low);
                max = String.valueOf(high);
            }
        }
        mTvAvg.setText(avg);
        mTvMin.setText(min);
        mTvMax.setText(max);
    }

    private void setHeartData(LineChart chart, DetailHeartBean bean) {
        ArrayList<Entry> values = new ArrayList<>();
        // X is the reading's position in the list, so the list order is taken as the order along
        // the hour axis.
        for (int i = 0; i < bean.getHeartList().size(); i++) {
            values.add(new Entry(i, bean.getHeartList().get(i).getHeartValue()));
        }

        LineDataSet dataSet;
        // Reached with existing data only when a refresh follows an earlier draw. After
        // showNoDataText clears the chart, getData is null and the else branch builds a new set.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            dataSet = (LineDataSet) chart.getData().getDataSetByIndex(0);
            // Swapping the values in place keeps the set's styling. The three notify calls
            // recompute bounds for the set, then the data, then the chart, before the redraw.
            dataSet.setValues(values);
            dataSet.notifyDataSetChanged();
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // This label is never shown, because the legend is disabled.
            dataSet = new LineDataSet(values, "DataSet 1");
            dataSet.setDrawValues(false);
            dataSet.setDrawIcons(false);
            dataSet.setDrawCircles(false);
            dataSet.setColor(getResources().getColor(R.color.color_F1108D));
            dataSet.setLineWidth(3);
            chart.setData(new LineData(dataSet));
        }
        chart.invalidate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_refresh) {
            // Without a connection nothing is synced, so the refresh stops here with a toast and
            // no dialog.
            if (!BzlManager.getInstance().getYakService().getBleConnectState()) {
                Toast.makeText(this, getString(R.string.device_not_connected), Toast.LENGTH_SHORT).show();
                return;
            }
            showLoadingDialog();
            // A sync brings the heart data; the cache is read again after 2000 ms as in the
            // sibling screens.
            BzlManager.getInstance().getYakService().syncData();
            // Posted on the clicked view, so it runs on the main thread. The reload uses whatever
            // the cache holds after 2000 ms, whether or not the sync has finished.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeLoadingDialog();
                    findHeartData();
                }
            }, 2000);
        }
    }

    /**
     * Returns null for an empty string, a record with empty data, or a record saved on another day.
     */
    private SaveDataBean getSaveData(String jsonData) {
        if (!StringHelper.isEmpty(jsonData)) {
            SaveDataBean saveDataBean = new Gson().fromJson(jsonData, SaveDataBean.class);
            if (saveDataBean != null && !StringHelper.isEmpty(saveDataBean.getData())) {
                // The saved time is compared with the current time on every read, so the same
                // record can pass on one call and be rejected on a later one.
                return DateUtils.isSameDay(System.currentTimeMillis(), saveDataBean.getSaveTime()) ? saveDataBean : null;
            }
        }
        return null;
    }

    private static void showNoDataText(Chart chart) {
        // clear drops the chart's data, so the no-data text set in initChart is drawn. The next
        // setHeartData then takes its new-data-set branch.
        chart.clear();
        chart.notifyDataSetChanged();
        chart.invalidate();
    }
}
