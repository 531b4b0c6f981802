/*
 * Runs the app headless under Robolectric, starting from MainActivity, and follows each activity
 * that gets started until one starts no other. It then prints that screen's title and the text of
 * every visible text view, and saves a PNG of the screen to target/screen.png.
 */
package com.seltatro.jonathan.smiletrainterap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Starts the app in Robolectric, its host here: mvn -B test -Dtest=Lanzador
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Lanzador {

	@Test
	@SuppressWarnings("unchecked")
	public void lanzar() throws Exception {
		Activity actividad = Robolectric.setupActivity(MainActivity.class);
		Intent siguiente;
		// Each started intent is built into a fresh activity, and the loop ends at the first one
		// that starts nothing, for example MainActivity starting Registro when its folder is
		// missing.
		while ((siguiente = shadowOf(actividad).getNextStartedActivity()) != null) {
			Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(siguiente.getComponent().getClassName());
			actividad = Robolectric.buildActivity(clase, siguiente).setup().get();
		}
		// Runs pending main-looper tasks so posted work has landed before the screen is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + actividad.getTitle());
		View pantalla = actividad.getWindow().getDecorView();
		imprimir(pantalla);
		Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
		pantalla.draw(new Canvas(imagen));
		try (FileOutputStream archivo = new FileOutputStream("target/screen.png")) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, archivo);
		}
	}

	static void imprimir(View vista) {
		// A hidden or gone view is skipped together with all its children; a text view prints its
		// text, or its hint when the text is empty.
		if (vista.getVisibility() != View.VISIBLE) return;
		if (vista instanceof TextView) {
			TextView texto = (TextView) vista;
			System.out.println(texto.length() > 0 ? texto.getText() : texto.getHint());
		}
		if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) imprimir(((ViewGroup) vista).getChildAt(i));
		}
	}
}
