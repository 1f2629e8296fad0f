package app.adapters;

import android.view.View;

/**
 * Told when a grid item is tapped.
 */
public interface ClickListener {
    void onItemClick(View itemView, int position);
}
