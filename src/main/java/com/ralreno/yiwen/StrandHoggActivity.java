/*
 * Shows the activity_strand_hogg layout when created; it keeps no state and handles no input.
 */
package com.ralreno.yiwen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class StrandHoggActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strand_hogg);






    }
}
