/*
 * On click, closes the activity's image dialog if one is open, clears the activity's reference
 * through clearImageDialog, and then recycles the bitmap of the held ImageView.
 */
package com.allerix.link.activity;

import android.view.View;
import android.widget.ImageView;

import com.allerix.link.DeviceUtils;

final class HomeActivityImageDialogClickListener implements View.OnClickListener
{
  final HomeActiviy activity;
  private final ImageView imageView;

  HomeActivityImageDialogClickListener(HomeActiviy activity, ImageView imageView)
  {
    this.activity = activity;
    this.imageView = imageView;
  }

  @Override
  public final void onClick(View v)
  {
    if (this.activity.imageDialog != null)
    {
      this.activity.imageDialog.dismiss();

      HomeActiviy.clearImageDialog(this.activity);
    }

    // The bitmap is recycled even when no dialog was open.
    DeviceUtils.recycleImageBitmap(this.imageView);
  }
}
