/*
 * Runs the whole app inside Robolectric as a console program, with each stdin line applied to the
 * newest unfinished screen. main hands Session to JUnitCore so Robolectric's runner sets up the
 * Android environment. run() starts BackendStub and ScaleStub on ports chosen by the system, saves
 * their addresses into Settings and sends the package's launch intent. After start-up and after
 * each command, settle() pumps the main looper, builds every activity started meanwhile into the
 * screens list, and prints the current screen, any open dialog and any new toast.
 */
package com.galvador.bakerdroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvador.bakerdroid.Settings.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStub;
import standin.ScaleStub;

/**
 * Starts the app as the launcher does, with Robolectric as its Android host and the back-end and
 * scale stand-ins on free ports, then follows the screens it opens and prints each one. Lines on
 * stdin act as the user: type ID TEXT, click ID, enter ID, row N, hold N, pick ID N, dialog [TEXT|N], back,
 * scale KG, quit.
 */
public class AppStart {
    /**
     * The process exit code is 0 only when the session test passes; each failure's stack trace is
     * printed first.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        /**
         * Every activity built by settle, in opening order; finished ones stay in the list, and
         * current() skips them.
         */
        private final List<Activity> screens = new ArrayList<>();
        private Application app;
        /**
         * A toast is printed only when its text differs from the last one seen, so the same
         * message shown twice in a row prints once.
         */
        private CharSequence lastToast;

        @Test
        public void run() throws Exception {
            app = RuntimeEnvironment.getApplication();
            // Port 0 makes each stub bind a free port, which getPort then reads back for the
            // settings; the scale starts at the 1.25 printed in the banner line.
            BackendStub backend = new BackendStub(0);
            ScaleStub scale = new ScaleStub(0, 1.25);
            Settings settings = new Settings();
            settings.readData(app);
            settings.setServerIp("127.0.0.1:" + backend.getPort());
            settings.setScaleIp("127.0.0.1");
            settings.setScalePort(scale.getPort());
            // Saved before the launch intent below, so the screens read the stub addresses when
            // they start.
            settings.saveData(app);
            System.out.println("Back end stand-in on 127.0.0.1:" + backend.getPort()
                    + ", scale stand-in on 127.0.0.1:" + scale.getPort() + " (1.25 kg)");

            app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            settle();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            // The loop stops at end of input or at a line that is exactly "quit". The split limit
            // of 3 keeps spaces inside the last word, so "type X a b" sets the text "a b".
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                String[] word = line.trim().split("\\s+", 3);
                try {
                    if (word[0].equals("scale")) scale.setWeight(Double.parseDouble(word[1]));
                    else act(current(), word);
                } catch (RuntimeException e) {
                    System.out.println("!! " + e);
                }
                settle();
            }
            backend.stop();
            scale.stop();
        }

        private void act(Activity screen, String[] word) {
            // This is taken before the switch; if no dialog has been shown yet it is null, and the
            // "dialog" command then throws, which run() catches.
            Dialog dialog = ShadowDialog.getLatestDialog();
            switch (word[0]) {
                case "type": ((EditText) view(screen, word[1])).setText(word.length > 2 ? word[2] : ""); break;
                case "click": view(screen, word[1]).performClick(); break;
                case "enter": ((TextView) view(screen, word[1])).onEditorAction(EditorInfo.IME_ACTION_DONE); break;
                // Numbers typed for pick, row, hold and dialog are 1-based; "pick S 2" selects
                // index 1.
                case "pick": ((Spinner) view(screen, word[1])).setSelection(Integer.parseInt(word[2]) - 1); break;
                case "back": screen.onBackPressed(); break;
                case "row": case "hold":
                    // Uses the first visible ListView found depth-first under the content view.
                    ListView list = find(screen.findViewById(android.R.id.content), ListView.class);
                    int row = Integer.parseInt(word[1]) - 1;
                    View item = list.getAdapter().getView(row, null, list);
                    // A tap passes the adapter's item id, while a hold passes the row index as the
                    // id.
                    if (word[0].equals("row")) list.performItemClick(item, row, list.getAdapter().getItemId(row));
                    else list.getOnItemLongClickListener().onItemLongClick(list, item, row, row);
                    break;
                case "dialog":
                    View root = dialog.getWindow().getDecorView();
                    ListView items = ((AlertDialog) dialog).getListView();
                    // For a list dialog with a number, the item at that 1-based position is
                    // clicked and the positive button is skipped. Otherwise, the remaining words
                    // go into the first visible EditText, joined by one space, before the positive
                    // button is pressed.
                    if (items != null && items.getAdapter() != null && word.length > 1) {
                        int n = Integer.parseInt(word[1]) - 1;
                        items.performItemClick(items.getAdapter().getView(n, null, items), n, n);
                        break;
                    }
                    EditText input = find(root, EditText.class);
                    if (input != null && word.length > 1) input.setText(word[1] + (word.length > 2 ? " " + word[2] : ""));
                    ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
                    break;
                default: System.out.println("?? " + word[0]);
            }
        }

        private View view(Activity screen, String idName) {
            // Commands use the view names from the app's layouts. getIdentifier returns 0 for an
            // unknown name, no view matches it, and the exception below is reported.
            View view = screen.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
            if (view == null) throw new IllegalArgumentException("no view " + idName);
            return view;
        }

        private static <T extends View> T find(View view, Class<T> type) {
            // Only the matched view's own visibility is checked, so a visible child inside a
            // hidden group can still be found.
            if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return type.cast(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    T found = find(((ViewGroup) view).getChildAt(i), type);
                    if (found != null) return found;
                }
            }
            return null;
        }

        /** Runs the main looper while background work lands, opens the screens started meanwhile. */
        private void settle() throws InterruptedException {
            // Up to 30 rounds of idling plus 50 ms, about 1.5 s, let background replies post to
            // the main thread. Each consumed intent resets i through the inner loop's update,
            // including the continue below, so the wait starts over after every new screen.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; i = 0) {
                    if (next.getComponent() == null) continue; // a permission request
                    try {
                        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                        // setup() drives create, start and resume, so work the new screen starts
                        // in those callbacks, such as auto-logon, begins here.
                        screens.add(Robolectric.buildActivity(type, next).setup().get());
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            print();
        }

        private Activity current() {
            for (int i = screens.size() - 1; i >= 0; i--) {
                // Searches from the newest screen; once a screen calls finish(), the one beneath
                // it becomes current and is printed.
                if (!screens.get(i).isFinishing()) return screens.get(i);
            }
            throw new IllegalStateException("no screen left");
        }

        private void print() {
            Activity screen = current();
            System.out.println("== " + screen.getTitle() + " [" + screen.getClass().getSimpleName() + "]");
            print(screen.findViewById(android.R.id.content), screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog that is no longer showing is not printed.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  -- okno:");
                print(dialog.getWindow().getDecorView(), screen);
            }
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(lastToast)) System.out.println("  [komunikat] " + toast);
            lastToast = toast;
        }

        private static void print(View view, Activity screen) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // An empty field shows its hint in parentheses instead.
                String shown = text.getText().length() > 0 ? text.getText().toString()
                        : text.getHint() != null ? "(" + text.getHint() + ")" : "";
                // Only ids from the app's own resource package, whose top byte is 0x7f, are named;
                // framework ids print without a name.
                String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                        ? screen.getResources().getResourceEntryName(view.getId()) : "";
                // Text views with neither text nor an app id are skipped; buttons and edit fields
                // are TextViews, so they print too.
                if (!shown.isEmpty() || !id.isEmpty()) System.out.println("  " + (id.isEmpty() ? "" : id + ": ") + shown);
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
