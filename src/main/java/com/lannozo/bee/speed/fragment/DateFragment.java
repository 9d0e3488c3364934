/*
 * Shows averaged health readings (blood oxygen, heart rate, steps and sleep) for the current
 * user's connected device over a month, week or day window. onCreateView inflates the layout,
 * binds the views, wires the three period tabs and runs a first query. The query runs again when
 * the fragment becomes visible or a tab is tapped. findData turns the shared type field into a
 * start time and passes it to four finders. Each finder reads one kind of stored message from the
 * database on the calling thread, parses the JSON with Gson and writes one integer average into
 * its TextView.
 */
package com.lannozo.bee.speed.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannozo.bee.speed.MyApp;
import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.db.AppDatabase;
import com.lannozo.bee.speed.db.DeviceMsg;
import com.lannozo.bee.speed.manager.ConstantManager;
import com.lannozo.bee.speed.manager.UserManager;
import com.lannozo.bee.speed.util.DateUtils;
import com.lannozo.yak.sdk.bean.DetailBloodOxygenBean;
import com.lannozo.yak.sdk.bean.DetailHeartBean;
import com.lannozo.yak.sdk.bean.DetailSleepBean;
import com.lannozo.yak.sdk.bean.DetailStepBean;
import com.google.gson.Gson;

import java.util.List;

