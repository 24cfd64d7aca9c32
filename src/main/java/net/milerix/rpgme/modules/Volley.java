package net.milerix.rpgme.modules;

import java.text.MessageFormat;
import java.util.List;
import java.util.Random;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.Message;
import net.milerix.rpgme.Messages;
import net.milerix.rpgme.skills.archery.Archery;

import nl.pririren.nms.NMS;
import nl.pririren.util.CoreUtil;
import nl.pririren.util.ItemUtil;
import nl.pririren.util.Scaler;
import nl.pririren.util.TimeUtil;
import nl.pririren.util.cooldown.VarMaxEnergyCooldown;
import nl.pririren.vector.Vec3D;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 *  Shoot lots of arrows with a single shot.
 */
public class Volley extends SkillAbility<Archery> {

	private final int unlock;
	/**
	 * The first threshold raises the count like the others but gets no upgrade notification.
	 */
	private final int[] arrowUnlocks = {30, 50, 70, 90, 100}; // each adds an arrow to the volley
	private final VarMaxEnergyCooldown cooldown;
	private final Scaler maxEnergy;
	
	public Volley(Archery skill) {
		super(skill);
		unlock = skill.getConfig().getInt("Volley.unlocked");
		cooldown = new VarMaxEnergyCooldown(plugin, 1, 20);
		maxEnergy = new Scaler(unlock, 20.0, 100, 70.0);
		addNotification(unlock, "✪", "Volley", 
				Messages.getNotification(getClass(), 1));
		for(int i = 1; i < arrowUnlocks.length; ++i) {
			// Threshold index i yields i+3 arrows. For example 50 gives 4 and 100 gives 7,
			// matching getArrowsToShoot.
			int arrow = i+3;
			addNotification(arrowUnlocks[i], "✦", "Volley", 
					MessageFormat.format(Messages.getNotification(getClass(), "2+"), arrow));
		}
	}

	@Override
	public void addCurrentStatistics(int forlevel, List<String> list) {
		if(forlevel >= unlock) {
			list.add("Volley Energy:" + (int)Math.round(maxEnergy.scale(forlevel)) + "&7 » cost 20");
			list.add("Volley Arrows:" + getArrowsToShoot(forlevel));
		}
	}
	
	/**
	 * For example level 29 gives 2, level 60 gives 4 (30 and 50 reached, 70 not), and level 100
	 * gives 7.
	 */
	private int getArrowsToShoot(int level) {
		// arrowCount needs one default bonus arrow to be added
		int arrowCount = 1; 
		// an arrow is added for each unlock threshold reached, plus one for the first threshold not yet reached
		for(int threshold : arrowUnlocks) {
			arrowCount++;
			if(level < threshold) break;
			if(threshold == 100) arrowCount++; // at level 100 even two more arrows bonus
		}
		return arrowCount;
	}

	
	@EventHandler
	public void onLoad(PlayerInteractEvent e) {
		// A loaded bow is not loaded again, which would take its arrows and name a second time.
		if(!e.hasItem() || e.getItem().getType() != Material.BOW || NMS.itemTag.hasTag(e.getItem(), "VolleyCharge")) return;
		if(e.getAction() != Action.LEFT_CLICK_AIR && e.getAction() != Action.LEFT_CLICK_BLOCK) return;
		Player p = e.getPlayer();
		int level = getLevel(e.getPlayer());
		if(level < unlock) return;
		if(cooldown.isOnCooldown(p)) {
			String time = TimeUtil.readableAsMinuteFormat((int)(cooldown.getMillisRemaining(p)/1000));
			NMS.packets.sendToActionbar(p, Message.format("oncooldown", time));
			GameSound.NOT_ALLOWED.play(p);
			return;
		}

		int arrowAmount = getArrowsToShoot(level);
		// Creative players also need the arrows present, though none are taken.
		if(!p.getInventory().contains(Material.ARROW, arrowAmount)) {
			GameSound.NOT_ALLOWED.play(p);
			return;
		}
		if(p.getGameMode() != GameMode.CREATIVE)
			if(!ItemUtil.take(p.getInventory(), Material.ARROW, arrowAmount)) {
				p.sendMessage(ChatColor.RED + "You need "+arrowAmount+" arrows to load an volley.");
				return;
			}
		// The energy is used only once the arrows are there.
		cooldown.add(p, (int)Math.round(maxEnergy.scale(level)));
		ItemStack item = p.getItemInHand();
		// The returned stack carries the tag, so it replaces the held item.
		item = NMS.itemTag.addIntegerTag(item, "VolleyCharge", arrowAmount);
		ItemMeta meta = item.getItemMeta();
		if(meta.hasDisplayName()) {
			// The original name is kept so onShoot can restore it. Meta is re-read from the tagged
			// stack so setting it back keeps the tag.
			item = NMS.itemTag.addStringTag(item, "OrigionalDisplayName", meta.getDisplayName());
			meta = item.getItemMeta();
		}
		meta.setDisplayName(ChatColor.RED + "Volley " + arrowAmount + " shots");
		item.setItemMeta(meta);
		p.setItemInHand(item);
		GameSound.VOLLEY_LOADED.play(p);
	}
	
