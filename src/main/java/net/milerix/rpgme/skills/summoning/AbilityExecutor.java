package net.milerix.rpgme.skills.summoning;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.integration.PluginIntegration;
import net.milerix.rpgme.skills.summoning.ability.LavaBomb;
import net.milerix.rpgme.skills.summoning.ability.SlimeListener;
import net.milerix.rpgme.skills.summoning.ability.Turrets;

import nl.pririren.effect.ParticleEffect;
import nl.pririren.effect.PotionEffectUtil;
import nl.pririren.util.CoreUtil;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.BlockIterator;
import org.bukkit.util.Vector;

public class AbilityExecutor{
	private final Summoning summoning;
	private SlimeListener slimeListener;//Created on the first slime ability use
	
	public AbilityExecutor(Summoning summoning){
		this.summoning = summoning;
	}
	
	protected void loadAbilities(){
		// Default Ability actions.
		summoning.setAbility(GemType.CHICKEN, new Ability(){
			@Override
			public boolean onAbility(PlayerInteractEvent e){
				return doChicken(e);
			}
		});
		summoning.setAbility(GemType.SKELETON, new Ability(){
			@Override
			public boolean onAbility(PlayerInteractEvent e){
				return doSkeleton(e);
			}
		});
		summoning.setAbility(GemType.BLAZE, new Ability(){
			@Override
			public boolean onAbility(PlayerInteractEvent e){
				return doBlaze(e);
			}
		});
		summoning.setAbility(GemType.MAGMACUBE, new Ability(){
			@Override
			public boolean onAbility(PlayerInteractEvent e){
				return doMagmacube(e);
			}
		});
		summoning.setAbility(GemType.SLIME, new Ability(){
			@Override
			public boolean onAbility(PlayerInteractEvent e){
				return doSlime(e);
			}
		});
		summoning.setAbility(GemType.ENDERMAN, new Ability(){
			@Override
			public boolean onAbility(PlayerInteractEvent e){
				return doEnderman(e);
			}
		});
		summoning.setAbility(GemType.GHAST, new Ability(){
			@Override
			public boolean onAbility(PlayerInteractEvent e){
				return doGhast(e);
			}
		});
	}

//  Util------
	public static boolean takeSouls(GemType type, Player p){
		SoulGem gem = new SoulGem(type, p.getItemInHand());

		// On success the held item is replaced by the gem's stack so the lower soul count stays on
		// the item. On failure the item is untouched and a refusal sound plays.
		if(gem.takeSouls(type.getCost())){
			p.setItemInHand(gem.asItemStack());
			return true;
		}

		GameSound.play(Sound.VILLAGER_NO, p);
		return false;
	}

	/**
	 * Checks if the PlayerInteractEvent was of right-clicking a block, then tries to take the souls for the ability.
	 * @param e PlayerInteractEvent to check.
	 * @param type Soul Gem type (for cost). 
	 * @return Whether the souls were taken successfully.
	 */
	private boolean succesfullTurretAction(PlayerInteractEvent e, GemType type){
		// Left clicks and air clicks fail here before any souls are taken.
		if(e.getAction()!=Action.RIGHT_CLICK_BLOCK)return false;
		if(!takeSouls(type, e.getPlayer()))return false;
		return true;
	}


//  ABILITIES---------------------------------------------------------------
	
	
	// CHICKEN ---------------
	
	/**
	 * Chicken ability action executor.
	 * @param e PlayerInteractEvent to use.
	 * @return Succuseful ability usage.
	 */
	public boolean doChicken(PlayerInteractEvent e){
		if(succesfullTurretAction(e, GemType.CHICKEN)){
			e.setUseItemInHand(Event.Result.DENY);//Stop spawning chickens
			// Center of the block touching the clicked face. Clicking the top of the block at
			// 10,64,-3 gives 10.5,65.5,-2.5.
			Location location=e.getClickedBlock().getRelative(e.getBlockFace()).getLocation().add(0.5, 0.5, 0.5);
			new Turrets.ChickenTurret(summoning, e.getPlayer(), location).enable();
			return true;
		}else{
			// Without souls or a block click the whole interaction is cancelled, so the held item
			// is not used either.
			e.setCancelled(true);
			return false;
		}
	}

	
	// SKELETON ---
	
