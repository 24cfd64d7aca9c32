package net.milerix.rpgme.data;

/**
 * A layer of string values, one per block, for this package's {@link DataManager}: the layer of
 * the current block data under this package's {@link Storable}.
 */
public class StringStorage extends net.milerix.rpgme.blockdata.StringStorage implements Storable<String> {

    public StringStorage(String name) {
        super(name);
    }
}
