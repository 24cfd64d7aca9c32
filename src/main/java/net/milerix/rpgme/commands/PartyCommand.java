/*
 * Runs the party command. With no arguments it prints help. "list" shows the members,
 * "acceptinvite" and "declineinvite" settle a pending invite (they are sent by clicking the chat
 * buttons), "add" or "join" with one name sends an invite, and "leave" quits the party. Any other
 * arguments become a party chat message. Pending invites live in InviteMap, with at most one per
 * invited player. The map is registered with CooldownCleaner, whose cleanUp callback drops invites
 * past their 90-second deadline.
 */
package net.milerix.rpgme.commands;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.milerix.rpgme.Messages;
import net.milerix.rpgme.RPGme;
import net.milerix.rpgme.player.RPGPlayer;
import net.milerix.rpgme.util.Skills;
import net.milerix.rpgme.util.exceptions.PlayerNotLoadedException;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;

import nl.pririren.plugin.CoreCommand;
import nl.pririren.util.StringUtil;
import nl.pririren.util.cooldown.Cleanable;
import nl.pririren.util.cooldown.CooldownCleaner;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PartyCommand extends CoreCommand<RPGme> {
	
	/**
	 * In milliseconds: 1000 * 90 = 90000.
	 */
	static final int INVITE_TIMEOUT = 1000 * 90; //90 seconds
	static final String
	BUTTON_ACCEPT = "  [ \u2714 ]  "
	,	BUTTON_DECLINE = "[\u2716]"; //red X mark
	
	/**
	 * InviteMap is an inner class so that onAccept can reach plugin.players.
	 */
	private InviteMap pendingInvites = new InviteMap();

	public PartyCommand(RPGme plugin) {
		super(plugin, plugin.commandHelpMap, "rpgparty", "rpgme.command.parties");
		
		// Expiry depends on this registration. onAccept does not check the deadline, so an invite
		// only stops being usable once cleanUp has removed it.
		CooldownCleaner.register(pendingInvites, plugin);
		
		setAliases("p", "pchat", "party");
		setConsoleAllowed(false);
		setDescription("A simple form of parties. All RPGme exp gained will be shared with nearby party members."
				+ " Additionally you can chat with your party in private.");
		setExample("/p add/join <player>\n/p leave\n/p <message to party members>");
		setUsage("/party add/join/leave <player>\n/party <anything else to send a party chat message>.");
	}

	@Override
	public void addCommandHelp(CommandSender sender, List<String> list) {
		
	}

	@Override
	public void execute(CommandSender sender, String label, List<String> args) {
		if (args.isEmpty()){
    		plugin.commandHelpMap.printCommandHelp(this, sender);
    		return;
    	}
		Player p = (Player)sender;
		RPGPlayer player;
		
    	try {
    		player = plugin.players.get(p);
		} catch (PlayerNotLoadedException e) {
			// Returns without any message when the player's data is not loaded.
			return;
		}
    	
    	String keyword = args.get(0);
    	if (keyword.equals("list")){
    		sendPartyMemberList(player);
    	}else if (keyword.equals("acceptinvite")){ //Private command
    		pendingInvites.onAccept(player);
    	}else if (keyword.equals("declineinvite")){
    		pendingInvites.onDecline(p);
    	}else if (args.size()==2 && (keyword.equalsIgnoreCase("add") || keyword.equalsIgnoreCase("join"))){ 
    		Player other = plugin.getServer().getPlayer(args.get(1));
    		if(other == null){
    			sender.sendMessage(Messages.getMessage("err_playernotfound", args.get(1)));
    		}else if (player.getParty() != null && plugin.players.get(other).getParty() != null){ //Both are in parties, must cancel both
    			p.sendMessage(Messages.getMessage("party_leavefirst"));
    		}else{
    			// addInvite first drops any earlier invite to the same player, so the newest
    			// inviter wins.
    			pendingInvites.addInvite(p, other);
    			sendInviteMessage(p, other);
    		}
    	}else if (args.size() == 1 && args.get(0).equalsIgnoreCase("leave")){
    		RPGPlayer.leaveParty(player);
    	}else{ // Send to chat
    		StringBuilder sb = new StringBuilder();
    		// Each word gets a trailing space, so "hi all" is sent as "hi all ".
    		for(String w : args){
    			sb.append(w);
    			sb.append(' ');
    		}
			player.doPartyChat(sb.toString());
    	}
	}
	
	/**
	 * Sends the invited player a clickable party invite.
	 * @param inviter
	 * @param invited
	 */
	private void sendInviteMessage(Player inviter, Player invited){
		
		String prefix = Messages.getMessage("party_invite", inviter.getName());
		
		ComponentBuilder builder = new ComponentBuilder(prefix);
		// ComponentBuilder.append carries the previous part's formatting forward, which is why the
		// decline button sets its own colour, bold and click event.
		builder.append(BUTTON_ACCEPT) .color(ChatColor.GREEN) .bold(true) .event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/rpgparty acceptinvite"));
		builder.append(BUTTON_DECLINE) .color(ChatColor.RED) .bold(false) .event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/rpgparty declineinvite"));
	
		invited.spigot().sendMessage(builder.create());
	}
	
	
	private void sendPartyMemberList(RPGPlayer player){
		
		String title = "&2Party Members\n";
		
        StringBuilder sb = new StringBuilder();
        sb.append("&a").append(" \u2554  ").append(title);
        if(player.getParty() != null){
            for(RPGPlayer member : player.getParty()){
            	// The requesting player is shown in yellow and the other members in green.
            	String color = (member == player ? "&e" : "&a");
            	sb.append("&a").append(" \u2551  ").append(color).append(member.getPlayer().getName()).append('\n');
            }
        }else{
        	sb.append("&a").append(" \u2551  ").append("&7You are not in a party.\n");
        }
        sb.append("&a").append(Skills.FRAME_END);
        
        player.getPlayer().sendMessage(StringUtil.colorize(sb.toString()));
    	
		
	}

	@Override
	public List<String> getTabComplete(CommandSender sender, String label, List<String> args){
		return getOnlinePlayers();
	}
	
	
	
	//===================================================
	//		INTERNAL CLASSES FOR INVITATION HANDLING
	//===================================================
	
	/**
	 * A pending invite to party.
	 *
	 */
	public static class PartyInvite {
		
		final Player invited; //The player A in the command "/p <playerA>"
		final Player inviter; //The player B in the same command
		/**
		 * An absolute deadline in epoch milliseconds, 90 seconds after creation.
		 */
		final long timeout;
		
				public PartyInvite(Player inviter, Player invited){
			this.invited = invited;
			this.inviter = inviter;
			this.timeout = System.currentTimeMillis() + INVITE_TIMEOUT;
		}
		
		public Player getInvited() {
			return invited;
		}
		
		public Player getInviter() {
			return inviter;
		}
		
		public long getTimeout(){
			return timeout;
		}
		
	}
	
	/**
	 * PartyInvite does not override equals, so the set compares invites by identity. It is
	 * addInvite's removal that keeps one invite per invited player.
	 */
	public class InviteMap extends HashSet<PartyInvite> implements Cleanable{
		private static final long serialVersionUID = 1L;
		
		public void addInvite(Player inviter, Player invited){
			// Replacing an older invite also sends "party_decline" to both players of that older
			// invite.
			onDecline(invited);
			this.add(new PartyInvite(inviter, invited));
		}
		
		public void onDecline(Player player){
			PartyInvite invite = remove(player);
			if (invite != null){
				invite.getInvited().sendMessage(Messages.getMessage("party_decline"));
				invite.getInviter().sendMessage(Messages.getMessage("party_decline"));
			}
		}
		
		public void onAccept(RPGPlayer player){
			PartyInvite invite = remove(player.getPlayer());
			if (invite != null){
				// The accepting player joins the inviter's party through onPartyJoin, using the
				// inviter's loaded data.
				player.onPartyJoin(plugin.players.get(invite.getInviter()));
			}
		}
		
		/**
		 * @param player invited
		 * @return removed invite or null
		 */
		public PartyInvite remove(Player player){
			PartyInvite entry;
			Iterator<PartyInvite> iterator = iterator();
			while(iterator.hasNext()){
				entry = iterator.next();
				if (entry.getInvited().equals(player)){
					iterator.remove();
					return entry;
				}
			}
			return null;
		}

		@Override
		public synchronized void cleanUp() {
			Iterator<PartyInvite> iterator = iterator();
			PartyInvite entry;
			long currentTime = System.currentTimeMillis();
			while(iterator.hasNext()){
				entry = iterator.next();
				// Removes an invite only once the current time is strictly past its deadline.
				if (currentTime > entry.getTimeout()){
					iterator.remove();
				}
			}
		}
		
		
		
	}
	
	
}
