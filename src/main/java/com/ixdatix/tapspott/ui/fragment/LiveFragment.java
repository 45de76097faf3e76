package com.ixdatix.tapspott.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Only the type of LiveActivityNew's unused field; the live screen itself is LiveActivityNew.
 */
public class LiveFragment extends Fragment {
}
