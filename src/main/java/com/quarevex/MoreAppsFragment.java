package com.quarevex;

import androidx.fragment.app.Fragment;

/**
 * More apps tab. MainActivity only detaches it; the drawer item opens the store instead.
 */
public class MoreAppsFragment extends Fragment {
}
