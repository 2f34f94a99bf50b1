/*
 * Click listener that closes the given IntermezzoA activity when its view is pressed.
 */
package com.dravelia.geoiknow.quiz;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
  private IntermezzoA activity;

  FinishClickListener(IntermezzoA activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    this.activity.finish();
  }

}
