/*
 * An empty common superclass for the app's fragments; it adds nothing to Fragment.
 */
package com.lorvotor.sweetgirl.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
