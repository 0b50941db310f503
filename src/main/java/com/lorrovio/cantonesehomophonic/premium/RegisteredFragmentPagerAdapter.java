package com.lorrovio.cantonesehomophonic.premium;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.l;
import androidx.fragment.app.p;

/**
 * Keeps a position-to-fragment map of the objects returned by g; a removes the entry for its
 * position before calling super.
 */
public abstract class RegisteredFragmentPagerAdapter<T extends Fragment> extends p {
    private SparseArray<T> fragmentCache = new SparseArray<>();

    public RegisteredFragmentPagerAdapter(l fm) {
        super(fm);
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        fragmentCache.remove(position);
        super.a(container, position, object);
    }

    @Override
    public Object g(final ViewGroup container, int position) {
        Object obj = super.g(container, position);
        // The cast is unchecked, so an object that is not a T is only caught when the entry is
        // read as T.
        fragmentCache.put(position, (T)obj);
        return obj;
    }
}
