package com.vallenor.library;

import android.app.Activity;

/** The full player screen; the bar opens it with the playback state's extras. */
public class PodCastAudioPlayerActivity extends Activity {
}
