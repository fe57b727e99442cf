// Stand-in for the host's part of Android (the system that starts activities and hands results back), for running
// the app on the JVM under Robolectric: it starts the launcher activity, follows the activities the app starts,
// delivers their results, clicks, types and touches as a person would, gives the device a location fix, lists the
// notifications posted and opens them as the tray does, and reports the screen reached.
package launcher;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixroVia.BubbleView;

import static org.robolectric.Shadows.shadowOf;

public class AppDriver {

    /** One activity on the back stack, with how it was started. */
    static class Entry {
        ActivityController<? extends Activity> controller;
        Intent intent;
        Activity caller;
        int requestCode = -1;
        boolean resumed;
    }

    public final List<Entry> stack = new ArrayList<>();
    /** Intents that no activity of the app handles (camera, gallery, market, share...), in the order they came. */
    public final List<Intent> systemIntents = new ArrayList<>();
    /** The notifications the app posted, in the order they came. */
    public final List<Notification> notifications = new ArrayList<>();
    private String lastToast;
    private final MediaStoreRows media = Robolectric.setupContentProvider(MediaStoreRows.class, "media");

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity, as a tap on the app's icon does. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent, null, -1);
    }

    /** Starts an activity of the app with the given intent. */
    public Activity start(Intent intent) {
        return start(intent, null, -1);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent, Activity caller, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry e : new ArrayList<>(stack)) finishEntry(e, false);
        } else if ((flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                if (e.controller.get().getClass() == cls) {
                    if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                        while (stack.get(stack.size() - 1) != e) finishEntry(stack.get(stack.size() - 1), false);
                    } else {
                        stack.remove(e);
                        stack.add(e);
                    }
                    e.controller.newIntent(intent);
                    if (!e.resumed) e.controller.restart().resume();
                    e.resumed = true;
                    return e.controller.get();
                }
            }
        }
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && !top.controller.get().isFinishing()) {
            top.controller.pause();
            top.resumed = false;
        }
        Entry entry = new Entry();
        entry.intent = intent;
        entry.caller = caller;
        entry.requestCode = requestCode;
        entry.controller = Robolectric.buildActivity(cls, intent);
        stack.add(entry);
        // only the bottom of the back stack is its task's root
        shadowOf(entry.controller.get()).setIsTaskRoot(stack.size() == 1);
        entry.controller.setup();
        entry.resumed = true;
        if (top != null && !top.controller.get().isFinishing()) top.controller.stop();
        return entry.controller.get();
    }

    private void finishEntry(Entry e, boolean deliver) {
        stack.remove(e);
        Activity a = e.controller.get();
        ShadowActivity sa = shadowOf(a);
        if (e.resumed) e.controller.pause().stop();
        e.controller.destroy();
        if (deliver && e.caller != null && e.requestCode >= 0 && !e.caller.isFinishing()) {
            shadowOf(e.caller).receiveResult(e.intent, sa.getResultCode(), sa.getResultIntent());
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Runs the main looper and the app's background work for about ms milliseconds, following the activities. */
    public void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            // the app's clock moves with the real one, so delayed posts come due
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            follow();
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(lastToast)) {
                lastToast = toast;
                System.out.println("Toast: " + toast);
            }
            NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if (notifications.contains(n)) continue;
                notifications.add(n);
                System.out.println("Notification " + (notifications.size() - 1) + ": "
                        + n.extras.get(Notification.EXTRA_TITLE) + ": " + n.extras.get(Notification.EXTRA_TEXT));
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Runs until the condition holds, at most ms milliseconds; returns whether it held. */
    public boolean idleUntil(long ms, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle(50);
            if (condition.getAsBoolean()) return true;
        }
        return condition.getAsBoolean();
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Activity top = current();
            ShadowActivity.IntentForResult next = top == null
                    ? null : shadowOf(top).getNextStartedActivityForResult();
            // the host records each start twice, with and without its request code: take it once
            Intent plain = shadowOf(app()).getNextStartedActivity();
            if (next == null && plain != null) next = new ShadowActivity.IntentForResult(plain, -1, null);
            if (next != null) {
                changed = true;
                if (next.intent.getComponent() != null
                        && next.intent.getComponent().getPackageName().equals(app().getPackageName())
                        && knownClass(next.intent.getComponent().getClassName())) {
                    start(next.intent, top, next.requestCode);
                } else {
                    systemIntents.add(next.intent);
                    System.out.println("Handed to the system: " + next.intent);
                }
            }
            for (Entry e : new ArrayList<>(stack)) {
                if (e.controller.get().isFinishing()) {
                    changed = true;
                    finishEntry(e, true);
                }
            }
            Entry nowTop = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (nowTop != null && !nowTop.resumed) {
                nowTop.controller.restart().resume();
                nowTop.resumed = true;
            }
        }
    }

    private static boolean knownClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    // ---- what a person does ----

    private int idOf(String name) {
        int id = app().getResources().getIdentifier(name, "id", app().getPackageName());
        if (id == 0) throw new IllegalArgumentException("no view id " + name);
        return id;
    }

    /** The view with the given id name, looked up in a shown dialog first, then in the current activity. */
    public View find(String idName) {
        int id = idOf(idName);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d.getWindow() != null) {
                View v = d.getWindow().getDecorView().findViewById(id);
                if (v != null) return v;
            }
        }
        View v = current().getWindow().getDecorView().findViewById(id);
        if (v == null) throw new IllegalStateException("no view " + idName + " on " + describe());
        return v;
    }

    public void click(String idName) {
        find(idName).performClick();
        idle(300);
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        idle(50);
    }

    public void back() {
        current().onBackPressed();
        idle(300);
    }

    /** Taps the visible view that shows the text (a label, a button, a choice bubble), dialogs first. */
    public void tap(String text) {
        List<View> views = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) all(d.getWindow().getDecorView(), views);
        }
        java.util.Collections.reverse(views);
        all(current().getWindow().getDecorView(), views);
        for (View v : views) {
            String shown = v instanceof BubbleView ? ((BubbleView) v).getOriginalBubbleTitle()
                    : v instanceof TextView ? ((TextView) v).getText().toString() : null;
            if (v.isShown() && text.equalsIgnoreCase(shown == null ? null : shown.trim())) {
                View target = v;
                while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
                target.performClick();
                idle(1200);
                return;
            }
        }
        throw new IllegalStateException("nothing shows " + text + " on " + describe());
    }

    /** Taps the middle of the view with a finger, taps times in quick succession: touch events through its window. */
    public void touch(String idName, int taps) {
        View v = find(idName);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < taps; i++) {
            finger(v, t + i * 120, t + i * 120, MotionEvent.ACTION_DOWN, x, y);
            finger(v, t + i * 120, t + i * 120 + 50, MotionEvent.ACTION_UP, x, y);
        }
        idle(600);
    }

    /** Pulls the view down with a finger, from near its top by half the screen, as touch events through its window. */
    public void pull(String idName) {
        View v = find(idName);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + 10;
        int by = app().getResources().getDisplayMetrics().heightPixels / 2;
        long t = SystemClock.uptimeMillis();
        finger(v, t, t, MotionEvent.ACTION_DOWN, x, y);
        for (int d = 20; d <= by; d += 20) finger(v, t, t + d, MotionEvent.ACTION_MOVE, x, y + d);
        List<View> views = new ArrayList<>();
        all(v, views);
        for (View c : views) shadowOf(c).clearAnimations();
        finger(v, t, t + by + 20, MotionEvent.ACTION_UP, x, y + by);
        idle(800);
        // Robolectric runs a view's animation to its end without the call that a drawn frame makes then
        // (View.onAnimationEnd), from which a pull-to-refresh spinner starts the refresh: make it
        for (View c : views) {
            if (c.getAnimation() != null || shadowOf(c).getAnimations().isEmpty()) continue;
            try {
                java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(c);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        idle(300);
    }

    /** A finger's touch event at a point of the view's window, given to that window. */
    private static void finger(View v, long down, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
        v.getRootView().dispatchTouchEvent(e);
        e.recycle();
    }

    /** Taps the n-th row (from 0) of the list view: the list's item click. */
    public void row(String idName, int n) {
        ListView list = (ListView) find(idName);
        list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
        idle(300);
    }

    /** Gives the device a location fix, as its GPS reports one. */
    public void fix(double lat, double lon) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle(50);
    }

    /** Opens the n-th notification posted (from 0), as a tap on it in the tray does. */
    public void openNotification(int n) throws android.app.PendingIntent.CanceledException {
        notifications.get(n).contentIntent.send();
        idle(300);
    }

    /** Picks the n-th item (from 0) of the shown list dialog. */
    public void item(int n) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n);
        idle(200);
    }

    /** Sets the shown date picker to the date (yyyy-MM-dd) and confirms it. */
    public void date(String yyyyMMdd) {
        String[] p = yyyyMMdd.split("-");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
    }

    /**
     * Answers the last gallery or camera request that went to the system with the picture in the file: the camera
     * writes it into the media store row it was given; the gallery answers with the picture's media store row.
     */
    public void pick(File picture) throws IOException {
        Intent asked = systemIntents.get(systemIntents.size() - 1);
        Intent answer = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.copy(picture.toPath(), media.rows.get(out).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, picture.getAbsolutePath());
            answer.setData(app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
        }
        shadowOf(current()).receiveResult(asked, Activity.RESULT_OK, answer);
        idle(300);
    }

    /** The device's media store (authority "media"): a row per picture, holding the path of its file. */
    public static class MediaStoreRows extends ContentProvider {
        final Map<Uri, File> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /** A new row: the given file, or a new empty one for the camera to write. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String path = values == null ? null : values.getAsString(MediaStore.MediaColumns.DATA);
            try {
                File file = path != null ? new File(path) : File.createTempFile("IMG_", ".jpg");
                Uri row = ContentUris.withAppendedId(uri, rows.size() + 1);
                rows.put(row, file);
                return row;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
            File f = rows.get(uri);
            if (f != null) c.addRow(new Object[] {ContentUris.parseId(uri), f.getAbsolutePath()});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File f = rows.get(uri);
            if (f == null) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return rows.remove(uri) == null ? 0 : 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Lays out and draws the shown dialogs, as the screen does before a person can tap them. */
    public void drawDialogs() {
        int w = app().getResources().getDisplayMetrics().widthPixels;
        int h = app().getResources().getDisplayMetrics().heightPixels;
        drawDialogs(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)), w, h);
        idle(50);
    }

    /**
     * Draws the shown dialogs on the screen's canvas as the window manager places them (their own size, their gravity,
     * the dim behind them).
     */
    private static void drawDialogs(Canvas canvas, int w, int h) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing() || d.getWindow() == null) continue;
            WindowManager.LayoutParams lp = d.getWindow().getAttributes();
            View top = d.getWindow().getDecorView();
            top.measure(windowSpec(lp.width, w), windowSpec(lp.height, h));
            int dw = top.getMeasuredWidth(), dh = top.getMeasuredHeight();
            top.layout(0, 0, dw, dh);
            Rect at = new Rect();
            Gravity.apply(lp.gravity, dw, dh, new Rect(0, 0, w, h), lp.x, lp.y, at);
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            top.draw(canvas);
            canvas.restore();
        }
    }

    private static void all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
        }
    }

    // ---- what the screen shows ----

    public String describe() {
        Activity a = current();
        StringBuilder sb = new StringBuilder(a == null ? "no activity" : a.getClass().getSimpleName());
        if (a instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (f != null && f.isVisible()) sb.append(" > ").append(f.getClass().getSimpleName());
            }
        }
        return sb.toString();
    }

    /** The texts that a person sees: the current activity's, then those of shown dialogs. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        if (current() != null) collect(current().getWindow().getDecorView(), texts);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) collect(d.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) texts.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), texts);
        }
    }

    /** Draws the screen into a PNG file: the current activity's window, then the dialogs shown over it. */
    public void screenshot(File file) throws IOException {
        View root = current().getWindow().getDecorView();
        int w = app().getResources().getDisplayMetrics().widthPixels;
        int h = app().getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        drawDialogs(canvas, w, h);
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The measure spec of a window's width or height as the window manager gives it, from its layout params. */
    private static int windowSpec(int size, int screen) {
        int mode = size == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY;
        return View.MeasureSpec.makeMeasureSpec(size < 0 ? screen : size, mode); // MATCH_PARENT, WRAP_CONTENT < 0
    }
}
