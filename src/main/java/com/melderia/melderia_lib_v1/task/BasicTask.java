package com.melderia.melderia_lib_v1.task;

import android.os.AsyncTask;

/**
 * Base of the background requests: doInBackground takes the request's string arguments on a
 * worker thread and returns the parsed result T, which onPostExecute receives on the main thread.
 * Subclasses decide what the result means; started with execute() or executeOnExecutor(pool).
 */
public abstract class BasicTask<T> extends AsyncTask<String, Integer, T> {
}
