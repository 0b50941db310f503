package com.lorrovio.cantonesehomophonic.premium;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Keeps a position-to-fragment map of the objects returned by instantiateItem; destroyItem
 * removes the entry for its position before calling super.
 */
public abstract class RegisteredFragmentPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {
    private SparseArray<T> fragmentCache = new SparseArray<>();

    public RegisteredFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        // The cast is unchecked, so an object that is not a T is only caught when the entry is
        // read as T.
        fragmentCache.put(position, (T)obj);
        return obj;
    }
}
