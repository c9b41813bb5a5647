/*
 * Builds a theme archive from bundled assets according to the option choices on this screen.
 * Radio-group listeners store short option codes in fields. CopyAll then clears a staging folder
 * on external storage, fills it with wallpapers, a description.xml, component files picked by
 * those codes and an "icons" archive, and packs the result into a .hwt file under the chosen
 * storage folder. CheckTheme confirms the file and opens the done screen, and an interstitial ad
 * is then shown or reloaded. The steps pass state to each other through shared fields, so the
 * order of calls in CopyAll matters.
 */
package zoha.themes.ilikefree;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Activity holding the option state and every build step. The fields below carry values between
 * steps, so most methods depend on an earlier one having run.
 */
public class options extends AppCompatActivity {

    /**
     * The build button. The platform radio group enables it once a folder choice has been made.
     */
    Button Copy;

    private RadioGroup radioGroup;

    /**
     * Top-level asset folder for all component lookups, "Light" or "Dark", set by the Base radio
     * group.
     */
    String ThemeBase;
    /**
     * Each option code from here down is a two-digit string, "01" to "06" (NotsBg uses "00" to
     * "02"), and is used as an asset subfolder name. For example, SettingsOption "03" selects
     * assets/<ThemeBase>/settings/03.
     */
    String PanelColor;
    String phoneMan;
    String NotsBg;
    String SettingsOption;
    String DialerOptions;
    String IC_Type;
    /**
     * Kept as the text "true" or "false". Icons tests it with contains("true") rather than parsing
     * it.
     */
    String IconMask;
    String FrameOptions;
    String SysUIOptions;
    String ThemeString;
    /**
     * Folder under the external storage root that receives the .hwt. It is set by the platform
     * radio group and defaults in RadioGroups.
     */
    String ThemePath;

    private InterstitialAd mInterstitialAd;

    /**
     * Shared by copyComponentFiles across its loop, so each asset opened there replaces the last
     * reference.
     */
    InputStream in = null;
    File outPutFile;
    String Path;
    String Pack;
    String Dot;
    /** Set by AddTheme once the .hwt is written, so CheckTheme reports only this build. */
    boolean Packed;
    /**
     * Staging root. Every build step writes here, and AddTheme zips its top-level files and three
     * of its subfolders.
     */
    String themeTempFolder = Environment.getExternalStorageDirectory() + File.separator + "H7Temp";
    File themeFolderLocation = new File(themeTempFolder);
    /**
     * Set by copyWallpapers and Icons. Only copyWallpapers reads it, as the asset folder to list.
     */
    String FilesFolder;
    EditText ThemeName;

    /**
     * These three are recomputed from components on each copyComponentFiles call and only hold the
     * most recent component's paths.
     */
    String componentsPath;
    String OpenLocation;
    String components;

