/*
 * Shows only the offline message, in a TextView built in code rather than from a layout.
 */
package com.vallenor.library;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OfflineActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView message = new TextView(this);
    message.setText(R.string.text_offline);
    setContentView(message);
  }
}
