/*
 * Binds the search screen's views into a SearchFragment and routes clicks on the speech and back
 * views to their handlers. The constructor fills the fields and sets the debounced listeners.
 * unbind() reverses this once, then refuses further calls.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdatix.tapspott.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  private View viewSpeechToText;

  private View viewBackBtn;

  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", EditText.class);
    // speech_to_text is bound as a plain View, so any view type with that id will work. It is also
    // stored in viewSpeechToText so unbind() can clear its listener.
    view = Utils.findRequiredView(source, R.id.speech_to_text, "field 'speechToText' and method 'onSpeechToText'");
    target.speechToText = view;
    viewSpeechToText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeechToText();
      }
    });
    target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchResultRecyclerView, "field 'searchRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageView.class);
    // back_btn is kept in viewBackBtn so unbind() can detach its listener.
    viewBackBtn = view;
    // The clicked view is passed through, so onViewClicked can check its id against back_btn.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.nothingHere = Utils.findRequiredViewAsType(source, R.id.nothingHere, "field 'nothingHere'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // Because target is nulled first, a repeated unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.speechToText = null;
    target.searchRecyclerView = null;
    target.backBtn = null;
    target.nothingHere = null;

    // The listeners capture the fragment, so they are detached along with the nulled fields.
    viewSpeechToText.setOnClickListener(null);
    viewSpeechToText = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
  }
}
