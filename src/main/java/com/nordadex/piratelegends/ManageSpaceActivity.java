/*
 * Activity that only runs the base onCreate and then finishes, so no screen content is shown.
 */
package com.nordadex.piratelegends;

import android.app.Activity;
import android.os.Bundle;

public class ManageSpaceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing to manage; close right away
        finish();
    }
}
