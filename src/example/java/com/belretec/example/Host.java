package com.belretec.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The merchant app's and Android's part: starts one SDK activity, starts every activity it starts in turn
 * (handing each result back to its starter), and applies a user's taps and typing to the screen on top.
 */
public class Host {
    private final List<Activity> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    public final List<String> started = new ArrayList<>();
    private Activity root;

    public Host(Intent intent) throws Exception {
        root = start(intent, -1);
        settle(1500);
    }

    private Activity start(Intent intent, int requestCode) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        started.add(cls.getSimpleName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        stack.add(activity);
        requestCodes.add(requestCode);
        return activity;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public Activity root() {
        return root;
    }

    public boolean finished() {
        return stack.isEmpty();
    }

    private final java.util.Map<Activity, Intent> startIntents = new java.util.HashMap<>();

    /** Starts the next activity the app asked for: for a result if the top activity asked for one. */
    private boolean startNext() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) return false;
        Activity top = top();
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
        int requestCode = forResult != null && forResult.intent.filterEquals(next) ? forResult.requestCode : -1;
        if (next.getComponent() == null) {
            Intent target = next.getParcelableExtra(Intent.EXTRA_INTENT);
            started.add("chooser: " + (target != null ? target.getDataString() : next));
            if (requestCode >= 0) shadowOf(top).receiveResult(next, Activity.RESULT_CANCELED, null);
            return true;
        }
        Activity child = start(next, requestCode);
        startIntents.put(child, next);
        return true;
    }

    /** Lets background requests and chained activities run until nothing moves for a while. */
    public void settle(long quietMillis) throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMillis) {
            Phone.idle();
            boolean moved = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i);
                if (a.isFinishing() || a.isDestroyed()) {
                    Intent startIntent = startIntents.remove(a);
                    stack.remove(i);
                    int code = requestCodes.remove(i);
                    if (i > 0 && code >= 0) {
                        shadowOf(stack.get(i - 1)).receiveResult(startIntent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    }
                    moved = true;
                    break;
                }
            }
            if (!moved) moved = startNext();
            if (moved) quietSince = System.currentTimeMillis();
            else Thread.sleep(20);
        }
    }

    /** The showing dialog, if any. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** A view of the dialog or the top screen by id name (or tag), the n-th one if several carry it. */
    public View find(String name, int index) {
        List<View> found = new ArrayList<>();
        Dialog d = dialog();
        if (d != null) collect(d.getWindow().getDecorView(), name, found);
        if (found.isEmpty() && top() != null) collect(top().getWindow().getDecorView(), name, found);
        if (found.size() <= index) throw new IllegalStateException("no view '" + name + "' #" + index + " on " + describe());
        return found.get(index);
    }

    private void collect(View v, String name, List<View> found) {
        String idName = null;
        if (v.getId() != View.NO_ID) {
            try {
                idName = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
        }
        if (v.isShown() && (name.equals(idName) || name.equals(v.getTag()))) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), name, found);
        }
    }

    public void click(String name) throws Exception {
        String[] parts = name.split("#");
        Dialog d = dialog();
        if (d instanceof AlertDialog && (parts[0].equals("positive") || parts[0].equals("negative"))) {
            ((AlertDialog) d).getButton(parts[0].equals("positive") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            find(parts[0], parts.length > 1 ? Integer.parseInt(parts[1]) : 0).performClick();
        }
        settle(800);
    }

    public void type(String name, String text) throws Exception {
        ((TextView) find(name, 0)).setText(text);
        settle(300);
    }

    public void back() throws Exception {
        top().onBackPressed();
        settle(800);
    }

    /** The texts a person sees: the dialog's and the top screen's. */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        Dialog d = dialog();
        if (d != null) texts(d.getWindow().getDecorView(), sb);
        if (top() != null) {
            sb.append(sb.length() > 0 ? " || " : "").append(top().getClass().getSimpleName()).append(": ");
            texts(top().getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private void texts(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append('[').append(((TextView) v).getText()).append("] ");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
