/*
 * Static helpers that share no state, so each call stands alone and any order works. Package
 * lookups turn PackageManager.NameNotFoundException into null or false instead of throwing. The
 * bitmap helpers decode a resource or asset, or draw a drawable, into a Bitmap. The notification
 * check reads the secure list of enabled listeners and looks for MusicNotificationListenerService
 * in it.
 */
package com.altevex.ios.control.center.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.view.service.MusicNotificationListenerService;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers for installed packages, bitmaps and unit conversion.
 */
public class AppUtils {

    /** Clock apps' package names, tried in this order. */
    public static final String[] clockPackages = {
            "com.google.android.deskclock",
            "com.android.deskclock",
            "com.sec.android.app.clockpackage",
            "com.htc.android.worldclock",
            "com.motorola.blur.alarmclock",
            "com.lge.clock",
            "com.sonyericsson.organizer",
            "com.asus.deskclock"
    };

    /**
     * The installed app's icon, or null when the package is null or not installed.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        // A null name gets null at once, without asking PackageManager.
        if (packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The opaque colour at percent of the width of the middle row of R.drawable.bitmkapcolor, as
     * SettingActivity previews it.
     */
    public static int getTemperatureColor(Context context, int percent) {
        // The resource is decoded again on every call; nothing is cached.
        Bitmap bmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bitmkapcolor);
        // The product percent * width is an int, divided as a float; for width 200 and percent 50
        // this gives 100.0.
        float targetX = percent * bmap.getWidth() / 100.0F;
        // Percent 100 or more reaches or passes the width, so x is pinned to the last column; for
        // width 200 and percent 100, x is 199.
        int x = (int) (targetX >= bmap.getWidth() ? bmap.getWidth() - 1 : targetX);
        int y = bmap.getHeight() / 2;
        // Setting the top byte forces full alpha, so 0x00336699 becomes 0xFF336699.
        return bmap.getPixel(x, y) | 0xFF000000;
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, not a context's; with density 2.75, 10 dp is 27.5 and
        // rounds to 28 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Returns the drawable's own bitmap, so the caller shares it with the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, and createBitmap needs positive sizes, so
        // each side is at least 1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds cover the whole canvas, so the drawable is scaled to fill the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** Decodes an asset image, or returns null if it cannot be read. */
    public static Bitmap loadBitmapFromAssets(Context context, String path) {
        // Try-with-resources closes the stream; a missing asset throws IOException and gives null.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 because only whether the package exists matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether MusicNotificationListenerService is among the enabled notification listeners.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        // The value is a ':'-separated list of flattened component names.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (flat == null) {
            return false;
        }
        ComponentName own = new ComponentName(context, MusicNotificationListenerService.class);
        for (String name : flat.split(":")) {
            // Comparing as ComponentName matches both the short and the full class form; a
            // malformed entry unflattens to null, which never equals.
            if (own.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }
}
