/*
 * Stand-in for the SimpleArcLoader library's ArcConfiguration, which no package registry serves.
 * Written for this project from the app's own calls: it carries the colour of the spinner that
 * SimpleArcDialog shows.
 */
package com.leo.simplearcloader;

import android.content.Context;
import android.graphics.Color;

public class ArcConfiguration {

    private int color = Color.rgb(0x79, 0x55, 0x48);

    public ArcConfiguration(Context context) {
    }

    public int getColor() {
        return color;
    }
}
