/*
 * Unchecked exception whose message names the player whose data is still loading, or says null
 * when no player is given.
 */
package net.milerix.rpgme.util.exceptions;

import org.bukkit.entity.Player;

public class PlayerNotLoadedException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public PlayerNotLoadedException(Player player) {
    super("Data for player '"+(player != null ? player.getName() : "null")+"' is still loading. "
        + "A level- or exp related event may not have been executed.");
  }

}
