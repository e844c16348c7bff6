/*
 * Callback pair a tab widget calls with a tab's position, one on selection and one on reselection.
 */
package com.albeza.albeza_shop._tab.listener;

/**
 * Tab选中监听
 *
 */

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
