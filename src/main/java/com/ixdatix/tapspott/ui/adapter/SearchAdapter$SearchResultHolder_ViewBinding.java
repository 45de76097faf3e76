/*
 * Connects a SearchAdapter.SearchResultHolder to its row. The constructor finds the root view and
 * the result TextView in source by id and stores them in the holder, and unbind clears both
 * fields, once only.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class SearchAdapter$SearchResultHolder_ViewBinding implements Unbinder {
    private SearchAdapter.SearchResultHolder target;

    @UiThread
    public SearchAdapter$SearchResultHolder_ViewBinding(SearchAdapter.SearchResultHolder target, View source) {
        this.target = target;

        // The root is fetched as a plain View with no type check, while searchResult must be a
        // TextView. Either lookup throws an exception naming the field if its id is missing.
        target.root = Utils.findRequiredView(source, R.id.searchResultRoot, "field 'root'");
        target.searchResult = Utils.findRequiredViewAsType(source, R.id.searchResult, "field 'searchResult'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SearchAdapter.SearchResultHolder target = this.target;
        // Calling unbind twice reaches this check with target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.searchResult = null;
    }
}
