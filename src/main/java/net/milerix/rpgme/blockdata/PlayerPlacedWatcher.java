/*
 * Marks blocks of registered materials in the "PlayerPlaced" boolean layer when a player places
 * them, and moves the mark along when a piston pushes them. The constructor declares the layer,
 * and registerListeners publishes the static instance. A monitor-priority place handler sets the
 * flag. isPlayerPlaced reports true only for materials in the trackable set, so a flag left on a
 * block whose type has since changed reads as false.
 */
package net.milerix.rpgme.blockdata;

import java.util.EnumSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import net.milerix.rpgme.RPGme;

import nl.pririren.plugin.Listener;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;

public class PlayerPlacedWatcher extends Listener<RPGme> implements DataWatcher {
	
	/**
	 * Stays null until registerListeners has run.
	 */
	private static PlayerPlacedWatcher instance;
	public static PlayerPlacedWatcher instance(){
		return instance;
	}
	
	/**
	 * Empty until registerMaterial is called. With nothing registered, no block is ever marked.
	 */
	private final Set<Material> trackables = EnumSet.noneOf(Material.class);
	public void registerMaterial(Material...materials){
		for(Material mat : materials){
			trackables.add(mat);
		}
	}
	
	public static final String KEY = "PlayerPlaced";
	public static final Class<Boolean> TYPE = Boolean.class;
	
	private final DataManager manager;
	
	public PlayerPlacedWatcher(DataManager manager) {
		super(manager.plugin);
		this.manager = manager;
		manager.addEmptyLayer(KEY, TYPE);
	}
	
	@Override
	public void registerListeners() {
		super.registerListeners();
		instance = this;
	}
	

	public boolean isPlayerPlaced(Block block){
		if(trackables.contains(block.getType())){
			if(Boolean.TRUE.equals(manager.get(block, KEY, TYPE))){
				return true;
			}
		}
		return false;
	}
	
	public boolean collectPlayerPlaced(Block block){
		return Boolean.TRUE.equals(manager.collect(block, KEY, TYPE));
	}
	
	public void setPlayerPlaced(Block block, boolean value){
		manager.set(block, KEY, value);
	}
	
	//Data handling
	
	@Override
	public void onBreak(Block block, Player breaker) {
		
	}

	@Override
	public void onPiston(List<Block> blocks, BlockFace direction) {
		//Shift player placed metadata.
		ListIterator<Block> it = blocks.listIterator(blocks.size());
		while(it.hasPrevious()){
			Block block = it.previous();
			
			if(!trackables.contains(block.getType()))
				continue;
			
			// Collecting clears the source position, so only the destination keeps the flag.
			// Blocks that were not marked are simply cleared.
			boolean value = collectPlayerPlaced(block);
			if(value){
				//If player placed, move the data to the the new position.
				setPlayerPlaced(block.getRelative(direction), value);
			}
		}
	}
	
	//Event listeners
	
	@EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
	public void onPlace(BlockPlaceEvent event){
		// MONITOR priority with ignoreCancelled records only placements that other handlers let go
		// through.
		if(trackables.contains(event.getBlock().getType())){
			setPlayerPlaced(event.getBlock(), true);
		}
	}

}
