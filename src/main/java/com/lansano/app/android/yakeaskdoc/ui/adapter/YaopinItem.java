package com.lansano.app.android.yakeaskdoc.ui.adapter;

/**
 * A medicine row of the disease detail screen; its list is declared there but never filled.
 */
public class YaopinItem {
}
