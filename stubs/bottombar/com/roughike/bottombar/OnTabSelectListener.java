// Stand-in for the BottomBar library (com.roughike.bottombar) in this project, written from the app's calls.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
