// Stand-in for Agora RTC 3.x (io.agora.rtc), whose engine needs native libraries the JVM cannot load: a plain voice device, written from the app's callers.
package io.agora.rtc;

/** What the engine reports; override what is needed. */
public abstract class IRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}

    public void onLeaveChannel(RtcStats stats) {}

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {}

    public void onAudioMixingFinished() {}

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public static class RtcStats {
        /** Seconds in the channel. */
        public int totalDuration;
    }
}
