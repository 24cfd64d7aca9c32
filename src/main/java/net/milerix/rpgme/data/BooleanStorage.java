package net.milerix.rpgme.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.configuration.MemoryConfiguration;

/**
 * A layer of true/false marks: it holds the keys of the blocks marked true, so a block it does not
 * hold reads false. Saved as a list of keys under the layer's name.
 */
public class BooleanStorage implements Storable<Boolean> {

    private final String name;
    private final Set<String> marked = new HashSet<>();

    public BooleanStorage(String name) {
        this.name = name;
    }

    @Override
    public int size() {
        return marked.size();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setData(Block block, Boolean data) {
        if (data != null && data) {
            marked.add(DataManager.getKey(block));
        } else {
            marked.remove(DataManager.getKey(block));
        }
    }

    @Override
    public Boolean getData(Block block) {
        return marked.contains(DataManager.getKey(block));
    }

    @Override
    public void readFromFile(MemoryConfiguration data) {
        marked.addAll(data.getStringList(name));
    }

    @Override
    public void writeToFile(MemoryConfiguration data) {
        data.set(name, new ArrayList<>(marked));
    }
}
