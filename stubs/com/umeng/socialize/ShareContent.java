// Stand-in for the umeng share SDK (an outside service, not rebuilt): the members that the app calls.
package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

public class ShareContent {
    public String mText;
    public String mTitle;
    public String mTargetUrl;
    public UMImage mMedia;
}
