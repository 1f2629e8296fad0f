/*
 * Handles the OK button of the custom resolution dialog: the entered resolution becomes the value
 * of the shared custom item and, with an ellipsis added, its label.
 */
package net.telmeza.wallhaven.base;

import android.content.DialogInterface;

import app.gallery.ResolutionDialog;

import net.telmeza.wallhaven.models.Resolution;
import net.telmeza.wallhaven.models.filters.ResolutionOptions;

class CustomResolutionClickListener implements DialogInterface.OnClickListener {
    final ResolutionDialog dialog;
    final FilterItemSelectedListener parent;

    CustomResolutionClickListener(FilterItemSelectedListener filterItemSelectedListener, ResolutionDialog resolutionDialog) {
        parent = filterItemSelectedListener;
        dialog = resolutionDialog;
    }

    public void onClick(DialogInterface dialogInterface, int index) {
        Resolution selectedResolution = dialog.readResolution();
        ResolutionOptions.customResolution.setLabel(selectedResolution + "\u2026");
        ResolutionOptions.customResolution.setValue(selectedResolution.toString());
        // Notifying the spinner's adapter redraws the selected item with the new label; the value
        // is stored only when saveFilters runs later.
        parent.adapter.notifyDataSetChanged();
    }
}
