// Stand-in for the OpenInstall SDK's install data.
package com.fm.openinstall.model;

public class AppData {
    public String channel = "";
    public String data = "";

    public String getChannel() { return channel; }
    public String getData() { return data; }
    public boolean isEmpty() { return (channel == null || channel.isEmpty()) && (data == null || data.isEmpty()); }
}
