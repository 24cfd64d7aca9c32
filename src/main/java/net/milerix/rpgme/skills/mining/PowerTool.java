/*
 * Implements a toggled "Power Tool" mode for a skill. Right-clicking air or a block without its
 * own click action, while holding an item whose material name ends in the tool suffix, switches
 * the mode on or off. While it is on, each block the player breaks also breaks the accepted
 * neighbouring blocks in a plane chosen by the face last left-clicked. onActivate and
 * onPowertoolUse share two weak per-player maps, one holding an end time and one holding a face.
 * The skill must implement BlockBreaker, because every extra block is handed to it before being
 * broken.
 */
package net.milerix.rpgme.skills.mining;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.milerix.rpgme.GameSound;
import net.milerix.rpgme.Message;
import net.milerix.rpgme.Messages;
import net.milerix.rpgme.integration.PluginIntegration;
import net.milerix.rpgme.modules.SkillAbility;
import net.milerix.rpgme.skills.Skill;

import nl.pririren.util.CoreUtil;
import nl.pririren.util.Scaler;
import nl.pririren.util.TimeUtil;
import nl.pririren.util.cooldown.Cooldown;
import nl.pririren.util.cooldown.SimpleCooldown;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class PowerTool<S extends Skill> extends SkillAbility<S> {

    /**
     * Level thresholds read from config, with defaults 1, 50 and 100: the level that enables the
     * ability, the level that lifts the plus-shape limit, and the level from which no cooldown is
     * applied.
     */
    private final int unlocked;
    private final int upgraded;
    private final int finalupgrade;

    private final Cooldown cooldown;
    private final Scaler cooldownScaler;
    private final Scaler durationScaler;

    private final Collection<Material> materials;
    private final String toolSuffix;

    /**
     * Absolute end time in milliseconds, where 0 means no expiry. An entry outlives its expiry
     * until setActive(false) removes it, which is how an expired run still gets its cooldown. Weak
     * keys let entries for discarded Player objects be collected.
     */
    private final Map<Player, Long> endtimeMap = new WeakHashMap<Player, Long>();
    /**
     * Face from the last left-click on a block while active, consumed by the next break.
     */
    private final Map<Player, BlockFace> blockfaceMap = new WeakHashMap<Player, BlockFace>();

    public PowerTool(S skill, String toolSuffix, EnumSet<Material> materials, int[] cooldownDuration, int[] abilityDuration) {
        super(skill);

        this.toolSuffix = toolSuffix;
        this.materials = materials;

        cooldown = new SimpleCooldown(skill.plugin);

        this.unlocked = getConfig().getInt("Power Tool.unlocked", 1);
        this.upgraded = getConfig().getInt("Power Tool.upgrade1", 50);
        this.finalupgrade = getConfig().getInt("Power Tool.upgrade2", 100);
        // Both scalers turn a level into seconds, using index 0 of the array at the unlock level
        // and index 1 at level 100, so each array needs at least two entries.
        cooldownScaler = new Scaler(unlocked, cooldownDuration[0], 100, cooldownDuration[1]);
        durationScaler = new Scaler(unlocked, abilityDuration[0], 100, abilityDuration[1]);

        // substring(1) drops the suffix's first character, so a suffix such as "_PICKAXE" yields
        // "pickaxe". An empty suffix would throw here.
        this.addNotification(unlocked, "✪", "Power Tool", Messages.getNotification(getClass(), 1, toolSuffix.substring(1).toLowerCase()));
        this.addNotification(upgraded, "✦", "Power Tool", Messages.getNotification(getClass(), 2));
        this.addNotification(finalupgrade, "✦", "Power Tool", Messages.getNotification(getClass(), 3));
    }

    @Override
    public void addCurrentStatistics(int forlevel, List<String> list) {
        if (forlevel >= unlocked) {
            // From finalupgrade on, the statistics show no duration limit and no cooldown.
            list.add("Power Tool duration:" + (forlevel < finalupgrade ? (durationScaler.readableScale(forlevel) + 's') : "infinite"));
            list.add("Power Tool cooldown:" + (forlevel < finalupgrade ? (cooldownScaler.readableScale(forlevel) + 's') : "n/a"));
        }
    }

    private boolean isAcceptedItem(ItemStack item) {
        // Matches on the enum name's ending, so every tier of the same tool type passes.
        if (item == null || !(item.getType().name().endsWith(toolSuffix))) {
            return false;
        }
        return true;
    }

    private boolean isAcceptedBlock(Player p, Block block) {
        if (!(materials.contains(block.getType()))) {
            return false;
        }
        // Blocks that the protection integrations forbid this player to change are skipped.
        if (!PluginIntegration.getInstance().canChange(p, block)) {
            return false;
        }
        return true;
    }

    private boolean isAcceptedClick(Action action, Block block) {
        if (!CoreUtil.isRightClick(action)) {
            return false;
        }
        //Exclude blocks with their own right click action
        if (block != null && CoreUtil.hasClickAction(block.getType())) {
            return false;
        }
        return true;
    }

    /**
     * Checks if 'Power Tool' mode is currently active for the given player.
     */
    public boolean isActive(Player p) {
        Long endtime = endtimeMap.get(p);
        // An expired entry reports inactive but stays in the map.
        if (endtime != null && (endtime == 0 || endtime > System.currentTimeMillis())) {
            return true;
        }
        return false;
    }

    /**
     * Sets the state of 'Power Tool' mode for the given player
     */
    public void setActive(Player p, boolean active) {
        int level = getLevel(p);
        if (active) {
            // Below the unlock level the request is ignored without any message.
            if (level < unlocked) {
                return;
            }
            String message = Messages.getMessage("ability_powertool_activated");
            // At level 100 and above the end time is 0, so the run never expires. For example, a
            // scale of 20.0 gives now + 20000 ms.
            if (level < 100) {
                message += " §b§l: " + durationScaler.readableScale(level) + 's';
                endtimeMap.put(p, System.currentTimeMillis() + (long) (durationScaler.scale(level) * 1000));
            } else {
                endtimeMap.put(p, 0L);
            }
            Message.sendToActionBar(p, message);
            GameSound.play(Sound.NOTE_PLING, p, 1.2F, 1.5F);
        } else {
            // Clearing the face too keeps a stale face from steering the first break of a later
            // run.
            endtimeMap.remove(p);
            blockfaceMap.remove(p);

            String message = Messages.getMessage("ability_powertool_deactivated");
            if (level < finalupgrade) {
                // The scale is in seconds, and the cooldown takes milliseconds.
                long cooldownDuration = (long) (cooldownScaler.scale(level) * 1000);
                cooldown.add(p, cooldownDuration);

                message += " §7cooldown: §b§l" + cooldownScaler.readableScale(level) + 's';
            }
            Message.sendToActionBar(p, message);
            GameSound.play(Sound.NOTE_PLING, p, 1.2F, 0.6F);
        }
    }

    @EventHandler
    public void onActivate(PlayerInteractEvent event) {

        if (!isAcceptedItem(event.getItem())) {
            return;
        }
        Player p = event.getPlayer();

        if (!isEnabled(p)) {
            return;
        }

        // While active, a left-click on a block only records the face for the next break, and an
        // accepted right-click ends the run by hand.
        if (isActive(p)) {
            if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
                blockfaceMap.put(p, event.getBlockFace());
            } else if (isAcceptedClick(event.getAction(), event.getClickedBlock())) {
                setActive(p, false);
            }
            return;
        }
        if (!isAcceptedClick(event.getAction(), event.getClickedBlock())) {
            return;
        }
        // A timed run that ran out without a break since is ended here, which starts its cooldown.
        if (endtimeMap.containsKey(p)) {
            setActive(p, false);
            return;
        }
        // Reached only when no entry exists, meaning the previous run was fully deactivated and
        // its cooldown started.
        if (cooldown.isOnCooldown(p)) {
            Message.sendToActionBar(p, Messages.getMessage("err_oncooldown", TimeUtil.readableAsMinuteFormat((int) (cooldown.getMillisRemaining(p) / 1000))));
            GameSound.play(Sound.VILLAGER_NO, p);
            return;
        }
        setActive(p, true);
    }

    /**
     * MONITOR with ignoreCancelled runs after the other handlers and only for breaks that stayed
     * uncancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPowertoolUse(BlockBreakEvent event) {

        Player p = event.getPlayer();

        if (!isEnabled(p)) {
            return;
        }

        Long endtime = endtimeMap.get(p);
        if (endtime == null) {
            return;
        }

        //endtime==0 is no expiration
        if (endtime > 0 && endtime < System.currentTimeMillis()) {
            // The first break after expiry ends the run and starts the cooldown, and that break
            // does not spread.
            setActive(p, false);
            return;
        }

        ItemStack tool = p.getItemInHand();
        if (!isAcceptedBlock(p, event.getBlock()) || !isAcceptedItem(tool)) {
            return;
        }

        // remove() consumes the recorded face. Without one, the face nearest the player's eyes is
        // used.
        BlockFace face = blockfaceMap.remove(p);
        if (face == null) {
            face = CoreUtil.getNearestFace(event.getBlock(), p.getEyeLocation());
        }
        // Below the first upgrade only the plus shape is broken: four neighbours instead of eight.
        boolean reduced = getLevel(p) < upgraded;
        for (Block b : getSurroundingBlocks(event.getBlock(), face, reduced)) {
            if (!isAcceptedBlock(p, b)) {
                continue;
            }
            //Let the skill handle each extra broken block
            ((BlockBreaker) skill).onBlockBreak(new BlockBreakEvent(b, p));
            // Drops items as if mined with the held tool.
            b.breakNaturally(tool);
        }

    }

    //Offsets of the 8 blocks around the center in the plane facing east/west
    public static final int[][] cylEastWest = new int[][]{
        {0, 1, -1},
        {0, 1, 0},
        {0, 1, 1},
        {0, 0, -1},
        {0, 0, 1},
        {0, -1, -1},
        {0, -1, 0},
        {0, -1, 1}
    };
    //Offsets of the 8 blocks around the center in the plane facing north/south
    public static final int[][] cylNorthSouth = new int[][]{
        {-1, 1, 0},
        {0, 1, 0},
        {1, 1, 0},
        {-1, 0, 0},
        {1, 0, 0},
        {-1, -1, 0},
        {0, -1, 0},
        {1, -1, 0}
    };

    //Offsets of the 8 blocks around the center in the horizontal plane
    public static final int[][] cylFlat = new int[][]{
        {-1, 0, 1},
        {0, 0, 1},
        {1, 0, 1},
        {-1, 0, 0},
        {1, 0, 0},
        {-1, 0, -1},
        {0, 0, -1},
        {1, 0, -1}
    };
    //Indexes into a pattern that form a plus shape: top, left, right and bottom
    public static final int[] reduced = {1, 3, 4, 6};

    /**
     * Chooses the 3x3 plane lying flat against the face. For example, NORTH selects offsets in x
     * and y with z = 0, and reduced mode keeps indexes 1, 3, 4 and 6: (0,1,0), (-1,0,0), (1,0,0)
     * and (0,-1,0), a plus around the centre. Faces other than the six axis faces fall back to the
     * horizontal plane.
     */
    public static Collection<Block> getSurroundingBlocks(Block clicked, BlockFace face, boolean reduced) {

        final int[][] pattern;
        switch (face) {
            case NORTH:
            case SOUTH:
                pattern = cylNorthSouth;
                break;
            case EAST:
            case WEST:
                pattern = cylEastWest;
                break;
            case UP:
            case DOWN:
                pattern = cylFlat;
                break;
            default:
                pattern = cylFlat;
                break;
        }
        // A set, so the centre and its neighbours give at most 5 blocks in reduced mode or 9 in
        // full mode.
        Set<Block> set = new HashSet<Block>();
        //Add initial block
        set.add(clicked);
        if (reduced) {
            for (int i : PowerTool.reduced) {
                int[] arr = pattern[i];
                set.add(clicked.getRelative(arr[0], arr[1], arr[2]));
            }
        } else {
            for (int[] arr : pattern) {
                set.add(clicked.getRelative(arr[0], arr[1], arr[2]));
            }
        }
        return set;
    }

    /**
     * Implemented by the skill so that blocks broken by the power tool are processed the same way
     * as a normal break.
     */
    public interface BlockBreaker {

        public void onBlockBreak(BlockBreakEvent event);
    }
}
