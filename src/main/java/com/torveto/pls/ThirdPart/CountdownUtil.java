/*
 * Runs one countdown from a fixed number of milliseconds, writing hours, minutes and seconds into
 * three text views at the start and on each one-second tick. At the end it shows zeros and sends
 * message 0 to the handler, if one was set beforehand. countdown always restarts from the full
 * time; cancel stops the timer without sending the message.
 */
package com.torveto.pls.ThirdPart;

import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts down once a second, writing two-digit hours, minutes and seconds into three views.
 * At zero it sends what=0 to the handler, if one is set.
 */
public class CountdownUtil {

    private final long millis;
    private final TextView hh, mm, ss;
    private Handler handler;
    private CountDownTimer timer;

    public CountdownUtil(long millis, TextView hh, TextView mm, TextView ss) {
        this.millis = millis;
        this.hh = hh;
        this.mm = mm;
        this.ss = ss;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void countdown() {
        // Cancels any running timer, so two timers never write to the same views.
        if (timer != null) timer.cancel();
        show(millis);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                show(left);
            }

            @Override
            public void onFinish() {
                show(0);
                if (handler != null) handler.sendEmptyMessage(0);
            }
        }.start();
    }

    public void cancel() {
        if (timer != null) timer.cancel();
    }

    private void show(long left) {
        // Rounds up to whole seconds, so partial seconds still show as the next second up. For
        // example, 3,660,500 ms becomes 3661 s and shows 01:01:01. %02d pads but does not cap, so
        // 100 hours shows as 100.
        long s = (left + 999) / 1000;
        hh.setText(String.format(Locale.US, "%02d", s / 3600));
        mm.setText(String.format(Locale.US, "%02d", s / 60 % 60));
        ss.setText(String.format(Locale.US, "%02d", s % 60));
    }
}