	@EventHandler
	public void onShoot(ProjectileLaunchEvent e) {
		// Arrows spawned by shootVolley fire this event again. Their metadata stops them from
		// triggering another volley.
		if(e.getEntity().hasMetadata("Volley")) return;
		ProjectileSource source = e.getEntity().getShooter();
		if(!(source instanceof Player)) return;
		Player p = (Player)source;
		ItemStack bow = p.getItemInHand();
		if(bow == null || bow.getType() != Material.BOW || !NMS.itemTag.hasTag(bow, "VolleyCharge")) return;
		// The normal arrow is cancelled; the volley replaces it.
		e.setCancelled(true);
		
		int arrows = NMS.itemTag.getInteger(bow, "VolleyCharge");
		
		Vector velocity = p.getEyeLocation().getDirection().multiply(2.8);
		boolean crit = ((Arrow)e.getEntity()).isCritical();
		
		String name = null;
		if(NMS.itemTag.hasTag(bow, "OrigionalDisplayName")) {
			name = NMS.itemTag.getString(bow, "OrigionalDisplayName");
			bow = NMS.itemTag.remove(bow, "OrigionalDisplayName");
		}
		bow = NMS.itemTag.remove(bow, "VolleyCharge");
		ItemMeta meta = bow.getItemMeta();
		// A null name clears the volley label when the bow had no custom name.
		meta.setDisplayName(name);
		bow.setItemMeta(meta);
		p.setItemInHand(bow);
		
		
		shootVolley(source, velocity, arrows, crit);
	}
	
	/**
	 * Spawn a volley of arrows in the specified direction, centered at the source.
	 * @param source the ProjectileSource of the volley
	 * @param velocity the velocity of the volley
	 * @param amount the amount of arrows to spawn
	 * @param crit whether the arrows in the volley should be 'critical' or not
	 */
	public void shootVolley(final ProjectileSource source, final Vector velocity, final int amount, final boolean crit) {
		final Random random = CoreUtil.random;
		// Each component of an arrow's direction is jittered within ±0.22.
		final double offset = 0.22;
		// One arrow per tick, starting at once.
		new BukkitRunnable() {
			int i = 0;
			public void run() {
				Vec3D rand = new Vec3D(random.nextDouble(), random.nextDouble(), random.nextDouble())
				.substract(0.5, 0.5, 0.5).scale(offset*2);
				Vector dir = new Vector(rand.x, rand.y, rand.z).add(velocity);
				Arrow arrow = source.launchProjectile(Arrow.class, dir);
				arrow.setMetadata("Volley", new FixedMetadataValue(plugin, true));
				if(crit) arrow.setCritical(true);
				arrow.setBounce(false); // collide and then stick on the ground
				// Pitch rises 0.15 per arrow: 1.0, 1.15, 1.3, ...
				arrow.getWorld().playSound(arrow.getLocation(), Sound.SHOOT_ARROW, 1.5f, 1+i*0.15f);
				// At least one arrow is fired even if amount is below 1.
				if(++i >= amount) cancel();
			}
		}.runTaskTimer(plugin, 0, 1);
	}

	
}
