/*
 * Shows the agreement layout as a plain screen; its back button only finishes the activity,
 * returning to the screen below it.
 */
package com.evrinix.spokenstar.modules.buy.agreement;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.evrinix.spokenstar.R;

public class AgreementActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        findViewById(R.id.btn_back).setOnClickListener((v)-> finish());
    }
}
