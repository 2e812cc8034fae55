/*
 * Wraps a Context so the screens have one place for several shared jobs. These are private
 * key-value storage in the "IMS" preferences file, starting activities, short toasts and JSON
 * array parsing. It also builds a counter badge over an icon and copies picked content into the
 * cache. Preference writes use apply, so they are saved in the background while later reads in the
 * process see them at once.
 */
package soft.gen.ims.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;

import soft.gen.ims.Service.Json;

/**
 * Helpers shared by the screens: the stored sign-in values, screen changes, messages and JSON.
 */
public class Commonhelper {

    private static final String PREFERENCES = "IMS";
    private Context context;

    public Commonhelper(Context context) {
        this.context = context;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public String getSharedPreferences(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public void setSharedPreferences(String key, String value) {
        // apply saves asynchronously and reports no failure to the caller.
        preferences().edit().putString(key, value).apply();
    }

    public void ClearSharedPreference() {
        // Removes every key in the file, not only the sign-in values.
        preferences().edit().clear().apply();
    }

    public void callintent(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
    }

    public void ShowMesseage(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public boolean isNullOrEmpaty(String text) {
        // Whitespace-only text also counts as empty, for example "   ".
        return text == null || text.trim().length() == 0;
    }

    // null when the text is not a JSON array
    public JSONArray CnvrtToJsonArray(String text) {
        try {
            return text == null ? null : new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The drawable with the count drawn on it in a red circle at its top right corner. A count of
     * zero leaves the drawable as it is.
     */
    public Drawable buildCounterDrawable(int count, int drawableId) {
        Drawable icon = context.getResources().getDrawable(drawableId);
        // Drawables without an intrinsic size report -1. The floor of 1 keeps createBitmap from
        // getting a size below 1, which it rejects.
        int width = Math.max(icon.getIntrinsicWidth(), 1);
        int height = Math.max(icon.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        if (count > 0) {
            // For a 48 by 48 icon this gives radius 12, a circle centred at (36, 12), text size
            // 16.8 and a baseline at 18, which roughly centres the digits in the circle.
            float radius = Math.min(width, height) / 4f;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawCircle(width - radius, radius, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(radius * 1.4f);
            paint.setTextAlign(Paint.Align.CENTER);
            // Counts above 99 show "99+" so the text stays inside the badge.
            canvas.drawText(count > 99 ? "99+" : String.valueOf(count), width - radius, radius * 1.5f, paint);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    // Copies the picked content into a file of the app's cache, for upload; null when it can't
    public String CopyToCache(Uri uri, String fileName) {
        try {
            // Each caller passes a fixed name, so each copy replaces the previous file of that
            // name.
            File file = new File(context.getCacheDir(), fileName);
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            Json.copy(in, out);
            in.close();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
