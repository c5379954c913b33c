/*
 * Reads and writes plain text files at rootDir/dirName/nameFile, and reports whether external
 * storage is mounted. I/O errors are caught and shown as a toast instead of being thrown. As a
 * result, a failed read looks the same as a missing file: both return null.
 */
package it.evnebex.lemconfig.utility;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class StorageUtils {

    /**
     * Only builds the File path; it neither checks nor creates anything on disk.
     */
    private static File createOrGetFile(File rootDir, String nameFile, String dirName) {
        File dir = new File(rootDir, dirName);
        return new File(dir, nameFile);
    }

    /**
     * Returns null if the file is absent or reading fails. Each line gets "\n" added, so a file
     * holding "a\nb" with no final newline comes back as "a\nb\n", and an empty file gives "".
     */
    private static String readOnFile(Context context, File file) {
        String contents = null;
        if (file.exists()) {
            BufferedReader br;

            try {
                br = new BufferedReader(new FileReader(file));
                try {
                    StringBuilder sb = new StringBuilder();
                    String line = br.readLine();

                    while (line != null) {
                        sb.append(line);
                        sb.append("\n");
                        line = br.readLine();
                    }
                    contents = sb.toString();
                } finally {
                    // Closing in finally releases the reader even when readLine throws. The outer
                    // catch then turns the error into a toast.
                    br.close();
                }
            } catch (IOException ie) {
                Toast.makeText(context, "ERRORE 1", Toast.LENGTH_LONG).show();
            }
        }

        return contents;
    }

    /**
     * Creates missing parent folders, then replaces the whole file content, because
     * FileOutputStream opens without append.
     */
    private static void writeOnFile(Context context, String data, File file) {
        try {
           file.getParentFile().mkdirs();

            FileOutputStream stream = new FileOutputStream(file);
            Writer out = new BufferedWriter(new OutputStreamWriter(stream));
            try {
                out.write(data);
                Log.d("[STORAGE UTILS]", "WRITTEN: <" + data + "> to <" + file.getPath() + ">");
                out.flush();
                // flush must come first so the buffered characters reach the stream before the
                // descriptor is synced.
                stream.getFD().sync(); // force the data to the device
            } finally {
                out.close();
                Log.d("[STORAGE UTILS]", "SAVED!");
            }
        } catch (IOException ie) {
            Toast.makeText(context,"ERRORE 2",Toast.LENGTH_LONG).show();
        }

    }

    public static String getTextFromStorage(File rootDir, Context context, String nameFile, String dirName) {
        File file = createOrGetFile(rootDir, nameFile, dirName);
        return readOnFile(context,file);
    }

    public static void setTextInStorage(File rootDir, Context context, String nameFile, String dirName, String data) {
        File file = createOrGetFile(rootDir, nameFile, dirName);
        writeOnFile(context, data, file);
    }

    /**
     * Writable only when the state is MEDIA_MOUNTED. A read-only mount counts as readable but not
     * writable.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }
}
