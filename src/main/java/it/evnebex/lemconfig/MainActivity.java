/*
 * Builds the app's main screen: one swipeable page and one action-bar tab per device category read
 * from a bundled JSON asset. Startup depends on storage permission: onCreate runs doMainProgram
 * directly when permission is already held or not needed. Otherwise the flow waits for
 * onRequestPermissionsResult, which either starts doMainProgram or ends the process. On API levels
 * below P, doMainProgram first copies up to five configured asset files into a Config folder on
 * external storage before building the UI. The pager and the tabs are kept in step by two
 * listeners that both use the category index as the position.
 */
package it.evnebex.lemconfig;

import android.Manifest;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import it.evnebex.lemconfig.model.Category;
import it.evnebex.lemconfig.utility.StorageUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity
{
    /**
     * Flag for Permissions request
     */
    private static final int LEM_PERMISSIONS_REQUEST_WRITE_READ_EXT_STORAGE = 1;


    /**
     * Set in doMainProgram, so it stays null until permission handling has let that method run.
     */
    MainPagerAdapter mMainPagerAdapter;
    /**
     * Shared by the tab listener and the page-change listener created in doMainProgram, which is
     * why it is a field and not a local.
     */
    ViewPager mViewPager;

    /**
     * Copies one asset into destinationPath + assetFileName, by a byte stream below Q or through
     * StorageUtils as text from Q on; the context parameter is not used, the activity itself
     * supplies assets and storage.
     */
    public void copyAssetFile(String assetFileName, String destinationPath, Context context) throws IOException {
        AssetManager assetManager = getApplicationContext().getAssets();
        InputStream in;
        OutputStream out;
        try {
            in = assetManager.open(assetFileName);
        } catch(IOException ex) {
            // A missing asset is only logged: the method returns normally, so CreaFileNelPath and
            // doMainProgram carry on with the next file.
            Log.d("WARNING", "ASSET <"+assetFileName+"> NOT PRESENT");
            return;
        }
        Log.d("DEVLOG", "FILE DA CREARE..."+destinationPath+assetFileName);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
        {
            out = new FileOutputStream(destinationPath+assetFileName);
            byte[] buffer = new byte[2048];
            int read;
            // Copies 2048 bytes at a time until read returns 0 or -1, so assets of any size are
            // streamed without loading them whole.
            while ((read = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
        }
        else
        {
            // From Q on, the asset is sized with available() and turned into a String in the
            // platform charset, so this branch suits text assets such as the JSON files.
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            String data = new String(buffer);
            Log.d("DEVLOG","Stringa da scrivere: "+data);

            if (StorageUtils.isExternalStorageWritable())
            {
                // Here destinationPath is the relative "/Config/" built by CreaFileNelPath, and
                // the app's own documents directory is passed as its base.
                StorageUtils.setTextInStorage(this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), this, assetFileName, destinationPath, data);

                Log.d("DEVLOG", "copyAssetFile in memoria esterna");
            }
            else
            {
                Log.d("DEVLOG","copyAssetFile non eseguito -> NO PERMESSI");
            }
        }

        Log.d("DEVLOG", "FILE CREATO!!! ");

    }

    /**
     * Works out the target folder and copies the asset only when no file with that name exists
     * there. An existing file is never overwritten, so a file changed on the device survives later
     * launches.
     */
    public void CreaFileNelPath(String assetFileName, Context context) throws IOException {

        String destinationPath;

        // Above P the path is relative, e.g. "/Config/" + "a.json"; otherwise it is rooted at
        // external storage under the pathDIR string resource, e.g.
        // <external>/<pathDIR>/Config/a.json.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
            destinationPath = File.separator + "Config" + File.separator;
        else
            destinationPath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.pathDIR) + File.separator + "Config" + File.separator;

        String FileNameWithPath = destinationPath + assetFileName;
        // Copy the asset file if it does not exist yet
        File jsonFile = new File(FileNameWithPath);
        // Above P this checks the relative path against the file system root, not the folder
        // StorageUtils writes to; doMainProgram only calls this method below P, so from there the
        // absolute branch is used.
        if (!jsonFile.exists())
        {
            Log.d( "DEVLOG","FILE NON PRESENTE, LO CREO...."+jsonFile.getPath());

            copyAssetFile(assetFileName, destinationPath, context);
        }
        else
            Log.d( "DEVLOG","FILE GIA PRESENTE");

    }

    /**
     * Returns true when the UI may be built at once. It returns false only after it has just
     * launched the permission dialog, whose answer arrives in onRequestPermissionsResult.
     */
    private boolean checkWriteExternalPathPermission()
    {
        try {
            // From TIRAMISU on this permission is not requested at all and startup always goes
            // ahead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return true;
            }

            if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Permission is not granted: request it
                Log.d( "[FILE]", "CHIEDO I PERMESSI");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        LEM_PERMISSIONS_REQUEST_WRITE_READ_EXT_STORAGE);
                Log.d( "[FILE]", "FINE RICHIESTA");
                // With false, onCreate does not build the UI; doMainProgram runs later from
                // onRequestPermissionsResult if the user grants access.
                return false;

            }
            else {
                // Permission has already been granted
                return true;
            }
        }
        catch(IllegalArgumentException exception)
        {
            Log.d( "[PERMESSI]", "C'E' QUALCOSA DI STRANO CON I PERMESSI");
        }
    // An IllegalArgumentException from the permission calls is logged and treated as granted, so
    // startup still goes ahead.
    return true;

    }
    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("[FILE]","RISULTATO RICHIESTA: "+requestCode);
        // Only the storage request code defined above is handled; any other code falls through
        // without action.
        switch (requestCode) {
            case LEM_PERMISSIONS_REQUEST_WRITE_READ_EXT_STORAGE: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    Log.d( "[FILE]", "PERMESSI OK");

                    doMainProgram(this);
                } else {
                    // permission denied: the app is terminated
                    Log.d( "[FILE]", "PERMESSI NEGATI");

                    // A refusal, or a cancelled request with empty results, sends the task to the
                    // back and kills the process, so the app never runs without storage access.
                    moveTaskToBack(true);
                    Process.killProcess(Process.myPid());
                    System.exit(1);
                }
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d( "[INIZIO]", "CIAO! INIZIO DA QUI!");
        // When the check has just opened the permission dialog, nothing is shown until its result
        // arrives.
        if(checkWriteExternalPathPermission())
        {
            Log.d( "[FILE]", "HO GIA' I PERMESSI");
            // permesso già garantito
            doMainProgram(this);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Walks the map and removes every entry through the iterator, so the caller's map is empty
     * afterwards; nothing is printed.
     */
    public void printMap(HashMap<String, UsbDevice> deviceList)
    {
        Iterator<Map.Entry<String, UsbDevice>> deviceIterator = deviceList.entrySet().iterator();

        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next().getValue();

            deviceIterator.remove();
        }
    }

    //get categories in json e fill all categories
    private ArrayList<Category> parseJsonCategories()
    {
        // A locale with language "it" looks for "devices-it.json" first; if that asset cannot be
        // opened the shared "devices.json" is used instead.
        String language = Locale.getDefault().getLanguage();
        String nomeFile = "devices-"+language+".json";
        String nomeFileDefault = "devices-"+language+".json";
        try
        {
            AssetManager am = getAssets();
            // Opened and closed at once only to test that the localized asset exists.
            am.open(nomeFileDefault).close();
        } catch (IOException ex)
        {
            nomeFile = "devices.json";
        }
        String strLanguageJson = null;
        try
        {
            InputStream is = getAssets().open(nomeFile);
            // available() is used as the whole asset size, and readFully then fills exactly that
            // many bytes.
            int size = is.available();
            byte[] buffer = new byte[size];
            new DataInputStream(is).readFully(buffer);
            is.close();
            strLanguageJson = new String(buffer);
        }
        catch (IOException ex)
        {
            Log.d("JSON", ex.getMessage());
            // Returns no category on a read error and on malformed JSON.
            return new ArrayList<Category>();
        }
        ArrayList<Category> categories = new ArrayList<Category>();
        try
        {
            // Expects an array of objects with "id", "name" and a "devices" array whose items
            // carry "productId" and "name"; a missing key throws JSONException.
            JSONArray jsonCategories = new JSONArray(strLanguageJson);
            for(int i=0;i<jsonCategories.length();i++)
            {
                JSONObject jsonCategory = jsonCategories.getJSONObject(i);
                int id = jsonCategory.getInt("id");
                String name = jsonCategory.getString("name");
                // Two parallel lists: the id at index j and the name at index j belong to the same
                // device, and CategoryFragment receives them as a pair.
                ArrayList<Integer> deviceIdList = new ArrayList<Integer>();
                ArrayList<String> deviceNameList = new ArrayList<String>();
                JSONArray jsonDevices = jsonCategory.getJSONArray("devices");
                for(int j=0;j<jsonDevices.length();j++)
                {
                    JSONObject jsonDevice = jsonDevices.getJSONObject(j);
                    deviceIdList.add(jsonDevice.getInt("productId"));
                    deviceNameList.add(jsonDevice.getString("name"));
                }
                categories.add(new Category(id,name,deviceIdList,deviceNameList));
            }
            return categories;
        }
        catch (JSONException ex)
        {
            Log.d("JSON",ex.getMessage());
            return new ArrayList<Category>();
        }
    }

    //set embedded tabs on the action bar via reflection
    private void embeddedTabs(Object actionBar,boolean embedded)
    {
        // Turns the action bar's embedded-tab mode on or off through reflection. Every lookup or
        // call failure is swallowed, so on a platform without these members the call simply has no
        // effect.
        Class<?> actionBarClass = actionBar.getClass();
        if("android.support.v7.app.ActionBarImplJB".equals(actionBarClass.getName()))
        {
            // We call the method on the superclass instead
            actionBarClass = actionBarClass.getSuperclass();
        }
        try
        {
            // When an inner "mActionBar" field exists, the call is aimed at that wrapped object;
            // otherwise the original object and class are kept.
            Field actionBarField = actionBarClass.getDeclaredField("mActionBar");
            actionBarField.setAccessible(true);
            actionBar = actionBarField.get(actionBar);
            actionBarClass = actionBar.getClass();
        } catch (IllegalAccessException ex)
        {
        } catch (IllegalArgumentException ex)
        {
        } catch (NoSuchFieldException ex)
        {}
        try
        {
            // The method is looked up on the resolved class, not inherited ones, so it must be
            // declared there.
            Method setHasEmbeddedTabsMethod = actionBarClass.getDeclaredMethod("setHasEmbeddedTabs",boolean.class);
            setHasEmbeddedTabsMethod.setAccessible(true);
            setHasEmbeddedTabsMethod.invoke(actionBar, embedded);
        }catch(NoSuchMethodException ex){}
        catch (InvocationTargetException ex){}
        catch (IllegalAccessException ex){}
        catch (IllegalArgumentException ex){}
    }

    /**
     * Init the main activity...
     * @param context context
     */
    public void doMainProgram(Context context)
    {
        // Copies assets, then builds the layout, pager and tabs. It must run only once per
        // activity instance, because every call adds a new tab for each category.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P )
        {
            try
            {
                // Each of the five string resources names an asset to copy; an empty string skips
                // that slot.
                String assetFile = getResources().getString(R.string.file2Copy);
                if(!assetFile.isEmpty())
                    CreaFileNelPath(assetFile, context);

                assetFile = getResources().getString(R.string.file2Copy2);
                if(!assetFile.isEmpty())
                    CreaFileNelPath(assetFile, context);

                assetFile = getResources().getString(R.string.file2Copy3);
                if(!assetFile.isEmpty())
                    CreaFileNelPath(assetFile, context);

                assetFile = getResources().getString(R.string.file2Copy4);
                if(!assetFile.isEmpty())
                    CreaFileNelPath(assetFile, context);

                assetFile = getResources().getString(R.string.file2Copy5);
                if(!assetFile.isEmpty())
                    CreaFileNelPath(assetFile, context);

                Log.d("[FILE]","Files di asset copiati");
            } catch (IOException e) {
                // An IOException from any copy stops the remaining copies but not the UI set-up
                // below.
                Log.d("ERROR","IOException 1");
            }
        }
        else
        {
            Log.d("[FILE]","Files di asset NON copiati");
        }

        // The layout must be set before findViewById can return the pager.
        setContentView(R.layout.activity_main);
        //get tabs in UI
        final ActionBar actionBar = getActionBar();
        //set embedded tabs
        embeddedTabs(actionBar,false);
        //get categories in json e fill all category
        ArrayList<Category> categories = parseJsonCategories();
        //set the pager for the categories
        mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(),categories);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mMainPagerAdapter);
        //tabs text and listener
        ActionBar.TabListener tabListener = new ActionBar.TabListener()
        {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
            {
                // show the given tab
                mViewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft){}
            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft){}
        };
        // Tabs are added in category order, so tab i and page i show the same category; an empty
        // list gives no tabs and an empty pager.
        for(int i=0;i<categories.size();i++)
        {
            actionBar.addTab(actionBar.newTab().setText(categories.get(i).getName().toUpperCase(Locale.US)).setTabListener(tabListener));
        }
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
        //on pager swipe the right tab is chosen
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Swiping the pager selects the matching tab, and selecting a tab moves the pager,
                // so the two stay in step both ways.
                getActionBar().setSelectedNavigationItem(position);
            }
        });
        // Starts on the first category.
        mViewPager.setCurrentItem(0);
    }
}
