package com.normerio.jobs.me;

import static org.junit.Assert.*;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.binding.LabelIconBinding;
import app.binding.TextRowBinding;
import com.normerio.App;
import com.normerio.R;
import com.normerio.base.BaseViewHolder;
import com.normerio.been.AccountInfo;
import com.normerio.been.CountryInfo;
import com.normerio.been.ImageMediaVO;
import com.normerio.ui.activity.AddContactActivity;
import com.normerio.ui.activity.AddToExistCloudActivity;
import com.normerio.ui.activity.RegisterActivity;
import com.normerio.ui.activity.SelectCountryActivity;
import com.normerio.ui.activity.SelectPhotoActivity;
import com.normerio.ui.fragment.AccountChooserDialog;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Jobs 50, 51 and 52: the country picker, the gallery picker and the save-to-contacts chooser. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
  private ActivityController<RegisterActivity> host;
  private RegisterActivity register;

  @Before
  public void openRegister() {
    App.start();
    host = Robolectric.buildActivity(RegisterActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("-FROM-", "Register")).setup();
    register = host.get();
    Shadows.shadowOf(register).clearNextStartedActivities();
  }

  /** The row the list's adapter makes and binds for a position. */
  @SuppressWarnings("unchecked")
  private static Object row(RecyclerView list, int position) {
    RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
    RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
    a.bindViewHolder(h, position);
    return ((BaseViewHolder<?>) h).getItemBinding();
  }

  @Test
  public void countryPickedOnRegisterSetsItsDiallingCode() {
    ((TextView) register.getBinding().countryPicker.findViewById(R.id.J0)).performClick();
    Intent open = App.started(register);
    assertEquals(SelectCountryActivity.class.getName(), open.getComponent().getClassName());
    SelectCountryActivity pick = Robolectric.buildActivity(SelectCountryActivity.class, open).setup().get();
    RecyclerView list = pick.getBinding().countryList;
    assertTrue("all countries", App.waitFor(() -> list.getAdapter().getItemCount() > 50));
    pick.getBinding().searchInput.setText("zzzz");
    assertTrue("no country matches", App.waitFor(() -> list.getAdapter().getItemCount() == 0));
    pick.getBinding().searchInput.setText("44");
    assertTrue(App.waitFor(() -> list.getAdapter().getItemCount() > 0));
    ((TextRowBinding) row(list, 0)).myTextView.performClick();

    assertEquals(264, Shadows.shadowOf(pick).getResultCode());
    CountryInfo chosen = (CountryInfo) Shadows.shadowOf(pick).getResultIntent().getSerializableExtra("CountryInfo");
    assertEquals("44", chosen.getTrimTelCode());
    host.pause().resume();
    TextView code = register.getBinding().countryPicker.findViewById(R.id.J0);
    assertTrue(code.getText().toString(), App.waitFor(() -> code.getText().toString().endsWith("(+44)")));
    SelectCountryActivity again = Robolectric.buildActivity(SelectCountryActivity.class, open).setup().get();
    App.touch(again.findViewById(R.id.y));
    assertTrue("its back control closes the picker", again.isFinishing());
  }

  /** The device's photo store, with two pictures in two folders. */
  public static class Gallery extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
      MatrixCursor c = new MatrixCursor(p);
      c.addRow(new Object[] {"/sdcard/DCIM/Camera/a.jpg", "1", "2048", "image/jpeg", 640, 480});
      c.addRow(new Object[] {"/sdcard/Pictures/b.png", "2", "1024", "image/png", 320, 240});
      return c;
    }
    @Override public String getType(Uri u) { return null; }
    @Override public Uri insert(Uri u, ContentValues v) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
  }

  /** The gallery picker, open on all the device's pictures. */
  private SelectPhotoActivity gallery() {
    Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    SelectPhotoActivity.Companion.start(register, false);
    SelectPhotoActivity photos = Robolectric.buildActivity(SelectPhotoActivity.class, App.started(register)).setup().get();
    RecyclerView grid = photos.getBinding().photoList;
    assertTrue("both pictures", App.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2));
    return photos;
  }

  @Test
  public void aFolderIsChosenByATapOnItsRow() {
    SelectPhotoActivity photos = gallery();
    App.touch(photos.findViewById(R.id.A8)); // the folder title opens the folders
    RecyclerView folders = photos.getBinding().folderList;
    assertTrue(App.waitFor(() -> folders.getChildCount() == 3));
    for (int i = 0; i < folders.getChildCount(); i++) {
      if ("Camera".contentEquals(app.binding.MenuItemBinding.bind(folders.getChildAt(i)).subtitleView.getText())) App.touch(folders.getChildAt(i));
    }
    assertTrue("the folder's one picture", App.waitFor(() -> photos.getBinding().photoList.getAdapter().getItemCount() == 1));
    assertEquals("Camera", ((TextView) photos.findViewById(R.id.A8)).getText().toString());
  }

  @Test
  public void onePhotoIsPickedFromTheGalleryAndASecondIsRefused() {
    SelectPhotoActivity photos = gallery();
    RecyclerView grid = photos.getBinding().photoList;
    assertFalse(photos.getBinding().confirmButton.isEnabled());

    App.showsText(grid, "");
    LabelIconBinding tile = (LabelIconBinding) ((BaseViewHolder<?>) grid.findViewHolderForAdapterPosition(0)).getItemBinding();
    assertTrue("the tick shows its state", tile.label.isShowState());
    App.touch(tile.label);
    assertTrue(photos.getBinding().confirmButton.isEnabled());
    ((LabelIconBinding) row(grid, 1)).label.performClick();
    assertTrue(photos.getBinding().confirmButton.getText().toString().endsWith("(1)"));
    long notices = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
        .filter(d -> d.isShowing() && App.showsText(d.getWindow().getDecorView(), "You can select only 1 photo.")).count();
    assertEquals("the limit is told once", 1, notices);

    photos.getBinding().confirmButton.performClick();
    assertEquals(263, Shadows.shadowOf(photos).getResultCode());
    ArrayList<ImageMediaVO> picked = Shadows.shadowOf(photos).getResultIntent().getParcelableArrayListExtra("photos");
    assertEquals(1, picked.size());
    assertEquals("/sdcard/DCIM/Camera/a.jpg", picked.get(0).getPath());
  }

  @Test
  public void chooserSavesTheNumberAsANewContactOrToAnExistingOne() {
    AccountInfo number = new AccountInfo("7700900123", "44");
    AccountChooserDialog.Companion.newInstance(number, 0).show(register.getSupportFragmentManager(), "chooser");
    App.waitFor(() -> true);
    AccountChooserDialog shown = (AccountChooserDialog) register.getSupportFragmentManager().findFragmentByTag("chooser");
    shown.requireView().findViewById(R.id.L8).performClick();
    Intent add = App.started(register);
    assertEquals(AddContactActivity.class.getName(), add.getComponent().getClassName());
    assertEquals(2, add.getIntExtra("start_mode", 0));
    assertEquals(number, add.getSerializableExtra("accountInfo"));
    App.waitFor(() -> true);
    assertNull("the chooser closes", register.getSupportFragmentManager().findFragmentByTag("chooser"));

    Shadows.shadowOf(register).clearNextStartedActivities();
    AccountChooserDialog.Companion.newInstance(number, 0).show(register.getSupportFragmentManager(), "chooser");
    App.waitFor(() -> true);
    ((AccountChooserDialog) register.getSupportFragmentManager().findFragmentByTag("chooser"))
        .requireView().findViewById(R.id.R8).performClick();
    Intent existing = App.started(register);
    assertEquals(AddToExistCloudActivity.class.getName(), existing.getComponent().getClassName());
    assertEquals(number, existing.getSerializableExtra("accountInfo"));
  }
}
