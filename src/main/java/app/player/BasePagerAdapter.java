package app.player;

import android.support.v4.view.PagerAdapter;

/**
 * Adapter of the pages of the main screen's pager.
 */
public abstract class BasePagerAdapter extends PagerAdapter {}
