/*
 * Shows saved images whose file path contains a Wallhaven folder in a selectable grid, newest
 * first, and lets the user delete them or open a set-as chooser. All loading runs through a
 * main-looper Handler whose callback is this fragment: loadPage() queues message 357, which
 * queries MediaStore into the shared cursor and then sends 358 to build the adapter or 359 to diff
 * the new list into the existing one. A MediaObserver is attached to the cursor and detached in
 * onPause(). Selecting items opens a support action mode whose delete item asks for confirmation,
 * and the selection survives recreation through saved state. The handler is created in
 * onCreateView(), so loadPage() needs that to have run first.
 */
package app.gallery;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.ArrayList;

import app.adapter.SelectableAdapter;
import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.activities.MainActivity;
import net.telmeza.wallhaven.base.BaseFragment;
import net.telmeza.wallhaven.base.ImageGridFragment;
import net.telmeza.wallhaven.base.Retryable;
import net.telmeza.wallhaven.util.SparseBooleanArrayParcelable;

public class SavedImagesFragment extends ImageGridFragment implements Handler.Callback, androidx.appcompat.view.ActionMode.Callback, Retryable {
    /**
     * Null until message 358 builds it, and null again after onRetry(); it has package access so
     * DeleteClickListener can read the selection.
     */
    SelectableAdapter adapter;
    /**
     * Main-looper handler created in onCreateView(); this fragment handles its messages, and
     * loadPage() and ReloadTask send to it.
     */
    Handler handler;
    private ContentObserver observer;
    /**
     * Current MediaStore result holding only image ids; each 357 message closes the old one before
     * replacing it, and onDestroy() closes the last.
     */
    private Cursor cursor;
    /**
     * Selection restored in onCreate(); it reaches an adapter only when message 358 creates one.
     */
    private SparseBooleanArrayParcelable selectedItems;
    /**
     * Non-null while the contextual bar is shown; onDestroyActionMode() sets it back to null.
     */
    private androidx.appcompat.view.ActionMode actionMode;

    public SavedImagesFragment() {
    }

