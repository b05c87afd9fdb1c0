/*
 * Home screen activity. On creation it maps each file category to its counter label, wires the
 * click targets and checks the storage write permission. Once the permission is held it fills the
 * device, SD card and USB panels and starts FilesCounter to count files per category. The storage
 * root paths found by initStorage are kept in fields and passed as extras to FileManager whenever
 * a panel or category is tapped. Every launch uses request code 1, and the chosen files come back
 * through onActivityResult into selectedData, which is sent out again on the next launch so the
 * selection survives moves between screens.
 */
package com.ixvelix.filemanagerlite;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Main extends Activity implements View.OnClickListener {
    static final String ITEM = "com.ads";

    /**
     * externalStorage holds the SD card root, internalStorage the device root and usbStorage the
     * USB root, each set by initStorageParameters. A field stays null when that storage was not
     * found, and it is then put into the intent extras as null.
     */
    String externalStorage = null;
    String internalStorage = null;
    String usbStorage = null;

    /**
     * Maps each category search key to the TextView that FilesCounter is given to show that
     * category's count.
     */
    HashMap<String, TextView> countersTextView;

    /**
     * Files picked in FileManager, carried between screens as path strings and replaced as a whole
     * by each OK result.
     */
    ArrayList<File> selectedData = new ArrayList<File>();
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_panel);
        AdWrapper.loadInterstitialAd(this,getResources().getString(R.string.inter_ad));
        countersTextView = new HashMap<String, TextView>();
        countersTextView.put(StorageConstants.SEARCH_AUDIOS, (TextView) findViewById(R.id.mp3_count));
        countersTextView.put(StorageConstants.SEARCH_VIDEOS, (TextView) findViewById(R.id.video_count));
        countersTextView.put(StorageConstants.SEARCH_PHOTOS, (TextView) findViewById(R.id.pics_count));
        countersTextView.put(StorageConstants.SEARCH_DOCUMENTS, (TextView) findViewById(R.id.docs_count));
        countersTextView.put(StorageConstants.SEARCH_COMPRESSED_FILES, (TextView) findViewById(R.id.zip_count));
        countersTextView.put(StorageConstants.SEARCH_APKS, (TextView) findViewById(R.id.apk_count));
        // initListener also registers this activity as the current context in UtilitiesFunctions;
        // Search builds its adapter from that context.
        initListener();
        // On API 23 and up without the permission, this only sends a request, and the panels are
        // filled later in onRequestPermissionsResult.
        checkForPermission();
    }

    @Override
