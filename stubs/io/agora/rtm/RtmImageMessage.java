// Stand-in for Agora RTM 1.4 (io.agora.rtm, not served): channels and their members live in this process; written from the app's callers.
package io.agora.rtm;

/** Image messages are never sent by the app; the type is only named by listeners. */
public class RtmImageMessage extends RtmMessage {
}
