/*
 * Bukkit plugin entry point that wires the RPG system together on enable and tears it down on
 * disable. onEnable sets the static plugin reference, loads config and messages, creates the
 * player manager, registers commands and a series of config-gated modules, then starts the daily
 * exp reset task and metrics; block data layers are reloaded last, after every module is
 * registered. Registered modules are kept in a list in registration order, used for lookup by
 * class and for disabling. onDisable cancels the reset task, disables modules that support it and
 * saves players even when disabling throws.
 */
package net.milerix.rpgme;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import net.milerix.rpgme.blockdata.DataManager;
import net.milerix.rpgme.commands.ExpCapCommand;
import net.milerix.rpgme.commands.ExpTombCommand;
import net.milerix.rpgme.commands.PartyCommand;
import net.milerix.rpgme.commands.RPGmeCommand;
import net.milerix.rpgme.commands.SkillDisplayCommand;
import net.milerix.rpgme.commands.SkillOverviewCommand;
import net.milerix.rpgme.integration.PluginIntegration;
import net.milerix.rpgme.modules.ChatFormatter;
import net.milerix.rpgme.modules.Highscores;
import net.milerix.rpgme.modules.TreasureBag;
import net.milerix.rpgme.modules.mobdificulty.Healthbars;
import net.milerix.rpgme.modules.mobdificulty.MonsterLevels;
import net.milerix.rpgme.player.PlayerManager;
import net.milerix.rpgme.player.RPGPlayer;
import net.milerix.rpgme.skills.Combat;
import net.milerix.rpgme.skills.SkillType;
import net.milerix.rpgme.skills.enchanting.SkillEnchantModule;
import net.milerix.rpgme.util.PlayerListener;

