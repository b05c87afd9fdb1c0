/*
 * Activity shown as a titleless dialog where the user ticks file categories; each box's tag string
 * is added to or removed from a list. Done returns that list as a result extra under
 * Constants.SELECTED_ITEMS with RESULT_OK and finishes. It loads the shared interstitial on open
 * and tries to show it both on open and on Done.
 */
package com.fenlevia.filemanager;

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

        AdWrapper.loadInterstitialAd(this,getResources().getString(R.string.inter_ad));
        // Shows the ad only if isLoaded already reports true; otherwise the call just logs.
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
        // Compares against the Done view itself, and every other registered view is cast to
        // CheckBox, so each id in initListener except done must be a CheckBox.
        if (view.equals(findViewById(R.id.done))) {
            Intent i = new Intent();
            i.putStringArrayListExtra(Constants.SELECTED_ITEMS, selectedItems);
            setResult(RESULT_OK, i);
            finish();
            AdWrapper.showInterstitialAd();
        } else {
            if (((CheckBox) view).isChecked()) {

                // The tag's string is the list entry. Unticking removes one matching entry and
                // does nothing if none is there.
                selectedItems.add(view.getTag().toString());
            } else {
                selectedItems.remove(view.getTag().toString());
            }
        }
    }
}