public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    // Storage is set up whatever the user answered, and counted only once the permission is
    // granted; the request code is not looked at.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    initStorage();
    // Only one permission is ever requested, so index 0 holds its answer; an empty array, as when
    // the request is interrupted, counts as denied.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        getFilesCategoryCounts();
    return;
}


    /**
     * Returns true when the permission is already held, or granted at install below API 23, and
     * storage is then set up and counted at once; returns false when a request had to be made.
     */
    private boolean checkForPermission() {

        if (Build.VERSION.SDK_INT >= 23) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                initStorage();
                getFilesCategoryCounts();

            } else {
                Log.v("P", "Permission is revoked");
                // The answer to this request, sent with request code 1, arrives in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            initStorage();
            getFilesCategoryCounts();

            Log.v("P", "Permission is granted");
            return true;
        }

        return true;

    }


    /**
     * FilesCounter is given null for a missing SD card, but the device root must already be set,
     * so initStorage has to run first; a null internalStorage would make new File throw.
     */
    private void getFilesCategoryCounts() {
        File externalFile = externalStorage == null ? null : new File(externalStorage);
        new FilesCounter(externalFile, new File(internalStorage), countersTextView).execute();
    }

    private void initListener() {
        UtilitiesFunctions.setCurrentContext(this);
        findViewById(R.id.device_storage).setOnClickListener(this);
        findViewById(R.id.sd_storage_layout).setOnClickListener(this);
        findViewById(R.id.usb_storage_layout).setOnClickListener(this);
        findViewById(R.id.mp3).setOnClickListener(this);
        findViewById(R.id.video).setOnClickListener(this);
        findViewById(R.id.pics).setOnClickListener(this);
        findViewById(R.id.docs).setOnClickListener(this);
        findViewById(R.id.zip).setOnClickListener(this);
        findViewById(R.id.apk).setOnClickListener(this);
    }

    /**
     * Device storage is set up first and always. The mounts list from StorageHelper is read by
     * position, entry 0 as the SD card and entry 1 as the USB drive, and each is shown only if a
     * directory with the same last name exists under /storage; a mount at /mnt/media_rw/ABCD-1234,
     * for example, is looked up as /storage/ABCD-1234.
     */
    private void initStorage() throws NullPointerException {
        initStorageParameters("DEVICE_STORAGE", Environment.getExternalStorageDirectory().getAbsolutePath());

        ArrayList<String> externalMounts = StorageHelper.getExternalMounts();
        if(externalMounts.size() > 1) {
            File usbDriveFile = new File("/storage/" + new File(externalMounts.get(1)).getName());
            if (usbDriveFile.exists())
                initStorageParameters("USB_DRIVE", usbDriveFile.getAbsolutePath());

        }

        if(!externalMounts.isEmpty()) {
            File sdCardFile = new File("/storage/" + new File(externalMounts.get(0)).getName());
            if (sdCardFile.exists())
                initStorageParameters("SD_CARD", sdCardFile.getAbsolutePath());
        }
    }

    /**
     * Reads the sizes for the path, shows them in that storage's panel and stores the path in the
     * matching field; an unknown storage type does nothing.
     */
    private void initStorageParameters(String storageType, String fileLocation) {
        if (storageType.equals("SD_CARD")) {
            double[] data = StorageHelper.getStorageMemoryInformation(new File(fileLocation).getAbsolutePath());
            setStorageInformation(data, "SD_CARD");
            this.externalStorage = fileLocation;
        } else if (storageType.equals("DEVICE_STORAGE")) {
            double[] data = StorageHelper.getStorageMemoryInformation(new File(fileLocation).getAbsolutePath());
            setStorageInformation(data, "DEVICE_STORAGE");
            this.internalStorage = fileLocation;
        } else if (storageType.equals("USB_DRIVE")) {
            double[] data = StorageHelper.getStorageMemoryInformation(new File(fileLocation).getAbsolutePath());
            setStorageInformation(data, "USB_DRIVE");
            this.usbStorage = fileLocation;
        }
    }


    @Override
    public void onClick(View v) {
        // Every tap builds the same base intent carrying the storage roots; which view was tapped
        // decides the SEARCH_TYPE extra.
        Intent intent = new Intent(this, FileManager.class);
        intent.putExtra("DEVICE_STORAGE", this.internalStorage);
        intent.putExtra("SD_CARD", this.externalStorage);
        intent.putExtra("USB_DRIVE", this.usbStorage);
        // Views are matched against the layout's own views, so a tap on any view not listed here
        // starts nothing.
        if (v.equals(findViewById(R.id.device_storage))) {
            intent.putExtra("SEARCH_TYPE", "DEVICE_STORAGE");
            // The filtered-search flag is a static field on FileOperations, so it has to be set
            // before FileManager starts; storage panels clear it, category tiles set it in
            // openActivityForSearch.
            FileOperations.isFilteredSearchWindowOpen = false;
            intent.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
            startActivityForResult(intent, 1);
        } else if (v.equals(findViewById(R.id.sd_storage_layout))) {
            FileOperations.isFilteredSearchWindowOpen = false;
            intent.putExtra("SEARCH_TYPE", "SD_CARD");
            intent.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
            startActivityForResult(intent, 1);
        }
        else if (v.equals(findViewById(R.id.usb_storage_layout))) {
            FileOperations.isFilteredSearchWindowOpen = false;
            intent.putExtra("SEARCH_TYPE", "USB_DRIVE");
            intent.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
            startActivityForResult(intent, 1);
        } else if (v.equals(findViewById(R.id.mp3))) {

            // Audio, video, photo and APK tiles first show the loaded interstitial and then load
            // the next one; documents and compressed files open without an ad.
            AdWrapper.showInterstitialAd();
            AdWrapper.loadInterstitialAd(this,getResources().getString(R.string.inter_ad));
            openActivityForSearch("AUDIOS");
        } else if (v.equals(findViewById(R.id.video))) {
            AdWrapper.showInterstitialAd();
            AdWrapper.loadInterstitialAd(this,getResources().getString(R.string.inter_ad));
            openActivityForSearch("VIDEOS");
        } else if (v.equals(findViewById(R.id.pics))) {

             AdWrapper.showInterstitialAd();
            AdWrapper.loadInterstitialAd(this,getResources().getString(R.string.inter_ad));
            openActivityForSearch("PHOTOS");
        } else if (v.equals(findViewById(R.id.docs))) {
            openActivityForSearch("DOCUMENTS");
        } else if (v.equals(findViewById(R.id.apk))) {
            AdWrapper.showInterstitialAd();
            AdWrapper.loadInterstitialAd(this,getResources().getString(R.string.inter_ad));
            openActivityForSearch("APKS");
        } else if (v.equals(findViewById(R.id.zip))) {
            openActivityForSearch("COMPRESSED_FILES");
        }

    }

    private void openActivityForSearch(String value) {
        Intent intent = new Intent(this, FileManager.class);
        intent.putExtra("DEVICE_STORAGE", this.internalStorage);
        intent.putExtra("SD_CARD", this.externalStorage);
        FileOperations.isFilteredSearchWindowOpen = true;
        intent.putExtra("SEARCH_TYPE", value);
        intent.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a result for request code 1 with RESULT_OK replaces the selection; a cancelled
        // return keeps the previous selectedData.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    selectedData = UtilitiesFunctions.convertStringToFile(data.getStringArrayListExtra("selectedData"));
                } catch (NullPointerException e) {
                    // A null result intent throws here, and its message is shown as a toast while
                    // selectedData keeps its old value.
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // shows the memory information of a device, SD card or USB storage on the home screen
    private void setStorageInformation(double[] data, String storageType) {
        // Each branch makes its own panel visible, so a storage that initStorage did not find
        // keeps the visibility the layout gives it.
        if (storageType.equals("DEVICE_STORAGE")) {

            View deviceStorageLayout = findViewById(R.id.device_storage);
            deviceStorageLayout.setVisibility(View.VISIBLE);

            TextView devUsedSpace = (TextView) deviceStorageLayout.findViewById(R.id.dev_used_space);
            TextView freeStorage = (TextView) findViewById(R.id.free_dev_storage);
            TextView totalStorage = (TextView) findViewById(R.id.total_dev_storage);
            ProgressBar storageProgressBar = (ProgressBar) findViewById(R.id.dev_storage_progress_bar);
            TextView deviceStorageUsedPercentage = (TextView) deviceStorageLayout.findViewById(R.id.device_storage_used_percentage);
            storageProgressBar.setMax(100);

            // data holds free, total and used sizes in GB at indexes 0, 1 and 2. The used share is
            // truncated to an int for both the label and the bar: free 10, total 32 and used 22
            // give 68.75, shown as "68% Used" with progress 68 of 100.
            double percentageUsed = ((data[2] / data[1]) * 100);

            deviceStorageUsedPercentage.setText((int) percentageUsed + "% Used");
            storageProgressBar.setProgress((int) percentageUsed);
            devUsedSpace.setText("Free " + data[0] + "GB");
            freeStorage.setText("Used " + data[2] + "GB");
            totalStorage.setText("Total " + data[1] + "GB");

        } else if (storageType.equals("SD_CARD")) {
            View sdCardLayout = findViewById(R.id.sd_storage_layout);
            sdCardLayout.setVisibility(View.VISIBLE);

            TextView sdUsedSpace = (TextView) findViewById(R.id.sd_used_space);
            TextView freeStorage = (TextView) findViewById(R.id.free_sd_storage);
            TextView totalStorage = (TextView) findViewById(R.id.total_sd_storage);
            ProgressBar storageProgressBar = (ProgressBar) findViewById(R.id.sd_storage_progress_bar);
            TextView sdStorageUsedPercentage = (TextView) sdCardLayout.findViewById(R.id.sd_storage_used_percentage);
            storageProgressBar.setMax(100);

            double percentageUsed = ((data[2] / data[1]) * 100);
            sdStorageUsedPercentage.setText((int) percentageUsed + "% Used");
            storageProgressBar.setProgress((int) percentageUsed);
            freeStorage.setText("Used " + data[2] + "GB");
            totalStorage.setText("Total " + data[1] + "GB");
            sdUsedSpace.setText("Free " + data[0] + "GB");
        } else if (storageType.equals("USB_DRIVE")) {
            View sdCardLayout = findViewById(R.id.usb_storage_layout);
            sdCardLayout.setVisibility(View.VISIBLE);

            TextView sdUsedSpace = (TextView) findViewById(R.id.usb_used_space);
            TextView freeStorage = (TextView) findViewById(R.id.free_usb_storage);
            TextView totalStorage = (TextView) findViewById(R.id.total_usb_storage);
            ProgressBar storageProgressBar = (ProgressBar) findViewById(R.id.usb_storage_progress_bar);
            TextView sdStorageUsedPercentage = (TextView) sdCardLayout.findViewById(R.id.usb_storage_used_percentage);
            storageProgressBar.setMax(100);

            double percentageUsed = ((data[2] / data[1]) * 100);
            sdStorageUsedPercentage.setText((int) percentageUsed + "% Used");
            storageProgressBar.setProgress((int) percentageUsed);
            freeStorage.setText("Used " + data[2] + "GB");
            totalStorage.setText("Total " + data[1] + "GB");
            sdUsedSpace.setText("Free " + data[0] + "GB");
        }
    }


    @Override
    public void onBackPressed() {

        final ExitDialog dialog = new ExitDialog(this);
        // Mode 0 is MODE_PRIVATE. IGNORE is 1 only after the user ticked the checkbox and pressed
        // cancel in ExitDialog, and from then on back exits at once.
        SharedPreferences pref = getSharedPreferences("MY_SETTINGS", 0);
        int ignore = pref.getInt("IGNORE", 0);
        if (ignore != 1) {
            dialog.show();
        } else {
            finish();
        }

    }

    /**
     * A non-static inner class, so that cancel can finish the enclosing Main through Main.this.
     */
    public class ExitDialog extends Dialog implements View.OnClickListener {
        public ExitDialog(Context context) {
            super(context);
            // Must come before setContentView, since window features cannot be requested once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.exit_dialog);
            findViewById(R.id.cancel).setOnClickListener(this);
            findViewById(R.id.rate_me).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rate_me:
                    Uri uri = Uri.parse("market://details?id=com.example.app");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store screen off the back stack once the user leaves
                    // it.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        getContext().startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // No store app: the store's web page instead.
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")));
                    }
                    // Rating only closes the dialog; Main keeps running.
                    dismiss();
                    break;
                case R.id.cancel:
                    // Ticking the checkbox before cancel saves IGNORE as 1, so later back presses
                    // skip this dialog; either way cancel closes the dialog and finishes Main.
                    boolean isForget = ((CheckBox) findViewById(R.id.rcheck)).isChecked();
                    if (isForget) {
                        SharedPreferences pref = getContext().getSharedPreferences("MY_SETTINGS", 0);
                        pref.edit().putInt("IGNORE", 1).apply();
                    }
                    dismiss();
                    Main.this.finish();
                    break;
            }
        }
    }
}
