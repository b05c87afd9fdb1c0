package com.fenlevia.filemanager;

import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Finds the removable storages in the system's mount table and reads how much space a storage has.
 */
public class StorageHelper {

    private static final double GB = 1024 * 1024 * 1024;

    /**
     * Mount points of removable storage (vfat, exfat, ntfs or sdcardfs under /mnt/media_rw or
     * /storage), SD card first and USB drive after; the primary, emulated storage is left out. A
     * storage mounted at several places is listed once, by the name Main looks it up under.
     */
    public static ArrayList<String> getExternalMounts() {
        ArrayList<String> sdCards = new ArrayList<>();
        ArrayList<String> usbDrives = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // device, mount point, file system type, options
                String[] fields = line.split(" ");
                if (fields.length < 3 || !isRemovable(fields[1], fields[2])) {
                    continue;
                }
                String name = new File(fields[1]).getName();
                if (names.contains(name)) {
                    continue;
                }
                names.add(name);
                if (line.toLowerCase().contains("usb")) {
                    usbDrives.add(fields[1]);
                } else {
                    sdCards.add(fields[1]);
                }
            }
        } catch (IOException e) {
            // No readable mount table: no removable storage is known
        }
        sdCards.addAll(usbDrives);
        return sdCards;
    }

    private static boolean isRemovable(String mountPoint, String type) {
        boolean removableType = type.equals("vfat") || type.equals("exfat") || type.equals("ntfs")
                || type.equals("sdcardfs") || type.equals("fuse");
        boolean removablePlace = mountPoint.startsWith("/mnt/media_rw/")
                || (mountPoint.startsWith("/storage/") && !mountPoint.startsWith("/storage/emulated")
                && !mountPoint.equals("/storage/self"));
        return removableType && removablePlace;
    }

    /**
     * {free, total, used} in GB, each rounded to two decimals, of the file system holding path.
     */
    public static double[] getStorageMemoryInformation(String path) {
        StatFs statFs = new StatFs(path);
        double free = statFs.getAvailableBytes() / GB;
        double total = statFs.getTotalBytes() / GB;
        return new double[]{round(free), round(total), round(total - free)};
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
