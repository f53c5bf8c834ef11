// Stand-in for the BottomSheet library's BottomSheet: a dialog at the bottom of the screen with a
// title and one row (icon and text) per item. Tapping a row tells the listener its index and
// closes the sheet.
package org.michaelbel.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomSheet extends Dialog {

    private BottomSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private int titleRes;
        private boolean dividers;
        private int[] items = new int[0];
        private int[] icons = new int[0];
        private DialogInterface.OnClickListener listener;
        private BottomSheetCallback callback;
        // Alpha of the shade behind the sheet, 0 (none) to 255 (black).
        private int windowDimming = 80;
        private int cellHeight;

        public Builder(Context context) {
            this.context = context;
            this.cellHeight = Utils.dp(context, 48);
        }

        public Builder setTitle(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setDividers(boolean dividers) {
            this.dividers = dividers;
            return this;
        }

        // titles and icons are parallel arrays of string and drawable resources.
        public Builder setItems(int[] titles, int[] icons, DialogInterface.OnClickListener listener) {
            this.items = titles;
            this.icons = icons;
            this.listener = listener;
            return this;
        }

        public Builder setCallback(BottomSheetCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setWindowDimming(int dimming) {
            this.windowDimming = dimming;
            return this;
        }

        public Builder setCellHeight(int height) {
            this.cellHeight = height;
            return this;
        }

        public BottomSheet show() {
            final BottomSheet sheet = new BottomSheet(context);

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(Color.WHITE);
            content.setPadding(0, Utils.dp(context, 8), 0, Utils.dp(context, 8));

            if (titleRes != 0) {
                TextView title = new TextView(context);
                title.setText(titleRes);
                title.setTextColor(Color.GRAY);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                title.setGravity(Gravity.CENTER_VERTICAL);
                title.setPadding(Utils.dp(context, 16), 0, Utils.dp(context, 16), 0);
                content.addView(title, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
            }

            for (int i = 0; i < items.length; i++) {
                if (dividers && i > 0) {
                    View divider = new View(context);
                    divider.setBackgroundColor(Color.LTGRAY);
                    content.addView(divider, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                content.addView(makeRow(sheet, i), new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
            }

            sheet.setContentView(content);

            Window window = sheet.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(Math.max(0, Math.min(255, windowDimming)) / 255f);
            }

            sheet.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (callback != null) {
                        callback.onShown();
                    }
                }
            });
            sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (callback != null) {
                        callback.onDismissed();
                    }
                }
            });

            sheet.show();
            return sheet;
        }

        // One row: the icon, then the text, side by side.
        private View makeRow(final BottomSheet sheet, final int index) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(Utils.dp(context, 16), 0, Utils.dp(context, 16), 0);
            row.setClickable(true);

            if (index < icons.length && icons[index] != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(icons[index]);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                        Utils.dp(context, 24), Utils.dp(context, 24));
                iconParams.rightMargin = Utils.dp(context, 32);
                row.addView(icon, iconParams);
            }

            TextView text = new TextView(context);
            text.setText(items[index]);
            text.setTextColor(Color.BLACK);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.addView(text, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(sheet, index);
                    }
                    sheet.dismiss();
                }
            });
            return row;
        }
    }
}