	/**
	 * Skeleton ability action executor.
	 * @param e PlayerInteractEvent to use.
	 * @return Succuseful ability usage.
	 */
	public boolean doSkeleton(PlayerInteractEvent e){
		if(succesfullTurretAction(e, GemType.SKELETON)){
			e.setUseItemInHand(Event.Result.DENY);//Stop spawning skeletons
			Location location=e.getClickedBlock().getRelative(e.getBlockFace()).getLocation().add(0.5, 0.5, 0.5);
			new Turrets.SkeletonTurret(summoning, e.getPlayer(), location).enable();
			return true;
		}else{
			e.setCancelled(true);
			return false;
		}
	}

	
	// BLAZE -----------------------
	
	/**
	 * Blaze ability action executor.
	 * @param e PlayerInteractEvent to use.
	 * @return Succesful ability usage.
	 */
	public boolean doBlaze(PlayerInteractEvent e){
		if(succesfullTurretAction(e, GemType.BLAZE)){
			e.setUseItemInHand(Event.Result.DENY);//Stop spawning blazes
			Location location=e.getClickedBlock().getRelative(e.getBlockFace()).getLocation().add(0.5, 0.5, 0.5);
			new Turrets.BlazeTurret(summoning, e.getPlayer(), location).enable();
			return true;
		}
		e.setCancelled(true);
		return false;
	}

	
	// SLIME ----------------
	/**
	 * Slime ability action executor.
	 * @param e PlayerInteractEvent to use.
	 * @return Succesful ability usage.
	 */
	public boolean doSlime(PlayerInteractEvent e){
		// Cancelled before the soul check, so the item is blocked even when souls run short.
		e.setCancelled(true);//Stop throwing eggs
		Player p=e.getPlayer();
		if(takeSouls(GemType.SLIME, p)){
			PotionEffectUtil.addPotionEffect(p, PotionEffectType.SPEED, 2, 30, false, false);
			PotionEffectUtil.addPotionEffect(p, PotionEffectType.JUMP, 3, 30, false, false);
			GameSound.play(Sound.SLIME_ATTACK, p, 1.5f, 1.0f);
			GameSound.play(Sound.LEVEL_UP, p, 0.5f, 0.8f);
			// The listener is made and registered once. Later uses only refresh the metadata.
			if(slimeListener==null){
				slimeListener=new SlimeListener(summoning.plugin);
				slimeListener.registerListeners();
			}
			//Set metadata
			long endtime=System.currentTimeMillis()+30000;
			p.setMetadata(SlimeListener.METADATA_KEY, new FixedMetadataValue(summoning.plugin, endtime));
			return true;
		}
		return false;
	}

	
	// ENDERMAN ----------------
	
	/**
	 * Enderman ability action executor.
	 * @param e PlayerInteractEvent to use.
	 * @return Succesful ability usage.
	 */
	public boolean doEnderman(PlayerInteractEvent e){
		e.setCancelled(true);//Stop throwing ender pearls
		
		if(e.getAction()!=Action.RIGHT_CLICK_BLOCK && e.getAction()!=Action.RIGHT_CLICK_AIR)return false;
		
		final Player p = e.getPlayer();
		Block target=null;
		// Range in blocks is view distance in chunks times 16, so 10 chunks give 160 blocks.
		BlockIterator it=new BlockIterator(p,p.getServer().getViewDistance()*16);
		while(it.hasNext()){
			target=it.next();
			if(target.getType().isSolid())//Stop at the first solid block
				break;
		}
		// If no solid block lies in range, target is the last block reached, so the destination
		// may be in open air.
		if(target==null)return false;
		
		// The destination sits on top of the target, centered. Both it and the block above must be
		// free to fit the player's height.
		final Location loc = target.getLocation().add(0.5,1,0.5);
		if(loc.getBlock().getType().isSolid() || loc.getBlock().getRelative(BlockFace.UP).getType().isSolid()){//No space to stand
			GameSound.play(Sound.VILLAGER_NO, p);
			return false;
		}
		
		// Souls are taken only after the destination is checked, so a blocked teleport costs
		// nothing.
		if(!takeSouls(GemType.ENDERMAN, p))return false;
		
		ParticleEffect.PORTAL.display(0.1f, 1.0f, 0.1f, 0.5f, 40, p.getLocation().add(0, 1, 0), 16);
		GameSound.play(Sound.PORTAL_TRAVEL, p.getLocation());
		new BukkitRunnable(){
			public void run(){
				p.teleport(loc);
				GameSound.play(Sound.ENDERMAN_TELEPORT, p);
				// add changes loc itself, but it runs after the teleport, so the player still
				// lands on the block top.
				ParticleEffect.PORTAL.display(0.1f, 1.0f, 0.1f, 0.5f, 40, loc.add(0, 1, 0), 16);
			}
		}.runTaskLater(RPGme.plugin, 1*50);
		return true;
	}

	
	// MAGMA CUBE -----------------

