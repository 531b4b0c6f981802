/*
 * Tests the first-run survey in Registro. Each test clears the registration folder so MainActivity
 * redirects to the survey, then fills the role spinner, the text fields and the affiliation radio
 * group. It checks what reaches stubs/registros.txt, the toasts and alerts shown, and the activity
 * started next. Sending is asynchronous, so enviar pumps the main looper until a toast appears.
 */
package com.seltatro.jonathan.smiletrainterap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistroTest {

	/**
	 * The same path MainActivity checks; a successful send must leave it as a directory.
	 */
	static final File CARPETA = new File(Registro.MEDIA_PATH_REGISTRO);

	// As on a first run: no registration folder, nor its parent; MainActivity opens the survey
	private Registro abrirRegistro() {
		// Child first, then parent: File.delete removes only empty folders, so this order lets
		// both go when they are empty.
		CARPETA.delete();
		CARPETA.getParentFile().delete();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Builds the intent MainActivity queued for Registro into a running activity.
		return Robolectric.buildActivity(Registro.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	// afiliado: 0 "Sí", 1 "No", -1 none checked
	private Registro llenar(int rol, String otro, String interesado, int afiliado) {
		Registro registro = abrirRegistro();
		((Spinner) registro.findViewById(R.id.spinner1)).setSelection(rol);
		// Idling lets the spinner's selection callback run; position 9 must then hide the spinner
		// and show editOtro.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) registro.findViewById(R.id.editOtro)).setText(otro);
		((EditText) registro.findViewById(R.id.editInteresado)).setText(interesado);
		if (afiliado >= 0) ((RadioButton) ((RadioGroup) registro.findViewById(R.id.rGAfiliado)).getChildAt(afiliado)).setChecked(true);
		return registro;
	}

	// Presses "Enviar", which must not wait for the server, then waits for its answer
	private void enviar(Registro registro) throws InterruptedException {
		registro.findViewById(R.id.btnSubmit).performClick();
		// No toast right after the click shows that sending did not block the UI thread.
		assertNull(ShadowToast.getLatestToast());
		for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static List<String> registros() throws Exception {
		Path archivo = Path.of("stubs/registros.txt");
		// Each line is one stored registration, with role, interest and affiliation separated by
		// tabs; a missing file counts as none.
		return Files.exists(archivo) ? Files.readAllLines(archivo) : List.of();
	}

	private static void assertAlerta(String titulo) {
		AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alerta.isShowing());
		assertEquals(titulo, shadowOf(alerta).getTitle());
	}

	@Test
	public void enviarGuardaElRegistroYVuelveAlInicio() throws Exception {
		Registro registro = llenar(8, "", "Fisura labial", 0);
		enviar(registro);
		List<String> guardados = registros();
		// Spinner position 8 is sent as Psicólogo, and radio child 0 as "Sí".
		assertEquals("Psicólogo\tFisura labial\tSí", guardados.get(guardados.size() - 1));
		assertEquals("Tu registro fue enviada correctamente.", ShadowToast.getTextOfLatestToast());
		assertTrue(CARPETA.isDirectory());
		assertEquals(MainActivity.class.getName(), shadowOf(registro).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void otroEnviaElTextoEscrito() throws Exception {
		Registro registro = llenar(9, "Maestra", "Paladar", 1);
		assertEquals(View.INVISIBLE, registro.findViewById(R.id.spinner1).getVisibility());
		assertEquals(View.VISIBLE, registro.findViewById(R.id.editOtro).getVisibility());
		enviar(registro);
		List<String> guardados = registros();
		assertEquals("Maestra\tPaladar\tNo", guardados.get(guardados.size() - 1));
	}

	@Test
	public void datosFaltantesNoSeEnvian() throws Exception {
		int antes = registros().size();
		// Three incomplete forms: empty interest, position 9 with editOtro empty, and no
		// affiliation checked. Each must raise the error alert, and none may add a line.
		for (Registro registro : new Registro[] {llenar(0, "", "", 0), llenar(9, "", "Paladar", 0), llenar(0, "", "Paladar", -1)}) {
			registro.findViewById(R.id.btnSubmit).performClick();
			assertAlerta("Registro Error.");
			assertEquals("Todos los datos son requeridos", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		assertEquals(antes, registros().size());
	}

	@Test
	public void sinRedAvisaDelError() {
		ConnectivityManager conectividad = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(conectividad).setActiveNetworkInfo(null);
		abrirRegistro();
		assertAlerta("Internet Connection Error");
	}

	@Test
	public void atrasEInicioPidenCompletarLosCampos() {
		Registro registro = abrirRegistro();
		// Back and home are both refused with a toast; reset clears the previous key's toast so
		// each key is checked on its own.
		for (int tecla : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME}) {
			ShadowToast.reset();
			registro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, tecla));
			assertEquals("Debes completar todos los campos", ShadowToast.getTextOfLatestToast());
			assertFalse(registro.isFinishing());
		}
	}
}
