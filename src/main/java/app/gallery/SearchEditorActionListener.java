/*
 * Submits the search when the keyboard's search action fires and returns true to consume it. Any
 * other editor action returns false, leaving the default handling in place.
 */
package app.gallery;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchFragment fragment;

    SearchEditorActionListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            fragment.submitSearch();
            return true;
        }
        return false;
    }
}
