package com.bramerel.gallery.gallerypro.utils;

import android.support.v7.widget.LinearSnapHelper;

/** Snaps the item nearest the centre of the list into the centre. */
public class CenterSnapHelper extends LinearSnapHelper {
}
