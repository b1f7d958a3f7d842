package com.welmerex.gaea.export.mediachooser.async;

import android.os.AsyncTask;

/**
 * Background task of the media chooser; THREAD_POOL_EXECUTOR is AsyncTask's shared pool.
 */
public abstract class MediaAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
