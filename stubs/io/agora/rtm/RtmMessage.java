// Stand-in for Agora RTM 1.4 (io.agora.rtm, not served): channels and their members live in this process; written from the app's callers.
package io.agora.rtm;

public class RtmMessage {
    private String text = "";

    RtmMessage() {}

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }
}
