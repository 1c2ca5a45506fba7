/*
 * Supplies the view shown for the tab at a given position.
 */
package com.kz.view;

import android.view.View;

public abstract interface TabAdapter
{
    public abstract View getView(int position);
}
