/*
 * Resolution spinner listener: picking the custom item opens a ResolutionDialog whose OK button
 * feeds CustomResolutionClickListener, and picking any other item resets the shared custom item to
 * its placeholder label and an empty value.
 */
package net.telmeza.wallhaven.base;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.gallery.ResolutionDialog;

import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.models.FilterChoices;
import net.telmeza.wallhaven.models.filters.ResolutionOptions;

class FilterItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final ArrayAdapter adapter;
    final FilterChoices option;
    final BaseNavigationActivity owner;

    FilterItemSelectedListener(BaseNavigationActivity baseNavigationActivity, FilterChoices filterChoices, ArrayAdapter arrayAdapter) {
        owner = baseNavigationActivity;
        option = filterChoices;
        adapter = arrayAdapter;
    }

    public void onItemSelected(AdapterView adapterView, View view, int index, long id) {
        // The index is looked up in the same FilterChoices list that backs the adapter, so
        // positions line up.
        if (option.getOption(index).isCustom()) {
            ResolutionDialog resolutionDialog = new ResolutionDialog();
            resolutionDialog.setTitleResId(R.string.dialog_custom_resolution_title);
            resolutionDialog.setPositiveButton(R.string.ok, new CustomResolutionClickListener(this, resolutionDialog));
            // With a null listener, Cancel only dismisses and leaves the custom item selected with
            // whatever value it held.
            resolutionDialog.setNegativeButton(R.string.cancel, null);
            resolutionDialog.show(owner.getSupportFragmentManager(), "CustomResolutionDialogFragment");
        } else {
            ResolutionOptions.customResolution.setLabel("Custom\u2026");
            ResolutionOptions.customResolution.setValue("");
        }
    }

    public void onNothingSelected(AdapterView adapterView) {
        // Only logged; no filter state changes when the selection is cleared.
        Log.d("BaseNavigationActivity", "onNothingSelected");
    }
}
