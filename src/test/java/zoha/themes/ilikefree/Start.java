/*
 * Drives the app as a person would and prints the outcome for reading rather than asserting
 * anything. It first gives the empty external storage the folders the EMUI choices write into. It
 * then launches through optionsTest.launch, so the launcher is resolved the same way, fills in the
 * name and clicks the picks. Last, it dumps the view tree with the recursive print, the latest
 * toast, every file in each folder read as a zip, and the screen of any activity that was started.
 */
package zoha.themes.ilikefree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The app's start under Robolectric (README): opens the launcher activity, types -Dname, clicks
 * each button named in -Dpick (ids, comma separated; Copy builds the theme) and prints the screen,
 * the last toast, each .hwt made and the screen that opened.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The theme folders that the EMUI version choices name. */
    static final String[] FOLDERS = {"HwThemes", "Themes", "Huawei/Themes"};

    @Test
    public void start() throws Exception {
        // The device has its theme folders already; Robolectric's external storage starts empty.
        for (String folder : FOLDERS) {
            new File(Environment.getExternalStorageDirectory(), folder).mkdirs();
        }
        Activity activity = optionsTest.launch();
        ((EditText) activity.findViewById(R.id.ThemeName)).setText(System.getProperty("name", ""));
        // With no -Dpick the split yields one empty string, and a value such as "Dark,,EMUI5"
        // yields an empty middle item; both are skipped. Picks are clicked in the given order, so
        // a later pick in the same radio group wins.
        for (String pick : System.getProperty("pick", "").split(",")) {
            if (!pick.isEmpty()) {
                // Each pick is looked up as an id resource name in the app's package, so it is
                // written as in the layout, for example Copy.
                activity.findViewById(activity.getResources().getIdentifier(pick, "id", activity.getPackageName())).performClick();
            }
        }
        print(activity.findViewById(android.R.id.content), "");
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        for (String folder : FOLDERS) {
            // Each file in the folder is opened as a zip, and its entry names and sizes are
            // listed.
            for (File hwt : new File(Environment.getExternalStorageDirectory(), folder).listFiles()) {
                System.out.println(folder + "/" + hwt.getName() + ":");
                try (ZipFile zip = new ZipFile(hwt)) {
                    for (ZipEntry entry : Collections.list(zip.entries())) {
                        System.out.println("  " + entry.getName() + " (" + entry.getSize() + " bytes)");
                    }
                }
            }
        }
        // This is null when no click started an activity, for example when packing failed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            print(Robolectric.buildActivity(done.class, next).setup().get().findViewById(android.R.id.content), "");
        }
    }

    /**
     * The order of the checks matters: RadioButton is a Button and Button is a TextView, so the
     * narrower types come first. EditText falls to the TextView case and shows its hint. Views of
     * none of these types print nothing, and each nesting level adds two spaces.
     */
    static void print(View view, String indent) {
        if (view instanceof RadioButton) {
            System.out.println(indent + (((RadioButton) view).isChecked() ? "(*) " : "( ) ") + ((TextView) view).getText());
        } else if (view instanceof Button) {
            System.out.println(indent + "[" + ((TextView) view).getText() + "]" + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof TextView) {
            CharSequence hint = ((TextView) view).getHint();
            System.out.println(indent + ((TextView) view).getText() + (hint == null ? "" : " (hint: " + hint + ")"));
        } else if (view instanceof ViewGroup) {
            if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
                System.out.println(indent + view.getResources().getResourceEntryName(view.getId()));
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
