/*
 * Keeps the image, title, arrow and separator views of one menu row together.
 */
package com.zenritec.rave.ife.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuHolder {
  public ImageView image;
  public TextView title;
  public ImageView arrow;
  public View separator;
}
