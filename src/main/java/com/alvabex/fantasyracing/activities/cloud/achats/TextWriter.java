/*
 * Reveals a string in a TextView one character at a time on a background thread. Each step sleeps
 * 50 ms, then posts the current prefix through the activity's runOnUiThread. The activity is held
 * through a WeakReference so the thread does not keep it alive. stopWriting only sets flags that
 * the loop checks before each update. The listener hears every step, and hears the end only when
 * the full text was shown.
 */
package com.alvabex.fantasyracing.activities.cloud.achats;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public class TextWriter extends Thread {

    /**
     * Shared counter giving each writer a distinct id, so listeners can tell writers apart.
     */
    private static long idCpt = 0;

    int delay = 50;
    TextView tv;
    boolean stopRequested = false;
    boolean cleatTextRequested = false;
    String textToWrite;
    WeakReference<AppCompatActivity> contextWeakReference;
    TextWriterListener listener;
    long id;

    public TextWriter(TextView tv, String textToWrite, AppCompatActivity context, TextWriterListener textWriterListener) {
        this.tv = tv;
        // Clears the view at construction, so the writer should be built on the UI thread.
        tv.setText("");
        this.textToWrite = textToWrite;
        this.contextWeakReference = new WeakReference<>(context);
        this.listener = textWriterListener;

        this.id = idCpt++;
    }

    public void stopWriting() {
        stopWriting(false);
    }

    public void stopWriting(boolean clear) {
        stopRequested = true;
        cleatTextRequested = clear;
    }

    /**
     * Overrides Thread.getId to return the counter id, not the system thread id.
     */
    @Override
    public long getId() {
        return id;
    }

    @Override
    public void run() {
        try {
            boolean stopped = false;
            // Uses <= so the last pass shows the whole text: "abc" gives four steps, from empty to
            // "abc", taking about 200 ms.
            for (int charCount = 0; charCount <= this.textToWrite.length(); charCount++) {
                if (listener != null)
                    listener.onTextProgress(this.id);

                Thread.sleep(this.delay);
                AppCompatActivity context = contextWeakReference.get();
                if (context != null && !stopRequested) {
                    int finalCharCount = charCount;
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv.setText(textToWrite.substring(0, finalCharCount));
                        }
                    });
                }
                else {
                    // A stop request or a collected activity ends the loop, and onTextWriterEnds
                    // is then skipped.
                    stopped = true;
                    if (context != null && cleatTextRequested)
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv.setText("");
                            }
                        });
                    cleatTextRequested = false;
                    break;
                }
            }
            // An interrupt during sleep also skips this callback.
            if (!stopped && this.listener != null)
                this.listener.onTextWriterEnds(id);
        } catch (InterruptedException e) {
        }
    }
}
