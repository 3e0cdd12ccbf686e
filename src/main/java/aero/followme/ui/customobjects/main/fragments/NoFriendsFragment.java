/*
 * Shows a fixed layout and does nothing else: there are no arguments, listeners or state beyond
 * inflating fragment_no_friends.
 */
package aero.followme.ui.customobjects.main.fragments;

import aero.followme.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class NoFriendsFragment extends Fragment {


  /**
   * Attaches an empty Bundle, so getArguments() returns non-null even though nothing is stored in
   * it.
   */
  public static NoFriendsFragment newInstance() {
    NoFriendsFragment fragment = new NoFriendsFragment();
    Bundle args = new Bundle();
    fragment.setArguments( args );
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Passes false for attachToRoot, because the fragment manager attaches the returned view to
    // the container itself.
    View rootView = inflater.inflate(R.layout.fragment_no_friends, container, false);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

}
