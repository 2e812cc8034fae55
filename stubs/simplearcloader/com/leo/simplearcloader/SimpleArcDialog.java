/*
 * Stand-in for the SimpleArcLoader library's SimpleArcDialog, which no package registry serves.
 * Written for this project from the app's own calls: a dialog that cannot be cancelled and shows
 * a spinning progress bar while the app waits for the server.
 */
package com.leo.simplearcloader;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

public class SimpleArcDialog extends Dialog {

    private ArcConfiguration configuration;

    public SimpleArcDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    public void setConfiguration(ArcConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProgressBar spinner = new ProgressBar(getContext());
        spinner.setIndeterminate(true);
        if (configuration != null) {
            spinner.getIndeterminateDrawable().setColorFilter(configuration.getColor(), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        setContentView(spinner);
    }
}
