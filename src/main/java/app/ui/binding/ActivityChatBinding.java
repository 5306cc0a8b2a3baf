/*
 * Binds the views of the activity_chat layout to typed final fields, so callers reach each view
 * without repeated id lookups. Callers start at one of the static methods: inflate builds the
 * hierarchy from R.layout.activity_chat and hands its root to bind, while bind works on a root
 * that is already inflated. bind looks up each required child by id in a fixed order and calls the
 * private constructor only once all of them are found. The constructor copies each view into a
 * field whose name often differs from its id. The first view that cannot be found stops
 * construction with a NullPointerException naming its resource, so a binding that is returned
 * never holds a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.privitra.btchat.R;
import com.privitra.btchat.utils.extensions.GoDownButton;
import com.privitra.btchat.view.MyRecyclerView;
import com.common.module.view.CustomRecyclerView;

/**
 * getRoot returns the RelativeLayout that bind received. Every public field is final and set once
 * in the constructor, so a binding's views cannot be swapped after it is created.
 */
public final class ActivityChatBinding implements ViewBinding {
  /**
   * The layout root exactly as it was passed to bind, kept private and exposed through getRoot.
   * The public rootLayout field refers to this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView appCompatImageView7;

  /**
   * Holds the AppCompatButton found under id btn_cancel. The field type, not the iv prefix, tells
   * what kind of view this is.
   */
  @NonNull
  public final AppCompatButton ivCancelTransfer;

  @NonNull
  public final AppCompatButton btnRetry;

  /**
   * Set from the view with id cl_chat_container.
   */
  @NonNull
  public final ConstraintLayout clMain;

  /**
   * Set from the view with id clChatView.
   */
  @NonNull
  public final CoordinatorLayout clChatList;

  /**
   * Set from the view with id clMessageOptionLayout.
   */
  @NonNull
  public final ConstraintLayout clMessageInput;

  @NonNull
  public final ConstraintLayout clPickFileLayout;

  @NonNull
  public final ConstraintLayout llEmptyChat;

  @NonNull
  public final ConstraintLayout clTypeOfEmoji;

  /**
   * Set from the CardView with id cvPresharingImageHolder.
   */
  @NonNull
  public final CardView clImagePreview;

  @NonNull
  public final RelativeLayout emojiContentHolder;

  @NonNull
  public final RelativeLayout emojiPaletteBottomBar;

  @NonNull
  public final RelativeLayout emojiPaletteHolder;

  /**
   * Set from the view with id et_message.
   */
  @NonNull
  public final AppCompatEditText edtMessage;

  /**
   * Set from id gdb_go_down. GoDownButton is the app's own view class, so this field can only hold
   * a view of that class.
   */
  @NonNull
  public final GoDownButton fabScrollDown;

  /**
   * Set from the image view with id ib_cancel.
   */
  @NonNull
  public final AppCompatImageView ivCancelPreview;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivBackspace;

  /**
   * Set from the view with id ivCloseKeyboard.
   */
  @NonNull
  public final AppCompatImageView ivCloseEmoji;

  @NonNull
  public final AppCompatImageView ivDeviceNotConnected;

  @NonNull
  public final AppCompatImageView ivFlag;

  /**
   * Set from the view with id ivEmojiKeyboard.
   */
  @NonNull
  public final AppCompatImageView ivEmoji;

  @NonNull
  public final AppCompatImageView ivSymbol;

  @NonNull
  public final AppCompatImageView ivObject;

  /**
   * Typed as an AppCompatImageView and set from id ivLineForClose.
   */
  @NonNull
  public final AppCompatImageView viewPickFileOverlay;

  @NonNull
  public final AppCompatImageView ivMoreOption;

  @NonNull
  public final AppCompatImageView ivSmile;

  /**
   * Set from the view with id iv_presharing_image.
   */
  @NonNull
  public final AppCompatImageView ivPreview;

  /**
   * Set from the view with id ivSelectDoc.
   */
  @NonNull
  public final AppCompatImageView ivAttach;

  @NonNull
  public final AppCompatImageView ivSend;

  @NonNull
  public final AppCompatImageView ivSendPreview;

  @NonNull
  public final AppCompatImageView ivActivities;

  @NonNull
  public final AppCompatImageView ivTravels;

  @NonNull
  public final AppCompatImageView ivFood;

  @NonNull
  public final AppCompatImageView ivAnimal;

