/*
 * Builds Android drawables from files in the app's assets and from colors, and combines them into
 * state-list selectors. The asset loaders open the file through the AssetManager, decode it, and
 * return null when opening or reading fails. The selector builders take colors, asset names or
 * ready drawables, and all of them feed the four-drawable newSelector, which fixes the order in
 * which states are tried. The selected, clicked and checked builders fill a StateListDrawable the
 * same way. A separate loader wraps images that carry nine-patch chunk data.
 */
package com.fenrelia.support.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.StateSet;

import java.io.IOException;
import java.io.InputStream;

public class DrawableUtils {
    private static final String NEED_PRINT_KEY = "normal";

    /**
     * The framework picks the drawable type from the stream, and the path is passed as the source
     * name; an IOException from opening or reading is printed and null is returned.
     */
    public static Drawable getDrawable(Context context, String filePath) {
        Drawable drawable = null;
        AssetManager am = context.getAssets();
        try (InputStream is = am.open(filePath)) {
            drawable = Drawable.createFromResourceStream(context.getResources(), null, is, filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Only pressed and default states; focused and enabled are passed as null so they are skipped.
     */
    public static StateListDrawable newSelector(int normalColor, int pressedColor) {
        // The ints box to Integer here, so this resolves to the color overload and not the
        // Drawable one.
        return newSelector(normalColor, pressedColor, null, null);
    }

    /**
     * Passing -1 as the height selects the aspect-preserving branch of the four-argument version.
     */
    public static Drawable getDrawable(Context context, String filePath, float drawableW) {
        return getDrawable(context, filePath, drawableW, -1);
    }

    /**
     * Scales the decoded asset to drawableW wide; the height is drawableH, or proportional to the
     * width when drawableH is -1.
     */
    public static Drawable getDrawable(Context context, String filePath, float drawableW, float drawableH) {
        Drawable drawable = null;
        AssetManager am = context.getAssets();
        try (InputStream is = am.open(filePath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            float f = 0;
            // Example: a 200x100 bitmap with drawableW 50 gives f = 100/200*50/100 = 0.25, equal
            // to the x scale 50/200, so the result is 50x25 with the aspect ratio kept.
            if (drawableH == -1) {
                f = bitmapHeight;
                f = bitmapHeight / (float) bitmapWidth * drawableW / f;
            } else {
                // With an explicit height each axis gets its own factor, so the image may be
                // stretched.
                f = drawableH / bitmapHeight;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(drawableW / bitmapWidth, f);
            // With filtering on, createBitmap applies the matrix to the whole source rectangle and
            // produces the resized bitmap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Unlike getDrawable, this always wraps the decoded image in a BitmapDrawable and does no
     * scaling.
     */
    public static BitmapDrawable getBitmapDrawable(Context context, String filePath) {
        BitmapDrawable bitmapDrawable = null;
        AssetManager mngr = context.getAssets();
        try (InputStream in = mngr.open(filePath)) {
            Bitmap temp = BitmapFactory.decodeStream(in);
            bitmapDrawable = new BitmapDrawable(context.getResources(), temp);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmapDrawable;
    }

    /**
     * @param normalColor  default color
     * @param pressedColor pressed color
     * @param focusedColor focused color
     * @param enabledColor enabled color
     * @return drawable for color; null skips a state
     */
    public static StateListDrawable newSelector(Integer normalColor, Integer pressedColor, Integer focusedColor, Integer enabledColor) {
        // A null color means skip that state, so every int, opaque white (-1) too, is a color. A
        // skipped state gets a null drawable and is left out of the selector.
        Drawable normalDrawable = null;
        if (normalColor != null) {
            normalDrawable = new ColorDrawable(normalColor);
        }
        Drawable pressedDrawable = null;
        if (pressedColor != null) {
            pressedDrawable = new ColorDrawable(pressedColor);
        }
        Drawable focusedDrawable = null;
        if (focusedColor != null) {
            focusedDrawable = new ColorDrawable(focusedColor);
        }
        Drawable enabledDrawable = null;
        if (enabledColor != null) {
            enabledDrawable = new ColorDrawable(enabledColor);
        }
        return newSelector(normalDrawable, pressedDrawable, focusedDrawable, enabledDrawable);
    }

    /**
     * Empty strings for focused and enabled make the five-argument overload skip those states.
     */
    public static StateListDrawable newSelector(Context context, String normalFile, String pressedFile) {
        return newSelector(context, normalFile, pressedFile, "", "");
    }

    /**
     * A null or empty name leaves that state out. A name whose file fails to open also yields a
     * null drawable, and that state is skipped the same way.
     */
    public static StateListDrawable newSelector(Context context, String normalName, String pressedName, String focusedName, String enabledName) {
        Drawable normalDrawable = null;
        if (!TextUtils.isEmpty(normalName)) {
            normalDrawable = getDrawable(context, normalName);
        }
        Drawable pressedDrawable = null;
        if (!TextUtils.isEmpty(pressedName)) {
            pressedDrawable = getDrawable(context, pressedName);
        }
        Drawable focusedDrawable = null;
        if (!TextUtils.isEmpty(focusedName)) {
            focusedDrawable = getDrawable(context, focusedName);
        }
        Drawable enabledDrawable = null;
        if (!TextUtils.isEmpty(enabledName)) {
            enabledDrawable = getDrawable(context, enabledName);
        }
        return newSelector(normalDrawable, pressedDrawable, focusedDrawable, enabledDrawable);
    }

    public static StateListDrawable newSelector(Drawable normalDrawable, Drawable pressedDrawable) {
        return newSelector(normalDrawable, pressedDrawable, null, null);
    }

    /**
     * StateListDrawable uses the first entry whose states match, so the order of adding sets
     * priority: focused over pressed over enabled over default. For example, a view that is both
     * focused and pressed shows the focused drawable if one was given.
     */
    public static StateListDrawable newSelector(Drawable normalDrawable, Drawable pressedDrawable, Drawable focusedDrawable, Drawable enabledDrawable) {
        StateListDrawable sld = new StateListDrawable();
        if (focusedDrawable != null) {
            sld.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
        }
        if (pressedDrawable != null) {
            sld.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        }
        if (enabledDrawable != null) {
            sld.addState(new int[]{android.R.attr.state_enabled}, enabledDrawable);
        }
        if (normalDrawable != null) {
            // WILD_CARD matches every state, so it is the fallback once the earlier, more specific
            // entries fail to match.
            sld.addState(StateSet.WILD_CARD, normalDrawable);
            sld.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        }
        return sld;
    }

    /**
     * The selected entry is added first so that it wins over the wildcard fallback.
     */
    public static StateListDrawable newSelectedDrawable(Drawable unselectedDrawable, Drawable selectedDrawable) {
        StateListDrawable sld = new StateListDrawable();
        if (selectedDrawable != null) {
            sld.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        }
        if (unselectedDrawable != null) {
            sld.addState(StateSet.WILD_CARD, unselectedDrawable);
            sld.addState(new int[]{android.R.attr.state_enabled}, unselectedDrawable);
        }
        return sld;
    }

    public static StateListDrawable newClickedDrawable(Drawable unPressedDrawable, Drawable pressedDrawable) {
        return newClickedDrawable(unPressedDrawable, pressedDrawable, null);
    }

    /**
     * Pressed is added before selected, so a selected view that is being pressed shows the pressed
     * drawable.
     */
    public static StateListDrawable newClickedDrawable(Drawable unClickedDrawable, Drawable pressedDrawable, Drawable selectedDrawable) {
        StateListDrawable sld = new StateListDrawable();
        if (pressedDrawable != null) {
            sld.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        }
        if (selectedDrawable != null) {
            sld.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        }
        if (unClickedDrawable != null) {
            sld.addState(StateSet.WILD_CARD, unClickedDrawable);
            sld.addState(new int[]{android.R.attr.state_enabled}, unClickedDrawable);
        }
        return sld;
    }

    /**
     * Both images are loaded at w by h, and an h of -1 keeps the aspect ratio. The negative
     * attribute id in the second entry matches only when the checked state is absent.
     */
    public static StateListDrawable newCheckDrawable(Context context, String checked, String unChecked, int w, int h) throws IOException {
        Drawable checkedDrawable = getDrawable(context, checked, w, h);
        Drawable unCheckedDrawable = getDrawable(context, unChecked, w, h);
        StateListDrawable sld = new StateListDrawable();
        if (checkedDrawable != null) {
            sld.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        }
        if (unCheckedDrawable != null) {
            sld.addState(new int[]{-android.R.attr.state_checked}, unCheckedDrawable);
        }
        return sld;
    }

    /**
     * @return null if file is not 9.png
     */
    public static Drawable getNineDrawable(Context context, String file) {
        // getNinePatchChunk yields data only when the decoded image carries a chunk;
        // isNinePatchChunk rejects a missing or invalid chunk, which leads to the null return.
        try (InputStream in = context.getAssets().open(file)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            byte[] chunk = bitmap.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(chunk)) {
                // An empty Rect is passed as padding, and the source name is null.
                return new NinePatchDrawable(context.getResources(),bitmap, chunk, new Rect(), null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
