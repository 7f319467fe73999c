package me.yokeyword.fragmentation.anim;

/**
 * Stand-in for Fragmentation's FragmentAnimator: the four animation resources of a fragment transaction.
 */
public class FragmentAnimator {
    /**
     * Unlike the library's, these fields have no setters.
     */
    final int enter, exit, popEnter, popExit;

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    public int[] toArray() {
        return new int[]{enter, exit, popEnter, popExit};
    }
}