  /**
   * A ConstraintLayout despite its name, set from id ll_image_sending_holder.
   */
  @NonNull
  public final ConstraintLayout clTransfer;

  /**
   * The only LinearLayout bound here, found under id llLoadingView.
   */
  @NonNull
  public final LinearLayout llLoadingView;

  /**
   * Set from the Lottie view with id lottieForSendReceive.
   */
  @NonNull
  public final LottieAnimationView lottieTransfer;

  @NonNull
  public final LottieAnimationView lottieLoadingAnimation;

  /**
   * A ContentLoadingProgressBar, unlike pbTransfer, which is a plain ProgressBar set from id
   * pb_transferring_progress.
   */
  @NonNull
  public final ContentLoadingProgressBar pbLoading;

  @NonNull
  public final ProgressBar pbTransfer;

  /**
   * A ConstraintLayout named after its id relativeLayout. It is a child found by lookup, unlike
   * rootLayout.
   */
  @NonNull
  public final ConstraintLayout relativeLayout;

  /**
   * Never looked up by id: bind stores the root view itself here, so this is the same instance
   * that getRoot returns.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * A MyRecyclerView found under id rlEmojis.
   */
  @NonNull
  public final MyRecyclerView rlEmojis;

  /**
   * A RelativeLayout set from id rlRequestDeviceForChatScreen.
   */
  @NonNull
  public final RelativeLayout clStatus;

  @NonNull
  public final CustomRecyclerView rvChat;

  /**
   * Its id comes from com.module.R rather than the app's R.
   */
  @NonNull
  public final Toolbar tbMain;

  /**
   * Set from the text view with id tvCancel. tvPositive likewise comes from tvTextOK.
   */
  @NonNull
  public final AppCompatTextView tvNegative;

  @NonNull
  public final AppCompatTextView tvConnectionStatus;

  /**
   * Set from id tv_file_sending_percentage.
   */
  @NonNull
  public final AppCompatTextView tvProgress;

  @NonNull
  public final AppCompatTextView tvFileSize;

  @NonNull
  public final AppCompatTextView tvLoading;

  /**
   * Set from id tvRequestToChatText.
   */
  @NonNull
  public final AppCompatTextView tvStatusMessage;

  /**
   * The four ll-prefixed fields from here on are AppCompatTextViews, set from tvSelectAudio,
   * tvSelectDoc, tvSelectImage and tvSelectVideo in that order.
   */
  @NonNull
  public final AppCompatTextView llAudio;

  @NonNull
  public final AppCompatTextView llDocument;

  @NonNull
  public final AppCompatTextView llImage;

  @NonNull
  public final AppCompatTextView llVideo;

  /**
   * Set from id tv_sending_image_label.
   */
  @NonNull
  public final AppCompatTextView tvTransferStatus;

  @NonNull
  public final AppCompatTextView tvPositive;

