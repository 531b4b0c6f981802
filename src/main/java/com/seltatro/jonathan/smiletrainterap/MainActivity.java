/*
 * Gate and login screen: without Registro's folder it hands off to Registro; otherwise Entrar
 * passes the typed email and name to ListadoActivity as Terap_email and Terap_nombre. This screen
 * finishes in both cases.
 */
package com.seltatro.jonathan.smiletrainterap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.io.File;

public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// First run: the survey until Registro has made its folder
		if (!new File(Registro.MEDIA_PATH_REGISTRO).exists()) {
			startActivity(new Intent(getApplicationContext(), Registro.class));
			finish();
			// Without this return the login layout and its listener would still be set up on the
			// finishing activity.
			return;
		}
		setContentView(R.layout.activity_main);
		findViewById(R.id.btnEntrar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ListadoActivity.class);
				intent.putExtra("Terap_email", ((EditText) findViewById(R.id.editEmail)).getText().toString());
				intent.putExtra("Terap_nombre", ((EditText) findViewById(R.id.editNombre)).getText().toString());
				startActivity(intent);
				finish();
			}
		});
	}
}
