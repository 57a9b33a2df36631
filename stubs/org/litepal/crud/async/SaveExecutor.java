// Part of the small LitePal replacement: the result of a save, handed to its callback.
package org.litepal.crud.async;

import org.litepal.crud.callback.SaveCallback;

public class SaveExecutor {
    private final boolean success;

    public SaveExecutor(boolean success) {
        this.success = success;
    }

    public void listen(SaveCallback callback) {
        if (callback != null) {
            callback.onFinish(success);
        }
    }
}
