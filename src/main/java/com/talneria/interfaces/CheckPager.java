/*
 * Callback through which a fragment sends its host a flag and pager position.
 */
package com.talneria.interfaces;

public interface CheckPager {
    void checkPager(String flag, int pagerPosition);
}
