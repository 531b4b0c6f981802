/*
 * Sets only the title, built from the therapist's name in the Terap_nombre extra; no layout is
 * set.
 */
package com.seltatro.jonathan.smiletrainterap;

import android.app.Activity;
import android.os.Bundle;

public class RegistroPacienteActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Nuevo paciente de " + getIntent().getStringExtra("Terap_nombre"));
	}
}
