/*
 * Binds a long form layout: seven text inputs, title, label and footer texts, two icons, two body
 * containers, four panels with four captions, a submit button and an included search toolbar. bind
 * resolves twenty-four required children in a fixed order and throws on the first missing one,
 * naming its resource. The root itself doubles as formContainer. Beside the checked views sit four
 * alias fields that repeat the panel references, and one view the constructor finds with a plain
 * findViewById, which nothing checks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.normerio.R;
import com.normerio.widget.ConfirmButton;
import com.normerio.widget.MyTextView;

public final class FormBinding implements ViewBinding {

  @NonNull private final LinearLayout rootView;

  public final LinearLayout formContainer;
  public final EditText inputOne,inputTwo,inputThree,inputFour,inputFive,inputSix,inputSeven;
  public final MyTextView titleText;
  public final ImageView iconStart,iconEnd;
  public final LinearLayout eitherBody1,eitherBody2;
  public final MyTextView labelText;
  public final RelativeLayout panel1,panel2,panel3,panel4;
  public final ConfirmButton submitButton;
  public final ToolbarSearchBinding toolbarMainTitleBar;
  public final MyTextView footerText;

  // Views read by callers under these names (looked up from the root).
  public final LinearLayout llUserCaseOptions;

  /** The same as {@link #panel1}, under the name other callers read. */
  public final RelativeLayout panelOne;
  /** The same as {@link #panel2}, under the name other callers read. */
  public final RelativeLayout panelTwo;
  /** The same as {@link #panel3}, under the name other callers read. */
  public final RelativeLayout panelThree;
  /** The same as {@link #panel4}, under the name other callers read. */
  public final RelativeLayout panelFour;
  /**
   * The captions are plain TextView, while the title, label and footer use MyTextView.
   */
  public final TextView captionOne,captionTwo,captionThree,captionFour;

  /**
   * When bind calls this constructor, rootView and formContainer are the same object.
   */
  private FormBinding(
          @NonNull LinearLayout rootView,
          LinearLayout formContainer,
          EditText inputOne,
          EditText inputTwo,
          EditText inputThree,
          EditText inputFour,
          EditText inputFive,
          EditText inputSix,
          EditText inputSeven,
          MyTextView titleText,
          ImageView iconStart,
          ImageView iconEnd,
          LinearLayout eitherBody1,
          LinearLayout eitherBody2,
          MyTextView labelText,
          RelativeLayout panel1,
          RelativeLayout panel2,
          RelativeLayout panel3,
          RelativeLayout panel4,
          ConfirmButton submitButton,
          ToolbarSearchBinding toolbarPanel,
          MyTextView footerText,
          TextView captionOne,
          TextView captionTwo,
          TextView captionThree,
          TextView captionFour) {
    this.rootView = rootView;
    this.formContainer=formContainer;
    this.inputOne=inputOne;
    this.inputTwo=inputTwo;
    this.inputThree=inputThree;
    this.inputFour=inputFour;
    this.inputFive=inputFive;
    this.inputSix=inputSix;
    this.inputSeven=inputSeven;
    this.titleText=titleText;
    this.iconStart=iconStart;
    this.iconEnd=iconEnd;
    this.eitherBody1=eitherBody1;
    this.eitherBody2=eitherBody2;
    this.labelText=labelText;
    this.panel1=panel1;
    this.panel2=panel2;
    this.panel3=panel3;
    this.panel4=panel4;
    this.submitButton=submitButton;
    this.toolbarMainTitleBar=toolbarPanel;
    this.footerText=footerText;
    this.captionOne=captionOne;
    this.captionTwo=captionTwo;
    this.captionThree=captionThree;
    this.captionFour=captionFour;
    // findViewById returns null when no view has this ID, so this field can be null and nothing
    // throws, unlike every other view here. Because findViewById also tests the view it is called
    // on, it can match the root itself.
    this.llUserCaseOptions = rootView.findViewById(R.id.ll_user_case_options);
    // The four aliases are assigned after the panels and point to the same objects, so changing a
    // view through either name affects both.
    this.panelOne = panel1;
    this.panelTwo = panel2;
    this.panelThree = panel3;
    this.panelFour = panel4;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the parent only contributes layout parameters;
    // attaching is a separate step below.
    View root = inflater.inflate(R.layout.K, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormBinding bind(@NonNull View rootView) {
    // The root view also serves as formContainer.
    LinearLayout formContainer = (LinearLayout) rootView;
    // Holds the ID of the lookup in progress; after a break it names the view that was missing.
    int id;
    // Every null check breaks out of this block, skipping the return and falling through to the
    // exception below.
    missingId:
    {
      id = R.id.D1;
      EditText inputOne = ViewBindings.findChildViewById(rootView, id);
      if (inputOne == null) {
        break missingId;
      }
      id = R.id.E1;
      EditText inputTwo = ViewBindings.findChildViewById(rootView, id);
      if (inputTwo == null) {
        break missingId;
      }
      id = R.id.I1;
      EditText inputThree = ViewBindings.findChildViewById(rootView, id);
      if (inputThree == null) {
        break missingId;
      }
      id = R.id.J1;
      EditText inputFour = ViewBindings.findChildViewById(rootView, id);
      if (inputFour == null) {
        break missingId;
      }
      id = R.id.N1;
      EditText inputFive = ViewBindings.findChildViewById(rootView, id);
      if (inputFive == null) {
        break missingId;
      }
      id = R.id.O1;
      EditText inputSix = ViewBindings.findChildViewById(rootView, id);
      if (inputSix == null) {
        break missingId;
      }
      id = R.id.P1;
      EditText inputSeven = ViewBindings.findChildViewById(rootView, id);
      if (inputSeven == null) {
        break missingId;
      }
      id = R.id.V1;
      MyTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.C3;
      ImageView iconStart = ViewBindings.findChildViewById(rootView, id);
      if (iconStart == null) {
        break missingId;
      }
      id = R.id.w3;
      ImageView iconEnd = ViewBindings.findChildViewById(rootView, id);
      if (iconEnd == null) {
        break missingId;
      }
      id = R.id.P3;
      LinearLayout eitherBody1 = ViewBindings.findChildViewById(rootView, id);
      if (eitherBody1 == null) {
        break missingId;
      }
      id = R.id.A4;
      LinearLayout eitherBody2 = ViewBindings.findChildViewById(rootView, id);
      if (eitherBody2 == null) {
        break missingId;
      }
      id = R.id.a6;
      MyTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }
      id = R.id.H6;
      RelativeLayout panel1 = ViewBindings.findChildViewById(rootView, id);
      if (panel1 == null) {
        break missingId;
      }
      id = R.id.I6;
      RelativeLayout panel2 = ViewBindings.findChildViewById(rootView, id);
      if (panel2 == null) {
        break missingId;
      }
      id = R.id.K6;
      RelativeLayout panel3 = ViewBindings.findChildViewById(rootView, id);
      if (panel3 == null) {
        break missingId;
      }
      id = R.id.L6;
      RelativeLayout panel4 = ViewBindings.findChildViewById(rootView, id);
      if (panel4 == null) {
        break missingId;
      }
      id = R.id.S6;
      ConfirmButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }
      id = R.id.E8;
      View toolbarPanel = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPanel == null) {
        break missingId;
      }
      // The include is bound before the footer lookup, so a fault inside the toolbar layout is
      // reported ahead of a missing footer.
      ToolbarSearchBinding toolbarPanelBinding = ToolbarSearchBinding.bind(toolbarPanel);
      id = R.id.M8;
      MyTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }
      // The caption checks repeat the same pattern in compact form: set id, look up, break on
      // null.
      id=R.id.O8;
      TextView captionOne = ViewBindings.findChildViewById(rootView, id);
      if(captionOne==null){break missingId;}
      id=R.id.Q8;
      TextView captionTwo = ViewBindings.findChildViewById(rootView, id);
      if(captionTwo==null){break missingId;}
      id=R.id.f9;
      TextView captionThree = ViewBindings.findChildViewById(rootView, id);
      if(captionThree==null){break missingId;}
      id=R.id.U8;
      TextView captionFour = ViewBindings.findChildViewById(rootView, id);
      if(captionFour==null){break missingId;}

      // The root is passed twice, once as rootView and once as formContainer. With seven EditText,
      // four RelativeLayout and four TextView parameters in a row, a swapped argument would
      // compile and bind the wrong view.
      return new FormBinding(formContainer, formContainer, inputOne,inputTwo,inputThree,inputFour,inputFive,inputSix,inputSeven,titleText,iconStart,iconEnd,eitherBody1,eitherBody2,labelText,panel1,panel2,panel3,panel4,submitButton,toolbarPanelBinding,footerText,captionOne,captionTwo,captionThree,captionFour);
    }
    // Reached only through a break; the name of the ID found in id goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
