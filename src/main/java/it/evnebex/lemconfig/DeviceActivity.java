/*
 * Base class for the device screens. onCreate starts UsbService, and the activity is registered on
 * the default EventBus with sticky delivery between onStart and onStop. The device is set through
 * setLemDevice and must be set before any button handler runs, since each handler dereferences
 * lemDevice. Save asks for a name and writes the configuration to the config directory using the
 * device's file extension. Load lists the files with that extension and reads the chosen one. PDF
 * export collects customer, fitter, site and notes and writes a PDF to the PDF directory; file
 * errors are logged and reported with a toast naming the file.
 */
package it.evnebex.lemconfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import it.evnebex.lemconfig.model.LemDevice;
import it.evnebex.lemconfig.utility.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Base of the device screens: holds the device and the connect label/LED, starts UsbService,
 * receives its events through EventBus and hosts save, load and PDF export of the configuration.
 */
public class DeviceActivity extends Activity {
    static String TAG = "[DeviceActivity]";

    /**
     * Null until setLemDevice is called; the click handlers below use it without a null check.
     */
    protected LemDevice lemDevice;
    TextView connectLabel;
    ImageView connectLed;

    protected void setLemDevice(LemDevice lemDevice) {
        this.lemDevice = lemDevice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling startService on a service that is already running only delivers another start
        // command, so reopening a screen does not create a second UsbService.
        startService(new Intent(this, UsbService.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // sticky: a device attached before this screen opened is shown too
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onStop() {
        // Pairs with registerSticky in onStart, so a stopped screen receives no events and a
        // restarted one is handed the current sticky events again.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void showToast(int resId, String name) {
        // getString(resId, name) formats name into the placeholder of the string resource.
        Toast.makeText(this, getString(resId, name), Toast.LENGTH_SHORT).show();
    }

    // A dialog with the given layout and title whose Cancel button closes it; OK is the caller's.
    private Dialog fileDialog(int layout, int title) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(layout);
        dialog.setTitle(title);
        dialog.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    //**********************************SAVE CONFIG**********************************
    public void clickSaveButton(View v) {
        // The saved file name is the trimmed name, a dot and the device extension; for example
        // "home" with extension "x" gives "home.x".
        final Dialog dialog = fileDialog(R.layout.dialog_file_name, R.string.save_config);
        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((EditText) dialog.findViewById(R.id.fileName)).getText().toString().trim();
                // An empty or whitespace-only name returns without dismissing, so the user can
                // type again.
                if (name.isEmpty())
                    return;
                // The dialog is dismissed before the directory check, so a null directory closes
                // it without saving anything.
                dialog.dismiss();
                String dir = FileHelper.getConfigDirectory();
                if (dir == null)
                    return; // FileHelper has told the user
                String fileName = name + "." + lemDevice.getFileExtension();
                Log.d(TAG, "Save config " + fileName);
                try {
                    // writeConfigFile closes the stream
                    lemDevice.writeConfigFile(new FileOutputStream(new File(dir, fileName)));
                    showToast(R.string.toast_config_saved, fileName);
                } catch (IOException e) {
                    Log.d(TAG, "Save failed: " + e.getMessage());
                    showToast(R.string.toast_file_error, fileName);
                }
            }
        });
        dialog.show();
    }

    //**********************************LOAD CONFIG**********************************
    public void clickLoadButton(View v) {
        try {
            // FileHelper.CreaFileNelPath is called with the file2Copy string before listing; if it
            // fails, the failure is only logged and the listing goes on.
            FileHelper.CreaFileNelPath(getString(R.string.file2Copy), this);
        } catch (IOException e) {
            Log.d(TAG, "Seeding failed: " + e.getMessage());
        }
        String configDir = FileHelper.getConfigDirectory();
        if (configDir == null)
            return; // FileHelper has told the user
        final File dir = new File(configDir);
        // Matching uses the extension with a leading dot, so with extension "x" the name "a.x"
        // matches but "ax" does not.
        final String extension = "." + lemDevice.getFileExtension();
        final String[] names = dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                return name.endsWith(extension);
            }
        });
        // File.list returns null when the directory cannot be read, and that case is treated like
        // an empty result: a toast naming the extension.
        if (names == null || names.length == 0) {
            showToast(R.string.toast_no_config, extension);
            return;
        }
        // The names are sorted in String order, and which in the click handler indexes this same
        // sorted array.
        Arrays.sort(names);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.load_config);
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "Load config " + names[which]);
                try {
                    // readConfigFile closes the stream
                    lemDevice.readConfigFile(new FileInputStream(new File(dir, names[which])));
                } catch (IOException e) {
                    Log.d(TAG, "Load failed: " + e.getMessage());
                    showToast(R.string.toast_file_error, names[which]);
                }
            }
        });
        // A null listener on the negative button makes it just close the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    //**********************************PDF EXPORT**********************************
    public void clickPdfButton(View v) {
        final Dialog dialog = fileDialog(R.layout.dialog_pdf, R.string.export_pdf);
        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((EditText) dialog.findViewById(R.id.fileName)).getText().toString().trim();
                if (name.isEmpty())
                    return;
                // The four PDF fields are taken as typed, untrimmed, and may be empty; only the
                // file name is required.
                String customer = ((EditText) dialog.findViewById(R.id.pdfCustomer)).getText().toString();
                String fitter = ((EditText) dialog.findViewById(R.id.pdfFitter)).getText().toString();
                String site = ((EditText) dialog.findViewById(R.id.pdfSite)).getText().toString();
                String notes = ((EditText) dialog.findViewById(R.id.pdfNotes)).getText().toString();
                dialog.dismiss();
                String dir = FileHelper.getPdfDirectory();
                if (dir == null)
                    return; // FileHelper has told the user
                String fileName = name + ".pdf";
                Log.d(TAG, "Export PDF " + fileName);
                try {
                    OutputStream os = new FileOutputStream(new File(dir, fileName));
                    // DeviceActivity.this is passed as the Context because plain this here refers
                    // to the click listener.
                    lemDevice.createPdfFile(os, DeviceActivity.this, customer, fitter, site, notes);
                    // The stream is closed after createPdfFile returns, so the PDF is on disk
                    // before the success toast.
                    os.close();
                    showToast(R.string.toast_pdf_saved, fileName);
                } catch (IOException e) {
                    Log.d(TAG, "PDF failed: " + e.getMessage());
                    showToast(R.string.toast_file_error, fileName);
                }
            }
        });
        dialog.show();
    }
}
