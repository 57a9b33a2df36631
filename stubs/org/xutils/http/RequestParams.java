// Stand-in for an outside library: the members that the app calls.
package org.xutils.http;

public class RequestParams {
}
