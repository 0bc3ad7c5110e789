/*
 * Base for fragments that push screens onto the matches activity and show a modal spinner.
 * pushFragmentToStack needs the host to be a MatchesActivity; any other host makes the cast throw.
 */
package com.lannorio.android.fragments.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.lannorio.android.matches.MatchesActivity;

public class BaseFragment extends Fragment {

    private ProgressDialog mProgress;

    public void pushFragmentToStack(Fragment fragment) { ((MatchesActivity) getActivity()).pushFragment(fragment); }

    public void showProgress() { mProgress = ProgressDialog.show(getActivity(), null, null, true); }

    public void hideProgress() {
        if (mProgress != null)
            mProgress.dismiss();
    }
}
