/*
 * Activity shown as an untitled dialog in which the user ticks file categories. Each tick adds the
 * box's tag string to a list and each untick removes it. Done returns the list under
 * SELECTED_ITEMS with RESULT_OK. The list survives rotation through saved state, and the shared
 * interstitial is loaded on open and shown on open and on Done.
 */
package com.velderex.filemanager;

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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.advance_selection_dialog);

        // showInterstitialAd shows only an ad that is already ready, so whether one appears here
        // depends on how fast the load completes.
        AdWrapper.loadInterstitialAd(this, getResources().getString(R.string.inter_ad));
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

    private void initListener() {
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
        // Every other view wired in initListener is a category box, so the cast below relies on
        // those ids being CheckBox views in the layout.
        if (view.equals(findViewById(R.id.done))) {
            Intent i = new Intent();
            i.putStringArrayListExtra(Constants.SELECTED_ITEMS, selectedItems);
            setResult(RESULT_OK, i);
            finish();
            AdWrapper.showInterstitialAd();
        } else {
            // isChecked reads the state after this click toggled it; remove drops one matching tag
            // string.
            if (((CheckBox) view).isChecked())
                selectedItems.add(view.getTag().toString());
            else
                selectedItems.remove(view.getTag().toString());
        }
    }
}
