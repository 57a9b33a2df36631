// Stand-in for an outside library: the members that the app calls.
package org.litepal.crud.callback;

public interface SaveCallback {
}
