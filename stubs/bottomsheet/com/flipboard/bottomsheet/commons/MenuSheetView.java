// Stand-in for the Flipboard bottomsheet library (com.flipboard.bottomsheet) in this project, written from the app's calls.
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/** A titled list with one row per item of a menu resource; a tapped row goes to the listener. */
public class MenuSheetView extends LinearLayout {

    public enum MenuType { LIST }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final OnMenuItemClickListener mListener;

    public MenuSheetView(Context context, MenuType menuType, int titleRes, OnMenuItemClickListener listener) {
        super(context);
        mListener = listener;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        addView(row(context.getString(titleRes)));
    }

    /** Adds a row for each visible item; a row's id is its item's id. */
    public void inflateMenu(int menuRes) {
        Menu menu = new PopupMenu(getContext(), this).getMenu();
        new MenuInflater(getContext()).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = row(item.getTitle());
            row.setId(item.getItemId());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onMenuItemClick(item);
                }
            });
            addView(row);
        }
    }

    private TextView row(CharSequence text) {
        TextView view = new TextView(getContext());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        return view;
    }
}
