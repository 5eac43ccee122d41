/*
 * Banner variant of TemplateView that supplies no hand guide view and restyles its children on
 * each orientation change. It resizes the bottom content view and swaps its background, sets
 * gravity and margins on the six-elements row's container, and sets the top margin of the volume
 * and skip views. Each child's RelativeLayout params are reused or created, adjusted for portrait
 * or any other orientation, and set back on the view.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miui.zeus.mimo.sdk.view.HandGuideBtn;

import java.util.Arrays;
import java.util.List;

public abstract class TemplateBannerView
  extends TemplateView
{
  public TemplateBannerView(Context context)
  {
    super(context);
  }
  
  public TemplateBannerView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
  }
  
  public TemplateBannerView(Context context, AttributeSet attributeSet, int defStyleAttr)
  {
    super(context, attributeSet, defStyleAttr);
  }
  
  @Override
  public HandGuideBtn getHandGuideView()
  {
    return null;
  }
  
  @Override
  public void setScreenOrientation(int orientation)
  {
    // The superclass handles the orientation first, then each child below is adjusted.
    super.setScreenOrientation(orientation);
    View bottomContentView = getBottomContentView();
    if (bottomContentView != null)
    {
      RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams)bottomContentView.getLayoutParams();
      // Missing params get MATCH_PARENT width and WRAP_CONTENT height, and the width is then
      // overwritten for the orientation.
      if (bottomParams == null) {
        bottomParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      }
      Drawable background;
      // Portrait width is the screen width minus 14.5dp
      // per side, roughly 1080 - 2*43 px at density 3. Landscape uses a fixed 436.4dp.
      if (orientation == Configuration.ORIENTATION_PORTRAIT)
      {
        // Any orientation other than portrait, including an undefined value, takes the landscape
        // branch with its own background.
        bottomParams.width = (ApkInstaller.getScreenWidth(getContext()) - ScreenUtils.dpToPx(getContext(), 14.5F) * 2);
        background = getResources().getDrawable(ResourceUtils.getDrawableId("mimo_template_bottom_bannner_bg_v3"));
      }
      else
      {
        bottomParams.width = ScreenUtils.dpToPx(getContext(), 436.4F);
        background = getResources().getDrawable(ResourceUtils.getDrawableId("mimo_template_bottom_bannner_bg_v1"));
      }
      bottomContentView.setLayoutParams(bottomParams);
      bottomContentView.setBackground(background);
    }
    View sixElementsView = getSixElementsView();
    if (sixElementsView != null)
    {
      // Gravity and margins go on the six-elements view's parent. That parent must be a
      // LinearLayout laid out in a RelativeLayout, or these casts throw ClassCastException.
      LinearLayout parent = (LinearLayout)sixElementsView.getParent();
      RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams)parent.getLayoutParams();
      if (parentParams == null) {
        parentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      }
      if (orientation == Configuration.ORIENTATION_PORTRAIT)
      {
        parent.setGravity(Gravity.LEFT);
        parentParams.leftMargin = ScreenUtils.dpToPx(getContext(), 14.5F);
        parentParams.rightMargin = ScreenUtils.dpToPx(getContext(), 14.5F);
      }
      else
      {
        parent.setGravity(Gravity.CENTER_HORIZONTAL);
        parentParams.leftMargin = ScreenUtils.dpToPx(getContext(), 21.8F);
        parentParams.rightMargin = ScreenUtils.dpToPx(getContext(), 21.8F);
      }
      parent.setLayoutParams(parentParams);
    }
    // The volume and skip views get the same top margin, 29.8dp in portrait and 21.8dp otherwise.
    // Null views are skipped.
    List<View> topViews = Arrays.asList(new View[] { getVolumeBtnView(), getSkipCountDownView() });
    int i = 0;
    while (i < topViews.size())
    {
      View view = topViews.get(i);
      if (view != null)
      {
        RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
        if (viewParams == null) {
          viewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
          viewParams.topMargin = ScreenUtils.dpToPx(getContext(), 29.8F);
        } else {
          viewParams.topMargin = ScreenUtils.dpToPx(getContext(), 21.8F);
        }
        view.setLayoutParams(viewParams);
      }
      i += 1;
    }
  }
}