    /**
     * Keeps the action mode in step with the selection count. It starts the mode on the first
     * selected item and refreshes all rows once, updates the title on every call, and finishes the
     * mode when the count drops to zero. For example, three selected items give the title "3
     * selected".
     */
    final void updateActionMode() {
        if (adapter.getSelectedItemCount() > 0) {
            if (actionMode == null) {
                // The host activity must be MainActivity, or this cast throws.
                actionMode = ((MainActivity) getActivity()).startSupportActionMode(this);
                adapter.notifyDataSetChanged();
            }
            actionMode.setTitle(adapter.getSelectedItemCount() + " selected");
        } else if (actionMode != null) {
            // finish() leads to onDestroyActionMode(), which clears the selections and sets
            // actionMode to null.
            actionMode.finish();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued 357, 358 or 359 messages so none reach handleMessage() after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onPause() {
        // The observer is detached here and attached again in onResume(), so the two calls stay paired.
        if (cursor != null && observer != null) {
            cursor.unregisterContentObserver(observer);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The query runs later on the handler, so the observer below is attached to the cursor
        // from the previous query.
        loadPage(0, null);
        if (cursor != null) {
            if (observer == null) {
                observer = new MediaObserver(this, handler);
            }
            // Registering an observer that is already registered throws IllegalStateException,
            // which is swallowed so resuming continues.
            try {
                cursor.registerContentObserver(observer);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The selection is saved only once the adapter exists; onCreate() reads it back under the same
        // key.
        if (adapter != null) {
            outState.putParcelable("net.telmeza.wallhaven.SavedImagesFragment.state.selectedItems", adapter.getSelectedItems());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false below also lets the Handler's own handleMessage() run, which does
        // nothing for a plain Handler.
        switch (msg.what) {
            case 357:
                // Skipped when detached or when storage can't be read; then no 358 or 359 follows,
                // and the loader shown in onCreateView() stays up.
                if (getActivity() != null && MainActivity.canReadStorage) {
                    final String[] columns = new String[]{MediaStore.Images.Media._ID};
                    final String order = MediaStore.Images.Media.DATE_ADDED + " DESC";
                    final String where = MediaStore.Images.Media.DATA + " like ? ";
                    // Matches any path with a Wallhaven directory in it, for example
                    // /sdcard/Pictures/Wallhaven/a.png; only the _ID column is fetched.
                    final String[] args = new String[]{"%/Wallhaven/%"};

                    // The previous cursor is closed first, which also detaches the observer from it.
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, where, args, order);
                    // query() may return null; then no observer is attached and queryUris() yields
                    // an empty list.
                    if (cursor != null) {
                        if (observer == null) {
                            observer = new MediaObserver(this, handler);
                        }
                        try {
                            cursor.registerContentObserver(observer);
                        } catch (IllegalStateException ignored) {
                        }
                    }
                    // The first load, or the first after onRetry() cleared the adapter, builds a
                    // new adapter with 358; otherwise 359 diffs the existing one.
                    handler.sendEmptyMessage(adapter == null ? 358 : 359);
                }
                break;
            case 358:
                hideLoader();
                // Selected positions restored in onCreate() are handed to the new adapter.
                adapter = new SelectableAdapter(queryUris(cursor), columnWidth, selectedItems);
                recyclerView.setAdapter(adapter);
                adapter.setItemActionListener(new ItemActionListener(this));
                // If a restored selection is not empty, this reopens the action mode with its
                // title.
                updateActionMode();

                // Plays the grid's layout animation on the next layout pass for the newly attached
                // items.
                recyclerView.scheduleLayoutAnimation();
                break;
            case 359:
                // Old and new lists are compared. Removals are announced one by one, last first,
                // insertions as one range at the first new item. For example, old [A,B,C] and new
                // [D,A,C] give 1 removed at index 1 and 1 inserted at index 0.
                ArrayList<Uri> tempUris = queryUris(cursor);
                ArrayList<Uri> originalUris = adapter.getItems();
                // The adapter gets the new list first, but removal indexes below come from
                // originalUris, the order the rows on screen still have.
                adapter.setItems(tempUris);

                ArrayList<Uri> tempRemovalSublist = new ArrayList<>(originalUris);
                ArrayList<Uri> tempInsertSublist = new ArrayList<>(tempUris);
                tempRemovalSublist.removeAll(tempUris);
                if (tempRemovalSublist.size() > 0) {
                    // Going from the end means removing a later row never shifts the index of an
                    // earlier one still to be announced.
                    for (int i = tempRemovalSublist.size() - 1; i >= 0; i--) {
                        adapter.notifyItemRemoved(originalUris.indexOf(tempRemovalSublist.get(i)));
                    }
                }
                tempInsertSublist.removeAll(originalUris);
                if (tempInsertSublist.size() > 0) {
                    adapter.notifyItemRangeInserted(tempUris.indexOf(tempInsertSublist.get(0)), tempInsertSublist.size());
                }

                break;
        }

        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            loadPage(0, null);
        } else if (actionMode != null) {
            actionMode.finish();
        }
    }

    // Asks before deleting the single image at the given position
    void confirmDelete(int position) {
        // The plural form for a count of one fills the format slot of the delete title.
        final String wallpapers = getContext().getResources().getQuantityString(R.plurals.wallpapers, 1);
        final String formattedTitle = String.format(getContext().getString(R.string.dialog_delete_title), wallpapers);

        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (fragmentManager != null) {
            final MaterialDialogFragment dialog = new MaterialDialogFragment();
            dialog.setPrimaryColor(ContextCompat.getColor(getContext(), R.color.Dialog_Button_Delete));
            dialog.setTitle(formattedTitle);
            // The position goes to DeleteConfirmListener; the negative button only dismisses the
            // dialog.
            dialog.setPositiveButton(R.string.dialog_delete_positive, new DeleteConfirmListener(this, position));
            dialog.setNegativeButton(R.string.dialog_delete_negative, new CancelClickListener(this, dialog));
            dialog.show(fragmentManager, "MaterialDialogFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        setAppBarColor(ContextCompat.getColor(getContext(), R.color.AppBar_Primary));

        // Starts empty; a saved state replaces it with the selection stored by onSaveInstanceState().
        selectedItems = new SparseBooleanArrayParcelable();
        if (savedInstanceState != null) {
            selectedItems = savedInstanceState.getParcelable("net.telmeza.wallhaven.SavedImagesFragment.state.selectedItems");
        }
    }

    /**
     * Looks up the image's file path through its MediaStore URI, wraps that file in a FileProvider
     * URI and opens a chooser for ACTION_ATTACH_DATA that grants the receiver read access.
     */
    void setAs(int position) {
        final Uri uri = adapter.getItem(position);

        final String path;

        Cursor c = null;
        try {
            final String[] columns = new String[]{MediaStore.Images.Media.DATA};
            final String selection = null;
            final String[] args = null;
            c = getActivity().getContentResolver().query(uri, columns, selection, args, null);
            // getColumnIndexOrThrow() throws IllegalArgumentException if the DATA column is
            // missing; the finally block still closes the cursor.
            final int pathColumn = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            c.moveToFirst();
            path = c.getString(pathColumn);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        final File targetFile = new File(path);
        // getUriForFile() throws IllegalArgumentException unless a provider with this authority is
        // declared and covers the file's directory.
        final Uri target = FileProvider.getUriForFile(getContext(), "net.telmeza.wallhaven.provider", targetFile);
        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");
        final MimeTypeMap mime = MimeTypeMap.getSingleton();
        final String mimeType = mime.getMimeTypeFromExtension("png");
        intent.setDataAndType(target, mimeType);
        intent.putExtra("mimeType", mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        getContext().startActivity(Intent.createChooser(intent, getContext().getString(R.string.action_set_as)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_downloads, container, false);

        if (fragmentView != null) {
            super.initViews(fragmentView);
            addLayoutListener();
            handler = new Handler(getActivity().getMainLooper(), this);
            // The loader stays up until message 358 builds the adapter.
            showLoader();
        }

        return fragmentView;
    }

    /**
     * Takes an adapter position; updateActionMode() then opens, retitles or closes the action
     * mode.
     */
    void toggleSelection(int position) {
        adapter.toggleSelection(position);
        updateActionMode();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView.setClipToPadding(false);
        BaseFragment.applyGridPadding(recyclerView, 0, 0);
    }

    @Override
    protected void loadPage(int page, String title) {
        // The page and title are ignored. Only one 357 is kept in the queue, so a burst of calls
        // before it runs causes a single query.
        if (!handler.hasMessages(357)) {
            handler.sendEmptyMessage(357);
        }
    }

    /**
     * Reads ids from the cursor's current position onward, building EXTERNAL_CONTENT_URI with /42
     * appended for id 42. It only moves forward, so a second call on the same cursor returns an
     * empty list.
     */
    private ArrayList<Uri> queryUris(Cursor cursor) {
        final ArrayList<Uri> temp = new ArrayList<>();

        if (cursor != null) {
            final int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

            while (cursor.moveToNext()) {
                final int id = cursor.getInt(idIndex);
                final Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
                temp.add(uri);
            }
        }

        return temp;
    }

    @Override
    public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.saved_images_context, menu);
        // Returning true lets the action mode start with the context menu inflated.
        return true;
    }

    @Override
    public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem item) {
        // Only true entries count, so the plural matches the number actually selected; two
        // selected items pick the plural form for 2.
        if (R.id.menu_delete == item.getItemId()) {
            SparseBooleanArray items = adapter.getSelectedItems();
            int selectedItemsCount = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.valueAt(i)) {
                    selectedItemsCount++;
                }
            }

            final String wallpapers = getResources().getQuantityString(R.plurals.wallpapers, selectedItemsCount);
            final String title = getString(R.string.dialog_delete_title);
            final String formattedTitle = String.format(title, wallpapers);

            final FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                final MaterialDialogFragment dialog = new MaterialDialogFragment();
                dialog.setPrimaryColor(ContextCompat.getColor(getContext(), R.color.Dialog_Button_Delete));
                dialog.setTitle(formattedTitle);
                // DeleteClickListener gets the action mode so it can finish it after deleting.
                dialog.setPositiveButton(R.string.dialog_delete_positive, new DeleteClickListener(this, mode));
                dialog.setNegativeButton(R.string.dialog_delete_negative, new CancelClickListener(this, dialog));
                dialog.show(fragmentManager, "MaterialDialogFragment");
            }
        }
        return false;
    }

    @Override
    public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {
        // Runs however the action mode ends, so the next updateActionMode() starts a fresh mode
        // from an empty selection.
        adapter.clearSelections();
        actionMode = null;
    }

    @Override
    public void onRetry() {
        // With no adapter, the next 357 sends 358, so the grid is rebuilt rather than diffed.
        adapter = null;
        recyclerView.setAdapter(null);
        // new Handler() binds to the calling thread's looper, so onRetry() must run on a looper
        // thread; ReloadTask runs after 500 ms.
        new Handler().postDelayed(new ReloadTask(this), 500L);
    }
}
