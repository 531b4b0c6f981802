/*
 * Shows a therapist's list of patients fetched from a remote JSON service, once a connectivity
 * check passes. onCreate reads the therapist's email and name from the launching intent, greets
 * them, starts CargarPacientes and wires the row clicks and buttons. CargarPacientes shows a
 * blocking progress dialog, requests the patients for that email on a worker thread, fills
 * listaPacientes with one map per patient, and then binds the maps to the ListView and shows a
 * count. The listener classes open other screens, passing the therapist's email and name on.
 * Logout and return go back to MainActivity and close this screen.
 */
package com.seltatro.jonathan.smiletrainterap;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListadoActivity extends ListActivity {

	/**
	 * Filled from the "Terap_email" extra. It is sent as the "mail" request parameter and
	 * forwarded to the patient, registration and edit screens.
	 */
	String DIRECC_TERAPISTA;
	String NOMBRE_TERAPISTA;

	private Button sharePicture;
	// Progress Dialog
	private ProgressDialog pDialog;
	// Internet detector
	ConnectionDetector cd;
	// Alert dialog manager
	AlertDialogMnager alert = new AlertDialogMnager();
    
    
    // Creating JSON Parser object
    JSONParser jsonParser = new JSONParser();

    /**
     * Created in onCreate before the task starts, appended to in doInBackground and read in
     * onPostExecute. Each map is keyed by the TAG constants.
     */
    ArrayList<HashMap<String, String>> listaPacientes;

    // albums JSONArray
    JSONArray pacientes = null;

    // albums JSON url
    private static final String URL_PACIENTES = "https://clinic-service.example/Terapistas/APP/service.php"; 
    
    // ALL JSON node names
    private static final String TAG_APELTE = "apellido_terapista";
    private static final String TAG_AFILIA = "afiliado";
    /**
     * The constants read in doInBackground serve twice: as the field names read from each JSON
     * patient object and as the map keys that SimpleAdapter binds to row views.
     */
    private static final String TAG_NOMBRE = "nombre";
    private static final String TAG_APELLI = "apellido";
    private static final String TAG_CIUDAD = "ciudad";
    private static final String TAG_NACIMI = "fecha_nacimiento";
    private static final String TAG_ID = "id";
    private static final String TAG_FOLDER = "folder";
    private static final String TAG_FOTPRE = "fotografia";
    private static final String TAG_FOTPOS = "fotografia_post";
    private static final String TAG_NAMETE = "nombre_terapista";


    
	
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listado);
  	

				// When offline, only the alert is shown. No data is loaded and none of the
				// listeners below are attached, so the list and the buttons stay inactive.
				cd = new ConnectionDetector(getApplicationContext());

				// Check for internet connection
				if (!cd.isConnectingToInternet()) {
					// Internet Connection is not present
					alert.showAlertDialog(ListadoActivity.this,
							"Internet Connection Error",
							"Please connect to working Internet connection",
							false);
			
				
				} else {	
					
					
				    // Same extra keys that every screen launched from here receives.
				    Intent i = getIntent();
				    // getting therapist email and name from intent
				    DIRECC_TERAPISTA = i.getStringExtra("Terap_email");
				    NOMBRE_TERAPISTA = i.getStringExtra("Terap_nombre");


				    Button Titulo= findViewById(R.id.btnEditTerap);
				    Titulo.setText("\u00a1HOLA "+NOMBRE_TERAPISTA.toUpperCase()+"!");

				    
				    // Hashmap for ListView
				    listaPacientes = new ArrayList<HashMap<String, String>>();

					            // Loading albums in Background Thread
					            new CargarPacientes().execute();
					    
					
					            // Get listview
					            ListView lv = getListView();
					      
					            // on seleting single album
					            // launching Fetch Activity
					            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
					                // The patient id comes from the row's album_id TextView, where
					                // the adapter placed the TAG_ID value, so it matches what the
					                // server returned for that row.
					                @Override
					                public void onItemClick(AdapterView<?> arg0, View view,
					                        int arg2, long arg3) {
					                    // on selecting a single album
					                    // launching Fetch screen
					                    // filtering album id

					                    Intent i = new Intent(getApplicationContext(), PacientePrincipalActivity.class);
					                    // send album id to Fetch activity
					                    
					                    String album_id = ((TextView) view.findViewById(R.id.album_id)).getText().toString();

					                    // The patient id goes under "ID", and the therapist data
					                    // goes under the same keys this activity reads.
					                    i.putExtra("ID", album_id);
					                    i.putExtra("Terap_email", DIRECC_TERAPISTA );
					                    i.putExtra("Terap_nombre", NOMBRE_TERAPISTA );
					                    
					                    startActivity(i);
					                }
					            });
					            
					            // These three are attached only on the online path. The
					            // new-patient button is attached later, after the list has loaded.
					            findViewById(R.id.btnCerrarSesion).setOnClickListener(  new CerrarSesion());
					            findViewById(R.id.btnRegresar).setOnClickListener(  new Regresar());
					            findViewById(R.id.btnEditTerap).setOnClickListener(  new Editar());
					 
				}
				
		
	
	}
	

 // Back key is blocked: the user has to log out

    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// Returning true consumes the back key release, so the superclass never closes the screen.
    	// All other keys fall through to the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		
    
    				Toast toast1 =
    		                 Toast.makeText(getApplicationContext(),
    		                                "Debes cerrar sesi\u00f3n", Toast.LENGTH_SHORT);  			
    		 toast1.show();	
   
    		
    		
  return true;

	}else {
		return super.onKeyUp(keyCode, event);
	}
  }
   
   
   
   
   
   
