/*
 * Holds the views of one bookshelf row, so a list adapter can find them once and then reuse them
 * when the row is bound again.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class BookItemHolder
{
  ImageView coverImage;
  TextView  titleText;
  TextView  authorText;
  TextView  sizeText;
  TextView  timeText;
  TextView  progressText;
  ImageView statusImage;
  RelativeLayout itemLayout;

}
