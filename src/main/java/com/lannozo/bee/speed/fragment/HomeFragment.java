/*
 * Home screen fragment that shows today's health summary from a connected wearable: totals, blood
 * oxygen, heart rate, steps and sleep. Each item is read from a JSON record kept by StringHelper,
 * wrapped in a SaveDataBean with its save time; getSaveData keeps only records saved today, and
 * each find*Data method then either fills its chart or shows the chart's no-data text before
 * writing its summary texts. syncData asks the device service for a sync, and syncComplete later
 * rereads every record, closes the loading dialog and stamps the sync time. Becoming visible or
 * connecting starts a silent sync when the last one is over 30 minutes old. The connection
 * listener is added in initData and removed in onDestroy, and showStatus redraws the connection
 * and battery views.
 */
package com.lannozo.bee.speed.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannozo.bee.speed.MyApp;
import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.activity.BloodOxygenActivity;
import com.lannozo.bee.speed.activity.HeartRateDetailActivity;
import com.lannozo.bee.speed.activity.MainActivity;
import com.lannozo.bee.speed.activity.SingleMeasureHeartActivity;
import com.lannozo.bee.speed.activity.SingleMeasureOxygenActivity;
import com.lannozo.bee.speed.activity.SleepDetailActivity;
import com.lannozo.bee.speed.activity.StepDetailActivity;
import com.lannozo.bee.speed.bean.SaveDataBean;
import com.lannozo.bee.speed.db.AppDatabase;
import com.lannozo.bee.speed.db.DeviceMsg;
import com.lannozo.bee.speed.manager.BeeManager;
import com.lannozo.bee.speed.manager.ConstantManager;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.bee.speed.manager.UserManager;
import com.lannozo.bee.speed.util.DateUtils;
import com.lannozo.bee.speed.util.DisplayUtil;
import com.lannozo.bee.speed.util.MyLog;
import com.lannozo.bee.speed.view.BatteryView;
import com.lannozo.bee.speed.view.CircleProgress;
import com.lannozo.bee.speed.view.HalfHourValueFormatter;
import com.lannozo.bee.speed.view.HourValueFormatter;
import com.lannozo.bee.speed.view.SleepValueFormatter;
import com.lannozo.yak.sdk.BzlManager;
import com.lannozo.yak.sdk.bean.BaseCommandBean;
import com.lannozo.yak.sdk.bean.BloodOxygenBean;
import com.lannozo.yak.sdk.bean.DetailBloodOxygenBean;
import com.lannozo.yak.sdk.bean.DetailHeartBean;
import com.lannozo.yak.sdk.bean.DetailSleepBean;
import com.lannozo.yak.sdk.bean.DetailStepBean;
import com.lannozo.yak.sdk.bean.DeviceBatteryBean;
import com.lannozo.yak.sdk.bean.HeartBean;
import com.lannozo.yak.sdk.bean.SleepBean;
import com.lannozo.yak.sdk.bean.StepBean;
import com.lannozo.yak.sdk.bean.TotalSportDataBean;
import com.lannozo.yak.sdk.listener.ConnectorListener;
import com.lannozo.yak.sdk.listener.DeviceQueryListener;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 首页
 */
