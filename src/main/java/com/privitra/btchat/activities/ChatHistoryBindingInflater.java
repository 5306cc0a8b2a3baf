/*
 * Converts a LayoutInflater into a ChatHistoryBinding by calling ChatHistoryBinding.inflate. The
 * single INSTANCE is what ChatHistoryActivity passes to its base class constructor, and a null
 * inflater is rejected before inflation.
 */
package com.privitra.btchat.activities;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;

import app.ui.binding.ChatHistoryBinding;

import kotlin.jvm.functions.Function1;

// Function reference to ChatHistoryBinding's inflate method
final class ChatHistoryBindingInflater extends Lambda<ChatHistoryBinding> implements Function1<LayoutInflater, ChatHistoryBinding> {
    public static final ChatHistoryBindingInflater INSTANCE = new ChatHistoryBindingInflater();

    ChatHistoryBindingInflater() {
        super(1);
    }

    @Override
    public final ChatHistoryBinding invoke(LayoutInflater p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return ChatHistoryBinding.inflate(p0);
    }
}