/**
 * Opens patient registration with the therapist's extras. This activity is not finished, so it
 * stays underneath.
 */
class NuevoPaciente implements View.OnClickListener{

	@Override
	public void onClick(View v) {

			Intent intent = new Intent(ListadoActivity.this.getApplicationContext(), RegistroPacienteActivity.class);
			// Agregar el email del terapista para hacer todo los registros.
			intent.putExtra("Terap_email", DIRECC_TERAPISTA );
			intent.putExtra("Terap_nombre", NOMBRE_TERAPISTA );
		
			startActivity(intent);
																
	}
}

/**
 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread. The
 * order is: dialog shown, request and parse, list bound.
 */
class CargarPacientes extends AsyncTask<String, String, String> {
    /**
     * Before starting background thread
     * Show Progress Dialog
     * */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
        pDialog = new ProgressDialog(ListadoActivity.this);
        pDialog.setMessage("Listing...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * getting albums JSON
     * */
    protected String doInBackground(String... args) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // getting JSON string from URL
        params.add(new BasicNameValuePair("mail", DIRECC_TERAPISTA));
        // A GET to the service with the therapist's email as "mail". The response text is expected
        // to be a top-level JSON array.
        String json = jsonParser.makeHttpRequest(URL_PACIENTES, "GET", params);
       
        Log.d("DATA JSON: ", "> " + json);
                    try {
                        // The JSONArray constructor throws JSONException for text that is not a
                        // JSON array, which leads to the toast below.
                        pacientes = new JSONArray(json);
                        
                        if (pacientes != null) {
                            // looping through All albums
                            for (int i = 0; i < pacientes.length(); i++) {
                                // Each object must hold all six fields read here, because
                                // getString throws when a field is missing. That aborts the loop,
                                // and patients added before it stay in the list.
                                JSONObject c = pacientes.getJSONObject(i);
                                
                                // Storing each json item in variable
                                String id = c.getString(TAG_ID);
                                String nombre = c.getString(TAG_NOMBRE);
                                String apellidos = c.getString(TAG_APELLI);
                                String ciudad = c.getString(TAG_CIUDAD);
                                String edad = c.getString(TAG_NACIMI);
                                String carpeta = c.getString(TAG_FOLDER);
                              
                                
                                // creating new HashMap
                                HashMap<String, String> map = new HashMap<String, String>();
                                
                                // adding each child node to HashMap key => value
                                map.put(TAG_ID, id);
                                // First name and surname are joined into one display string under
                                // the "nombre" key, for example "Ana" and "Ruiz" become "Ana
                                // Ruiz".
                                map.put(TAG_NOMBRE, nombre +" " + apellidos);
                                map.put(TAG_CIUDAD, ciudad);
                                // The raw birth date value is stored as read and shown in the edad
                                // view unchanged.
                                map.put(TAG_NACIMI, edad);
                                map.put(TAG_FOLDER, carpeta);
                              
                                
                                // adding HashList to ArrayList
                                listaPacientes.add(map);
                            }
                        }else{
                        	

                            Log.d("Data: ", "null");
                        	
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A Toast has to be shown from the UI thread, so the error is posted there
                        // from the worker.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(ListadoActivity.this, "No se pudo cargar el listado de pacientes.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
        
        // The result is not used; onPostExecute ignores its argument.
        return null;
    }

    /**
     * After completing background task
     * Dismiss the progress dialog
     * **/
    protected void onPostExecute(String file_url) {
        // dismiss the dialog after getting all albums
        pDialog.dismiss();
        // Maps four keys to four row views by position: id to album_id, name to nombre, city to
        // ciudad, birth date to edad.
        runOnUiThread(new Runnable() {
            public void run() {
                /**
                 * Updating parsed JSON data into ListView
                 * */
            	
            	  
                ListAdapter adapter = new SimpleAdapter(
                        ListadoActivity.this, 
                        listaPacientes,
                        R.layout.list_item_listado, 
                        new String[] {TAG_ID, TAG_NOMBRE, TAG_CIUDAD, TAG_NACIMI },
                        new int[] { R.id.album_id, R.id.nombre, R.id.ciudad, R.id.edad });

                // updating listview
                setListAdapter(adapter);
                 
                TextView txtContador = findViewById (R.id.txtPacientesCount);
                // With 3 patients parsed this reads "Tienes (3) Pacientes Registrados". After a
                // parse error it counts only the patients added before the error.
                txtContador.setText("Tienes (" + listaPacientes.size() + ") Pacientes Registrados" );

        		// Attached only here, so a new patient can be registered only after a load attempt
        		// has finished.
        		findViewById(R.id.BtnNewPaciente).setOnClickListener(  new NuevoPaciente());
                
            }
            
        });
        
    }

}





/**
 * Goes back to MainActivity without any extras. finish() removes this screen, so it cannot be
 * returned to.
 */
class CerrarSesion implements View.OnClickListener{

	@Override
	public void onClick(View v) {

	     Intent intent = new Intent(ListadoActivity.this.getApplicationContext(), MainActivity.class);
			startActivity(intent);	
			finish();
	}
		
	}


/**
 * Opens the therapist edit screen with the email and name. This activity finishes, so leaving the
 * edit screen does not return here.
 */
class Editar implements View.OnClickListener{

	@Override
	public void onClick(View v) {

	     Intent intent = new Intent(ListadoActivity.this.getApplicationContext(), EditarTerapista.class);
	 	intent.putExtra("Terap_email", DIRECC_TERAPISTA );
		intent.putExtra("Terap_nombre", NOMBRE_TERAPISTA );
		
			startActivity(intent);	
			finish();
	}
		
	}



/**
 * Same effect as CerrarSesion: MainActivity is started and this screen is finished.
 */
class Regresar implements View.OnClickListener{

	@Override
	public void onClick(View v) {

	     Intent intent = new Intent(ListadoActivity.this.getApplicationContext(), MainActivity.class);
			startActivity(intent);	
			finish();
	}
		
	}

}
