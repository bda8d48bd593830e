package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.normerio.R;

/** View binding of layout country_rate (written from what its callers read). */
public final class CountryRateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView countryCode;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView commonLineRate;

  @NonNull
  public final TextView economicLineRate;

  private CountryRateBinding(@NonNull RelativeLayout rootView, @NonNull TextView countryCode, @NonNull TextView description, @NonNull TextView commonLineRate, @NonNull TextView economicLineRate) {
    this.rootView = rootView;
    this.countryCode = countryCode;
    this.description = description;
    this.commonLineRate = commonLineRate;
    this.economicLineRate = economicLineRate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryRateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryRateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.country_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryRateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.country_code;
      TextView countryCode = ViewBindings.findChildViewById(rootView, id);
      if (countryCode == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.common_line_rate;
      TextView commonLineRate = ViewBindings.findChildViewById(rootView, id);
      if (commonLineRate == null) {
        break missingId;
      }

      id = R.id.economic_line_rate;
      TextView economicLineRate = ViewBindings.findChildViewById(rootView, id);
      if (economicLineRate == null) {
        break missingId;
      }

      return new CountryRateBinding((RelativeLayout) rootView, countryCode, description, commonLineRate, economicLineRate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
