// Stand-in for the game library's API (an outside game server, not rebuilt): the answer to a call,
// its JSON text on success.
package com.evmerex.api;

import org.xutils.common.Callback;

public abstract class ApiCallback implements Callback.CommonCallback<String> {
}
