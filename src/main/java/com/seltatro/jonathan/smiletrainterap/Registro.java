/*
 * Collects a short registration form (a profession picked from a spinner or typed into a free-text
 * field, an interest text and an affiliation radio choice) and posts it as form fields to a
 * backend script. onCreate fills the spinner and, only when a connection is detected, binds the
 * views and the submit listener. The listener validates on the UI thread and then runs ENVIAR on a
 * background thread. The fields OtroValor, OTRO, INTERESADO and AFILIADO carry state between the
 * spinner listener, the click handler and ENVIAR. A "Done" reply creates a local folder and opens
 * MainActivity; other outcomes show an error toast.
 */
package com.seltatro.jonathan.smiletrainterap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class Registro extends Activity{
	
	private static String LENGUAJE = "";
	
	private Spinner spinner1;
	
	EditText Otro,Interesado;
	
	RadioGroup radioAfiliadoGroup;
	
	RadioButton RBAfiliado;
	
	/**
	 * OtroValor is "SI" after "Otro" is chosen, "NO" after any other choice, and null before the
	 * spinner fires; OTRO holds the profession value that is validated and sent.
	 */
	String OtroValor,OTRO,INTERESADO,AFILIADO;
	
	HttpClient httpclient;
	HttpPost httppost;	
	
	private ProgressDialog pDialog;	
	private ArrayList<NameValuePair> nameValuePairs;
	
	/**
	 * Directory under external storage that is created after a successful submission.
	 */
	static final String MEDIA_PATH_REGISTRO = 
			Environment.getExternalStorageDirectory().getAbsolutePath() + "/SeltaTro/REG/";
	
	ConnectionDetector cd;
    // Alert dialog manager
    AlertDialogMnager alert = new AlertDialogMnager();
	
	// Creating JSON Parser object
	JSONParser jsonParser = new JSONParser();
	
	JSONArray albums = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registro);
		
		// The spinner is filled before the connectivity check, so it is populated even when the
		// rest of the form is left unbound.
		addItemsOnSpinner1();
		
	//Policy GET AND POST
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// permitAll lifts StrictMode's thread checks, including the network-on-main-thread check;
		// the POST itself still runs on a worker thread.
		StrictMode.setThreadPolicy(policy);
			
	//--------------------------------------INTERNET CONECTION-----------------
		cd = new ConnectionDetector(getApplicationContext());
        // Check if Internet present
		if (!cd.isConnectingToInternet()) {
			// Internet Connection is not present
			alert.showAlertDialog(Registro.this, "Internet Connection Error",
					"Please connect to working Internet connection", false);
		}else{
		// -----------------------------------------------------------------------------//	

		
		Otro = findViewById(R.id.editOtro);
        // The text fields and the submit button are bound only in the connected branch, so without
        // a connection pressing submit does nothing.
        Interesado = findViewById(R.id.editInteresado);
   
        spinner1 = findViewById(R.id.spinner1);
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its fullscreen extract editor,
        // for example in landscape.
        Otro.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        Interesado.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        
        // BUTTON EVENT
     	findViewById(R.id.btnSubmit).setOnClickListener(new EnviarRegistro());
		}
	}
	
	public void addItemsOnSpinner1() {
	 
		spinner1 = findViewById(R.id.spinner1);
		 
		//LIST
		String[] profesiones = new String[] {
				"Terapistas de lenguaje",
				"Enfermera",
				"Trabajador de salud comunitaria",
				"Trabajador social",
				"Ortodoncista / Dentista",
				"Cirujano",
				"Otorrinolaringologo",
				"Pediatra",
				"Psicólogo",
				"Otro"};
		
		// The closed spinner uses the app's spinner_item layout, while the open list uses the
		// platform dropdown layout set just below.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, profesiones);
		
	    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner1.setAdapter(dataAdapter);
	    
	    
	    spinner1.setPrompt("¿ Quien eres ?");
	    spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
	        	 // "Otro" swaps the spinner for a free-text field
	        	 if("Otro".equals(spinner1.getSelectedItem())){
	            	// INVISIBLE keeps the spinner's layout space, so the text field appears
	            	// without the rest of the form shifting.
	            	spinner1.setVisibility(View.INVISIBLE);
	            	Otro.setVisibility(View.VISIBLE);
	            	
	            	OtroValor = "SI";
	            	// OTRO is cleared so validation fails until the user actually types a
	            	// profession into the text field.
	            	OTRO="";
	            	
	           }else{
	        		OtroValor = "NO";
			   }
	        }
	        @Override
	        public void onNothingSelected(AdapterView<?> parentView) {
	        }

	    });
	}
	
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		spinner1.setSelection(position);
		String selState = (String) spinner1.getSelectedItem();
		OTRO = selState;
		System.out.println(OTRO);	
	}	
	
	class EnviarRegistro implements View.OnClickListener{
	
	    @Override
	    public void onClick(View src){
	    	
     // OTRO is resolved here: the typed text when "Otro" was chosen, otherwise the selected
     // spinner label.
     if("SI".equals(OtroValor)){
	    	
	    OTRO = Otro.getText().toString();
	    	
	     }else{
	    	 
	    OTRO =String.valueOf(spinner1.getSelectedItem());	
   	    }
     
	    radioAfiliadoGroup=findViewById(R.id.rGAfiliado);
	    int selectedId1 = radioAfiliadoGroup.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById(-1) yields
        // null, which is why AFILIADO guards against null below.
        RBAfiliado = findViewById(selectedId1);
	    
	    INTERESADO = Interesado.getText().toString();
	    // No option checked counts as missing data
	    AFILIADO = RBAfiliado != null ? RBAfiliado.getText().toString() : "";
	    // Any empty value stops submission. For example, choosing "Otro" and leaving its field
	    // blank gives OTRO "" and shows the dialog. Otherwise the POST starts on a new thread so
	    // the UI is not blocked.
	    if("".equals(OTRO) || "".equals(INTERESADO) || "".equals(AFILIADO)){
	    	showAlertVerificar();
	       }else{
	    	   new Thread(new Runnable() {
	    		   public void run() {
	    			   ENVIAR();
	    		   }
	    	   }).start();
	    	   } 
      }
   }
	
	public void showAlertVerificar(){
	    // When called from the UI thread, as the click handler does, runOnUiThread runs the dialog
	    // code at once.
	    runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	            AlertDialog.Builder builder = new AlertDialog.Builder(Registro.this);
	            builder.setTitle("Registro Error.");
	            builder.setMessage("Todos los datos son requeridos")
	                   .setCancelable(false)
	                   .setPositiveButton("OK",new DialogInterface.OnClickListener() {
	                       @Override
	                       public void onClick(DialogInterface dialog, int id) {
	                       }
	                   });
	            AlertDialog alert = builder.create();
	            alert.show();
	        }
	    });
	}
	 
	/**
	 * Runs on the worker thread. OTRO is recomputed from the views, while INTERESADO and AFILIADO
	 * keep the values the click handler read.
	 */
	public void ENVIAR(){	  
		
		httpclient = new DefaultHttpClient();
		httppost= new HttpPost("http://www.app-backend.example/Terapistas/APP/Datos.php");  
		
	  try {
	    if("SI".equals(OtroValor)){
	    	
	      OTRO = Otro.getText().toString();
	    	
	    }else{
	    	 
	      OTRO =String.valueOf(spinner1.getSelectedItem());	
	    }
	    	
		radioAfiliadoGroup=findViewById(R.id.rGAfiliado);
		int selectedId1 = radioAfiliadoGroup.getCheckedRadioButtonId();
	
		RBAfiliado = findViewById(selectedId1);
		
	    // The 2 is only the initial capacity; three pairs are added and the list grows.
	    nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("eres",OTRO));
	    nameValuePairs.add(new BasicNameValuePair("interesado",INTERESADO));
		nameValuePairs.add(new BasicNameValuePair("afiliado",AFILIADO));
 
	    Log.d("OTRO",String.valueOf(spinner1.getSelectedItem()));
		
	    // The pairs eres, interesado and afiliado become an application/x-www-form-urlencoded
	    // request body.
	    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));			
	    HttpResponse response = httpclient.execute(httppost);

	    // Get hold of the response entity
	    int responseCode = response.getStatusLine().getStatusCode();
	    // Success needs status 200 and a body that is exactly "Done". Any other status, any other
	    // body, or an I/O or protocol exception gives the same error toast. A 200 reply with no
	    // entity shows nothing.
	    switch(responseCode) {
	        case 200:
	        	HttpEntity entity = response.getEntity();

	            if (entity != null) {
	                final String response1 = EntityUtils.toString(entity);
	                Log.d("response:",response1);
	                // The toast and startActivity are posted to the UI thread because this code
	                // runs on the worker thread started by the click handler.
	                runOnUiThread(new Runnable() {
	                public void run() {
	                if("Done".equals(response1)){
	                
	                Toast.makeText(Registro.this,"Tu registro fue enviada correctamente.", Toast.LENGTH_SHORT).show();

	                	File myDir = new File(MEDIA_PATH_REGISTRO);
	                    myDir.mkdirs();
	                    
		        	// After a successful registration the user is sent to MainActivity and this
		        	// activity finishes.
		        	Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		    	    startActivity(intent);
		    	    
					onDestroy();
					finish();
			
	                }else{
		        		
	        		avisarError();
					}
	                }
	                });
	            }  break;
	        default:
	        	avisarError();
	        }

	        } catch(ClientProtocolException e) {
	        	avisarError();
	        } catch(IOException e) {
	        	avisarError();
	        }
	    }

	/**
	 * Error toasts are posted to the UI thread because avisarError is called from the worker
	 * thread in ENVIAR.
	 */
	void avisarError(){
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(Registro.this,"Verifica tu conexión a internet e intentalo mas de nuevo.", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;

	    // Back and Home key-ups are consumed and answered with a reminder toast instead of the
	    // default handling; every other key goes to the superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        Toast toast1 = Toast.makeText(getApplicationContext(), "Debes completar todos los campos", Toast.LENGTH_SHORT);
			toast1.show();
	    } else if (keyCode == KeyEvent.KEYCODE_HOME) {
	    	Toast toast1 = Toast.makeText(getApplicationContext(), "Debes completar todos los campos", Toast.LENGTH_SHORT);
			toast1.show();
	    } else {
	        result = super.onKeyUp(keyCode, event);
	    }

	    return result;
	}
}
