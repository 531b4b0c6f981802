/*
 * Sets the title from the ID extra; a missing extra shows as "Paciente null".
 */
package com.seltatro.jonathan.smiletrainterap;

import android.app.Activity;
import android.os.Bundle;

public class PacientePrincipalActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Paciente " + getIntent().getStringExtra("ID"));
	}
}
