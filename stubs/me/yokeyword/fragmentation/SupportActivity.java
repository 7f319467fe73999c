package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Stand-in for Fragmentation's SupportActivity (the library is not served): an AppCompatActivity whose back key
 * goes to onBackPressedSupport, and which loads and pops fragments with the support FragmentManager.
 */
public class SupportActivity extends AppCompatActivity {

    /**
     * Back goes straight to onBackPressedSupport in this stub, whereas Fragmentation first offers
     * it to the active fragment's onBackPressedSupport, which can consume it.
     */
    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            finish();
        }
    }

    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnim) {
        Fragment fragment = (Fragment) toFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (allowAnim && toFragment instanceof SupportFragment) {
            int[] anim = ((SupportFragment) toFragment).animator.toArray();
            transaction.setCustomAnimations(anim[0], anim[1], anim[2], anim[3]);
        }
        transaction.replace(containerId, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
    }
}
