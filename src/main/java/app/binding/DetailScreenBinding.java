/*
 * Binds an already inflated screen whose root is a CoordinatorLayout. bind checks forty-five
 * required descendants in a fixed order and stops at the first absent one with a
 * NullPointerException that names its resource; otherwise it passes them all to the constructor.
 * The constructor stores them, then fills thirty-eight further fields with plain findViewById
 * calls that leave a field null when its id is absent. There is no inflate method, so callers
 * inflate the layout themselves and pass its root to bind. Once built, the binding only holds
 * references and performs no further lookups.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.MyTextView;

public final class DetailScreenBinding implements ViewBinding {
  /**
   * Set from the root given to bind and returned by getRoot. The cast to CoordinatorLayout happens
   * only after every required lookup has passed, so a root of another class surfaces as a
   * ClassCastException, not as a missing-view error.
   */
  private final CoordinatorLayout rootLayout;

  /**
   * Bound from R.id.c. This field and every field down to bottomLayout is non-null once a binding
   * exists, because bind throws before reaching the constructor if any of the forty-five lookups
   * returns null.
   */
  public final MyTextView titleView;

  public final ImageView avatarImage;

  public final ImageView logoImage;

  /**
   * Declared as a plain TextView, so the cast in bind accepts any TextView subclass found at
   * R.id.A.
   */
  public final TextView nameText;

  public final ImageView closeButton;

  /**
   * primaryButton, secondaryButton and tertiaryButton come from R.id.F, R.id.P and R.id.N, checked
   * in that order, so if several are absent the error names the first of these.
   */
  public final SuperTextView primaryButton;

  public final SuperTextView secondaryButton;

  public final SuperTextView tertiaryButton;

  public final MyTextView subtitleText;

  /**
   * Each LinearLayout field is cast from its lookup, so its id must hold a LinearLayout or a
   * subclass, not some other ViewGroup.
   */
  public final LinearLayout headerLayout;

  public final TextView headerText;

  public final LinearLayout bodyLayout;

  public final MyTextView infoText;

  public final MyTextView priceText;

  public final MyTextView dateText;

  public final TextView statusText;

  public final MyTextView countText;

  public final MyTextView timeText;

  public final ImageView arrowImage;

  public final LinearLayout footerLayout;

  public final MyTextView footerText;

  /**
   * The only NestedScrollView here. findChildViewById searches each child's whole subtree, so
   * views placed inside this scroll container can still be bound from the root.
   */
  public final NestedScrollView scrollView;

  public final MyTextView descriptionText;

  public final SuperTextView actionButton;

  public final MyTextView noteText;

  public final TextView labelText;

  public final MyTextView amountText;

  public final LinearLayout rowLayout;

  public final LinearLayout detailLayout;

  public final ImageView iconImage;

  public final MyTextView valueText;

  public final SuperTextView confirmButton;

  public final TextView hintText;

  public final SuperTextView cancelButton;

  public final MyTextView nickText;

  public final LinearLayout listLayout;

  public final TextView tipText;

  public final LinearLayout contentLayout;

  public final TextView dateLabel;

  public final TextView timeLabel;

  /**
   * Typed as a plain View because bind looks up R.id.k9 without a cast, so a view of any class
   * there satisfies the check.
   */
  public final View dividerView;

  public final TextView remarkText;

  public final TextView extraText;

  /**
   * Bound from R.id.D9, the last required lookup, so a missing view there is only detected after
   * all forty-four earlier views were found.
   */
  public final MyTextView captionText;

  public final LinearLayout bottomLayout;

  // Views read by callers under these names (looked up from the root).
  public final TextView accountId;
  /**
   * From here to watchVideoLayout, the constructor fills each field with View.findViewById, which
   * returns null for an absent id instead of throwing. Callers must null-check these fields before
   * use.
   */
  public final TextView balance;
  public final ImageView bannerImage;
  public final TextView billing;
  public final TextView bonusTitle;
  public final TextView callHistory;
  public final TextView checkIn;
  /**
   * checkIn, checkInBonus, checkInDivider and checkInLayout are independent lookups. Any subset of
   * them may be null, since nothing checks them together.
   */
  public final TextView checkInBonus;
  public final View checkInDivider;
  public final LinearLayout checkInLayout;
  public final ImageView decorImage;
  public final TextView email;
  public final TextView endTime;
  public final ImageView headerImage;
  public final TextView headerTitle;
  public final TextView inviter;
  public final TextView manageNumbers;
  public final TextView newNumber;
  public final TextView numberCount;
  /**
   * These fields are assigned through the generic return of findViewById. If the view at
   * R.id.phone, R.id.recharge_button or R.id.status_icon is not a SuperTextView, the constructor
   * throws a ClassCastException.
   */
  public final SuperTextView phone;
  public final TextView rates;
  public final SuperTextView rechargeButton;
  public final View scheduleDivider;
  public final ImageView scheduleIcon;
  public final TextView scheduleLabel;
  public final TextView smsHistory;
  public final TextView startTime;
  public final SuperTextView statusIcon;
  public final TextView subscriptionHistory;
  public final TextView tapjoy;
  public final TextView tapjoyBonus;
  public final LinearLayout tapjoyLayout;
  public final TextView updateAccount;
  public final TextView verifyApp;
  public final TextView versionText;
  public final TextView videoBonus;
  public final TextView watchVideo;
  /**
   * The last optional field. None of these optional fields takes part in the missing-view error,
   * whatever their value.
   */
  public final LinearLayout watchVideoLayout;

  /**
   * Called only from bind, after every required view has been found. The argument list in bind
   * must keep exactly this parameter order. Long runs of parameters share a type, such as
   * infoText, priceText and dateText, so a swap would compile yet attach fields to the wrong
   * views.
   */
  private DetailScreenBinding(CoordinatorLayout rootView, MyTextView titleView,
      ImageView avatarImage, ImageView logoImage, TextView nameText,
      ImageView closeButton, SuperTextView primaryButton,
      SuperTextView secondaryButton, SuperTextView tertiaryButton,
      MyTextView subtitleText, LinearLayout headerLayout,
      TextView headerText, LinearLayout bodyLayout, MyTextView infoText,
      MyTextView priceText, MyTextView dateText, TextView statusText,
      MyTextView countText, MyTextView timeText, ImageView arrowImage,
      LinearLayout footerLayout, MyTextView footerText,
      NestedScrollView scrollView, MyTextView descriptionText,
      SuperTextView actionButton, MyTextView noteText, TextView labelText,
      MyTextView amountText, LinearLayout rowLayout,
      LinearLayout detailLayout, ImageView iconImage,
      MyTextView valueText, SuperTextView confirmButton,
      TextView hintText, SuperTextView cancelButton, MyTextView nickText,
      LinearLayout listLayout, TextView tipText,
      LinearLayout contentLayout, TextView dateLabel,
      TextView timeLabel, View dividerView, TextView remarkText,
      TextView extraText, MyTextView captionText,
      LinearLayout bottomLayout) {
    this.rootLayout = rootView;
    // The required views are stored without checks, because bind has already ensured they are
    // non-null and correctly typed.
    this.titleView = titleView;
    this.avatarImage = avatarImage;
    this.logoImage = logoImage;
    this.nameText = nameText;
    this.closeButton = closeButton;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.tertiaryButton = tertiaryButton;
    this.subtitleText = subtitleText;
    this.headerLayout = headerLayout;
    this.headerText = headerText;
    this.bodyLayout = bodyLayout;
    this.infoText = infoText;
    this.priceText = priceText;
    this.dateText = dateText;
    this.statusText = statusText;
    this.countText = countText;
    this.timeText = timeText;
    this.arrowImage = arrowImage;
    this.footerLayout = footerLayout;
    this.footerText = footerText;
    this.scrollView = scrollView;
    this.descriptionText = descriptionText;
    this.actionButton = actionButton;
    this.noteText = noteText;
    this.labelText = labelText;
    this.amountText = amountText;
    this.rowLayout = rowLayout;
    this.detailLayout = detailLayout;
    this.iconImage = iconImage;
    this.valueText = valueText;
    this.confirmButton = confirmButton;
    this.hintText = hintText;
    this.cancelButton = cancelButton;
    this.nickText = nickText;
    this.listLayout = listLayout;
    this.tipText = tipText;
    this.contentLayout = contentLayout;
    this.dateLabel = dateLabel;
    this.timeLabel = timeLabel;
    this.dividerView = dividerView;
    this.remarkText = remarkText;
    this.extraText = extraText;
    this.captionText = captionText;
    this.bottomLayout = bottomLayout;
    // The optional lookups run after every required field is stored. They search from rootView
    // itself, so unlike findChildViewById in bind they can also match the root. A failed cast here
    // aborts construction even though bind already passed all its checks.
    this.accountId = rootView.findViewById(R.id.account_id);
    this.balance = rootView.findViewById(R.id.balance);
    this.bannerImage = rootView.findViewById(R.id.banner_image);
    this.billing = rootView.findViewById(R.id.billing);
    this.bonusTitle = rootView.findViewById(R.id.bonus_title);
    this.callHistory = rootView.findViewById(R.id.call_history);
    this.checkIn = rootView.findViewById(R.id.check_in);
    this.checkInBonus = rootView.findViewById(R.id.check_in_bonus);
    this.checkInDivider = rootView.findViewById(R.id.check_in_divider);
    this.checkInLayout = rootView.findViewById(R.id.check_in_layout);
    this.decorImage = rootView.findViewById(R.id.decor_image);
    this.email = rootView.findViewById(R.id.email);
    this.endTime = rootView.findViewById(R.id.end_time);
    this.headerImage = rootView.findViewById(R.id.header_image);
    this.headerTitle = rootView.findViewById(R.id.header_title);
    this.inviter = rootView.findViewById(R.id.inviter);
    this.manageNumbers = rootView.findViewById(R.id.manage_numbers);
    this.newNumber = rootView.findViewById(R.id.new_number);
    this.numberCount = rootView.findViewById(R.id.number_count);
    this.phone = rootView.findViewById(R.id.phone);
    this.rates = rootView.findViewById(R.id.rates);
    this.rechargeButton = rootView.findViewById(R.id.recharge_button);
    this.scheduleDivider = rootView.findViewById(R.id.schedule_divider);
    this.scheduleIcon = rootView.findViewById(R.id.schedule_icon);
    this.scheduleLabel = rootView.findViewById(R.id.schedule_label);
    this.smsHistory = rootView.findViewById(R.id.sms_history);
    this.startTime = rootView.findViewById(R.id.start_time);
    this.statusIcon = rootView.findViewById(R.id.status_icon);
    this.subscriptionHistory = rootView.findViewById(R.id.subscription_history);
    this.tapjoy = rootView.findViewById(R.id.tapjoy);
    this.tapjoyBonus = rootView.findViewById(R.id.tapjoy_bonus);
    this.tapjoyLayout = rootView.findViewById(R.id.tapjoy_layout);
    this.updateAccount = rootView.findViewById(R.id.update_account);
    this.verifyApp = rootView.findViewById(R.id.verify_app);
    this.versionText = rootView.findViewById(R.id.version_text);
    this.videoBonus = rootView.findViewById(R.id.video_bonus);
    this.watchVideo = rootView.findViewById(R.id.watch_video);
    this.watchVideoLayout = rootView.findViewById(R.id.watch_video_layout);
  }

  @Override
  public CoordinatorLayout getRoot() {
    // Returns the same root instance on every call; it was cast once in bind and never changes.
    return rootLayout;
  }

  /**
   * Needs the root of an already inflated tree. It either returns a binding with all forty-five
   * required views set or throws; it never returns a partial binding.
   */
  public static DetailScreenBinding bind(View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // A view found here but of a different class fails the cast with a ClassCastException rather
      // than reaching the null check. An absent view yields null, which passes the cast and is
      // caught by the check.
      id = R.id.c;
      MyTextView titleView = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.u;
      ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      // Worked example: if R.id.c and R.id.u resolve but R.id.v does not, the scan breaks with id
      // still equal to R.id.v. All later lookups are skipped, and the thrown message ends with
      // that id's resource name.
      id = R.id.v;
      ImageView logoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.A;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // Each step reassigns the shared id before its lookup. The local views stay scoped to this
      // block, so only the constructor call at its end can use them.
      id = R.id.B;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.F;
      SuperTextView primaryButton = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.P;
      SuperTextView secondaryButton = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.N;
      SuperTextView tertiaryButton = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (tertiaryButton == null) {
        break missingId;
      }

      id = R.id.Y;
      MyTextView subtitleText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.Z;
      LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.a0;
      TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.O0;
      LinearLayout bodyLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.Y0;
      MyTextView infoText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.r1;
      MyTextView priceText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.t1;
      MyTextView dateText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.B1;
      // statusText is a plain TextView while its neighbours are MyTextView. The declared types
      // decide each cast, so changing a view's class in the layout means changing its cast here,
      // its field and its constructor parameter together.
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.z2;
      MyTextView countText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.n3;
      MyTextView timeText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.B3;
      ImageView arrowImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.O3;
      LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.l4;
      MyTextView footerText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // A plain ScrollView or any other container at R.id.R4 fails this NestedScrollView cast.
      id = R.id.R4;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.q5;
      MyTextView descriptionText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.r5;
      SuperTextView actionButton = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.d6;
      MyTextView noteText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.k6;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.z6;
      MyTextView amountText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.A6;
      LinearLayout rowLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rowLayout == null) {
        break missingId;
      }

      id = R.id.l7;
      LinearLayout detailLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailLayout == null) {
        break missingId;
      }

      id = R.id.m7;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.q7;
      MyTextView valueText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.s7;
      SuperTextView confirmButton = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.C7;
      TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.S7;
      SuperTextView cancelButton = (SuperTextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.d8;
      MyTextView nickText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (nickText == null) {
        break missingId;
      }

      id = R.id.f8;
      LinearLayout listLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      // R.id.e8 is checked after R.id.f8, so when both are absent the report names R.id.f8. The
      // order of these checks, not the ids themselves, decides which missing view is named.
      id = R.id.e8;
      TextView tipText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.s8;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.X8;
      TextView dateLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.P8;
      TextView timeLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.k9;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.v9;
      TextView remarkText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (remarkText == null) {
        break missingId;
      }

      id = R.id.B9;
      TextView extraText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (extraText == null) {
        break missingId;
      }

      id = R.id.C9;
      MyTextView captionText = (MyTextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.D9;
      LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      // The root is cast here, at the very end, and the constructor then runs the thirty-eight
      // optional lookups. This line can therefore still throw a ClassCastException even though
      // every required view was found.
      return new DetailScreenBinding((CoordinatorLayout) rootView, titleView, avatarImage,
          logoImage, nameText, closeButton, primaryButton, secondaryButton, tertiaryButton,
          subtitleText, headerLayout, headerText, bodyLayout, infoText, priceText, dateText,
          statusText, countText, timeText, arrowImage, footerLayout, footerText, scrollView,
          descriptionText, actionButton, noteText, labelText, amountText, rowLayout, detailLayout,
          iconImage, valueText, confirmButton, hintText, cancelButton, nickText, listLayout,
          tipText, contentLayout, dateLabel, timeLabel, dividerView, remarkText, extraText,
          captionText, bottomLayout);
    }
    // getResourceName returns the full package:type/entry form. When the first lookup fails, the
    // message reads "Missing required view with ID: " followed by something like <package>:id/c.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing-view path ends in this throw, so no partially filled binding escapes.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