	/**
	 * Magma Cube ability action executor.
	 * @param e PlayerInteractEvent to use.
	 * @return Succesful ability usage.
	 */
	public boolean doMagmacube(PlayerInteractEvent e){
		e.setCancelled(true);//Stop throwing eggs
		// Block clicks are only cancelled. Souls are checked after the action test, so a block
		// click never spends them.
		if((e.getAction()==Action.RIGHT_CLICK_AIR || e.getAction()==Action.LEFT_CLICK_AIR) && takeSouls(GemType.MAGMACUBE, e.getPlayer())){
			LavaBomb.launchLavaBomb(e.getPlayer());
			return true;
		}
		return false;
	}

	
	// GHAST -------------------

	/**
	 * Ghast ability action executor.
	 * @param e PlayerInteractEvent to use.
	 * @return Succesful ability usage.
	 */
	public boolean doGhast(PlayerInteractEvent e){
		e.setCancelled(true);//Stop throwing eggs
		if(e.getAction()!=Action.RIGHT_CLICK_AIR && e.getAction()!=Action.RIGHT_CLICK_BLOCK)return false;
		if(takeSouls(GemType.GHAST, e.getPlayer())){
			PotionEffectUtil.addPotionEffect(e.getPlayer(), PotionEffectType.FIRE_RESISTANCE, 1, 90, false, false);
			new GhastTask(e.getPlayer()).start();
			return true;
		}
		return false;
	}
	
	/**
	 * Spreads fire in rings around where the player stood at the cast. Moving afterward does not
	 * move the rings.
	 */
	private static class GhastTask extends BukkitRunnable{
		final Player player;
		final Location center;
		int radius=2;
		
		private GhastTask(Player p){
			this.player=p;
			this.center=p.getLocation();
		}
		
		public void start(){
			// The first round comes after 5 ticks, then one every 7, so the last of the four
			// rounds falls 26 ticks after the cast.
			runTaskTimer(RPGme.plugin, 5,7);
			for(Vector vec:CoreUtil.outwardsVectors(20)){
				ParticleEffect.FLAME.display(vec, 0.1f, player.getEyeLocation().add(vec), 16);
			}
			GameSound.play(CoreUtil.random.nextBoolean()? Sound.GHAST_SCREAM:Sound.GHAST_SCREAM2, center);
			GameSound.play(Sound.EXPLODE, center);
		}
		
		@Override
		public void run(){
			for(Location loc:CoreUtil.circle(center, radius, radius*3)){
				// Each ring point is skipped half the time.
				if(CoreUtil.random.nextBoolean())continue;
				Block b=loc.getBlock();
				// Only empty blocks that the integration lets this player change are set alight.
				if(b.isEmpty() && PluginIntegration.getInstance().canChange(player, b))
					b.setType(Material.FIRE);
			}
			GameSound.play(Sound.ENDERDRAGON_WINGS, center,2,1);
			// Post-increment means rounds run at radius 2, 3, 4 and 5, and the task stops after
			// the radius 5 round.
			if(radius++==5){
				this.cancel();
			}
		}
		
	}
	
//UTIL CLASSES ----------------------------------------------------------------
	
	
	/**
	 * Interface for ability execution. These get registered when {@link AbilityExecutor#loadAbilities()} is called.
	 */
	public static interface Ability{
		/** Execute this ability.
		 * @param e PlayerInteractEvent that triggered this use ability.
		 * @return Whether this ability was used successfully.
		 */
		boolean onAbility(PlayerInteractEvent e);
	}
	
}
