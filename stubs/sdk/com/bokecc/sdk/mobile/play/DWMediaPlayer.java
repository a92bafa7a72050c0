// Plain stand-in for the bokecc (CC video) SDK (com.bokecc.sdk.mobile), which is not served: only what the app calls.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;

import com.nortaro.koalapass.AppContext;

import java.io.IOException;

/**
 * Stand-in for the bokecc (CC video) SDK player, which is not served: the platform MediaPlayer,
 * playing a video id from the app's server setting (getServer() + "/video/" + id) or a local
 * file. Only the members the app calls.
 */
public class DWMediaPlayer extends MediaPlayer {

    public static final Integer NORMAL_DEFINITION = 10;

    /** Plays a file on the device (the SDK's downloaded video). */
    public void setDRMVideoPath(String path, Context context) throws IOException {
        setDataSource(path);
    }

    /** Plays a video by its id from the server; the account and key are not needed here. */
    public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context)
            throws IOException {
        setDataSource(AppContext.getServer() + "/video/" + videoId);
    }

    /** No relay is needed: the stand-in plays the file or URL directly. */
    public void setDRMServerPort(int port) {
    }

    /** The server stand-in has one definition per video. */
    public void setDefaultDefinition(Integer definition) {
    }
}
