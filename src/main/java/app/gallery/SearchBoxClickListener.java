/*
 * Tapping the search box shows its cursor again and slides the quick-return bar back into view.
 */
package app.gallery;

import android.view.View;

class SearchBoxClickListener implements View.OnClickListener
{
    final SearchFragment fragment;

    SearchBoxClickListener(SearchFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.searchEditText.setCursorVisible(true);
        fragment.showQuickReturn();
    }
}
