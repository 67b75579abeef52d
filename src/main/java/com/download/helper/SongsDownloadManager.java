/*
 * Keeps the list of running DownloadFileAsync tasks keyed by song id, builds each task's target
 * path and stream link from the parent activity's song database, and relays the task callbacks to
 * one callbackDownloadManager. Tasks are listed before they start and removed when they succeed,
 * fail or are stopped. isDownloadInProgrees and VratiTrenutniProgress answer from that list
 * membership. setCallBack must be called before downloadSongWithId, since every callback is
 * invoked without a null check.
 */
package com.download.helper;

import android.os.Handler;
import android.util.Log;

import com.bradavex.helper.EntryData;
import com.dorrorix.music.ApplicationClass;
import com.dorrorix.music.MainActivity;

import java.io.File;
import java.util.ArrayList;

//Ova klasa mi je da znam koja pesma se downloaduje. I to je sve tu.
public class SongsDownloadManager {
    public ArrayList<DownloadFileAsync> listaTaskovaZaDownload;
    MainActivity roditelj;

    callbackDownloadManager callback = null;


    public SongsDownloadManager(MainActivity roditelj) {
        this.roditelj = roditelj;
        listaTaskovaZaDownload = new ArrayList<>();
    }

    public void setCallBack(callbackDownloadManager callbackKojiPrimam) {
        callback = callbackKojiPrimam;
    }


    /**
     * Returns the last forwarded percentage of the task with this id, or 0 when none is listed; if
     * several tasks share the id, the last one in the list wins.
     */
    public int VratiTrenutniProgress(int idUbazi) {

        int index = -1;

        try {
            for (int y = 0; y < listaTaskovaZaDownload.size(); y++) {

                if (listaTaskovaZaDownload.get(y).idUbazi == idUbazi) {
                    index = y;
                }
            }

            if (index == -1) {
                return 0;
            } else {
                return listaTaskovaZaDownload.get(index).currentProgress;
            }


        } catch (Exception e) {
            return 0;
        }

    }


    public void downloadSongWithId(int idUbazi) {

        Log.i("download testing", "downloadSongWithId--> pass 1");
        File fileDir = ApplicationClass.appContext.getFilesDir();
        File subFileDir = new File(fileDir.getAbsolutePath()
                + "/" + EntryData.packagenameId);
        // mkdirs creates the subfolder on first use and has no effect when it already exists.
        subFileDir.mkdirs();

        // The file lands at files dir / EntryData.packagenameId / server id .mp3, so server id 42
        // gives a file named 42.mp3 in that folder.
        String mestoUpisa = subFileDir.getAbsolutePath() + File.separator + roditelj.bazaUspavanki.VratiUspavankuSaIdjem(idUbazi).getJedinstvenIdSaServera() + ".mp3";

        DownloadFileAsync download = new DownloadFileAsync(roditelj.getApplicationContext(), roditelj.bazaUspavanki.VratiUspavankuSaIdjem(idUbazi).getStream(), idUbazi,mestoUpisa);

        // The success and error handlers remove the finished task from the list before notifying
        // the listener, so a listener querying this manager already sees the download as over.
        download.setCallback(new DownloadFileAsync.DownloadCallback() {
            @Override
            public void downloadProgressChanged(int idUbazi, int procenat) {

                callback.downloadProgressChanged(idUbazi,procenat);

            }
            @Override
            public void downloadProgressFinishedSuccsesfully(int idUbazi) {
                Log.i("test_download", "Test za download downloadProgressFinishedSuccsesfully with id: " + idUbazi);
                // Calling cancel on an already finished task has no effect, so this only drops it
                // from the list.
                IzbaciIzListeTaskova(idUbazi);
                callback.downloadProgressFinishedSuccsesfully(idUbazi);
            }
            @Override
            public void downloadProgressErrorocured(int idUbazi) {
                Log.i("test_download", "Test za download error occured for song with id: " + idUbazi);
                int indexKojiBrisem = -1;
                for (int y = 0; y < listaTaskovaZaDownload.size(); y++) {
                    if (listaTaskovaZaDownload.get(y).idUbazi == idUbazi) {
                        indexKojiBrisem = y;
                    }
                }
                if (indexKojiBrisem != -1) {
                    try {
                        listaTaskovaZaDownload.remove(indexKojiBrisem);
                    } catch (Exception e) {
                    }
                }
                callback.downloadProgressErrorocured(idUbazi);
            }
        });

        // The task is listed before downloadStarted fires and before execute, so
        // isDownloadInProgrees already returns true inside that callback.
        listaTaskovaZaDownload.add(download);
        callback.downloadStarted(idUbazi);

        download.execute();

    }


    /**
     * Cancels and removes the last listed task with this id, and does nothing when none matches.
     * Exceptions from cancel or remove are swallowed.
     */
    public void IzbaciIzListeTaskova(int idUbazi) {
        int indexKojiBrisem = -1;
        for (int y = 0; y < listaTaskovaZaDownload.size(); y++) {
            if (listaTaskovaZaDownload.get(y).idUbazi == idUbazi) {
                indexKojiBrisem = y;
            }
        }
        if (indexKojiBrisem != -1) {
            try {
                listaTaskovaZaDownload.get(indexKojiBrisem).cancel(true);
                listaTaskovaZaDownload.remove(indexKojiBrisem);
            } catch (Exception e) {
            }
        }


    }

    /**
     * The task is cancelled and unlisted at once, and the listener hears downloadCanceled 300 ms
     * later. The Handler binds to the calling thread's Looper, so this must be called from a
     * thread that has one, such as the UI thread.
     */
    public void PrekiniDownload(final int idUBaziF) {

        IzbaciIzListeTaskova(idUBaziF);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.downloadCanceled(idUBaziF);
            }
        },300);

    }

    /**
     * True when any listed task has this id; tasks leave the list on success, error or cancel.
     */
    public boolean isDownloadInProgrees(int idUbazi){



        boolean progress = false;


        for (int y = 0; y < listaTaskovaZaDownload.size(); y++) {
            if (listaTaskovaZaDownload.get(y).idUbazi == idUbazi) {
               progress = true;
            }
        }

        return progress;

    }


    /**
     * Cancels every task and starts a fresh list; unlike PrekiniDownload, no downloadCanceled
     * callback is sent.
     */
    public void PrekiniDownloadSvihPesama() {

        for (int y = 0; y < listaTaskovaZaDownload.size(); y++) {
             try {
                 listaTaskovaZaDownload.get(y).cancel(true);
             }catch (Exception e){}

        }
        listaTaskovaZaDownload = new ArrayList<DownloadFileAsync>();
    }


    /**
     * downloadStarted and downloadCanceled come from the manager itself, and the other three are
     * relayed from the task.
     */
    public interface callbackDownloadManager {
        void downloadStarted(int idUbazi);

        void downloadProgressChanged(int idUbazi, int procenat);

        void downloadProgressFinishedSuccsesfully(int idUbazi);

        void downloadProgressErrorocured(int idUbazi);

        void downloadCanceled(int idUbazi);

    }

}
