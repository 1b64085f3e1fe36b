/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkTimedText, a subtitle line. The
 * stand-in player decodes no subtitles, so none is ever made.
 */
package tv.danmaku.ijk.media.player;

/**
 * Holds nothing, unlike ijkplayer's class, which has getText and getBounds.
 */
public final class IjkTimedText {
    private IjkTimedText() {
    }
}
