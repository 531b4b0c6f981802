/*
 * Robolectric tests for ListadoActivity, reached the way a user reaches it. Each test logs in
 * through MainActivity with the registration folder present, then uses the list's buttons, item
 * clicks or back key. It checks which activity starts next and which Terap_email, Terap_nombre and
 * ID extras it carries. The list loads asynchronously, so cargado pumps the main looper until the
 * adapter is set before any rows are read.
 */
package com.seltatro.jonathan.smiletrainterap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListadoActivityTest {

	// Logs in through MainActivity, the survey done, and opens the list that "Entrar" starts
	private ListadoActivity entrar(String email, String nombre) {
		// mkdirs makes MainActivity skip the Registro redirect; if the folder already exists it
		// does nothing.
		new File(Registro.MEDIA_PATH_REGISTRO).mkdirs();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((EditText) main.findViewById(R.id.editEmail)).setText(email);
		((EditText) main.findViewById(R.id.editNombre)).setText(nombre);
		main.findViewById(R.id.btnEntrar).performClick();
		// Under Robolectric, Entrar only queues the intent; abrir builds the ListadoActivity from
		// it.
		return abrir(ListadoActivity.class, main);
	}

	// Opens the activity that "desde" started, which must be of that class
	private <T extends Activity> T abrir(Class<T> clase, Activity desde) {
		// getNextStartedActivity removes the oldest queued intent, so each call uses one up. If
		// nothing was started it returns null, which fails here with a NullPointerException rather
		// than an assertion.
		Intent intent = shadowOf(desde).getNextStartedActivity();
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		// setup() runs create, start, resume and visible, so the layout and listeners exist when
		// this returns.
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	// Waits for the list to load
	private ListadoActivity cargado(ListadoActivity listado) throws InterruptedException {
		// Up to 500 rounds of a 10 ms sleep plus a looper idle, about 5 seconds, let background
		// work finish and its posted result run. On timeout the method returns anyway and the
		// later assertions fail.
		for (int i = 0; i < 500 && listado.getListAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return listado;
	}

	private static String texto(View vista, int id) {
		return ((TextView) vista.findViewById(id)).getText().toString();
	}

	private static String fila(ListadoActivity listado, int posicion) {
		ListView lista = listado.getListView();
		// getView with a null convertView inflates a new row, so rows can be read without the
		// ListView laying them out.
		View fila = lista.getAdapter().getView(posicion, null, lista);
		return texto(fila, R.id.album_id) + "|" + texto(fila, R.id.nombre) + "|" + texto(fila, R.id.ciudad) + "|" + texto(fila, R.id.edad);
	}

	private static void assertTerapista(Activity actividad, String email, String nombre) {
		assertEquals(email, actividad.getIntent().getStringExtra("Terap_email"));
		assertEquals(nombre, actividad.getIntent().getStringExtra("Terap_nombre"));
	}

	@Test
	public void muestraSoloLosPacientesDelTerapista() throws Exception {
		ListadoActivity ana = entrar("ana@terapia.example", "Ana");
		// The greeting upper-cases the logged-in name, so "Ana" becomes "¡HOLA ANA!".
		assertEquals("¡HOLA ANA!", texto(ana.getWindow().getDecorView(), R.id.btnEditTerap));
		// the last dialog shown; it may already have closed
		ProgressDialog progreso = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress dialog must show "Listing..." while loading and be closed once the adapter
		// is set.
		assertEquals("Listing...", shadowOf(progreso).getMessage());
		cargado(ana);
		assertFalse(progreso.isShowing());
		assertEquals("Tienes (2) Pacientes Registrados", texto(ana.getWindow().getDecorView(), R.id.txtPacientesCount));
		assertEquals("11|Luis Pérez|Puebla|2016-03-02", fila(ana, 0));
		assertEquals("12|María López|Oaxaca|2018-07-21", fila(ana, 1));

		// Each entrar builds a fresh MainActivity, so another email shows only that therapist's
		// patients; an email with none gives a count of 0.
		ListadoActivity juan = cargado(entrar("juan@terapia.example", "Juan"));
		assertEquals(1, juan.getListAdapter().getCount());
		assertEquals("21|Sofía Ramírez|Lima|2015-11-09", fila(juan, 0));
		ListadoActivity nadie = cargado(entrar("nadie@terapia.example", "Nadie"));
		assertEquals("Tienes (0) Pacientes Registrados", texto(nadie.getWindow().getDecorView(), R.id.txtPacientesCount));
	}

	@Test
	public void tocarUnPacienteAbreEseMismo() throws Exception {
		ListadoActivity listado = cargado(entrar("ana@terapia.example", "Ana"));
		ListView lista = listado.getListView();
		// Clicking position 1 must open the patient from the second row, id 12, and keep the
		// therapist's extras.
		lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, 1);
		PacientePrincipalActivity paciente = abrir(PacientePrincipalActivity.class, listado);
		assertEquals("12", paciente.getIntent().getStringExtra("ID"));
		assertTerapista(paciente, "ana@terapia.example", "Ana");
	}

	@Test
	public void nuevoPacienteAbreSuRegistro() throws Exception {
		ListadoActivity listado = cargado(entrar("ana@terapia.example", "Ana"));
		listado.findViewById(R.id.BtnNewPaciente).performClick();
		assertTerapista(abrir(RegistroPacienteActivity.class, listado), "ana@terapia.example", "Ana");
	}

	@Test
	public void editarElNombreVuelveAlListado() throws Exception {
		ListadoActivity listado = cargado(entrar("ana@terapia.example", "Ana"));
		listado.findViewById(R.id.btnEditTerap).performClick();
		// Opening edit finishes the list. Saving starts a new list with the same email and the new
		// name, and the greeting follows the new name.
		assertTrue(listado.isFinishing());
		EditarTerapista editar = abrir(EditarTerapista.class, listado);
		((EditText) editar.findViewById(R.id.editNombre)).setText("Ana María");
		editar.findViewById(R.id.btnGuardar).performClick();
		ListadoActivity otraVez = cargado(abrir(ListadoActivity.class, editar));
		assertTerapista(otraVez, "ana@terapia.example", "Ana María");
		assertEquals("¡HOLA ANA MARÍA!", texto(otraVez.getWindow().getDecorView(), R.id.btnEditTerap));
	}

	@Test
	public void cerrarSesionYRegresarVuelvenAlInicio() throws Exception {
		// Both buttons must finish the list and start MainActivity; that MainActivity starts
		// nothing further, because the folder exists, and shows Entrar.
		for (int boton : new int[] {R.id.btnCerrarSesion, R.id.btnRegresar}) {
			ListadoActivity listado = cargado(entrar("ana@terapia.example", "Ana"));
			listado.findViewById(boton).performClick();
			assertTrue(listado.isFinishing());
			MainActivity main = abrir(MainActivity.class, listado);
			assertNull(shadowOf(main).getNextStartedActivity());
			assertEquals(View.VISIBLE, main.findViewById(R.id.btnEntrar).getVisibility());
		}
	}

	@Test
	public void sinRedAvisaYNoPide() {
		ConnectivityManager conectividad = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline: the list must show the Internet Connection Error
		// alert and never a progress dialog.
		shadowOf(conectividad).setActiveNetworkInfo(null);
		entrar("ana@terapia.example", "Ana");
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals("Internet Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void atrasPideCerrarSesion() throws Exception {
		ListadoActivity listado = cargado(entrar("ana@terapia.example", "Ana"));
		// Back must not leave the list: it shows a toast asking to log out, and the activity keeps
		// running.
		listado.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("Debes cerrar sesión", ShadowToast.getTextOfLatestToast());
		assertFalse(listado.isFinishing());
	}
}
