/*
 * Shows the current day's blood-oxygen readings as a bar chart, along with their average. The
 * readings come from a cached JSON record. getSaveData keeps that record only if it was saved
 * today. findBloodOxygenData parses the list inside it and either plots it through
 * setBloodOxygenData or clears the chart through showNoDataText, then writes the average.
 * initChart runs before the first findBloodOxygenData, so the chart's styling and no-data text are
 * already in place. The refresh button asks the connected device for fresh readings and re-runs
 * the same load after a fixed delay.
 */
package com.lannozo.bee.speed.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.bean.SaveDataBean;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.bee.speed.util.DateUtils;
import com.lannozo.bee.speed.util.DisplayUtil;
import com.lannozo.bee.speed.view.HourValueFormatter;
import com.lannozo.yak.sdk.BzlManager;
import com.lannozo.yak.sdk.bean.BloodOxygenBean;
import com.lannozo.yak.sdk.bean.DetailBloodOxygenBean;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.gson.Gson;

import java.util.ArrayList;

public class BloodOxygenActivity extends BaseActivity implements View.OnClickListener {

    private BarChart mChart;
    private TextView mTvSum;
    private TextView mTvSummaryStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_oxygen);
        initView();
    }

    private void initView() {
        mChart = findViewById(R.id.blood_oxygen_chart);
        mTvSum = findViewById(R.id.tv_total_blood_oxygen);
        mTvSummaryStatus = findViewById(R.id.tv_summary_status);
        mTvSum.setText("--");
        String status = getString(R.string.blood_oxygen_detail_level_normal);
        String tips = getString(R.string.home_item_blood_oxygen_tip2, status);
        SpannableString spannableString = new SpannableString(tips);
        // The bold, 20sp and white spans cover the last status.length() characters, so they reach
        // the status word only when the formatted tip ends with it; for example, a 30-character
        // tip with a 6-character status styles characters 24 to 30.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), tips.length() - status.length(), tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(20)), tips.length() - status.length(), tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), tips.length() - status.length(), tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvSummaryStatus.setText(spannableString);
        initChart();
        findBloodOxygenData();
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_refresh).setOnClickListener(this);
    }

    private void initChart() {
        mChart.setNoDataText(getString(R.string.chart_no_data));
        mChart.setNoDataTextColor(getResources().getColor(R.color.color_D33F0F));
        mChart.setTouchEnabled(false);
        mChart.getDescription().setEnabled(false);
        mChart.setDrawValueAboveBar(false);
        mChart.setMaxVisibleValueCount(121);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setDrawGridBackground(false);

        // Both Y axes and the legend are hidden, leaving only the hour labels along the bottom.
        mChart.getAxisLeft().setEnabled(false);
        mChart.getAxisRight().setEnabled(false);
        mChart.getLegend().setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Labels stay at least 4 x units apart, and the axis ends at 24 whatever the entry count;
        // HourValueFormatter turns the x values into label text.
        xAxis.setGranularity(4f);
        xAxis.setLabelCount(10);
        xAxis.setTextColor(Color.WHITE);

        xAxis.setValueFormatter(new HourValueFormatter());
        xAxis.setAxisMaximum(24f);

        YAxis leftAxis = mChart.getAxisLeft();
        // Although hidden, the left axis still sets the value range, and a minimum of 0 makes bars
        // rise from zero rather than from the lowest reading.
        leftAxis.setAxisMinValue(0f);
    }

    /**
     * The chart and the average read the same parsed bean; bean stays null when nothing was cached
     * today, which leads to the no-data chart and the "--" average.
     */
    private void findBloodOxygenData(){
        DetailBloodOxygenBean bean = null;
        SaveDataBean saveDataBean = getSaveData(StringHelper.getDetailBloodOxygen());
        if (saveDataBean == null){
            showNoDataText(mChart);
        }else{
            bean = new Gson().fromJson(saveDataBean.getData(), DetailBloodOxygenBean.class);
            if (bean == null || bean.getBloodOxygenList() == null || bean.getBloodOxygenList().size() == 0){
                showNoDataText(mChart);
            }else{
                // A list holding only zeros is drawn as no data, since a zero reading counts as
                // missing throughout this method.
                boolean isAllZero = true;
                for (BloodOxygenBean oxygenBean : bean.getBloodOxygenList()){
                    if (oxygenBean.getValue() != 0){
                        isAllZero = false;
                    }
                }
                if (isAllZero){
                    showNoDataText(mChart);
                }else{
                    setBloodOxygenData(mChart, bean);
                }
            }
        }

        // The average skips zero readings and uses integer division: readings 97, 98 and 0 give
        // count 2, total 195 and an average of 97. With no non-zero reading, count stays 0 and the
        // text remains "--", which also avoids dividing by zero.
        String sum = "--";
        if (bean != null && bean.getBloodOxygenList() != null && bean.getBloodOxygenList().size() != 0){
            int total = 0;
            int count = 0;
            for (BloodOxygenBean oxygenBean: bean.getBloodOxygenList()){
                if (oxygenBean.getValue() != 0){
                    count++;
                    total += oxygenBean.getValue();
                }
            }
            if (count > 0){
                sum = String.valueOf(total / count);
            }
        }
        mTvSum.setText(sum);
    }

    /**
     * Each list element becomes one bar at an x equal to its index, topped with a green-ball icon.
     */
    private void setBloodOxygenData(BarChart chart, DetailBloodOxygenBean bean) {
        ArrayList<BarEntry> values = new ArrayList<>();

        for (int i = 0; i < bean.getBloodOxygenList().size(); i++) {
            values.add(new BarEntry(i, bean.getBloodOxygenList().get(i).getValue(), getResources().getDrawable(R.drawable.green_ball_6)));
        }

        BarDataSet set1;
        // On refresh the chart already holds a data set, so its entries are replaced in place and
        // both the data and the chart are told to recompute their bounds; the first load builds
        // the styled set instead.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(values, "The year 2017");
            set1.setDrawValues(false);
            set1.setDrawIcons(true);
            // Values are hidden, and each icon is shifted 13 units upward from its bar's value
            // point.
            set1.setIconsOffset(new MPPointF(0, -13));
            set1.setColor(getResources().getColor(R.color.color_137A06));
            BarData data = new BarData(set1);
            // Each bar takes a tenth of one x unit.
            data.setBarWidth(0.1f);
            chart.setData(data);
        }
        chart.invalidate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back){
            finish();
        }else if (v.getId() == R.id.iv_refresh){
            // Refresh needs a live BLE link; without one, only a toast is shown.
            if (!BzlManager.getInstance().getYakService().getBleConnectState()) {
                Toast.makeText(this, getString(R.string.device_not_connected), Toast.LENGTH_SHORT).show();
                return;
            }
            showLoadingDialog();
            BzlManager.getInstance().getYakService().readDetailBloodOxygen();
            // The read is requested without a callback here, so the screen waits a fixed 2 seconds
            // and then reloads from the cache; data stored later than that stays hidden until the
            // next load.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeLoadingDialog();
                    findBloodOxygenData();
                }
            }, 2000);
        }
    }

    /**
     * Returns the cached record only when the JSON is non-empty, parses, carries non-empty data
     * and was saved on the same day as now; every other case returns null, which the caller treats
     * as no data.
     */
    private SaveDataBean getSaveData(String jsonData) {
        if (!StringHelper.isEmpty(jsonData)) {
            SaveDataBean saveDataBean = new Gson().fromJson(jsonData, SaveDataBean.class);
            if (saveDataBean != null && !StringHelper.isEmpty(saveDataBean.getData())) {
                return DateUtils.isSameDay(System.currentTimeMillis(), saveDataBean.getSaveTime()) ? saveDataBean : null;
            }
        }
        return null;
    }

    /**
     * Clearing the data makes the chart fall back to the no-data text set in initChart.
     */
    private static void showNoDataText(Chart chart) {
        chart.clear();
        chart.notifyDataSetChanged();
        chart.invalidate();
    }
}
