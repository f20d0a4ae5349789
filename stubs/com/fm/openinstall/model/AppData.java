// Stand-in for OpenInstall (com.fm.openinstall; not served): install and wake-up parameters from the launching link; written from the app's callers.
package com.fm.openinstall.model;

/** The channel code and the custom data (JSON text) a link carried; empty when none. */
public class AppData {
    private final String channel, data;

    public AppData(String channel, String data) {
        this.channel = channel == null ? "" : channel;
        this.data = data == null ? "" : data;
    }

    public String getChannel() { return channel; }

    public String getData() { return data; }
}
