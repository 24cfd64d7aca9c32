package net.milerix.rpgme.data;

/**
 * A layer of boolean values, one per block, for this package's {@link DataManager}: the layer of
 * the current block data under this package's {@link Storable}.
 */
public class BooleanStorage extends net.milerix.rpgme.blockdata.BooleanStorage implements Storable<Boolean> {

    public BooleanStorage(String name) {
        super(name);
    }
}
