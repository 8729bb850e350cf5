/*
 * Two-press exit: the first back press records the time and shows a hint toast, and a second press
 * within 2000 ms finishes the activity and cancels that toast.
 */
package com.alnetec.chordvoicing;

import android.app.Activity;
import android.widget.Toast;

class BackPressHandler {

    private Activity activity;
    private Toast toast;
    private long backKeyPressedTime = 0;

    BackPressHandler(Activity activity) {
        this.activity = activity;
    }

    // Press back to exit
    void onBackPressed() {
        // Example: a press at t=10000 opens a window until 12000, so a press at 11500 exits and
        // one at 12500 starts over. The time starts at 0, so the first press always takes this
        // branch and the toast exists before any exit.
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            showGuide();
            return;
        }

        if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
            activity.finish();
            toast.cancel();
        }
    }

    private void showGuide() {
        toast = Toast.makeText(activity, "Press back button again to exit", Toast.LENGTH_SHORT);
        toast.show();
    }
}
