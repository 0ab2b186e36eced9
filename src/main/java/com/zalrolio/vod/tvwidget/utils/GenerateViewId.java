/*
 * Hands out view IDs from one shared instance. On API 17 and later it delegates to
 * View.generateViewId. On older releases it counts up a static atomic counter that starts at 1.
 */
package com.zalrolio.vod.tvwidget.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class GenerateViewId {
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    private static GenerateViewId sGenerateViewId = new GenerateViewId();

    public static GenerateViewId getSingleton() {
        return sGenerateViewId;
    }

    @SuppressLint("NewApi")
    public int generateViewId() {
        if (android.os.Build.VERSION.SDK_INT < 17) {
            for (;;) {
                final int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF)
                    newValue = 1; // Roll over to 1, not 0.
                // If another thread moved the counter between get and compareAndSet, the swap
                // fails and the loop retries, so no two callers get the same ID. Example: a caller
                // holding 0x00FFFFFF returns it and stores 1.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }
}
