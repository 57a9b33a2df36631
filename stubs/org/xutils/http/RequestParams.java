// Stand-in for xUtils (a library no registry here serves): a request's address and, for a download,
// where it is saved and whether a file already there is kept by saving under a new name.
package org.xutils.http;

public class RequestParams {
    final String uri;
    String saveFilePath;
    boolean autoRename;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    /** Where the download goes: the saved path, or a new name beside it when one is there. */
    java.io.File target() {
        java.io.File file = new java.io.File(saveFilePath);
        for (int i = 1; autoRename && file.exists(); i++) {
            file = new java.io.File(saveFilePath.replaceFirst("(\\.[^./]*)?$", "(" + i + ")$1"));
        }
        return file;
    }
}
