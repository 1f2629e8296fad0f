/*
 * Clears the search box when the clear button is clicked and reopens it for typing: it empties the
 * stored title and the text, then simulates a click on the box.
 */
package app.gallery;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ClearClickListener implements View.OnClickListener {
    final SearchFragment fragment;

    ClearClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.searchEditText != null) {
            // Resetting title stops onRestore from re-running the old query.
            fragment.title = "";
            fragment.searchEditText.setText("");
            // performClick runs the box's own SearchBoxClickListener, which shows the cursor again
            // and slides the quick-return bar back in.
            fragment.searchEditText.performClick();

            //Show keyboard
            EditText editText = fragment.searchEditText;
            // The keyboard is requested only when the activity exists and has a focused view.
            if (fragment.getActivity() != null && fragment.getActivity().getCurrentFocus() != null) {
                InputMethodManager methodManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                methodManager.showSoftInput(editText, 0);
            }
        }
    }
}
