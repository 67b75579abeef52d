package com.quarevex;

import androidx.fragment.app.Fragment;

/**
 * Privacy policy tab. Nothing shows it today: the drawer item opens the policy in a browser.
 */
public class PrivacyPolicyFragment extends Fragment {
}
