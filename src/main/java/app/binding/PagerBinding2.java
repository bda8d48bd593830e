/*
 * Binds a LinearLayout-rooted pager screen with three styled tabs, a banner layout and a ViewPager
 * for the content. inflate builds the view from its layout resource and passes it to bind. bind
 * checks the five children in a fixed order, throws with the resource name of the first missing
 * one, and otherwise builds the binding. Nothing here sets an adapter or links the tabs to the
 * pager.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.coorchice.library.SuperTextView;
import com.normerio.R;

public final class PagerBinding2 implements ViewBinding {

  @NonNull public final ViewPager contentPager;


  public final SuperTextView tabOne,tabTwo,tabThree;
  private final LinearLayout rootView;

  public final RelativeLayout bannerLayout;

  private PagerBinding2(
          @NonNull LinearLayout rootView,
          @NonNull SuperTextView tabOne,
          @NonNull SuperTextView tabTwo,
          @NonNull SuperTextView tabThree,
          @NonNull RelativeLayout bannerLayout,
          @NonNull ViewPager contentPager) {
    this.rootView = rootView;
      this.tabOne=tabOne;
      this.tabTwo=tabTwo;
      this.tabThree=tabThree;
      this.bannerLayout=bannerLayout;
    this.contentPager = contentPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerBinding2 inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the parent only contributes layout parameters; the view
    // is added below when requested.
    View root = inflater.inflate(R.layout.L, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerBinding2 bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      // Tabs are checked first, then the banner and the pager; the first null decides which ID the
      // message names.
      id = R.id.y;
      SuperTextView tabOne = ViewBindings.findChildViewById(rootView, id);
      if (tabOne == null) {
        break missingId;
      }
      id = R.id.t1;
      SuperTextView tabTwo = ViewBindings.findChildViewById(rootView, id);
      if (tabTwo == null) {
        break missingId;
      }

      id = R.id.z5;
      SuperTextView tabThree = ViewBindings.findChildViewById(rootView, id);
      if (tabThree == null) {
        break missingId;
      }
      id = R.id.v8;
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }
      id = R.id.w9;
      // Only the pager's presence is checked here; an adapter still has to be set elsewhere before
      // it shows pages.
      ViewPager contentPager = ViewBindings.findChildViewById(rootView, id);
      if (contentPager == null) {
        break missingId;
      }


      // Requires a LinearLayout root; the three tabs must stay in the order the constructor
      // expects, because they share a type.
      return new PagerBinding2((LinearLayout)rootView, tabOne,tabTwo,tabThree,bannerLayout,contentPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
