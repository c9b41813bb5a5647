package zoha.themes.ilikefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class optionsTest {

    /** Opens the activity that the manifest names for MAIN/LAUNCHER, as the host does. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, start).setup().get();
    }

    static int checked(Activity activity, int group) {
        return ((RadioGroup) activity.findViewById(group)).getCheckedRadioButtonId();
    }

    @Test
    public void startsWithDefaultsAndEnablesCopyOnceAnEmuiVersionIsChosen() throws Exception {
        Activity activity = launch();
        Button copy = activity.findViewById(R.id.Copy);
        assertFalse(copy.isEnabled());
        assertEquals(R.id.Light, checked(activity, R.id.Base));
        assertEquals(R.id.DarkBG, checked(activity, R.id.Panel));
        assertEquals(R.id.nots, checked(activity, R.id.Nots));
        assertEquals(R.id.pm1, checked(activity, R.id.PhoneManager));
        assertEquals(R.id.di1, checked(activity, R.id.Dialer));
        assertEquals(R.id.Frame1, checked(activity, R.id.FrameWork));
        assertEquals(R.id.Settings1, checked(activity, R.id.SettingsOptions));
        assertEquals(R.id.Icon1, checked(activity, R.id.IC_Type));
        assertEquals(R.id.NoMask, checked(activity, R.id.Icons));
        assertEquals(R.id.SystemUI1, checked(activity, R.id.SystemUI));
        assertEquals(-1, checked(activity, R.id.EMUIVersion));

        activity.findViewById(R.id.EMUI8One).performClick();
        assertTrue(copy.isEnabled());
    }
}
