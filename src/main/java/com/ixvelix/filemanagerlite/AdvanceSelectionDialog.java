/*
 * Shows a dialog-style activity of type checkboxes and returns the ticked ones to its caller. Each
 * box toggles its tag string in selectedItems, which survives recreation through the saved state.
 * The done button sends the list back as a result extra under Constants.SELECTED_ITEMS and then
 * finishes.
 */
package com.ixvelix.filemanagerlite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import java.util.ArrayList;

public class AdvanceSelectionDialog extends Activity implements View.OnClickListener {
    ArrayList<String> selectedItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.advance_selection_dialog);
        //Ad Stuff
        AdWrapper.loadInterstitialAd(this, getResources().getString(R.string.inter_ad));
        // Called right after the load request; if the ad is not ready yet, AdWrapper only logs it.
        AdWrapper.showInterstitialAd();

        // The boxes keep their ticks across a rotation, and so does this list.
        selectedItems = savedInstanceState == null ? new ArrayList<String>() : savedInstanceState.getStringArrayList(Constants.SELECTED_ITEMS);
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(Constants.SELECTED_ITEMS, selectedItems);
    }

    /**
     * The done button and every checkbox share this one listener, and onClick tells them apart.
     */
    private void initListener(){
        findViewById(R.id.select_video).setOnClickListener(this);
        findViewById(R.id.select_audios).setOnClickListener(this);
        findViewById(R.id.select_compressed).setOnClickListener(this);
        findViewById(R.id.select_directories).setOnClickListener(this);
        findViewById(R.id.select_pictures).setOnClickListener(this);
        findViewById(R.id.select_text_files).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Compares with the done view found by id; every other click is treated as a CheckBox, so
        // a view of any other type wired in initListener would fail the cast.
        if(view.equals(findViewById(R.id.done))){
            Intent i = new Intent();
            i.putStringArrayListExtra(Constants.SELECTED_ITEMS, selectedItems);
            setResult(RESULT_OK, i);
            finish();
            AdWrapper.showInterstitialAd();
        } else {
            if(((CheckBox)view).isChecked()){
                // The tag is read at click time. Ticking adds it and unticking removes its first
                // match, so the list mirrors the boxes.
                selectedItems.add(view.getTag().toString());
            } else {
                selectedItems.remove(view.getTag().toString());
            }
        }

    }
}
