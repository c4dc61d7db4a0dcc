package loading;

import callbacks.LoadCallback;

import android.content.Context;

import model.LoadRequest;

/**
 * Loader that fetches data for a request and hands it to a callback.
 */
public interface DataLoader {
    /**
     * Loads the data described by the given request.
     *
     * @param context  the context to load with
     * @param request  the request to load
     * @param callback receives the loaded data
     */
    public void load(Context context, LoadRequest request, LoadCallback callback);

    /**
     * Releases what was registered for the given callback.
     */
    public void release(LoadCallback callback);
}
