/*
 * Finds or creates the app's storage folders and seeds the config folder with files copied from
 * the bundled assets. The base folder depends on the API level. Above API 28 it is the
 * app-specific Documents folder on external storage, and it is used only when that storage is
 * mounted. Otherwise it is a folder named by a string resource under the external storage root.
 * The Config and Pdf subfolders are built on that base. Every step returns null on failure, and
 * callers stop when they get it.
 */
package it.evnebex.lemconfig.utility;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import it.evnebex.lemconfig.LemApplication;
import it.evnebex.lemconfig.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {
    /**
     * Subfolder names appended under the base folder by getConfigDirectory and getPdfDirectory.
     */
    public final static String CONFIG_DIR ="Config";
    public final static String PDF_DIR ="Pdf";

    /**
     * Returns true if the path already exists or if mkdirs creates it together with any missing
     * parents. Returns false only when the path is absent and creation fails.
     */
    public static boolean createDirIfNotExists(File dir) {
        boolean ret = true;

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Resolves the base folder and makes sure it exists, returning its path or null.
     */
    private static String getLemDirectory() {
        File folder;
        Context context = LemApplication.getContext();
        //IT: MI PRENDO IL NOME DELLA CARTELLA DALLE RISORSE
        String dirName = context.getResources().getString(R.string.pathDIR);

        // SDK_INT greater than P means API 29 or newer.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            /*
            SEMBRA CHE DA  ANDROID 10 IN POI NON SIA PIU' POSSIBILE CREARE LE CARTELLE COL METODO VECCHIO
            ES.<Environment.getExternalStorageDirectory() + File.separator + dirName>
            OCCORRE CERCARE I FILE CON IL SEGUENTE METODO */
            if (StorageUtils.isExternalStorageWritable()) {
                    Log.d("BRUNO","CREO FILE col <nuovo> metodo....");
                    folder = new File(""+context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS));
            }else{
                // Null here makes the method return null after the toast has told the user, which
                // is why callers return quietly on null.
                folder=null;
                    Log.d("BRUNO", "CFG NON creato....");
                    Toast.makeText(context, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }

        }else{
            Log.d("BRUNO","CREO FILE col <vecchio> metodo....");
            // Below API 29 the folder sits directly under the shared external storage root, named
            // by R.string.pathDIR.
            folder = new File(Environment.getExternalStorageDirectory() + File.separator + dirName);
        }

        if (folder == null) {
            return null;
        }

        Log.d("[DIR]",""+folder.getPath());
        // The path is returned only if the folder exists now; a failed mkdirs yields null.
        if ( createDirIfNotExists(folder) ) {
            return folder.getPath();
        }
        return null;
    }

    public static String getConfigDirectory() {
        // The base folder is resolved once for the check and again to build the path, so its
        // creation and logging run twice. For example, a base of ".../Documents" gives
        // ".../Documents/Config".
        if ( getLemDirectory() != null ) {
            File folder = new File(getLemDirectory() + File.separator + CONFIG_DIR);
            if ( createDirIfNotExists(folder) ) {
                return folder.getPath();
            }
        }
        return null;
    }

    /**
     * Same as getConfigDirectory but for the Pdf subfolder.
     */
    public static String getPdfDirectory() {
        if ( getLemDirectory() != null ) {
            File folder = new File(getLemDirectory() + File.separator + PDF_DIR);
            if ( createDirIfNotExists(folder) ) {
                return folder.getPath();
            }
        }
        return null;
    }

    /**
     * Copies an asset to destination plus assetFilename, so destination must already end with a
     * separator. A missing asset is only logged, and no file is created. Data is copied in
     * 2048-byte chunks until read returns 0 or -1, and any IOException during the copy reaches the
     * caller.
     */
    private static void copyAssetFile(String assetFilename, String destination, Context context) throws IOException {
        Context appContext = LemApplication.getContext();
        InputStream is;
        try {
            is = appContext.getAssets().open(assetFilename);
        } catch(IOException e) {
            Log.d("WARNING","ASSET <"+assetFilename+"> NOT PRESENT");
            return;
        }
        Log.d("BRUNO","FILE DA CREARE..."+destination+assetFilename);

        // Destination file
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            OutputStream os = new FileOutputStream(destination + assetFilename);
            byte[] buffer = new byte[2048];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }

            is.close();
            os.close();
        }else{
            OutputStream os = new FileOutputStream(destination + assetFilename);
            byte[] buffer = new byte[2048];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }

            is.close();
            os.close();
        }
        Log.d("BRUNO","FILE CREATO!!! ");
    }

    /**
     * Creates nameFile in the config folder only when it is absent, so an existing file is never
     * overwritten. The same name is used to look up the asset.
     */
    public static void CreaFileNelPath(String nameFile, Context c) throws IOException {

            //IT: SE IL FILE NON ESISTE ALLORA LO CREO E CI METTO I DATI DEGLI ASSET
        String configDir = getConfigDirectory();
        if (configDir == null)
            return; // getLemDirectory has told the user
        // The trailing separator is needed because copyAssetFile joins the folder and the file
        // name by plain concatenation.
        String fdir = configDir + File.separator;
            File myConfig = new File(fdir+nameFile);
            if(!myConfig.exists()){
                Log.d("BRUNO","FILE NON PRESENTE, LO CREO...."+myConfig.getPath());
                copyAssetFile(nameFile,fdir,c);
            }else{
                Log.d("BRUNO","FILE GIA PRESENTE");
            }

    }
}
