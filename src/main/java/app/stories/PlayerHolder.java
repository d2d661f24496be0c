/*
 * Wraps a Player as an AdsCallback; the class adds only the stored reference.
 */
package app.stories;

import com.velvazo.skazka.littlekids.Player;

import ads.core2.AdsCallback;

public final class PlayerHolder implements AdsCallback {
    public final Player player;

    public PlayerHolder(Player player) {
        this.player = player;
    }
}
