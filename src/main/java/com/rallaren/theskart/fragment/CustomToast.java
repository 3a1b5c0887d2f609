package com.rallaren.theskart.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts for the shop screens: white text on green for a success, on red for an error.
 */
public class CustomToast {

    private static final int COLOR_SUCCESS = Color.parseColor("#2E7D32");
    private static final int COLOR_ERROR = Color.parseColor("#C62828");

    private Context context;

    public CustomToast(Context context) {
        this.context = context;
    }

    public void showToastSuccess(String message) {
        show(message, COLOR_SUCCESS);
    }

    public void showToastError(String message) {
        show(message, COLOR_ERROR);
    }

    private void show(String message, int background) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setGravity(Gravity.CENTER);
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundColor(background);

        // makeText keeps the message as the toast's text; the coloured view is what is shown.
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setView(text);
        toast.show();
    }
}