    /**
     * Packs the staging folder into <storage>/<ThemePath>/<ThemeString>.hwt. It zips the loose
     * top-level files, including the "icons" archive AddIc wrote, plus the preview, unlock and
     * wallpaper folders. Subfolders other than those three are not added. It sets Packed for
     * CheckTheme.
     */
    public void AddTheme(){
        Dot = File.separator;
        Path = themeTempFolder + Dot;
        Pack =  Path + "PackFolder" ;
        // ThemePath is the folder the EMUI version choice set (Huawei/Themes until one is made).


        Toast.makeText(getApplicationContext(), "Packing Theme Please Wait...", Toast.LENGTH_LONG).show();

        List<File> filesListInDir  = new ArrayList<File>();
        File theZipDir = new File(Path);

        // listFiles returns null when the folder is missing. This method relies on copyWallpapers()
        // having created the staging folder first.
        File[] files = theZipDir.listFiles(); // get all the files/dirs lists inside theZIPFilePAth.
        // The list holds both files and folders. The loop below keeps only plain files, so the ic
        // staging folder itself stays out and icons reach the theme only through the "icons"
        // archive file.
        filesListInDir = new ArrayList<File>(Arrays.asList(files));

        Packed = false;
        try{
            // ThemeString must already be read from the name field, which writeDescription() does
            // earlier in CopyAll. An empty name gives a file called ".hwt". A theme of the same name
            // from an earlier build is replaced, not added to.
            File hwt = new File(Environment.getExternalStorageDirectory() + File.separator + ThemePath + File.separator + ThemeString + ".hwt");
            hwt.delete();
            // The archive is created fresh on the first add, because any older file at this path
            // was deleted just above.
            ZipFile zipFile = new ZipFile(hwt);// Pass the TargetZIP file path
            ArrayList<File> filesToAdd = new ArrayList<File>(); //Arraylist which contains files path location.
            for (int i = 0; i < filesListInDir.size(); i++) {
                File temp = filesListInDir.get(i);
                if (temp != null && temp.exists()) // check both conditions, file is not null, files exist.
                {
                    if (temp.isFile()) {
                        filesToAdd.add(temp); // Add the files to the array which is to be zipped.
                    }
                }
            }
            ZipParameters parameters = new ZipParameters(); // Initialize the parameters for ZIP file
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE); // set compression METHOD.
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_ULTRA); // Set the COMPRESSION LEVEL
            String ThemePreview = Path + Dot + "preview";
            String ThemeUnlock = Path + Dot + "unlock";
            String ThemeWallpaper = Path + Dot + "wallpaper";
            // The three folders are added with their contents. A folder copyWallpapers created but
            // left empty still exists, so addFolder does not fail on a missing path.
            zipFile.addFolder(ThemePreview, parameters);
            zipFile.addFolder(ThemeUnlock, parameters);
            zipFile.addFolder(ThemeWallpaper, parameters);
            zipFile.addFiles(filesToAdd, parameters);
            // Reached only if every add succeeded. Any ZipException leaves Packed false, so
            // CheckTheme then shows nothing and opens no screen.
            Packed = true;

        } catch (ZipException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Theme could not be packed.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);
        Copy = findViewById(R.id.Copy);


        // The completion callback is empty, so nothing waits on initialization finishing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The ad is requested here so it has time to load before CopyAll checks isLoaded.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Listeners are registered before the defaults below, but this is harmless because
        // registering does not fire them. RadioGroups also sets the default ThemePath.
        RadioGroups();

        ThemeBase = "Light";
        PanelColor = "02";
        SettingsOption = "01";
        IC_Type = "01";
        IconMask = "false";
        SysUIOptions = "01";
        phoneMan = "01";
        NotsBg = "00";
        ThemeName = findViewById(R.id.ThemeName);
        // The field is still empty at this point. The real name is read again in writeDescription().
        ThemeString = String.valueOf(ThemeName.getText());
        DialerOptions = "01";
        FrameOptions = "01";
        ThemeName.setHint("Enter a Name...");


    }

    /**
     * Attaches one change listener per option group. The single radioGroup field is reused for
     * each lookup, and only the listeners keep references. Each listener maps a checked button id
     * to a code. An id matched by no branch leaves the previous value unchanged.
     */
    public void RadioGroups(){


        radioGroup = findViewById(R.id.Base);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup check, int radioButtonId){
                // Switching ThemeBase changes the root of every component asset path read later,
                // for example "Dark/settings/01" instead of "Light/settings/01".
                if (radioButtonId == R.id.Dark){
                    ThemeBase = "Dark";
                }
                else if (radioButtonId == R.id.Light) {
                    ThemeBase = "Light";
                }
            }
        });

        radioGroup = findViewById(R.id.Panel);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup check, int radioButtonId){
                if (radioButtonId == R.id.Black){
                    PanelColor = "01";
                }
                else if (radioButtonId == R.id.DarkBG) {
                    PanelColor = "02";
                }
            }
        });

        radioGroup = findViewById(R.id.Nots);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup check, int radioButtonId){
                if (radioButtonId == R.id.nots){
                    NotsBg = "00";
                }
                else if (radioButtonId == R.id.Nots1) {
                    NotsBg = "01";
                }
                else if (radioButtonId == R.id.Nots2) {
                    NotsBg = "02";
                }
            }
        });

        radioGroup = findViewById(R.id.PhoneManager);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup check, int radioButtonId){
                if (radioButtonId == R.id.pm1){
                    phoneMan = "01";
                }
                else if (radioButtonId == R.id.pm2) {
                    phoneMan = "02";
                }
                else if (radioButtonId == R.id.pm3) {
                    phoneMan = "03";
                }
                else if (radioButtonId == R.id.pm4) {
                    phoneMan = "04";
                }
                else if (radioButtonId == R.id.pm5) {
                    phoneMan = "05";
                }
                else if (radioButtonId == R.id.pm6) {
                    phoneMan = "06";
                }
            }
        });

        radioGroup = findViewById(R.id.Dialer);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup check, int radioButtonId){
                if (radioButtonId == R.id.di1){
                    DialerOptions = "01";
                }
                else if (radioButtonId == R.id.di2) {
                    DialerOptions = "02";
                }
                else if (radioButtonId == R.id.di3) {
                    DialerOptions = "03";
                }
                else if (radioButtonId == R.id.di4) {
                    DialerOptions = "04";
                }
                else if (radioButtonId == R.id.di5) {
                    DialerOptions = "05";
                }
                else if (radioButtonId == R.id.di6) {
                    DialerOptions = "06";
                }
            }
        });

        radioGroup = findViewById(R.id.FrameWork);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup check, int radioButtonId){
                if (radioButtonId == R.id.Frame1){
                    FrameOptions = "01";
                }
                else if (radioButtonId == R.id.Frame2) {
                    FrameOptions = "02";
                }
                else if (radioButtonId == R.id.Frame3) {
                    FrameOptions = "03";
                }
                else if (radioButtonId == R.id.Frame4) {
                    FrameOptions = "04";
                }
                else if (radioButtonId == R.id.Frame5) {
                    FrameOptions = "05";
                }
                else if (radioButtonId == R.id.Frame6) {
                    FrameOptions = "06";
                }
            }
        });

        radioGroup = findViewById(R.id.SettingsOptions);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup check, int radioButtonId){
                if (radioButtonId == R.id.Settings1){
                    SettingsOption = "01";
                }
                else if (radioButtonId == R.id.Settings2) {
                    SettingsOption = "02";
                }
                else if (radioButtonId == R.id.Settings3) {
                    SettingsOption = "03";
                }
                else if (radioButtonId == R.id.Settings4) {
                    SettingsOption = "04";
                }
                else if (radioButtonId == R.id.Settings5) {
                    SettingsOption = "05";
                }
                else if (radioButtonId == R.id.Settings6) {
                    SettingsOption = "06";
                }
            }
        });

        radioGroup = findViewById(R.id.IC_Type);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup check, int radioButtonId){
                if (radioButtonId == R.id.Icon1){
                    IC_Type = "01";
                }
                else if (radioButtonId == R.id.Icon2) {
                    IC_Type = "02";
                }
                else if (radioButtonId == R.id.Icon3) {
                    IC_Type = "03";
                }
                else if (radioButtonId == R.id.Icon4) {
                    IC_Type = "04";
                }
                else if (radioButtonId == R.id.Icon5) {
                    IC_Type = "05";
                }
                else if (radioButtonId == R.id.Icon6) {
                    IC_Type = "06";
                }
            }
        });

        radioGroup = findViewById(R.id.Icons);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup check, int radioButtonId){
                // Only "Mask" turns the mask overlay on. Icons reads this value at build time, not
                // when it changes.
                if (radioButtonId == R.id.Mask){
                    IconMask = "true";
                }
                else if (radioButtonId == R.id.NoMask) {
                    IconMask = "false";
                }
            }
        });

        radioGroup = findViewById(R.id.SystemUI);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup check, int radioButtonId){
                if (radioButtonId == R.id.SystemUI1){
                    SysUIOptions = "01";
                }
                else if (radioButtonId == R.id.SystemUI2) {
                    SysUIOptions = "02";
                }
                else if (radioButtonId == R.id.SystemUI3) {
                    SysUIOptions = "03";
                }
                else if (radioButtonId == R.id.SystemUI4) {
                    SysUIOptions = "04";
                }
                else if (radioButtonId == R.id.SystemUI5) {
                    SysUIOptions = "05";
                }
                else if (radioButtonId == R.id.SystemUI6) {
                    SysUIOptions = "06";
                }
            }
        });

        // Each platform choice selects the storage folder for the .hwt and enables the build
        // button. CheckTheme looks in all three of these folders.
        radioGroup = findViewById(R.id.EMUIVersion);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup check, int radioButtonId){
                if (radioButtonId == R.id.EMUI5){
                    ThemePath = "HwThemes";
                    Copy.setEnabled(true);
                }
                else if (radioButtonId == R.id.EMUI8One){
                    ThemePath = "Themes";
                    Copy.setEnabled(true);
                }
                else if (radioButtonId == R.id.EMUI8Two){
                    ThemePath = "Huawei" + File.separator + "Themes";
                    Copy.setEnabled(true);
                }
            }
        });

        // Default folder used until a platform button is checked. It is set after the listener so
        // the value is present even if the group is never touched.
        ThemePath = "Huawei" + File.separator + "Themes";

    }

    /**
     * Copies icon assets for the chosen IC_Type into staging/ic. Calendar dynamic icons go to
     * ic/dynamic_icons/com.android.calendar. When the mask option is on, the mask files are copied
     * last into ic, so any with the same name replace the plain ones.
     */
    public void Icons(){

        String icPath = themeTempFolder + File.separator + "ic" + File.separator + "dynamic_icons" + File.separator + "com.android.calendar";
        File dynamicIcons = new File(icPath);
        // mkdirs on the deepest path also creates ic and dynamic_icons, which the
        // FileOutputStreams below need to exist.
        dynamicIcons.mkdirs();

        FilesFolder = "Icons";
        AssetManager assetManager = getAssets();
        String[] files = null;
        String[] maskIcons = null;

        String[] calendarIcons = null;

        try {
            // AssetManager.list returns subfolder names too, such as "mask" and "dynamic_icons".
            // Opening those as files throws an IOException, which the loop logs and skips.
            files = assetManager.list("icons" + File.separator + IC_Type);
            maskIcons = assetManager.list("icons" + File.separator + IC_Type + File.separator + "mask");
            calendarIcons = assetManager.list("icons" + File.separator + IC_Type + File.separator + "dynamic_icons" + File.separator + "com.android.calendar");

        } catch (Exception e) {
        }
        // Listing failures are swallowed above, so a null result just means no icons. The calendar
        // copy is nested here and runs only when the main listing succeeded.
        if (files != null) {
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open("icons" + File.separator + IC_Type +  File.separator + filename);

                    File themeFile = new File(themeTempFolder + File.separator + "ic", filename);
                    out = new FileOutputStream(themeFile);
                    copyFile(in, out);

                } catch(IOException e) {
                    Log.e("tag", "Failed to copy the asset file " + filename, e);
                    if (in != null) {
                        try {
                            in.close();
                            in.close();
                        } catch (IOException e1) {
                        }
                    }
                }
            }

            // calendarIcons can be null if the listing failed, which the loop does not check.
            for (String filename : calendarIcons) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open("icons" + File.separator + IC_Type +  File.separator + "dynamic_icons" + File.separator + "com.android.calendar" + File.separator + filename);

                    String icCalendarPath = themeTempFolder + File.separator + "ic" + File.separator + "dynamic_icons" + File.separator + "com.android.calendar";
                    File themeFile = new File(icCalendarPath, filename);
                    out = new FileOutputStream(themeFile);
                    copyFile(in, out);

                } catch(IOException e) {
                    if (in != null) {
                        try {
                            in.close();
                            in.close();
                        } catch (IOException e1) {
                        }
                    }
                }
            }
        }

        // This runs after the plain icons are copied, so mask files with the same names overwrite
        // them in ic.
        if (IconMask.contains("true") ) {


            // maskIcons is not checked for null here, unlike files.
            for (String filename : maskIcons) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open("icons" + File.separator + IC_Type +  File.separator + "mask" + File.separator + filename);

                    File themeFile = new File(themeTempFolder + File.separator + "ic", filename);
                    out = new FileOutputStream(themeFile);
                    copyFile(in, out);

                } catch(IOException e) {
                    if (in != null) {
                        try {
                            in.close();
                            in.close();
                        } catch (IOException e1) {
                        }
                    }
                }
            }



        }
    }

    /**
     * Stages the icons through Icons, then writes staging/icons, a zip file with no extension. It
     * holds the loose files of ic plus the dynamic_icons folder. That file sits at the staging
     * root, which is how AddTheme picks it up.
     */
    public void AddIc(){

        Icons();

        File dir = new File(themeTempFolder + File.separator + "ic");
        List<File> filesListInDir  = new ArrayList<File>();

        // ic was created by Icons just before, so listFiles returns an array rather than null
        // here.
        File[] files = dir.listFiles(); // get all the files/dirs lists inside theZIPFilePAth.
        filesListInDir = new ArrayList<File>(Arrays.asList(files));




        try{

            // clearFolder at the start of CopyAll removed any earlier "icons" archive, so this
            // build starts a new one.
            ZipFile zipFile = new ZipFile(themeTempFolder + File.separator + "icons");// Pass the TargetZIP file path
            ArrayList<File> filesToAdd = new ArrayList<File>(); //Arraylist which contains files path location.
            for (int i  = 0 ; i < filesListInDir .size(); i++) {
                File temp = filesListInDir.get(i);
                if (temp != null && temp.exists()) // check both conditions, file is not null, files exist.
                {
                    if (temp.isFile()) {
                        filesToAdd.add(temp); // Add the files to the array which is to be zipped.
                    }
                }
            }
            ZipParameters parameters = new ZipParameters(); // Initialize the parameters for ZIP file
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE); // set compression METHOD.
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_ULTRA); // Set the COMPRESSION LEVEL


            // The folder add has its own try, so a failure there is only printed and the plain
            // icon files are still added below.
            try {
                String CalendarFolder = themeTempFolder + File.separator + "ic" + File.separator + "dynamic_icons";
                File folder = new File(CalendarFolder);
                // mkdirs ensures dynamic_icons exists even if Icons created nothing inside it,
                // since addFolder needs an existing folder.
                folder.mkdirs();
                zipFile.addFolder(CalendarFolder, parameters);
            } catch (Exception e){
                e.printStackTrace();
            }

            zipFile.addFiles(filesToAdd, parameters);
        } catch (ZipException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports success if AddTheme packed this build and a .hwt with the current name exists in any
     * of the three folders the platform choices can point to. Else nothing is shown and no screen
     * is opened.
     */
    public void CheckTheme(){
        if (!Packed) return;
        Intent i = new Intent(this, done.class);
        File hwt = new File(Environment.getExternalStorageDirectory() + File.separator + "HwThemes" + File.separator + ThemeString + ".hwt");
        File hwt8 = new File(Environment.getExternalStorageDirectory() + File.separator + "Huawei" + File.separator + "Themes" + File.separator + ThemeString + ".hwt");
        File hwt8one = new File(Environment.getExternalStorageDirectory() + File.separator + "Themes" + File.separator + ThemeString + ".hwt");

        // The first folder that holds a matching file wins. All three branches show the same
        // message and open the same screen, so only the existence of the file matters.
        if (hwt.exists()){
            Toast.makeText(getApplicationContext(), "Theme Copied Successfully.", Toast.LENGTH_LONG).show();
            startActivity(i);
        } else if (hwt8.exists()){
            Toast.makeText(getApplicationContext(), "Theme Copied Successfully.", Toast.LENGTH_LONG).show();
            startActivity(i);
        } else if (hwt8one.exists()){
            Toast.makeText(getApplicationContext(), "Theme Copied Successfully.", Toast.LENGTH_LONG).show();
            startActivity(i);
        }
    }

    /**
     * Writes staging/description.xml with an HwTheme root and title, title-cn, author, designer
     * and version children. It also refreshes ThemeString from the name field, which AddTheme and
     * CheckTheme later use for the file name.
     */
    public void writeDescription(){
        ThemeString = String.valueOf(ThemeName.getText());
        String xmlPath = themeTempFolder + File.separator + "description.xml";
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = null;
        try {
            dBuilder = dbFactory.newDocumentBuilder();
            // build root element & document
            Document doc = dBuilder.newDocument();
            // root element
            Element rootElement = doc.createElement("HwTheme");
            doc.appendChild(rootElement);

            //title element
            Element title = doc.createElement("title");
            rootElement.appendChild(title);
            // The title text is the entered name followed by a fixed suffix, and title-cn gets the
            // same text. An empty name gives a title made of the suffix alone.
            Text titleText = doc.createTextNode(ThemeString + "_By Marlow");
            title.appendChild(titleText);

            //title-cn element
            Element titleCn = doc.createElement("title-cn");
            rootElement.appendChild(titleCn);
            Text titleCnText = doc.createTextNode(ThemeString + "_By Marlow");
            titleCn.appendChild(titleCnText);

            //author element
            Element author = doc.createElement("author");
            rootElement.appendChild(author);
            Text authorText = doc.createTextNode("Marlow");
            author.appendChild(authorText);

            //designer element
            Element designer = doc.createElement("designer");
            rootElement.appendChild(designer);
            Text designerText = doc.createTextNode("Marlow");
            designer.appendChild(designerText);

            //version element
            Element version = doc.createElement("version");
            rootElement.appendChild(version);
            Text versionText = doc.createTextNode("9.0");
            version.appendChild(versionText);

            //TransformerFactory instance is used to create Transformer objects.
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer();

            // The output is indented UTF-8 XML with an XML 1.0 declaration.
            Properties outFormat = new Properties();
            outFormat.setProperty( OutputKeys.INDENT, "yes" );
            outFormat.setProperty( OutputKeys.METHOD, "xml" );
            outFormat.setProperty( OutputKeys.OMIT_XML_DECLARATION, "no" );
            outFormat.setProperty( OutputKeys.VERSION, "1.0" );
            outFormat.setProperty( OutputKeys.ENCODING, "UTF-8" );
            transformer.setOutputProperties( outFormat );

            // The document element is passed rather than the Document itself, and the same tree is
            // written.
            DOMSource domSource = new DOMSource(doc.getDocumentElement());

            StreamResult result = new StreamResult(new java.io.File(xmlPath));
            // Parser or transformer errors are swallowed, so the build continues without a
            // description.xml and nothing reports it.
            transformer.transform(domSource, result);

        } catch (ParserConfigurationException e) {
        } catch (TransformerException e) {
        }
    }

    /**
     * Copies assets/wallpaper into three staging subfolders by name. A name containing "wallpaper"
     * goes to wallpaper, else "preview" goes to preview, else "theme.xml" goes to unlock. Other
     * names are skipped. The order matters: "preview_wallpaper.jpg" lands in wallpaper, because
     * that test comes first.
     */
    public void copyWallpapers(){

        FilesFolder = "wallpaper";

        // mkdirs here also recreates the staging root that clearFolder emptied. AddTheme relies on
        // these three folders existing when it adds them.
        File wallpaperFolder = new File(themeTempFolder + File.separator + "wallpaper");
        wallpaperFolder.mkdirs();

        File previewFolder = new File(themeTempFolder + File.separator + "preview");
        previewFolder.mkdirs();

        File unlockFolder = new File(themeTempFolder + File.separator + "unlock");
        unlockFolder.mkdirs();





        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            // If the listing fails, files stays null and nothing is copied, but the folders above
            // still exist.
            files = assetManager.list(FilesFolder);
        } catch (IOException e) {}
        if (files != null) for (String filename : files) {
            if (filename.contains("wallpaper")) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(FilesFolder + File.separator + filename);

                    File themeFile = new File(themeTempFolder + File.separator + "wallpaper", filename);
                    out = new FileOutputStream(themeFile);
                    copyFile(in, out);

                } catch(IOException e) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e1) {
                        }
                    }
                }
            } else if (filename.contains("preview")) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(FilesFolder + File.separator + filename);

                    File themeFile = new File(themeTempFolder + File.separator + "preview", filename);
                    out = new FileOutputStream(themeFile);
                    copyFile(in, out);

                } catch(IOException e) {
                    Log.e("tag", "Failed to copy the asset file " + filename, e);
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e1) {
                        }
                    }
                }
            } else if (filename.contains("theme.xml")) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(FilesFolder + File.separator + filename);

                    File themeFile = new File(themeTempFolder + File.separator + "unlock", filename);
                    out = new FileOutputStream(themeFile);
                    copyFile(in, out);

                } catch(IOException e) {
                    Log.e("tag", "Failed to copy the asset file " + filename, e);
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e1) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies assets/<ThemeBase>/common, the files shared by every option set, into the staging
     * root.
     */
    public void copyComponents(){
        components = "common";
        // Both branches call copyComponentFiles(). The folder is created only when it is missing.
        if (!themeFolderLocation.exists()) {
            // Creates the staging root when it is missing. copyWallpapers normally did this
            // already within CopyAll.
            themeFolderLocation.mkdirs();
            copyComponentFiles();
        } else {
            copyComponentFiles();
        }
    }

    public void copySettings(){
        // For example, SettingsOption "02" with ThemeBase "Dark" reads assets/Dark/settings/02.
        // Every component copy lands flat in the staging root, so a later copy overwrites a file
        // of the same name from an earlier one.
        components = "settings" + File.separator + SettingsOption;
        copyComponentFiles();
    }

    public void copyFrame(){
        components = "frame" + File.separator + FrameOptions;
        copyComponentFiles();
    }

    public void copyPhoneManager(){
        components = "phoneman" + File.separator + phoneMan;
        copyComponentFiles();
    }

    public void copyDialer(){
        components = "dialer" + File.separator + DialerOptions;
        copyComponentFiles();
    }

    public void copyNots(){
        components = "nots" + File.separator + NotsBg;
        copyComponentFiles();
    }

    public void copySystemUI(){
        components = "systemui" + File.separator + SysUIOptions;
        copyComponentFiles();
    }

    /**
     * Button handler that runs the whole build in order. Staging (wallpapers, description,
     * components, icons) must finish before AddTheme zips the folder, and CheckTheme must come after
     * AddTheme to see the .hwt. Everything runs on the calling thread.
     */
    public void CopyAll(View view){

        // An earlier build's files are cleared first, so only this build's choices are packed.
        clearFolder(themeFolderLocation);
        // clearFolder keeps the staging root, and copyWallpapers creates it if it was never there.
        // Both happen before any write into it.
        copyWallpapers();
        writeDescription();

        // Component copies run in this order: common, settings, systemui, frame, phone manager,
        // dialer, notifications. When two of them share a file name, the one copied later wins.
        copyComponents();
        // AddIc must finish before AddTheme, because AddTheme only sees the "icons" file if it
        // already exists at the staging root.
        AddIc();
        copySettings();
        copySystemUI();
        copyFrame();
        copyPhoneManager();
        copyDialer();
        copyNots();

        AddTheme();

        // CheckTheme may start the done screen before the ad code below runs.
        CheckTheme();

        // If the ad is not loaded and not loading, a new request is started, so a later build may
        // show it.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else if (mInterstitialAd.isLoading()) {
            Toast.makeText(this, "Ad is Loading", Toast.LENGTH_SHORT).show();
        } else {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

    }


    /** Deletes everything inside the folder and keeps the folder itself. */
    private void clearFolder(File folder) {
        // Recursing first empties each subfolder, because File.delete does not remove a folder
        // that still has contents. For a plain file, listFiles returns null, so the recursion
        // stops there.
        File[] files = folder.listFiles();
        if (files != null) for (File file : files) {
            clearFolder(file);
            file.delete();
        }
    }

    /**
     * Copies until end of stream in 1 KB chunks, for example 2500 bytes takes reads of 1024, 1024
     * and 452. Both streams are closed once the copy succeeds; on a failure they stay open for the
     * caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }

    /**
     * Copies every file in assets/<ThemeBase>/<components> flat into the staging folder. For
     * example, Light with settings/01 gives asset paths like "Light/settings/01/<name>". The
     * caller must set components before calling.
     */
    public void copyComponentFiles(){

        componentsPath = ThemeBase + File.separator + components ;
        OpenLocation = componentsPath + File.separator;

        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            // An asset folder that does not exist lists as empty, so that component adds no files.
            files = assetManager.list(componentsPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (files != null) for (String filename : files) {
            OutputStream out = null;
            try {
                in = assetManager.open(OpenLocation + filename);

                // Files are written flat into the staging root under their asset names, replacing
                // any earlier file with the same name.
                outPutFile = new File(themeTempFolder, filename);
                out = new FileOutputStream(outPutFile);
                copyFile(in, out);

            } catch(IOException e) {
                if (in != null) {
                    try {
                        in.close();
                        in.close();
                    } catch (IOException e1) {
                    }
                }
            }
        }
    }
}
