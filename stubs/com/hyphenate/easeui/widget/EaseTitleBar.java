// Stand-in for an outside library: the members that the app calls.
package com.hyphenate.easeui.widget;

public class EaseTitleBar {
}
