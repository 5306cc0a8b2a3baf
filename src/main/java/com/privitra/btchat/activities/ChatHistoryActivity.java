/*
 * Shows the list of stored conversations and routes the user from it to a chat screen, the device
 * scan screen or back to the main screen. A ConversationsPresenter, built in init and added as a
 * lifecycle observer, drives the screen by calling back into the view methods such as
 * showConversations, showNoConversations, showConnectionRequest and showServiceLost. One adapter
 * holds the rows, and the click handlers built in init reach presenter and shortcuts through
 * static accessors. The two result launchers are registered in the constructor, before onCreate
 * runs init. The chat screen's result sets showAdvertisement, which the back handler reads to
 * decide whether to show an interstitial.
 */
package com.privitra.btchat.activities;

import connection.ConnectionController;
import providers.ShortcutProvider;
import repository.ConversationsRepository;
import repository.MessagesRepository;
import repository.PreferencesRepository;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.app.Activity;
import android.app.Dialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.bluetooth.chat.CompletionListener;
import app.bluetooth.chat.DeviceListView;
import app.bluetooth.chat.ConversationShortcuts;
import app.chat.adapter.ConversationAdapter;
import app.dialogs.ActivityHelper;
import app.dialogs.DialogUtilsKt;
import utils.UserProfile;
import utils.NotificationHelper;
import app.dialogs.UiUtilsKt;
import app.ui.binding.ChatHistoryBinding;

import com.privitra.btchat.R;
import com.privitra.btchat.datalayers.roomdatabase.AppDatabase;
import com.privitra.btchat.presenter.ConversationsPresenter;

import models.ConversationItem;

import kotlin.Unit;

import base.BaseActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.List;

/*
	Declared the necessary views and variables
	Then using viewbinding, we init all views
	Shows the banner and interstitial advertisements
	Conversations are shown in the recycler view
	Then open the chat activity for the user
	- In this activity, user can scan for new devices to connect
 */
