package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.tabs.TabLayout;
import com.coorchice.library.SuperTextView;
import com.normerio.R;
import com.normerio.widget.NoScrollViewPager;

/** View binding of layout u (written from what its callers read). */
public final class MainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout i;

  @NonNull
  public final NoScrollViewPager z;

  @NonNull
  public final TabLayout x;

  @NonNull
  public final TextView s;

  @NonNull
  public final TextView r;

  @NonNull
  public final SuperTextView q;

  @NonNull
  public final SuperTextView c;

  @NonNull
  public final SuperTextView d;

  @NonNull
  public final SuperTextView e;

  @NonNull
  public final SuperTextView f;

  @NonNull
  public final SuperTextView g;

  @NonNull
  public final SuperTextView h;

  @NonNull
  public final SuperTextView j;

  @NonNull
  public final SuperTextView n;

  @NonNull
  public final SuperTextView o;

  @NonNull
  public final SuperTextView p;

  @NonNull
  public final SuperTextView v;

  @NonNull
  public final SuperTextView y;

  @NonNull
  public final RelativeLayout t;

  @NonNull
  public final ImageView b;

  @NonNull
  public final RelativeLayout m;

  @NonNull
  public final ImageView l;

  private MainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout i, @NonNull NoScrollViewPager z, @NonNull TabLayout x, @NonNull TextView s, @NonNull TextView r, @NonNull SuperTextView q, @NonNull SuperTextView c, @NonNull SuperTextView d, @NonNull SuperTextView e, @NonNull SuperTextView f, @NonNull SuperTextView g, @NonNull SuperTextView h, @NonNull SuperTextView j, @NonNull SuperTextView n, @NonNull SuperTextView o, @NonNull SuperTextView p, @NonNull SuperTextView v, @NonNull SuperTextView y, @NonNull RelativeLayout t, @NonNull ImageView b, @NonNull RelativeLayout m, @NonNull ImageView l) {
    this.rootView = rootView;
    this.i = i;
    this.z = z;
    this.x = x;
    this.s = s;
    this.r = r;
    this.q = q;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
    this.j = j;
    this.n = n;
    this.o = o;
    this.p = p;
    this.v = v;
    this.y = y;
    this.t = t;
    this.b = b;
    this.m = m;
    this.l = l;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.u, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      DrawerLayout i = (DrawerLayout) rootView;

      id = R.id.main_pager;
      NoScrollViewPager z = ViewBindings.findChildViewById(rootView, id);
      if (z == null) {
        break missingId;
      }

      id = R.id.main_tabs;
      TabLayout x = ViewBindings.findChildViewById(rootView, id);
      if (x == null) {
        break missingId;
      }

      id = R.id.main_number;
      TextView s = ViewBindings.findChildViewById(rootView, id);
      if (s == null) {
        break missingId;
      }

      id = R.id.main_balance;
      TextView r = ViewBindings.findChildViewById(rootView, id);
      if (r == null) {
        break missingId;
      }

      id = R.id.main_recharge;
      SuperTextView q = ViewBindings.findChildViewById(rootView, id);
      if (q == null) {
        break missingId;
      }

      id = R.id.main_buy_plan;
      SuperTextView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.main_esim;
      SuperTextView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.main_call;
      SuperTextView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.main_f;
      SuperTextView f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.main_logout;
      SuperTextView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.main_devices;
      SuperTextView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.main_action;
      SuperTextView j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.main_invite_code;
      SuperTextView n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }

      id = R.id.main_invite;
      SuperTextView o = ViewBindings.findChildViewById(rootView, id);
      if (o == null) {
        break missingId;
      }

      id = R.id.main_p;
      SuperTextView p = ViewBindings.findChildViewById(rootView, id);
      if (p == null) {
        break missingId;
      }

      id = R.id.main_help;
      SuperTextView v = ViewBindings.findChildViewById(rootView, id);
      if (v == null) {
        break missingId;
      }

      id = R.id.main_identity;
      SuperTextView y = ViewBindings.findChildViewById(rootView, id);
      if (y == null) {
        break missingId;
      }

      id = R.id.main_esim_overlay;
      RelativeLayout t = ViewBindings.findChildViewById(rootView, id);
      if (t == null) {
        break missingId;
      }

      id = R.id.main_esim_close;
      ImageView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.main_intro;
      RelativeLayout m = ViewBindings.findChildViewById(rootView, id);
      if (m == null) {
        break missingId;
      }

      id = R.id.main_intro_close;
      ImageView l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      return new MainBinding((DrawerLayout) rootView, i, z, x, s, r, q, c, d, e, f, g, h, j, n, o, p, v, y, t, b, m, l);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
