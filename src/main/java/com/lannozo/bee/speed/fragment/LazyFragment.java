package com.lannozo.bee.speed.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A pager page that tells its subclass when it is shown or hidden. The pager's adapter reports the
 * current page through setUserVisibleHint; onFragmentVisibleChange runs only while the view exists:
 * with true once the view is created if the page is the current one, then on every change of the hint.
 */
public class LazyFragment extends Fragment {

    private boolean isViewCreated;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isViewCreated) {
            onFragmentVisibleChange(isVisibleToUser);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        if (getUserVisibleHint()) {
            onFragmentVisibleChange(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }

    /**
     * @param isVisible true when the page is shown, false when it is left
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }
}
