/*
 * Describes one tab: its title text and selected and unselected int icons.
 */
package com.albeza.albeza_shop.model;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