public class HomeFragment extends LazyFragment implements View.OnClickListener, BeeManager.OnSyncCompleteListener,
        ConnectorListener {

    /**
     * Root of the inflated layout; every lookup in initView goes through it, so it must be set
     * before initView runs.
     */
    private View mRoot;

    /**
     * Connection icon and label plus the battery gauge and its percent text; showStatus is the
     * only method that writes these four.
     */
    private ImageView mIvConnStatus;
    private TextView mTvConnStatus;
    private BatteryView batteryView;
    private TextView mTvBattery;


    /**
     * Ring gauges for today's step count, the active-day count taken modulo 21, and the hours of
     * sleep from today's sleep record.
     */
    private CircleProgress mCpStep;
    private CircleProgress mCpActive;
    private CircleProgress mCpSleep;
    private TextView mTvGoalSteps;
    private TextView mTvGoalActive;
    private TextView mTvGoalSleep;

    private TextView mTvTotalDistanceTip;
    private TextView mTvTotalDistance;
    private TextView mTvTotalCalories;
    private TextView mTvTotalHeartRate;

    private BarChart mChartBloodOxygen;
    private TextView mTvBloodOxygenSum;
    private TextView mTvBloodOxygenTip2;

    private LineChart mChartHeartRate;
    private TextView mTvHeartRateSum;
    private TextView mTvHeartRateTip1;

    private BarChart mChartSteps;
    private TextView mTvStepSum;
    private TextView mTvStepTip1;
    private TextView mTvStepTip2;

    private LineChart mChartSleep;
    private TextView mTvSleepSum;
    private TextView mTvAwakeSum;
    private TextView mTvDeepSleepSum;
    private TextView mTvLightSleepSum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData and the init*Item methods write to
        // the views and charts that initView finds.
        mRoot = inflater.inflate(R.layout.fragment_home, container, false);
        initView();
        initData();
        return mRoot;
    }

    /**
     * Finds every view once. It makes this fragment the click handler for the four item cards, the
     * refresh button and both manual-measure icon and label pairs, and onClick tells them apart by
     * view id.
     */
    private void initView() {

        mIvConnStatus = mRoot.findViewById(R.id.iv_conn_status);
        mTvConnStatus = mRoot.findViewById(R.id.tv_conn_status);
        batteryView = mRoot.findViewById(R.id.bv_electricity);
        mTvBattery = mRoot.findViewById(R.id.tv_electricity);

        mCpStep = mRoot.findViewById(R.id.cp_step);
        mCpActive = mRoot.findViewById(R.id.cp_active);
        mCpSleep = mRoot.findViewById(R.id.cp_sleep);
        mTvGoalSteps = mRoot.findViewById(R.id.tv_circle_step_tip_bottom);
        mTvGoalActive = mRoot.findViewById(R.id.tv_circle_active_tip_bottom);
        mTvGoalSleep = mRoot.findViewById(R.id.tv_circle_sleep_tip_bottom);

        mTvTotalDistanceTip = mRoot.findViewById(R.id.tv_distance_tip);
        mTvTotalDistance = mRoot.findViewById(R.id.tv_distance);
        mTvTotalCalories = mRoot.findViewById(R.id.tv_calories);
        mTvTotalHeartRate = mRoot.findViewById(R.id.tv_heart_rate);

        mTvBloodOxygenSum = mRoot.findViewById(R.id.tv_blood_oxygen_sum);
        mTvBloodOxygenTip2 = mRoot.findViewById(R.id.tv_blood_oxygen_tip2);
        mTvHeartRateSum = mRoot.findViewById(R.id.tv_heart_rate_sum);
        mTvHeartRateTip1 = mRoot.findViewById(R.id.tv_heart_rate_tip1);
        mTvStepSum = mRoot.findViewById(R.id.tv_steps_sum);
        mTvStepTip1 = mRoot.findViewById(R.id.tv_steps_tip1);
        mTvStepTip2 = mRoot.findViewById(R.id.tv_steps_tip2);
        mTvSleepSum = mRoot.findViewById(R.id.tv_sleep_sum);
        mTvDeepSleepSum = mRoot.findViewById(R.id.tv_deep_sleep_sum);
        mTvLightSleepSum = mRoot.findViewById(R.id.tv_light_sleep_sum);
        mTvAwakeSum = mRoot.findViewById(R.id.tv_awake_sum);

        mChartBloodOxygen = mRoot.findViewById(R.id.chart_blood_oxygen);
        mChartHeartRate = mRoot.findViewById(R.id.chart_heart_rate);
        mChartSteps = mRoot.findViewById(R.id.chart_steps);
        mChartSleep = mRoot.findViewById(R.id.chart_sleep);

        mRoot.findViewById(R.id.rl_blood_oxygen).setOnClickListener(this);
        mRoot.findViewById(R.id.rl_heart_rate).setOnClickListener(this);
        mRoot.findViewById(R.id.rl_steps).setOnClickListener(this);
        mRoot.findViewById(R.id.rl_sleep).setOnClickListener(this);
        mRoot.findViewById(R.id.iv_refresh).setOnClickListener(this);
        mRoot.findViewById(R.id.iv_manual_measure_heart).setOnClickListener(this);
        mRoot.findViewById(R.id.tv_manual_measure_heart).setOnClickListener(this);
        mRoot.findViewById(R.id.iv_manual_measure_blood_oxygen).setOnClickListener(this);
        mRoot.findViewById(R.id.tv_manual_measure_blood_oxygen).setOnClickListener(this);
    }

    /**
     * Builds 1000 DeviceMsg rows that all carry the same stored detail sleep string, each dated
     * one day earlier than the one before. It writes them in one batch through the DAO and logs
     * the clock before building, before inserting and after.
     */
    private void testDao() {
        String msg = StringHelper.getDetailSleep();
        Log.e("zdw", "0000时间==" + System.currentTimeMillis());
        List<DeviceMsg> msgs = new ArrayList<>();

        for (int i = 0; i < 1000; i++) {
            DeviceMsg deviceMsg = new DeviceMsg();
            deviceMsg.msg = msg;
            deviceMsg.msgType = ConstantManager.DETAIL_SLEEP_DATA;
            deviceMsg.userId = UserManager.userId;
            deviceMsg.deviceMac = MyApp.getInstance().getConnectedDeviceMac();
            // i*24*60*60 is int arithmetic, at most 86,313,600 for i = 999, and only the final
            // *1000L widens it to long: i = 2 gives 172,800,000 ms, two days back.
            long time = System.currentTimeMillis() - i * 24 * 60 * 60 * 1000L;
            deviceMsg.dataDate = DateUtils.getDayYMD(time);
            deviceMsg.updateTime = time;
            msgs.add(deviceMsg);
        }
        Log.e("zdw", "1111时间==" + System.currentTimeMillis());
        AppDatabase.getInstance().msgDao().insertAll(msgs);
        Log.e("zdw", "2222时间==" + System.currentTimeMillis());
    }

    private void initData() {
        // If the device service already exists, this fragment listens for connection changes and
        // for sync completion. If not, one retry is posted a second later on a view's queue, and
        // if the service is still missing then, neither listener is registered.
        if (BzlManager.getInstance().getYakService() != null) {
            BzlManager.getInstance().getYakService().addConnectListener(this);
            BeeManager.getInstance().setOnSyncCompleteListener(this);
        } else {
            mTvGoalSteps.postDelayed(() -> {
                if (BzlManager.getInstance().getYakService() != null) {
                    BzlManager.getInstance().getYakService().addConnectListener(this);
                    BeeManager.getInstance().setOnSyncCompleteListener(this);
                }
            }, 1000);
        }

        // The goal captions are fixed here at 10000 steps, 21 days and 8:00 of sleep, whatever
        // other settings exist.
        mTvGoalSteps.setText(getString(R.string.home_circle_step_bottom, 10000));
        mTvGoalActive.setText(getString(R.string.home_circle_active_bottom, 21));
        mTvGoalSleep.setText(getString(R.string.home_circle_sleep_bottom, "8:00"));
        initTotalSport();
        initBloodItem();
        initHeartRateItem();
        initStepsItem();
        initSleepItem();
    }

    /**
     * Reads the stored totals record. Only when it was saved today does it fill distance, calories
     * and the step ring; otherwise those views keep their current content, while the step texts
     * below fall back to "--".
     */
    private void initTotalSport() {
        TotalSportDataBean dataBean = null;
        String msg = StringHelper.getTotalSportData();
        if (!StringHelper.isEmpty(msg)) {
            Gson gson = new Gson();
            SaveDataBean saveDataBean = gson.fromJson(msg, SaveDataBean.class);
            if (saveDataBean != null && !StringHelper.isEmpty(saveDataBean.getData())) {
                if (DateUtils.isSameDay(System.currentTimeMillis(), saveDataBean.getSaveTime())) {
                    dataBean = gson.fromJson(saveDataBean.getData(), TotalSportDataBean.class);
                    if (dataBean != null) {
                        MyLog.e("运动总数据====" + dataBean.toString());
                        DecimalFormat decimalFormat = new DecimalFormat("#.##");
                        // Divided by 1000 (or by 1609.344 for miles, as the unit setting asks) and
                        // shown with up to two decimals: 1234 becomes "1.23", and 2000 becomes "2".
                        String distance = decimalFormat.format(dataBean.getDistance() / (StringHelper.getDeviceUnit() ? 1000f : 1609.344f));
                        mTvTotalDistance.setText(distance);
                        mTvTotalCalories.setText(String.valueOf(dataBean.getCalories()));
                        mCpStep.setValue(dataBean.getTotalStepCount());
                    }
                }
            }
        }

        // The step count, or "--" when there are no totals for today, feeds both the large sum
        // text and the first tip.
        String step = dataBean == null ? "--" : String.valueOf(dataBean.getTotalStepCount());
        SpannableString spannableString = new SpannableString(getString(R.string.home_item_step_sum, step));
        // The 30sp span covers the first step.length() characters, so the string resource must put
        // the value at the very start: "12345" enlarges characters 0 to 4.
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(30)), 0, step.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvStepSum.setText(spannableString);

        String tip1 = getString(R.string.home_item_step_tip1, step);
        SpannableString spannableString1 = new SpannableString(tip1);
        // The tip may place the value anywhere, so indexOf finds it and the 20sp size and orange
        // colour cover just that range; if the text repeats it, the first occurrence is used.
        int idx = tip1.indexOf(step);
        spannableString1.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(20)), idx, idx + step.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_F14F1A)), idx,
                idx + step.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvStepTip1.setText(spannableString1);

        String calories = dataBean == null ? "--" : String.valueOf(dataBean.getCalories());
        // Calories get the same highlighting, with "--" when today's totals are missing.
        String tip2 = getString(R.string.home_item_step_tip2, calories);
        SpannableString spannableString2 = new SpannableString(tip2);
        int idx2 = tip2.indexOf(calories);
        spannableString2.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(20)), idx2, idx2 + calories.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_F14F1A)), idx2,
                idx2 + calories.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvStepTip2.setText(spannableString2);


        // The count goes up by one the first time this runs on a calendar day other than the
        // stored date, and the stored date then moves to now. Later calls on the same day leave
        // the count unchanged.
        int activeDayCount = StringHelper.getActiveDayCount();
        long day = StringHelper.getActiveDayDate();
        if (!DateUtils.isSameDay(day, System.currentTimeMillis())) {
            activeDayCount = activeDayCount + 1;
            StringHelper.putActiveDayCount(activeDayCount);
            StringHelper.putActiveDayDate(System.currentTimeMillis());
        }
        // The ring shows the position within a 21-day cycle, matching the 21 in the goal caption:
        // a count of 23 shows 2, and 21 shows 0.
        mCpActive.setValue(activeDayCount % 21);
    }

    private void initBloodItem() {
        initChart(mChartBloodOxygen);
        // Each bar is marked by its own icon, so values are not drawn above the bars.
        mChartBloodOxygen.setDrawValueAboveBar(false);

        String level = getString(R.string.blood_oxygen_detail_level_normal);
        String tip2 = getString(R.string.home_item_blood_oxygen_tip2, level);
        SpannableString spannableString = new SpannableString(tip2);
        // Bold and 20sp cover the last level.length() characters, which requires the resource to
        // end with the level word. The level is always the normal one here, not derived from any
        // reading.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), tip2.length() - level.length(), tip2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(20)), tip2.length() - level.length(),
                tip2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvBloodOxygenTip2.setText(spannableString);

        findBloodOxygenData();
    }

    private void initHeartRateItem() {
        initChart(mChartHeartRate);

        // The x axis runs from 0 to 24 to match findHeartData, which places entry i at hour i;
        // seven labels forced to even spacing fall on 0, 4, 8 and so on up to 24.
        XAxis xAxis = mChartHeartRate.getXAxis();
        // This turns the x axis back on after initChart disabled it, so initChart must run first.
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(7, true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisMaximum(24);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(new HourValueFormatter());

        findHeartData();
    }

    private void initStepsItem() {
        initChart(mChartSteps);

        XAxis xAxis = mChartSteps.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(7, true);
        // The axis has 48 slots, one per half hour of the day, labelled by HalfHourValueFormatter.
        // The left axis minimum of 0 keeps the bar baseline at zero even though that axis stays
        // hidden.
        xAxis.setAxisMaximum(24 * 2);
        xAxis.setAxisMinimum(0);
        xAxis.setTextColor(getResources().getColor(R.color.white));
        xAxis.setValueFormatter(new HalfHourValueFormatter());

        YAxis lAxis = mChartSteps.getAxisLeft();
        lAxis.setAxisMinimum(0);

        findStepData();
    }

    private void initSleepItem() {
        initSleepChart();
        findSleepData();
    }

    /**
     * Loads today's sleep record. The chart shows its no-data text when there is no record for
     * today or the record has no segments. The four duration texts show "--" only when no record
     * was parsed, so a record with an empty segment list still fills them.
     */
    private void findSleepData() {
        DetailSleepBean bean = null;
        SaveDataBean saveDataBean = getSaveData(StringHelper.getDetailSleep());
        if (saveDataBean == null) {
            showNoDataText(mChartSleep);
        } else {
            bean = new Gson().fromJson(saveDataBean.getData(), DetailSleepBean.class);
            if (bean == null || bean.getSleepBeanList() == null || bean.getSleepBeanList().size() == 0) {
                showNoDataText(mChartSleep);
            } else {
                setSleepData(mChartSleep, bean);
            }
        }

        mTvSleepSum.setText(bean == null ? "--" : DateUtils.hourAndMinute(bean.getTotalTime()));
        mTvDeepSleepSum.setText(bean == null ? "--" : DateUtils.hourAndMinute(bean.getRestfulTime()));
        mTvLightSleepSum.setText(bean == null ? "--" : DateUtils.hourAndMinute(bean.getLightTime()));
        mTvAwakeSum.setText(bean == null ? "--" : DateUtils.hourAndMinute(bean.getSoberTime()));

        if (bean != null) {
            // Minutes become hours with one decimal, so 450 minutes gives 7.5. Locale.ROOT keeps
            // the decimal point a dot, which Float.parseFloat needs whatever the device language.
            mCpSleep.setValue(Float.parseFloat(
                    String.format(Locale.ROOT, StringHelper.getPrecisionFormat(1), bean.getTotalTime() / 60f)));
        } else {
            mCpSleep.setValue(0);
        }
    }

    private void findHeartData() {
        DetailHeartBean bean = null;

        SaveDataBean saveDataBean = getSaveData(StringHelper.getDetailHeart());
        if (saveDataBean == null) {
            showNoDataText(mChartHeartRate);
        } else {
            bean = new Gson().fromJson(saveDataBean.getData(), DetailHeartBean.class);
            // A record whose minimum heart value is 0 counts as no data, even when its list has
            // entries.
            if (bean == null || bean.getHeartList() == null || bean.getHeartList().size() == 0 || bean.getMinHeartValue() == 0) {
                showNoDataText(mChartHeartRate);
            } else {
                Calendar calendar = Calendar.getInstance();
                List<HeartBean> list = new ArrayList<>();
                // Minutes since midnight. Only entries whose hour has begun (i*60 <= time) are
                // kept, so at 03:05 (185) entries 0 to 3 stay.
                int time = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                // idx ends as the index of the last kept entry if that entry reads 0, and as -1
                // otherwise, because every non-zero reading resets it.
                int idx = -1;
                for (int i = 0; i < bean.getHeartList().size(); i++) {
                    if (i * 60 <= time) {
                        list.add(bean.getHeartList().get(i));
                        if (bean.getHeartList().get(i).getHeartValue() == 0) {
                            idx = i;
                        } else {
                            idx = -1;
                        }
                    }
                }
                // When the last kept reading is 0, the list is cut just before that index: kept
                // values 60, 72, 0, 0 end with idx 3 and become 60, 72, 0.
                if (idx != -1) {
                    list.clear();
                    for (int i = 0; i < idx; i++) {
                        list.add(bean.getHeartList().get(i));
                    }
                }

                // This replaces the bean's own list, so the latest-reading scan below also works
                // on the trimmed list.
                bean.setHeartList(list);
                setLineData(bean);
            }
        }

        String range = "--";
        // The range needs both the minimum and the maximum to be non-zero: 58 and 121 give
        // "58-121", shown at 30sp over its first range.length() characters.
        if (bean != null && bean.getMinHeartValue() != 0 && bean.getMaxHeartValue() != 0) {
            range = bean.getMinHeartValue() + "-" + bean.getMaxHeartValue();
        }
        SpannableString spannableString = new SpannableString(getString(R.string.home_item_heart_rate_sum, range));
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(30)), 0, range.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvHeartRateSum.setText(spannableString);

        HeartBean heartBean = null;
        if (bean != null && bean.getHeartList() != null && bean.getHeartList().size() > 0) {
            // The scan goes through the whole list and keeps overwriting, so the tip shows the
            // last non-zero reading, not the first.
            for (int i = 0; i < bean.getHeartList().size(); i++) {
                if (bean.getHeartList().get(i).getHeartValue() != 0) {
                    heartBean = bean.getHeartList().get(i);
                }
            }
        }
        mTvHeartRateTip1.setText(getString(R.string.home_item_heart_rate_tip1,
                heartBean == null ? "--" : String.valueOf(heartBean.getHeartValue()), ""));
        // Average heart rate on the totals row, shown as "--" when there is no record or the
        // average is 0.
        mTvTotalHeartRate.setText(bean == null || bean.getAvgHeartValue() == 0 ? "--"
                : String.valueOf(bean.getAvgHeartValue()));
    }

    private void findBloodOxygenData() {
        DetailBloodOxygenBean bean = null;

        SaveDataBean saveDataBean = getSaveData(StringHelper.getDetailBloodOxygen());
        if (saveDataBean == null) {
            showNoDataText(mChartBloodOxygen);
        } else {
            bean = new Gson().fromJson(saveDataBean.getData(), DetailBloodOxygenBean.class);
            if (bean == null || bean.getBloodOxygenList() == null || bean.getBloodOxygenList().size() == 0) {
                showNoDataText(mChartBloodOxygen);
            } else {
                // A list whose values are all 0 is treated like a missing record, and the chart
                // shows its no-data text.
                boolean empty = true;
                for (BloodOxygenBean oxygenBean : bean.getBloodOxygenList()) {
                    if (oxygenBean.getValue() != 0) {
                        empty = false;
                    }
                }

                if (empty) {
                    showNoDataText(mChartBloodOxygen);
                } else {
                    setBloodOxygenData(bean);
                }
            }
        }

        String value = "--%";
        if (bean != null && bean.getBloodOxygenList() != null && bean.getBloodOxygenList().size() != 0) {
            // Only non-zero readings are averaged, using integer division: 97, 0 and 95 give 192
            // over 2, so "96%". If every reading is 0, the text stays "--%".
            int validSize = 0, sum = 0;
            for (BloodOxygenBean oxygenBean : bean.getBloodOxygenList()) {
                if (oxygenBean.getValue() != 0) {
                    validSize++;
                    sum = sum + oxygenBean.getValue();
                }
            }


            if (validSize > 0) {
                int avg = sum / validSize;
                value = avg + "%";
            }
        }
        SpannableString spannableString = new SpannableString(getString(R.string.home_item_blood_oxygen_sum, value));
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(30)), 0, value.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvBloodOxygenSum.setText(spannableString);
    }

    /**
     * Uses the same checks as blood oxygen: a record saved today, a non-empty list and at least
     * one non-zero step count. It writes no summary text, because the step texts come from
     * initTotalSport.
     */
    private void findStepData() {
        SaveDataBean saveDataBean = getSaveData(StringHelper.getDetailStep());
        if (saveDataBean == null) {
            showNoDataText(mChartSteps);
        } else {
            DetailStepBean bean = new Gson().fromJson(saveDataBean.getData(), DetailStepBean.class);
            if (bean == null || bean.getStepList() == null || bean.getStepList().size() == 0) {
                showNoDataText(mChartSteps);
            } else {
                boolean empty = true;
                for (StepBean stepBean : bean.getStepList()) {
                    if (stepBean.getSteps() != 0) {
                        empty = false;
                    }
                }

                if (empty) {
                    showNoDataText(mChartSteps);
                } else {
                    setStepData(mChartSteps, bean);
                }
            }
        }
    }

    /**
     * Shared check for the detail records. It returns null for an empty string, for JSON that
     * parses to null, for a record with empty data, or for one saved on a calendar day other than
     * today, and every caller treats null as no data.
     */
    private SaveDataBean getSaveData(String msg) {
        SaveDataBean saveDataBean = null;
        if (!StringHelper.isEmpty(msg)) {
            saveDataBean = new Gson().fromJson(msg, SaveDataBean.class);
            if (saveDataBean == null || StringHelper.isEmpty(saveDataBean.getData())) {
                saveDataBean = null;
            } else if (!DateUtils.isSameDay(System.currentTimeMillis(), saveDataBean.getSaveTime())) {
                saveDataBean = null;
            }
        }
        return saveDataBean;
    }

    /**
     * 初始化SleepChart
     */
    private void initSleepChart() {
        initChart(mChartSleep);

        // The sleep x axis counts 5-minute slots from 22:00. 24*6 = 144 slots cover 12 hours,
        // which matches the /5 slot arithmetic in setSleepData.
        mChartSleep.getXAxis().setEnabled(true);
        mChartSleep.setMaxVisibleValueCount(11 * 11);

        XAxis xAxis = mChartSleep.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(10 * 10);
        xAxis.setLabelCount(7, true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisMaximum(24 * 6);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(new SleepValueFormatter());

        YAxis lAxis = mChartSleep.getAxisLeft();
        // The y maximum of 10 equals the tallest band value setSleepData produces, so that band
        // fills the whole height.
        lAxis.setAxisMaximum(10);
    }

    /**
     * Shared base setup: no-data message and colour, no touch or zoom, no description, and both y
     * axes, the x axis and the legend turned off. Callers that need an axis must switch it on
     * after this call.
     */
    private void initChart(BarLineChartBase chartBase) {
        chartBase.setNoDataText(getString(R.string.chart_no_data));
        chartBase.setNoDataTextColor(getResources().getColor(R.color.color_D33F0F));

        chartBase.setTouchEnabled(false);
        chartBase.getDescription().setEnabled(false);
        chartBase.setMaxVisibleValueCount(60);
        chartBase.setPinchZoom(false);
        chartBase.setDoubleTapToZoomEnabled(false);
        chartBase.setDrawGridBackground(false);

        YAxis leftAxis = chartBase.getAxisLeft();
        leftAxis.setEnabled(false);
        YAxis rightAxis = chartBase.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xAxis = chartBase.getXAxis();
        xAxis.setEnabled(false);

        chartBase.getLegend().setEnabled(false);
    }

    private void setBloodOxygenData(DetailBloodOxygenBean bean) {
        ArrayList<BarEntry> values = new ArrayList<>();

        for (int i = 0; i < bean.getBloodOxygenList().size(); i++) {
            // One bar per reading at its list index, each carrying the green ball drawable as its
            // icon, shifted by the set's icon offset.
            BarEntry barEntry = new BarEntry(i, bean.getBloodOxygenList().get(i).getValue(),
                    getResources().getDrawable(R.drawable.green_ball_6));
            values.add(barEntry);
        }

        // After the first draw, the existing data set is reused and only its values change.
        // showNoDataText clears the chart's data, so the first call after a no-data state takes
        // the branch that creates a new set.
        if (mChartBloodOxygen.getData() != null && mChartBloodOxygen.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mChartBloodOxygen.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mChartBloodOxygen.getData().notifyDataChanged();
            mChartBloodOxygen.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(values, "The year 2017");
            set1.setDrawValues(false);
            set1.setDrawIcons(true);
            set1.setIconsOffset(new MPPointF(0, -13));
            set1.setColor(getResources().getColor(R.color.color_137A06));

            BarData data = new BarData(set1);
            // Bars are a tenth of an x unit wide, leaving wide gaps between readings.
            data.setBarWidth(0.1f);
            mChartBloodOxygen.setData(data);
        }
        mChartBloodOxygen.invalidate();
    }

    private void setLineData(DetailHeartBean bean) {
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < bean.getHeartList().size(); i++) {
            // Entry x is the list index, which is the hour after findHeartData's filtering,
            // matching the 0 to 24 axis.
            values.add(new Entry(i, bean.getHeartList().get(i).getHeartValue()));
        }

        LineDataSet dataSet;
        if (mChartHeartRate.getData() != null && mChartHeartRate.getData().getDataSetCount() > 0) {
            dataSet = (LineDataSet) mChartHeartRate.getData().getDataSetByIndex(0);
            dataSet.setValues(values);
            dataSet.notifyDataSetChanged();
            mChartHeartRate.getData().notifyDataChanged();
            mChartHeartRate.notifyDataSetChanged();
        } else {
            dataSet = new LineDataSet(values, "DataSet 1");

            dataSet.setDrawValues(false);
            dataSet.setDrawIcons(false);
            dataSet.setDrawCircles(false);

            dataSet.setColor(getResources().getColor(R.color.color_F1108D));
            dataSet.setLineWidth(3);

            LineData data = new LineData(dataSet);
            mChartHeartRate.setData(data);
        }

        mChartHeartRate.invalidate();
    }

    /**
     * Splits the series so the highest bar is drawn by a second, orange set while the rest stay
     * white. The strict > keeps the first of equal maxima: steps 10, 50, 50 mark index 1.
     */
    private void setStepData(BarChart chart, DetailStepBean bean) {
        ArrayList<BarEntry> values = new ArrayList<>();
        ArrayList<BarEntry> maxValues = new ArrayList<>();
        BarEntry max = null;
        for (int i = 0; i < bean.getStepList().size(); i++) {
            BarEntry barEntry = new BarEntry(i, bean.getStepList().get(i).getSteps());
            values.add(barEntry);
            if (max == null || barEntry.getY() > max.getY()) {
                max = barEntry;
            }
        }
        // Removing max from values and adding it to maxValues moves that bar, so it is drawn once,
        // in orange, at its own x.
        values.remove(max);
        maxValues.add(max);

        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            // The update path expects index 1 to hold the max set, which holds because the create
            // path always builds both sets in this order.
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
            set2.setDrawValues(false);
            set2.setDrawIcons(false);
            set2.setColor(getResources().getColor(R.color.color_F14F1A));

            BarData data = new BarData(set1, set2);
            data.setBarWidth(0.4f);

            chart.setData(data);
        }
        chart.invalidate();

    }

    private void setSleepData(LineChart chart, DetailSleepBean bean) {
        List<SleepBean> list = new ArrayList<>();
        // First merges consecutive segments of the same type: the kept segment takes the later end
        // time and the summed total time. Because list holds the same objects as the bean's list,
        // the merged segments change inside the bean too.
        for (int i = 0; i < bean.getSleepBeanList().size(); i++) {
            if (list.size() == 0) {
                list.add(bean.getSleepBeanList().get(i));
            } else if (list.get(list.size() - 1).getType() == bean.getSleepBeanList().get(i).getType()) {
                list.get(list.size() - 1).setEndTime(bean.getSleepBeanList().get(i).getEndTime());
                list.get(list.size() - 1)
                        .setTotalTime(list.get(list.size() - 1).getTotalTime() + bean.getSleepBeanList().get(i).getTotalTime());
            } else {
                list.add(bean.getSleepBeanList().get(i));
            }
        }

        // Next, each merged segment becomes one filled line set on a 5-minute grid that begins at
        // 22:00.
        List<ArrayList<Entry>> lists = new ArrayList<>();
        int start = 0, end;
        for (int i = 0; i < list.size(); i++) {
            // Points per segment are total minutes / 5 + 1, so 42 minutes gives 9 points.
            int size = list.get(i).getTotalTime() / 5 + 1;
            // The start is taken from the segment's own start time (minutes since midnight) only
            // while it is still 0. Times before 22:00 (1320) count as the next day: 01:30 (90)
            // gives (90 + 1440 - 1320) / 5 = 42, and 22:30 (1350) gives 6.
            if (start == 0) {
                if (list.get(i).getStartTime() < 1320) {
                    start = (list.get(i).getStartTime() + 24 * 60 - 22 * 60) / 5;
                } else {
                    start = (list.get(i).getStartTime() - 22 * 60) / 5;
                }
            }
            end = start + size;
            ArrayList<Entry> values = new ArrayList<>();
            for (int j = start; j < end; j++) {
                // Band height by type is 7 for type 1, 3 for type 0 and 10 for any other type;
                // initSleepSet picks the fill colour from this height.
                int value = 10;
                if (list.get(i).getType() == 1) {
                    value = 7;
                } else if (list.get(i).getType() == 0) {
                    value = 3;
                }
                values.add(new Entry(j, value));
            }
            lists.add(values);
            // The next segment starts on this segment's last x, so neighbouring fills share an
            // edge with no gap between them.
            start = end - 1;
        }

        ArrayList<ILineDataSet> sets = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            sets.add(initSleepSet(lists.get(i), i + ""));
        }
        LineData data = new LineData(sets);
        data.setDrawValues(false);
        chart.setData(data);
        chart.invalidate();
    }

    private LineDataSet initSleepSet(ArrayList<Entry> values, String name) {
        // The colour comes from the first entry's height: one resource for 7, one for 3 and one
        // for anything else. The fill is fully opaque and the line transparent, so only the filled
        // band shows.
        int color = values.get(0).getY() == 7 ? R.color.color_EDCC48
                : values.get(0).getY() == 3 ? R.color.color_53F9D4 : R.color.color_D33F0F;

        LineDataSet set = new LineDataSet(values, name);
        set.setDrawFilled(true);
        set.setDrawIcons(false);
        set.setDrawCircles(false);

        set.setFillColor(getResources().getColor(color));
        set.setFillAlpha(255);
        set.setColor(getResources().getColor(R.color.transparent));

        return set;
    }

    private static void showNoDataText(Chart chart) {
        // Clearing drops the chart's data, so the chart draws the no-data text set in initChart,
        // and the next set*Data call builds fresh data sets.
        chart.clear();
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    @Override
    public void onClick(View v) {
        // Refresh is the only click that syncs, and it passes true so a disconnected device gives
        // a toast. Each card opens its detail screen, and each manual-measure icon shares a case
        // with its label.
        switch (v.getId()) {
            case R.id.iv_refresh:
                syncData(true);
                break;
            case R.id.rl_blood_oxygen:
                startActivity(new Intent(getActivity(), BloodOxygenActivity.class));
                break;
            case R.id.rl_heart_rate:
                startActivity(new Intent(getActivity(), HeartRateDetailActivity.class));
                break;
            case R.id.rl_steps:
                startActivity(new Intent(getActivity(), StepDetailActivity.class));
                break;
            case R.id.rl_sleep:
                startActivity(new Intent(getActivity(), SleepDetailActivity.class));
                break;
            case R.id.iv_manual_measure_blood_oxygen:
            case R.id.tv_manual_measure_blood_oxygen:
                startActivity(new Intent(getActivity(), SingleMeasureOxygenActivity.class));
                break;
            case R.id.iv_manual_measure_heart:
            case R.id.tv_manual_measure_heart:
                startActivity(new Intent(getActivity(), SingleMeasureHeartActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void syncComplete() {
        initTotalSport();
        findBloodOxygenData();
        findHeartData();
        findStepData();
        findSleepData();
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.closeLoadingDialog();
        }

        StringHelper.putLastSyncTime(System.currentTimeMillis());
    }

    private void syncData(boolean showToast) {
        // A sync needs a service that reports a BLE connection. The loading dialog is shown before
        // the service is asked to sync, and nothing happens at all when the fragment has no
        // activity.
        if (BzlManager.getInstance().getYakService() == null || !BzlManager.getInstance().getYakService().getBleConnectState()) {
            if (showToast) {
                Toast.makeText(getContext(), getString(R.string.device_not_connected), Toast.LENGTH_SHORT).show();
            }
        } else {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.showLoadingDialog();
                BzlManager.getInstance().getYakService().syncData();
            }
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Returns early while there is no activity or it is finishing, since the work below needs
        // resources and may start a sync.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (isVisible) {
            showStatus();
            // 1800_000 ms is 30 minutes: becoming visible starts a silent sync only when the last
            // completed sync is older than that.
            if (System.currentTimeMillis() - StringHelper.getLastSyncTime() > 1800_000) {
                syncData(false);
            }
        }

        // This runs on both show and hide, so a unit change made elsewhere reaches the distance
        // label and value the next time visibility changes.
        mTvTotalDistanceTip.setText(getString(StringHelper.getDeviceUnit() ?
                R.string.home_distance_unit : R.string.home_distance_unit_imperial));
        initTotalSport();
    }

    /**
     * 显示状态
     */
    private void showStatus() {
        // A service not yet there shows as disconnected.
        boolean connected = BzlManager.getInstance().getYakService() != null && BzlManager.getInstance().getYakService().getBleConnectState();
        mIvConnStatus.setImageResource(connected ?
                R.mipmap.icon_device_connected2 : R.mipmap.icon_device_disconnected2);
        mTvConnStatus.setText(getString(connected ?
                R.string.connected : R.string.disconnected));

        if (connected) {
            // The battery level arrives later through the query callback, which then sets the
            // gauge and the percent text; when disconnected, both reset at once to 0 and "--%".
            BzlManager.getInstance().getYakService().readYakDeviceBattery(new DeviceQueryListener() {
                @Override
                public void onResult(BaseCommandBean bean) {
                    DeviceBatteryBean batteryBean = (DeviceBatteryBean) bean.getContentData();
                    int power = batteryBean.getBattery();
                    batteryView.setPower(power);
                    mTvBattery.setText(power + "%");
                }
            });
        } else {
            batteryView.setPower(0);
            mTvBattery.setText("--%");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addConnectListener in initData, which skips it while the service is absent.
        if (BzlManager.getInstance().getYakService() != null) {
            BzlManager.getInstance().getYakService().removeConnectListener(this);
        }
    }

    @Override
    public void onConnect() {
        // Same as becoming visible: refresh the status, then start a silent sync if the last one
        // is over 30 minutes old.
        showStatus();
        if (System.currentTimeMillis() - StringHelper.getLastSyncTime() > 1800_000) {
            syncData(false);
        }
    }

    @Override
    public void onDisconnect() {
        // Only the status views change; the charts keep today's stored data.
        showStatus();
    }

    @Override
    public void onConnectFailed(int event) {

    }
}
