/*
 * Downloads the URL given as the first execute argument into directory/fileName, unless that file
 * already exists, while a cancellable progress dialog is shown. onPreExecute opens the dialog and
 * doInBackground fetches the file off the main thread. onPostExecute then closes the dialog and
 * reports success and the path to the callback, unless the user cancelled.
 */
package com.lorrovio.cantonesehomophonic.premium;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.lorrovio.cantonesehomophonic.R;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<String, String, Boolean> {

    public interface DownloadCallback {
        public void onFinished(Boolean success, String filePath);
    }
    private Context context;
    private ProgressDialog progressDialog;
    private String directory;
    private String fileName;
    private String filePath;
    private DownloadCallback listener;
    /**
     * Written by the dialog's cancel handler and read in onPostExecute; both run on the main
     * thread.
     */
    private boolean cancelled = false;

    public DownloadTask(Context context, String directory, String fileName, DownloadCallback listener) {
        super();
        this.context = context;
        this.directory = directory;
        this.fileName = fileName;
        this.listener = listener;
        this.filePath = FilenameUtils.concat(directory, fileName);
    }

    /**
     * Runs when the user backs out of the dialog; touching outside it does not cancel.
     */
    private void onDialogCancel(DialogInterface dialogInterface) {
        cancel();

        dismissDialog();
    }

    /**
     * Records the request; doInBackground does not read this flag, but onPostExecute then skips
     * the callback.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Safe to call before onPreExecute or more than once: the null and isShowing checks skip a
     * missing or closed dialog, and errors from dismiss are ignored.
     */
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            }
            catch (Exception ex) { }
        }
    }

    @Override
    protected Boolean doInBackground(String... args) {
        try {
            File file = new File(this.filePath);

            // An existing file counts as success without any network access.
            if (!file.exists()) {
                // The address comes from args[0].
                URL url = new URL(args[0]);

                URLConnection connection = url.openConnection();
                connection.connect();

                // download the file
                InputStream input = url.openStream();
                FileUtils.copyInputStreamToFile(input, file);
            }
            return true;

        }
        catch (Exception e) {
            return false;
        }


    }


    @Override
    protected void onPostExecute(Boolean result) {
        dismissDialog();
        // Runs even after a cancel, so the dialog is still closed; only the callback is
        // suppressed.
        if (listener != null && !cancelled) {
            this.listener.onFinished(result, this.filePath);
        }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      // Show progress dialog
      progressDialog = new ProgressDialog(this.context);
      progressDialog.setMessage(context.getString(R.string.PleaseWait));
      progressDialog.setCancelable(true);
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.setOnCancelListener(di -> onDialogCancel(di));
      progressDialog.show();
    }


}
