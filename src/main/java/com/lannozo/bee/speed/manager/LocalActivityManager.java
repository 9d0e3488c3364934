/*
 * Tracks open activities in one static stack so that any screen can be finished from elsewhere.
 * Callers add an activity when it starts and remove it when it ends. The finish methods call
 * finish() and drop the entry.
 */
package com.lannozo.bee.speed.manager;

import android.app.Activity;

import java.util.Stack;

public class LocalActivityManager {

    private static Stack<Activity> mStackActivity;//本地Activity堆 【静态】

    private static volatile LocalActivityManager instance;

    private LocalActivityManager() {

    }

    public static LocalActivityManager getInstance() {
        if (instance == null) {
            synchronized (LocalActivityManager.class) {
                if (instance == null) {
                    instance = new LocalActivityManager();
                    // The stack is created together with the instance, so every method must be
                    // reached through getInstance.
                    mStackActivity = new Stack<Activity>();
                }
            }
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     * @param activity
     */
    public void addActivity(Activity activity) {
        // There is no duplicate check; adding the same activity twice leaves two entries, and
        // remove takes out only the first.
        mStackActivity.add(activity);
    }

    /**
     * 将activity出站
     * @param activity
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            if (mStackActivity.contains(activity)) {//如果存在就将其移除
                mStackActivity.remove(activity);
            }
        }
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity currentActivity() {
        // Stack.lastElement throws NoSuchElementException on an empty stack, so this method and
        // finishActivity() need at least one entry.
        return mStackActivity.lastElement();
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishActivity() {
        Activity activity = mStackActivity.lastElement();//获取最后一个
        finishActivity(activity);
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            mStackActivity.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        // 倒序遍历，避免移除元素时迭代失效
        for (int i = mStackActivity.size() - 1; i >= 0; i--) {
            Activity activity = mStackActivity.get(i);
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        for (int i = 0, size = mStackActivity.size(); i < size; i++) {
            if (null != mStackActivity.get(i)) {
                // Each entry is finished first and the stack is cleared afterwards, so the index
                // stays valid during the loop.
                mStackActivity.get(i).finish();
            }
        }
        mStackActivity.clear();
    }

    /**
     * 结束除指定cls对象外的所有activity
     * @param cls
     */
    public void finishAllActivityExcept(Class<?> cls) {
        // Walks from the top down because finishActivity removes entries. For example, stack
        // [Main, A, B] with cls Main finishes B, then A, and leaves [Main].
        for (int i = mStackActivity.size() - 1; i >= 0; i--) {
            if (mStackActivity.get(i) != null && !mStackActivity.get(i).getClass().equals(cls)) {
                finishActivity(mStackActivity.get(i));
            }
        }
    }

    /**
     * 由主界面中注销直接到第一个界面
     */
    public void intentMainActivity() {
        try {
            // If the class cannot be loaded, the exception is printed and no activity is finished.
            Class<?> cls = Class.forName("xzn.is.iiit.activity.main.MainActivity");
            finishAllActivityExcept(cls);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否存在除了指定类名的Activity
     * @param className
     * @return true存在，false 不存在
     */
    public boolean isHaveActivityForName(String className) {
        boolean isHave = false;
        try {
            Class<?> cls = Class.forName(className);
            for (int i = mStackActivity.size() - 1; i >= 0; i--) {
                // Returns true at the first entry of another class. For stack [Main, Detail] and
                // className Main this gives true; [Main], an empty stack or a name that does not
                // load gives false.
                if (mStackActivity.get(i) != null && !mStackActivity.get(i).getClass().equals(cls)) {
                    isHave = true;
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return isHave;
    }

}
