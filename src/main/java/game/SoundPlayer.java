/*
 * Plays and stops ten MIDI tracks; each track's player is made on its first play and reused after.
 * Any error, including an n outside 0 to 9, is caught and ignored, so a failing track plays
 * nothing.
 */
package game;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Music tracks 0-9, one MIDI player each, read from /sound/n.mid.
 */
class SoundPlayer {
    Player[] players = new Player[10];

    void play(int n) {
        try {
            if (players[n] == null) {
                players[n] = Manager.createPlayer(getClass().getResourceAsStream("/sound/" + n + ".mid"), "audio/midi");
            }
            players[n].start();
        } catch (Exception ignored) {
        }
    }

    void stop(int n) {
        try {
            if (players[n] != null) {
                players[n].stop();
            }
        } catch (Exception ignored) {
        }
    }
}
