/*
 * Downloads one stream URL to a fixed file path on a background thread and reports progress and
 * outcome through DownloadCallback, tagged with the numeric id given to the constructor.
 * doInBackground copies the response in 1 KB chunks and publishes whole percentages.
 * onProgressUpdate runs on the UI thread, forwards only jumps of more than two points and records
 * currentProgress for pollers. onPostExecute turns the result string into either the success or
 * the error callback. setCallback must be called before execute, because each callback is invoked
 * without a null check.
 */
package com.download.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileAsync extends AsyncTask<String, String, String> {

    public Context context;
    public int idUbazi = 0;
    public String linkNaStream = "";

    /**
     * Last percentage forwarded to the callback, read by SongsDownloadManager for a running task;
     * reset to 0 in onPreExecute.
     */
    public int currentProgress = 0;

    String mesto_upisa = "";
    FileOutputStream output;
    DownloadCallback downloadCallback;

    public DownloadFileAsync(Context context, String linkNastream, int idUbaziNumericki, String mestoupisa) {
        this.context = context;
        this.linkNaStream = linkNastream;
        this.idUbazi = idUbaziNumericki;
        mesto_upisa = mestoupisa;
    }

    public void setCallback(DownloadCallback callbackKojiPrimam) {
        downloadCallback = callbackKojiPrimam;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        currentProgress = 0;
    }

    /**
     * Ignores its varargs and reads linkNaStream and mesto_upisa from the constructor; returns the
     * marker "uspeo" on success and null on any exception.
     */
    @Override
    protected String doInBackground(String... aUrl) {
        InputStream input = null;
        try {
            URL url = new URL(linkNaStream);
            URLConnection conexion = url.openConnection();
            conexion.connect();
            // this will be useful so that you can show a tipical 0-100%
            // progress bar
            int lenghtOfFile = conexion.getContentLength();
            Log.d("test_download", "Lenght of file: " + lenghtOfFile);

            File file = new File(mesto_upisa);

            Log.i("test_download", "u eksternu memoriju" + mesto_upisa);
            output = new FileOutputStream(file);
            Log.i("test_download", "Prolaz 1");

            input = new BufferedInputStream(url.openStream());
            byte data[] = new byte[1024];

            long total = 0;

            int count;
            while ((count = input.read(data)) != -1) {
                // A cancelled download stops here; the catch below removes the partial file.
                if (isCancelled()) throw new InterruptedIOException("cancelled");
                // Example: with a content length of 2048, one 1024-byte read publishes 50 and the
                // second publishes 100.
                total += count;
                // publishing the progress.... (only when the server gave the length)
                if (lenghtOfFile > 0) publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                output.write(data, 0, count);
            }

            // Flushing and closing before returning leaves the file complete on disk by the time
            // onPostExecute reports success.
            output.flush();
            output.close();
            input.close();
            return "uspeo";

        } catch (Exception e) {
            // A failed transfer closes both streams and removes the partial file, so no
            // truncated mp3 is left at the target path.
            try { output.close(); input.close(); } catch (Exception ignored) {}
            new File(mesto_upisa).delete();
        }
        return null;

    }

    /**
     * Example: with currentProgress 0, a value of 2 is dropped, while 3 is forwarded and stored,
     * so the next forwarded value must exceed 5.
     */
    protected void onProgressUpdate(String... progress) {

        Log.d("test_download", "za id: " + idUbazi + "je " + progress[0]);
        int procenat = Integer.parseInt(progress[0]);
        if (procenat > currentProgress + 2) {
            currentProgress = procenat;
            downloadCallback.downloadProgressChanged(idUbazi, Integer.parseInt(progress[0]));
        }
    }

    @Override
    protected void onPostExecute(String result) {

        // Only the exact marker from doInBackground counts as success, and null means the transfer
        // threw. A cancelled task does not reach this method, because AsyncTask calls onCancelled
        // instead.
        if (result != null && result.equals("uspeo")) {
            downloadCallback.downloadProgressFinishedSuccsesfully(idUbazi);
        } else {
            downloadCallback.downloadProgressErrorocured(idUbazi);
            new File(mesto_upisa).delete();
        }
    }


    /**
     * All three methods are called on the UI thread with the id passed to the constructor.
     */
    public interface DownloadCallback {
        void downloadProgressChanged(int idUbazi, int procenat);

        void downloadProgressFinishedSuccsesfully(int idUbazi);

        void downloadProgressErrorocured(int idUbazi);
    }


}
