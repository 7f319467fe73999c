package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Stand-in for Fragmentation's SupportFragment (the library is not served): its animator, onSupportInvisible when it
 * leaves the screen, hideSoftInput, and extraTransaction, whose setCustomAnimations sets the animations and
 * startForResult(fragment, requestCode) starts a fragment over this one, with the request code in its arguments.
 */
public class SupportFragment extends Fragment implements ISupportFragment {
    FragmentAnimator animator = new FragmentAnimator(0, 0, 0, 0);

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        animator = fragmentAnimator;
    }

    @Override
    public void onPause() {
        super.onPause();
        onSupportInvisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onSupportInvisible();
        }
    }

    public void onSupportInvisible() {
    }

    public void hideSoftInput() {
        Activity activity = getActivity();
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction();
    }

    public final class ExtraTransaction {
        private int[] anim = animator.toArray();

        public ExtraTransaction setCustomAnimations(int targetEnter, int popExit, int popEnter, int targetExit) {
            anim = new int[]{targetEnter, popExit, popEnter, targetExit};
            return this;
        }

        /**
         * Only the request code is stored here, under the argument key requestCode, and no result
         * ever comes back, whereas Fragmentation passes the started fragment's setFragmentResult
         * to this fragment's onFragmentResult.
         */
        public void startForResult(ISupportFragment toFragment, int requestCode) {
            SupportFragment target = (SupportFragment) toFragment;
            Bundle args = target.getArguments() != null ? target.getArguments() : new Bundle();
            args.putInt("requestCode", requestCode);
            target.setArguments(args);
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.setCustomAnimations(anim[0], anim[1], anim[2], anim[3]);
            transaction.add(getId(), target, target.getClass().getName());
            transaction.hide(SupportFragment.this);
            transaction.addToBackStack(target.getClass().getName());
            transaction.commitAllowingStateLoss();
        }
    }
}