public final class ChatHistoryActivity extends BaseActivity<ChatHistoryBinding> implements
        CompletionListener, DeviceListView, View.OnClickListener {

    /**
     * Shared across all data refreshes; showConversations replaces its rows and showConnectedAddress
     * filters them.
     */
    private final ConversationAdapter adapter = new ConversationAdapter();
    /**
     * Stays null until init calls initPresenter; every use outside init null-checks it.
     */
    private ConversationsPresenter presenter;
    // Dialog boxes
    private Dialog connectionDialog;
    // Ads
    private boolean showAdvertisement = true;
    // Shortcuts
    private ConversationShortcuts shortcuts;
    // Activity Result launchers for the chat and scan screens.
    private ActivityResultLauncher<Intent> chatLauncher;

    private ActivityResultLauncher<Intent> scanLauncher;

    // init the layout using view binding
    public ChatHistoryActivity() {
        // The base class receives the inflater object used to build the ChatHistoryBinding for
        // this screen.
        super(ChatHistoryBindingInflater.INSTANCE);
        // Both launchers are registered in the constructor because AndroidX requires
        // registerForActivityResult to be called before the activity reaches the STARTED state.
        ActivityResultCallback<ActivityResult> chatResultCallback =
                result -> onChatResult(this, result);
        ActivityResultLauncher<Intent> chatLauncher =
                this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), chatResultCallback);
        // Throws if registration returned null; the string only forms the exception message.
        Intrinsics.checkNotNullExpressionValue(chatLauncher, "registerForActivityResul\u2026e\n            }\n        }");
        this.chatLauncher = chatLauncher;
        ActivityResultCallback<ActivityResult> scanResultCallback =
                result -> onDeviceSelected(this, result);
        ActivityResultLauncher<Intent> scanLauncher =
                this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), scanResultCallback);
        Intrinsics.checkNotNullExpressionValue(scanLauncher, "registerForActivityResul\u2026}\n            }\n        }");
        this.scanLauncher = scanLauncher;
    }

    // back press: if we came from the chat history or the main activity, just finish, otherwise open the main activity
    private void registerBackCallback() {
        // Enabled from creation, so it takes every back press while the activity is alive instead
        // of the default finish.
        final OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Cancels any toast the base class is holding so it does not stay on screen after
                // leaving.
                Toast toast = getToast();
                if (toast != null) {
                    toast.cancel();
                }
                // If neither extra is set, as with the instance started by the task stack in
                // openConversationFromDialog, MainActivity is started and this activity is not
                // finished.
                if (getIntent().getBooleanExtra("IS_COME_FROM_CHAT_HISTORY", false) || getIntent().getBooleanExtra("IS_COME_FROM_MAIN_ACTIVITY", false)) {
                    finish();
                } else {
                    startActivity(new Intent(ChatHistoryActivity.this, MainActivity.class));
                }
                // The interstitial follows either navigation unless the last chat result set
                // showAdvertisement to false.
                if (showAdvertisement) ActivityHelper.showInterstitial(ChatHistoryActivity.this);
            }
        };
        // Tied to this activity as lifecycle owner, so the dispatcher drops the callback when the
        // activity is destroyed.
        this.getOnBackPressedDispatcher().addCallback(this, callback);
    }

    private void initPresenter() {
        // The presenter gets this activity as its view, and both repositories share the same
        // AppDatabase instance.
        presenter = new ConversationsPresenter(this, ConnectionController.getInstance(this),
                ConversationsRepository.getInstance(AppDatabase.Companion.getInstance(this)),
                MessagesRepository.getInstance(AppDatabase.Companion.getInstance(this)),
                PreferencesRepository.getInstance(this), NotificationHelper.getInstance(this));
    }

    private void setClickListeners() {
        getBinding().backImage.setOnClickListener(this);
        getBinding().scanButton.setOnClickListener(this);

    }

    private void setupAds() {
        // Loads the banner into the binding's ad container, then initialises the ads helper.
        ActivityHelper.loadBanner(this, getBinding().adBanner.adContainer);
        ActivityHelper.initAds(this);
    }

    // Restarts the connection after the service was lost
    private static final void restartConnection(ChatHistoryActivity activity, DialogInterface dialog,
                                                int which) {
        // Runs when the user presses Restart on the service-lost dialog; the connection is
        // prepared again before the user profile is reloaded.
        Intrinsics.checkNotNullParameter(activity, "activity");
        ConversationsPresenter conversationsPresenter = activity.presenter;
        if (conversationsPresenter != null) {
            conversationsPresenter.prepareConnection();
        }
        ConversationsPresenter presenter = activity.presenter;
        if (presenter != null) {
            presenter.loadUserProfile();
        }
    }

    public static final boolean getShowAdvertisement(ChatHistoryActivity activity) {
        return activity.showAdvertisement;
    }

    /**
     * Static accessors that let the handler classes and lambdas built in init reach the presenter,
     * shortcuts and pin request.
     */
    public static final ConversationsPresenter getPresenter(ChatHistoryActivity activity) {
        return activity.presenter;
    }

    public static final ConversationShortcuts getShortcuts(ChatHistoryActivity activity) {
        return activity.shortcuts;
    }

    public static final void requestPinShortcut(ChatHistoryActivity activity, ConversationItem conversation) {
        activity.requestPinShortcut(conversation);
    }

    // Positive action of the connection request dialog
    private static final void openConversationFromDialog(ChatHistoryActivity activity,
                                                         ConversationItem conversation, View dialogView) {
        // Positive action of the dialog from showConnectionRequest.
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(conversation, "$conversation");
        ConversationsPresenter conversationsPresenter = activity.presenter;
        if (conversationsPresenter != null) {
            // The request is accepted before the chat screen opens, so the chat starts on the
            // accepted connection.
            conversationsPresenter.acceptConnection(conversation);
        }
        Intent chatIntent =
                new Intent(activity, ChatActivity.class).putExtra("extra.address", conversation.getAddress());
        chatIntent.putExtra("IS_COME_FROM_NOTIFICATION", true);
        // Starts MainActivity, then a new ChatHistoryActivity, then the chat on top in one go, so
        // pressing back from the chat walks down through this list and the main screen.
        TaskStackBuilder.create(activity).addNextIntentWithParentStack(new Intent(activity,
                MainActivity.class)).addNextIntentWithParentStack(new Intent(activity,
                ChatHistoryActivity.class)).addNextIntentWithParentStack(chatIntent).startActivities();
    }

    private static final void cancelConnectionRequest(ChatHistoryActivity activity, View view) {
        // Negative action of the connection request dialog; the presenter rejects the pending
        // request.
        Intrinsics.checkNotNullParameter(activity, "activity");
        ConversationsPresenter conversationsPresenter = activity.presenter;
        if (conversationsPresenter != null) {
            conversationsPresenter.rejectConnection();
        }
    }

    // This function will be called after user selects the device from scan activity
    private static final void onDeviceSelected(ChatHistoryActivity activity, ActivityResult result) {
        // Result callback of scanLauncher.
        Intrinsics.checkNotNullParameter(activity, "activity");
        // A cancelled scan or a result without data opens nothing.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Intent data = result.getData();
            // A device is opened only when the returned data carries the device extra.
            boolean hasDevice = false;
            if (data != null && data.hasExtra("extra.bluetooth_device")) {
                hasDevice = true;
            }
            if (hasDevice) {
                Intent resultData = result.getData();
                BaseBundle extras;
                Object device = (resultData == null || (extras = resultData.getExtras()) == null) ?
                        null : extras.get("extra.bluetooth_device");
                // String.valueOf turns the stored device object into its string form, which
                // becomes the chat address.
                String address = String.valueOf(device);
                Intent chatIntent = new Intent(activity,
                        ChatActivity.class).putExtra("extra.address", address);
                Intrinsics.checkNotNullExpressionValue(chatIntent, "Intent(this, ChatActivit…ess\n                    )");
                // Started with startActivity rather than chatLauncher, so closing this chat does
                // not run onChatResult or change showAdvertisement.
                activity.startActivity(chatIntent);
            }
        }
    }

    // Passes the conversation's details to the shortcuts helper
    private final void requestPinShortcut(ConversationItem conversation) {
        // Nothing is pinned while shortcuts is null, which it is until init fetches it.
        ConversationShortcuts shortcuts = this.shortcuts;
        if (shortcuts != null) {
            // The pinned shortcut is built from the address, display name and colour of the
            // conversation.
            shortcuts.requestPinShortcut(conversation.getAddress(), conversation.getDisplayName(),
                    conversation.getColor());
        }
    }

    /**
     * Result callback of chatLauncher.
     */
    private static final void onChatResult(ChatHistoryActivity activity, ActivityResult result) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Other result codes leave showAdvertisement unchanged. With RESULT_OK and
        // IS_CHAT_ACTIVITY_DISPLAY_AD true it becomes false, so the next back press skips the
        // interstitial; with the extra missing or no data it becomes true.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            activity.showAdvertisement = !(data != null ? data.getBooleanExtra("IS_CHAT_ACTIVITY_DISPLAY_AD",
                    false) : false);
        }
    }

    @Override
    public void showConversations(List<ConversationItem> conversations, String connectedAddress) {
        Intrinsics.checkNotNullParameter(conversations, "conversations");
        // 0 is View.VISIBLE and 8 is View.GONE, so the list is shown and the loading and empty
        // views are hidden.
        getBinding().conversationList.setVisibility(0);
        getBinding().loadingView.setVisibility(8);
        getBinding().emptyHolder.setVisibility(8);
        // The adapter gets its own ArrayList copy, so later changes to the presenter's list do not
        // alter the displayed rows.
        adapter.setConversations(new ArrayList(conversations), connectedAddress);
        // The whole list is redrawn because every row may have changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Called by the click handler built in init with the tapped conversation's address.
     */
    public final void openChat(Context context, String address) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(address, "address");
        Intent chatIntent =
                new Intent(context, ChatActivity.class).putExtra("extra.address", address);
        Intrinsics.checkNotNullExpressionValue(chatIntent, "Intent(context, ChatActi…a(EXTRA_ADDRESS, address)");
        // Share from external apps to chat screen
        if (getIntent().getType() != null && Intrinsics.areEqual(getIntent().getAction(), Intent.ACTION_SEND)) {
            chatIntent.setAction("android.intent.action.SEND");
            chatIntent.setType(getIntent().getType());
            String stringExtra = getIntent().getStringExtra("android.intent.extra.TEXT");
            chatIntent.putExtra("android.intent.extra.TEXT", stringExtra);
            Parcelable parcelableExtra = getIntent().getParcelableExtra("android.intent.extra.STREAM");
            chatIntent.putExtra("android.intent.extra.STREAM", parcelableExtra);
            chatIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Launched through chatLauncher so that onChatResult receives the chat's result and
        // updates showAdvertisement.
        chatLauncher.launch(chatIntent);
    }

    @Override
    public void dismissConnectionNotification() {
        // The tag and id must match those used when the connection notification was posted for
        // cancel to remove it.
        UiUtilsKt.getNotificationManager(this).cancel(NotificationHelper.CONNECTION_TAG, NotificationHelper.CONNECTION_ID);
    }

    @Override
    public CompletionListener getViewInterface() {
        return this;
    }

    @Override
    public void showUserProfile(String name, int color) {
        Intrinsics.checkNotNullParameter(name, "name");
        // The first letter of the name is capitalised before it is stored in the shared
        // UserProfile with the colour.
        UserProfile.getInstance().update(UiUtilsKt.capitalizeFirst(name), color);
    }

    @Override
    public void hideConnectionRequest() {
        // Cancels the connection request dialog stored by showConnectionRequest. Nothing happens if none
        // has been shown.
        Dialog dialog = this.connectionDialog;
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    public void showServiceLost() {
        // The dialog is shown only while the activity is at least STARTED; otherwise the notice is
        // dropped. It cannot be cancelled, so the only way out is Restart, which calls
        // restartConnection.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            new AlertDialog.Builder(this).setMessage(getString(R.string.general__service_lost)).setPositiveButton(getString(R.string.general__restart), (dialog, which) -> restartConnection(this, dialog, which)).setCancelable(false).show();
        }
    }

    @Override
    public void showNoConversations() {
        // The opposite of showConversations: list and loading view hidden, empty holder shown.
        getBinding().conversationList.setVisibility(8);
        getBinding().loadingView.setVisibility(8);
        getBinding().emptyHolder.setVisibility(0);
    }

    @Override
    public void openLinkedChat(ConversationItem conversation) {
        Intrinsics.checkNotNullParameter(conversation, "conversation");
        Intent chatIntent =
                new Intent(this, ChatActivity.class).putExtra("extra.address", conversation.getAddress());
        Intrinsics.checkNotNullExpressionValue(chatIntent, "Intent(this, ChatActivit…SS, conversation.address)");
        // Like openChat but without share forwarding, and started directly, so its result is not
        // seen by onChatResult.
        startActivity(chatIntent);
    }

    public final void init() {
        // The loading view stays up until showConversations or showNoConversations sets the final state.
        getBinding().loadingView.setVisibility(0);
        getBinding().emptyHolder.setVisibility(8);
        Toolbar toolbar = getBinding().toolbar;
        Intrinsics.checkNotNullExpressionValue(toolbar, "binding.tbMain");
        setUpToolbar(toolbar);
        setClickListeners();
        initPresenter();
        // Throws if initPresenter left presenter null; as a lifecycle observer the presenter then
        // follows this activity's lifecycle events.
        Intrinsics.checkNotNull(this.presenter);
        getLifecycle().addObserver(this.presenter);

        getBinding().conversationList.setLayoutManager(new LinearLayoutManager(this));
        getBinding().conversationList.setAdapter(this.adapter);

        this.adapter.setContext(this);
        // Fetched before the click handlers are attached, because long clicks read it through
        // getShortcuts.
        this.shortcuts = ShortcutProvider.getInstance(this);
        // An arity-1 function the adapter invokes with the tapped ConversationItem.
        class ConversationClickHandler extends Lambda implements Function1 {
            ConversationClickHandler() {
                super(1);
            }

            public final void onConversationClick(ConversationItem conversation) {
                Intrinsics.checkNotNullParameter(conversation, "it");
                // Routed through openChat so any pending share is forwarded to the chat.
                openChat(ChatHistoryActivity.this, conversation.getAddress());
            }

            @Override
            public Object invoke(Object item) {
                // The adapter must pass a ConversationItem; any other type fails the cast.
                this.onConversationClick((ConversationItem) item);
                return Unit.INSTANCE;
            }
        }

        this.adapter.setOnItemClickListener(new ConversationClickHandler());

        // An arity-2 function the adapter invokes with the item and a Boolean connected flag.
        class ConversationLongClickHandler extends Lambda implements Function2 {
            ConversationLongClickHandler() {
                super(2);
            }

            public final void onConversationLongClick(ConversationItem conversation,
                                                      boolean connected) {
                Intrinsics.checkNotNullParameter(conversation, "conversation");
                // First action of the device dialog: it asks for confirmation, and only the
                // confirm action deletes the conversation by address; the other does nothing.
                Function0<Unit> confirmDeleteAction = () -> {
                    Function0<Unit> removeAction = () -> {
                        ConversationsPresenter conversationsPresenter = ChatHistoryActivity.getPresenter(ChatHistoryActivity.this);
                        if (conversationsPresenter != null) {
                            conversationsPresenter.deleteConversation(conversation.getAddress());
                        }
                        return Unit.INSTANCE;
                    };
                    Function0<Unit> noOpAction = () -> Unit.INSTANCE;
                    DialogUtilsKt.showConfirmRemoveDialog(ChatHistoryActivity.this, removeAction,
                            noOpAction);
                    return Unit.INSTANCE;
                };
                Function0<Unit> disconnectAction = () -> {
                    // A connected conversation disconnects through the presenter. Otherwise the
                    // conversation's shortcut is requested to be pinned through shortcuts.
                    if (connected) {
                        ConversationsPresenter conversationsPresenter = ChatHistoryActivity.getPresenter(ChatHistoryActivity.this);
                        if (conversationsPresenter != null) {
                            conversationsPresenter.disconnect();
                        }
                    } else {
                        ChatHistoryActivity.requestPinShortcut(ChatHistoryActivity.this, conversation);
                    }
                    return Unit.INSTANCE;
                };
                // Third action: requests a pinned shortcut for the conversation.
                Function0<Unit> pinShortcutAction = () -> {
                    ChatHistoryActivity.requestPinShortcut(ChatHistoryActivity.this, conversation);
                    return Unit.INSTANCE;
                };
                // The last flag is false when shortcuts is null; otherwise it reports
                // whether the launcher can pin shortcuts.
                ConversationShortcuts shortcuts = ChatHistoryActivity.getShortcuts(ChatHistoryActivity.this);
                // The three actions are passed with a fixed true, the connected flag and the
                // pin-support flag.
                DialogUtilsKt.showRemoveDeviceDialog(ChatHistoryActivity.this, confirmDeleteAction,
                        disconnectAction, pinShortcutAction, true, connected,
                        shortcuts != null && shortcuts.isPinShortcutSupported());
            }

            @Override
            public Object invoke(Object item, Object connected) {
                // Casting and unboxing the second argument throws if the adapter passes null or a
                // non-Boolean.
                this.onConversationLongClick((ConversationItem) item, (Boolean) connected);
                return Unit.INSTANCE;
            }
        }

        // Handlers, back callback and ads are set up once per created instance, since init runs
        // from onCreate.
        this.adapter.setOnItemLongClickListener(new ConversationLongClickHandler());
        registerBackCallback();
        setupAds();
    }

    @Override
    public void showConnectionRequest(ConversationItem conversation) {
        Intrinsics.checkNotNullParameter(conversation, "conversation");
        // The request text is filled with the peer's name and device name.
        String requestText = getString(
                R.string.conversations__connection_request,
                conversation.getName(),
                conversation.getDeviceName());
        Intrinsics.checkNotNullExpressionValue(requestText, "getString(\n            R…tion.deviceName\n        )");
        // The dialog is kept so that hideConnectionRequest can cancel it later.
        this.connectionDialog = DialogUtilsKt.showConnectionConfirmDialog(this, requestText, view -> openConversationFromDialog(this, conversation, view),
                view -> cancelConnectionRequest(this, view));
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by comparing the clicked view with the binding's views.
        if (Intrinsics.areEqual((Object) view, getBinding().backImage)) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (Intrinsics.areEqual(view, getBinding().scanButton)) {
            // The extra tells the scan screen it was opened from here; its result goes to
            // onDeviceSelected.
            scanLauncher.launch(new Intent(this, ScanBluetoothActivity.class).putExtra("IS_COME_FROM_CHAT_HISTORY", true));
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs after super.onCreate returns.
        init();
    }

    @Override
    protected void onResume() {
        // Sets the shared notificationState before super.onResume, so it is already true while the
        // base class's onResume runs; it is never reset here.
        if (getIntent().getBooleanExtra("IS_COME_FROM_NOTIFICATION", false)) {
            BaseActivity.notificationState.set(true);
        }
        super.onResume();
    }

    @Override
    public void showConnectedAddress(String address) {
        // Narrows the rows held from the last showConversations call to the given address, then
        // redraws the whole list.
        this.adapter.filterConversations(address);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void removeShortcut(String address) {
        // Throws if address is null, before shortcuts is checked.
        Intrinsics.checkNotNullParameter(address, "address");
        ConversationShortcuts shortcuts = this.shortcuts;
        if (shortcuts != null) {
            // Removes the shortcut for this address. It is ignored while shortcuts is null.
            shortcuts.removeShortcut(address);
        }
    }
}
