package net.milerix.rpgme.data;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemoryConfiguration;

/**
 * A layer of text values, one per block; a block it does not hold reads null. Saved as a section
 * of key: value under the layer's name.
 */
public class StringStorage implements Storable<String> {

    private final String name;
    private final Map<String, String> values = new HashMap<>();

    public StringStorage(String name) {
        this.name = name;
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setData(Block block, String data) {
        if (data == null) {
            values.remove(DataManager.getKey(block));
        } else {
            values.put(DataManager.getKey(block), data);
        }
    }

    @Override
    public String getData(Block block) {
        return values.get(DataManager.getKey(block));
    }

    @Override
    public void readFromFile(MemoryConfiguration data) {
        ConfigurationSection section = data.getConfigurationSection(name);
        if (section == null) return;
        for (String key : section.getKeys(false))
            values.put(key, section.getString(key));
    }

    @Override
    public void writeToFile(MemoryConfiguration data) {
        if (!values.isEmpty())
            data.createSection(name, values);
    }
}
