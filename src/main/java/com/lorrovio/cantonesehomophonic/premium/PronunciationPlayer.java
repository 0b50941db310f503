/*
 * Downloads a pronunciation clip named after the word into the app cache through DownloadTask and,
 * acting as its callback, plays the saved file when onFinished reports success.
 */
package com.lorrovio.cantonesehomophonic.premium;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Toast;

import com.lorrovio.cantonesehomophonic.R;

import java.io.File;

public class PronunciationPlayer implements DownloadTask.DownloadCallback {
    private String region;
    private String word;
    private Context context;

    public PronunciationPlayer(Context context, String word, String region) {
        this.context = context;
        this.word = word;
        this.region = region;
    }

    public void onFinished(Boolean success, String outputPath) {
        File soundFile = new File(outputPath);
        // Both the success flag and the file's presence are required, otherwise a toast reports
        // the failure. MediaPlayer.create returns null when it can't prepare the file, and then
        // nothing plays and no toast shows.
        if (success && soundFile.exists()) {
            MediaPlayer player = MediaPlayer.create(context, Uri.fromFile(soundFile));
            if (player != null) {
                // Each player releases itself once playback completes.
                player.setOnCompletionListener(mp -> mp.release());
                player.start();
            }
        }
        else {
            Toast.makeText(context, R.string.FailedToDownloadSoundFile, Toast.LENGTH_SHORT).show();
        }
    }

    public void download() {
        File cacheDir = context.getCacheDir();
        // Only the "HK_VIEW" region starts a download; any other region does nothing.
        if (region.equals("HK_VIEW")) {
            String filename = word + ".wav";
            DownloadTask downloadTask = new DownloadTask(context, cacheDir.toString(), filename, this);
            downloadTask.execute(String.format("http://humanum.arts.cuhk.edu.hk/Lexis/lexi-can/sound/%s", filename));
        }
    }
}
