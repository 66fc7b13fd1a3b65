/*
 * Stores ConfigResponse objects with Java serialization, one file per name under
 * cache/promo_config, and reads them back with a type check.
 */
package com.dradario.custoppromos.promos.cache;

import android.content.Context;

import com.dradario.custoppromos.ConfigResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Configs kept as files in the app's cache folder, one per name.
 */
public class Cache {
    private final File mDir;

    public Cache(Context context) {
        mDir = new File(context.getCacheDir(), "promo_config");
    }

    public boolean hasCache(String name) {
        return new File(mDir, name).isFile();
    }

    public <T> T get(String name, Class<T> type) {
        // Any read error, failed deserialization or type mismatch gives null, so callers can't
        // tell a missing file from a damaged one.
        try (ObjectInputStream input = new ObjectInputStream(new FileInputStream(new File(mDir, name)))) {
            return type.cast(input.readObject());
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    /**
     * Synchronized so two writes don't overlap on the same file; reads don't take the lock.
     */
    public synchronized void put(String name, ConfigResponse response) {
        // Creates the folder on the first write.
        mDir.mkdirs();
        try (ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(new File(mDir, name)))) {
            output.writeObject(response);
        } catch (IOException e) {
            // The stream is already closed here; deleting the partly written file keeps a later
            // get from reading a truncated object.
            new File(mDir, name).delete();
        }
    }
}
