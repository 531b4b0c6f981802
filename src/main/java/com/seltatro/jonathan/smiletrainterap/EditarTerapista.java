/*
 * Lets the therapist edit the display name, prefilled from the Terap_nombre extra. Saving starts a
 * new ListadoActivity with the incoming email passed on unchanged and the edited name, then
 * finishes this screen.
 */
package com.seltatro.jonathan.smiletrainterap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class EditarTerapista extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editar);
		final EditText nombre = (EditText) findViewById(R.id.editNombre);
		nombre.setText(getIntent().getStringExtra("Terap_nombre"));
		findViewById(R.id.btnGuardar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ListadoActivity.class);
				intent.putExtra("Terap_email", getIntent().getStringExtra("Terap_email"));
				intent.putExtra("Terap_nombre", nombre.getText().toString());
				startActivity(intent);
				finish();
			}
		});
	}
}
