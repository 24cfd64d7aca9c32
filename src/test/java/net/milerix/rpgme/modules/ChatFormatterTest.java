/*
 * Gives Alex level 30 in Attack, Defence and Archery, then checks the chat line Bob receives. The
 * line first carries the combat level, then the total level once the setting is switched off on
 * the live config.
 */
package net.milerix.rpgme.modules;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.milerix.rpgme.TestServer;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.SkillType;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A player's chat line carries their level. */
class ChatFormatterTest {

    @Test
    void chatLinesCarryTheCombatLevelOrTheTotalLevel(@TempDir Path folder) {
        TestServer ts = new TestServer(folder.toFile());
        CraftPlayer alex = ts.join("Alex"), bob = ts.join("Bob");
        for (SkillType skill : new SkillType[] {SkillType.ATTACK, SkillType.DEFENCE, SkillType.ARCHERY})
            ts.plugin.players.get(alex).addTrueExp(skill, ExpTables.xpForLevel(30));
        // The result is thrown away, since the assert below expects this read to hold only Alex's
        // chat line.
        TestServer.received(bob);
        alex.chat("hello");
        assertEquals("[30] <Alex> hello", TestServer.received(bob));
        // Without "Show Combat Level" the line shows the total of all 14 skills: 3 at 30, 11 at 1.
        ts.plugin.getConfig().set("Show Combat Level", false);
        alex.chat("hello");
        assertEquals("[101] <Alex> hello", TestServer.received(bob));
        ts.stop();
    }
}
