/*
 * Home screen activity that shows a tile for each detected storage volume with its free, used and
 * total space, a file count per category, and buttons that open the FileManager activity. onCreate
 * maps each category key to its counter TextView and wires the click listeners, then
 * checkForPermission decides whether storage is read at once or after the runtime permission
 * reply. initStorage fills internalStorage, externalStorage and usbStorage, and launches to
 * FileManager pass those paths as extras together with the current selection. The selection goes
 * out as path strings and comes back through onActivityResult under request code 1, so it carries
 * over from one browsing session to the next. Pressing back shows an exit dialog unless the user
 * earlier chose to skip it.
 */
package com.velderex.filemanager;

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
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Main extends Activity implements View.OnClickListener {
    /**
     * Primary storage path, set by initStorage. It must be set before getFilesCategoryCounts runs,
     * because that method builds a File from it, and each caller runs initStorage first.
     */
    String internalStorage = null;
    /**
     * SD card path. It stays null when no mount is found, and getFilesCategoryCounts then hands
     * FilesCounter a null File for the card.
     */
    String externalStorage = null;
    /**
     * USB path. It is set only when StorageHelper reports at least two mounts and the second one
     * exists under /storage. openActivityForSearch does not pass it on.
     */
    String usbStorage = null ;
    /**
     * Files the user has selected. They are sent to each FileManager launch as path strings and
     * replaced by the list FileManager returns with RESULT_OK.
     */
    ArrayList<File> selectedData = new ArrayList<>();
    /**
     * Maps each StorageConstants search key to the TextView that shows that category's count. The
     * map is handed to FilesCounter along with the storage roots.
     */
    HashMap<String, TextView> countersTextView;
    static final String ITEM = "com.ads";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_panel);
        // The interstitial is loaded once here and loaded again after each show in onClick.
        AdWrapper.loadInterstitialAd(Main.this,getResources().getString(R.string.inter_ad));
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        countersTextView = new HashMap<>();
        countersTextView.put(StorageConstants.SEARCH_AUDIOS, (TextView) findViewById(R.id.mp3_count));
        countersTextView.put(StorageConstants.SEARCH_VIDEOS, (TextView) findViewById(R.id.video_count));
        countersTextView.put(StorageConstants.SEARCH_PHOTOS, (TextView) findViewById(R.id.pics_count));
        countersTextView.put(StorageConstants.SEARCH_DOCUMENTS, (TextView) findViewById(R.id.docs_count));
        countersTextView.put(StorageConstants.SEARCH_COMPRESSED_FILES, (TextView) findViewById(R.id.zip_count));
        countersTextView.put(StorageConstants.SEARCH_APKS, (TextView) findViewById(R.id.apk_count));
        // The boolean from checkForPermission is ignored here. When a request is pending, setup
        // finishes in onRequestPermissionsResult instead.
        initListener();
        checkForPermission();
    }

    /**
     * Runs initStorage whatever the grant results, so a refusal still fills in the storage tiles;
     * the files are counted only once the permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        initStorage();
        // Only the first result is checked, because checkForPermission asks for exactly one
        // permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            getFilesCategoryCounts();
    }

    /**
     * Returns false only when a runtime request had to be made, and storage setup then waits for
     * onRequestPermissionsResult. When the permission is already granted, or on API 22 and below,
     * it reads storage and starts the counts at once.
     */
    private boolean checkForPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                initStorage();
                getFilesCategoryCounts();
            } else {
                Log.v("P", "Permission is revoked");
                // onRequestPermissionsResult does not look at request code 1 and handles any reply
                // the same way.
                ActivityCompat.requestPermissions(Main.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            //permission is automatically granted on sdk<23 upon installation
            initStorage();
            getFilesCategoryCounts();
            Log.v("P", "Permission is granted");
        }
        return true;
    }

    /**
     * Needs internalStorage to be set, since new File(null) throws NullPointerException. Only the
     * SD card root may be null here.
     */
    private void getFilesCategoryCounts(){
        File sdCard = externalStorage == null ? null : new File(externalStorage);
        FilesCounter counter = new FilesCounter(sdCard,new File(internalStorage),countersTextView);
        counter.execute();
    }

    private void initListener() {
        // Stored before anything else runs. Search later reads this context back with
        // getCurrentContext to build its list adapter.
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
     * Primary storage is always set up first. The mounts from StorageHelper are then read with
     * index 0 as the SD card and index 1 as the USB drive. Each mount is remapped to /storage plus
     * its last path segment and used only if that path exists; for example,
     * /mnt/media_rw/ABCD-1234 becomes /storage/ABCD-1234.
     */
    private void initStorage() throws NullPointerException {

        initStorageParameters("DEVICE_STORAGE", Environment.getExternalStorageDirectory().getAbsolutePath());

        ArrayList<String> exStorages = StorageHelper.getExternalMounts();
        // The USB check runs before the SD check, but each writes a different tile and field, so
        // the order does not change the result.
        if(exStorages.size() > 1){
            File file = new File("/storage/"+new File(exStorages.get(1)).getName());
            if(file.exists())
                initStorageParameters("USB_DRIVE", file.getAbsolutePath());
        }
        if(!exStorages.isEmpty()){
            File file = new File("/storage/"+new File(exStorages.get(0)).getName());
            if(file.exists())
                initStorageParameters("SD_CARD", file.getAbsolutePath());
        }
    }

    /**
     * Reads the sizes for the path from StorageHelper, draws the matching tile, then keeps the
     * path in that type's field. A type other than the three known ones does nothing.
     */
    private void initStorageParameters(String type, String storageLocation){
        if(type.equals("SD_CARD")){
            double [] storageInformation = StorageHelper.getStorageMemoryInformation(new File(storageLocation)
                    .getAbsolutePath());
            setStorageInformation(storageInformation, "SD_CARD");
            externalStorage = storageLocation;
        }
        else if(type.equals("DEVICE_STORAGE")){
            double [] storageInformation = StorageHelper.getStorageMemoryInformation(new File(storageLocation)
                    .getAbsolutePath());
            setStorageInformation(storageInformation,"DEVICE_STORAGE");
            internalStorage = storageLocation;
        }
        else if(type.equals("USB_DRIVE")){
            double [] storageInformation = StorageHelper.getStorageMemoryInformation(new File(storageLocation)
                    .getAbsolutePath());
            setStorageInformation(storageInformation, "USB_DRIVE");
            usbStorage = storageLocation;
        }
    }

    /**
     * Each launch uses request code 1 so that onActivityResult picks up the returned selection.
     * Storage tiles clear isFilteredSearchWindowOpen and open a plain browser, while category
     * tiles go through openActivityForSearch, which sets it. Audio, video, photo and APK clicks
     * show an interstitial and load the next one, but document and archive clicks do not.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Main.this, FileManager.class);
        intent.putExtra("DEVICE_STORAGE",internalStorage);
        intent.putExtra("SD_CARD",externalStorage);
        intent.putExtra("USB_DRIVE",usbStorage);
        // The clicked view is compared with a fresh findViewById lookup in each branch, one branch
        // after another, until one matches.
        if(v.equals(findViewById(R.id.device_storage))){
            intent.putExtra("SEARCH_TYPE", "DEVICE_STORAGE");
            FileOperations.isFilteredSearchWindowOpen = false;
            intent.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
            startActivityForResult(intent, 1);
        }
        else if(v.equals(findViewById(R.id.sd_storage_layout))){
            FileOperations.isFilteredSearchWindowOpen = false;
            intent.putExtra("SEARCH_TYPE", "SD_CARD");
            intent.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
            startActivityForResult(intent, 1);
        }
        else if(v.equals(findViewById(R.id.usb_storage_layout))){
            FileOperations.isFilteredSearchWindowOpen = false;
            intent.putExtra("SEARCH_TYPE", "USB_DRIVE");
            intent.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
            startActivityForResult(intent, 1);
        }
        else if(v.equals(findViewById(R.id.mp3))){
            AdWrapper.showInterstitialAd();
            AdWrapper.loadInterstitialAd(Main.this,getResources().getString(R.string.inter_ad));
            openActivityForSearch("AUDIOS");
        }
        else if(v.equals(findViewById(R.id.video))){
            AdWrapper.showInterstitialAd();
            AdWrapper.loadInterstitialAd(Main.this,getResources().getString(R.string.inter_ad));
            openActivityForSearch("VIDEOS");
        }
        else if(v.equals(findViewById(R.id.pics))){
            AdWrapper.showInterstitialAd();
            AdWrapper.loadInterstitialAd(Main.this,getResources().getString(R.string.inter_ad));
            openActivityForSearch("PHOTOS");
        }
        else if(v.equals(findViewById(R.id.docs))){
            openActivityForSearch("DOCUMENTS");
        }
        else if(v.equals(findViewById(R.id.apk))){
            AdWrapper.showInterstitialAd();
            AdWrapper.loadInterstitialAd(Main.this,getResources().getString(R.string.inter_ad));
            openActivityForSearch("APKS");
        }
        else if(v.equals(findViewById(R.id.zip))){
            openActivityForSearch("COMPRESSED_FILES");
        }
    }
    /**
     * Sets isFilteredSearchWindowOpen to true before launching and passes the category key, such
     * as AUDIOS, as SEARCH_TYPE. Unlike the storage branches in onClick, it adds no USB_DRIVE
     * extra.
     */
    private void openActivityForSearch(String searchFlag){
        Intent intent = new Intent(Main.this, FileManager.class);
        intent.putExtra("DEVICE_STORAGE",internalStorage);
        intent.putExtra("SD_CARD",externalStorage);
        FileOperations.isFilteredSearchWindowOpen = true;
        intent.putExtra("SEARCH_TYPE", searchFlag);
        intent.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data ){
        // Only request code 1 with RESULT_OK replaces the selection, so a cancelled return keeps
        // the old list.
        if(requestCode == 1){
            if(resultCode == Activity.RESULT_OK){
                try {
                    // If data is null, the call throws NullPointerException. The handler below
                    // shows its message as a toast and leaves selectedData unchanged.
                    selectedData = UtilitiesFunctions.convertStringToFile(data.getStringArrayListExtra("selectedData"));
                } catch (NullPointerException exception) {
                    Toast.makeText(getApplicationContext(),exception.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Expects storageInformation as free, total and used in GB, in that order, matching how the
     * labels read them. The percentage is used divided by total, truncated: 12.5 used of 32 total
     * gives 0.390625, shown as "39% Used" and as progress 39. A total of 0 makes the ratio NaN or
     * Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
     */
    private void setStorageInformation(double storageInformation[], String type){
        if(type.equals("DEVICE_STORAGE")){
            View deviceStorage = findViewById(R.id.device_storage);
            deviceStorage.setVisibility(View.VISIBLE);
            // Go by the label text, not the variable names: usedSdSpace shows the free figure and
            // freeSdSpace shows the used one.
            TextView usedSdSpace = (TextView) deviceStorage.findViewById(R.id.dev_used_space);
            TextView freeSdSpace = (TextView) findViewById(R.id.free_dev_storage);
            TextView totalSdSpace = (TextView) findViewById(R.id.total_dev_storage);
            ProgressBar usedSpace = (ProgressBar) findViewById(R.id.dev_storage_progress_bar);
            TextView usedPre = (TextView) deviceStorage.findViewById(R.id.device_storage_used_percentage);
            // The maximum is fixed at 100, so the progress value equals the whole-number
            // percentage.
            usedSpace.setMax(100);
            double usedSpacePre = storageInformation[2] / storageInformation[1];
            usedPre.setText((int)( usedSpacePre * 100 ) + "% Used");
            usedSpace.setProgress((int)( usedSpacePre * 100 ));
            usedSdSpace.setText("Free " + storageInformation[0] + "GB");
            freeSdSpace.setText("Used " + storageInformation[2] + "GB");
            totalSdSpace.setText("Total " + storageInformation[1] + "GB");
        }
        else if(type.equals("SD_CARD")){
            // Same drawing steps as the device tile, using the SD card view ids. The tile is set
            // visible only when this branch runs.
            View sdCard = findViewById(R.id.sd_storage_layout);
            sdCard.setVisibility(View.VISIBLE);
            TextView usedSdSpace = (TextView) findViewById(R.id.sd_used_space);
            TextView freeSdSpace = (TextView) findViewById(R.id.free_sd_storage);
            TextView totalSdSpace = (TextView) findViewById(R.id.total_sd_storage);
            ProgressBar usedSpace = (ProgressBar) findViewById(R.id.sd_storage_progress_bar);
            TextView usedPre = (TextView) sdCard.findViewById(R.id.sd_storage_used_percentage);
            usedSpace.setMax(100);
            double usedSpacePre = storageInformation[2] / storageInformation[1];
            usedPre.setText((int)( usedSpacePre * 100 ) + "% Used");
            usedSpace.setProgress((int)( usedSpacePre * 100 ));
            freeSdSpace.setText("Used " + storageInformation[2] + "GB");
            totalSdSpace.setText("Total " + storageInformation[1] + "GB");
            usedSdSpace.setText("Free " + storageInformation[0] + "GB");
        }
        else if(type.equals("USB_DRIVE")){
            // The USB branch reuses the sdCard variable name for the USB tile view.
            View sdCard = findViewById(R.id.usb_storage_layout);
            sdCard.setVisibility(View.VISIBLE);
            TextView usedSdSpace = (TextView) findViewById(R.id.usb_used_space);
            TextView freeSdSpace = (TextView) findViewById(R.id.free_usb_storage);
            TextView totalSdSpace = (TextView) findViewById(R.id.total_usb_storage);
            ProgressBar usedSpace = (ProgressBar) findViewById(R.id.usb_storage_progress_bar);
            TextView usedPre = (TextView) sdCard.findViewById(R.id.usb_storage_used_percentage);
            usedSpace.setMax(100);
            double usedSpacePre = storageInformation[2] / storageInformation[1];
            usedPre.setText((int)( usedSpacePre * 100 ) + "% Used");
            usedSpace.setProgress((int)( usedSpacePre * 100 ));
            freeSdSpace.setText("Used " + storageInformation[2] + "GB");
            totalSdSpace.setText("Total " + storageInformation[1] + "GB");
            usedSdSpace.setText("Free " + storageInformation[0] + "GB");
        }
    }

    @Override
    public void onBackPressed() {
        // A new dialog is built on every back press. It is skipped, and the activity finishes,
        // when MY_SETTINGS holds IGNORE set to 1 from the dialog's checkbox.
        final ExitDialog dialog = new ExitDialog(this);
        SharedPreferences prefs = getSharedPreferences("MY_SETTINGS", MODE_PRIVATE);
        if (prefs.getInt("IGNORE", 0) != 1)
            dialog.show();
        else
            finish();
    }

    /**
     * Inner class, so its buttons can end the enclosing activity through Main.this.
     */
    public class ExitDialog extends Dialog implements View.OnClickListener{

        public ExitDialog(Context context) {
            super(context);
            // Must come before setContentView, because Android throws if a window feature is
            // requested after content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.exit_dialog);
            findViewById(R.id.cancel).setOnClickListener(this);
            findViewById(R.id.rate_me).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    // The checkbox is read only on cancel, so ticking it and then choosing rate
                    // leaves the preference unset.
                    CheckBox rcheck = (CheckBox) findViewById(R.id.rcheck) ;
                    boolean wantToIgnore = rcheck.isChecked();
                    if (wantToIgnore) {
                        SharedPreferences prefs = getContext().getSharedPreferences("MY_SETTINGS",MODE_PRIVATE);
                        // Put the value 1 to IGNORE
                        prefs.edit().putInt("IGNORE", 1).apply();
                    }
                    dismiss();
                    // Cancel acts as the confirm-exit button: it closes the dialog and ends the
                    // activity.
                    Main.this.finish();
                    break;

                case R.id.rate_me:
                    // The market scheme opens the store app. If no app handles it,
                    // ActivityNotFoundException leads to the web page instead.
                    Uri uri = Uri.parse("market://details?id=com.example.filemanager");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY means the store screen is not kept once the user leaves it.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        getContext().startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.example.filemanager")));
                    }
                    // Rate only dismisses the dialog, so the activity stays open.
                    dismiss();
            }
        }
    }
}