import nl.pririren.DisableableModule;
import nl.pririren.Module;
import nl.pririren.NMSModule;
import nl.pririren.effect.EnchantmentGlow;
import nl.pririren.nbtlib.ByteTag;
import nl.pririren.nbtlib.IntArrayTag;
import nl.pririren.nbtlib.Tag;
import nl.pririren.nms.NMS;
import nl.pririren.plugin.CommandHelpMap;
import nl.pririren.plugin.CorePlugin;
import nl.pririren.plugin.VersionedConfiguration;
import nl.pririren.util.ItemUtil;
import nl.pririren.util.Metrics;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class RPGme extends CorePlugin {

	public PlayerManager players;
	public CommandHelpMap commandHelpMap;
	protected final List<Module> modules = new ArrayList<>(30);
	public static RPGme plugin;
	private static RPGmeAPI api;

	@Override
	public void onEnable() {
		// Set first because setup code reads the static reference, e.g. register's log call and
		// getAPI.
		plugin = this;

		new File(getDataFolder(), "data").mkdirs();
		// Must come before anything reading getConfig or Messages, since this override also
		// reloads messages.
		reloadConfig();

		commandHelpMap = new CommandHelpMap("&c&lRPGme commands", ChatColor.LIGHT_PURPLE, ChatColor.WHITE);
		players = new PlayerManager(this);

		new SkillOverviewCommand(this).register();
		new SkillDisplayCommand(this).register();
		new RPGmeCommand(this).register();
		new ExpCapCommand(this).register();
		new ExpTombCommand(this).register();
		// These config lookups default to true, so a missing key leaves the feature enabled.
		if(getConfig().getBoolean("Parties.enabled", true))
			new PartyCommand(this).register();

		DataManager blockdata = new DataManager(this);
		register(blockdata);

		SkillType.enableModules(this);

		register(new TreasureBag(this));
		register(new Highscores(this));
		if(getConfig().getBoolean("Mob Spawning.assign levels", true))
			register(new MonsterLevels(this));
		String healthbar = getConfig().getString("Mob Spawning.healthbar", "");
		// Healthbars are registered only for one of three values, compared case-insensitively; the
		// empty default leaves them off.
		if(healthbar.equalsIgnoreCase("hearts") || healthbar.equalsIgnoreCase("stats") || healthbar.equalsIgnoreCase("bar"))
			register(new Healthbars(this));
		if(getConfig().getBoolean("Chat formatting", true))
			register(new ChatFormatter(this));
		if(getConfig().getBoolean("Skill Enchants.enabled", true))
			register(new SkillEnchantModule(this));

		new PlayerListener(this).registerListeners();

		PluginIntegration.getInstance();

		startResetExpCountTask();
		startMetrics();

		blockdata.reloadLayers();
	}

	@Override
	public void onDisable() {
		// expTaskID is the id of the daily reset task.
		getServer().getScheduler().cancelTask(expTaskID);

		try {
			// Each module is disabled in its own try, so one failure is logged and the rest still
			// run; the finally saves player data even if something outside those catches throws.
			for(Module module : modules) {
				if(module instanceof DisableableModule) {
					try {
						((DisableableModule) module).disable();
					} catch(RuntimeException e) {
						getLogger().severe("Error disabling module " + module.getClass().getSimpleName());
						e.printStackTrace();
					}
				}
			}
		} finally {

			players.saveNow();
		}
	}

	@Override
	public void reloadConfig() {

		// Runs before super.reloadConfig so the reload reads the file as updateFile left it.
		VersionedConfiguration.updateFile(getVersion(), getLogger(), getProvider("config.yml"), getFile("config.yml"), ':');
		super.reloadConfig();

		Messages.reload(this, getProvider("messages.properties"), getFile("messages.properties"));
	}

	/**
	 * NMSModule instances are skipped with a severe log when NMS is not hooked; every other module
	 * is enabled and then appended, so list order is registration order.
	 */
	public void register(Module module) {
		if(!NMS.isHooked() && module instanceof NMSModule)
			plugin.getLogger().severe("Module '" + module.getClass().getSimpleName() + "' could not be enabled. (unsupported version)");
		else {
			module.enable();
			modules.add(module);
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends Module> T getModule(Class<T> forClass) {
		for(Module module : modules)
			if(forClass.isAssignableFrom(module.getClass()))
				return (T) module;
		return null;
	}

	public List<Module> getModules() {
		return Collections.unmodifiableList(modules);
	}

	public <T extends Module> T removeModule(Class<T> clazz) {
		// Only removes the module from the list; it is not disabled here.
		T module = getModule(clazz);
		if(module != null && modules.remove(module))
			return module;
		return null;
	}

	public ItemStack createSkillTomb(SkillType skill, int exp) {
		// Exp is printed with grouping separators in the default locale, e.g. 12345 becomes
		// "12,345".
		String name = "&7" + skill.readableName() + " Tomb &f" + String.format("%,d", exp);
		String lore = "Right-Click to spend the xp stored in this item.";
		// The item records the skill by ordinal, so reordering SkillType constants changes which
		// skill an existing tomb refers to.
		Tag nbtTag = new IntArrayTag("skillTomb", new int[]{skill.ordinal(), exp});

		return EnchantmentGlow.addGlow(ItemUtil.create(nbtTag, Material.BOOK, null, name, lore));
	}

	public ItemStack createExpTomb(int exp, int minlevel) {
		String name = "&7Exp Tomb &f" + String.format("%,d", exp);
		String lore = "Right-Click to spend the xp stored in this item.";
		Tag nbtTag = new IntArrayTag("expTomb", new int[]{exp, minlevel});

		return EnchantmentGlow.addGlow(ItemUtil.create(nbtTag, Material.BOOK, null, name, lore));
	}

	public ItemStack createSkillGem() {
		return EnchantmentGlow.addGlow(ItemUtil.create(new ByteTag("SkillGem", (byte)1), Material.EMERALD,
				null, "&6Skill Gem &7(Right-Click)", "Levels up 1 random skill to the &lnext &llevel!"));
	}

	public String getDataDir() {
		return getDataFolder().getAbsolutePath() + File.separator + "data";
	}

	/**
	 * Created lazily on first call and bound to whatever the static plugin reference holds at that
	 * moment.
	 */
	public static RPGmeAPI getAPI() {
		if(api == null)
			api = new RPGmeAPI(plugin);
		return api;
	}

	private int expTaskID = 0;

	private void startResetExpCountTask() {
		Calendar cal = Calendar.getInstance();
		// milliseconds until midnight
		long delay = 86400000 - cal.get(Calendar.HOUR_OF_DAY) * 3600000 - cal.get(Calendar.MINUTE) * 60000;
		this.expTaskID = new BukkitRunnable() {
			@Override
			public void run() {
				// Resets every player the manager currently holds, then broadcasts the configured
				// notice.
				for(RPGPlayer player : players.getPlayers())
					player.resetTodaysExpEarned();

				getServer().broadcastMessage(Messages.getMessage("exp_counter_reset"));
			}
		}.runTaskTimer(this, delay / 50, 24 * 60 * 60 * 20).getTaskId(); // 50 ms per server tick; then once a day
	}

	public void startMetrics() {
		try {

			Metrics metrics = new Metrics(this);

			Metrics.Graph version = metrics.createGraph("RPGme Version");
			Metrics.Graph premium = metrics.createGraph("Premium");

			// Each graph has a single plotter that reports a constant 1 per server, labelled with
			// the plugin version or "false".
			version.addPlotter(new Metrics.Plotter(getDescription().getVersion()) {
				@Override
				public int getValue() {
					return 1;
				}
			});
			premium.addPlotter(new Metrics.Plotter("false") {
				@Override
				public int getValue() {
					return 1;
				}
			});
			
			metrics.start();
		} catch(IOException e) {
			getLogger().warning("MetricsLite failed. '" + e.getMessage() + "'");
		}
	}
}
