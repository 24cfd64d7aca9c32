/*
 * Shrinks the highscore list to two entries by editing the config text, has three players join,
 * and raises their totals with Mining and Fishing exp. After each step it checks which two names
 * lead and in what order. The list helper turns the module's entries into "name total" pairs
 * joined by commas for comparison.
 */
package net.milerix.rpgme.modules;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.stream.Collectors;

import net.milerix.rpgme.TestServer;
import net.milerix.rpgme.skills.ExpTables;
import net.milerix.rpgme.skills.SkillType;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The highscores keep the best total levels in order, to "Highscores.length" entries. */
class HighscoresTest {

    @Test
    void highscoresKeepTheBestTotalsInOrder(@TempDir Path folder) throws Exception {
        // The config is rewritten before the server is built, so the module reads a length of 2.
        TestServer.config(folder.toFile(), c -> c.replace("length: 10", "length: 2"));
        TestServer ts = new TestServer(folder.toFile());
        Highscores highscores = ts.plugin.getModule(Highscores.class);
        Player alex = ts.join("Alex"), bob = ts.join("Bob"), cara = ts.join("Cara");
        // All start at 14; of equal totals the first one there stays higher.
        assertEquals("Alex 14, Bob 14", list(highscores));
        // Mining moves from 1 to 21, giving Bob 14 + 20 = 34, and Cara gains 10 to reach 24; both
        // now rank above Alex at 14.
        ts.plugin.players.get(bob).addTrueExp(SkillType.MINING, ExpTables.xpForLevel(21));
        ts.plugin.players.get(cara).addTrueExp(SkillType.MINING, ExpTables.xpForLevel(11));
        assertEquals("Bob 34, Cara 24", list(highscores));
        // Fishing at 41 gives Alex 14 - 1 + 41 = 54, which pushes Cara, now third, out of the two
        // shown.
        ts.plugin.players.get(alex).addTrueExp(SkillType.FISHING, ExpTables.xpForLevel(41));
        assertEquals("Alex 54, Bob 34", list(highscores));
        ts.stop();
    }

    private static String list(Highscores highscores) {
        return highscores.getHighscores().stream().map(s -> s.name + " " + s.totalLevel).collect(Collectors.joining(", "));
    }
}
