package app.shared.core.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.gallery.FavoriteImagesFragment;
import app.gallery.ImagesFragment;
import app.gallery.LatestImagesFragment;
import app.gallery.SavedImagesFragment;
import app.gallery.SearchFragment;

/**
 * The pages of the main screen: favourites, latest, toplist, saved and search, and the
 * fragments currently alive for them.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"Favorites", "Latest", "Toplist", "Saved", "Search"};

    /**
     * The live fragment of each position, set when the pager instantiates it.
     */
    private final SparseArray<Fragment> pages = new SparseArray<>();

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FavoriteImagesFragment();
            case 1:
                return new LatestImagesFragment();
            case 2:
                return new ImagesFragment();
            case 3:
                return new SavedImagesFragment();
            default:
                return new SearchFragment();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns the fragment alive at the given position, or null if the pager has not created it.
     */
    public Fragment getLiveItem(int position) {
        return pages.get(position);
    }

    /**
     * Tells whether a fragment is alive for every page.
     */
    public boolean hasAllPages() {
        return pages.size() == getCount();
    }
}
