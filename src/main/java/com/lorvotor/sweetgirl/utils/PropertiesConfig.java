/*
 * Keeps one process-wide instance bound to the application context. write serializes a value into
 * its key's file, replacing any earlier value, and read deserializes it back.
 */
package com.lorvotor.sweetgirl.utils;

import android.content.Context;
import android.util.Base64;

import com.lorvotor.sweetgirl.app.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 持久的 key -> 序列化对象存储：files/properties 下每个 key 一个文件，文件名是 key 的 Base64。
 * 读不存在的 key 抛 FileNotFoundException。
 */
public class PropertiesConfig {
    private static PropertiesConfig instance;
    private final File folder;

    private PropertiesConfig(Context context) {
        folder = new File(context.getFilesDir(), "properties");
        // Created up front so later writes find the folder.
        folder.mkdirs();
    }

    public static synchronized PropertiesConfig getInstance(Context context) {
        if (instance == null)
            instance = new PropertiesConfig(context.getApplicationContext());
        return instance;
    }

    public static PropertiesConfig getInstance() {
        return getInstance(BaseApplication.getAppContext());
    }

    private File getFile(String key) {
        // URL-safe, unwrapped, unpadded Base64 turns any key into a single valid file name: "ab"
        // becomes YWI.
        String name = Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return new File(folder, name);
    }

    public void write(String key, Object value) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(key)))) {
            // value and everything it references must be Serializable, or writeObject throws.
            out.writeObject(value);
        }
    }

    public Object read(String key) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(getFile(key)))) {
            // The caller casts the result back to the type it wrote.
            return in.readObject();
        }
    }

    public boolean containsKey(String key) {
        // Checks only that the file exists, not that it reads back.
        return getFile(key).exists();
    }
}
