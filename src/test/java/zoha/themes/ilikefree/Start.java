package zoha.themes.ilikefree;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (README): opens the launcher activity, types -Dname, clicks
 * each button named in -Dpick (ids, comma separated) and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity activity = optionsTest.launch();
        ((EditText) activity.findViewById(R.id.ThemeName)).setText(System.getProperty("name", ""));
        for (String pick : System.getProperty("pick", "").split(",")) {
            if (!pick.isEmpty()) {
                activity.findViewById(activity.getResources().getIdentifier(pick, "id", activity.getPackageName())).performClick();
            }
        }
        print(activity.findViewById(android.R.id.content), "");
    }

    static void print(View view, String indent) {
        if (view instanceof RadioButton) {
            System.out.println(indent + (((RadioButton) view).isChecked() ? "(*) " : "( ) ") + ((TextView) view).getText());
        } else if (view instanceof Button) {
            System.out.println(indent + "[" + ((TextView) view).getText() + "]" + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof TextView) {
            System.out.println(indent + ((TextView) view).getText() + " (hint: " + ((TextView) view).getHint() + ")");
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
