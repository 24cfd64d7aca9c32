/*
 * Spawns an invisible zombie at a player, helmeted with the player's held item, as a pet that can
 * trail them. followOwner starts a repeating task that paths the pet toward the player, teleports
 * it back when it lags behind, and removes it after a fixed run count or when either side is gone.
 */
package net.milerix.rpgme.skills.summoning.ability;

import net.milerix.rpgme.RPGme;
import net.minecraft.server.v1_8_R3.AttributeInstance;
import net.minecraft.server.v1_8_R3.EntityInsentient;
import net.minecraft.server.v1_8_R3.GenericAttributes;
import net.minecraft.server.v1_8_R3.PathEntity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.scheduler.BukkitRunnable;

public class FloatingEntity{

	final Player player;
	final Entity pet;
	
	public FloatingEntity(Player p) {
		player = p;
		Zombie zombie = p.getWorld().spawn(p.getLocation(), Zombie.class);
		zombie.getEquipment().setHelmet(p.getItemInHand());
		
		EntityInsentient nmsEntity;
		nmsEntity = (EntityInsentient)((CraftEntity)zombie).getHandle();
		AttributeInstance attributes = nmsEntity.getAttributeInstance(GenericAttributes.MOVEMENT_SPEED);
		attributes.setValue(0.15D);
		
		pet = zombie;
		((CraftEntity)pet).getHandle().setInvisible(true);
	}

	public void followOwner() {
		//follow player every 1.5 sec, cancel if entity or player is gone
		new FollowTask().runTaskTimer(RPGme.plugin, 0L, 30L);
		}
	
	private class FollowTask extends BukkitRunnable {
		private static final int TIMEOUT = 20;
		private int ticks = 0;
		
		@Override
		public void run() {
			// ticks is post-incremented, so runs with ticks 0 through 19 proceed and the 21st run
			// cancels; at 30-tick spacing the pet lasts about 600 ticks.
			if (!pet.isValid() || !player.isOnline() || ticks++ == TIMEOUT){
				cancel();
				pet.remove();
				return;
			}
			net.minecraft.server.v1_8_R3.Entity petEntity = ((CraftEntity)pet).getHandle();
			((EntityInsentient) petEntity).getNavigation().a(2.0F);
			
			EntityInsentient e = (EntityInsentient)((CraftEntity)pet).getHandle();
			Location loc = player.getLocation();
			// Targets a point offset one block on each axis from the player's location.
			PathEntity path = e.getNavigation().a(loc.getX()+1, loc.getY()+1, loc.getZ()+1);
			if (path != null) {
				e.getNavigation().a(path, 1.0D);
				e.getNavigation().a(2.0);
			}
			// Check if pet is in a certain distance of its owner, and if not, teleport to owner
			Player p = Bukkit.getPlayer(player.getName());
			double d = p.getLocation().distance(pet.getLocation());
			// Truncation means a distance of 10.9 becomes 10 and is skipped, so teleporting starts
			// only at 11 blocks.
			int dXY = (int) d;
			if (dXY > 10 && !pet.isDead()) {
				pet.teleport(player.getLocation());
			}
			
		}
		
	}
}
