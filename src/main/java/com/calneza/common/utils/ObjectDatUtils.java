package com.calneza.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores an object in a file by Java serialization and reads it back.
 */
public class ObjectDatUtils {

    /**
     * Writes obj to path, creating the folder; returns false when it can't be written.
     */
    public static boolean object2Dat(Object obj, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(obj);
            return true;
        } catch (Exception e) {
            LoggerUtils.Console("ObjectDatUtils", "object2Dat:" + e.getMessage());
            return false;
        }
    }

    /**
     * The object stored at path, or null when there is none or it is not a cls.
     */
    public static <T> T dat2Object(String path, Class<T> cls) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            Object obj = in.readObject();
            return cls.isInstance(obj) ? cls.cast(obj) : null;
        } catch (Exception e) {
            LoggerUtils.Console("ObjectDatUtils", "dat2Object:" + e.getMessage());
            return null;
        }
    }
}
