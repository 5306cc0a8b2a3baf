package com.privitra.btchat.activities;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.text.Spanned;
import android.view.View;

import androidx.core.text.HtmlCompat;

import app.bluetooth.chat.CompletionListener;
import app.ui.binding.InfoBinding;

import com.privitra.btchat.R;

import base.BaseActivity;

/*
	Declared the necessary views and variables
	Then using viewbinding, we init all views
	Created the step by step to instruct the users to communicate with external
	devices. Using HtmlCompat (from androidx.core.text) to handle the html format
 */

public final class InfoViewActivity extends BaseActivity<InfoBinding> implements
        View.OnClickListener, CompletionListener {

    // init the layout using view binding
    public InfoViewActivity() {
        // The shared inflater singleton lets BaseActivity build InfoBinding for this screen.
        super(InfoViewBindingInflater.INSTANCE);
    }

    private void showHowToStart() {
        String stepByStepIntroText = getString(R.string.messageHowToStart);
        Intrinsics.checkNotNullExpressionValue(stepByStepIntroText, "getString(R.string.messageHowToStart)");

        // The string resource must hold HTML markup
        // for the steps to render formatted.
        Spanned fromHtml =
                HtmlCompat.fromHtml(stepByStepIntroText, HtmlCompat.FROM_HTML_MODE_LEGACY);

        getBinding().stepText.setText(fromHtml);
    }

    // Setting the click listener for the back button
    private void setupClickListeners() {
        getBinding().backButton.setOnClickListener(this);
    }

    @Override
    public CompletionListener getViewInterface() {
        return this;
    }

    /**
     * Both steps use getBinding(), so init must run after super.onCreate.
     */
    public final void init() {
        setupClickListeners();
        showHowToStart();
    }

    @Override
    public void onClick(View view) {
        // redirect to previous layout
        if (Intrinsics.areEqual(view, getBinding().backButton)) {
            // Going through the dispatcher lets any registered back callback run; with none, the
            // activity finishes.
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
}
