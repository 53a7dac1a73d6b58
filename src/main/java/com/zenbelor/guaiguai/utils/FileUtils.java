/*
 * Writes a byte array to a path, creating missing parent folders first, and reports success as a
 * boolean instead of throwing.
 */
package com.zenbelor.guaiguai.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 把数据写入文件，必要时创建所在目录
     *
     * @return 是否写入成功
     */
    public static boolean writeFile(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Overwrites an existing file. If the folders could not be made, opening fails and false
        // is returned.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