  /**
   * Set from tvToolbarTitle, another id declared in com.module.R.
   */
  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Receives the views in the order bind found them: the root first, then one parameter for each
   * field. Parameters keep their lookup names. Adding a view therefore means adding a field, a
   * parameter, an assignment here and an argument in the same position in bind's call.
   */
  private ActivityChatBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView appCompatImageView7, @NonNull AppCompatButton btnCancel,
      @NonNull AppCompatButton btnRetry, @NonNull ConstraintLayout clChatContainer,
      @NonNull CoordinatorLayout clChatView, @NonNull ConstraintLayout clMessageOptionLayout,
      @NonNull ConstraintLayout clPickFileLayout, @NonNull ConstraintLayout clShowEmptyLayout,
      @NonNull ConstraintLayout clTypeOfEmoji, @NonNull CardView cvPresharingImageHolder,
      @NonNull RelativeLayout emojiContentHolder, @NonNull RelativeLayout emojiPaletteBottomBar,
      @NonNull RelativeLayout emojiPaletteHolder, @NonNull AppCompatEditText etMessage,
      @NonNull GoDownButton gdbGoDown, @NonNull AppCompatImageView ibCancel,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivBackSpace,
      @NonNull AppCompatImageView ivCloseKeyboard,
      @NonNull AppCompatImageView ivDeviceNotConnected, @NonNull AppCompatImageView ivEight,
      @NonNull AppCompatImageView ivEmojiKeyboard, @NonNull AppCompatImageView ivFive,
      @NonNull AppCompatImageView ivFour, @NonNull AppCompatImageView ivLineForClose,
      @NonNull AppCompatImageView ivMoreOption, @NonNull AppCompatImageView ivOne,
      @NonNull AppCompatImageView ivPresharingImage, @NonNull AppCompatImageView ivSelectDoc,
      @NonNull AppCompatImageView ivSend, @NonNull AppCompatImageView ivSendPreview,
      @NonNull AppCompatImageView ivSeven,
      @NonNull AppCompatImageView ivSix, @NonNull AppCompatImageView ivThree,
      @NonNull AppCompatImageView ivTwo, @NonNull ConstraintLayout llImageSendingHolder,
      @NonNull LinearLayout llLoadingView, @NonNull LottieAnimationView lottieForSendReceive,
      @NonNull LottieAnimationView lottieLoadingAnimation,
      @NonNull ContentLoadingProgressBar pbLoading,
      @NonNull ProgressBar pbTransferringProgress, @NonNull ConstraintLayout relativeLayout,
      @NonNull RelativeLayout rootLayout, @NonNull MyRecyclerView rlEmojis,
      @NonNull RelativeLayout rlRequestDeviceForChatScreen, @NonNull CustomRecyclerView rvChat,
      @NonNull Toolbar tbMain, @NonNull AppCompatTextView tvCancel,
      @NonNull AppCompatTextView tvConnectionStatus,
      @NonNull AppCompatTextView tvFileSendingPercentage, @NonNull AppCompatTextView tvFileSize,
      @NonNull AppCompatTextView tvLoading, @NonNull AppCompatTextView tvRequestToChatText,
      @NonNull AppCompatTextView tvSelectAudio, @NonNull AppCompatTextView tvSelectDoc,
      @NonNull AppCompatTextView tvSelectImage, @NonNull AppCompatTextView tvSelectVideo,
      @NonNull AppCompatTextView tvSendingImageLabel, @NonNull AppCompatTextView tvTextOK,
      @NonNull AppCompatTextView tvToolbarTitle) {
    // Only the types of the arguments are checked against this list. Two neighbouring parameters
    // of the same type, swapped in bind's call, would still compile and put the wrong views in the
    // fields.
    this.rootView = rootView;
    this.appCompatImageView7 = appCompatImageView7;
    this.ivCancelTransfer = btnCancel;
    this.btnRetry = btnRetry;
    this.clMain = clChatContainer;
    this.clChatList = clChatView;
    this.clMessageInput = clMessageOptionLayout;
    this.clPickFileLayout = clPickFileLayout;
    this.llEmptyChat = clShowEmptyLayout;
    this.clTypeOfEmoji = clTypeOfEmoji;
    this.clImagePreview = cvPresharingImageHolder;
    this.emojiContentHolder = emojiContentHolder;
    this.emojiPaletteBottomBar = emojiPaletteBottomBar;
    this.emojiPaletteHolder = emojiPaletteHolder;
    this.edtMessage = etMessage;
    this.fabScrollDown = gdbGoDown;
    this.ivCancelPreview = ibCancel;
    this.ivBack = ivBack;
    this.ivBackspace = ivBackSpace;
    this.ivCloseEmoji = ivCloseKeyboard;
    this.ivDeviceNotConnected = ivDeviceNotConnected;
    // The numbered image ids map to named fields: ivEight to ivFlag, ivFive to ivSymbol, ivFour to
    // ivObject, ivOne to ivSmile, ivSeven to ivActivities, ivSix to ivTravels, ivThree to ivFood
    // and ivTwo to ivAnimal.
    this.ivFlag = ivEight;
    this.ivEmoji = ivEmojiKeyboard;
    this.ivSymbol = ivFive;
    this.ivObject = ivFour;
    this.viewPickFileOverlay = ivLineForClose;
    this.ivMoreOption = ivMoreOption;
    this.ivSmile = ivOne;
    this.ivPreview = ivPresharingImage;
    this.ivAttach = ivSelectDoc;
    this.ivSend = ivSend;
    this.ivSendPreview = ivSendPreview;
    this.ivActivities = ivSeven;
    this.ivTravels = ivSix;
    this.ivFood = ivThree;
    this.ivAnimal = ivTwo;
    this.clTransfer = llImageSendingHolder;
    this.llLoadingView = llLoadingView;
    this.lottieTransfer = lottieForSendReceive;
    this.lottieLoadingAnimation = lottieLoadingAnimation;
    this.pbLoading = pbLoading;
    this.pbTransfer = pbTransferringProgress;
    this.relativeLayout = relativeLayout;
    // Gets the same object as rootView above, because bind passes the root in both positions.
    this.rootLayout = rootLayout;
    this.rlEmojis = rlEmojis;
    this.clStatus = rlRequestDeviceForChatScreen;
    this.rvChat = rvChat;
    this.tbMain = tbMain;
    this.tvNegative = tvCancel;
    this.tvConnectionStatus = tvConnectionStatus;
    this.tvProgress = tvFileSendingPercentage;
    this.tvFileSize = tvFileSize;
    this.tvLoading = tvLoading;
    this.tvStatusMessage = tvRequestToChatText;
    this.llAudio = tvSelectAudio;
    this.llDocument = tvSelectDoc;
    this.llImage = tvSelectImage;
    this.llVideo = tvSelectVideo;
    this.tvTransferStatus = tvSendingImageLabel;
    this.tvPositive = tvTextOK;
    this.tvTitle = tvToolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same instance on every call: the root handed to bind, which on the inflate paths
    // is the freshly inflated layout root.
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent until something adds
    // it to one.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because the attach step calls
   * parent.addView.
   */
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes inflate return the layout's own root rather than
    // parent, and bind needs that root. A non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      // Attaching is done by hand after inflation, so that root, not parent, is what bind
      // receives.
      parent.addView(root);
    }
    // If a required view is absent, bind throws. When attachToParent was true, root has already
    // been added to parent by that point.
    return bind(root);
  }

  /**
   * Expects a root that is a RelativeLayout and contains every required id among its descendants.
   * Returns a fully populated binding, or throws on the first view it cannot find.
   */
  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // Every required view is looked up in turn; the first one missing ends the lookup
    // and its id is reported below.
    int id;
    // Each failed lookup jumps with break to the code after this labelled block. The block's only
    // normal exit is the return, so that code runs only after a break, with id still holding the
    // failing id. For example, if et_message is absent, id equals R.id.et_message at the break and
    // the error names that resource.
    missingId: {
      id = R.id.appCompatImageView7;
      // findChildViewById searches the children of rootView and their descendants and returns null
      // when none matches. The result is cast to the assigned type, so a view of another class
      // under this id fails with ClassCastException rather than taking the null path.
      AppCompatImageView appCompatImageView7 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageView7 == null) {
        break missingId;
      }

      // id is reassigned before each lookup, and every new lookup must keep that pairing, or the
      // error below would report the wrong resource.
      id = R.id.btn_cancel;
      AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      AppCompatButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.cl_chat_container;
      ConstraintLayout clChatContainer = ViewBindings.findChildViewById(rootView, id);
      if (clChatContainer == null) {
        break missingId;
      }

      id = R.id.clChatView;
      CoordinatorLayout clChatView = ViewBindings.findChildViewById(rootView, id);
      if (clChatView == null) {
        break missingId;
      }

      id = R.id.clMessageOptionLayout;
      ConstraintLayout clMessageOptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (clMessageOptionLayout == null) {
        break missingId;
      }

      id = R.id.clPickFileLayout;
      ConstraintLayout clPickFileLayout = ViewBindings.findChildViewById(rootView, id);
      if (clPickFileLayout == null) {
        break missingId;
      }

      // The field is llEmptyChat but the view id is clShowEmptyView. Renaming one of them
      // does not rename the other, so search by the id when tracing this view in the layout.
      id = R.id.clShowEmptyView;
      ConstraintLayout clShowEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (clShowEmptyLayout == null) {
        break missingId;
      }

      id = R.id.clTypeOfEmoji;
      ConstraintLayout clTypeOfEmoji = ViewBindings.findChildViewById(rootView, id);
      if (clTypeOfEmoji == null) {
        break missingId;
      }

      id = R.id.cvPresharingImageHolder;
      CardView cvPresharingImageHolder = ViewBindings.findChildViewById(rootView, id);
      if (cvPresharingImageHolder == null) {
        break missingId;
      }

      id = R.id.emoji_content_holder;
      RelativeLayout emojiContentHolder = ViewBindings.findChildViewById(rootView, id);
      if (emojiContentHolder == null) {
        break missingId;
      }

      id = R.id.emoji_palette_bottom_bar;
      RelativeLayout emojiPaletteBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (emojiPaletteBottomBar == null) {
        break missingId;
      }

      id = R.id.emojiPaletteHolder;
      RelativeLayout emojiPaletteHolder = ViewBindings.findChildViewById(rootView, id);
      if (emojiPaletteHolder == null) {
        break missingId;
      }

      id = R.id.et_message;
      AppCompatEditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      // The result must be a GoDownButton, so a view of another class under gdb_go_down fails at
      // this assignment.
      id = R.id.gdb_go_down;
      GoDownButton gdbGoDown = ViewBindings.findChildViewById(rootView, id);
      if (gdbGoDown == null) {
        break missingId;
      }

      id = R.id.ib_cancel;
      AppCompatImageView ibCancel = ViewBindings.findChildViewById(rootView, id);
      if (ibCancel == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBackSpace;
      AppCompatImageView ivBackSpace = ViewBindings.findChildViewById(rootView, id);
      if (ivBackSpace == null) {
        break missingId;
      }

      id = R.id.ivCloseKeyboard;
      AppCompatImageView ivCloseKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseKeyboard == null) {
        break missingId;
      }

      id = R.id.ivDeviceNotConnected;
      AppCompatImageView ivDeviceNotConnected = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceNotConnected == null) {
        break missingId;
      }

      id = R.id.ivEight;
      AppCompatImageView ivEight = ViewBindings.findChildViewById(rootView, id);
      if (ivEight == null) {
        break missingId;
      }

      id = R.id.ivEmojiKeyboard;
      AppCompatImageView ivEmojiKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (ivEmojiKeyboard == null) {
        break missingId;
      }

      id = R.id.ivFive;
      AppCompatImageView ivFive = ViewBindings.findChildViewById(rootView, id);
      if (ivFive == null) {
        break missingId;
      }

      id = R.id.ivFour;
      AppCompatImageView ivFour = ViewBindings.findChildViewById(rootView, id);
      if (ivFour == null) {
        break missingId;
      }

      id = R.id.ivLineForClose;
      AppCompatImageView ivLineForClose = ViewBindings.findChildViewById(rootView, id);
      if (ivLineForClose == null) {
        break missingId;
      }

      id = R.id.ivMoreOption;
      AppCompatImageView ivMoreOption = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreOption == null) {
        break missingId;
      }

      id = R.id.ivOne;
      AppCompatImageView ivOne = ViewBindings.findChildViewById(rootView, id);
      if (ivOne == null) {
        break missingId;
      }

      id = R.id.iv_presharing_image;
      AppCompatImageView ivPresharingImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPresharingImage == null) {
        break missingId;
      }

      id = R.id.ivSelectDoc;
      AppCompatImageView ivSelectDoc = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectDoc == null) {
        break missingId;
      }

      id = R.id.ivSend;
      AppCompatImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.ivSendPreview;
      AppCompatImageView ivSendPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivSendPreview == null) {
        break missingId;
      }

      id = R.id.ivSeven;
      AppCompatImageView ivSeven = ViewBindings.findChildViewById(rootView, id);
      if (ivSeven == null) {
        break missingId;
      }

      id = R.id.ivSix;
      AppCompatImageView ivSix = ViewBindings.findChildViewById(rootView, id);
      if (ivSix == null) {
        break missingId;
      }

      id = R.id.ivThree;
      AppCompatImageView ivThree = ViewBindings.findChildViewById(rootView, id);
      if (ivThree == null) {
        break missingId;
      }

      id = R.id.ivTwo;
      AppCompatImageView ivTwo = ViewBindings.findChildViewById(rootView, id);
      if (ivTwo == null) {
        break missingId;
      }

      id = R.id.ll_image_sending_holder;
      ConstraintLayout llImageSendingHolder = ViewBindings.findChildViewById(rootView, id);
      if (llImageSendingHolder == null) {
        break missingId;
      }

      id = R.id.llLoadingView;
      LinearLayout llLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (llLoadingView == null) {
        break missingId;
      }

      id = R.id.lottieForSendReceive;
      LottieAnimationView lottieForSendReceive = ViewBindings.findChildViewById(rootView, id);
      if (lottieForSendReceive == null) {
        break missingId;
      }

      id = R.id.lottieLoadingAnimation;
      LottieAnimationView lottieLoadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (lottieLoadingAnimation == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ContentLoadingProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.pb_transferring_progress;
      ProgressBar pbTransferringProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbTransferringProgress == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      ConstraintLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      // rootLayout is not searched for; it is the root itself, cast to RelativeLayout. A root of
      // another type throws ClassCastException here, but only if every earlier lookup succeeded; a
      // missing earlier view is reported first.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.rlEmojis;
      MyRecyclerView rlEmojis = ViewBindings.findChildViewById(rootView, id);
      if (rlEmojis == null) {
        break missingId;
      }

      id = R.id.rlRequestDeviceForChatScreen;
      RelativeLayout rlRequestDeviceForChatScreen = ViewBindings.findChildViewById(rootView, id);
      if (rlRequestDeviceForChatScreen == null) {
        break missingId;
      }

      id = R.id.rvChat;
      CustomRecyclerView rvChat = ViewBindings.findChildViewById(rootView, id);
      if (rvChat == null) {
        break missingId;
      }

      // This id, and tvToolbarTitle's further down, come from com.module.R, so they name resources
      // declared in that module. The search still runs over the same rootView hierarchy.
      id = com.module.R.id.tbMain;
      Toolbar tbMain = ViewBindings.findChildViewById(rootView, id);
      if (tbMain == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConnectionStatus;
      AppCompatTextView tvConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionStatus == null) {
        break missingId;
      }

      id = R.id.tv_file_sending_percentage;
      AppCompatTextView tvFileSendingPercentage = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSendingPercentage == null) {
        break missingId;
      }

      id = R.id.tv_file_size;
      AppCompatTextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tvLoading;
      AppCompatTextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tvRequestToChatText;
      AppCompatTextView tvRequestToChatText = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestToChatText == null) {
        break missingId;
      }

      id = R.id.tvSelectAudio;
      AppCompatTextView tvSelectAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAudio == null) {
        break missingId;
      }

      id = R.id.tvSelectDoc;
      AppCompatTextView tvSelectDoc = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectDoc == null) {
        break missingId;
      }

      id = R.id.tvSelectImage;
      AppCompatTextView tvSelectImage = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectImage == null) {
        break missingId;
      }

      id = R.id.tvSelectVideo;
      AppCompatTextView tvSelectVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectVideo == null) {
        break missingId;
      }

      id = R.id.tv_sending_image_label;
      AppCompatTextView tvSendingImageLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSendingImageLabel == null) {
        break missingId;
      }

      id = R.id.tvTextOK;
      AppCompatTextView tvTextOK = ViewBindings.findChildViewById(rootView, id);
      if (tvTextOK == null) {
        break missingId;
      }

      id = com.module.R.id.tvToolbarTitle;
      AppCompatTextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The arguments must follow the constructor's
      // parameter order exactly. rootView is cast again here and is the same object passed as
      // rootLayout.
      return new ActivityChatBinding((RelativeLayout) rootView, appCompatImageView7, btnCancel,
          btnRetry, clChatContainer, clChatView, clMessageOptionLayout, clPickFileLayout,
          clShowEmptyLayout, clTypeOfEmoji, cvPresharingImageHolder, emojiContentHolder,
          emojiPaletteBottomBar, emojiPaletteHolder, etMessage, gdbGoDown, ibCancel, ivBack,
          ivBackSpace, ivCloseKeyboard, ivDeviceNotConnected, ivEight, ivEmojiKeyboard, ivFive,
          ivFour, ivLineForClose, ivMoreOption, ivOne, ivPresharingImage, ivSelectDoc, ivSend,
          ivSendPreview, ivSeven, ivSix, ivThree, ivTwo, llImageSendingHolder, llLoadingView, lottieForSendReceive,
          lottieLoadingAnimation, pbLoading, pbTransferringProgress, relativeLayout, rootLayout,
          rlEmojis, rlRequestDeviceForChatScreen, rvChat, tbMain, tvCancel, tvConnectionStatus,
          tvFileSendingPercentage, tvFileSize, tvLoading, tvRequestToChatText, tvSelectAudio,
          tvSelectDoc, tvSelectImage, tvSelectVideo, tvSendingImageLabel, tvTextOK, tvToolbarTitle);
    }
    // getResourceName turns the integer id into its full package:type/entry name for the message.
    // If the id is unknown to these resources, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, keeps the @NonNull promise on bind's return
    // value, and the message carries the resource name of the first absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
