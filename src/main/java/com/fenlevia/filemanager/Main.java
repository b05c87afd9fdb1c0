package com.fenlevia.filemanager;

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

/** A Class that will load the main view and will initialize all the views from main_layout.xml */
public class Main extends Activity implements  View.OnClickListener {

    static final String ITEM = "com.ads";
    HashMap<String, TextView> countersTextView;
    ArrayList< File > selectedData = new ArrayList<>();
    String internalStorage = null, externalStorage = null, usbStorage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_panel);

        AdWrapper.loadInterstitialAd(Main.this, getResources().getString(R.string.inter_ad));

        // Load ads into Banner Ads
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder()
                .build();
        adView.loadAd(request);

        countersTextView = new HashMap<>();
        countersTextView.put(StorageConstants.SEARCH_AUDIOS, (TextView) findViewById(R.id.mp3_count));
        countersTextView.put(StorageConstants.SEARCH_VIDEOS, (TextView) findViewById(R.id.video_count));
        countersTextView.put(StorageConstants.SEARCH_PHOTOS, (TextView) findViewById(R.id.pics_count));
        countersTextView.put(StorageConstants.SEARCH_DOCUMENTS, (TextView) findViewById(R.id.docs_count));
        countersTextView.put(StorageConstants.SEARCH_COMPRESSED_FILES, (TextView) findViewById(R.id.zip_count));
        countersTextView.put(StorageConstants.SEARCH_APKS, (TextView) findViewById(R.id.apk_count));
        initListener(); // Attach View.OnClickListener for click events
        checkForPermission(); // Check for Permission
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission request is ever made, so the request code is not checked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The storage cards are set up whatever the user answered; the files are counted on
        // background only once the permission is granted.
        initStorage();
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            getFilesCategoryCounts();
    }

    /**
     * A Method that will check for permission. If permission is denied then the permission will be requested
     * else storage will be initialized.
     * @return boolean if the storage can be initialized or not
     * @see #onRequestPermissionsResult(int, String[], int[])
     * @see #initStorage()
     * @see #getFilesCategoryCounts()
     */
    private boolean checkForPermission() {
        boolean isPermissionGranted = true;

        // Below API 23 the manifest permission is granted at install time, so storage is read at
        // once.
        if (Build.VERSION.SDK_INT >= 23) {
            // Runtime permissions are only needed from API 23 on
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) { // Check if permission is already granted

                // If permission is already granted then initialize the configuration.
                initStorage(); // init the configuration for storage
                // Counting is started only after initStorage, because it reads the paths that call
                // fills in.
                getFilesCategoryCounts(); // get the count of the files

            } else {
                // Permission is not granted
                Log.v("P","Permission is revoked");

                // Once the thread goes here, we can just request a permission
                ActivityCompat.requestPermissions(Main.this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);


                // Return false since we need to wait for user response.
                isPermissionGranted = false;
            }

        } else { // Permission will be granted automatically is apk version is lower than or equal to API 22 i.e. 5.1.1
            initStorage();
            getFilesCategoryCounts();
            Log.v("P","Permission is granted");
        }

        // The result is not used by onCreate; the actual setup on denial waits for
        // onRequestPermissionsResult.
        return isPermissionGranted;

    }

    /** When the Main activity opens, this method will get the count of the files from internal and external storage */
    private void getFilesCategoryCounts() {
        // The external path may be null when no SD card was found, so it is passed as a null File
        // rather than wrapping null.
        File file = externalStorage == null ? null: new File(externalStorage);
        // internalStorage must already be set by initStorage; a null here makes the File
        // constructor throw.
        new FilesCounter(file, new File(internalStorage), countersTextView).execute();
    }

    /**
     * Init the listener for the UI elements in the main screen.
     * This method will initialize App context, it will attach onClick listener to the Storage View,
     * and will set onClick Listener to all ImageButton.
     * */
    private void initListener() {
        // The shared context is set before any click can start a Search, which reads it in
        // onPreExecute.
        UtilitiesFunctions.setCurrentContext(this); // Set App Context


        findViewById(R.id.device_storage).setOnClickListener(this); // Find the Device Storage for click event
        findViewById(R.id.sd_storage_layout).setOnClickListener(this); // Find the SD Card Storage for click event
        findViewById(R.id.usb_storage_layout).setOnClickListener(this); // Find the USB Storage for click event

        findViewById(R.id.mp3).setOnClickListener(this); // Find the Audios ImageButton for click event
        findViewById(R.id.video).setOnClickListener(this); // Find the Video ImageButton for click event
        findViewById(R.id.pics).setOnClickListener(this); // Find the Pictures ImageButton for click event
        findViewById(R.id.docs).setOnClickListener(this); // Find the Documents ImageButton for click event
        findViewById(R.id.zip).setOnClickListener(this); // Find the Zipped Files ImageButton for click event
        findViewById(R.id.apk).setOnClickListener(this); // Find the APK's ImageButton for click event

    }


    /**
    * initStorages -- WILL initialize all the storages in the device (i.e. Internal, SD and USB drive)
    * @throws NullPointerException -- This exception only occurs when there is no SD or USB available in device
    */
    private void initStorage() throws NullPointerException {
        // Device storage is set first so internalStorage is non-null before getFilesCategoryCounts
        // builds a File from it.
        initStorageParameters("DEVICE_STORAGE", Environment.getExternalStorageDirectory() // Returns external shared storage path
                .getAbsolutePath());

        // Index 0 of this list becomes the SD card and index 1 the USB drive, so the list order
        // decides which storage is which.
        ArrayList< String > exStorages =  StorageHelper.getExternalMounts();

        // A second external mount, if present, is treated as the USB Drive
        if (exStorages.size() > 1) {
            // Only the last path segment of the mount is kept and re-rooted under /storage, so a
            // mount at /mnt/media_rw/ABCD is looked up as /storage/ABCD.
            File storageLocation = new File("/storage/" + new File(exStorages.get(1)).getName());

           if (storageLocation.exists())
                initStorageParameters("USB_DRIVE", storageLocation.getAbsolutePath());
        }

        // Check if the storage is external storage or not
        if(!exStorages.isEmpty()) {
            // Initializing External Storage
            File storageLocation = new File("/storage/" + new File(exStorages.get(0)).getName());

            if (storageLocation.exists())
                initStorageParameters("SD_CARD", storageLocation.getAbsolutePath());
        }
    }

    /**
     * initialize the Storage Parameters such Storage information and set the location where the
     * storage is mounted.
     *
     * @param   storageType the type of the storage that needs to be initialized
     * @param   storageLocation the path where the storage is mounted
     *
     */
    private void initStorageParameters(String storageType, String storageLocation) {

        if (storageType.equals("SD_CARD")) {
            // Initialize SD Card Information

            double[] storageInformation = StorageHelper.getStorageMemoryInformation(new File(storageLocation)
                    .getAbsolutePath());
            setStorageInformation(storageInformation, "SD_CARD");
            externalStorage = storageLocation;
        }
        else if (storageType.equals("DEVICE_STORAGE")) {
            // Initialize DEVICE Storage Information

            double[] storageInformation = StorageHelper.getStorageMemoryInformation(new File(storageLocation)
                    .getAbsolutePath());
            setStorageInformation(storageInformation, "DEVICE_STORAGE");
            internalStorage = storageLocation;
        }

        else if (storageType.equals("USB_DRIVE")) {
            // Initialize USB Drive Information

            double[] storageInformation = StorageHelper.getStorageMemoryInformation(new File(storageLocation)
                    .getAbsolutePath());
            setStorageInformation(storageInformation, "USB_DRIVE");
            usbStorage = storageLocation;
        }
    }

    /**
     * When any view in the main layout is clicked, then the view will be identified and then
     * particular activity will shown according to it.
     * @param  v represent the view. in order to get its id and then type cast it
     *
     */
    @Override
    public void onClick(View v) {
            // The USB path is only sent from this method; openActivityForSearch passes internal
            // and SD paths alone.
            Intent intent = new Intent(Main.this, FileManager.class); // Create intent for FileManager
            intent.putExtra("DEVICE_STORAGE", internalStorage); // Pass parameter the internal storage information
            intent.putExtra("SD_CARD", externalStorage); // Pass parameter the external storage information
            intent.putExtra("USB_DRIVE", usbStorage); // Pass parameter the USB storage information

            // Views are matched by comparing them with a fresh lookup of each id, so the order of
            // branches decides nothing but speed.
            if (v.equals(findViewById(R.id.device_storage))) {
            // Pass parameters for INternal Storage
            intent.putExtra("SEARCH_TYPE", "DEVICE_STORAGE"); // Pass parameter that this is not a filtered search
            // The static flag is shared with FileManager, so it must be reset before every start
            // of that activity.
            FileOperations.isFilteredSearchWindowOpen = false; // This is not Filtered Search
            intent.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
            startActivityForResult(intent, 1); // Start the activity and expect result in return from the intent. request code is 1

            } else if (v.equals(findViewById(R.id.sd_storage_layout))) {
                // Pass parameters for Sd CARD Storage
                FileOperations.isFilteredSearchWindowOpen = false; // This is not Filtered Search
                intent.putExtra("SEARCH_TYPE", "SD_CARD"); // Pass parameter that this is not a filtered search
                intent.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
                startActivityForResult(intent, 1); // Start the activity

            } else if (v.equals(findViewById(R.id.usb_storage_layout))) {
                // Pass parameters for USB Storage
                intent.putExtra("SEARCH_TYPE", "USB_DRIVE"); // Pass parameter that this is not a filtered search
                FileOperations.isFilteredSearchWindowOpen = false; // This is not Filtered Search
                intent.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
                startActivityForResult(intent, 1); // Start the activity

            } else if (v.equals(findViewById(R.id.mp3))) {
                // The ad loaded earlier is shown and a new one is requested right away so the next
                // category click has one ready.
                AdWrapper.showInterstitialAd(); // Show Interstitial ADs
                AdWrapper.loadInterstitialAd(Main.this, getResources().getString(R.string.inter_ad));

            openActivityForSearch("AUDIOS");

            } else if (v.equals(findViewById(R.id.video))) {
                AdWrapper.showInterstitialAd(); // Show Interstitial ADs
                AdWrapper.loadInterstitialAd(Main.this, getResources().getString(R.string.inter_ad));

                openActivityForSearch("VIDEOS");

            } else if (v.equals(findViewById(R.id.pics))) {
                AdWrapper.showInterstitialAd(); // Show Interstitial ADs
                AdWrapper.loadInterstitialAd(Main.this, getResources().getString(R.string.inter_ad));

                openActivityForSearch("PHOTOS");

            } else if (v.equals(findViewById(R.id.docs))) {
                // Documents and compressed files open without an interstitial ad.
                openActivityForSearch("DOCUMENTS");

            } else if (v.equals(findViewById(R.id.apk))) {
                AdWrapper.showInterstitialAd(); // Show Interstitial ADs
                AdWrapper.loadInterstitialAd(Main.this, getResources().getString(R.string.inter_ad));

                openActivityForSearch("APKS");

            } else if (v.equals(findViewById(R.id.zip))) {
                openActivityForSearch("COMPRESSED_FILES");

            }
    }

    /**
     * This method will open an activity according to searchType.
     * @param searchType describes the activity that needs to be opened
     */
    private void openActivityForSearch(String searchType) {
        Intent intent = new Intent(Main.this, FileManager.class);
        intent.putExtra("DEVICE_STORAGE", internalStorage);
        intent.putExtra("SD_CARD", externalStorage);
        // This flag is static and set before the activity starts so FileManager sees the filtered
        // mode when it opens.
        FileOperations.isFilteredSearchWindowOpen = true;

        intent.putExtra("SEARCH_TYPE", searchType); // Pass parameter that this is a filtered search
        intent.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
        startActivityForResult(intent, 1);
    }

    // Overriding OnActivityResult to get the data that was sent back
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 matches every startActivityForResult call in this class.
        if (requestCode == 1) {
            // Request code is 1 coz we started the activity with 1

            if (resultCode == Activity.RESULT_OK) { // If the resultCode is RESULT_OK
                try { // Try to convert data into ArrayList<String> Object and then convert it again to ArrayList of File Object

                    // A missing extra or a null data intent throws NullPointerException, which the
                    // catch turns into a toast and leaves the old selection in place.
                    ArrayList< String > newData = data.getStringArrayListExtra("selectedData");
                    selectedData = UtilitiesFunctions.convertStringToFile(newData);

                } catch (NullPointerException ex) { // Catch any possible exception
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * This method will set the storage information passed in Method parameter and will set it in the
     * corresponding view depending on the result of storageType.
     * @param storageInformation  total storage, free storage, and used storage information of the storage (SdCard or Dev)
     * @param storageType is a String that tells the type of storage the method is dealing with (i.e. for dev object then extra
     *                    components will be initialized dealing with Device Storage) such as used space text view will be over-ridden
     *                    which already contains data. Also the view visibility will be invisible so it will make it visible.
     */
    private void setStorageInformation(double[] storageInformation, String storageType) {

        if (storageType.equals("DEVICE_STORAGE")) {
            View deviceStorage = findViewById(R.id.device_storage); // Initialize the Device Storage layout for activities
            deviceStorage.setVisibility(View.VISIBLE); // Make device storage visible

            // Initialize InternalStorageTextView
            // Find InternalStorageTextView TextView
            TextView usedSdSpace = (TextView) deviceStorage.findViewById(R.id.dev_used_space);
            TextView freeSdSpace = (TextView) findViewById(R.id.free_dev_storage);
            TextView totalSdSpace = (TextView) findViewById(R.id.total_dev_storage);
            ProgressBar usedSpace = (ProgressBar) findViewById(R.id.dev_storage_progress_bar);
            TextView usedPre = (TextView) deviceStorage.findViewById(R.id.device_storage_used_percentage);

            usedSpace.setMax(100);

            // Index 2 is used and index 1 is total, so 3.0 used of 12.0 total gives 25.0 and shows
            // "25% Used"; a total of 0 yields NaN or infinity and the int cast then gives 0 or
            // Integer.MAX_VALUE.
            double progress = (storageInformation[2]/ storageInformation[1]) * 100;
            usedPre.setText((int) progress + "% Used");
            usedSpace.setProgress((int) progress);

            // Index 0 is shown as free space, so the array order is free, total, used as read
            // here.
            usedSdSpace.setText("Free "+storageInformation[0] + "GB");
            // The "free" named view gets the used figure and the "used" named view gets the free
            // figure; the labels follow the text, not the view names.
            freeSdSpace.setText("Used " + storageInformation[2] + "GB");
            totalSdSpace.setText("Total " + storageInformation[1] + "GB");

        } else if (storageType.equals("SD_CARD")) {
            View sdCard = findViewById(R.id.sd_storage_layout); // Initialize the sd card storage layout for activities
            sdCard.setVisibility(View.VISIBLE); // Make sd card storage visible

            TextView usedSdSpace = (TextView) findViewById(R.id.sd_used_space);
            TextView freeSdSpace = (TextView) findViewById(R.id.free_sd_storage);
            TextView totalSdSpace = (TextView) findViewById(R.id.total_sd_storage);
            ProgressBar usedSpace = (ProgressBar) findViewById(R.id.sd_storage_progress_bar);
            TextView usedPre = (TextView) sdCard.findViewById(R.id.sd_storage_used_percentage);

            usedSpace.setMax(100);
            double progress = (storageInformation[2]/ storageInformation[1]) * 100;
            usedPre.setText((int) progress + "% Used");
            usedSpace.setProgress((int) progress);
            freeSdSpace.setText("Used " + storageInformation[2] + "GB");
            totalSdSpace.setText("Total " + storageInformation[1] + "GB");
            usedSdSpace.setText("Free "+ storageInformation[0] + "GB");

        } else if (storageType.equals("USB_DRIVE")) {
            View sdCard = findViewById(R.id.usb_storage_layout); // Initialize the usb storage layout for activities
            sdCard.setVisibility(View.VISIBLE); // Make usb storage visible

            TextView usedSdSpace = (TextView) findViewById(R.id.usb_used_space);
            TextView freeSdSpace = (TextView) findViewById(R.id.free_usb_storage);
            TextView totalSdSpace = (TextView) findViewById(R.id.total_usb_storage);
            ProgressBar usedSpace = (ProgressBar) findViewById(R.id.usb_storage_progress_bar);
            TextView usedPre = (TextView) sdCard.findViewById(R.id.usb_storage_used_percentage);

            usedSpace.setMax(100);
            double progress = (storageInformation[2]/ storageInformation[1]) * 100;
            usedPre.setText((int) progress + "% Used");
            usedSpace.setProgress((int) progress);
            freeSdSpace.setText("Used " + storageInformation[2] + "GB");
            totalSdSpace.setText("Total " + storageInformation[1] + "GB");
            usedSdSpace.setText("Free "+ storageInformation[0] + "GB");
        }
    }
    // Custom back key method
   @Override
    public void onBackPressed() {
        ExitDialog dialog = new ExitDialog(Main.this);

       // Check for shared preference to find if user has checked ignore
       SharedPreferences sharedPreferences = getSharedPreferences("MY_SETTINGS", MODE_PRIVATE);
       // A stored 1 means the user chose to skip the exit dialog; any other value, including the
       // default 0, shows it.
       int value = sharedPreferences.getInt("IGNORE", 0);

       if(value != 1) // If ignore is not checked
           dialog.show(); // Show Dialog
       else // Checked then close
           finish();
    }

    /**
     * Inner class so Cancel can finish the outer activity through Main.this.
     */
    public class ExitDialog extends Dialog implements View.OnClickListener {

        public ExitDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.exit_dialog);
            findViewById(R.id.cancel).setOnClickListener(this);
            findViewById(R.id.rate_me).setOnClickListener(this);

        }
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.cancel:
                    // The skip flag is saved only when the box is checked and the user leaves by
                    // Cancel.
                    boolean isForget = ((CheckBox)findViewById(R.id.rcheck)).isChecked();
                    if(isForget) {
                        SharedPreferences sharedPreferences = getContext().getSharedPreferences("MY_SETTINGS", MODE_PRIVATE);
                        sharedPreferences.edit().putInt("IGNORE", 1).apply();
                    }
                    dismiss();
                    Main.this.finish();
                    break;

                case R.id.rate_me:
                    Uri uri = Uri.parse("market://details?id="
                            + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                    // NO_HISTORY keeps the store page out of the back stack after the user leaves
                    // it.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        getContext().startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // The fallback opens the store's web page, for when no store app is
                        // there.
                        getContext().startActivity(new Intent(
                                Intent.ACTION_VIEW,Uri.parse(
                                "https://play.google.com/store/apps/details?id="
                                        + getPackageName())));
                    }
                    dismiss();
                    break;
            }
        }
    }

}
