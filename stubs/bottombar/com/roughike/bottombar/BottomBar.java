// Stand-in for the BottomBar library (com.roughike.bottombar) in this project, written from the app's calls.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

/**
 * A row of tabs read from the xml resource named by the layout attribute app:bb_tabXmlResource:
 * {@code <tabs><tab id="@+id/..." title="@string/..." icon="@mipmap/..."/>...</tabs>}. Each tab is a
 * TextView with the tab's id; tapping it selects it and tells the listener.
 */
public class BottomBar extends LinearLayout {
    private OnTabSelectListener mListener;
    private int mCurrentTabId = View.NO_ID;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int attr = context.getResources().getIdentifier("bb_tabXmlResource", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        int xmlRes = a.getResourceId(0, 0);
        a.recycle();
        addTabs(xmlRes);
    }

    private void addTabs(int xmlRes) {
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    addTab(parser);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad tab xml", e);
        } finally {
            parser.close();
        }
        if (getChildCount() > 0) {
            select(getChildAt(0).getId());
        }
    }

    private void addTab(XmlResourceParser parser) {
        final TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            int res = parser.getAttributeResourceValue(i, 0);
            if ("id".equals(name)) {
                tab.setId(res);
            } else if ("title".equals(name)) {
                tab.setText(res != 0 ? getResources().getString(res) : parser.getAttributeValue(i));
            } else if ("icon".equals(name)) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
            }
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(v.getId());
                // Tapping the tab that is already selected calls onTabSelected again here, whereas
                // the BottomBar library sends a repeat tap to its reselect listener instead.
                if (mListener != null) {
                    mListener.onTabSelected(v.getId());
                }
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    private void select(int tabId) {
        mCurrentTabId = tabId;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i).getId() == tabId);
        }
    }

    /** Also tells the new listener the current tab at once. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
        if (mCurrentTabId != View.NO_ID) {
            listener.onTabSelected(mCurrentTabId);
        }
    }
}
