/*
 * Converts a LayoutInflater into an InfoBinding by calling InfoBinding.inflate. InfoViewActivity
 * passes the single INSTANCE to its base class constructor, and a null inflater is rejected before
 * inflating.
 */
package com.privitra.btchat.activities;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;

import app.ui.binding.InfoBinding;

import kotlin.jvm.functions.Function1;

// Function reference to InfoBinding's inflate method
final class InfoViewBindingInflater extends Lambda<InfoBinding> implements Function1<LayoutInflater, InfoBinding> {
    public static final InfoViewBindingInflater INSTANCE = new InfoViewBindingInflater();

    InfoViewBindingInflater() {
        super(1);
    }

    @Override
    public final InfoBinding invoke(LayoutInflater p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return InfoBinding.inflate(p0);
    }
}
