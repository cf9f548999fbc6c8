/*
 * Shows a date picker dialog preset to today. The chosen date goes to a callback as a Calendar
 * with the time of day at zero.
 */
package self.androidbase.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 日期选择对话框
 */
public class SelfDateTimeView {

    public interface OnDateTimeConfirm {
        void selectedDateTime(Calendar datetime);
    }

    public static void selectDate(Context context, String title, final OnDateTimeConfirm confirm) {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar datetime = Calendar.getInstance();
                // clear() zeroes every field, so hour, minute, second and millisecond stay 0 after
                // the date is set. The month is 0-based as the picker gives it, so 2 means March.
                datetime.clear();
                datetime.set(year, month, dayOfMonth);
                // The callback may be null, and then the pick is simply dropped.
                if (confirm != null) {
                    confirm.selectedDateTime(datetime);
                }
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        dialog.show();
    }
}