public class DateFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Selects the window findData uses. Only onClick changes it, and it starts at 1, so the first
     * query covers the month window.
     */
    private int type = 1; // 1 月 2 周 3 天

    private View mRoot;

    private View mMonthLine;
    private View mWeekLine;
    private View mDayLine;

    private TextView mTvOxygen;
    private TextView mTvHeart;
    private TextView mTvStep;
    private TextView mTvSleep;

    public DateFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mRoot = inflater.inflate(R.layout.fragment_date, container, false);
        // Views must be bound before initData runs, because initData calls findData, which writes
        // into the TextViews.
        initView();
        initData();
        return mRoot;
    }

    private void initView() {
        mMonthLine = mRoot.findViewById(R.id.view_line_moon);
        mWeekLine = mRoot.findViewById(R.id.view_line_week);
        mDayLine = mRoot.findViewById(R.id.view_line_today);

        mTvOxygen = mRoot.findViewById(R.id.tv_oxygen_value);
        mTvHeart = mRoot.findViewById(R.id.tv_heart_value);
        mTvStep = mRoot.findViewById(R.id.tv_step_value);
        mTvSleep = mRoot.findViewById(R.id.tv_sleep_value);
    }

    private void initData() {

        mRoot.findViewById(R.id.tv_moon).setOnClickListener(this);
        mRoot.findViewById(R.id.tv_week).setOnClickListener(this);
        mRoot.findViewById(R.id.tv_today).setOnClickListener(this);

        findData();
    }

    /**
     * Runs the query again each time the fragment becomes visible, so readings stored since the
     * last query appear. Becoming hidden does nothing.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);

        if (isVisible) findData();
    }

    /**
     * Builds the lower bound that all four finders pass to the DAO as the update-time filter.
     */
    private void findData() {

        long time = DateUtils.get0Time(System.currentTimeMillis());

        // 2592000000 ms is 30 days and 604800000 ms is 7 days. Type 3 keeps the base time
        // unchanged.
        if (type == 1) { // 月
            time = time - 2592000000L;
        } else if (type == 2) { // 周
            time = time - 604800000L;
        }

        findOxygenData(time);
        findHeartData(time);
        findStepData(time);
        findSleepData(time);
    }

    /**
     * Averages the readings inside each message first, then averages those averages. Each message
     * therefore carries the same weight however many readings it holds.
     */
    private void findOxygenData(long time) {
        List<DeviceMsg> msgList = AppDatabase.getInstance().msgDao().findMsgByUpdateTime(UserManager.userId,
                MyApp.getInstance().getConnectedDeviceMac(), ConstantManager.DETAIL_BLOOD_OXYGEN_DATA, time);

        int total = 0;
        int oxygenSize = 0;
        if (msgList != null && msgList.size() > 0) {

            Gson gson = new Gson();
            for (int a = 0; a < msgList.size(); a++) {
                DetailBloodOxygenBean bloodOxygenBean = gson.fromJson(msgList.get(a).msg, DetailBloodOxygenBean.class);

                if (bloodOxygenBean == null || bloodOxygenBean.getBloodOxygenList() == null || bloodOxygenBean.getBloodOxygenList().size() <= 0) {
                    continue;
                }

                int oxygenCount = 0;
                int oxygenSum = 0;

                for (int i = 0; i < bloodOxygenBean.getBloodOxygenList().size(); i++) {
                    // Readings of 20 or less are left out. Example: readings 95, 10 and 97 give
                    // (95+97)/2 = 96. Messages averaging 96 and 93 then give (96+93)/2 = 94 after
                    // integer division.
                    if (bloodOxygenBean.getBloodOxygenList().get(i).getValue() > 20) {
                        oxygenSum = oxygenSum + bloodOxygenBean.getBloodOxygenList().get(i).getValue();
                        oxygenCount++;
                    }
                }

                // A message with no reading above 20 adds nothing and is not counted, which avoids
                // dividing by zero.
                if (oxygenCount != 0) {
                    total = total + oxygenSum / oxygenCount;
                    oxygenSize++;
                }
            }
        }

        // Shows 0 when no message held usable readings.
        if (oxygenSize != 0)
            total = total / oxygenSize;
        else
            total = 0;

        mTvOxygen.setText(String.valueOf(total));
    }

    private void findHeartData(long time) {
        List<DeviceMsg> msgList = AppDatabase.getInstance().msgDao().findMsgByUpdateTime(UserManager.userId,
                MyApp.getInstance().getConnectedDeviceMac(), ConstantManager.DETAIL_HEART_DATA, time);

        int total = 0;
        int heartSize = 0;
        if (msgList != null && msgList.size() > 0) {

            Gson gson = new Gson();
            for (int a = 0; a < msgList.size(); a++) {
                DetailHeartBean tempBean = gson.fromJson(msgList.get(a).msg, DetailHeartBean.class);

                // Uses each message's stored average heart value and skips values of 50 or less.
                // Example: averages 70, 40 and 80 give (70+80)/2 = 75.
                if (tempBean == null || tempBean.getAvgHeartValue() <= 50) {
                    continue;
                }

                total = total + tempBean.getAvgHeartValue();
                heartSize++;

            }
        }

        if (heartSize != 0)
            total = total / heartSize;
        else
            total = 0;

        mTvHeart.setText(String.valueOf(total));
    }

    private void findStepData(long time) {
        List<DeviceMsg> msgList = AppDatabase.getInstance().msgDao().findMsgByUpdateTime(UserManager.userId,
                MyApp.getInstance().getConnectedDeviceMac(), ConstantManager.DETAIL_STEP_DATA, time);

        int total = 0;
        int sportSize = 0;

        if (msgList != null && msgList.size() > 0) {
            Gson gson = new Gson();

            // The divisor counts every returned message, including ones skipped below for a null
            // or empty step list. Example: one message with steps 1000 and 500 plus one with an
            // empty list gives 1500/2 = 750.
            sportSize = msgList.size();
            for (int a = 0; a < msgList.size(); a++) {
                DetailStepBean tempBean = gson.fromJson(msgList.get(a).msg, DetailStepBean.class);

                if (tempBean == null || tempBean.getStepList() == null || tempBean.getStepList().size() <= 0)
                    continue;

                // Adds up every step entry in the message, with no lower cutoff as oxygen and
                // heart have.
                for (int b = 0; b < tempBean.getStepList().size(); b++) {
                    total = total + tempBean.getStepList().get(b).getSteps();
                }

            }
        }

        if (sportSize != 0)
            total = total / sportSize;
        else
            total = 0;

        mTvStep.setText(String.valueOf(total));
    }

    private void findSleepData(long time) {
        List<DeviceMsg> msgList = AppDatabase.getInstance().msgDao().findMsgByUpdateTime(UserManager.userId,
                MyApp.getInstance().getConnectedDeviceMac(), ConstantManager.DETAIL_SLEEP_DATA, time);

        int total = 0;
        int sleepSize = 0;

        if (msgList != null && msgList.size() > 0) {

            Gson gson = new Gson();

            // As with steps, messages that parse to null still count in the divisor.
            sleepSize = msgList.size();
            for (int a = 0; a < msgList.size(); a++) {
                DetailSleepBean tempBean = gson.fromJson(msgList.get(a).msg, DetailSleepBean.class);

                if (tempBean == null)
                    continue;

                // Only restful and light time are added.
                total = total + tempBean.getRestfulTime() + tempBean.getLightTime();

            }
        }

        // average sleep per message over the period
        if (sleepSize != 0)
            total = total / sleepSize;
        else
            total = 0;

        // The per-message average is formatted by DateUtils.hourAndMinute rather than shown as a
        // plain number.
        mTvSleep.setText(DateUtils.hourAndMinute(total));
    }


    /**
     * Each tab shows its own underline, hides the other two, sets type and queries again. Clicks
     * from other views are ignored.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_moon) {

            mMonthLine.setVisibility(View.VISIBLE);
            mWeekLine.setVisibility(View.INVISIBLE);
            mDayLine.setVisibility(View.INVISIBLE);

            type = 1;
            findData();
        } else if (v.getId() == R.id.tv_week) {

            mMonthLine.setVisibility(View.INVISIBLE);
            mWeekLine.setVisibility(View.VISIBLE);
            mDayLine.setVisibility(View.INVISIBLE);

            type = 2;
            findData();
        } else if (v.getId() == R.id.tv_today) {

            mMonthLine.setVisibility(View.INVISIBLE);
            mWeekLine.setVisibility(View.INVISIBLE);
            mDayLine.setVisibility(View.VISIBLE);

            type = 3;
            findData();
        }

    }
}
