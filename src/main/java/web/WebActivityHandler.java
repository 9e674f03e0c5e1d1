/*
 * Turns PROGRESS messages into progress-bar updates: WebActivityViewClient posts 0 when a page
 * starts and 100 when it finishes, through WebActivity.sendMessage, and this handler applies them.
 */
package web;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.normedor.booster.ui.WebActivity;

/** Moves the activity's progress bar: arg1 of a PROGRESS message is the progress; at 100 the bar hides. */
public class WebActivityHandler extends Handler {
    public static final int PROGRESS = 1;

    private final WebActivity activity;

    public WebActivityHandler(WebActivity activity) {
        // Tied to the main looper, so the bar is only touched on the UI thread, whichever thread
        // posts the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != PROGRESS) return;
        activity.progressBar.setProgress(msg.arg1);
        activity.progressBar.setVisibility(msg.arg1 < 100 ? View.VISIBLE : View.GONE);
    }
}
