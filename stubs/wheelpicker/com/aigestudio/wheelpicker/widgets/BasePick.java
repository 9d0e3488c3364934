// Stand-in for WheelPicker's widgets (com.aigestudio.wheelpicker.widgets) in this project, written from the app's calls.
package com.aigestudio.wheelpicker.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/** What both pickers share: a dialog at the bottom with cancel and confirm over the number pickers. */
abstract class BasePick {
    String textConfirm;
    String textCancel;
    int btnTextSize;
    int viewTextSize;
    int colorCancel;
    int colorConfirm;
    String chosen;

    public void showPopWin(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout buttons = new LinearLayout(activity);
        Button cancel = button(activity, textCancel, colorCancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button confirm = button(activity, textConfirm, colorConfirm);
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            onConfirm();
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(buttons);
        LinearLayout pickers = new LinearLayout(activity);
        pickers.setGravity(Gravity.CENTER);
        addPickers(activity, pickers);
        root.addView(pickers);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    private Button button(Context context, String text, int color) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(btnTextSize);
        return button;
    }

    NumberPicker picker(Context context, LinearLayout row, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, viewTextSize,
                context.getResources().getDisplayMetrics()));
        row.addView(picker);
        return picker;
    }

    abstract void addPickers(Context context, LinearLayout row);

    abstract void onConfirm();

    /** The settings both pickers' Builders share; B is the Builder itself, so that calls chain. */
    abstract static class Builder<B extends Builder<B, P>, P extends BasePick> {
        final P pick;

        Builder(P pick) {
            this.pick = pick;
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B textConfirm(String text) {
            pick.textConfirm = text;
            return self();
        }

        public B textCancel(String text) {
            pick.textCancel = text;
            return self();
        }

        public B btnTextSize(int size) {
            pick.btnTextSize = size;
            return self();
        }

        public B viewTextSize(int size) {
            pick.viewTextSize = size;
            return self();
        }

        public B colorCancel(int color) {
            pick.colorCancel = color;
            return self();
        }

        public B colorConfirm(int color) {
            pick.colorConfirm = color;
            return self();
        }

        public B dateChose(String chosen) {
            pick.chosen = chosen;
            return self();
        }

        public P build() {
            return pick;
        }
    }
}
