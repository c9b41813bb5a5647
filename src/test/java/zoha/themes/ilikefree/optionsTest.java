/*
 * Tests the option screen under Robolectric. launch resolves and starts the launcher activity, and
 * copy then fills in a name and clicks through it. entries reads a zip into a map from entry name
 * to bytes, and icons applies entries to the zip nested inside a .hwt. The packed bytes are
 * compared with the app's own assets. Each test creates the theme folder it needs, if any, in
 * fresh external storage.
 */
package zoha.themes.ilikefree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class optionsTest {

    /** Opens the activity that the manifest names for MAIN/LAUNCHER, as the host does. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no MAIN/LAUNCHER activity, in which case the
        // next step throws.
        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its views exist and
        // respond to clicks.
        return Robolectric.buildActivity(launcher, start).setup().get();
    }

    static int checked(Activity activity, int group) {
        // Returns -1 when no button in the group is checked.
        return ((RadioGroup) activity.findViewById(group)).getCheckedRadioButtonId();
    }

    @Test
    public void startsWithDefaultsAndEnablesCopyOnceAnEmuiVersionIsChosen() throws Exception {
        Activity activity = launch();
        Button copy = activity.findViewById(R.id.Copy);
        // Copy starts disabled and each other group starts on a default, while EMUIVersion has
        // none; clicking a version is what enables Copy.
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

    /** Types the name, clicks each pick and then Copy, as a person does on the screen. */
    static Activity copy(String name, int... picks) throws Exception {
        Activity activity = launch();
        ((EditText) activity.findViewById(R.id.ThemeName)).setText(name);
        for (int pick : picks) {
            // Clicks land in order, so a later pick in the same radio group replaces an earlier
            // one, and any group not picked keeps its default.
            activity.findViewById(pick).performClick();
        }
        activity.findViewById(R.id.Copy).performClick();
        return activity;
    }

    /**
     * Every entry is read fully into memory and keyed by its name, so the assertions can compare
     * bytes directly.
     */
    static Map<String, byte[]> entries(File file) throws IOException {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipFile zip = new ZipFile(file)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                entries.put(entry.getName(), zip.getInputStream(entry).readAllBytes());
            }
        }
        return entries;
    }

    /** The icons zip that the .hwt carries. */
    static Map<String, byte[]> icons(Map<String, byte[]> hwt) throws IOException {
        // ZipFile reads only from a file, so the nested icons entry is first written to a
        // temporary file.
        File icons = File.createTempFile("icons", ".zip");
        Files.write(icons.toPath(), hwt.get("icons"));
        return entries(icons);
    }

    static String text(Map<String, byte[]> entries, String name) {
        // The bytes are decoded in the platform charset and trimmed, so a trailing newline in a
        // packed file does not break the comparison.
        return new String(entries.get(name)).trim();
    }

    static byte[] asset(Activity activity, String path) throws IOException {
        try (InputStream in = activity.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void copyPacksTheChosenPartsIntoTheFolderOfTheChosenEmuiVersion() throws Exception {
        // The folder has to exist beforehand; the last test shows that nothing is packed without
        // it. EMUI5 writes into HwThemes.
        File folder = new File(Environment.getExternalStorageDirectory(), "HwThemes");
        folder.mkdirs();
        Activity activity = copy("Night", R.id.Dark, R.id.Settings3, R.id.di4, R.id.Icon2, R.id.Mask, R.id.EMUI5);

        Map<String, byte[]> hwt = entries(new File(folder, "Night.hwt"));
        assertTrue(text(hwt, "description.xml").contains("<title>Night_By Marlow</title>"));
        // The wallpaper preview asset is stored under preview/, and the wallpaper theme.xml under
        // unlock/.
        assertArrayEquals(asset(activity, "wallpaper/home_wallpaper_0.png"), hwt.get("wallpaper/home_wallpaper_0.png"));
        assertArrayEquals(asset(activity, "wallpaper/preview_launcher_0.png"), hwt.get("preview/preview_launcher_0.png"));
        assertArrayEquals(asset(activity, "wallpaper/theme.xml"), hwt.get("unlock/theme.xml"));
        // The picks show in the text. Dark gives Dark parts, Settings3 gives settings 03 and di4
        // gives dialer 04. Frame, phone manager and system UI keep their default 01, and
        // notifications keep their default 00.
        assertEquals("Dark common", text(hwt, "com.huawei.android.launcher"));
        assertEquals("Dark settings 03", text(hwt, "com.android.settings"));
        assertEquals("Dark dialer 04", text(hwt, "com.android.contacts"));
        assertEquals("Dark frame 01", text(hwt, "framework-res-hwext"));
        assertEquals("Dark phoneman 01", text(hwt, "com.huawei.systemmanager"));
        assertEquals("Dark systemui 01", text(hwt, "com.android.systemui"));
        assertEquals("Dark nots 00", text(hwt, "notification_bg"));

        Map<String, byte[]> icons = icons(hwt);
        // Icon2 with Mask takes set 02's mask folder, flattened to the root of the icons zip,
        // while dynamic icons keep their subfolder path.
        assertArrayEquals(asset(activity, "icons/02/mask/com.android.settings.png"), icons.get("com.android.settings.png"));
        assertArrayEquals(asset(activity, "icons/02/dynamic_icons/com.android.calendar/bg.png"),
                icons.get("dynamic_icons/com.android.calendar/bg.png"));

        assertEquals("Theme Copied Successfully.", ShadowToast.getTextOfLatestToast());
        // Success shows a toast and starts done.
        assertEquals(done.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLaterBuildWithoutMaskPacksOnlyThePlainIconsOfItsOwnSet() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Huawei/Themes");
        folder.mkdirs();
        // Both builds use one name and one folder, so the second writes over the first. The second
        // clicks only the version, leaving Icon1 and NoMask as defaults.
        copy("Day", R.id.Icon2, R.id.Mask, R.id.EMUI8Two);
        Activity activity = copy("Day", R.id.EMUI8Two);

        Map<String, byte[]> hwt = entries(new File(folder, "Day.hwt"));
        Map<String, byte[]> icons = icons(hwt);
        assertArrayEquals(asset(activity, "icons/01/com.android.settings.png"), icons.get("com.android.settings.png"));
        // Set 01 without a mask gives the plain settings icon, and the icons zip holds no contacts
        // icon.
        assertFalse(icons.containsKey("com.android.contacts.png"));
    }

    @Test
    public void withoutTheThemeFolderNothingReportsSuccess() throws Exception {
        // No folder is created here. EMUI8One targets Themes, so packing fails, the failure toast
        // shows and no further screen opens.
        Activity activity = copy("Day", R.id.EMUI8One);

        assertFalse(new File(Environment.getExternalStorageDirectory(), "Themes/Day.hwt").exists());
        assertEquals("Theme could not be packed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
