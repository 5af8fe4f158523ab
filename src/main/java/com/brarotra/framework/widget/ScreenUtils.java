/*
 * Static helpers that keep the current Activity and its default Display, and derive
 * screen-relative sizes, margins and bitmaps from them. setActivity must run before any other
 * method: the size helpers read the display and getResources reads the activity. The layout
 * helpers measure a view against the screen size, turn MATCH_PARENT and WRAP_CONTENT into pixels,
 * and write margins or sizes into the view's layout params.
 */
package com.brarotra.framework.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brarotra.framework.graphics.sprite.TextureManager;

public class ScreenUtils {
    private static Display display;
    private static Activity activity;

    public static void setActivity(Activity displayingActivity) {
        activity = displayingActivity;
        // The display is cached here, so this must be called again whenever the activity changes.
        display = activity.getWindowManager().getDefaultDisplay();
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void centerView(View view, float widthPos, float heightPos) {
        // Measuring first fills in the measured size that the WRAP_CONTENT case reads below.
        view.measure(getScreenWidth(), getScreenHeight());

        // The view must sit in a RelativeLayout, otherwise this cast fails.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int width = getLayoutWidth(view, layoutParams);
        int height = getLayoutHeight(view, layoutParams);
        // Margins place the view's center at the given screen fraction. On an 800-wide screen with
        // widthPos 0.5 and a 200-wide view, leftMargin = 400 - 100 = 300.
        layoutParams.leftMargin = (int) (widthPos * getScreenWidth() - width * 0.5f);
        layoutParams.topMargin = (int) (heightPos * getScreenHeight() - height * 0.5f);
        // Changed margins only show after a new layout pass.
        view.requestLayout();
    }

    public static int getLayoutWidth(View view, RelativeLayout.LayoutParams layoutParams) {
        int width = layoutParams.width;
        // An explicit pixel width passes through unchanged, and only the two layout constants are
        // replaced.
        if (width == RelativeLayout.LayoutParams.MATCH_PARENT) {
            width = getScreenWidth();
        }
        else if (width == RelativeLayout.LayoutParams.WRAP_CONTENT) {
            width = view.getMeasuredWidth();
        }
        return width;
    }

    public static int getLayoutHeight(View view, RelativeLayout.LayoutParams layoutParams) {
        int height = layoutParams.height;
        if (height == RelativeLayout.LayoutParams.MATCH_PARENT) {
            height = getScreenHeight();
        }
        else if (height == RelativeLayout.LayoutParams.WRAP_CONTENT) {
            height = view.getMeasuredHeight();
        }
        return height;
    }

    public static Dialog createDialog(Context context, int id, DialogInterface.OnClickListener clickListener) {
        // The title comes from the string resource id, and the OK button reports to clickListener.
        return new AlertDialog.Builder(context).setIcon(android.R.drawable.arrow_up_float).setTitle(id).setPositiveButton(android.R.string.ok, clickListener).create();
    }

    public static Resources getResources() {
        return activity.getResources();
    }

    public static BitmapDrawable getScaledDrawable(int id, int width, int height) {
        BitmapDrawable entryImage = TextureManager.getInstance().getDrawable(id);
        // Returns null when the drawable or its bitmap is missing.
        if (entryImage != null) {
            Bitmap bitmap = entryImage.getBitmap();
            if (bitmap != null) {
                // Passing false turns off filtering, so scaling uses nearest-neighbour sampling.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                return new BitmapDrawable(scaledBitmap);
            }
        }

        return null;
    }

    public static BitmapDrawable getCroppedDrawable(int id, int posX, int posY, int cropWidth, int cropHeight) {
        BitmapDrawable entryImage = TextureManager.getInstance().getDrawable(id);
        if (entryImage != null) {
            Bitmap bitmap = entryImage.getBitmap();
            if (bitmap != null) {
                // The crop rectangle must lie inside the bitmap, or createBitmap throws.
                Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, posX, posY, cropWidth, cropHeight);
                return new BitmapDrawable(croppedBitmap);
            }
        }

        return null;
    }

    public static void setViewHeight(View view, int height) {
        view.measure(getScreenWidth(), getScreenHeight());
        // The measured aspect ratio is kept: a view measured at 100x50 and set to height 25 gets
        // width 50.
        int width = (int) ((float) height / view.getMeasuredHeight() * view.getMeasuredWidth());

        setViewSize(view, width, height);
    }

    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only the params change and no layout is requested here, so the new size shows at the
        // next layout pass.
        layoutParams.width = width;
        layoutParams.height = height;
    }

    public static int getScreenWidth() {
        return getScaledWidth(1);
    }

    public static int getScreenHeight() {
        return getScaledHeight(1);
    }

    public static int getScaledWidth(float ratio) {
        // ratio is a fraction of the display width, so 0.25 on an 800-px display gives 200.
        return (int) (display.getWidth() * ratio);
    }

    public static int getScaledHeight(float ratio) {
        return (int) (display.getHeight() * ratio);
    }

    public static int toPixels(float ratio) {
        // This scales the sum of width and height, so 0.01 on an 800x480 display gives 12 pixels.
        return (int) ((display.getWidth() + display.getHeight()) * ratio);
    }
}
