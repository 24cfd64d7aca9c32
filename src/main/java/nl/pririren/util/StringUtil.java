package nl.pririren.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.ChatColor;

/**
 * Text helpers: colour codes, enum names and line wrapping.
 */
public class StringUtil {

    /**
     * Turns '&' colour codes into the server's colour codes.
     */
    public static String colorize(final String text) {
        return text == null ? null : ChatColor.translateAlternateColorCodes('&', text);
    }

    public static List<String> colorize(final List<String> lines) {
        final List<String> list = new ArrayList<>(lines.size());
        for (final String line : lines) {
            list.add(colorize(line));
        }
        return list;
    }

    /**
     * "MAGMA_CUBE" gives "Magma Cube".
     */
    public static String reverseEnum(final String name) {
        return CamelCase(name.replace('_', ' '));
    }

    /**
     * "magma cube" gives "MAGMA_CUBE".
     */
    public static String matchEnum(final String name) {
        return name.trim().toUpperCase(Locale.ENGLISH).replace(' ', '_').replace('-', '_');
    }

    /**
     * Each word starts with a capital and goes on in lower case: "iron INGOT" gives "Iron Ingot".
     */
    public static String CamelCase(final String text) {
        final StringBuilder builder = new StringBuilder(text.length());
        boolean start = true;
        for (final char c : text.toCharArray()) {
            builder.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
            start = c == ' ';
        }
        return builder.toString();
    }

    /**
     * At most two decimals, without trailing zeros: 1.5 gives "1.5", 2.0 gives "2", 0.125 gives
     * "0.13".
     */
    public static String readableDecimal(final double value) {
        final String text = String.format(Locale.ENGLISH, "%.2f", value);
        return text.replaceAll("\\.?0+$", "");
    }

    /**
     * Breaks the text at the splitter into lines of at most the given length, each starting with
     * the prefix. A single word longer than the length keeps a line to itself.
     */
    public static List<String> splitToLength(final String prefix, final String text, final String splitter, final int length) {
        final List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (final String word : text.split(splitter)) {
            if (line.length() > 0 && line.length() + splitter.length() + word.length() > length) {
                lines.add(prefix + line);
                line = new StringBuilder();
            }
            if (line.length() > 0) line.append(splitter);
            line.append(word);
        }
        lines.add(prefix + line);
        return lines;
    }

    /**
     * Breaks the text into lines of at most the given length, joined by a line break and the
     * insert; with insertFirst the first line begins with the insert too.
     */
    public static String breakAndInsert(final String text, final String insert, final boolean insertFirst, final String splitter, final int length) {
        final String joined = String.join("\n", splitToLength(insert, text, splitter, length));
        return insertFirst ? joined : joined.substring(insert.length());
    }
}
