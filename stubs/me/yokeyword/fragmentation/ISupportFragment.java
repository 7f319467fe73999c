package me.yokeyword.fragmentation;

/**
 * Stand-in for Fragmentation's fragment type (the library is not served): what SupportActivity and SupportFragment load.
 */
public interface ISupportFragment {
}
