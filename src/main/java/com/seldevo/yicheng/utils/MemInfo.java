/*
 * Reads memory figures: free memory from ActivityManager and total memory from the first line of
 * /proc/meminfo, both returned in kilobytes.
 */
package com.seldevo.yicheng.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MemInfo {
    public static long getmem_UNUSED(Context mContext) {
        long MEM_UNUSED;
        // 得到ActivityManager
        ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 创建ActivityManager.MemoryInfo对象
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 取得剩余的内存空间
        am.getMemoryInfo(mi);

        // availMem is in bytes, so 2147483648 bytes comes back as 2097152.
        MEM_UNUSED = mi.availMem / 1024;
        return MEM_UNUSED;
    }

    /**
     * 获取系统总内存
     *
     * @return 系统总内存大小
     */
    public static long getmem_TOLAL() {
        long mTotal;
        // /proc/meminfo读出的内核信息进行解释
        String path = "/proc/meminfo";
        String content = null;
        BufferedReader br = null;
        try {
            // Only the first line is read, which in /proc/meminfo is the MemTotal entry; the
            // 8-char buffer limits each read, not the length of the line.
            br = new BufferedReader(new FileReader(path), 8);
            String line;
            if ((line = br.readLine()) != null) {
                content = line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // beginIndex
        int begin = content.indexOf(':');
        // endIndex
        int end = content.indexOf('k');
        // Takes the text between the colon and the first 'k'. For "MemTotal:  3809036 kB" that is
        // "  3809036 ", which is trimmed and parsed to 3809036.
        mTotal = Integer.parseInt(content.substring(begin + 1, end).trim());
        return mTotal;
    }
}
