package com.albeza.albeza_shop.testing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Screen helpers for Robolectric tests: PNG of all windows, list of visible texts. */
public final class Screens {
  private Screens() {}

  /** Root views of all windows (activity first, then dialogs/popups on top). */
  public static List<View> rootViews() {
    WindowManagerGlobal wmg = WindowManagerGlobal.getInstance();
    List<View> roots = new ArrayList<>();
    for (String name : wmg.getViewRootNames()) {
      View v = wmg.getRootView(name);
      if (v != null && v.isShown()) roots.add(v);
    }
    return roots;
  }

  /**
   * Draws every window into one bitmap the size of the first (activity) window and writes a PNG.
   * Needs @GraphicsMode(GraphicsMode.Mode.NATIVE), otherwise the bitmap stays blank.
   */
  public static File capturePng(File out) throws IOException {
    return capturePng(rootViews(), out);
  }

  /** Same, for the given windows (first = the activity window). */
  public static File capturePng(List<View> roots, File out) throws IOException {
    if (roots.isEmpty()) throw new IllegalStateException("no window on screen");
    View base = roots.get(0);
    Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.WHITE);
    for (int i = 0; i < roots.size(); i++) {
      View v = roots.get(i);
      int[] loc = new int[2];
      v.getLocationOnScreen(loc);
      if (i > 0) {
        if (v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
            && (((android.view.WindowManager.LayoutParams) v.getLayoutParams()).flags
                & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
          canvas.drawColor(0x66000000); // dim behind a dialog, like the device does
        }
        if (loc[0] == 0 && loc[1] == 0) { // window not positioned: centre it
          loc[0] = (base.getWidth() - v.getWidth()) / 2;
          loc[1] = (base.getHeight() - v.getHeight()) / 2;
        }
      }
      canvas.save();
      canvas.translate(loc[0], loc[1]);
      v.draw(canvas);
      canvas.restore();
    }
    File dir = out.getAbsoluteFile().getParentFile();
    if (dir != null) dir.mkdirs();
    try (OutputStream os = new FileOutputStream(out)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    return out;
  }

  /** Visible texts of all windows, one line each: "<window> <Class> #id: text". */
  public static List<String> visibleTexts() {
    return visibleTexts(rootViews());
  }

  /** Same, for the given windows. */
  public static List<String> visibleTexts(List<View> roots) {
    List<String> lines = new ArrayList<>();
    for (int i = 0; i < roots.size(); i++) collect(roots.get(i), i == 0 ? "[screen]" : "[window " + i + "]", lines);
    return lines;
  }

  private static void collect(View v, String window, List<String> lines) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView) {
      TextView tv = (TextView) v;
      String text = tv.getText() == null ? "" : tv.getText().toString();
      String shown = text;
      if (text.isEmpty() && tv instanceof EditText && tv.getHint() != null) shown = "(hint) " + tv.getHint();
      if (!shown.isEmpty()) {
        lines.add(window + " " + v.getClass().getSimpleName() + idName(v) + ": " + shown.replace('\n', ' '));
      }
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), window, lines);
    }
  }

  public static String idName(View v) {
    if (v.getId() == View.NO_ID) return "";
    if (v.getId() >>> 24 == 0) return " #0x" + Integer.toHexString(v.getId()); // set in code, no resource
    try {
      return " #" + v.getResources().getResourceEntryName(v.getId());
    } catch (RuntimeException e) {
      return " #0x" + Integer.toHexString(v.getId());
    }
  }
}
