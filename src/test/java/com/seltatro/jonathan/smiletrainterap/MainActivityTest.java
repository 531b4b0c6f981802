/*
 * Checks both branches of MainActivity's start-up. With the registration folder deleted, it must
 * start Registro and finish. With the folder present, Entrar must start ListadoActivity with the
 * typed email and name, then finish.
 */
package com.seltatro.jonathan.smiletrainterap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void sinRegistroAbreLaEncuesta() {
		// File.delete removes only an empty folder; one that still holds files stays, and the
		// redirect assertion then fails.
		new File(Registro.MEDIA_PATH_REGISTRO).delete();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(Registro.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void entrarAbreElListadoConEmailYNombre() {
		// mkdirs creates the folder and any missing parents, so the login branch runs.
		new File(Registro.MEDIA_PATH_REGISTRO).mkdirs();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((EditText) main.findViewById(R.id.editEmail)).setText("ana@terapia.example");
		((EditText) main.findViewById(R.id.editNombre)).setText("Ana");
		main.findViewById(R.id.btnEntrar).performClick();
		Intent listado = shadowOf(main).getNextStartedActivity();
		assertEquals(ListadoActivity.class.getName(), listado.getComponent().getClassName());
		assertEquals("ana@terapia.example", listado.getStringExtra("Terap_email"));
		assertEquals("Ana", listado.getStringExtra("Terap_nombre"));
		assertTrue(main.isFinishing());
	}
}
