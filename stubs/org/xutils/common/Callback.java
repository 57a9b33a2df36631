// Stand-in for xUtils (a library no registry here serves): the callbacks of a request.
package org.xutils.common;

public interface Callback {
    /** A request's answer, told on the main thread: success or error, then finished. */
    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    /** Also asked whether a cached answer will do; false fetches anew. */
    interface CacheCallback<ResultType> extends CommonCallback<ResultType> {
        boolean onCache(ResultType result);
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String message) {
            super(message);
        }
    }
}
