// Stand-in for a rating-prompt library that no registry holds. It shows a plain AlertDialog with
// English texts and needs no app resources; it has only the members this app calls.
package com.rating.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the user to rate the app. "Rate" opens the rate URL; "Exit" finishes the activity.
 */
public class RateHelper {
    private final Activity activity;
    private final String rateUrl;

    /** The two counts and the language are accepted for the library's signature but unused. */
    public RateHelper(Activity activity, String rateUrl, int first, int second, String language) {
        this.activity = activity;
        this.rateUrl = rateUrl;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rateUrl)));
                        } catch (ActivityNotFoundException e) {
                            // No app can open the link.
                        }
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
